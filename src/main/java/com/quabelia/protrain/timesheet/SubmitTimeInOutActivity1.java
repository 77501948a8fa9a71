/*
 * Shows the current week's time-sheet days in a list, built from a JSON time sheet kept in
 * preferences, and gathers the device position and street address for time-in and time-out. Each
 * onResume starts TimeSheetAsynch, which reads the stored JSON off the UI thread and hands it to
 * paserResult. paserResult fills the shared time_sheet_7days field, and onPostExecute turns it
 * into a SubmitTimeInOutAdapter. paserResult also writes per-user, per-week copies back to
 * preferences and updates the "week_number" and "log_id" entries; with no network it rebuilds the
 * week's dates from the device calendar. getLocation, also run on resume, reads a last-known fix
 * into the static currentLocationDtls, reverse-geocoding through getAddress when a network is
 * available.
 */
package com.quabelia.protrain.timesheet;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.newchanges.News;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the LocationListener in getLocation, and onStop unregisters it.
 */
public class SubmitTimeInOutActivity1 extends AppCompatActivity implements LocationListener {

    private ListView listView;
    private TextView tvTotalModulesCompleted;
    int width, height;
    /**
     * Preference key prefix for the stored time-sheet JSON; TimeSheetAsynch appends
     * Login_Activity.login_user_id to it.
     */
    public static final String FILE_NAME = "time_sheet";
    /**
     * Key prefix for the offline copy of a week whose number differs from the stored one;
     * paserResult appends Login_Activity.user and the current week of year.
     */
    public static final String FILE_NAME_INOUT = "time_sheetOflline__INOUT";
    /**
     * Key prefix for the copy of the current week, built like FILE_NAME_INOUT from
     * Login_Activity.user and the week of year; the online and offline branches of paserResult
     * both write it.
     */
    public static final String FILE_NAME_INOUT_CurrentWeek = "time_sheetOflline__INOUT__CurrentWeek";
    /**
     * Written by paserResult on the AsyncTask's background thread and read in onPostExecute, which
     * runs only after doInBackground returns; it stays null until a parse gets far enough to
     * assign it.
     */
    Time_sheet_7days time_sheet_7days = null;
    SubmitTimeInOutAdapter adapter;
    /**
     * Static so other screens can reach it; the back button and the back key set it to null before
     * this activity closes.
     */
    public static SlidingMenu menu;
    /**
     * Shared, static position and address snapshot; getLocation or getAddress replaces it on every
     * resume.
     */
    public static CurrentLocationDtls currentLocationDtls;
    News newsAlert;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters
    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute
    /**
     * Both coordinates stay 0.0 until a last-known location is read, so "0.0" may end up in
     * currentLocationDtls.
     */
    double latitude; // latitude
    double longitude; // longitude
    // Declaring a Location Manager
    protected LocationManager locationManager;
    // flag for GPS status
    boolean isGPSEnabled = false;
    // flag for network status
    boolean isNetworkEnabled = false;
    // flag for GPS status
    boolean canGetLocation = false;
    /**
     * Kept across calls to getLocation; getLatitude and getLongitude refresh the coordinates from
     * it when it is not null.
     */
    Location location; // location

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_time_inout_activity);

        // The prompt does not block setup; the screen is built whether or not the user goes on to
        // the settings screen.
        if (!Util.locationServicesEnabled(this)) {
            confirmDialog();
        }

        width = getResources().getDisplayMetrics().widthPixels;
        // The menu slides in from the right over the full screen; setMenu must run before the
        // fragment transaction below, because that transaction targets R.id.menu_frame inside the
        // menu layout.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);

        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);

        View view =getSupportActionBar().getCustomView();
        // The cast assumes the support action bar puts the custom view inside a Toolbar; zero
        // padding and insets let the custom buttons reach both edges.
        Toolbar parent =(Toolbar) view.getParent();
        parent.setPadding(0,0,0,0);//for tab otherwise give space in tab
        parent.setContentInsetsAbsolute(0,0);

        TextView tvABTitle = (TextView) view.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        btnBack.setVisibility(View.VISIBLE);
        Button btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same effect as the back key in onKeyDown: the flag is set and the static menu is
                // cleared before finishing.
                Constant.select_flag = 111;
                menu = null;
                finish();
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while opening the menu or clearing the search field is swallowed,
                // so the tap simply has no further effect.
                try {
                    menu.showMenu();
                    MenuFragment.etSearch.setText("");
                } catch (Exception e) {
                }
            }
        });

        tvABTitle.setTextColor(getResources().getColor(R.color.black));
        tvABTitle.setText("" + getResources().getString(R.string.time_sheet));
        // Puts the MenuFragment into the frame of the sliding menu; commit is asynchronous, so the
        // fragment's views exist only after the transaction runs.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        MenuFragment grid = new MenuFragment();
        ft.replace(R.id.menu_frame, grid);
        ft.commit();

        tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        iniViews();

    }

    private void iniViews() {
        listView = (ListView) findViewById(R.id.listView);
        tvTotalModulesCompleted = (TextView) findViewById(R.id.tvTotalModulesCompleted);
        tvTotalModulesCompleted.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads the time sheet and re-reads the location. The task reports back on
        // the UI thread, while getLocation runs right away on the UI thread.
        new TimeSheetAsynch().execute();
        getLocation();
        Log.d("aaa", "currentLocationDtls getLocation");


    }

    /**
     * Back clears the menu; every key then gets its default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Constant.select_flag = 111;
            menu = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the stored time sheet in the background behind a modal progress dialog, then fills the
     * list or shows a hint.
     */
    private class TimeSheetAsynch extends AsyncTask<Void, Void, Void> {
        ProgressDialog Asycdialog = null;
        WebService webService = null;
        JSONObject responseJson;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A task instance runs only once, so the dialog is always created here; the null check
            // only guards a reused field.
            if (Asycdialog == null) {
                Asycdialog = new ProgressDialog(SubmitTimeInOutActivity1.this);
            }
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            // Not cancelable, so the user cannot interact until onPostExecute dismisses it.
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }


        @Override
        protected Void doInBackground(Void... params) {
            String respStr;
            try {
                if (webService == null) {
                    webService = new WebService();
                }

                // The "" + prefix turns whatever the preference call returns into a String before
                // parsing.
                respStr = "" + webService.getDataFromPreference(SubmitTimeInOutActivity1.this, FILE_NAME + Login_Activity.login_user_id);

                JSONObject jsonObject = new JSONObject(respStr);
                // Runs paserResult off the UI thread; it writes the preferences and
                // time_sheet_7days but touches no views.
                paserResult(jsonObject);

            } catch (Exception e) {
            }
            // Parse and read failures are swallowed, so time_sheet_7days keeps its earlier value,
            // and onPostExecute then decides between the list and the toast.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d("qqq", "time_sheet_7days.week_number000");
            // The list is shown only when at least one day was parsed; a null or empty week falls
            // through to the toast.
            if (time_sheet_7days != null && time_sheet_7days.dates.size() > 0) {
                 adapter = new SubmitTimeInOutAdapter(SubmitTimeInOutActivity1.this, time_sheet_7days.dates, time_sheet_7days.week_number);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // Header text is the week label, a space, week_number, a comma and current_date;
                // for a week_number of "12" it reads label + " 12, " + current_date.
                tvTotalModulesCompleted.setText(getResources().getString(R.string.week) + " " + time_sheet_7days.week_number + ", " + time_sheet_7days.current_date);
                Log.d("qqq", "time_sheet_7days.week_number111: " + time_sheet_7days.week_number);
            } else {
                Toast toast = Toast.makeText(SubmitTimeInOutActivity1.this, "" + getResources().getString(R.string.to_view_or_edit), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            // Dismissed on both paths, so the modal dialog never stays up after the task ends.
            Asycdialog.dismiss();
        }
    }

    /**
     * Fills time_sheet_7days from the given JSON, which must hold a "time_sheet_7days" object with
     * "week_number", "current_date" and a "week_date" array. Online, the data is copied as is;
     * offline, the week's dates and today's status are rebuilt from the device calendar. Any
     * failure is caught and printed.
     */
    public void paserResult(JSONObject jsonObject){
        try {
            WebService webService = new WebService();

            // The branch depends on the network at call time, not on where the JSON came from;
            // both branches read the same stored JSON.
            if (Util.isNetworkAvailable(SubmitTimeInOutActivity1.this)) {
                JSONObject time_sheet_7days_respObj = jsonObject.getJSONObject("time_sheet_7days");
                time_sheet_7days = new Time_sheet_7days();

                time_sheet_7days.week_number = time_sheet_7days_respObj.getString("week_number");
                time_sheet_7days.current_date = time_sheet_7days_respObj.getString("current_date");


                // A non-numeric week_number throws here; the outer catch then leaves
                // time_sheet_7days as a new, empty week, so the toast appears.
                int savedWeekNumber = Integer.parseInt("" + time_sheet_7days.week_number);
                Calendar calendar = Calendar.getInstance();
                // WEEK_OF_YEAR follows the default locale's first day of week and minimal days, so
                // it must agree with how the stored week was numbered.
                int currentWeekNumber = calendar.get(Calendar.WEEK_OF_YEAR);

                if (savedWeekNumber == currentWeekNumber) {
                    String respnse = "" + jsonObject.toString();

                    // This key uses Login_Activity.user, while the source key uses login_user_id;
                    // the offline branch reads it back with the same user field and week number.
                    webService.storeDataInPreference(SubmitTimeInOutActivity1.this, FILE_NAME_INOUT_CurrentWeek + Login_Activity.user + currentWeekNumber, "" + respnse);
                }

                // Records the week number last seen so other code can read it under the plain key
                // "week_number".
                webService.storeDataInPreference(SubmitTimeInOutActivity1.this, "week_number", "" + time_sheet_7days.week_number);


                JSONArray data_day = time_sheet_7days_respObj.getJSONArray("week_date");
                // The Time_sheet_7days was just created, so clearing only guards against entries
                // its constructor may add.
                time_sheet_7days.dates.clear();
                for (int i = 0; i < (data_day.length()); i++) {
                    JSONObject singleUserObj = data_day.getJSONObject(i);

                    Week_date week_date = new Week_date();

                    week_date.date = singleUserObj.getString("date");
                    week_date.leave_data_available = singleUserObj.getString("leave_data_available");
                    week_date.status = singleUserObj.getInt("status");
                    week_date.data_recorded = singleUserObj.getInt("data_recorded");
                    week_date.date_name = singleUserObj.getString("date_name");
                    week_date.in_address = singleUserObj.getString("in_address");
                    week_date.out_address = singleUserObj.getString("out_address");
                    week_date.in_time = singleUserObj.getString("in_time");
                    week_date.out_time = singleUserObj.getString("out_time");
                    week_date.login_id = singleUserObj.getString("login_id");

                    time_sheet_7days.dates.add(week_date);

                    // Only an entry with status 1 updates "log_id"; if several have status 1, the
                    // last one wins, and with none the old value stays.
                    if (week_date.status == 1) {
                        webService.storeDataInPreference(SubmitTimeInOutActivity1.this, "log_id", "" + week_date.login_id);
                        Log.d("qqq", "" + webService.getDataFromPreference(SubmitTimeInOutActivity1.this, "log_id"));

                    }
                }


            } else {

                // Offline path: the inner catch prints any failure, which can leave
                // time_sheet_7days holding only the days added before the error.
                try {

                    List<String> day = new ArrayList<>();

                    Date[] days_of_Week = null;
                    // DAY_OF_WEEK is 1 for Sunday.
                    int current_day_week_number = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

                    // Setting DAY_OF_WEEK to Monday stays within the calendar week of the base
                    // date. Where weeks start on Sunday, a Sunday base would give the following
                    // Monday, so the base is moved back to Saturday to get the Monday before it.
                    if (current_day_week_number == 1) {

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(calendar.getTime());

                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                        Date newDate = calendar.getTime();

                        // Yields Monday through Sunday of the week that contains the shifted base
                        // date.
                        days_of_Week = getDaysOfWeek(newDate, Calendar.getInstance().getFirstDayOfWeek());
                        day.clear();
                        for (Date d : days_of_Week) {
                            TimeZone tz = TimeZone.getDefault();
                            // Dates are formatted as yyyy-MM-dd in the default zone, the same
                            // format used for current_date below, so the equality checks compare
                            // like with like.
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            df.setTimeZone(tz);
                            day.add("" + df.format(d));
                            Log.d("ppp", "\nday: " + df.format(d));
                        }
                        Log.d("ppp", "\nday: " + "newDate: " + newDate);

                    } else {

                        // On Monday to Saturday, today is the base date, so the Monday of its week
                        // comes first in the array.
                        Date currentDate = new Date();
                        days_of_Week = getDaysOfWeek(currentDate, Calendar.getInstance().getFirstDayOfWeek());
                        day.clear();
                        for (Date d : days_of_Week) {
                            TimeZone tz = TimeZone.getDefault();
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            df.setTimeZone(tz);
                            day.add("" + df.format(d));
                            Log.d("ddd", "\nday: " + df.format(d));
                        }
                    }
                    for (int i = 0; i < day.size(); i++) {
                        Log.d("fff", "\nday ppppp: " + day.get(i));
                    }

                    // Throws if the stored JSON lacks the object; the inner catch then leaves
                    // time_sheet_7days as it was.
                    JSONObject time_sheet_7days_respObj = jsonObject.getJSONObject("time_sheet_7days");
                    time_sheet_7days = new Time_sheet_7days();

                    Calendar c = Calendar.getInstance();
                    // Compared with the stored week number to choose between the different-week
                    // branch and the current-week branch.
                    int weekOfYear = c.get(Calendar.WEEK_OF_YEAR);
                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");


                    Log.d("qqq", "week_number: " + weekOfYear + ", " + time_sheet_7days_respObj.getString("week_number"));
                    // Both sides go through int and back to String, so a stored "07" matches week
                    // 7; a non-numeric value throws into the inner catch.
                    if (!("" + Integer.parseInt(time_sheet_7days_respObj.getString("week_number"))).equals("" + weekOfYear)) {

                        Log.d("eee", "First");

                        // Returns "" when no offline copy exists for this user and week, which
                        // selects the fresh-week path below.
                        String respStr = "" + webService.getDataFromPreference2(SubmitTimeInOutActivity1.this, FILE_NAME_INOUT + Login_Activity.user + weekOfYear, "");

                        // No copy yet: the stored week becomes a template for this week, keeping
                        // each entry's date_name and resetting its dates, status and in/out
                        // fields.
                        if (respStr.equals("")) {
                            Log.d("eee", "Second respStr");

                            time_sheet_7days.week_number = "" + weekOfYear;
                            time_sheet_7days.current_date = "" + sdfDate.format(new Date());

                            // These puts change the caller's jsonObject in place, and that changed
                            // object is what gets saved below.
                            time_sheet_7days_respObj.put("week_number", "" + time_sheet_7days.week_number);


                            webService.storeDataInPreference(SubmitTimeInOutActivity1.this, "week_number", "" + time_sheet_7days.week_number);

                            time_sheet_7days_respObj.put("current_date", "" + time_sheet_7days.current_date);
                            JSONArray data_day = time_sheet_7days_respObj.getJSONArray("week_date");
                            time_sheet_7days.dates.clear();
                            // Entries map to day by position, so the array may hold at most seven
                            // entries; an eighth would throw and end the rebuild in the inner
                            // catch.
                            for (int i = 0; i < (data_day.length()); i++) {
                                JSONObject singleUserObj = data_day.getJSONObject(i);

                                Week_date week_date = new Week_date();
                                Log.d("qqq", "\ndate: " + day.get(i));
                                week_date.date = day.get(i);
                                singleUserObj.put("date", "" + week_date.date);


                                // Leave data is cleared in the JSON only;
                                // week_date.leave_data_available is not assigned on this path.
                                singleUserObj.put("leave_data_available", "");


                                Log.d("eee", "Second2 current_date: " + time_sheet_7days.current_date + " " + day.get(i));
                                // Only the entry whose date equals today's date gets status 1. All
                                // other days get status 0. The days and today are both formatted
                                // in the default zone.
                                if (time_sheet_7days.current_date.equals("" + day.get(i))) {
                                    singleUserObj.put("status", 1);
                                    week_date.status = 1;
                                    Log.d("ddd", "Current date1: " + day.get(i));
                                } else {
                                    singleUserObj.put("status", 0);
                                    week_date.status = 0;
                                }
                                // Days of a freshly started week begin with nothing recorded.
                                singleUserObj.put("data_recorded", 0);
                                week_date.data_recorded = 0;
                                // Day names are kept from the template, so entry order must match
                                // Monday through Sunday in day.
                                week_date.date_name = singleUserObj.getString("date_name");

                                // In/out fields are cleared in the saved JSON only; the matching
                                // week_date fields and login_id are not assigned here, and
                                // "log_id" is not updated on this path.
                                singleUserObj.put("in_address", "");
                                singleUserObj.put("out_address", "");
                                singleUserObj.put("in_time", "");
                                singleUserObj.put("out_time", "");


                                time_sheet_7days.dates.add(week_date);
                            }

                            // Saving the reset template means the next offline load for this week
                            // takes the cached path below.
                            String respnse = "" + jsonObject.toString();
                            webService.storeDataInPreference(SubmitTimeInOutActivity1.this, FILE_NAME_INOUT + Login_Activity.user + weekOfYear, "" + respnse);
                        } else {
                            Log.d("eee", "Third");
                            // A stored copy exists for this user and week: dates are re-applied by
                            // position and today's status is recomputed, while the other fields
                            // keep their saved values.
                            JSONObject json = new JSONObject(respStr);
                            Log.d("fff", "data_recorded0000: " + json);

                            time_sheet_7days_respObj = json.getJSONObject("time_sheet_7days");
                            time_sheet_7days = new Time_sheet_7days();

                            // The displayed week number comes from the cached copy, while the
                            // "week_number" preference below is set to the current week of year.
                            time_sheet_7days.week_number = time_sheet_7days_respObj.getString("week_number");
                            time_sheet_7days.current_date = "" + sdfDate.format(new Date());


                            int saved_week_number = weekOfYear;
                            webService.storeDataInPreference(SubmitTimeInOutActivity1.this, "week_number", "" + saved_week_number);


                            JSONArray data_day = time_sheet_7days_respObj.getJSONArray("week_date");
                            time_sheet_7days.dates.clear();
                            for (int i = 0; i < (data_day.length()); i++) {
                                JSONObject singleUserObj = data_day.getJSONObject(i);

                                Week_date week_date = new Week_date();
                                // Overwrites the cached date with the computed one for the same
                                // position, in both the model and the JSON that is saved again
                                // below.
                                week_date.date = "" + day.get(i);
                                singleUserObj.put("date", "" + week_date.date);

                                week_date.leave_data_available = singleUserObj.getString("leave_data_available");
                                week_date.status = singleUserObj.getInt("status");
                                week_date.data_recorded = singleUserObj.getInt("data_recorded");
                                week_date.date_name = singleUserObj.getString("date_name");
                                week_date.in_address = singleUserObj.getString("in_address");
                                week_date.out_address = singleUserObj.getString("out_address");
                                week_date.in_time = singleUserObj.getString("in_time");
                                week_date.out_time = singleUserObj.getString("out_time");
                                week_date.login_id = singleUserObj.getString("login_id");

                                // Status is recomputed on each load, so yesterday's status 1
                                // becomes 0 once the date changes.
                                if (time_sheet_7days.current_date.equals("" + day.get(i))) {

                                    singleUserObj.put("status", 1);
                                    week_date.status = 1;

                                } else {
                                    singleUserObj.put("status", 0);
                                    week_date.status = 0;
                                }

                                time_sheet_7days.dates.add(week_date);

                                // Like the online path, the entry for today sets "log_id" from its
                                // saved login_id.
                                if (week_date.status == 1) {
                                    webService.storeDataInPreference(SubmitTimeInOutActivity1.this, "log_id", "" + week_date.login_id);
                                    Log.d("qqq", "" + webService.getDataFromPreference(SubmitTimeInOutActivity1.this, "log_id"));
                                }
                            }

                            // Writes the cached copy back with the refreshed dates and statuses.
                            webService.storeDataInPreference(SubmitTimeInOutActivity1.this, FILE_NAME_INOUT + Login_Activity.user + weekOfYear, "" + json.toString());
                        }
                    } else {
                        Log.d("eee", "Fourth");

                        // 0 means the week is read from the passed JSON, 1 means it is read from
                        // the current-week copy; the value picks which object is saved at the end.
                        int status_inout = 0;
                        // Returns "" when no current-week copy exists for this user and week.
                        String stored_week = "" + webService.getDataFromPreference2(SubmitTimeInOutActivity1.this, FILE_NAME_INOUT_CurrentWeek + Login_Activity.user + weekOfYear, "");

                        JSONObject jObj, tim_Obj;
                        if (stored_week.equals("")) {
                            status_inout = 0;
                            tim_Obj = jsonObject.getJSONObject("time_sheet_7days");
                            jObj = null;
                        } else {
                            // A current-week copy exists, so it takes precedence over the passed
                            // JSON for the entries.
                            jObj = new JSONObject(stored_week);
                            tim_Obj = jObj.getJSONObject("time_sheet_7days");
                            status_inout = 1;

                        }
                        time_sheet_7days = new Time_sheet_7days();

                        // The display uses the device's week of year and today's date rather than
                        // the stored values.
                        time_sheet_7days.week_number = "" + weekOfYear;
                        time_sheet_7days.current_date = "" + sdfDate.format(new Date());


                        // These puts go into the passed JSON's object; when status_inout is 0 that
                        // object is the one saved, so the saved copy carries the new week number
                        // and date.
                        time_sheet_7days_respObj.put("week_number", "" + time_sheet_7days.week_number);
                        time_sheet_7days_respObj.put("current_date", "" + time_sheet_7days.current_date);


                        int saved_week_number = weekOfYear;
                        webService.storeDataInPreference(SubmitTimeInOutActivity1.this, "week_number", "" + saved_week_number);


                        // Entries come from whichever source was chosen above: the saved
                        // current-week copy, or the passed JSON.
                        JSONArray data_day = tim_Obj.getJSONArray("week_date");
                        time_sheet_7days.dates.clear();
                        for (int i = 0; i < (data_day.length()); i++) {

                            JSONObject singleUserObj = data_day.getJSONObject(i);

                            Week_date week_date = new Week_date();
                            // Here the date is taken from the stored entry, while status below is
                            // decided by comparing today with day at the same position.
                            week_date.date = singleUserObj.getString("date");
                            week_date.leave_data_available = singleUserObj.getString("leave_data_available");
                            week_date.status = singleUserObj.getInt("status");
                            week_date.data_recorded = singleUserObj.getInt("data_recorded");
                            week_date.date_name = singleUserObj.getString("date_name");
                            week_date.in_address = singleUserObj.getString("in_address");
                            week_date.out_address = singleUserObj.getString("out_address");
                            week_date.in_time = singleUserObj.getString("in_time");
                            week_date.out_time = singleUserObj.getString("out_time");
                            week_date.login_id = singleUserObj.getString("login_id");


                            // For example, on a Wednesday day[2] equals current_date, so only the
                            // third entry gets status 1.
                            if (time_sheet_7days.current_date.equals("" + day.get(i))) {
                                singleUserObj.put("status", 1);
                                week_date.status = 1;
                                Log.d("eee", "Current date1: " + day.get(i));
                            } else {
                                singleUserObj.put("status", 0);
                                week_date.status = 0;
                            }

                            time_sheet_7days.dates.add(week_date);

                            if (week_date.status == 1) {
                                webService.storeDataInPreference(SubmitTimeInOutActivity1.this, "log_id", "" + week_date.login_id);
                                Log.d("qqq", "" + webService.getDataFromPreference(SubmitTimeInOutActivity1.this, "log_id"));
                            }
                        }
                        // Saves back whichever JSON the entries were read from, including the
                        // recomputed statuses.
                        if (status_inout == 0) {
                            webService.storeDataInPreference(SubmitTimeInOutActivity1.this, FILE_NAME_INOUT_CurrentWeek + Login_Activity.user + weekOfYear, "" + jsonObject.toString());
                        } else if (status_inout == 1) {

                            webService.storeDataInPreference(SubmitTimeInOutActivity1.this, FILE_NAME_INOUT_CurrentWeek + Login_Activity.user + weekOfYear, "" + jObj.toString());
                        }
                    }
                } catch (Exception e) {
                    // Printed only; the method returns normally, and onPostExecute decides from
                    // what time_sheet_7days holds.
                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            // Catches failures from the online branch, such as missing keys or a non-numeric
            // week_number.
            e.printStackTrace();
        }

    }


    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Reads a last-known fix, network first and then GPS, while registering for updates, then
     * fills currentLocationDtls: geocoded when a network is available, coordinates only when not.
     * Returns the location field, which may be null.
     */
    public Location getLocation() {
        try {
            // Re-read on every call, so onStop always unregisters from the manager used last.
            locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With neither provider on, no updates are requested; the coordinates keep their
            // previous values and canGetLocation is left unchanged.
            if (!isGPSEnabled && !isNetworkEnabled) {
                Log.d("aaa", "no network provider is enabled");
            } else {
                // Set once either provider is enabled, even if no fix is found afterwards.
                this.canGetLocation = true;
                // First get location from Network Provider
                if (isNetworkEnabled) {
                    // Updates arrive no more than once a minute and only after moving 10 metres,
                    // and they go to onLocationChanged.
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Log.d("aaa", "Network Enabled");
                    if (locationManager != null) {
                        // The last-known value can be null, for example when the provider has no
                        // fix yet; then the coordinates stay as they were.
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            Log.d("aaa", "\nlatitude: " + latitude + " longitude: " + longitude);

                        }
                    }
                }
                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled) {
                    // GPS is tried only when no location is held, and a location kept from an
                    // earlier call counts too.
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("aaa", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                Log.d("aaa", "\nlatitude: " + latitude + " longitude: " + longitude);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures such as a missing location permission land here; the address step below
            // runs anyway.
            e.printStackTrace();
        }
        // Reverse geocoding needs a network connection; without one, only the coordinates are
        // stored and the address parts are left empty.
        if (Util.isNetworkAvailable(SubmitTimeInOutActivity1.this)){
            getAddress();
        }
        else {

            // Coordinates are stored as strings, so with no fix they read "0.0".
            currentLocationDtls = new CurrentLocationDtls();
            currentLocationDtls.house_no = "";
            currentLocationDtls.street_name = "";
            currentLocationDtls.city ="";
            currentLocationDtls.country = "";
            currentLocationDtls.postal = "";
            currentLocationDtls.latitdue = ""+latitude;
            currentLocationDtls.longitude = ""+longitude;
        }
        // Returns the field, which may hold a location from an earlier call or null.
        return location;
    }

    /**
     * Function to get latitude
     */
    public double getLatitude() {
        // Falls back to the last stored value, 0.0 before any fix.
        if (location != null) {
            latitude = location.getLatitude();
        }
        // return latitude
        return latitude;
    }

    /**
     * Function to get longitude
     */
    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }
        // return longitude
        return longitude;
    }

    /**
     * Function to check GPS/wifi enabled
     *
     * @return boolean
     */
    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Turns the current coordinates into address fields with the device's Geocoder, using the
     * first of at most 10 results.
     */
    private void getAddress(){
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Throws when the geocoding service is unavailable; the catch then keeps the previous
            // currentLocationDtls.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 10);

            Log.d("ddd", "latitude: " + latitude + ", longitude:" + longitude);

            // A new object replaces the shared one before the address is read; with an empty
            // result list, get(0) throws and the new object keeps only house_no set.
            currentLocationDtls = new CurrentLocationDtls();
            currentLocationDtls.house_no = "";
            currentLocationDtls.street_name = addresses.get(0).getAddressLine(0);
            currentLocationDtls.city = addresses.get(0).getLocality();
            currentLocationDtls.country = addresses.get(0).getCountryName();
            currentLocationDtls.postal = addresses.get(0).getPostalCode();
            currentLocationDtls.latitdue = ""+latitude;
            currentLocationDtls.longitude = ""+longitude;


        } catch (Exception e) {
            // Printed only; callers get no signal that the address is missing.
            e.printStackTrace();
        }
    }
    /**
     * Asks the user to turn on location, using a title-less custom dialog; OK opens the system
     * location settings and Cancel just closes it.
     */
    private void confirmDialog() {
        final Dialog dialog = new Dialog(SubmitTimeInOutActivity1.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_ok_cancel);
        TextView tv = (TextView) dialog.findViewById(R.id.textViewMsg);
        Button tvOK = (Button) dialog.findViewById(R.id.textViewOk);
        Button tvCancel = (Button) dialog.findViewById(R.id.textViewCancel);


        tvOK.setTextColor(getResources().getColor(R.color.hp_gray_light));

        tv.setText("" + getResources().getString(R.string.please_enable_location));

        tv.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvOK.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        dialog.show();

        tvOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();
                // Opens the system location settings; the next onResume re-reads the providers.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }


    /*
    given date, get all days of week (Mon to Sun)
     */
    private static Date[] getDaysOfWeek(Date date, int dow) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Moves to Monday within the same calendar week as defined by the default locale; the time
        // of day from the input is kept on every result.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Date[] result = new Date[7];
        for (int i = 0; i < 7; ++i) {
            result[i] = calendar.getTime();
            // Each step adds one day, so the array runs Monday, Tuesday and so on up to Sunday of
            // that week.
            calendar.add(Calendar.DAY_OF_MONTH, +1);

        }
        return result;
    }

    /**
     * Starts at Monday of the date's week like getDaysOfWeek, but steps backward, giving Monday
     * and then the six days before it, newest first.
     */
    private static Date[] getDaysOfWeek2(Date date, int dow) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Date[] result = new Date[7];
        for (int i = 0; i < 7; ++i) {
            result[i] = calendar.getTime();
            calendar.add(Calendar.DAY_OF_MONTH, -1);

        }
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the network and GPS updates registered in getLocation; the next onResume registers
        // them again.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
