/*
 * Shows a product's community conversations in a RecyclerView and opens the tapped one in
 * CommunityDiscussionActivity. onCreate reads the product code and an optional CommunityModel from
 * the intent, binds the views, and then takes one of three paths: render the passed-in model,
 * fetch one with CommunityTask behind the loading dialog, or show the no-internet state when
 * offline. Rendering a model with items also records an analytics screen and may raise the review
 * prompt, which onResume checks again. The toolbar search item wires a SearchView through
 * SearchHelper. Typed text asks for suggestions, and the SearchListener callback onSuggestions
 * refreshes the dropdown. A submitted query or a picked suggestion opens OpenSearchListActivity.
 */
package com.torvilor.support.resources;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hotchemi.android.rate.OnClickButtonListener;
import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.adapters.CommunityAdapter;
import com.torvilor.support.adapters.RecentSearchAdapter;
import com.torvilor.support.adapters.RecyclerItemClickListener;
import com.torvilor.support.analytics.AppRatingDialog;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.CommunityTask;
import com.torvilor.support.models.OpenSearch.OpenSearchModel;
import com.torvilor.support.models.OpenSearch.RecentSearchModel;
import com.torvilor.support.models.community.CommunityModel;

import java.util.ArrayList;

public class CommunityActivity extends BaseActivity implements OnClickButtonListener, SearchListener {


    /**
     * Assigned both in initViews, from the toolbar menu, and in onCreateOptionsMenu, from the
     * options menu. Whichever runs last is the item that setupSearchView configures and collapses.
     */
    private MenuItem searchMenuItem;

    /**
     * Alias for this, used as the Context inside anonymous listeners and handed to SearchHelper.
     */
    private AppCompatActivity activity = this;
    private RecyclerView communityList;

    private SearchView searchView;
    private SearchHelper searchHelper;
    private SearchView.SearchAutoComplete searchAutoComplete;

    /**
     * Taken from the COMMUNITY extra when present; otherwise replaced by the CommunityTask result.
     * loadCommunity fetches only when this is null or has no items.
     */
    private CommunityModel community;
    /**
     * Product code from the PRODUCT extra. It is sent to CommunityTask and forwarded to both the
     * discussion and search-list screens.
     */
    private String product;
    private TextView noInternetLabel;
    private LinearLayout noDataLayout;

    private RecentSearchAdapter suggestionAdapter;

    /**
     * Passed to SearchHelper on every suggestion update; nothing in this class adds to it.
     */
    private ArrayList<RecentSearchModel> recentSearches = new ArrayList<>();
    private Toolbar toolbar;
    private MenuItem homeMenuItem;
    private MenuItem favouriteMenuItem;
    /**
     * The preferences and a single editor are created in onCreate. handleReviewPopup reads
     * SCREEN_NO and clears REVIEW_POPUP_SHOW_TIME through them.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Built with this as its button listener, so its button clicks reach onClickButton.
     */
    private AppRatingDialog reviewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resolved before initViews, which needs them; loadCommunity then reads product and
        // community.
        super.onCreate(savedInstanceState);
        // Any exception during setup is only printed, so the screen can stay partly initialised
        // instead of closing.
        try {
            setContentView(R.layout.activity_community);
            searchHelper = new SearchHelper(this);
            product = getIntent().getStringExtra("PRODUCT");
            community = (CommunityModel) getIntent().getSerializableExtra("COMMUNITY");
            reviewHelper = new AppRatingDialog(this, this);
            prefs = getSharedPreferences(getString(R.string.key_shared_preferences), Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            initViews();
            // The network check gates this whole branch, so even a COMMUNITY extra that needs no
            // fetch is not shown while offline.
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                loadCommunity();
            } else {
                showNoInternet();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.common_search, menu);

            // Replaces the searchMenuItem taken from the toolbar in initViews and sets searchView
            // before setupSearchView reassigns it.
            searchMenuItem = menu.findItem(R.id.common_search_button);
            searchView = (SearchView) searchMenuItem.getActionView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void loadCommunity() {

        try {
            // A model carried in the intent with at least one item is shown directly, skipping the
            // network request.
            if (community != null && community.getItems() != null && community.getItems().size() > 0) {
                noDataLayout.setVisibility(View.GONE);
                communityList.setVisibility(View.VISIBLE);
                showCommunity(community);
            } else {

                // The dialog stays up until onResult dismisses it.
                getLoadingDialog().show();

                final CommunityTask task = new CommunityTask(product);
                task.setListener(new AsyncCallbacks.Callback() {
                    @Override
                    public void onResult(Object result) {
                        // The guard covers a result that arrives after the user has left;
                        // onDestroy also dismisses a dialog that is still showing.
                        if (!CommunityActivity.this.isFinishing() && getLoadingDialog() != null && getLoadingDialog().isShowing()) {
                            getLoadingDialog().dismiss();
                        }
                        // A null result changes neither layout and keeps the listener attached, so
                        // the screen keeps the visibility the layout gave it.
                        if (result != null) {
                            community = (CommunityModel) result;
                            // Example: a result whose item list is empty shows noDataLayout and
                            // hides the list, the same as a result with no list at all.
                            if (community != null && community.getItems() != null && community.getItems().size() > 0) {
                                noDataLayout.setVisibility(View.GONE);
                                communityList.setVisibility(View.VISIBLE);
                                showCommunity(community);
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                communityList.setVisibility(View.GONE);
                            }
                            // Clearing the listener drops the task's reference to this anonymous
                            // callback, which holds the activity.
                            task.setListener(null);
                        }
                    }
                });
                task.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a fresh adapter, records the screen view and attaches the tap handler. Both callers
     * first make sure the model has items.
     */
    private void showCommunity(final CommunityModel model) {
        try {
            final CommunityAdapter adapter = new CommunityAdapter(model);
            communityList.setLayoutManager(new LinearLayoutManager(this));
            communityList.setAdapter(adapter);
            // Runs only once content is on screen, so an empty or failed load never raises the
            // review prompt.
            handleReviewPopup();
            if (AppUtils.isGuestUser(this)) {
                AppUtils.trackScreen(getString(R.string.ac_guest_community_page));
            } else {
                AppUtils.trackScreen(getString(R.string.ac_community_page));
            }
            // A tap launches CommunityDiscussionActivity with the conversation's view link under
            // COMMUNITY_URL and the product under product, the keys that activity reads.
            communityList.addOnItemTouchListener(new RecyclerItemClickListener(CommunityActivity.this, communityList, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Network is checked again on each tap. Otherwise the no-internet label is
                    // shown and nothing opens.
                    if (AppUtils.isNetworkAvailable(getApplicationContext()) && model.getItems().size() >= position) {
                        startActivity(new Intent(CommunityActivity.this, CommunityDiscussionActivity.class)
                                .putExtra("COMMUNITY_URL", model.getItems().get(position).getConversation().getViewHref())
                                .putExtra("product", product));
                    } else {
                        noInternetLabel.setVisibility(View.VISIBLE);
                        AppUtils.showNoInternetLabel(getApplicationContext(), noInternetLabel);
                    }
                }

                @Override
                public void onItemLongPress(int position) {

                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when onCreate finds no network. Shows the no-data layout and the no-internet label
     * together and leaves communityList as the layout set it.
     */
    private void showNoInternet() {
        if (!CommunityActivity.this.isFinishing() && getLoadingDialog() != null && getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
        noDataLayout.setVisibility(View.VISIBLE);
        noInternetLabel.setVisibility(View.VISIBLE);
        AppUtils.showNoInternetLabel(getApplicationContext(), noInternetLabel);
    }

    /**
     * SearchListener callback that hands the suggestion strings to updateSuggestions.
     */
    @Override
    public void onSuggestions(ArrayList<String> list) {
        try {
            updateSuggestions(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSearchResults(OpenSearchModel results) {

    }

    private void updateSuggestions(ArrayList<String> list) {
        try {
            // populateSearchAdapter receives the current adapter, which is null on the first call.
            // Its return value is kept so later calls reuse it, and notifyDataSetChanged then
            // redraws the dropdown.
            suggestionAdapter = searchHelper.populateSearchAdapter(activity, suggestionAdapter, searchAutoComplete, list, recentSearches);
            suggestionAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, because every view lookup depends on that layout.
     */
    private void initViews() {
        try {
            communityList = (RecyclerView) findViewById(R.id.community_list);
            noInternetLabel = (TextView) findViewById(R.id.no_internet_label);
            noInternetLabel.setVisibility(View.GONE);
            noDataLayout = (LinearLayout) findViewById(R.id.noDataCategory);
            toolbar = (Toolbar) findViewById(R.id.community_toolbar);
            toolbar.setTitle(getString(R.string.Community));
            toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommunityActivity.this.finish();
                }
            });
            // The toolbar carries its own menu. Home and favourite are hidden here, and search
            // stays visible.
            toolbar.inflateMenu(R.menu.support_page_menu);
            favouriteMenuItem = toolbar.getMenu().findItem(R.id.action_favourite);
            homeMenuItem = toolbar.getMenu().findItem(R.id.action_home);
            searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);
            homeMenuItem.setVisible(false);
            favouriteMenuItem.setVisible(false);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.action_search:
                            setupSearchView();
                            break;
                        default:
                            // Other items go to onOptionsItemSelected, so they get the activity's
                            // standard handling.
                            return onOptionsItemSelected(menuItem);
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleReviewPopup() {
        // Shows the review pop-up when the saved screen counter is 4
        if (prefs.getInt("SCREEN_NO", 0) == 4) {
            // shouldShowReviewPopup gives the final decision. After the dialog shows,
            // REVIEW_POPUP_SHOW_TIME is removed and commit writes that change synchronously.
            // Example: SCREEN_NO 3 or 5 skips everything; 4 with a positive check shows the
            // dialog.
            if (shouldShowReviewPopup()) {
                reviewHelper.show();
                prefsEditor.remove("REVIEW_POPUP_SHOW_TIME");
                prefsEditor.commit();
            }
        }
    }

    @Override
    public void onClickButton(int position) {

    }

    /**
     * The dialog is dismissed whenever the activity is destroyed while it is showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
            getLoadingDialog().dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the review check again each time the screen returns to the foreground, including
        // right after onCreate.
        handleReviewPopup();
    }

    /**
     * Starts the search results screen with the trimmed query under value, the product under
     * PRODUCT and the flag under fromKB. Every caller here passes true.
     */
    private void openSearchList(String newText, String product, boolean isFromKB) {
        Intent openSearchListIntent = new Intent(activity, OpenSearchListActivity.class);
        openSearchListIntent.putExtra("PRODUCT", product);
        openSearchListIntent.putExtra("fromKB", isFromKB);
        openSearchListIntent.putExtra("value", newText.trim());
        startActivity(openSearchListIntent);

    }

    /**
     * Runs on each search item tap, so the listeners are attached again each time to whatever
     * SearchHelper returns. configureSearchView with true yields the SearchView, and with false
     * its text field.
     */
    private void setupSearchView() {
        searchView = (SearchView) searchHelper.configureSearchView(activity, searchMenuItem, true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                openSearchList(query, product, true);
                searchMenuItem.collapseActionView();
                // Returning false leaves the SearchView free to run its own submit handling after
                // the results screen has been started.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing while offline fetches no suggestions, so the dropdown keeps its last
                // contents.
                if (AppUtils.isNetworkAvailable(activity)) {
                    searchHelper.onQueryTextChange(newText);
                }
                return false;
            }
        });

        searchAutoComplete = (SearchView.SearchAutoComplete) searchHelper.configureSearchView(activity, searchMenuItem, false);

        searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked suggestion is searched like a submitted query, using the row's toString
                // text.
                openSearchList(parent.getItemAtPosition(position).toString(), product, true);
                searchMenuItem.collapseActionView();
            }
        });
    }
}
