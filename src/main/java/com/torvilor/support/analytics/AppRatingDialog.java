/*
 * Builds a rate-this-app prompt from a custom layout and leaves the decision to show it to the
 * AppRate library, while this class tunes the reminder interval in its own SharedPreferences. The
 * constructor seeds the interval and a "later" counter on first use. show() copies the stored
 * interval into the AppRate configuration, wires three buttons that rewrite those preferences, and
 * asks the library whether the dialog should appear. Each button handler commits a new interval,
 * calls PreferenceHelper.setRemindInterval, dismisses the library's dialog and notifies the
 * listener, so a changed interval reaches AppRate only on the next show().
 */
package com.torvilor.support.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.DialogManager;
import hotchemi.android.rate.IntentHelper;
import hotchemi.android.rate.OnClickButtonListener;
import hotchemi.android.rate.PreferenceHelper;
import hotchemi.android.rate.StoreType;
import com.torvilor.support.R;

/**
 * Prompts the user to rate the app on the app store.
 */
public class AppRatingDialog {
    private Activity activity;
    private OnClickButtonListener listener;
    private SharedPreferences prefs;
    /**
     * One Editor is shared by the constructor and all three button handlers, and each commit()
     * writes synchronously before the next preference read.
     */
    private SharedPreferences.Editor editor;


    public AppRatingDialog(Activity activity, OnClickButtonListener listener) {
        this.activity = activity;
        this.listener = listener;
        prefs = activity.getSharedPreferences(activity.getString(R.string.key_shared_preferences), Context.MODE_PRIVATE);
        editor = prefs.edit();

        //Check if the interval exists
        if (prefs.getInt(activity.getString(R.string.key_reminder_interval), 0) == 0) {// the
            // key is not created
            editor.putInt(activity.getString(R.string.key_reminder_interval), 3);
            // A stored interval of 0 cannot be told apart from a missing key, so either case also
            // resets the later counter to 0.
            editor.putInt(activity.getString(R.string.key_later_count), 0);
            editor.commit(); //initial reminder interval is 3
        }
    }

    public boolean show() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customLayoutView = inflater.inflate(R.layout.app_rating_dialog, (ViewGroup) activity.findViewById(R.id.layout_root));
        Button rateBtn = (Button) customLayoutView.findViewById(R.id.rate_app_btn);
        Button laterBtn = (Button) customLayoutView.findViewById(R.id.remind_later_btn);
        TextView neverBtn = (TextView) customLayoutView.findViewById(R.id.never_show);
        // Install days 0 leaves the launch count of 3 and the stored remind interval as the
        // conditions. The library's own title, message and buttons are hidden, so only the
        // controls in customLayoutView act. Because the dialog is not cancelable, it closes only
        // through those handlers.
        AppRate.with((Context) activity)
                .setStoreType(StoreType.GOOGLEPLAY)
                .setInstallDays(0)
                .setLaunchTimes(3)
                .setRemindInterval(prefs.getInt(activity.getString(R.string.key_reminder_interval), 0))
                .setShowLaterButton(false)
                .setShowNeverButton(false)
                .setShowTitle(false)
                .setTextRateNow("")
                .setMessage("")
                .setDebug(false)
                .setCancelable(false)
                .setView(customLayoutView)
                .monitor();

        rateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rating pushes the next reminder to 30. The dialog is dismissed before the store
                // intent starts, so it is gone when the store activity opens.
                editor.putInt(activity.getString(R.string.key_reminder_interval), 30);
                editor.commit();
                PreferenceHelper.setRemindInterval(activity);
                if (DialogManager.dialog != null && DialogManager.dialog.isShowing())
                    DialogManager.dialog.dismiss();
                // Every handler passes 0 here, whichever button was pressed.
                listener.onClickButton(0);
                Intent marketIntent = IntentHelper.createIntentForGooglePlay(activity);
                activity.startActivity(marketIntent);
            }
        });
        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DialogManager.dialog != null && DialogManager.dialog.isShowing())
                    DialogManager.dialog.dismiss();
                //keep record of the number of times user click on show later button.
                editor.putInt(activity.getString(R.string.key_later_count), prefs.getInt(activity.getString(R.string.key_later_count), 0) + 1);
                editor.commit();
                if (prefs.getInt(activity.getString(R.string.key_later_count), 0) == 3) {
                    editor.putInt(activity.getString(R.string.key_reminder_interval), 30);
                    editor.putInt(activity.getString(R.string.key_later_count), 0);
                    editor.commit();
                } else {
                    editor.putInt(activity.getString(R.string.key_reminder_interval), 3);
                    editor.commit();
                }
                PreferenceHelper.setRemindInterval(activity);
                listener.onClickButton(0);
            }
        });

        neverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The never link has the same effect as a third later click: interval 30 and the
                // counter reset to 0.
                editor.putInt(activity.getString(R.string.key_reminder_interval), 30);
                editor.putInt(activity.getString(R.string.key_later_count), 0);
                editor.commit();
                PreferenceHelper.setRemindInterval(activity);
                if (DialogManager.dialog != null && DialogManager.dialog.isShowing())
                    DialogManager.dialog.dismiss();
                listener.onClickButton(0);
            }
        });
        // Returns the library's decision under the conditions configured above. The click handlers
        // are attached first, so they are live if the dialog appears.
        return AppRate.showRateDialogIfMeetsConditions(activity);
    }
}
