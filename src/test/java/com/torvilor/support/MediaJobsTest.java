/*
 * Drives the video, favourite video, community, security advisory and guest-mode screens through
 * AppHost, and checks what each one shows. One SupportServer is started for the class with its log
 * thrown away, and each test begins in a fresh app process. Most tests enter as a guest through
 * guestWith, which picks a catalogue product by its typed name. The favourites test signs in
 * instead and checks the app's SupportDatabase directly as well as the screen.
 */
package com.torvilor.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.guestuser.GuestResourceActivity;
import com.torvilor.support.login.AccountTypeActivity;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.profile.FavouritesActivity;
import com.torvilor.support.resources.CommunityActivity;
import com.torvilor.support.resources.CommunityDiscussionActivity;
import com.torvilor.support.resources.SecurityAdvisoryActivity;
import com.torvilor.support.resources.SupportPage;
import com.torvilor.support.resources.YoutubeActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import standin.SupportServer;

/** Videos, favourite videos, community threads, security advisories and guest mode against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    /**
     * Shared by every test in the class; the tests here only read its data.
     */
    private static SupportServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The log goes to a buffer that nothing reads, which keeps the test output quiet.
        server = AppHost.startServer(new PrintStream(new ByteArrayOutputStream()));
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer(server);
    }

    @Before
    public void newProcess() {
        AppHost.newProcess();
    }

    private static AppHost guestWith(String product) {
        // From launch: tap the guest link, then type the product name into the search field. The
        // 300 ms settle lets the filtered list appear before the first match is picked.
        AppHost host = new AppHost().launch().tap("guest_login_link").type("search_src_text", product).settle(300);
        return host.pick("productList", 0).settle(700);
    }

    private static int rows(AppHost host, String list) {
        return ((RecyclerView) host.view(list)).getAdapter().getItemCount();
    }

    private static boolean shown(AppHost host, String id) {
        // Checks only this view's own flag, unlike isShown, which also needs every ancestor to be
        // visible.
        return host.view(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aGuestPicksACatalogueProductBrowsesItsResourcesMeetsTheGuestAlertElsewhereAndExits() {
        AppHost host = guestWith("R7000");
        assertEquals(GuestResourceActivity.class, host.current().getClass());
        assertEquals(5, rows(host, "video_recycler_view"));
        assertTrue(shown(host, "community_link") && shown(host, "security_link"));

        // Tab 2 shows the guest message, and tapping it leads back to the account-type screen.
        host.pick("tabLayout", 2).tap("guest_msg_textview").settle(500);
        assertEquals(AccountTypeActivity.class, host.current().getClass());

        // Entering as a guest again restores the product chosen earlier, without picking it again.
        host.tap("guest_login_link").settle(1500);
        assertEquals("Routers - R7000", ((TextView) host.view("selected_prod_tittle")).getText().toString());
        host.choose("Exit guest mode");
        assertEquals(AccountTypeActivity.class, host.current().getClass());
        // Exiting clears the guest state that the current activity reports.
        assertFalse(AppUtils.isGuestUser(host.current()));
    }

    @Test
    public void theVideoScreenPlaysTheChosenVideoPagesWithTheServersTokenAndSearchesTheProductsVideos() {
        AppHost host = guestWith("R7000").pick("video_recycler_view", 1);
        assertEquals(YoutubeActivity.class, host.current().getClass());
        // Favouriting is hidden for a guest.
        assertFalse(((Toolbar) host.view("toolbar")).getMenu().findItem(R.id.action_favourite).isVisible());
        assertTrue(host.texts().toString(), host.texts().contains("Playing video r7k-reset02"));
        // The first page holds 10 videos. Scrolling to the end loads one more, for 11 in all.
        assertEquals(10, rows(host, "youtube_recycler_view"));

        ((RecyclerView) host.view("youtube_recycler_view")).scrollBy(0, 5000);
        host.settle(1000);
        assertEquals(11, rows(host, "youtube_recycler_view"));

        host.pick("youtube_recycler_view", 2);
        assertTrue(host.texts().contains("Playing video r7k-firmw03"));

        // Submitting a search term replaces the list with the matches, here a single video.
        host.submit("reset").settle(1500);
        assertEquals(1, rows(host, "youtube_recycler_view"));
    }

    @Test
    public void aSignedInUserFavouritesAVideoThenFindsFiltersAndRemovesItInFavourites() {
        AppHost host = new AppHost().launch().signIn("demo@example.com", "Demo1234");
        // Two Favourite choices toggle the mark on and then off, so the database shows none; a
        // third choice leaves it on.
        host.pick("video_recycler_view", 2).choose("Favourite").choose("Favourite");
        assertFalse(SupportDatabase.getInstance().isFavouriteVideo("r7k-firmw03"));
        host.choose("Favourite");
        assertTrue(SupportDatabase.getInstance().isFavouriteVideo("r7k-firmw03"));
        host.back().pick("tabLayout", 3).tap("favourtiesTv").settle(500);
        assertEquals(FavouritesActivity.class, host.current().getClass());
        assertEquals(1, rows(host, "favourties_list"));

        host.choose("Search").type("search_src_text", "nothing like it");
        // A query that matches nothing hides the list.
        assertFalse(shown(host, "favourties_list"));
        host.type("search_src_text", "Firmware");
        assertTrue(host.texts().toString(), host.texts().toString().contains("Update the R7000 firmware"));

        // Long-press and YES remove the favourite, and the empty-list message takes the list's
        // place.
        host.hold("favourties_list", 0).choose("YES");
        assertFalse(SupportDatabase.getInstance().isFavouriteVideo("r7k-firmw03"));
        assertTrue(shown(host, "favourites_ticket_no_record_found"));
    }

    @Test
    public void theCommunityScreenListsTheProductsThreadsNewestFirstAndOpensOne() {
        AppHost host = guestWith("R7000").tap("community_link");
        assertEquals(CommunityActivity.class, host.current().getClass());
        assertEquals(2, rows(host, "community_list"));
        String texts = host.texts().toString();
        // Index order on screen proves the newer thread is listed first.
        assertTrue(texts, texts.indexOf("Port forwarding not working") < texts.indexOf("R7000 drops 5 GHz clients"));
        assertTrue(texts, texts.contains("on 2026-03-05 08:05 PM"));
        host.pick("community_list", 0);
        assertEquals(CommunityDiscussionActivity.class, host.current().getClass());
    }

    @Test
    public void theAdvisoriesScreenShowsOnlyThoseTaggedForTheProductAndOpensTheAdvisorysArticle() {
        AppHost host = guestWith("R7000").tap("security_link");
        assertEquals(SecurityAdvisoryActivity.class, host.current().getClass());
        assertEquals(2, rows(host, "security_advisory_recycler_view"));
        assertFalse(host.texts().toString().contains("Mesh Systems"));
        host.pick("security_advisory_recycler_view", 1);
        assertEquals(SupportPage.class, host.current().getClass());
        // The Answer extra carries the advisory's article number to the article screen.
        assertEquals("000061013", host.current().getIntent().getStringExtra("Answer"));
    }

    @Test
    public void fewerThanFiveVideosByTheProductsNameAreToppedUpByItsCategory() {
        // Searching by the RBK50 name yields fewer than five videos, so the list is topped up by
        // category to four rows; the fourth opens a video titled after the category.
        AppHost host = guestWith("RBK50");
        assertEquals(4, rows(host, "video_recycler_view"));
        host.pick("video_recycler_view", 3);
        assertEquals("Mesh WiFi explained", ((Toolbar) host.view("toolbar")).getTitle().toString());
    }
}
