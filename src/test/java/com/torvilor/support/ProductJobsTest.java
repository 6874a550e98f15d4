/*
 * Checks the landing screen and the product jobs: adding products by serial with the server's
 * error messages, scanning a serial, the detail screen's entitlement and tabs, downloading and
 * replacing the catalogue, the database under a held connection, the rating prompt, pull to
 * refresh, and leaving with two backs. Unlike the other job tests, each test starts its own
 * SupportServer after a fresh process and stops it afterwards, so a test may edit accounts and
 * data without restoring them. shows() walks a view tree looking for an exact, visible text.
 */
package com.torvilor.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.landingpage.LandingActivity;
import com.torvilor.support.myproduct.AddProductActivity;
import com.torvilor.support.myproduct.ViewMyProduct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;
import standin.SupportServer;

/** The landing screen and the product jobs against the stand-in server (a fresh seed for each test). */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    /**
     * A new instance for each test, seeded afresh.
     */
    private SupportServer server;

    @Before
    public void newProcess() throws Exception {
        AppHost.newProcess();
        // Started after the process reset. Its log is discarded.
        server = AppHost.startServer(new PrintStream(new ByteArrayOutputStream()));
    }

    @After
    public void stopServer() {
        AppHost.stopServer(server);
    }

    private static AppHost signIn(String email, String password) {
        return new AppHost().launch().signIn(email, password);
    }

    /** Serial typed, today picked as the purchase date, Next. */
    private static AppHost submit(AppHost host, String serial) {
        // Tapping the date field opens a picker, and OK accepts its preset date.
        host.type("serial_edit_text", serial).tap("dop_edit_text").choose("OK");
        // Settling lets the server's answer arrive before the caller checks the result.
        return host.tap("nextButton").settle(500);
    }

    private static boolean shows(View v, String text) {
        // Exact match, not a prefix. A matching text that is not shown counts as absent for that
        // branch, but its siblings are still searched depth-first.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.isShown();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static String text(AppHost host, String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    @Test
    public void productsAreAddedBySerialWithTheServersErrorsShownAndListedByCategory() {
        // Gson's lenient parser accepts the unquoted keys and single quotes. The account has no
        // products array.
        JsonObject pat = JsonParser.parseString("{email:'pat@example.com',password:'Secret123',firstName:'Pat',lastName:'Lee',"
                + "country:'US',userId:'pat-1',emailConfirmed:true}").getAsJsonObject();
        server.accounts.put("pat@example.com", pat);
        AppHost host = signIn("pat@example.com", "Secret123");
        // With no products the resources tab opens Add Product over the landing screen; set it aside to see the tab.
        assertEquals(AddProductActivity.class, host.current().getClass());
        // Finishing Add Product reveals the landing screen beneath it.
        host.current().finish();
        host.settle(300).pick("tabLayout", 1).settle(500);
        assertTrue(host.view("no_product_msg_layout").isShown());

        host.tap("add_product_button");
        // An unknown serial gets the server's message as a toast.
        submit(host, "9zz12345678");
        assertEquals("This serial number does not match a known product.", ShadowToast.getTextOfLatestToast());
        // A serial already registered to the account gets the server's refusal; OK dismisses the
        // dialog.
        submit(host, "2GS8C2B00456").choose("OK").settle(500);
        assertEquals("This product is already registered", ShadowToast.getTextOfLatestToast());
        // The RBK50 serial leads to a confirmation naming the product; OK opens its detail screen.
        submit(host, "5rb12345678");
        assertTrue(host.texts().contains("Mesh WiFi System AC3000"));
        host.choose("OK").settle(1000);
        assertEquals(ViewMyProduct.class, host.current().getClass());
        assertEquals("RBK50", text(host, "view_product_title"));

        host.back().tap("landing_fab");
        submit(host, "2gs8c2b00789").choose("OK").settle(1000);
        host.back();
        View list = host.view("product_recycler_view");
        // The serial was typed in lower case but is listed in upper case.
        for (String shown : new String[]{"Mesh WiFi", "RBK50", "Switches", "GS108", "2GS8C2B00789"}) {
            assertTrue(shown, shows(list, shown));
        }
        // The server's copy of the account now holds both added products.
        assertEquals(2, pat.getAsJsonArray("products").size());
    }

    @Test
    public void aScannedSerialFillsTheSerialField() {
        // An empty products array sends the sign-in to Add Product, where the scan is tried.
        server.account("demo@example.com").add("products", new JsonArray());
        AppHost host = signIn("demo@example.com", "Demo1234");
        // Grants the camera permission, then feeds the scanner a lower-case serial.
        host.tap("scanBarcode").allow().scan("5rb12345678");
        assertEquals(AddProductActivity.class, host.current().getClass());
        // The field shows the scanned serial in upper case.
        assertEquals("5RB12345678", text(host, "serial_edit_text"));
    }

    @Test
    public void theDetailScreenShowsEntitlementFromTheServersDatesAndTheProductsTicketsRmasAndContracts() {
        AppHost host = signIn("demo@example.com", "Demo1234").pick("tabLayout", 1).choose("R7000").settle(500);
        // The server's dates are shown in the medium "MMM d, yyyy" style for the first header
        // page.
        assertEquals("Nov 20, 2028", text(host, "hw_warranty"));
        assertEquals("Feb 18, 2028", text(host, "Chat_support_expiry"));
        assertEquals("Available", text(host, "online_ticket_expiration_date"));
        assertTrue(host.view("chat_button").isEnabled());
        // Visiting each detail tab loads its list.
        host.pick("product_tabs", 1).pick("product_tabs", 2).pick("product_tabs", 3).settle(500);
        assertTrue(shows(host.view("contracts_recycler_view"), "CT-77001"));
        assertTrue(shows(host.view("product_ticket_recycler_view"), "WiFi drops every evening"));
        // A ticket that belongs to another product is not listed under this one.
        assertFalse(shows(host.view("product_ticket_recycler_view"), "Port 8 link light stays off"));
        assertTrue(shows(host.view("rma_product_recycler_view"), "55012"));

        // Swiping to the second header page switches every field to that product's values,
        // including a disabled chat button.
        host.pick("product_header_pager", 1).settle(500);
        assertEquals("Lifetime", text(host, "hw_warranty"));
        assertEquals("N/A", text(host, "Chat_support_expiry"));
        assertFalse(host.view("chat_button").isEnabled());
        assertEquals("May 11, 2025", text(host, "online_ticket_expiration_date"));
        assertTrue(host.view("no_contracts_msg_layout").isShown());
        assertTrue(host.view("product_rma_no_record_found").isShown());
    }

    @Test
    public void afterAnEmptyCatalogueAtStartAddOfflineProductDownloadsItAndEachStartReplacesIt() {
        // The catalogue table's name comes from a string resource.
        String table = RuntimeEnvironment.getApplication().getString(R.string.Db_All_Product_Table);
        JsonArray catalogue = server.data.getAsJsonArray("catalogue");
        // The server's catalogue is emptied for sign-in, while the original array is kept for
        // putting back.
        server.data.add("catalogue", new JsonArray());
        AppHost host = signIn("demo@example.com", "Demo1234");
        assertEquals(0, (int) SupportDatabase.getInstance().getRowCount(table));

        server.data.add("catalogue", catalogue);
        host.tap("selected_prod_layout").tap("offline_add_product_card").settle(1000).type("search_src_text", "RBK").settle(500);
        // Opening the offline card downloaded the three catalogue entries.
        assertEquals(3, (int) SupportDatabase.getInstance().getRowCount(table));
        assertTrue(host.texts().toString().contains("RBK50"));

        // Removing one entry on the server and launching again replaces the table, leaving two
        // rows rather than keeping the old third.
        catalogue.remove(2);
        new AppHost().launch().settle(500);
        assertEquals(2, (int) SupportDatabase.getInstance().getRowCount(table));
    }

    @Test
    public void theCatalogueSyncLeavesTheDatabaseOpenForAnotherThreadThatHoldsIt() throws Exception {
        // Reflection reaches the superclass's writable accessor, so the test holds a connection
        // the way another thread would.
        Method acquire = SupportDatabase.class.getSuperclass().getDeclaredMethod("acquireWritable");
        acquire.setAccessible(true);
        SQLiteDatabase held = (SQLiteDatabase) acquire.invoke(SupportDatabase.getInstance());
        // Turning the product indexes off and on again must not close the connection still held
        // above.
        SupportDatabase.getInstance().setProductIndexes(false);
        SupportDatabase.getInstance().setProductIndexes(true);
        assertTrue(held.isOpen());
    }

    @Test
    public void theRatingPromptShowsWhenItsCountersSaySoAndItsButtonsSetTheReminder() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences(app.getString(R.string.key_shared_preferences), Context.MODE_PRIVATE);
        // The second start brings the prompt to the products tab (screen 2).
        new AppHost().launch();
        // Marks the last prompt as shown two minutes ago and records two launches, so the next
        // start shows it.
        prefs.edit().putString("REVIEW_POPUP_SHOW_TIME",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 120000))).commit();
        app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit().putInt("android_rate_launch_times", 2).commit();
        AppHost host = signIn("demo@example.com", "Demo1234").pick("tabLayout", 1);

        View later = host.view("remind_later_btn");
        View never = host.view("never_show");
        View rate = host.view("rate_app_btn");
        // Remind later sets the later count to 1 and the reminder interval to 3, and closes the
        // dialog.
        later.performClick();
        assertEquals(1, prefs.getInt("key_later_count", -1));
        assertEquals(3, prefs.getInt("key_reminder_interval", -1));
        assertTrue(host.openDialogs().isEmpty());
        // Never resets the later count to 0 and sets the interval to 30.
        never.performClick();
        assertEquals(0, prefs.getInt("key_later_count", -1));
        assertEquals(30, prefs.getInt("key_reminder_interval", -1));
        rate.performClick();
        // Rate leaves the app with a VIEW intent for the store listing.
        assertTrue(host.settle(100).screen().contains("act=android.intent.action.VIEW dat=https://play.google.com/"));
    }

    @Test
    public void pullToRefreshReloadsTheProductsTicketsAndProfileTabs() {
        AppHost host = signIn("demo@example.com", "Demo1234").pick("tabLayout", 1);
        JsonObject demo = server.account("demo@example.com");
        // Removes the GS108 product on the server; only a pull shows the change.
        demo.getAsJsonArray("products").remove(1);
        host.pull("swipeContainer");
        assertFalse(shows(host.view("product_recycler_view"), "GS108"));

        host.pick("tabLayout", 2).settle(500);
        // A copy of an existing case with a new id and summary; it stays hidden until the pull.
        JsonObject newCase = demo.getAsJsonArray("cases").get(1).getAsJsonObject().deepCopy();
        newCase.addProperty("Case_ID", "40010099");
        newCase.addProperty("Summary", "Guest network missing");
        demo.getAsJsonArray("cases").add(newCase);
        assertFalse(shows(host.view("open_ticket_recycler_view"), "Guest network missing"));
        host.pull("swipeContainer");
        assertTrue(shows(host.view("open_ticket_recycler_view"), "Guest network missing"));

        host.pick("tabLayout", 3).settle(500);
        demo.addProperty("firstName", "Dora");
        host.pull("swipeContainer");
        // The name field joins the new first name with the unchanged last name.
        assertEquals("Dora User", text(host, "usernameTV"));
        // The spinner stops once the reload is done.
        assertFalse(((SwipeRefreshLayout) host.view("swipeContainer")).isRefreshing());
    }

    @Test
    public void twoBacksWithinTwoSecondsLeaveTheApp() {
        AppHost host = signIn("demo@example.com", "Demo1234");
        assertEquals(LandingActivity.class, host.current().getClass());
        host.back();
        // The first back shows a toast and stays on the landing screen.
        assertEquals("Press once again to exit!", ShadowToast.getTextOfLatestToast());
        assertEquals(LandingActivity.class, host.current().getClass());
        host.back();
        // A second back within two seconds finishes the app, leaving no current activity.
        assertNull(host.current());
    }
}
