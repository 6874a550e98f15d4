package com.torvilor.support;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.asyncTask.GetAllProductService;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.guestuser.GuestResourceActivity;
import com.torvilor.support.login.AccountTypeActivity;
import com.torvilor.support.login.LoginActivity;

/**
 * The launcher: starts the product catalogue sync and opens the first screen. A stored login goes
 * to LoginActivity (which restores the session), a guest to the guest resources, anyone else to
 * the account-type choice, and moves the rating prompt's screen on. Started with EXIT=true
 * (LandingActivity's double back) it only closes.
 */
public class LaunchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        try {
            // Each start moves the rating prompt on to the next of its four screens (1 to 4, then 1 again).
            SharedPreferences prefs = getSharedPreferences(getString(R.string.key_shared_preferences), MODE_PRIVATE);
            prefs.edit().putInt("SCREEN_NO", prefs.getInt("SCREEN_NO", 0) % 4 + 1).apply();
            startService(new Intent(this, GetAllProductService.class));

            Intent intent;
            if (SupportDatabase.getInstance().getRowCount(getString(R.string.Db_Login_Table)) > 0) {
                intent = new Intent(this, LoginActivity.class);
            } else if (AppUtils.isGuestUser(this)) {
                // The same extras AccountTypeActivity sends when the guest link is tapped.
                boolean isGuestLogin = SupportDatabase.getInstance().hasRecentlyViewed(getString(R.string.is_guest_login));
                intent = new Intent(this, GuestResourceActivity.class)
                        .putExtra(getString(R.string.is_guest_login), true)
                        .putExtra(Intent.EXTRA_UID, isGuestLogin);
            } else {
                intent = new Intent(this, AccountTypeActivity.class);
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
