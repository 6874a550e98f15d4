/*
 * Stand-in for hotchemi.android.rate.AppRate (com.github.hotchemi:android-rate, the variant of
 * 1.0.1 the app was built with; the served 1.0.1 lacks DialogManager's dialog field and the public
 * PreferenceHelper/IntentHelper members the app calls, so the library is stood in for as a whole).
 * Only the members the app calls exist; the dialog options are kept here instead of in a separate
 * options class.
 */
package hotchemi.android.rate;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Date;

/**
 * Counts launches from the install day and shows the rate dialog once enough launches and days
 * have passed since install and since the last reminder.
 */
public final class AppRate {

    private static AppRate singleton;

    private final Context context;

    private StoreType storeType = StoreType.GOOGLEPLAY;
    private int installDays = 10;
    private int launchTimes = 10;
    private int remindInterval = 1;
    private boolean isDebug = false;

    boolean showTitle = true;
    boolean showLaterButton = true;
    boolean showNeverButton = true;
    boolean cancelable = false;
    String title = "Rate this app";
    String message = "If you enjoy using this app, would you mind taking a moment to rate it?";
    String textRateNow = "Rate It Now";
    String textLater = "Remind Me Later";
    String textNever = "No, Thanks";
    View view;

    private AppRate(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppRate with(Context context) {
        if (singleton == null) {
            synchronized (AppRate.class) {
                if (singleton == null) {
                    singleton = new AppRate(context);
                }
            }
        }
        return singleton;
    }

    /**
     * Shows the dialog when the conditions hold (or in debug mode) and says whether it did.
     */
    public static boolean showRateDialogIfMeetsConditions(Activity activity) {
        boolean isMeetsConditions = singleton.isDebug || singleton.shouldShowRateDialog();
        if (isMeetsConditions) {
            singleton.showRateDialog(activity);
        }
        return isMeetsConditions;
    }

    private static boolean isOverDate(long targetDate, int threshold) {
        return new Date().getTime() - targetDate >= threshold * 24L * 60 * 60 * 1000;
    }

    public AppRate setStoreType(StoreType storeType) {
        this.storeType = storeType;
        return this;
    }

    public AppRate setLaunchTimes(int launchTimes) {
        this.launchTimes = launchTimes;
        return this;
    }

    public AppRate setInstallDays(int installDays) {
        this.installDays = installDays;
        return this;
    }

    /** Days to wait after the last reminder. */
    public AppRate setRemindInterval(int remindInterval) {
        this.remindInterval = remindInterval;
        return this;
    }

    public AppRate setShowLaterButton(boolean isShowLaterButton) {
        this.showLaterButton = isShowLaterButton;
        return this;
    }

    public AppRate setShowNeverButton(boolean isShowNeverButton) {
        this.showNeverButton = isShowNeverButton;
        return this;
    }

    public AppRate setShowTitle(boolean isShowTitle) {
        this.showTitle = isShowTitle;
        return this;
    }

    public AppRate setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AppRate setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    /** An empty message leaves the message out. */
    public AppRate setMessage(String message) {
        this.message = message;
        return this;
    }

    /** An empty text leaves the rate button out. */
    public AppRate setTextRateNow(String textRateNow) {
        this.textRateNow = textRateNow;
        return this;
    }

    public AppRate setView(View view) {
        this.view = view;
        return this;
    }

    /**
     * Call on each launch: stores the install date on the first one and counts the launch.
     */
    public void monitor() {
        if (PreferenceHelper.getInstallDate(context) == 0) {
            PreferenceHelper.setInstallDate(context);
        }
        PreferenceHelper.setLaunchTimes(context, PreferenceHelper.getLaunchTimes(context) + 1);
    }

    private void showRateDialog(Activity activity) {
        if (!activity.isFinishing()) {
            DialogManager.create(activity, this).show();
        }
    }

    private boolean shouldShowRateDialog() {
        return PreferenceHelper.getIsAgreeShowDialog(context)
                && PreferenceHelper.getLaunchTimes(context) >= launchTimes
                && isOverDate(PreferenceHelper.getInstallDate(context), installDays)
                && isOverDate(PreferenceHelper.getRemindInterval(context), remindInterval);
    }
}
