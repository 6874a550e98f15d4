/*
 * Stand-in for hotchemi.android.rate.PreferenceHelper (com.github.hotchemi:android-rate, the
 * variant of 1.0.1 the app was built with). In 1.0.1 the class and setRemindInterval are
 * package-private; the app calls setRemindInterval(Context), so here it is public. The other
 * members are the ones AppRate needs for its conditions.
 */
package hotchemi.android.rate;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * The library's own counters, in their own preference file: install date, launch times, the
 * time the reminder interval was last restarted and whether the user still agrees to the dialog.
 */
public final class PreferenceHelper {

    private static final String PREF_FILE_NAME = "android_rate_pref_file";
    private static final String PREF_KEY_INSTALL_DATE = "android_rate_install_date";
    private static final String PREF_KEY_LAUNCH_TIMES = "android_rate_launch_times";
    private static final String PREF_KEY_REMIND_INTERVAL = "android_rate_remind_interval";
    private static final String PREF_KEY_IS_AGREE_SHOW_DIALOG = "android_rate_is_agree_show_dialog";

    private PreferenceHelper() {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Restarts the reminder interval from now.
     */
    public static void setRemindInterval(Context context) {
        getPreferences(context).edit().putLong(PREF_KEY_REMIND_INTERVAL, new Date().getTime()).commit();
    }

    static long getRemindInterval(Context context) {
        return getPreferences(context).getLong(PREF_KEY_REMIND_INTERVAL, 0);
    }

    static void setAgreeShowDialog(Context context, boolean isAgree) {
        getPreferences(context).edit().putBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, isAgree).commit();
    }

    static boolean getIsAgreeShowDialog(Context context) {
        return getPreferences(context).getBoolean(PREF_KEY_IS_AGREE_SHOW_DIALOG, true);
    }

    static void setInstallDate(Context context) {
        getPreferences(context).edit().putLong(PREF_KEY_INSTALL_DATE, new Date().getTime()).commit();
    }

    static long getInstallDate(Context context) {
        return getPreferences(context).getLong(PREF_KEY_INSTALL_DATE, 0);
    }

    static void setLaunchTimes(Context context, int launchTimes) {
        getPreferences(context).edit().putInt(PREF_KEY_LAUNCH_TIMES, launchTimes).commit();
    }

    static int getLaunchTimes(Context context) {
        return getPreferences(context).getInt(PREF_KEY_LAUNCH_TIMES, 0);
    }
}
