/*
 * Each test drives the app through AppHost against a new SupportServer, signs in, opens landing
 * tab 3 and works the profile screens. Checks cover three places: the screen's views, the server's
 * account JSON and the local SupportDatabase. JUnit makes a new instance for every test method, so
 * serverLog starts empty each time. newProcess then startServer must run before every test, and
 * stopServer after it.
 */
package com.torvilor.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.landingpage.LandingActivity;
import com.torvilor.support.login.AccountTypeActivity;
import com.torvilor.support.login.LoginActivity;
import com.torvilor.support.profile.ChangePasswordActivity;
import com.torvilor.support.profile.EditProfileActivity;
import com.torvilor.support.registration.VerifyEmailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import standin.SupportServer;

/** The profile jobs (profile tab, edit profile, change e-mail and password, log out, about) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private SupportServer server;
    /**
     * The server's output is collected here, so a test can check whether a request kind such as
     * profile_update was ever sent.
     */
    private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();

    /** A fresh server each test: the jobs change the demo account's password, name and e-mail. */
    @Before
    public void newProcess() throws Exception {
        AppHost.newProcess();
        // Autoflush is on, so whatever the server prints is already in serverLog when an assertion
        // reads it, with no explicit flush.
        server = AppHost.startServer(new PrintStream(serverLog, true));
    }

    @After
    public void stopServer() {
        AppHost.stopServer(server);
    }

    private static AppHost signIn(AppHost host, String password) {
        return host.signIn("demo@example.com", password);
    }

    private static AppHost profileTab() {
        // Demo1234 is the demo account's starting password, and tab index 3 is the tab that shows
        // usernameTV, mailIdTv and the profile actions.
        return signIn(new AppHost().launch(), "Demo1234").pick("tabLayout", 3).settle(300);
    }

    private static String text(AppHost host, String id) {
        return ((android.widget.TextView) host.view(id)).getText().toString();
    }

    @Test
    public void theProfileTabShowsTheNameAndEmail() {
        AppHost host = profileTab();
        assertEquals("Demo User", text(host, "usernameTV"));
        assertEquals("demo@example.com", text(host, "mailIdTv"));
    }

    @Test
    public void editingTheLastNameAndCountryIsSavedOnTheServerAndShownInTheTab() {
        AppHost host = profileTab().choose("Edit profile").type("profile_edit_last_name", "Smith");
        // The picker's label is Canada, but the test expects the code CA on both the server and
        // the local profile.
        host.tap("profile_edit_country_btn").choose("Canada").tap("profile_done").settle(1000);
        assertEquals(LandingActivity.class, host.current().getClass());
        // The tab joins first and last name, so Demo plus the new last name gives Demo Smith.
        assertEquals("Demo Smith", text(host, "usernameTV"));
        JsonObject account = server.account("demo@example.com");
        assertEquals("Smith", account.get("lastName").getAsString());
        assertEquals("CA", account.get("country").getAsString());
        assertEquals("CA", SupportDatabase.getInstance().getProfile().getCountry());
    }

    @Test
    public void doneWithNothingChangedClosesWithoutSending() {
        AppHost host = profileTab().choose("Edit profile").tap("profile_done").settle(500);
        assertEquals(LandingActivity.class, host.current().getClass());
        // Only the absence of that request name in the server log proves that nothing was sent.
        assertFalse(serverLog.toString().contains("profile_update"));
    }

    @Test
    public void aChangedEmailIsUsedOnlyAfterItsConfirmation() {
        AppHost host = profileTab().choose("Edit profile").tap("profile_edit_email_btn");
        host.type("new_email_edit_text", "new@example.com").type("current_password_edit_text", "Demo1234");
        host.tap("change_email_button").settle(1000);
        assertEquals(VerifyEmailActivity.class, host.current().getClass());
        // The account must now be found under the new address, and it is still unconfirmed.
        JsonObject account = server.account("new@example.com");
        assertFalse(account.get("emailConfirmed").getAsBoolean());

        // The confirmation is made directly on the account object that server.account returned.
        // The test then expects the app to pick it up after laugh_button is tapped and the profile
        // tab is reopened.
        account.addProperty("emailConfirmed", true);
        host.settle(2500).tap("laugh_button").settle(1500).pick("tabLayout", 3).settle(300);
        assertEquals("new@example.com", text(host, "mailIdTv"));
    }

    @Test
    public void changePasswordShowsTheServersErrorThenTheNewPasswordIsTheOneThatSignsIn() {
        AppHost host = profileTab().tap("changePwdTv");
        host.type("current_password_edit_text", "Wrong1234").type("new_password_edit_text", "Newpass123")
                .type("confirm_password_edit_text", "Newpass123").tap("change_password_button").settle(800);
        // A wrong current password keeps the user on the change screen and shows the server's
        // message as a toast.
        assertEquals(ChangePasswordActivity.class, host.current().getClass());
        assertEquals("The current password is not correct", ShadowToast.getTextOfLatestToast());

        // Only the current password is retyped; the new and confirm fields keep the values typed
        // in the first attempt.
        host.type("current_password_edit_text", "Demo1234").tap("change_password_button").settle(800);
        assertEquals(LandingActivity.class, host.current().getClass());
        host.tap("logoutTv").choose("OK");
        signIn(host, "Demo1234");
        assertEquals(LoginActivity.class, host.current().getClass());
        // After logging out, the old password is refused and the login screen stays, which proves
        // the change reached the server.
        assertEquals("Invalid Password", ShadowToast.getTextOfLatestToast());
        host.type("password_edit_text", "Newpass123").tap("login_button").settle(1500);
        assertEquals(LandingActivity.class, host.current().getClass());
    }

    @Test
    public void logOutClearsTheTablesAndTheNextStartStaysOnTheAccountTypeScreen() {
        AppHost host = profileTab().tap("logoutTv").choose("OK");
        assertEquals(AccountTypeActivity.class, host.current().getClass());
        // All three tables must be empty; the table name is the assertion message, so a failure
        // names the table.
        for (String table : new String[]{"Login", "Profile", "Products"}) {
            assertEquals(table, 0, (int) SupportDatabase.getInstance().getRowCount(table));
        }
        // A fresh launch after logout must land on the account type screen again, so no signed-in
        // state survives.
        assertEquals(AccountTypeActivity.class, new AppHost().launch().settle(1000).current().getClass());
    }

    @Test
    public void aboutOpensTheLicenceScreen() {
        AppHost host = profileTab().tap("about_us_Lay").tap("security_licence_lbl");
        assertTrue(text(host, "licence_text").contains("Apache License"));
        // The first back leaves the licence screen and the second leaves the about screen.
        host.back().back();
        assertEquals(LandingActivity.class, host.current().getClass());
    }
}
