/*
 * Checks the app's entry point: a plain launch reaches the account-type screen with its three
 * entry controls shown, and a start intent carrying the EXIT extra makes LaunchActivity finish
 * during setup.
 */
package com.torvilor.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torvilor.support.login.AccountTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void newProcess() {
        AppHost.newProcess();
    }

    @Test
    public void startsFromTheLauncherToTheAccountTypeScreen() {
        AppHost host = new AppHost().launch();
        assertEquals(AccountTypeActivity.class, host.current().getClass());
        for (String id : new String[]{"create_account_button", "go_sign_in_button", "guest_login_link"}) {
            assertTrue(id, host.view(id).isShown());
        }
    }

    @Test
    public void exitExtraFinishesAtOnce() {
        // Built with Robolectric directly rather than through AppHost, so the extra can be put on
        // the starting intent.
        Intent exit = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class).putExtra("EXIT", true);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, exit).setup().get();
        assertTrue(activity.isFinishing());
    }
}
