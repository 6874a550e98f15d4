package com.torvilor.support.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.content.ContextCompat;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvilor.support.R;
import com.torvilor.support.models.CountryModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens: network state, guest flag and session, analytics
 * (written to the log), toasts and alerts, the no-internet banner, dates, file info, countries
 * and input checks.
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    /** Support flags from the API are "1" (available) or "0". */
    public static final String SUPPORT_AVAILABLE = "1";

    /** Set while GetAllProductService downloads the product catalogue. */
    public static boolean syncInProgress = false;
    /** Set when the open / closed case lists are stale; the ticket fragments reload on resume. */
    public static boolean refreshOpenTickets = false;
    public static boolean refreshClosedTickets = false;
    /** Review popup requests checked by MyProductsFragment. */
    public static boolean reviewPromptPending = false;
    public static boolean reviewPromptRequested = false;
    /** Set when the user ended the chat. */
    public static boolean chatEndedByClient = false;

    /** Dates in the API and in the cache-time prefs. */
    private static final String[] API_DATE_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.key_shared_preferences), Context.MODE_PRIVATE);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isGuestUser(Context context) {
        return getPreferences(context).getBoolean(context.getString(R.string.is_guest_login), false);
    }

    public static void setGuestUser(Context context, boolean isGuest) {
        getPreferences(context).edit().putBoolean(context.getString(R.string.is_guest_login), isGuest).commit();
    }

    /**
     * Logout: drops every stored preference of the session. The callers clear the tables.
     */
    public static void clearSession(Context context) {
        getPreferences(context).edit().clear().commit();
    }

    // Analytics: no analytics SDK is bundled, so events and pages go to the log.
    public static void trackEvent(String event) {
        Log.i(TAG, "event: " + event);
    }

    public static void trackEvent(String event, HashMap<String, Object> values) {
        Log.i(TAG, "event: " + event + " " + values);
    }

    public static void trackScreen(String screen) {
        Log.i(TAG, "screen: " + screen);
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Fills the no-internet banner and fades it in. The callers make it visible.
     */
    public static void showNoInternetLabel(Context context, TextView label) {
        label.setText(context.getString(R.string.no_internet));
        label.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        label.setBackgroundColor(ContextCompat.getColor(context, R.color.error_color));
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(500);
        label.startAnimation(animation);
    }

    public static void setTextColorRes(Context context, TextView view, int colorRes) {
        view.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * Tints the compound drawables of a TextView; for any other view, its background.
     */
    public static void tintCompoundDrawables(Context context, View view, int colorRes) {
        int color = ContextCompat.getColor(context, colorRes);
        if (view instanceof TextView) {
            for (Drawable drawable : ((TextView) view).getCompoundDrawables()) {
                if (drawable != null) {
                    drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                }
            }
        } else if (view.getBackground() != null) {
            view.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Hides the password, and shows or hides it again on a tap at the end of the field (its end
     * drawable, or a square the height of the field).
     */
    public static void setupPasswordToggle(final EditText editText) {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                Drawable end = editText.getCompoundDrawables()[2];
                int toggleWidth = end != null ? end.getBounds().width() + editText.getPaddingRight() : editText.getHeight();
                if (event.getX() < editText.getWidth() - toggleWidth) {
                    return false;
                }
                if (editText.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    editText.setTransformationMethod(null);
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                editText.setSelection(editText.getText().length());
                return true;
            }
        });
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static Date parseApiDate(String date) {
        for (String format : API_DATE_FORMATS) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse(date);
            } catch (Exception e) {
                // try the next format
            }
        }
        return null;
    }

    /**
     * Formats an API date ("yyyy-MM-dd", with or without a time) with the given pattern. A date
     * that can't be read comes back as it was, and null as "".
     */
    public static String formatDate(String date, String outPattern) {
        if (date == null) {
            return "";
        }
        Date parsed = parseApiDate(date.trim());
        if (parsed == null) {
            return date;
        }
        return new SimpleDateFormat(outPattern, Locale.getDefault()).format(parsed);
    }

    public static String formatDate(String date, String inPattern, String outPattern) {
        if (date == null) {
            return "";
        }
        try {
            Date parsed = new SimpleDateFormat(inPattern, Locale.US).parse(date.trim());
            return new SimpleDateFormat(outPattern, Locale.getDefault()).format(parsed);
        } catch (Exception e) {
            return date;
        }
    }

    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * True when the time stored as "yyyy-MM-dd HH:mm:ss" is at least the given number of minutes
     * ago. A time that can't be read throws, and the callers treat that as not elapsed.
     */
    public static boolean isTimeElapsed(String time, int minutes) throws java.text.ParseException {
        Date stored = new SimpleDateFormat(TIME_FORMAT).parse(time);
        Calendar expiry = Calendar.getInstance();
        expiry.setTime(stored);
        expiry.add(Calendar.MINUTE, minutes);
        return !Calendar.getInstance().before(expiry);
    }

    public static boolean isValidEmail(String email) {
        return email != null && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidNumber(String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        try {
            Long.parseLong(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    public static String safeString(String value) {
        return value == null ? "" : value;
    }

    /**
     * Trims the value; null stays null unless emptyForNull is set.
     */
    public static String sanitize(String value, boolean emptyForNull) {
        if (value == null) {
            return emptyForNull ? "" : null;
        }
        return value.trim();
    }

    /**
     * Password rules, each of which must match: 8 to 32 characters, an upper-case letter, a
     * lower-case letter, a digit and no white space.
     */
    public static Pattern[] getPasswordPatterns() {
        return new Pattern[]{
                Pattern.compile("^.{8,32}$"),
                Pattern.compile("^.*[A-Z].*$"),
                Pattern.compile("^.*[a-z].*$"),
                Pattern.compile("^.*[0-9].*$"),
                Pattern.compile("^\\S*$")
        };
    }

    /**
     * Makes an image URL loadable: spaces become %20 (the same as done inline elsewhere).
     */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        return url.trim().replaceAll(" ", "%20");
    }

    /**
     * The picked file's size in bytes (as a decimal string) when size is true, else its
     * display name.
     */
    public static String getFileInfo(ContentResolver resolver, Uri uri, boolean size) {
        String result = null;
        Cursor cursor = resolver.query(uri, null, null, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                if (size) {
                    result = String.valueOf(cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
                } else {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (result == null && !size) {
            result = uri.getLastPathSegment();
        }
        return result;
    }

    /**
     * Country name to ISO code when toCode is true (display or English names, any case), ISO
     * code to display name otherwise. Null when nothing matches.
     */
    public static String convertCountry(String value, boolean toCode) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        for (String iso : Locale.getISOCountries()) {
            Locale locale = new Locale("", iso);
            if (toCode) {
                if (text.equalsIgnoreCase(locale.getDisplayCountry())
                        || text.equalsIgnoreCase(locale.getDisplayCountry(Locale.ENGLISH))) {
                    return iso;
                }
            } else if (text.equalsIgnoreCase(iso)) {
                return locale.getDisplayCountry();
            }
        }
        return null;
    }

    /**
     * Display names of all countries, sorted. Without withTiles, the United States and Canada
     * are left out, as CountrySelection shows them as tiles above the list.
     */
    public static ArrayList<String> getCountryList(Activity activity, boolean withTiles) {
        ArrayList<String> names = new ArrayList<>();
        String unitedStates = activity.getString(R.string.united_states);
        String canada = activity.getString(R.string.canada);
        for (String iso : Locale.getISOCountries()) {
            String name = new Locale("", iso).getDisplayCountry();
            if (!withTiles && (name.equalsIgnoreCase(unitedStates) || name.equalsIgnoreCase(canada))) {
                continue;
            }
            names.add(name);
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /**
     * Every country as (English name, display name), sorted by display name.
     */
    public static ArrayList<CountryModel> getCountryModels(Activity activity) {
        ArrayList<CountryModel> models = new ArrayList<>();
        for (String iso : Locale.getISOCountries()) {
            Locale locale = new Locale("", iso);
            models.add(new CountryModel(locale.getDisplayCountry(Locale.ENGLISH), locale.getDisplayCountry()));
        }
        Collections.sort(models, new Comparator<CountryModel>() {
            @Override
            public int compare(CountryModel first, CountryModel second) {
                return first.getDisplayCountry().compareToIgnoreCase(second.getDisplayCountry());
            }
        });
        return models;
    }
}
