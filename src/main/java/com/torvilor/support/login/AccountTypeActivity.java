package com.torvilor.support.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvilor.support.BaseActivity;
import com.torvilor.support.R;
import com.torvilor.support.analytics.AppUtils;
import com.torvilor.support.database.SupportDatabase;
import com.torvilor.support.guestuser.GuestResourceActivity;
import com.torvilor.support.registration.RegistrationActivity;

public class AccountTypeActivity extends BaseActivity {
    private final AppCompatActivity activity = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_account_type);
            Button btnCreateAccount = (Button) findViewById(R.id.create_account_button);
            Button btnSignIn = (Button) findViewById(R.id.go_sign_in_button);
            TextView btnForAccGuestLogin = (TextView) findViewById(R.id.guest_login_link);

            final boolean isGuestLogin = SupportDatabase.getInstance().hasRecentlyViewed(this.getString(R.string.is_guest_login));

            AppUtils.trackScreen(this.getString(R.string.ac_landing_page));

            btnCreateAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.trackEvent(AccountTypeActivity.this.getString(R.string.ac_landing_registration_event));
                    AppUtils.setGuestUser(AccountTypeActivity.this.activity, false);
                    AccountTypeActivity.this.startActivity(new Intent(AccountTypeActivity.this.activity, RegistrationActivity.class));
                }
            });

            btnSignIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.trackEvent(AccountTypeActivity.this.getString(R.string.ac_landing_login_event));
                    AppUtils.setGuestUser(AccountTypeActivity.this.activity, false);
                    AccountTypeActivity.this.startActivity(new Intent(AccountTypeActivity.this.activity, LoginActivity.class));
                }
            });

            btnForAccGuestLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.setGuestUser(AccountTypeActivity.this.activity, true);
                    AppUtils.trackEvent((AccountTypeActivity.this.getString(R.string.ac_guest_user_event)));
                    AccountTypeActivity.this.startActivity(new Intent(AccountTypeActivity.this.activity, GuestResourceActivity.class).putExtra(AccountTypeActivity.this.getString(R.string.is_guest_login), true).putExtra(Intent.EXTRA_UID, isGuestLogin));
                    AccountTypeActivity.this.finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
