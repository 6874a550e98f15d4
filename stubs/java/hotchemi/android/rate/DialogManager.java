/*
 * Stand-in for hotchemi.android.rate.DialogManager (com.github.hotchemi:android-rate, the variant
 * of 1.0.1 the app was built with). 1.0.1 keeps no reference to the dialog it shows; the app reads
 * and dismisses it through a public static field, so here the shown dialog is kept in `dialog`.
 */
package hotchemi.android.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the rate dialog from AppRate's options.
 */
public final class DialogManager {

    /** The rate dialog last created, or null before the first one. */
    public static Dialog dialog;

    private DialogManager() {
    }

    /**
     * An AlertDialog with the given view; the title, message and buttons appear only where they
     * are switched on and have text (an empty text leaves a part out).
     */
    static Dialog create(Activity activity, AppRate options) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (options.showTitle) {
            builder.setTitle(options.title);
        }
        if (!TextUtils.isEmpty(options.message)) {
            builder.setMessage(options.message);
        }
        builder.setCancelable(options.cancelable);
        View view = options.view;
        if (view != null) {
            // A view inflated into a parent is taken out of it before it goes into the dialog.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            builder.setView(view);
        }
        if (!TextUtils.isEmpty(options.textRateNow)) {
            builder.setPositiveButton(options.textRateNow, (d, which) -> {
                activity.startActivity(IntentHelper.createIntentForGooglePlay(activity));
                PreferenceHelper.setRemindInterval(activity);
            });
        }
        if (options.showLaterButton) {
            builder.setNeutralButton(options.textLater, (d, which) -> PreferenceHelper.setRemindInterval(activity));
        }
        if (options.showNeverButton) {
            builder.setNegativeButton(options.textNever, (d, which) -> PreferenceHelper.setAgreeShowDialog(activity, false));
        }
        dialog = builder.create();
        return dialog;
    }
}
