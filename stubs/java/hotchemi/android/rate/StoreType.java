/*
 * Stand-in for hotchemi.android.rate.StoreType (com.github.hotchemi:android-rate, the variant of
 * 1.0.1 the app was built with). Only the member the app calls exists.
 */
package hotchemi.android.rate;

/**
 * The store whose page the rate button opens.
 */
public enum StoreType {
    GOOGLEPLAY
}
