/*
 * Stand-in for hotchemi.android.rate.OnClickButtonListener (com.github.hotchemi:android-rate, the
 * variant of 1.0.1 the app was built with), the callback the app's screens implement.
 */
package hotchemi.android.rate;

/**
 * Told which button of the rate dialog was pressed.
 */
public interface OnClickButtonListener {

    void onClickButton(int which);
}
