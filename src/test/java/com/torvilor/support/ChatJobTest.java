/*
 * Robolectric tests that drive the app's live chat through AppHost against a local SupportServer.
 * The server starts once per class and is shared by every test. Each test opens a product's detail
 * screen and starts a chat. It then checks the screen (visible texts, toasts, current activity),
 * the app's chat-open preference, and the server's account JSON (chats, cases, prechat fields).
 * Tests that change server data restore it in finally blocks so later tests see the defaults.
 */
package com.torvilor.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.salesforce.android.chat.ui.internal.chatfeed.ChatFeedActivity;
import com.torvilor.support.myproduct.ViewMyProduct;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import standin.SupportServer;

/** The live chat (ChatFragment.startChat from a product's detail screen) against the stand-in Live Agent. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {
    /**
     * Shared across all tests, so any change to its account data persists into later tests unless
     * undone.
     */
    private static SupportServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Server output goes into an in-memory stream that is never read, keeping it out of the
        // test log.
        server = AppHost.startServer(new PrintStream(new ByteArrayOutputStream()));
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer(server);
    }

    @Before
    public void newProcess() {
        // Runs before every test, so each test begins from a new AppHost process rather than the
        // previous test's screens.
        AppHost.newProcess();
    }

    /** Signs in as the demo user and opens the R7000 (chat support until 2027) from My Products. */
    private static AppHost openRouter() {
        AppHost host = new AppHost().launch().signIn("demo@example.com", "Demo1234");
        // Tab index 1 is expected to hold My Products; the settle gives the list time to load
        // before choose looks for the row.
        host.pick("tabLayout", 1).settle(1000);
        return host.choose("R7000").settle(1000);
    }

    /** Lets the app and the chat's poll run until the screen shows the text. */
    private static AppHost until(AppHost host, String text) {
        // Polls at most 100 times with a 100 ms settle each, about 10 seconds of app time, and
        // stops as soon as the text appears.
        for (int i = 0; i < 100 && !host.texts().toString().contains(text); i++) {
            host.settle(100);
        }
        // The message is the whole screen text, so a failure shows what was visible instead.
        assertTrue(host.texts().toString(), host.texts().toString().contains(text));
        return host;
    }

    private static AppHost untilToast(AppHost host, String text) {
        // Same 100 by 100 ms budget, but the latest toast must equal the text exactly, not just
        // contain it.
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            host.settle(100);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        return host;
    }

    private static boolean chatOpen() {
        Context app = RuntimeEnvironment.getApplication();
        // Reads the app's chat-open flag, which is false when the key was never written.
        return app.getSharedPreferences(app.getString(R.string.key_shared_preferences), Context.MODE_PRIVATE)
                .getBoolean(app.getString(R.string.is_chat_open), false);
    }

    private static JsonObject lastChat() {
        JsonArray chats = server.account("demo@example.com").getAsJsonArray("chats");
        // The last entry is the most recent chat; an empty array makes get(-1) throw.
        return chats.get(chats.size() - 1).getAsJsonObject();
    }

    private static int cases() {
        return server.account("demo@example.com").getAsJsonArray("cases").size();
    }

    @Test
    public void aChatOpensACaseSendsTheProfileAndProductQueuesConnectsAnswersAndEndsWhenTheUserEndsIt() {
        AppHost host = openRouter();
        // Counting first lets the test check that exactly one case was created.
        int before = cases();
        host.tap("chat_button");
        until(host, "You are in the queue");
        until(host, "Sam joined the chat");
        assertEquals(ChatFeedActivity.class, host.current().getClass());
        assertTrue(chatOpen());
        assertEquals(before + 1, cases());
        JsonObject prechat = lastChat().getAsJsonObject("prechat");
        assertEquals("demo@example.com", prechat.get("Email").getAsString());
        assertEquals("4LR1A57B00123", prechat.get("SerialNumber").getAsString());
        assertEquals("R7000", prechat.get("Product").getAsString());
        assertEquals("Routers", lastChat().get("buttonId").getAsString());

        host.type("chat_feed_input", "My router keeps rebooting").tap("chat_feed_send");
        until(host, "You wrote: My router keeps rebooting");

        // Ending from the feed should return to the product screen, clear the flag and record the
        // visitor as the one who ended it.
        host.tap("chat_feed_end");
        untilToast(host, "You ended the chat.");
        assertEquals(ViewMyProduct.class, host.current().getClass());
        assertFalse(chatOpen());
        assertEquals("visitor", lastChat().get("endedBy").getAsString());
    }

    @Test
    public void aCustomerInGermanyChatsInGermanAlsoOnAGermanDevice() {
        // Restored to US in the finally block so other tests still chat in English.
        server.account("demo@example.com").addProperty("country", "DE");
        Locale device = Locale.getDefault();
        try {
            AppHost host = openRouter();
            // The default locale is switched only after the product screen opens, so only the chat
            // start runs under the German locale.
            Locale.setDefault(Locale.GERMANY);
            until(host.tap("chat_button"), "You are in the queue");
        } finally {
            Locale.setDefault(device);
            server.account("demo@example.com").addProperty("country", "US");
        }
        assertEquals("GER", lastChat().getAsJsonObject("prechat").get("Language").getAsString());
    }

    @Test
    public void whileAChatIsOpenTheChatButtonNamesTheOpenChatsProduct() {
        AppHost host = openRouter().tap("chat_button");
        // Going back leaves the chat running; the chat count is taken so the next tap can be shown
        // not to start another.
        until(host, "Sam joined the chat").back();
        assertEquals(ViewMyProduct.class, host.current().getClass());
        int chats = server.account("demo@example.com").getAsJsonArray("chats").size();

        host.tap("chat_button");
        assertTrue(host.texts().toString(), host.texts().toString().contains("Serial number: 4LR1A57B00123 Model: R7000"));
        assertEquals(chats, server.account("demo@example.com").getAsJsonArray("chats").size());

        // The agent ends the chat left open, as the stand-in's agent would.
        synchronized (server) {
            JsonObject ended = new JsonObject();
            ended.addProperty("type", "ChatEnded");
            ended.add("message", new JsonObject());
            lastChat().getAsJsonArray("pending").add(ended);
        }
        // OK dismisses the dialog naming the open chat before waiting for the end toast.
        untilToast(host.choose("OK"), "The agent ended the chat.");
    }

    @Test
    public void whenTheAgentEndsTheChatItSaysSoAndTheNextChatReusesTheCase() {
        AppHost host = openRouter().tap("chat_button");
        // Sending "bye" is what makes the agent end the chat here.
        until(host, "Sam joined the chat").type("chat_feed_input", "bye").tap("chat_feed_send");
        untilToast(host, "The agent ended the chat.");
        until(host, "The chat has ended");
        assertFalse(chatOpen());
        String caseId = lastChat().getAsJsonObject("prechat").get("CtsCaseId").getAsString();
        int before = cases();

        // Closes the ended feed and starts a new chat, which must carry the same CtsCaseId without
        // adding a case.
        host.tap("chat_feed_end").tap("chat_button");
        until(host, "Sam joined the chat");
        assertEquals(caseId, lastChat().getAsJsonObject("prechat").get("CtsCaseId").getAsString());
        assertEquals(before, cases());
        untilToast(host.tap("chat_feed_end"), "You ended the chat.");
    }

    @Test
    public void withNoAgentsAvailableTheChatEndsWithTheNoAgentsMessage() {
        // Restored in finally because the shared server would otherwise refuse agents for every
        // later test.
        server.data.getAsJsonObject("chat").addProperty("agentsAvailable", false);
        try {
            AppHost host = openRouter().tap("chat_button");
            untilToast(host, "No support agent is available right now. Please try again later.");
            assertFalse(chatOpen());
            assertEquals("no agents", lastChat().get("endedBy").getAsString());
        } finally {
            server.data.getAsJsonObject("chat").addProperty("agentsAvailable", true);
        }
    }
}
