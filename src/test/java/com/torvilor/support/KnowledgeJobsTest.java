/*
 * Drives the app under Robolectric through AppHost to check the knowledge screens: a product's
 * resource categories, a category's articles, the article page and its links, favourite articles,
 * and search with suggestions, filters and paging. One SupportServer serves the whole class and
 * writes its request log into a shared byte buffer. Each test starts in a fresh app process with
 * that buffer emptied, so requests() counts only the calls made by that test. Results are read
 * from adapter item counts, the visible texts, the WebView's last loaded HTML and the resource id
 * behind the toolbar's favourite icon.
 */
package com.torvilor.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvilor.support.profile.EditProfileActivity;
import com.torvilor.support.resources.OpenSearchListActivity;
import com.torvilor.support.resources.SupportPage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.Predicate;

import standin.SupportServer;

/** The knowledge jobs (resources, categories, articles, favourites, search) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class KnowledgeJobsTest {
    /**
     * Shared by every test in the class, so any change a test makes to its accounts or data is
     * still there for the tests that run after it.
     */
    private static SupportServer server;
    /**
     * Receives the server's log; requests() searches this text for request paths.
     */
    private static final ByteArrayOutputStream log = new ByteArrayOutputStream();

    @BeforeClass
    public static void startServer() throws Exception {
        // Autoflush is on, so lines the server prints reach the buffer without an explicit flush
        // before a test reads them.
        server = AppHost.startServer(new PrintStream(log, true));
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer(server);
    }

    @Before
    public void newProcess() {
        AppHost.newProcess();
        // Emptied for each test, so request counts cover only calls made since this test began.
        log.reset();
    }

    /** Signs an account in; the landing screen opens on the resources of its first product. */
    private static AppHost signIn(String email) {
        return new AppHost().launch().signIn(email, "Demo1234");
    }

    private static String shown(AppHost host) {
        // Used both as the text to search and as the assertion message, so a failed check prints
        // what was on screen.
        return host.texts().toString();
    }

    private static int rows(AppHost host, String list) {
        // Counts adapter items, not laid-out rows, so items scrolled off screen are included.
        return ((RecyclerView) host.view(list)).getAdapter().getItemCount();
    }

    private static String page(AppHost host) {
        // Reads the HTML last passed to loadDataWithBaseURL, as recorded by the Robolectric
        // shadow.
        return shadowOf((WebView) host.view("support_view")).getLastLoadDataWithBaseURL().data;
    }

    private static int favouriteIcon(AppHost host) {
        Drawable icon = ((Toolbar) host.view("toolbar")).getMenu().findItem(R.id.action_favourite).getIcon();
        // The shadow keeps the resource id the drawable was created from, so tests can compare it
        // with R.drawable ids.
        return shadowOf(icon).getCreatedFromResId();
    }

    private static int requests(String path) {
        // Counts matches in the log. Split with limit -1 keeps trailing empty pieces, so n matches
        // give n+1 pieces; for example, a log that ends with the path splits into two pieces and
        // counts 1. The argument is a regex, which is why callers escape ? as \\?.
        return log.toString().split(path, -1).length - 1;
    }

    /** Taps the row that shows the text: the nearest view around it with a click listener. */
    private static AppHost tapRow(AppHost host, String text) {
        // Depth-first from the window's decor view for the first TextView whose text starts with
        // the prefix.
        View v = find(host.current().getWindow().getDecorView(),
                t -> t instanceof TextView && ((TextView) t).getText().toString().startsWith(text));
        // Climbs from the text to the nearest ancestor that has a click listener, and that view
        // receives the click.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        return host.settle(300);
    }

    private static View find(View v, Predicate<View> wanted) {
        // Pre-order: a view is tested before its children, and children are tested in index order,
        // so the first match in that order wins. Returns null when nothing matches.
        if (wanted.test(v)) {
            return v;
        }
        // The instanceof check in the loop condition ends the loop at once for leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into the search field and presses the keyboard's search key. */
    private static AppHost search(AppHost host, String text) {
        host.type("search_src_text", text);
        ((TextView) host.view("search_src_text")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return host.settle(1000);
    }

    @Test
    public void theResourcesTabShowsTheProductsCategoriesAndLinksAndReadsThemFromTheCacheNextTime() {
        AppHost host = signIn("demo@example.com");
        assertTrue(shown(host), shown(host).contains("selected_prod_tittle: Routers - R7000"));
        // The R7000 articles fall under four categories, most viewed first.
        assertEquals(4, rows(host, "resource_recycler_view"));
        assertTrue(shown(host), shown(host).contains("tittle: Troubleshooting"));
        assertTrue(host.view("community_link").isShown() && host.view("security_link").isShown());
        // Signing in fetched the R7000 category data exactly once.
        assertEquals(1, requests("ng_recentandmostviewedkbarticles\\?prodcat=R7000&"));

        // A second launch in the same process shows the four categories again, and the request
        // count stays at 1, so the data came from the cache.
        AppHost again = new AppHost().launch().settle(1500);
        assertEquals(4, rows(again, "resource_recycler_view"));
        assertEquals(1, requests("ng_recentandmostviewedkbarticles\\?prodcat=R7000&"));
    }

    @Test
    public void withoutACountryTheResourcesTabAsksForOneAndOpensTheProfileEditor() {
        // Deep copy, so changing email and country leaves the demo account untouched. The new
        // account stays on the shared server afterwards.
        JsonObject account = server.account("demo@example.com").deepCopy();
        account.addProperty("email", "nocountry@example.com");
        // The empty country is what brings up the prompt.
        account.addProperty("country", "");
        server.accounts.put("nocountry@example.com", account);
        AppHost host = signIn("nocountry@example.com");
        assertTrue(shown(host), shown(host).contains("Please update the country on your profile to continue"));

        host.choose("OK");
        assertEquals(EditProfileActivity.class, host.current().getClass());
    }

    @Test
    public void choosingARegisteredProductOrACatalogueProductShowsItsCategories() {
        AppHost host = signIn("demo@example.com");
        // Opens the product picker, switches to the catalogue, filters it by the typed text, then
        // takes the first match.
        host.tap("selected_prod_layout").tap("offline_add_product_card").type("search_src_text", "RBK").settle(500);
        host.pick("productList", 0).settle(1500);
        assertTrue(shown(host), shown(host).contains("selected_prod_tittle: Mesh WiFi - RBK50"));
        assertTrue(requests("ng_recentandmostviewedkbarticles\\?prodcat=RBK50&") > 0);
        assertEquals(4, rows(host, "resource_recycler_view"));
        assertEquals(4, rows(host, "video_recycler_view"));

        // Reopens the picker and taps the registered GS108 row this time.
        tapRow(host.tap("selected_prod_layout"), "GS108").settle(1500);
        assertTrue(shown(host), shown(host).contains("selected_prod_tittle: Switches - GS108"));
        assertEquals(3, rows(host, "resource_recycler_view"));
        // No video matches GS108 or Switches: none of the RBK50's stay.
        assertFalse(host.view("video_recycler_view").isShown());
    }

    @Test
    public void aRegisteredProductsScreenOpensItsArticles() {
        AppHost host = signIn("demo@example.com").pick("tabLayout", 1).settle(1000);
        tapRow(host, "GS108").settle(1000).tap("kb_button").settle(1500);
        assertTrue(shown(host), shown(host).contains("GS108"));
        assertEquals(3, rows(host, "resource_recycler_view"));
    }

    @Test
    public void aCategoryListsItsArticlesAndAnArticleOpensWithItsTextAndFollowsKnowledgeBaseLinks() {
        AppHost host = signIn("demo@example.com").pick("resource_recycler_view", 1);
        assertTrue(shown(host), shown(host).contains("Installation and Setup"));
        assertEquals(2, rows(host, "resource_category_recycler_view"));

        host.pick("resource_category_recycler_view", 0).settle(500);
        assertEquals(SupportPage.class, host.current().getClass());
        assertTrue(page(host).contains("Wait until the Power LED turns white"));

        WebView web = (WebView) host.view("support_view");
        // Calls the WebViewClient's override hook directly, as the WebView would when a link is
        // tapped. A knowledge-base URL loads the article inside the app, while the URL further
        // down leaves the app as a VIEW intent.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://kb.torvilor.com/1002");
        host.settle(500);
        assertTrue(page(host).contains("routerlogin.net"));
        host.back();
        // After back, the first article's HTML is loaded again.
        assertTrue(page(host).contains("Wait until the Power LED turns white"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.com/guide");
        assertTrue(host.settle(100).screen().contains("[outside the app] Intent { act=android.intent.action.VIEW dat=https://www.example.com/"));
    }

    @Test
    public void anArticleMarkedFavouriteIsListedInFavouritesUntilRemoved() {
        AppHost host = signIn("demo@example.com").pick("resource_recycler_view", 1).pick("resource_category_recycler_view", 0);
        // Each Favourite choice toggles the mark: on, then off, then on again in the next step, so
        // the article ends as a favourite.
        assertEquals(R.drawable.ic_favorite_selected, favouriteIcon(host.settle(500).choose("Favourite")));
        assertEquals(R.drawable.ic_favorite_unselected, favouriteIcon(host.choose("Favourite")));
        host.choose("Favourite");
        // Two backs return to the landing screen. Tab 3 leads to favourites, and index 1 of its
        // tabs holds articles.
        host.back().back().pick("tabLayout", 3).tap("favourtiesTv").pick("favourites_tabLayout", 1);
        host.settle(600);
        assertTrue(shown(host), shown(host).contains("tittle: How do I set up my router with the Nighthawk app?"));
        assertTrue(shown(host), shown(host).contains("model_value: Routers - R7000"));
        host.choose("Search").type("search_src_text", "Nighthawk");
        assertTrue(shown(host), shown(host).contains("tittle: How do I set up my router with the Nighthawk app?"));

        host.pick("favourties_list", 0);
        assertEquals(SupportPage.class, host.current().getClass());
        assertTrue(page(host).contains("Wait until the Power LED turns white"));
        // Only one article request is logged in the whole test, across both openings of the same
        // article.
        assertEquals(1, requests("ng_kbarticle"));
        host.back();

        // Long-press, then confirm, removes the favourite.
        host.hold("favourties_list", 0).choose("YES");
        assertFalse(shown(host), shown(host).contains("Nighthawk app"));
        assertTrue(shown(host), shown(host).contains("No favourites yet"));
    }

    @Test
    public void searchSuggestsWhileTypingListsOnlyMatchingArticlesAndAFilterNarrowsThem() {
        // Settling after "wi" lets suggestions load before the next character is typed.
        AppHost host = signIn("demo@example.com").choose("Search").type("search_src_text", "wi").settle(500);
        host.type("search_src_text", "wif");
        ListAdapter suggestions = ((AutoCompleteTextView) host.view("search_src_text")).getAdapter();
        assertEquals("wifi", suggestions.getItem(0).toString());

        search(host, "wifi");
        assertEquals(OpenSearchListActivity.class, host.current().getClass());
        assertEquals(5, rows(host, "opensearch_recycler_view"));
        assertTrue(host.view("product_search_layout").isShown());

        // Opens the filter, then its Source section; the row is matched by its label with its
        // count.
        host.choose("Filter").settle(600).choose("Source");
        tapRow(host, "Documentation (1)").tap("apply_txt").settle(1000);
        assertEquals(1, rows(host, "opensearch_recycler_view"));
        assertTrue(shown(host), shown(host).contains("title: R7000 installation guide"));

        search(host, "zebra");
        assertTrue(shown(host), shown(host).contains("noRecords: No results found"));
    }

    @Test
    public void searchResultsComeInPagesOfFifteenAndScrollingToTheEndLoadsTheNext() {
        // Adds twelve copies of the article at index 4, each with its own number, so the wifi
        // query matches 5 + 12 = 17 articles: a first page of 15 and a second page of 2.
        JsonArray articles = server.data.getAsJsonArray("articles");
        for (int i = 0; i < 12; i++) {
            JsonObject copy = articles.get(4).getAsJsonObject().deepCopy();
            copy.addProperty("number", String.valueOf(2000 + i));
            articles.add(copy);
        }
        try {
            AppHost host = search(signIn("demo@example.com").choose("Search"), "wifi");
            assertEquals(15, rows(host, "opensearch_recycler_view"));
            ((RecyclerView) host.view("opensearch_recycler_view")).scrollBy(0, 20000);
            host.settle(1000);
            assertEquals(17, rows(host, "opensearch_recycler_view"));
            // The second page starts at offset 15 with a page size of 15.
            assertEquals(1, requests("mode=search&q=wifi&start=15&num=15"));
        } finally {
            // Removes everything past index 7. This drops the twelve copies and leaves the eight
            // original articles, so later tests on the shared server see the original list.
            while (articles.size() > 8) {
                articles.remove(8);
            }
        }
    }
}
