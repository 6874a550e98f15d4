/*
 * Runs the account flows end to end through AppHost against a local SupportServer, checking the
 * screens reached, the toasts shown and the accounts the server holds. The server starts once for
 * the class, with its log thrown away, and each test first calls newProcess so it behaves like a
 * fresh start of the app. Tests create their accounts through the register helper, so one flow's
 * account is visible only to the test that made it.
 */
package com.torvilor.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;

import com.google.gson.JsonObject;
import com.torvilor.support.landingpage.LandingActivity;
import com.torvilor.support.login.LoginActivity;
import com.torvilor.support.registration.VerifyEmailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.io.ByteArrayOutputStream;

import standin.SupportServer;

/** The account jobs (register, confirm e-mail, sign in, restore, forgot password) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Shared by every test in the class; started in startServer and stopped in stopServer.
     */
    private static SupportServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server's log goes into an in-memory stream that is never read, which keeps the test
        // output quiet.
        server = AppHost.startServer(new PrintStream(new ByteArrayOutputStream()));
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopServer(server);
    }

    @Before
    public void newProcess() {
        // Runs before each test, so no background work, database or chat singleton from the
        // previous test reaches this one.
        AppHost.newProcess();
    }

    /**
     * Fills the whole registration form with a valid password and the same confirmation, then goes
     * through both steps. The settles give the two server round trips time to finish, and the host
     * is returned on the confirmation screen.
     */
    private static AppHost register(String email) {
        AppHost host = new AppHost().launch().tap("create_account_button");
        host.type("first_name_edit_text", "Ada").type("last_name_edit_text", "Lovelace").type("email_edit_text", email)
                .type("password_edit_text", "Secret123").type("confirm_password_edittext", "Secret123");
        host.tap("country_label").choose("Canada");
        return host.tap("nextLbl").settle(1000).tap("agreeBtn").settle(1500);
    }

    @Test
    public void registeringCreatesTheAccountAndTheConfirmationMovesOnByItself() {
        AppHost host = register("ada@example.com");
        JsonObject account = server.account("ada@example.com");
        assertNotNull(account);
        assertEquals("Lovelace", account.get("lastName").getAsString());
        assertEquals("CA", account.get("country").getAsString());
        assertEquals(VerifyEmailActivity.class, host.current().getClass());
        assertFalse(host.texts().toString().contains("welcome_name"));
        // Tapping resend must show its success label after a server round trip, while the account
        // is still unconfirmed.
        assertTrue(host.tap("resendLbl").settle(1000).view("resendSuccessLbl").isShown());

        // The account the server holds is changed in place; with no tap from the test, the
        // confirmation screen is expected to notice this within the 2.5 s settle and show the
        // welcome text.
        account.addProperty("emailConfirmed", true);
        host.settle(2500);
        assertTrue(host.texts().toString(), host.texts().toString().contains("welcome_name: Welcome, Ada Lovelace"));
    }

    @Test
    public void signInChecksThePasswordThenReachesTheLandingScreenAndIsRestoredAtTheNextStart() {
        AppHost host = new AppHost().launch().tap("go_sign_in_button");
        // A wrong password must leave the user on the sign-in screen with the server's message as
        // the latest toast.
        host.type("email_edit_text", "demo@example.com").type("password_edit_text", "Wrong1234").tap("login_button").settle(1000);
        assertEquals(LoginActivity.class, host.current().getClass());
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());

        host.type("password_edit_text", "Demo1234").tap("login_button").settle(1500);
        assertEquals(LandingActivity.class, host.current().getClass());

        // A second launch with no sign-in must go straight to the landing screen, so the session
        // kept from the first launch is what gets restored.
        AppHost again = new AppHost().launch().settle(1500);
        assertEquals(LandingActivity.class, again.current().getClass());
    }

    @Test
    public void anUnconfirmedAccountSignsInToTheConfirmEmailScreen() {
        // The account is registered but never confirmed, so signing in must lead to the
        // confirmation screen rather than the landing screen.
        register("alan@example.com");
        AppHost host = new AppHost().launch().tap("go_sign_in_button");
        host.type("email_edit_text", "alan@example.com").type("password_edit_text", "Secret123").tap("login_button").settle(1500);
        assertEquals(VerifyEmailActivity.class, host.current().getClass());
    }

    @Test
    public void forgotPasswordConfirmsForAKnownAddressAndShowsTheServersMessageOtherwise() {
        register("edsger@example.com");
        AppHost host = new AppHost().launch().tap("go_sign_in_button").tap("forgot_pwd_txt");
        // A malformed address fails on the device: the layout shows an error and no request is
        // made, which is why no settle is needed.
        host.type("email_edit_text", "not-an-email").tap("send_button");
        assertNotNull(((TextInputLayout) host.view("email_layout")).getError());

        // A well-formed but unknown address reaches the server, and its refusal arrives as the
        // toast text.
        host.type("email_edit_text", "nobody@example.com").tap("send_button").settle(1000);
        assertEquals("No account exists for this e-mail address", ShadowToast.getTextOfLatestToast());

        host.type("email_edit_text", "edsger@example.com").tap("send_button").settle(1000);
        assertTrue(host.view("msg_layout").isShown());
    }
}
