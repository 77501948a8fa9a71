/*
 * Stateless static helpers. The preference pair goes through WebService, so values stored with
 * setPreference are what getDataFromPreference reads elsewhere. Every image path is built by
 * getImagePath, so writeBitmapToSD and UploadImage agree on the folder on external storage.
 */
package com.quabelia.protrain.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.server.WebService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * Small helpers shared by the screens: the cached JSON "files" (kept in the same preferences as
 * WebService), network and location checks, images on the SD card and a plain OK dialog.
 */
public class Util {

    public static final String LOADING_MESSAGE = "Loading...";
    private static final String IMAGE_FOLDER = "/HPPROTRAIN/Temp";

    public static String getPreference(Context context, String name) {
        return new WebService().getDataFromPreference(context, name);
    }

    /**
     * Arguments come value first, then name, the reverse of storeDataInPreference(name, value);
     * swapping them stores under the wrong key.
     */
    public static void setPreference(Context context, String value, String name) {
        new WebService().storeDataInPreference(context, name, value);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and false; a network that is only connecting also counts as
        // unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean locationServicesEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        // Each provider is checked in its own try, so a provider whose check throws counts as
        // disabled and the other can still make the result true.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        return gps_enabled || network_enabled;
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Where an image saved under this name lives (UploadImage reads it from here).
     */
    public static File getImagePath(String name) {
        // For name "abc.jpg" this is HPPROTRAIN/Temp/abc.jpg under the external storage root.
        return new File(Environment.getExternalStorageDirectory() + IMAGE_FOLDER, name);
    }

    public static void writeBitmapToSD(Bitmap bitmap, String name) {
        File file = getImagePath(name);
        // The folder is created first so the stream can open; the mkdirs result is ignored and an
        // open or write failure is only logged.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Saved as JPEG at quality 90 whatever the file name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.d("ddd", "writeBitmapToSD: " + e.getMessage());
        }
    }

    public static void hideSoftKeyboard2(Activity activity) {
        // The window mode covers later focus, the InputMethodManager call hides the keyboard shown
        // now; with no focused view only the mode changes.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isSameMonth(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        // Year and month are compared in the default time zone, so the same month in different
        // years gives false.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
    }

    /**
     * Encodes the spaces of a URL (for example a date-time in the query).
     */
    public static String replace(String url) {
        // Only spaces are encoded, e.g. "a b" becomes "a%20b"; other reserved characters pass
        // through unchanged.
        return url.replace(" ", "%20");
    }

    public static void ShowDialogOk(Activity activity, String msg) {
        final Dialog builder = new Dialog(activity);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.pop_ok_view);

        TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
        TextView textViewOk = (TextView) builder.findViewById(R.id.textViewOk);
        textViewMsg.setText("" + msg);
        textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        builder.show();

        textViewOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.cancel();
            }
        });
    }
}
