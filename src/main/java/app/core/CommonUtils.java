/*
 * Static helpers and process-wide state shared across the app's screens. It holds a lazily built
 * Volley request queue and a pictures directory that is null until init runs. It also holds a
 * device id that is generated once and then kept in PreferenceStore. The remaining helpers cover
 * month labels, the soft keyboard, network checks, phone-number checks and a blocking alert
 * dialog. The public static fields are plain mutable globals with no locking, so every reader sees
 * whatever the last writer stored.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.prirenia.kgl_2020.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public abstract class CommonUtils {

    public static String connectionErrorMessage = "Cannot connect to the server - please check your Internet connection.";
    public static String accentColor = "#ac273e";
    public static String lastResponse = "";
    public static String lastRequest = "";
    public static String lastMessage = "";
    public static String THEME_COLOR = "#135841";
    /**
     * Null until init has run; each later call to init sets it again from the Activity passed in.
     */
    public static File imageDirectory;

    /**
     * These raw lists accept elements of any type and keep them for the life of the process, since
     * no method here clears them.
     */
    public static ArrayList pendingItems = new ArrayList<>();
    public static ArrayList selectedItems = new ArrayList<>();
    public static ArrayList cachedItems = new ArrayList<>();
    public static ArrayList historyItems = new ArrayList<>();

    public static boolean networkChecked = false;
    public static boolean dialogShowing = false;

    private static RequestQueue requestQueue;

    /** The app's one request queue, so its dispatcher threads are started once, not per request. */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The application context is used so the queue, which outlives any one screen, does
            // not keep an Activity alive.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static void init(Activity activity) {
        // App-specific external storage can be unavailable, and then this returns null and a
        // folder under the internal files directory is used instead.
        imageDirectory = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (imageDirectory == null) {
            imageDirectory = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // Creates the folder if it is missing; the boolean result is ignored, so the method
        // carries on whether or not the folder could be made.
        imageDirectory.mkdirs();
    }

    /**
     * Maps a 1-based month to its three-letter label, so 1 gives "JAN" and 12 gives "DEC"; 0, 13
     * or any other value gives an empty string.
     */
    public static String getMonthAbbreviation(int monthNumber) {

        switch (monthNumber) {
            case 1:
                return "JAN";
            case 2:
                return "FEB";
            case 3:
                return "MAR";
            case 4:
                return "APR";
            case 5:
                return "MAY";
            case 6:
                return "JUN";
            case 7:
                return "JUL";
            case 8:
                return "AUG";
            case 9:
                return "SEP";
            case 10:
                return "OCT";
            case 11:
                return "NOV";
            case 12:
                return "DEC";
            default:
                return "";
        }

    }

    public static String getOrCreateDeviceId(Activity activity) {

        PreferenceStore store = new PreferenceStore(activity);

        try {
            // trim().matches("") is true only for an empty or all-whitespace id, so an id is
            // generated on the first call and reused on every later call.
            if (store.getDeviceId().trim().matches("")) {
                // The pattern gives the date and time to the second, then the milliseconds
                // zero-padded to seven digits (789 ms becomes 0000789); the epoch milliseconds are
                // appended after an underscore.
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSSSSSS", Locale.getDefault());
                store.setDeviceId(df.format(new Date()) + "_" + System.currentTimeMillis());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Read back from the store, so if an exception stopped the save above the result can be
        // empty.
        return store.getDeviceId();

    }

    public static void hideKeyboard(Activity activity) {

        View view = activity.getCurrentFocus();
        // Hiding needs a window token from a focused view; with nothing focused there is no token
        // and the call is skipped.
        if (view == null) {
            return;
        }

        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    public static void toggleKeyboard(Activity activity) {

        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles rather than shows, so if the keyboard is already up this call hides it; any
            // failure is printed and ignored.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logDebug(String tag, String message) {
        // Logging is disabled.
    }

    public static boolean isNetworkConnected(Activity activity) {

        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        return networkInfo != null && networkInfo.isConnected();

    }

    /**
     * Same check as isNetworkConnected, but it takes any Context, so it can be used outside an
     * Activity.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();

    }

    public static boolean isValidPhoneNumber(String phoneNo) {
        // Example: "9876543210" passes, "5876543210" fails on the first digit, "98765" fails on
        // length, and an all-letter input fails at once; a null input throws.
        if (!Pattern.matches("[a-zA-Z]+", phoneNo)) {
            return phoneNo.matches("[6-9][0-9]{9}");
        } else {
            return false;
        }
    }

    /**
     * The dialog is not cancelable, so Ok is its only exit; with shouldFinish true the Ok button
     * also finishes the activity.
     */
    public static void showAlertDialog(final Activity activity, String message, final boolean shouldFinish) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            TextView textView = new TextView(activity);
            textView.setText("Alert");
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(activity.getResources().getColor(R.color.textColor));
            textView.setTextSize(14);
            textView.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
            textView.setPadding(0, 30, 0, 30);
            builder.setCustomTitle(textView);
            // "" + message turns a null message into the text "null".
            builder.setMessage("" + message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();

                    if (shouldFinish) {
                        activity.finish();
                    }
                }
            });

            Dialog alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is printed, and no dialog appears.
            e.printStackTrace();
        }
    }


}
