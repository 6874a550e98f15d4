/*
 * Runs a keyword search screen with paged results, a filter drawer and a header card for a product
 * that matches the typed text. A search starts from a submitted query, a new intent or a
 * knowledge-base launch; resetSearchState clears the shared lists and runSearch asks SearchHelper
 * for a page using a filter string built from activeFilters. Results come back through
 * onSearchResults, which appends them to results and rebuilds categories through applyModelFilter
 * and refreshFilters. Filter taps only mark pendingRefresh; the search reruns when Apply is tapped
 * or the drawer closes. searchView and filterMenuItem are set in onCreateOptionsMenu, so anything
 * that searches or resets needs the menu to exist first.
 */
package com.torvilor.support.resources;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.adapters.RecentSearchAdapter;
import com.torvilor.support.adapters.SearchCategoryAdapter;
import com.torvilor.support.adapters.SearchResultAdapter;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.analytics.Callbacks;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.guestuser.GuestResourceActivity;
import com.torvilor.support.landingpage.LandingActivity;
import com.torvilor.support.models.CustomerGetProductModel;
import com.torvilor.support.models.GetAllProductModel;
import com.torvilor.support.models.OpenSearch.OpenSearchCat;
import com.torvilor.support.models.OpenSearch.OpenSearchCategory;
import com.torvilor.support.models.OpenSearch.OpenSearchModel;
import com.torvilor.support.models.OpenSearch.OpenSearchResult;
import com.torvilor.support.models.OpenSearch.RecentSearchModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives its own search, switch, filter-drawer and suggestion callbacks, so all of this screen's
 * state stays in these fields.
 */
public class OpenSearchListActivity extends BaseActivity
        implements SearchView.OnQueryTextListener, CompoundButton.OnCheckedChangeListener, Callbacks.OnIndexListener, Callbacks.OnResultListener, SearchListener {
    /**
     * This field and contextActivity both point at this activity and are used interchangeably as a
     * Context.
     */
    private AppCompatActivity activityContext = this;
    private List<OpenSearchResult> results = new ArrayList<>();
    private List<OpenSearchCategory> categories = new ArrayList<>();
    private List<OpenSearchCategory> modelCategories = new ArrayList<>();
    /**
     * Scroll metrics that onScrolled refreshes before deciding whether to request the next page.
     */
    private int firstVisiblePos, visibleCount, totalCount;
    /**
     * Set to false when a next-page request starts and back to true only when a non-null response
     * arrives, so while a page is loading, scrolling can't start another request.
     */
    private boolean canLoadMore = true;
    private boolean fromRestrictions;
    /**
     * Maps names of entries in "source" categories to their counts. It is filled on the first
     * refreshFilters after a reset and emptied by resetSearchState.
     */
    private HashMap<String, String> categoryValues = new HashMap<>();
    /**
     * filterQuery is rebuilt from activeFilters on every runSearch; refreshFilters checks whether
     * it contains a ".". keyword starts as "" so trim() always has a string.
     */
    private String xcloudId, productName, filterQuery = "", keyword = "";
    private TextView noRecordsView, noInternetLabel, applyFilterText;
    private ExpandableListView filterListView;
    private RecyclerView resultsRecycler;
    private DrawerLayout drawerLayout;
    private SearchCategoryAdapter filterAdapter;
    private RecentSearchAdapter recentAdapter;
    private SearchResultAdapter resultsAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * fromKnowledgeBase stays null unless the launch intent carried "PRODUCT", which is why
     * onCreateOptionsMenu compares it with Boolean.TRUE.equals. modelFilterAvailable records
     * whether the last response offered the current product as a model.
     */
    private Boolean modelFilterOn = false, modelFilterAvailable = true, fromKnowledgeBase;
    private SearchView searchView;
    private SearchView.SearchAutoComplete searchAutoComplete;
    private RelativeLayout productLayout;
    private SwitchCompat productSwitch;
    /**
     * Entries have the form "<category name>:<entry name>", for example "Source:Docs", plus
     * "model:<productName>" while the product switch is on. refreshFilters may replace the list
     * object, so each change is passed to the adapter through setSelectedFilters.
     */
    private ArrayList<String> activeFilters = new ArrayList<>();
    /**
     * Zero means the first page: the progress dialog shows and results is replaced. Each further
     * page adds 15.
     */
    private Integer pageOffset = 0;
    private FloatingActionButton topFab;
    private MenuItem filterMenuItem;
    private ProgressDialog progressDialog;
    private AppCompatActivity contextActivity = this;
    private List<RecentSearchModel> recentSearches = new ArrayList<>();
    private SearchHelper searchController;
    private Toolbar toolbar;
    /**
     * Set by filter edits in the drawer. The Apply tap or closing the drawer consumes it, and
     * runSearch clears it once a search is sent.
     */
    private boolean pendingRefresh = false;

    @Override
    protected void onNewIntent(Intent intent) {
        // Extras are re-read only when "PRODUCT" is present. productName is not read here, so it
        // keeps the value from onCreate.
        super.onNewIntent(intent);
        if (intent.getExtras() != null && intent.getExtras().containsKey("PRODUCT")) {
            fromKnowledgeBase = intent.getExtras().getBoolean("fromKB");
            keyword = intent.getStringExtra("value");
        }

        if (intent.hasExtra(Intent.EXTRA_RESTRICTIONS_INTENT)) {
            fromRestrictions = intent.getBooleanExtra(Intent.EXTRA_RESTRICTIONS_INTENT, false);
        }

        // Uses searchView and filterMenuItem, which exist only after onCreateOptionsMenu has run.
        resetSearchState();
        // Passing false for submit keeps onQueryTextSubmit from firing, so the explicit runSearch
        // below is the only search started.
        searchView.setQuery(keyword, false);
        showProductHeader(keyword.trim());
        searchController.addRecentSearch(keyword.trim());
        runSearch(keyword);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    private void initViews() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            noInternetLabel = (TextView) findViewById(R.id.no_internet_label);
            applyFilterText = (TextView) findViewById(R.id.apply_txt);
            // Apply is dimmed until a filter change makes it meaningful. onResult, onIndex and
            // onDrawerOpened raise it to full opacity.
            applyFilterText.setAlpha(0.3f);
            noInternetLabel.setVisibility(View.GONE);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            // Locked closed, the drawer can't be swiped open. It opens only through
            // toggleFilterDrawer from the filter menu item.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            noRecordsView = (TextView) findViewById(R.id.noRecords);
            topFab = (FloatingActionButton) findViewById(R.id.top_fab);

            topFab.setVisibility(View.GONE);
            productSwitch = (SwitchCompat) findViewById(R.id.product_search_switch);
            TextView productSwitchTv = (TextView) findViewById(R.id.product_search_switch_tv);


            productSwitch.setOnCheckedChangeListener(this);
            // productName must already be read from the intent, which initialize does before
            // calling this method.
            productSwitchTv.setText(getString(R.string.search_with_product) + " " + productName);

            layoutManager = new LinearLayoutManager(activityContext);
            resultsRecycler = (RecyclerView) findViewById(R.id.opensearch_recycler_view);
            resultsRecycler.setLayoutManager(layoutManager);
            filterListView = (ExpandableListView) findViewById(R.id.opensearch_filter_recycler_view);
            productLayout = (RelativeLayout) findViewById(R.id.product_search_layout);
            // Stays hidden until applyModelFilter finds the current product among the response's
            // model entries.
            productLayout.setVisibility(View.GONE);

            // Only shows the offline label. A search is still attempted later, and runSearch
            // repeats this check.
            if (!AppUtils.isNetworkAvailable(OpenSearchListActivity.this)) {
                showNoConnection();
            }

            setupListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupListeners() {
        try {

            applyFilterText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With pending edits, the search restarts from the first page, and runSearch
                    // closes the drawer. With no pending edits, the tap just closes the drawer.
                    if (pendingRefresh) {
                        pendingRefresh = false;
                        pageOffset = 0;
                        runSearch(keyword);
                    } else if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                        drawerLayout.closeDrawer(GravityCompat.END);
                    }
                }
            });

            topFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    topFab.setVisibility(View.GONE);
                    resultsRecycler.scrollToPosition(0);

                }
            });

            resultsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                    // The jump-to-top button appears once the first visible row is past index 2.
                    // For example, first visible 3 shows it and 2 hides it.
                    int firstVisible = layoutManager.findFirstVisibleItemPosition();
                    topFab.setVisibility(firstVisible > 2 ? View.VISIBLE : View.GONE);

                    // Only downward scrolls can trigger paging. Scrolling up still updates the
                    // button above.
                    if (dy > 0) {
                        visibleCount = layoutManager.getChildCount();
                        totalCount = layoutManager.getItemCount();

                        firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
                        // Load the next page once the end of the list is reached
                        if (canLoadMore && (visibleCount + firstVisiblePos + 1 >= totalCount)) {
                            if (AppUtils.isNetworkAvailable(OpenSearchListActivity.this.activityContext)) {
                                findViewById(R.id.load_more_progress).setVisibility(View.VISIBLE);
                                // Blocks further requests until onSearchResults receives a
                                // non-null response. A null response leaves it false.
                                canLoadMore = false;
                                pageOffset = pageOffset + 15;
                                runSearch(keyword);
                            } else {
                                showNoConnection();
                            }
                        }
                    }
                }
            });

            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                    // Expands each group that is named, ignoring case, as the "<name>:" prefix of
                    // an active filter string, and collapses the rest. The user then sees the
                    // groups that have selections.
                    for (int index = 0; index < categories.size(); index++) {
                        Boolean foundMatch = false;
                        for (int i = 0; i < activeFilters.size(); i++) {
                            if (activeFilters.get(i).toLowerCase().startsWith(categories.get(index).getName().toLowerCase() + ":")) {
                                foundMatch = true;
                            }
                        }

                        if (foundMatch) {
                            filterListView.expandGroup(index);
                        } else {
                            filterListView.collapseGroup(index);
                        }
                    }

                    // Each time the drawer moves, the group list goes back to its top.
                    filterListView.smoothScrollToPosition(0);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    // The red dot on the filter icon marks that at least one filter is active,
                    // whether or not it has been applied yet.
                    if (activeFilters.size() > 0) {
                        applyFilterText.setAlpha(1f);
                        filterMenuItem.setIcon(R.drawable.red_dot);
                    } else {
                        applyFilterText.setAlpha(0.3f);
                        filterMenuItem.setIcon(R.drawable.ic_action_filter);
                    }
                }

                @Override
                public void onDrawerClosed(View drawerView) {

                    if (activeFilters.size() > 0) {
                        filterMenuItem.setIcon(R.drawable.red_dot);
                    } else {
                        filterMenuItem.setIcon(R.drawable.ic_action_filter);
                    }

                    // Closing the drawer applies pending edits from the first page, the same as
                    // tapping Apply. runSearch clears the flag synchronously, so the close that
                    // runSearch itself starts does not search twice.
                    if (pendingRefresh) {
                        pendingRefresh = false;
                        pageOffset = 0;
                        runSearch(keyword);
                    }


                    // Keeps the product switch in step with the model entry in activeFilters.
                    // CompoundButton calls onCheckedChanged only when the checked state actually
                    // changes, and that call can start its own search.
                    if (activeFilters.contains("model:" + productName)) {
                        productSwitch.setChecked(true);
                    } else {
                        productSwitch.setChecked(false);
                    }

                }

                @Override
                public void onDrawerStateChanged(int newState) {
                    // Once an adapter exists but the response had no categories, any attempt to
                    // open the drawer closes it again, so an empty drawer never stays open.
                    if (filterAdapter != null && categories.size() <= 0) {
                        drawerLayout.closeDrawer(GravityCompat.END);
                    }

                }
            });

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void showNoConnection() {

        // The loading dialog is touched only while the activity is not finishing. It comes from
        // getLoadingDialog, not the progressDialog field.
        if (!isFinishing()) {
            if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
                getLoadingDialog().dismiss();
            }
        }

        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(OpenSearchListActivity.this.getApplicationContext(), noInternetLabel);
    }

    @Override
    public void onBackPressed() {
        try {
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END);
            } else {
                // Back sends the whole task to the background instead of finishing this activity.
                moveTaskToBack(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            toggleFilterDrawer();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        try {
            // Clears the previous filters, pages and categories before the new keyword is read.
            resetSearchState();

            keyword = searchView.getQuery().toString();

            showProductHeader(keyword);
            searchController.addRecentSearch(keyword.trim());
            runSearch(keyword);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returning false lets SearchView also run its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            if (AppUtils.isNetworkAvailable(contextActivity)) {
                // Suggestions are requested only when online. They come back through
                // onSuggestions.
                searchController.onQueryTextChange(newText);
            } else {
                showNoConnection();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    private void runSearch(String searchQuery) {
        try {
            // Any search closes the filter drawer first so the results are visible.
            if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
                drawerLayout.closeDrawer(GravityCompat.END);
            }

            if (AppUtils.isNetworkAvailable(activityContext)) {
                // Cleared before the request so the onDrawerClosed triggered above does not start
                // a second search.
                pendingRefresh = false;
                if (pageOffset == 0) {
                    // Only a first-page search blocks the screen. Later pages show the small
                    // load-more spinner instead.
                    progressDialog.show();
                }

                filterQuery = searchController.buildQueryFilter(activeFilters);

                searchController.fetchSearchResults(searchQuery, filterQuery, pageOffset);
            } else {
                showNoConnection();
            }
        } catch (Exception e) {
            // A failed request hides the load-more spinner so it does not spin forever.
            findViewById(R.id.load_more_progress).setVisibility(View.GONE);
            e.printStackTrace();
        }

    }

    private void applyModelFilter() {
        try {
            filterMenuItem.setEnabled(true);
            filterMenuItem.getIcon().setAlpha(255);

            // Copies the response's categories in a fixed order: three become [2,0,1], two become
            // [1,0], and any other count keeps only the first. The caller guarantees at least one.
            if (modelCategories.size() == 3) {
                categories.add(modelCategories.get(2));
                categories.add(modelCategories.get(0));
                categories.add(modelCategories.get(1));
            } else if (modelCategories.size() == 2) {
                categories.add(modelCategories.get(1));
                categories.add(modelCategories.get(0));
            } else {
                categories.add(modelCategories.get(0));
            }

            OpenSearchCat modelCat = new OpenSearchCat();
            modelCat.setName("model:" + productName);
            modelCat.setModel("model");
            // The product switch is offered only when the third category, which is
            // modelCategories.get(1) in the three-category case, contains an entry equal to
            // "model:<productName>". Equality comes from OpenSearchCat. With one or two categories
            // this check always fails.
            if (categories.size() > 2 && categories.get(2) != null && categories.get(2).getCats().contains(modelCat)) {
                productLayout.setVisibility(View.VISIBLE);
                modelFilterAvailable = true;
            } else {

                // The switch is on but the model is missing from this response, so the shown
                // results are cleared and the no-records message replaces them.
                if (modelFilterOn) {
                    Toast.makeText(OpenSearchListActivity.this, "No matching result for the model (" + productName + ")", Toast.LENGTH_LONG).show();
                    results.clear();

                    if (resultsAdapter != null) {
                        resultsAdapter.notifyDataSetChanged();
                    }

                    if (results.size() <= 0) {
                        trackSearchEvent(0);
                        noRecordsView.setText(getString(R.string.no_records));
                        noRecordsView.setVisibility(View.VISIBLE);
                    }

                }

                modelFilterAvailable = false;
            }

            // Runs even when the model is unavailable, so the drawer still reflects the new
            // categories.
            refreshFilters();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void rebuildCategories() {

        try {
            // Called when a filtered first-page search found nothing. The drawer keeps every
            // category with zero counts so the user can loosen the filters.
            results.clear();

            if (resultsAdapter != null) {
                resultsAdapter.notifyDataSetChanged();
            }

            List<OpenSearchCategory> cats = new ArrayList<>();
            cats.addAll(categories);
            categories.clear();

            // Copy every category with all counts reset to zero
            for (OpenSearchCategory category : cats) {
                OpenSearchCategory openSearchCategory = new OpenSearchCategory();
                List<OpenSearchCat> newCats = new ArrayList<>();

                openSearchCategory.setDn(category.getDn());
                openSearchCategory.setLevel(category.getLevel());
                openSearchCategory.setName(category.getName());

                for (OpenSearchCat openSearchCat : category.getCats()) {
                    OpenSearchCat newSearchCat = new OpenSearchCat();
                    newSearchCat.setName(openSearchCat.getName());
                    newSearchCat.setC("0");
                    newSearchCat.setModel(openSearchCat.getModel());
                    // Selection is copied so the entries the user ticked still show as ticked.
                    newSearchCat.setSelection(openSearchCat.getSelection());

                    newCats.add(newSearchCat);
                }

                openSearchCategory.setCats(newCats);
                categories.add(openSearchCategory);

            }

            if (filterAdapter != null) {
                filterAdapter.notifyDataSetChanged();
            }

            results.clear();

            if (modelFilterOn) {
                Toast.makeText(OpenSearchListActivity.this, "No matching result found for the model (" + productName + ")", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleNoResults() {
        try {
            // Only an empty first page changes the screen. An empty later page leaves the loaded
            // rows and the drawer as they were.
            if (pageOffset == 0) {

                // Without active filters, an empty result means no categories either, so the
                // drawer is emptied. With filters, rebuildCategories keeps the categories at zero
                // counts.
                if (activeFilters.size() <= 0) {
                    categories.clear();
                    results.clear();

                    if (filterAdapter != null)
                        filterAdapter.notifyDataSetChanged();


                    if (resultsAdapter != null) {
                        resultsAdapter.notifyDataSetChanged();
                    }

                } else {
                    rebuildCategories();
                }

                if (categories.size() <= 0) {
                    filterMenuItem.setEnabled(false);
                    filterMenuItem.getIcon().setAlpha(130);
                }


                // Both branches above empty results, so in practice this always records a
                // no-result event and shows the message.
                if (results.size() <= 0) {
                    trackSearchEvent(0);
                    noRecordsView.setText(getString(R.string.no_records));
                    noRecordsView.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * searchType 1 is passed when results were found and 0 when nothing was found. The event name
     * is chosen from whether filters are active, whether the user is a guest and whether the
     * product switch is on.
     */
    private void trackSearchEvent(Integer searchType) {
        try {
            HashMap<String, Object> values = new HashMap<>();

            if (activeFilters.size() > 0) {
                // Turns the active filter strings into the label text sent with the event.
                String activeCategories = searchController.buildLabelFilter(activeFilters);


                values.put(getString(R.string.ac_open_search_keyword), keyword + " - With Filter");
                values.put(getString(R.string.ac_open_search_filters), activeCategories);
                values.put(getString(R.string.ac_open_search_product), productName);

                if (searchType == 1) {
                    if (AppUtils.isGuestUser(activityContext)) {
                        if (modelFilterOn) {

                            AppUtils.trackEvent(getString(R.string.ac_guest_open_search_apply_filter_with_product_action), values);

                        } else {

                            AppUtils.trackEvent(getString(R.string.ac_guest_open_search_apply_filter_action), values);
                        }
                    } else {
                        if (modelFilterOn) {

                            AppUtils.trackEvent(getString(R.string.ac_open_search_apply_filter_with_product_action), values);

                        } else {

                            AppUtils.trackEvent(getString(R.string.ac_open_search_apply_filter_action), values);
                        }
                    }
                } else {

                    // No-result events carry one combined label, for example "<product> /
                    // <keyword> - With Filter / <filter labels>".
                    String finalLabel = productName + " / " + keyword + " - With Filter / " + activeCategories;
                    HashMap<String, Object> finalvalues = new HashMap<>();
                    finalvalues.put(getString(R.string.ac_open_search_no_record_details), finalLabel);

                    if (AppUtils.isGuestUser(OpenSearchListActivity.this)) {

                        AppUtils.trackEvent(getString(R.string.ac_guest_open_search_no_record_action), finalvalues);

                    } else {

                        AppUtils.trackEvent(getString(R.string.ac_open_search_no_record_action), finalvalues);

                    }
                }


            } else {
                values.put(getString(R.string.ac_open_search_keyword), keyword);
                values.put(getString(R.string.ac_open_search_product), productName);

                if (searchType == 1) {
                    if (AppUtils.isGuestUser(OpenSearchListActivity.this)) {

                        if (modelFilterOn) {

                            AppUtils.trackEvent(getString(R.string.ac_guest_open_search_new_search_with_product_event), values);
                        } else {

                            AppUtils.trackEvent(getString(R.string.ac_guest_open_search_new_search_event), values);
                        }

                    } else {
                        if (modelFilterOn) {

                            AppUtils.trackEvent(getString(R.string.ac_open_search_new_search_with_product_event), values);

                        } else {

                            AppUtils.trackEvent(getString(R.string.ac_open_search_new_search_event), values);

                        }
                    }
                } else {

                    // Without filters the label is just "<product> / <keyword>".
                    String finalLabel = productName + " / " + keyword;
                    HashMap<String, Object> finalvalues = new HashMap<String, Object>();
                    finalvalues.put(getString(R.string.ac_open_search_no_record_details), finalLabel);

                    if (AppUtils.isGuestUser(OpenSearchListActivity.this)) {

                        AppUtils.trackEvent(getString(R.string.ac_guest_open_search_no_record_action), finalvalues);

                    } else {

                        AppUtils.trackEvent(getString(R.string.ac_open_search_no_record_action), finalvalues);

                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshFilters() {

        try {

            // activeFilters is replaced by the returned list. The adapter receives that new list
            // through setSelectedFilters further down.
            activeFilters = searchController.removeUnmatchedCategories(activeFilters, categories);

            // Remember the counts of the "source" categories so they survive later searches
            if (categoryValues.size() <= 0) {
                for (int index = 0; index < categories.size(); index++) {
                    if (categories.get(index).getDn().toLowerCase().contains("source")) {
                        for (int i = 0; i < categories.get(index).getCats().size(); i++) {
                            categoryValues.put(categories.get(index).getCats().get(i).getName(), categories.get(index).getCats().get(i).getC());
                        }
                    }
                }
            } else {
                // On later responses, each remembered entry missing from the current source
                // category is added back with selection off, so the drawer keeps listing it. A
                // match is a remembered name that contains the current entry's name, so a
                // substring also counts.
                for (int index = 0; index < categories.size(); index++) {
                    if (categories.get(index).getDn().toLowerCase().contains("source")) {

                        // Iterates over a copy because the loop puts into categoryValues, and
                        // changing the map being iterated could throw
                        // ConcurrentModificationException.
                        for (Map.Entry<String, String> entry : new HashMap<>(categoryValues).entrySet()) {
                            Boolean foundMatch = false;
                            for (int i = 0; i < categories.get(index).getCats().size(); i++) {
                                if (categories.get(index).getCats().get(i) != null && entry.getKey().contains(categories.get(index).getCats().get(i).getName())) {
                                    foundMatch = true;
                                    categoryValues.put(categories.get(index).getCats().get(i).getName(), categories.get(index).getCats().get(i).getC());
                                }
                            }

                            if (!foundMatch) {
                                OpenSearchCat changedCats = new OpenSearchCat();
                                changedCats.setSelection(false);
                                // When filterQuery contains ".", a re-added entry keeps its
                                // remembered count only if some active filter mentions its name,
                                // and otherwise shows "0". Without ".", the remembered count is
                                // always kept. For example, a remembered "Forums" count of 12
                                // stays 12 only while an active filter contains "forums".
                                if (filterQuery.contains(".")) {
                                    Boolean foundActive = false;
                                    for (int i = 0; i < activeFilters.size(); i++) {
                                        foundActive = (activeFilters.get(i).toLowerCase().contains(entry.getKey().toLowerCase())) ? true : foundActive;
                                    }

                                    if (foundActive) {
                                        changedCats.setC(entry.getValue());
                                    } else {
                                        changedCats.setC("0");
                                    }
                                } else {
                                    changedCats.setC(entry.getValue());
                                }
                                changedCats.setName(entry.getKey());
                                categories.get(index).getCats().add(changedCats);
                            }
                        }
                    }
                }
            }

            // The adapter is created once, on the first response that has categories. This class
            // only changes the categories list in place and never reassigns it, so later
            // notifyDataSetChanged calls see the current contents.
            if (filterAdapter == null) {
                if (categories != null && categories.size() > 0) {
                    filterAdapter = new SearchCategoryAdapter(productName, activeFilters, categories, activityContext);
                    filterListView.setAdapter(filterAdapter);
                }
            } else {
                if (categories != null && categories.size() > 0) {
                    filterAdapter.notifyDataSetChanged();
                }

            }

            assert filterAdapter != null;
            // If no adapter has been created yet, this call throws, and the catch below ends the
            // method without updating the menu item.
            filterAdapter.setSelectedFilters(activeFilters);
            // The filter icon is disabled only when there is nothing to show and nothing selected.
            // Active filters alone keep it usable so they can be cleared.
            if (categories.size() <= 0 && activeFilters.size() <= 0) {
                filterMenuItem.getIcon().setAlpha(130);
                filterMenuItem.setEnabled(false);
            } else {
                filterMenuItem.getIcon().setAlpha(255);
                filterMenuItem.setEnabled(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showRecentSearches(ArrayList<String> singleColumn) {

        try {
            // The helper returns the adapter to keep, which may be a new one, and it is stored for
            // the next suggestion list.
            recentAdapter = searchController.populateSearchAdapter(contextActivity,
                    recentAdapter, searchAutoComplete, singleColumn, recentSearches);

            recentAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Sets searchView and filterMenuItem, which the search, reset and filter code all
            // depend on.
            getMenuInflater().inflate(R.menu.search_menu, menu);

            toolbar.setTitle("");
            MenuItem item = menu.findItem(R.id.action_search);
            filterMenuItem = menu.findItem(R.id.action_filter);
            // The filter item starts dimmed to alpha 130 and disabled until a response brings
            // categories.
            filterMenuItem.getIcon().setAlpha(130);
            filterMenuItem.setEnabled(false);
            // Opens the search field as soon as the screen appears.
            item.expandActionView();
            // configureSearchView is called twice with the same item. The call with true gives the
            // SearchView, and the call with false gives its SearchAutoComplete field.
            searchView = ((SearchView) searchController.configureSearchView(contextActivity, item, true));
            searchView.setMaxWidth(Integer.MAX_VALUE);

            // A knowledge-base launch runs its first search here, because searchView and
            // filterMenuItem exist only from this point. The query text is set before the listener
            // is attached below, so no query callback fires.
            if (Boolean.TRUE.equals(fromKnowledgeBase)) {

                searchView.setQuery(keyword, false);
                searchView.clearFocus();
                searchController.addRecentSearch(keyword.trim());
                runSearch(keyword);
            }
            searchAutoComplete = (SearchView.SearchAutoComplete) searchController.configureSearchView(contextActivity, item, false);

            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

            if (null != searchView) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                searchView.setIconifiedByDefault(true);
            }

            searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passing true submits the picked suggestion, which goes through
                    // onQueryTextSubmit.
                    searchView.setQuery(parent.getItemAtPosition(position).toString(), true);
                }
            });

            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    // Returning false lets SearchView carry out its default close behaviour.
                    return false;
                }
            });

            watchSearchClose();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return true;
    }

    private void toggleFilterDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }


    @Override
    public void onIndex(int groupPosition) {
        try {
            // Walks backwards so that removing an entry does not shift the indexes still to be
            // visited. Removes every filter that starts with this group's "<name>:", ignoring case.
            for (int index = activeFilters.size() - 1; index >= 0; index--) {
                if (activeFilters.get(index).toLowerCase().startsWith(categories.get(groupPosition).getName().toLowerCase() + ":")) {
                    activeFilters.remove(index);
                }
            }

            filterAdapter.setSelectedFilters(activeFilters);

            applyFilterText.setAlpha(1f);

            // The cleared group is searched again only after Apply is tapped or the drawer closes.
            pendingRefresh = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResult(int groupPosition, int childPosition, Boolean checked) {
        try {

            OpenSearchCat activeCategory = categories.get(groupPosition).getCats().get(childPosition);
            // Toggles one "<group name>:<entry name>" string, such as "Source:Docs". It is added
            // only when absent, so the list never holds duplicates. This exact match is
            // case-sensitive, while onIndex matches ignoring case.
            if (activeFilters.contains(categories.get(groupPosition).getName() + ":" + activeCategory.getName())) {
                activeFilters.remove(categories.get(groupPosition).getName() + ":" + activeCategory.getName());
            } else {
                activeFilters.add(categories.get(groupPosition).getName() + ":" + activeCategory.getName());
            }

            filterAdapter.setSelectedFilters(activeFilters);

            applyFilterText.setAlpha(1f);

            pendingRefresh = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        try {
            // Unlike drawer edits, the switch takes effect at once: the model entry is updated and
            // the search restarts from page zero.
            modelFilterOn = b;
            if (!b) {
                if (activeFilters.contains("model:" + productName)) {
                    activeFilters.remove("model:" + productName);
                }
            } else {
                if (!activeFilters.contains("model:" + productName)) {
                    activeFilters.add("model:" + productName);
                }
            }

            filterAdapter.setSelectedFilters(activeFilters);

            // The red dot and a bright Apply need both an active filter and at least one category
            // to show.
            if (activeFilters.size() > 0 && categories.size() > 0) {
                applyFilterText.setAlpha(1f);
                filterMenuItem.setIcon(R.drawable.red_dot);
            } else {
                applyFilterText.setAlpha(0.3f);
                filterMenuItem.setIcon(R.drawable.ic_action_filter);
            }

            pageOffset = 0;
            // With an empty query box, the switch only changes the filter list and does not
            // search.
            if (!searchView.getQuery().toString().equals("")) {

                runSearch(keyword);
            }

            if (categories.size() <= 0) {

                filterMenuItem.setEnabled(false);
                filterMenuItem.getIcon().setAlpha(130);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void watchSearchClose() {
        // Whenever the SearchView is detached from its window, the activity finishes, so the
        // screen does not outlive its search field.
        searchView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {

            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                finish();
            }
        });
    }

    @Override
    public void onSuggestions(ArrayList<String> results) {
        try {
            showRecentSearches(results);
            // Clearing focus from the text field after the list is filled.
            searchAutoComplete.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSearchResults(OpenSearchModel searchResults) {

        try {
            // Dismisses the blocking dialog that a first-page search showed.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (searchResults != null) {
                noRecordsView.setVisibility(View.GONE);
                // Any non-null response re-enables paging, including one with no rows.
                canLoadMore = true;
                if (searchResults.getResults() != null && searchResults.getResults().size() > 0) {
                    trackSearchEvent(1);

                    // A first page replaces the rows and later pages append to them. The adapter
                    // is built once over the same results list, which is then changed in place.
                    if (pageOffset == 0) {
                        results.clear();
                    }
                    results.addAll(searchResults.getResults());

                    findViewById(R.id.load_more_progress).setVisibility(View.GONE);

                    if (resultsAdapter == null) {
                        resultsAdapter = new SearchResultAdapter((results));
                        resultsRecycler.setAdapter(resultsAdapter);
                    } else {
                        resultsAdapter.notifyDataSetChanged();
                    }

                    // Categories are rebuilt from every non-empty response, later pages included.
                    // modelCategories then points at the response's own list.
                    modelCategories.clear();
                    categories.clear();

                    modelCategories = searchResults.getCategories();

                    if (modelCategories.size() > 0) {
                        applyModelFilter();
                    } else {
                        filterMenuItem.setEnabled(false);
                        filterMenuItem.getIcon().setAlpha(130);
                    }
                } else {
                    // An empty list and a null response are handled the same way.
                    handleNoResults();
                }
            } else {
                handleNoResults();
            }

            // Hides the load-more spinner on every path out of a response.
            findViewById(R.id.load_more_progress).setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing both dialogs before the window goes away keeps Android from reporting a
        // leaked window.
        if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showProductHeader(String searchText) {

        final GetAllProductModel product;
        CardView productCard;

        // The text typed into search is matched against the local product table. The card shows
        // only when the returned product has a non-blank name.
        product = SupportDatabase.getInstance().getAllProduct(searchText);

        productCard = (CardView) findViewById(R.id.product_header);

        if (product.getName().trim().length() != 0) {
            // This local productName shadows the field of the same name and holds only the title
            // view.
            TextView productName = (TextView) findViewById(R.id.product_title);
            TextView productDesc = (TextView) findViewById(R.id.product_desc);
            ImageView nextIcon = (ImageView) findViewById(R.id.arrow_icon);
            ImageView productImage = (ImageView) findViewById(R.id.prodIMg);

            productName.setText(product.getName());
            productDesc.setText(product.getDescription());
            // Loads the product image from its formatted URL, or shows the placeholder when there
            // is no URL.
            if (product.getImageURL() != null && product.getImageURL().trim().length() > 0) {
                Picasso.get()
                        .load(AppUtils.formatUrl(product.getImageURL()))
                        .placeholder(R.drawable.placeholder)
                        .into(productImage);
            } else {
                productImage.setBackgroundResource(R.drawable.placeholder);
            }

            nextIcon.setVisibility(View.GONE);
            productCard.setVisibility(View.VISIBLE);
            productCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A product already stored for this xcloudId opens directly. Otherwise it
                        // is saved to recently viewed first, and opens only if that save succeeds.
                        if (SupportDatabase.getInstance().existsProduct(product.getName(), xcloudId, true)) {
                            openProduct(product.getName());
                        } else {
                            addAndOpenProduct(product);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


        } else {
            productCard.setVisibility(View.GONE);
        }
    }

    private void openProduct(String prodName) {
        try {
            CustomerGetProductModel modelToReturn;
            CustomerGetProductModel recentProduct = SupportDatabase.getInstance().getRecentlyViewedProduct(prodName, AppUtils.isGuestUser(OpenSearchListActivity.this));
            // Prefers the recently viewed record. A signed-in user whose record has an empty
            // product falls back to the full product table, and guests always use the recently
            // viewed lookup.
            if (recentProduct.getProduct().isEmpty() && !AppUtils.isGuestUser(OpenSearchListActivity.this))
                modelToReturn = SupportDatabase.getInstance().getProductByName(prodName);
            else
                modelToReturn = recentProduct;

            Intent returnIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(getString(R.string.selected_product_key), modelToReturn);
            returnIntent.putExtra(getString(R.string.selected_product_bundle_key), bundle);

            // When launched from restrictions, the product goes back to the caller with result
            // code 2. Otherwise the guest or landing screen starts in a new task that clears the
            // old back stack, carrying the same bundle.
            if (fromRestrictions) {
                setResult(2, returnIntent);
            } else {
                Intent launcherIntent;
                if (AppUtils.isGuestUser(activityContext)) {
                    launcherIntent = new Intent(activityContext, GuestResourceActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    launcherIntent = new Intent(activityContext, LandingActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }

                launcherIntent.putExtra(getString(R.string.selected_product_bundle_key), returnIntent.getBundleExtra(getString(R.string.selected_product_bundle_key)));

                startActivity(launcherIntent);

            }

            // The activity finishes on both paths, so the search screen is not kept behind the
            // product.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addAndOpenProduct(GetAllProductModel product) {
        try {
            boolean isAdded;
            String name = product.getName();
            String category = product.getCategory();
            String salesForceProductID = product.getSalesForceProductID();
            String imageURL = product.getImageURL();
            String description = product.getDescription();

            // The product is opened only after it has been stored as recently viewed, so
            // openProduct can find it in the table.
            isAdded = SupportDatabase.getInstance().saveRecentlyViewed(name, category, salesForceProductID, imageURL, description, AppUtils.isGuestUser(OpenSearchListActivity.this));

            if (isAdded) {
                openProduct(product.getName());
            } else {
                Toast.makeText(activityContext, "Product Added Failed Try Again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initialize() {
        try {

            // Guests get a fixed identifier from resources, and signed-in users get the id from
            // their stored login.
            if (AppUtils.isGuestUser(OpenSearchListActivity.this)) {
                xcloudId = getString(R.string.is_guest_login);
            } else {
                xcloudId = SupportDatabase.getInstance().getLogin().getXcloud_id();
            }

            // The layout must be set before initViews looks up its views.
            this.setContentView(R.layout.activity_open_searchlist);

            // productName is read before initViews because the switch label includes it.
            // keyword keeps its "" default when the extra is absent, so trim() below has a string
            // to work on.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("PRODUCT")) {
                productName = getIntent().getStringExtra("PRODUCT");
                fromKnowledgeBase = getIntent().getExtras().getBoolean("fromKB");
                keyword = getIntent().getStringExtra("value");
            }

            if (getIntent() != null && getIntent().hasExtra(Intent.EXTRA_RESTRICTIONS_INTENT)) {
                fromRestrictions = getIntent().getBooleanExtra(Intent.EXTRA_RESTRICTIONS_INTENT, false);
            }

            // The helper receives this activity and is created before any search or suggestion
            // call needs it.
            searchController = new SearchHelper(OpenSearchListActivity.this);
            initViews();
            // Runs after initViews because it looks up the header card views. It fills the header
            // from the launch keyword.
            showProductHeader(keyword.trim());
            // The dialog can't be cancelled by the user, so it stays up until onSearchResults,
            // onDestroy or an offline check dismisses it.
            progressDialog = new ProgressDialog(activityContext);
            progressDialog.setMessage(getString(R.string.dialog_fetch_info));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetSearchState() {
        pageOffset = 0;
        searchView.clearFocus();
        filterQuery = "";
        // Emptying the remembered counts lets the next refreshFilters record fresh source counts
        // for the new keyword.
        categoryValues.clear();
        activeFilters.clear();
        modelCategories.clear();
        categories.clear();
        results.clear();

        if (resultsAdapter != null) {
            resultsAdapter.notifyDataSetChanged();
        }

        if (filterAdapter != null) {
            filterAdapter.notifyDataSetChanged();
        }

        // After the clear, the model filter is restored when the switch is on and the last
        // response offered the model, so a new keyword keeps the product restriction.
        if (modelFilterOn && modelFilterAvailable) {
            activeFilters.add("model:" + productName);
        }

        if (activeFilters.size() > 0) {
            filterMenuItem.setIcon(R.drawable.red_dot);
        } else {
            filterMenuItem.setIcon(R.drawable.ic_action_filter);
        }
    }
}
