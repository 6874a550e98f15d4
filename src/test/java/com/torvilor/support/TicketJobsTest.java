/*
 * Each test starts a new process and server, discards the server's output, signs in the demo
 * account and opens landing tab 1 (products) or tab 2 (tickets). Some tests first edit the
 * account's JSON arrays on the server (cases, rmas, contracts) to set up a situation. Each test
 * then asserts on three things: the joined screen text from host.texts(), the current activity
 * class, and what the server holds afterwards. The Config qualifier fixes the screen size, so the
 * lists lay out the same rows in every run.
 */
package com.torvilor.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torvilor.support.landingpage.LandingActivity;
import com.torvilor.support.myticket.RMADetailPage;
import com.torvilor.support.myticket.TicketDetailsPage;
import com.torvilor.support.myticket.UpdateCaseInfoWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import standin.SupportServer;

/** The ticket jobs (tickets, new ticket with attachment, details, RMAs, contracts, call support) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class TicketJobsTest {
    private SupportServer server;

    @Before
    public void newProcess() throws Exception {
        AppHost.newProcess();
        // The buffer is never read; it only gives the server somewhere to print.
        server = AppHost.startServer(new PrintStream(new ByteArrayOutputStream()));
    }

    @After
    public void stopServer() {
        AppHost.stopServer(server);
    }

    private static AppHost signInToTab(int tab) {
        AppHost host = new AppHost().launch().signIn("demo@example.com", "Demo1234");
        // Tab 1 lists products and tab 2 lists tickets.
        return host.pick("tabLayout", tab).settle(1000);
    }

    /** Taps the product row showing the serial (the rows take their own clicks). */
    private static AppHost openProduct(AppHost host, String serial) {
        // The product list is searched by its visible text, not by position, and every row that
        // shows the serial gets a click.
        ViewGroup list = (ViewGroup) host.view("product_recycler_view");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), serial)) {
                list.getChildAt(i).performClick();
            }
        }
        // This runs whether or not a row matched; a missing serial only shows up in the later
        // assertions.
        return host.settle(1000);
    }

    private static boolean shows(View v, String text) {
        // A view matches when it, or any TextView below it, shows exactly this text.
        boolean found = v instanceof TextView && text.equals(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            // The |= keeps searching all children instead of stopping early; the loop condition
            // also guards non-group views.
            found |= shows(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    private JsonArray cases() {
        // The array is read from the server each call, so sizes and indexes reflect everything the
        // app has created so far.
        return server.account("demo@example.com").getAsJsonArray("cases");
    }

    @Test
    public void openAndClosedTicketsListTheServersCasesByStatus() {
        AppHost host = signInToTab(2);
        // The joined text is also the assertion message, so a failure prints what the screen
        // showed.
        String open = host.texts().toString();
        assertTrue(open, open.contains("WiFi drops every evening") && !open.contains("Port 8 link light stays off"));

        String closed = host.tap("closed_layout").settle(500).texts().toString();
        assertTrue(closed, closed.contains("case_id: 40010011") && !closed.contains("WiFi drops every evening"));
    }

    @Test
    public void aNewTicketWithAnAttachmentIsCreatedLinkedAndListedFirst() throws Exception {
        AppHost host = signInToTab(2).tap("landing_fab");
        host.tap("add_ticket_button");
        // Submitting with no subject shows the required-field error, and the server still holds
        // its two seeded cases.
        assertEquals("This field is required", String.valueOf(((TextInputLayout) host.view("subject_layout")).getError()));
        assertEquals(2, cases().size());

        host.pick("spinner", 1).type("subject", "Router reboots at night").type("decs", "It restarts while streaming.");
        host.tap("button_attachment");
        File picked = new File(System.getProperty("java.io.tmpdir"), "router-lights.png");
        // A real 8x8 PNG is written to the temp directory so the attach step has an actual image
        // file to pick.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals("router-lights.png", ((TextView) host.attach(picked).view("attachmentFileName")).getText().toString());

        host.tap("add_ticket_button").settle(3500);
        assertEquals(LandingActivity.class, host.current().getClass());
        // The two seeded cases are indexes 0 and 1, so the new case is appended as index 2.
        JsonObject made = cases().get(2).getAsJsonObject();
        assertEquals("Router reboots at night", made.get("Summary").getAsString());
        // The case's second event must record the attachment, and the attachment entry must carry
        // the same Case_ID.
        assertEquals("Online - Case Attachment Added", made.getAsJsonArray("events").get(1).getAsJsonObject().get("Event_Type").getAsString());
        JsonObject file = server.account("demo@example.com").getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertEquals(made.get("Case_ID").getAsString(), file.get("Case_ID").getAsString());

        // Row 0 opening this ticket is what shows that the new ticket is listed first.
        host.pick("open_ticket_recycler_view", 0).settle(1000);
        String details = host.texts().toString();
        assertTrue(details, details.contains("case_title: Router reboots at night") && details.contains("It restarts while streaming.")
                && details.contains("Attachment added: router-lights.png"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPdfAttachmentIsSentAsTheFileItself() throws Exception {
        AppHost host = signInToTab(2).tap("landing_fab");
        host.pick("spinner", 1).type("subject", "Manual question").type("decs", "See the attached manual.");
        host.tap("button_attachment");
        File picked = new File(System.getProperty("java.io.tmpdir"), "router-manual.pdf");
        // A minimal byte sequence with a PDF header. The server's base_64 must decode to exactly
        // these bytes, so the file must reach the server unchanged.
        byte[] pdf = "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        Files.write(picked.toPath(), pdf);
        assertEquals("router-manual.pdf", ((TextView) host.attach(picked).view("attachmentFileName")).getText().toString());

        host.tap("add_ticket_button").settle(3500);
        JsonObject file = server.account("demo@example.com").getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertArrayEquals(pdf, Base64.getDecoder().decode(file.get("base_64").getAsString()));
    }

    @Test
    public void aNewTicketAfterAnEmptyOpenListShowsEveryOpenTicket() {
        // The open case is taken away for the first load and comes back before the new ticket, as
        // one opened on the web meanwhile.
        JsonElement webCase = cases().remove(1);
        AppHost host = signInToTab(2);
        // The message layout is visible because the first load found no open case.
        assertEquals(View.VISIBLE, host.view("no_ticket_msg_layout").getVisibility());
        // Putting the case back on the server, after the first load, is what the next refresh must
        // pick up.
        cases().add(webCase);

        // The first tap opens the form from the empty-list screen; the later tap on the same id
        // submits it.
        host.tap("add_ticket_button").pick("spinner", 1).type("subject", "Router reboots at night").type("decs", "It restarts.");
        String open = host.tap("add_ticket_button").settle(3500).texts().toString();
        // Both the new ticket and the case re-added meanwhile must appear, not only the one just
        // made.
        assertTrue(open, open.contains("Router reboots at night") && open.contains("WiFi drops every evening"));
    }

    @Test
    public void ticketDetailsShowTheCustomersEventsAndOfferTheReplyPage() {
        AppHost host = signInToTab(2).pick("open_ticket_recycler_view", 0).settle(1000);
        assertEquals(TicketDetailsPage.class, host.current().getClass());
        String details = host.texts().toString();
        assertTrue(details, details.contains("ticket_status: In progress") && details.contains("The 5 GHz network disconnects"));
        // Per the test name, only customer events are shown, so this event text must be absent.
        assertFalse(details, details.contains("Asked tier 2"));

        host.tap("message");
        assertEquals(UpdateCaseInfoWebViewActivity.class, host.current().getClass());
    }

    @Test
    public void rmaListAndDetailsDeriveTheStatusFromTheShippedAndReturnedDates() {
        // Parsing the toString gives a separate copy, so the changes below do not alter the first
        // seeded RMA.
        JsonObject returned = JsonParser.parseString(server.account("demo@example.com").getAsJsonArray("rmas").get(0).toString()).getAsJsonObject();
        returned.addProperty("RMA_ID", "55020");
        returned.addProperty("Status", "Approved");
        returned.addProperty("Returned_On", "2026-11-02");
        server.account("demo@example.com").getAsJsonArray("rmas").add(returned);

        AppHost host = signInToTab(2).tap("rma_layout").settle(1000);
        // The list shows the Status field as sent, Approved.
        assertTrue(host.texts().toString(), host.texts().toString().contains("case_value: 55020, Status, status_value: Approved"));
        host.pick("rma_list_recycler_view", 0).settle(500);
        assertEquals(RMADetailPage.class, host.current().getClass());
        String details = host.texts().toString();
        // The detail status reads Closed while Status stays Approved, since per the test name it
        // comes from the shipped and returned dates.
        assertTrue(details, details.contains("case_value: 55020") && details.contains("rma_status: Closed")
                && details.contains("status_value: Approved"));
        // The RMA names no returned product, so that row is left out.
        assertEquals(View.GONE, host.view("returned_product_layout").getVisibility());
    }

    @Test
    public void aHomeProductsContractsIncludeTheAccountsGearheadContractsOfOtherProducts() {
        // Gson's parser here accepts unquoted keys and single quotes, which keeps this inline JSON
        // short.
        JsonObject other = JsonParser.parseString("{Available:'1',Contract_ID:'CT-77009',Contract_type:'Gearhead Support 2 Years',"
                + "ExpriyDate:'2027-06-01',insertBy:'Web',PurchaseDate:'2025-06-01',Registration_ID_New:'900102'}").getAsJsonObject();
        server.account("demo@example.com").getAsJsonArray("contracts").add(other);
        AppHost host = openProduct(signInToTab(1), "4LR1A57B00123");
        // Pager page 1 is the contracts page; both the other product's contract and the product's
        // own CT-77001 must be listed.
        host.pick("product_tab_pager", 1).settle(1000);
        String contracts = host.texts().toString();
        assertTrue(contracts, contracts.contains("contract_id: CT-77009") && contracts.contains("contract_id: CT-77001"));
    }

    @Test
    public void contractsAreFetchedAgainOnceTheirRefreshWindowHasPassed() {
        AppHost host = openProduct(signInToTab(1), "4LR1A57B00123").pick("product_tab_pager", 1).settle(1000);
        assertTrue(host.texts().toString(), host.texts().toString().contains("contract_id: CT-77001"));
        // deepCopy keeps the seeded contract intact when its Contract_ID is changed.
        JsonObject bought = server.account("demo@example.com").getAsJsonArray("contracts").get(0).getAsJsonObject().deepCopy();
        bought.addProperty("Contract_ID", "CT-77002");
        server.account("demo@example.com").getAsJsonArray("contracts").add(bought);
        Context app = RuntimeEnvironment.getApplication();
        // An old CONTRACT_API_TIME makes the refresh window count as passed; commit writes it
        // before the product is reopened.
        app.getSharedPreferences(app.getString(R.string.key_shared_preferences), Context.MODE_PRIVATE).edit()
                .putString("CONTRACT_API_TIME", "2026-01-01 00:00:00").commit();

        host = openProduct(host.back(), "4LR1A57B00123").pick("product_tab_pager", 1).settle(1000);
        // CT-77002 exists only on the server, so seeing it proves the contracts were fetched
        // again.
        assertTrue(host.texts().toString(), host.texts().toString().contains("contract_id: CT-77002"));
    }

    @Test
    public void callSupportMakesOneCallCaseAndShowsTheProductsContactLines() {
        AppHost host = openProduct(signInToTab(1), "4LR1A57B00123");
        host.tap("toll_free_button").settle(1500);
        assertEquals(ContactUsActivity.class, host.current().getClass());
        String contact = host.texts().toString();
        assertTrue(contact, contact.contains("1-888-555-0101") && contact.contains("1-888-555-0102") && !contact.contains("1-900-555-0104"));
        // The first call adds exactly one case to the two seeded ones.
        assertEquals(3, cases().size());

        host.back().tap("toll_free_button").settle(1500);
        assertEquals(ContactUsActivity.class, host.current().getClass());
        // A second call from the same product reuses that case, so the count stays at 3.
        assertEquals(3, cases().size());
    }
}
