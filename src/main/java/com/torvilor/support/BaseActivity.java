package com.torvilor.support;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.torvilor.support.analytics.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Base of the app's screens: one loading dialog per screen, toasts, input errors of
 * TextInputLayouts and the review-popup timing (the activity side of ChatFragment's).
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog loadingDialog;

    /**
     * The same dialog on every call, so one place can show it and a callback dismiss it.
     */
    public ProgressDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.dialog_loading));
            loadingDialog.setCancelable(false);
        }
        return loadingDialog;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the layout's error as soon as the user types in the field.
     */
    public void attachErrorClearer(final TextInputLayout layout, EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setInputError(layout, false, "");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setInputError(TextInputLayout layout, boolean show, String message) {
        layout.setErrorEnabled(show);
        layout.setError(show ? message : null);
    }

    // Records the first check time; afterwards shows the popup once the stored time has expired and resets it
    public boolean shouldShowReviewPopup() {
        boolean showPopup = false;
        try {
            SharedPreferences preferences = getSharedPreferences(getString(R.string.key_shared_preferences), Context.MODE_PRIVATE);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // An empty stored time means this is the first check: record now and return false.
            if (preferences.getString("REVIEW_POPUP_SHOW_TIME", "").isEmpty()) {
                preferences.edit().putString("REVIEW_POPUP_SHOW_TIME", simpleDateFormat.format(Calendar.getInstance().getTime())).commit();
            } else if (AppUtils.isTimeElapsed(preferences.getString("REVIEW_POPUP_SHOW_TIME", ""), 1)) {
                showPopup = true;
                // Resetting the time makes the next popup wait another full period from now.
                preferences.edit().putString("REVIEW_POPUP_SHOW_TIME", simpleDateFormat.format(Calendar.getInstance().getTime())).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showPopup;
    }
}
