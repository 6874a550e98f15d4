/*
 * Displays one community conversation page inside a WebView, with the same toolbar search as the
 * community list. onCreate reads the link and product code that CommunityActivity passes, binds
 * the views, loads the page and records an analytics screen. SupportWebViewClient keeps navigation
 * inside the WebView and shows the loading dialog from page start to page finish. Back presses and
 * the toolbar arrow step through the WebView history before closing the screen. The home action
 * returns to the guest or landing screen.
 */
package com.torvilor.support.resources;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.adapters.RecentSearchAdapter;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.guestuser.GuestResourceActivity;
import com.torvilor.support.landingpage.LandingActivity;
import com.torvilor.support.models.OpenSearch.OpenSearchModel;
import com.torvilor.support.models.OpenSearch.RecentSearchModel;

import java.util.ArrayList;
import java.util.HashMap;

public class CommunityDiscussionActivity extends BaseActivity implements SearchListener {

    private WebView webView;
    /**
     * Link from the COMMUNITY_URL extra. A null value shows the no-internet layout instead of
     * loading a page.
     */
    private String conversationUrl;
    /**
     * Read under the lowercase product key, unlike PRODUCT elsewhere, and used only to forward
     * searches.
     */
    private String product;
    private LinearLayout noDataLayout;
    private TextView noInternetLabel;

    private SearchHelper searchHelper;
    private SearchView searchView;
    private RecentSearchAdapter suggestionAdapter;
    private SearchView.SearchAutoComplete searchAutoComplete;
    private MenuItem searchMenuItem;
    private AppCompatActivity activity = this;
    private Toolbar toolbar;
    private MenuItem homeMenuItem;
    private MenuItem favouriteMenuItem;
    /**
     * Handed to SearchHelper with each suggestion update; this class never fills it.
     */
    private ArrayList<RecentSearchModel> recentSearches = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_discussion);
        searchHelper = new SearchHelper(this);
        conversationUrl = getIntent().getStringExtra("COMMUNITY_URL");
        product = getIntent().getStringExtra("product");
        // initViews must come before loadConversation, which needs webView and its client in
        // place.
        initViews();
        loadConversation();
        if (AppUtils.isGuestUser(this)) {
            AppUtils.trackScreen(getString(R.string.ac_guest_community_view_page));
        } else {
            AppUtils.trackScreen(getString(R.string.ac_community_view_page));
        }
    }

    private void loadConversation() {
        try {
            // Only a non-null link is loaded. A missing link falls to the no-internet layout, the
            // only empty state on this screen.
            if (conversationUrl != null) {
                // The tracked event carries the link under the ac_community_view_url key, with the
                // guest or member event name chosen by the user type.
                HashMap<String, Object> courseInfoMap = new HashMap<>();
                courseInfoMap.put(getString(R.string.ac_community_view_url), conversationUrl);
                if (AppUtils.isGuestUser(this)) {
                    AppUtils.trackEvent(getString(R.string.ac_guest_community_view_load_action), courseInfoMap);
                } else {
                    AppUtils.trackEvent(getString(R.string.ac_community_view_load_action), courseInfoMap);
                }
                webView.loadUrl(conversationUrl);
            } else {
                showNoInternet();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses any loading dialog first, then hides the WebView and shows the no-data layout and
     * label.
     */
    private void showNoInternet() {
        try {
            if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
                getLoadingDialog().dismiss();
            }
            noDataLayout.setVisibility(View.VISIBLE);
            noInternetLabel.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            AppUtils.showNoInternetLabel(getApplicationContext(), noInternetLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateSuggestions(ArrayList<String> list) {
        try {
            // The returned adapter is kept for reuse; the first call passes null.
            suggestionAdapter = searchHelper.populateSearchAdapter(activity, suggestionAdapter, searchAutoComplete, list, recentSearches);
            suggestionAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // The hardware back key first walks back through pages opened in the WebView. Only
            // when no history is left does the default handling close the activity.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        try {
            noInternetLabel = (TextView) findViewById(R.id.no_internet_label);
            noInternetLabel.setVisibility(View.GONE);
            noDataLayout = (LinearLayout) findViewById(R.id.noDataCategory);
            webView = (WebView) findViewById(R.id.community_web_view);
            // JavaScript, script-opened windows and DOM storage are enabled for the page.
            // LOAD_NO_CACHE makes every load go to the network.
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.setWebViewClient(new SupportWebViewClient());
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.Community));
            toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Follows the same rule as onKeyDown: go back a page when possible, otherwise
                    // close the screen.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        CommunityDiscussionActivity.this.finish();
                    }
                }
            });
            toolbar.inflateMenu(R.menu.support_page_menu);
            searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);
            favouriteMenuItem = toolbar.getMenu().findItem(R.id.action_favourite);
            homeMenuItem = toolbar.getMenu().findItem(R.id.action_home);
            // Favourite is hidden. Home stays visible except while the search view is expanded.
            favouriteMenuItem.setVisible(false);
            // Expanding search hides home and collapsing it shows home again, so home is off the
            // toolbar only while searching.
            searchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    homeMenuItem.setVisible(false);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    homeMenuItem.setVisible(true);
                    return true;
                }
            });
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.action_search:

                            setupSearchView();
                            break;
                        case R.id.action_home:
                            Intent intent;
                            // Guests go to GuestResourceActivity and signed-in users to
                            // LandingActivity. REORDER_TO_FRONT brings an existing instance of
                            // that activity forward instead of creating another.
                            if (AppUtils.isGuestUser(CommunityDiscussionActivity.this)) {
                                intent = new Intent(CommunityDiscussionActivity.this, GuestResourceActivity.class);
                            } else {
                                intent = new Intent(CommunityDiscussionActivity.this, LandingActivity.class);
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            break;
                        default:
                            // Other items fall through to the activity's standard options
                            // handling.
                            return onOptionsItemSelected(menuItem);
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the trimmed query, product and fromKB flag to the search results screen; both callers
     * pass true.
     */
    private void openSearchList(String newText, String product, boolean isFromKB) {
        Intent openSearchListIntent = new Intent(activity, OpenSearchListActivity.class);
        openSearchListIntent.putExtra("PRODUCT", product);
        openSearchListIntent.putExtra("fromKB", isFromKB);
        openSearchListIntent.putExtra("value", newText.trim());
        startActivity(openSearchListIntent);

    }

    /**
     * Attaches listeners again on each search tap to the SearchView and text field that
     * SearchHelper returns for true and false.
     */
    private void setupSearchView() {
        searchView = (SearchView) searchHelper.configureSearchView(activity, searchMenuItem, true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                openSearchList(query, product, true);
                searchMenuItem.collapseActionView();

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (AppUtils.isNetworkAvailable(activity)) {
                    // Suggestions are requested only while online, so an offline keystroke leaves
                    // the dropdown unchanged.
                    searchHelper.onQueryTextChange(newText);
                }
                return false;
            }
        });

        // Also attaches this activity's searchable configuration from SearchManager and keeps the
        // view iconified until it is expanded.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (null != searchView) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(true);
        }

        searchAutoComplete = (SearchView.SearchAutoComplete) searchHelper.configureSearchView(activity, searchMenuItem, false);

        searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openSearchList(parent.getItemAtPosition(position).toString(), product, true);
                searchMenuItem.collapseActionView();

            }
        });
    }

    /**
     * onPageStarted and onPageFinished work as a pair, so the loading dialog covers every page
     * load, including loads reached by links or by going back.
     */
    private class SupportWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            getLoadingDialog().show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this same WebView. Returning false lets WebView carry on with
            // the load itself.
            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Defers to the default handling, which cancels the load
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Logs the finished URL at verbose level, then dismisses the dialog if it is showing.
            Log.v("Finish", url + " - Finish");
            if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
                getLoadingDialog().dismiss();
            }
        }
    }
}
