/*
 * Stand-in for hotchemi.android.rate.IntentHelper (com.github.hotchemi:android-rate, the variant
 * of 1.0.1 the app was built with). In 1.0.1 it is package-private; the app calls
 * createIntentForGooglePlay(Context), so here it is public.
 */
package hotchemi.android.rate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Builds the intent that opens the app's store page.
 */
public final class IntentHelper {

    private static final String GOOGLE_PLAY_PACKAGE = "com.android.vending";
    private static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";

    private IntentHelper() {
    }

    /**
     * The app's Google Play page; opened in the Play Store app when it is installed.
     */
    public static Intent createIntentForGooglePlay(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_URL + context.getPackageName()));
        if (isPackageInstalled(context, GOOGLE_PLAY_PACKAGE)) {
            intent.setPackage(GOOGLE_PLAY_PACKAGE);
        }
        return intent;
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
