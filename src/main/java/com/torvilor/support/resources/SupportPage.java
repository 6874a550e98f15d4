/*
 * Shows one knowledge-base article inside a WebView, with its own back stack, a favourite toggle
 * and toolbar search. Each load goes through loadArticle, which first tries a cached copy from
 * SupportDatabase and otherwise fetches it with FetchArticleTask. showArticle then renders the
 * answer as inline HTML, or falls back to the hosted page through loadUrlPage. Both paths push one
 * entry onto three parallel history lists, which showPreviousPage pops. Link taps are caught by
 * KbWebViewClient: knowledge-base or community links that carry a numeric id reload in place, and
 * other links open in an external viewer. Typing in search goes through SearchHelper, which
 * reports suggestions back through onSuggestions; submitting opens OpenSearchListActivity.
 */
package com.torvilor.support.resources;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.adapters.RecentSearchAdapter;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.AsyncCallbacks;
import com.torvilor.support.asyncTask.FetchArticleTask;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.guestuser.GuestResourceActivity;
import com.torvilor.support.landingpage.LandingActivity;
import com.torvilor.support.models.NewArticleModel;
import com.torvilor.support.models.OpenSearch.OpenSearchModel;
import com.torvilor.support.models.OpenSearch.RecentSearchModel;
import com.torvilor.support.models.Record;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SupportPage extends BaseActivity implements SearchListener {

    /**
     * Last URL the WebView tried to open; shouldOverrideUrlLoading overwrites it on every
     * intercepted link.
     */
    private String                      url;
    private WebView                     webView;
    /**
     * Id of the article now shown; the favourite toggle reads it, and link taps and back
     * navigation update it.
     */
    private String                      articleId;
    private String                      pageTitle;
    private String                      productCode;
    private String                      title;
    private String                      answer;
    private Uri                         uri;
    /**
     * Three parallel history stacks that always grow and shrink together, one entry per article
     * shown. A type entry is either the marker "url" (hosted page) or the full HTML string itself,
     * which is reloaded directly on back.
     */
    private ArrayList<String>           historyTypes;
    private ArrayList<String>           historyValues;
    private ArrayList<String>           historyTitles;
    private Toolbar                     toolbar;
    private MenuItem                    favouriteItem;
    private MenuItem                    homeItem;
    private MenuItem                    searchItem;
    private RecentSearchAdapter         suggestionAdapter;
    private SearchHelper                searchHelper;
    private SearchView.SearchAutoComplete searchAutoComplete;
    /**
     * Held so anonymous listeners and SearchHelper can reach the activity without qualifying this.
     */
    private AppCompatActivity           activity = this;
    /**
     * Passed to SearchHelper with each suggestion update so recent searches can be merged into the
     * adapter.
     */
    private ArrayList<RecentSearchModel> recentSearches = new ArrayList<>();
    private SearchView                  searchView;
    private TextView                    noInternetLabel;
    private LinearLayout                noDataLayout;
    private LinearLayout                rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_support_page);

            // Created before initViews so that later search setup can use it.
            searchHelper = new SearchHelper(this);
            initViews();
            historyTypes = new ArrayList<>();
            historyValues = new ArrayList<>();
            historyTitles = new ArrayList<>();
            // All page data comes from intent extras; without extras no article is loaded and the
            // history stays empty.
            if (getIntent().getExtras() != null) {
                url = getIntent().getExtras().getString("URL");
                articleId = getIntent().getExtras().getString("Answer");
                String category = getIntent().getExtras().getString("category");
                productCode = getIntent().getExtras().getString("productCode");
                pageTitle = getIntent().getExtras().getString("Title");
                updateFavouriteIcon(articleId);
                toolbar.setTitle(category);
                // Runs after the toolbar and favourite icon are set up, because showArticle and
                // loadUrlPage push the first history entry here.
                loadArticle(articleId);
            }
            // Default URI for the current article, later replaced by the URI of any intercepted
            // link.
            uri = Uri.parse("https://kb.torvilor.com/" + articleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class KbWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                SupportPage.this.url = url;
                // Builds the URI used if the link has to be handed to an external app.
                if (!SupportPage.this.url.startsWith("http://") || !SupportPage.this.url.startsWith("https://")) {
                    uri = Uri.parse(SupportPage.this.url);
                } else {
                    uri = Uri.parse("https://" + SupportPage.this.url);
                }
                // Only links on the listed knowledge-base and community hosts are handled inside
                // the app; all others go to an external viewer.
                if (url.contains("http://kb.torvilor.com/") || url.contains("https://kb.torvilor.com/")
                        || url.contains("http://community.torvilor.com") || url.contains("https://community.torvilor.com")
                        || url.contains("http://kb.arlo.com/") || url.contains("https://kb.arlo.com/")) {
                    // Takes the first run of three or more digits as the article id. For example,
                    // a link ending in /app/answers/detail/a_id/28471 gives 28471, while a link
                    // whose only digits are "12" does not match and is opened externally.
                    String regexStr = "(\\d{3,})";
                    Pattern pattern = Pattern.compile(regexStr);
                    Matcher m = pattern.matcher(url);

                    if (m.find()) {
                        System.out.println(m.group(1));
                        if (AppUtils.isValidNumber(m.group(1))) {
                            // Scrolls back to the top so the new article does not open at the old
                            // scroll offset.
                            view.scrollTo(0, 0);
                            articleId = m.group(1);
                            loadArticle(m.group(1));
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        // The in-app page did not change, so this pops the history (or finishes
                        // the activity when one entry or none is left).
                        showPreviousPage();
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always true, so the WebView never navigates on its own; every link is either
            // reloaded through loadArticle or handed to an intent.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.v("Finish", url + " - Finish");
        }
    }

    @Override
    public void onBackPressed() {
        showPreviousPage();
    }


    /**
     * Back navigation shared by the system back key, the toolbar arrow and unmatched links. With
     * three entries, the last is dropped and the second is shown again. With one entry or none,
     * the activity finishes.
     */
    private void showPreviousPage() {
        try {
            if (historyTypes.size() > 1 && historyTitles.size() > 1 && historyValues.size() > 1) {
                historyTypes.remove(historyTypes.size() - 1);
                historyValues.remove(historyValues.size() - 1);
                historyTitles.remove(historyTitles.size() - 1);
                String val = historyTypes.get(historyTypes.size() - 1);
                noDataLayout.setVisibility(View.GONE);
                rootLayout.setVisibility(View.VISIBLE);
                // A "url" entry reloads the hosted page from its stored id; any other type value
                // is the saved HTML, so it is rendered directly.
                if (val.equals("url")) {
                    webView.loadUrl("https://kb.torvilor.com/" + historyValues.get(historyValues.size() - 1));
                } else {
                    webView.loadDataWithBaseURL("", val, "text/html", "UTF-8", null);
                }
                // Restores the favourite icon, title and current id from the entry that is now on
                // top of the stack, so that the favourite toggle acts on the page being shown.
                updateFavouriteIcon(historyValues.get(historyValues.size() - 1));
                pageTitle = historyTitles.get(historyTitles.size() - 1);
                articleId = historyValues.get(historyValues.size() - 1);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*Adds the article to the history as a url entry and loads the
    knowledge base page of the current article in the webView.
     */
    private void loadUrlPage(String articleId1, String title) {
        try {
            historyTypes.add("url");
            historyValues.add(articleId1);
            // Keeps the title list the same length as the other two: the first pushed entry uses
            // the given title, and later ones copy the first entry's title.
            if (historyTitles.size() <= 0) {
                historyTitles.add(title);
            } else {
                historyTitles.add(historyTitles.get(0));
            }
            webView.loadUrl("https://kb.torvilor.com/" + articleId1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView's own page state is stored in the activity bundle and given back in
        // onRestoreInstanceState.
        webView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }

    @Override
    public void onSuggestions(ArrayList<String> keywords) {
        try {
            updateSuggestions(keywords);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateSuggestions(ArrayList<String> keywords) {
        try {
            // The helper may return a new adapter, so the field is replaced before it is
            // refreshed.
            suggestionAdapter = searchHelper.populateSearchAdapter(activity, suggestionAdapter, searchAutoComplete, keywords, recentSearches);
            suggestionAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSearchResults(OpenSearchModel openSearchModel) {

    }

    /*This method will show No internet error
    on article where user is reading*/
    private void showNoInternet() {
        try {
            // Dismisses a loading dialog that a pending fetch may have left open before the error
            // layout replaces the content.
            if (getLoadingDialog() != null && getLoadingDialog().isShowing()) {
                getLoadingDialog().dismiss();
            }
            noDataLayout.setVisibility(View.VISIBLE);
            rootLayout.setVisibility(View.GONE);
            noInternetLabel.setVisibility(View.VISIBLE);
            AppUtils.showNoInternetLabel(getApplicationContext(), noInternetLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void initViews() {
        try {
            noInternetLabel = (TextView) findViewById(R.id.no_internet_label);
            noInternetLabel.setVisibility(View.GONE);
            noDataLayout = (LinearLayout) findViewById(R.id.noDataCategory);
            rootLayout = (LinearLayout) findViewById(R.id.rootView);
            webView = (WebView) findViewById(R.id.support_view);
            // JavaScript and DOM storage are turned on so hosted knowledge-base pages loaded
            // through loadUrl can run their scripts.
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new KbWebViewClient());
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setNavigationIcon(R.drawable.icn_nav_notification_left_arrow);
            toolbar.inflateMenu(R.menu.support_page_menu);
            favouriteItem = toolbar.getMenu().findItem(R.id.action_favourite);
            homeItem = toolbar.getMenu().findItem(R.id.action_home);
            searchItem = toolbar.getMenu().findItem(R.id.action_search);
            // While the search box is expanded, the favourite and home items are hidden so the
            // search field has room, and they come back on collapse.
            searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    setFavouriteVisible(false);
                    homeItem.setVisible(false);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    setFavouriteVisible(true);
                    homeItem.setVisible(true);
                    return true;
                }
            });

            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.action_search:
                            setupSearchView();
                            return true;
                        case R.id.action_favourite:
                            // Toggles the favourite state of the article now shown. An article is
                            // saved only if both its id and its title are non-empty; the icon is
                            // refreshed after either change.
                            if (SupportDatabase.getInstance().isFavouriteArticle(articleId, "KB")) {
                                SupportDatabase.getInstance().removeFavouriteArticle(articleId);
                            } else {
                                if (articleId != null && articleId.length() > 0 && pageTitle != null && pageTitle.length() > 0) {
                                    SupportDatabase.getInstance().saveFavouriteArticle(articleId, productCode, pageTitle, "KB");
                                }
                            }
                            updateFavouriteIcon(articleId);
                            return true;
                        case R.id.action_home:
                            Intent intent;
                            if (AppUtils.isGuestUser(SupportPage.this)) {
                                intent = new Intent(SupportPage.this, GuestResourceActivity.class);
                            } else {
                                intent = new Intent(SupportPage.this, LandingActivity.class);
                            }
                            // Brings an existing instance of the home activity to the front
                            // instead of stacking a new copy on top of it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            return true;
                        default:
                            return onOptionsItemSelected(item);
                    }
                }
            });
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPreviousPage();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if setup above threw; guest users never see the favourite item.
        setFavouriteVisible(true);
    }

    private void updateFavouriteIcon(String articleId) {
        try {
            // Null or empty ids leave the icon unchanged.
            if (articleId != null && articleId.length() > 0) {
                if (SupportDatabase.getInstance().isFavouriteArticle(articleId, "KB")) {
                    favouriteItem.setIcon(R.drawable.ic_favorite_selected);
                } else {
                    favouriteItem.setIcon(R.drawable.ic_favorite_unselected);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers a cached article from SupportDatabase (limited by the given expiry). Otherwise it
     * shows the no-internet layout when offline, or fetches the article while showing the loading
     * dialog. A null fetch result shows nothing and adds no history entry.
     */
    private void loadArticle(final String articleId) {
        try {
            JSONObject response = (JSONObject) SupportDatabase.getInstance().getOfflineArticle(articleId, SupportDatabase.getInstance().knowledgeType, SupportDatabase.getInstance().chatExpiry);
            if (response != null) {
                showArticle(response, articleId, true);
            } else {
                if (!AppUtils.isNetworkAvailable(this)) {
                    showNoInternet();
                } else {
                    getLoadingDialog().show();
                    final FetchArticleTask task = new FetchArticleTask(articleId);
                    task.setListener(new AsyncCallbacks.Callback() {
                        @Override
                        public void onResult(Object result) {
                            if (getLoadingDialog().isShowing()) {
                                getLoadingDialog().dismiss();
                            }
                            if (result != null) showArticle(result, articleId, false);
                            // Clears the listener once the result is handled so the finished task
                            // no longer holds this activity.
                            task.setListener(null);
                        }
                    });
                    task.execute();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The cached copy arrives as a JSONObject and is parsed with Gson; the network copy is already
     * a NewArticleModel. Only the first record is used. If there is no record or no answer, the
     * hosted page is loaded instead.
     */
    private void showArticle(Object response, String articleId, boolean isFromDB) {
        try {
            NewArticleModel articleModel;
            if (isFromDB) {
                Type articleType = new TypeToken<NewArticleModel>() {
                }.getType();
                Gson gson = new Gson();
                articleModel = gson.fromJson(response.toString(), articleType);
            } else {
                articleModel = (NewArticleModel) response;
            }
            if (articleModel.getRecords() != null && articleModel.getRecords().size() > 0) {
                List<Record> records = articleModel.getRecords();
                if (records != null && records.size() > 0) {
                    Record record = records.get(0);
                    if (record.getAnswer() != null) {
                        title = record.getTitle();
                        pageTitle = title;
                        answer = record.getAnswer();
                        // Wraps the title and answer in fixed styles; images are capped at the
                        // view width so wide pictures do not scroll sideways.
                        String text = "<html><head><style>\nbody {\nline-height: 22px;\nfont-size: 14px;\nfont-family: Arial, Helvetica, sans-serif;\ncolor: #333;\nmargin: 0 8px;\nmax-width: 100%;\n}\nimg {\nmax-width: 100%;\nheight: auto;\n}\n</style></head><body><h2><br/>" + title
                                + "</h2><p>" + answer
                                + "</p></body></html>";
                        // The HTML itself is stored as the history type so back navigation can
                        // re-render it without fetching again.
                        historyTypes.add(text);
                        historyValues.add(articleId);
                        historyTitles.add(pageTitle);
                        webView.loadDataWithBaseURL("", text, "text/html", "UTF-8", null);
                        // Guest and signed-in users are logged under different screen names.
                        if(AppUtils.isGuestUser(this)){
                            AppUtils.trackScreen(getString(R.string.ac_guest_resource_article_view_page));
                        }
                        else{
                            AppUtils.trackScreen(getString(R.string.ac_resource_article_view_page));
                        }
                        updateFavouriteIcon(articleId);
                    } else {
                        loadUrlPage(articleId, pageTitle);
                    }
                } else {
                    loadUrlPage(articleId, pageTitle);
                }
            } else {
                loadUrlPage(articleId, pageTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guests always get a hidden favourite item, whatever value is passed in.
     */
    private void setFavouriteVisible(boolean visible) {
        if (AppUtils.isGuestUser(this)) {
            this.favouriteItem.setVisible(false);
        } else {
            this.favouriteItem.setVisible(visible);
        }
    }

    private void openSearchResults(String query, String product, boolean isKnowledgeBase) {
            Intent openPageIntent = new Intent(activity, OpenSearchListActivity.class);
            openPageIntent.putExtra("PRODUCT", product);
            openPageIntent.putExtra("fromKB", isKnowledgeBase);
            // The query is trimmed before it is passed to the results screen.
            openPageIntent.putExtra("value", query.trim());
            startActivity(openPageIntent);
    }

    private void setupSearchView() {
        // The helper is called twice with the same item: true returns the SearchView and false
        // returns its auto-complete text field, each cast here.
        searchView = (SearchView) searchHelper.configureSearchView(activity, searchItem, true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                openSearchResults(s, productCode, true);
                searchItem.collapseActionView();
                // Returns false after opening the results screen, so the SearchView's default
                // submit handling also runs.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Suggestions are requested only when online; results come back through
                // onSuggestions.
                if (AppUtils.isNetworkAvailable(activity)) {
                    searchHelper.onQueryTextChange(s);
                }
                return false;
            }
        });
        searchAutoComplete = (SearchView.SearchAutoComplete) searchHelper.configureSearchView(activity, searchItem, false);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(true);
        }

        searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a suggestion searches its text the same way as a typed submit.
                openSearchResults(adapterView.getItemAtPosition(i).toString(), productCode, true);
                searchItem.collapseActionView();
            }
        });
    }

}
