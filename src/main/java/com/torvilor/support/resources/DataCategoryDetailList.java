/*
 * Lists the articles of one data category that arrive in the intent, with toolbar search.
 * initViews binds the views and then reads the Article list, productCode and CategoryName extras,
 * so onCreate must call it before choosing between the article list and the no-data layout. The
 * list is built with ArticleAdapter from those extras, and nothing is fetched here. Search works
 * as in the community screens, and a touch outside a focused text field hides the keyboard.
 */
package com.torvilor.support.resources;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.adapters.ArticleAdapter;
import com.torvilor.support.adapters.RecentSearchAdapter;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.models.ArticleModel;
import com.torvilor.support.models.OpenSearch.OpenSearchModel;
import com.torvilor.support.models.OpenSearch.RecentSearchModel;

import java.util.ArrayList;

public class DataCategoryDetailList extends BaseActivity implements SearchListener {
    /**
     * Starts empty and is replaced by the Article extra in initViews. An empty list selects the
     * no-data layout.
     */
    private ArrayList<ArticleModel> articles = new ArrayList<>();
    private Toolbar toolbar;
    private RecyclerView articleList;
    private ArticleAdapter articleAdapter;
    private String product;
    private LinearLayout noDataLayout;


    /**
     * Used as the toolbar title and also passed to ArticleAdapter.
     */
    private String categoryName;

    private SearchHelper searchHelper;
    private SearchView searchView;
    private SearchView.SearchAutoComplete searchAutoComplete;
    private MenuItem searchMenuItem;
    private RecentSearchAdapter suggestionAdapter;
    private AppCompatActivity activity = this;
    /**
     * Passed to SearchHelper with every suggestion update; this class never adds to it.
     */
    private ArrayList<RecentSearchModel> recentSearches = new ArrayList<>();
    private MenuItem homeMenuItem;
    private MenuItem favouriteMenuItem;
    /**
     * onCreate gives this and noDataLayout opposite visibility, depending on whether there are
     * articles.
     */
    private LinearLayout dataCategoryLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_datacategorie_detail_list);
            searchHelper = new SearchHelper(this);
            initViews();
            if (AppUtils.isGuestUser(this)) {
                AppUtils.trackScreen(getString(R.string.ac_guest_resource_article_title_page));
            } else {
                AppUtils.trackScreen(getString(R.string.ac_resource_article_title_page));
            }
            // Example: an Article extra with 3 items builds the adapter and hides noDataLayout.
            // With no extras the list stays at 0 items and noDataLayout is shown.
            if (articles.size() > 0) {
                articleAdapter = new ArticleAdapter(articles, categoryName, product);
                articleList.setAdapter(articleAdapter);
                noDataLayout.setVisibility(View.GONE);
                dataCategoryLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                dataCategoryLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView. It also fills articles, product and categoryName, which
     * onCreate reads next.
     */
    private void initViews() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            articleList = (RecyclerView) findViewById(R.id.resource_category_recycler_view);
            noDataLayout = (LinearLayout) findViewById(R.id.noDataCategory);
            dataCategoryLayout = (LinearLayout) findViewById(R.id.data_category_layout);
            toolbar.setNavigationIcon(R.drawable.icn_nav_notifi_left_arrw);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataCategoryDetailList.this.finish();
                }
            });
            toolbar.inflateMenu(R.menu.support_page_menu);
            favouriteMenuItem = toolbar.getMenu().findItem(R.id.action_favourite);
            homeMenuItem = toolbar.getMenu().findItem(R.id.action_home);
            searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);
            homeMenuItem.setVisible(false);
            favouriteMenuItem.setVisible(false);
            // Items other than search are consumed by returning true and are not passed on, so
            // they do nothing on this screen.
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_search:
                            setupSearchView();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
            // The layout manager is set once here, before onCreate attaches the adapter.
            LinearLayoutManager dataCategoryLayoutManager = new LinearLayoutManager(this);
            articleList.setLayoutManager(dataCategoryLayoutManager);

            // Without extras the fields keep their defaults: an empty articles list, null product
            // and category name, and no toolbar title.
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                articles = (ArrayList<ArticleModel>) extra.get("Article");
                product = extra.getString("productCode");
                categoryName = extra.getString("CategoryName");
                toolbar.setTitle(categoryName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateSuggestions(ArrayList<String> list) {
        try {
            // The adapter returned by populateSearchAdapter is stored so the next update reuses
            // it; it starts as null.
            suggestionAdapter = searchHelper.populateSearchAdapter(activity, suggestionAdapter, searchAutoComplete, list, recentSearches);
            suggestionAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On each touch-down, if an EditText holds focus and the point lies outside its visible
     * rectangle, focus is cleared and the soft keyboard hidden. The event still goes to super, so
     * the tap also reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (v instanceof EditText) {
                    Rect outRect = new Rect();
                    v.getGlobalVisibleRect(outRect);
                    if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        v.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * SearchListener callback that hands new suggestion strings to updateSuggestions.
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

    /**
     * Opens the search results screen with the trimmed query, the product code from the extras and
     * the fromKB flag.
     */
    private void openSearchList(String newText, String product, boolean isFromKB) {
        Intent openSearchListIntent = new Intent(activity, OpenSearchListActivity.class);
        openSearchListIntent.putExtra("PRODUCT", product);
        openSearchListIntent.putExtra("fromKB", isFromKB);
        openSearchListIntent.putExtra("value", newText.trim());
        startActivity(openSearchListIntent);

    }

    /**
     * Runs on each search item tap. configureSearchView with true yields the SearchView and with
     * false its text field, and listeners are attached again to both.
     */
    private void setupSearchView() {
        searchView = (SearchView) searchHelper.configureSearchView(activity, searchMenuItem, true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                openSearchList(query, product, true);
                searchMenuItem.collapseActionView();
                // Returning false leaves the SearchView to run its own submit handling after the
                // results screen starts.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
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
                // A picked suggestion is searched like a typed query, and the search view then
                // collapses.
                openSearchList(parent.getItemAtPosition(position).toString(), product, true);
                searchMenuItem.collapseActionView();
            }
        });
    }
}
