/*
 * Shows the signed-in user's seven-day time sheet for recording time in and out, working from a
 * time-sheet JSON cached in preferences, and captures the device location for those records. Each
 * onResume starts TimeSheetAsynch, which reads the cache in the background, turns it into
 * time_sheet_7days through paserResult, and then binds the days to SubmitTimeInOutAdapter. With a
 * network, paserResult takes the server days as they are. Offline, it rebuilds this week's dates
 * from the device calendar and keeps per-week copies that patchOfflineWeek and patchDay later
 * edit. getLocation runs on each resume too: it fills the static currentLocationDtls with
 * coordinates and, when it can, a geocoded address, and onStop removes its location updates.
 */
package com.quabelia.protrain.timesheet;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener only so the activity can be passed to requestLocationUpdates. Its
 * callbacks at the end of the class are empty, so the coordinates come from the last known fix
 * read in getLocation.
 */
public class SubmitTimeInOutActivity extends  AppCompatActivity implements LocationListener{

    private ListView listView;
    /**
     * Cache key prefix for the server time sheet. It is joined with Login_Activity.login_user_id,
     * while the two offline prefixes below are joined with Login_Activity.user and a week number.
     */
    public static final String FILE_NAME ="time_sheet";
    /**
     * Prefix of the offline copy used when the cached server week differs from the device's week.
     * paserResult and patchOfflineWeek build the full key as prefix + user + week number.
     */
    public static final String FILE_NAME_INOUT = "time_sheetOflline__INOUT";
    /**
     * Prefix of the offline copy used when the cached server week equals the device's week.
     */
    public static final String FILE_NAME_INOUT_CurrentWeek = "time_sheetOflline__INOUT__CurrentWeek";

    /**
     * Replaced by a new object on every getLocation or getAddress run. Because it is public
     * static, the latest value is what other classes read.
     */
    public static CurrentLocationDtls currentLocationDtls;
    /**
     * Set to null by both back paths before the activity finishes.
     */
    public static SlidingMenu menu;
    /**
     * Stays null until paserResult first assigns it on the background thread. onPostExecute reads
     * it on the UI thread. It is kept across resumes, so a failed parse can leave the previous
     * week shown.
     */
    Time_sheet_7days time_sheet_7days=null;
    private TextView tvTotalModulesCompleted;
    SubmitTimeInOutAdapter adapter;
    News newsAlert;
    int width,height;
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    /**
     * A value of 0.0 stands for "no fix" in getLocation and getAddress, so a real coordinate of
     * exactly 0.0 is treated as missing.
     */
    double latitude = 0.0,longitude=0.0;
    Location location;
    /**
     * True only while the location prompt from onCreate is open. Its buttons then chain to the
     * network prompt, so the two prompts never stack.
     */
    boolean flagLocation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.submit_time_inout_activity);
        // Reset on every create so that a value from an earlier instance cannot trigger the
        // network prompt from the location dialog's buttons.
        flagLocation = false;

        // The prompts appear only when the adapter's static flagShowDialog is set. The location
        // check comes first. When location is off, the network check is deferred to
        // confirmDialog's buttons; otherwise the network prompt is shown directly.
        if(SubmitTimeInOutAdapter.flagShowDialog)
        {
            if(!Util.locationServicesEnabled(SubmitTimeInOutActivity.this))
            {
                flagLocation = true;
                confirmDialog();
            }
            if(!flagLocation)
            {
                if(!Util.isNetworkAvailable(SubmitTimeInOutActivity.this)){
                    confirmDialogForNetwork();
                }
            }
        }



        width = getResources().getDisplayMetrics().widthPixels;

        // Sliding menu that opens from the right, can be dragged from anywhere on the screen, and
        // is attached to the window. Its menu_frame container is filled with a MenuFragment
        // further down.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);
        // Swaps the stock action bar for the custom actionbar_buttons layout, with no title, no
        // home icon and no shadow.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        View view = getSupportActionBar().getCustomView();
        // Clearing the parent Toolbar's padding and content insets lets the custom view span the
        // full bar width instead of starting after the default inset.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        TextView tvTitle=(TextView)view.findViewById(R.id.tvABTitle);
        Button btnBack=(Button)view.findViewById(R.id.btnBack);
        btnBack.setText(""+getResources().getString(R.string.back));
        btnBack.setVisibility(View.VISIBLE);
        Button btnMenu=(Button)view.findViewById(R.id.btnMenu);
        btnMenu.setText(""+getResources().getString(R.string.menu));

        // Back does the same as the hardware back key in onKeyDown: it sets Constant.select_flag
        // to 111, drops the static menu and finishes.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.select_flag = 111;
                menu = null;
                finish();
            }
        });
        // Opens the sliding menu and clears MenuFragment's shared search field. Any exception from
        // either call is swallowed.
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    menu.showMenu();
                    MenuFragment.etSearch.setText("");
                } catch (Exception e) {

                }
            }
        });
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        tvTitle.setText(""+getResources().getString(R.string.time_sheet));

        // Places the menu contents into menu_frame, the layout set on the sliding menu above.
        android.support.v4.app.FragmentManager mfragmentManager = getSupportFragmentManager();
        MenuFragment menuFragment = new MenuFragment();
        mfragmentManager.beginTransaction().replace(R.id.menu_frame, menuFragment).commit();


        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);


        // Must run in onCreate because onPostExecute uses listView and tvTotalModulesCompleted,
        // and onResume starts that task only after onCreate.
        iniViews();

    }

    private void iniViews() {
        listView =(ListView)findViewById(R.id.listView) ;
        tvTotalModulesCompleted = (TextView)findViewById(R.id.tvTotalModulesCompleted);
        tvTotalModulesCompleted.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
    }

    /**
     * Runs on every return to the foreground, including coming back from the settings screens
     * opened by the prompts. The time sheet and location are therefore re-read each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A new task instance on each resume, because an AsyncTask can be executed only once.
        new TimeSheetAsynch().execute();
        getLocation();
        Log.d("aaa", "currentLocationDtls getLocation");


    }

    /**
     * Only the back key has side effects here. Returning super's result keeps the default back
     * handling, which finishes the activity.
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
     * Shows a blocking progress dialog, parses the cached time sheet off the UI thread, then fills
     * the list or shows a hint toast and dismisses the dialog.
     */
    private class TimeSheetAsynch extends AsyncTask<Void,Void,Void> {
        ProgressDialog Asycdialog = null;
        WebService webService = null;
        JSONObject responseJson;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Always null at this point, since each execute uses a fresh task.
            if( Asycdialog == null ) {
                Asycdialog = new ProgressDialog(SubmitTimeInOutActivity.this);
            }
            Asycdialog.setMessage(""+getResources().getString(R.string.please_wait));
            // Not cancelable, so the user cannot touch the list until parsing has finished.
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try{

                if(webService == null )
                {
                    webService = new WebService();
                }
                // Reads the server time sheet cached for this login user id; for example, id 42
                // gives the key time_sheet42. Any failure to read or parse is swallowed.
                // time_sheet_7days then keeps whatever it held, which is null on a first run and
                // leads to the toast.
                String respStr = webService.getDataFromPreference(SubmitTimeInOutActivity.this,FILE_NAME+ Login_Activity.login_user_id);
                JSONObject time_sheet = new JSONObject(respStr);

                paserResult(time_sheet);

            }catch (Exception e){

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Log.d("qqq","time_sheet_7days.week_number000");
            // The list is shown only when at least one day was parsed. Otherwise a centred long
            // toast explains how to view or edit.
            if(time_sheet_7days!=null && time_sheet_7days.dates.size() >0)
            {
                adapter = new SubmitTimeInOutAdapter(SubmitTimeInOutActivity.this,time_sheet_7days.dates,time_sheet_7days.week_number);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // The header reads the week label, a space, the week number, a comma and
                // current_date. Week 23 with current_date set gives the label, then "23, " and
                // then that date.
                tvTotalModulesCompleted.setText(getResources().getString(R.string.week)+" "+time_sheet_7days.week_number+", "+ time_sheet_7days.current_date);
            }else {
                Toast toast = Toast.makeText(SubmitTimeInOutActivity.this, ""+getResources().getString(R.string.to_view_or_edit),Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            // Dismiss is wrapped so that a failure, for example when the activity window is
            // already gone, is printed rather than thrown.
            try {
                Asycdialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Together with MIN_TIME_BW_UPDATES (60000 ms, one minute), this throttles updates to at most
     * one per minute and per 10 metres of movement. The listener callbacks ignore those updates
     * anyway.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

        /** The minimum time between updates in milliseconds
         */

        private static final long MIN_TIME_BW_UPDATES = 60000;
        /**
         * Kept as a field so that onStop can unregister this activity from the updates requested
         * in getLocation.
         */
        protected LocationManager locationManager;
    /**
     * Registers for updates and takes the last known fix, trying the network provider first and
     * GPS only when no fix is held. It then builds currentLocationDtls according to network and
     * location-service availability. The return value is that fix, or null when none was found.
     */
    public Location getLocation() {
        try {
            locationManager = (LocationManager) this
                    .getSystemService(LOCATION_SERVICE);

            // getting GPS status
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, nothing is requested and the latitude and longitude fields
            // keep values from any earlier call.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
                Log.d("aaa", "no network provider is enabled");
            } else {
                // Set to true whenever a provider is on, and never reset to false in this class.
                this.canGetLocation = true;


                // A missing permission only produces a toast and execution continues. A
                // SecurityException from the requests below would be printed by the catch.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(SubmitTimeInOutActivity.this, "First enable LOCATION ACCESS in settings.", Toast.LENGTH_LONG).show();
                }
                // First get location from Network Provider
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES,  (LocationListener) this);
                    Log.d("aaa", "Network Enabled");
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        // getLastKnownLocation may return null when the provider has no cached
                        // fix. The coordinates are then left as they were.
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            Log.d("aaa", "\nlatitude: "+latitude+" longitude: "+longitude);
                        }
                    }
                }

                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled) {
                    // location is a field, so a fix from an earlier call also skips GPS here when
                    // the network provider is off. When the network provider did run above,
                    // location holds its result, which may be null.
                    if (location == null) {

                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES,  (LocationListener) this);
                        Log.d("aaa", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                Log.d("aaa", "\nlatitude: "+latitude+" longitude: "+longitude);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Failures are printed and the address step below still runs with whatever coordinates
            // the fields hold.
            e.printStackTrace();
        }

        // Geocoding is attempted only when both a network and location services are available. The
        // two remaining cases build the same coordinate-only record with empty address parts.
        if(Util.isNetworkAvailable(SubmitTimeInOutActivity.this) && Util.locationServicesEnabled(SubmitTimeInOutActivity.this))
        {
            getAddress();
        }else if(!Util.isNetworkAvailable(SubmitTimeInOutActivity.this) && Util.locationServicesEnabled(SubmitTimeInOutActivity.this) ){

            // Coordinates are stored as strings only when non-zero; for example, latitude 12.5
            // becomes "12.5". A zero coordinate is not written at all.
            currentLocationDtls = new CurrentLocationDtls();
            currentLocationDtls.house_no ="";
            currentLocationDtls.street_name = "";
            currentLocationDtls.city ="";
            currentLocationDtls.country     ="";
            currentLocationDtls.postal     ="";
            if(latitude!= 0.0)
            {
                currentLocationDtls.latitdue = latitude+"";
            }
            if(longitude != 0.0)
            {
                currentLocationDtls.longitude = longitude+"";

            }
        }
        else{
            // Neither a network nor location services: the same coordinate-only record as the
            // branch above.
            currentLocationDtls = new CurrentLocationDtls();
            currentLocationDtls.house_no ="";
            currentLocationDtls.street_name = "";
            currentLocationDtls.city ="";
            currentLocationDtls.country     ="";
            currentLocationDtls.postal     ="";
            if(latitude!= 0.0)
            {
                currentLocationDtls.latitdue = latitude+"";
            }
            if(longitude != 0.0)
            {
                currentLocationDtls.longitude = longitude+"";

            }
        }
        return location;
    }
    /**
         * Function to get latitude
         * */
    public double getLatitude(){
        // Refreshes the field from the held fix when there is one. Otherwise it returns the last
        // stored value, which is 0.0 if no fix was ever read.
        if(location != null){
            latitude = location.getLatitude();
        }

        // return latitude
        return latitude;
    }

    /**
         * Function to get longitude
         * */
    public double getLongitude(){
        // Same rule as getLatitude, applied to longitude.
        if(location != null){
            longitude = location.getLongitude();
        }

        // return longitude
        return longitude;
    }

    /**
     * True after any getLocation call that found the GPS or network provider enabled.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }


    /**
     * Called only from getLocation when a network and location services are both available. It
     * always replaces currentLocationDtls, even when geocoding fails.
     */
    private void getAddress()
    {
        Geocoder geocoder;
        List<Address> addresses;
        // Built with the device's default locale, so the city and country names come back in that
        // locale's language.
        geocoder = new Geocoder(this, Locale.getDefault());


        try
        {

            // Both coordinates must be non-zero before the Geocoder is called, so a location still
            // at its default of 0.0 never reaches it; then the address stays empty.
            currentLocationDtls = new CurrentLocationDtls();
            if(latitude != 0.0 && longitude != 0.0)
            {
                currentLocationDtls.latitdue =latitude+"";
                currentLocationDtls.longitude = longitude+"";

                // Asks for up to 10 candidate addresses for the coordinates. Any IOException from
                // the lookup is caught below, keeping only the coordinates.
                addresses = geocoder.getFromLocation(latitude, longitude, 10);

                Log.d("ddd", "latitude: "+latitude+", longitude:"+longitude);

                // house_no is always left empty. The first address line is used as the street
                // name.
                currentLocationDtls.house_no = "";

                // Only the first of up to 10 results is used. An empty result list throws
                // IndexOutOfBoundsException, which the catch prints, and only the coordinates
                // are kept.
                currentLocationDtls.street_name = addresses.get(0).getAddressLine(0);
                currentLocationDtls.city = addresses.get(0).getLocality();
                currentLocationDtls.country =  addresses.get(0).getCountryName();
                currentLocationDtls.postal =  addresses.get(0).getPostalCode();


            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Fills time_sheet_7days from the cached server JSON. With a network it copies the server
     * days. Offline it regenerates this week's dates and chooses between the stored week copy and
     * the server template. Along the way it saves the "week_number" preference, the "log_id" of
     * today's day, and the JSON copies that later offline runs and patchOfflineWeek read.
     */
    public void paserResult(JSONObject time_sheet)
    {
        try
        {
            // A separate WebService, used only for the preference reads and writes below.
            WebService webSerViceForPaser = new WebService();
            // Availability is checked at parse time, not when the cache was written, so the same
            // cache can be read either way.
            if(Util.isNetworkAvailable(SubmitTimeInOutActivity.this)) {

                JSONObject time_sheet_7daysJsonObj = time_sheet.getJSONObject("time_sheet_7days");
                time_sheet_7days = new Time_sheet_7days();
                time_sheet_7days.week_number = time_sheet_7daysJsonObj.getString("week_number");
                time_sheet_7days.current_date = time_sheet_7daysJsonObj.getString("current_date");

                // A non-numeric week_number throws here. The catch then leaves time_sheet_7days
                // with a week and date but no days, and onPostExecute shows the toast.
                int week_numberInWebRespose = Integer.parseInt(time_sheet_7days.week_number+"");
                Calendar calendar = Calendar.getInstance();
                // A Sunday belongs to the week just ended, as in the offline path below.
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    calendar.add(Calendar.DATE, -1);
                }
                // WEEK_OF_YEAR follows the default locale's week rules. Shifting a Sunday to
                // Saturday keeps it in the same week as the Monday-to-Sunday dates built offline.
                int weekNumberCurrent = calendar.get(Calendar.WEEK_OF_YEAR);

                // Only a cache for the device's current week is copied to the current-week key.
                // For example, server week 23 seen in device week 23 is stored under the
                // current-week prefix + user + 23, which the offline "Fourth" branch later reads.
                if(week_numberInWebRespose==weekNumberCurrent) {

                    String keyStr = FILE_NAME_INOUT_CurrentWeek + Login_Activity.user+ calendar.get(Calendar.WEEK_OF_YEAR);
                    webSerViceForPaser.storeDataInPreference(SubmitTimeInOutActivity.this, keyStr, time_sheet.toString() + "");
                }

                // Saved on every online parse, even when the server week differs from the device
                // week.
                webSerViceForPaser.storeDataInPreference(SubmitTimeInOutActivity.this, "week_number", time_sheet_7days.week_number+"");
                JSONArray dateJsonArray = time_sheet_7daysJsonObj.getJSONArray("week_date");

                time_sheet_7days.dates.clear();
                for (int j = 0; j < dateJsonArray.length(); j++) {
                    JSONObject dateJsonObj = dateJsonArray.getJSONObject(j);
                    Week_date week_date = new Week_date();
                    week_date.date = dateJsonObj.getString("date");
                    week_date.leave_data_available = dateJsonObj.getString("leave_data_available");
                    // getInt and getString throw when a key is missing or has the wrong type. The
                    // parse then stops at that day, and the days added before it are kept.
                    week_date.status = dateJsonObj.getInt("status");
                    week_date.data_recorded = dateJsonObj.getInt("data_recorded");
                    week_date.date_name = dateJsonObj.getString("date_name");


                    week_date.in_address = dateJsonObj.getString("in_address");
                    week_date.out_address = dateJsonObj.getString("out_address");
                    week_date.in_time = dateJsonObj.getString("in_time");
                    week_date.out_time = dateJsonObj.getString("out_time");

                    week_date.login_id = dateJsonObj.getString("login_id");

                    time_sheet_7days.dates.add(week_date);

                    // The day with status 1 provides the "log_id" preference. If several days have
                    // status 1, the last one in the array wins.
                    if (week_date.status == 1) {
                        webSerViceForPaser.storeDataInPreference(SubmitTimeInOutActivity.this, "log_id", week_date.login_id+"");
                        Log.d("qqq",""+webSerViceForPaser.getDataFromPreference(SubmitTimeInOutActivity.this,"log_id"));
                    }
                }
            }else {

                // Offline, date_time holds seven yyyy-MM-dd strings, Monday to Sunday, for the
                // device's current week. The index of each string matches a day index in the JSON
                // arrays below.
                ArrayList<String> date_time = new ArrayList<String>();

                Calendar first = Calendar.getInstance();

                // getDaysOfWeek moves to Monday within the calendar's week. Where weeks start on
                // Sunday, a Sunday would jump forward to the next Monday, so Saturday is passed
                // instead to keep the week that has just ended.
                if(first.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(cal.getTime());
                    cal.add(Calendar.DATE, -1);
                    Date newDate = cal.getTime(); // this contains the date of `last saturday`

                    Date[] d = getDaysOfWeek(newDate,Calendar.getInstance().getFirstDayOfWeek());
                    date_time.clear();
                    for (Date day : d) {
                        TimeZone tz = TimeZone.getDefault();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        df.setTimeZone(tz);

                        date_time.add(df.format(day) + "");
                        Log.d("ppp", "\nday: " + df.format(day));
                    }
                    Log.d("ppp", "\nday: newDate: "+newDate);
                }else {

                    Date[] d = getDaysOfWeek(new Date(), Calendar.getInstance().getFirstDayOfWeek());
                    date_time.clear();
                    for (Date day : d) {
                        TimeZone tz = TimeZone.getDefault();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        df.setTimeZone(tz);

                            date_time.add(df.format(day) + "");

                            Log.d("ddd", "\nday: " + df.format(day));

                    }
                }
                // The server object from the cache. In the "Second" branch it is edited in place
                // and saved as the template for this week.
                JSONObject time_sheet_7daysJsonObj = time_sheet.getJSONObject("time_sheet_7days");
                time_sheet_7days = new Time_sheet_7days();


                Calendar cc = Calendar.getInstance();
                cc.setTime(cc.getTime());
                if (cc.get(cc.DAY_OF_WEEK) == cc.SUNDAY) {
                    Log.d("ddd", "\nday: SUNDAY");
                    cc.add(cc.DATE, -1);
                }else {

                    Log.d("ddd","\nday: "+cc.get(cc.DAY_OF_WEEK));
                }
                // The device's week, with the same Sunday shift as above, so it agrees with
                // date_time and with patchOfflineWeek.
                int weekNumber = cc.get(Calendar.WEEK_OF_YEAR);
                Log.d("ddd","\nWeekNumber "+weekNumber);

                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");



               Log.d("qqq", "week_number: "+ weekNumber +", " + time_sheet_7daysJsonObj.getString("week_number"));

                // Parsed and turned back into a string so that, for example, "07" and 7 both
                // compare as "7" against the device week.
                int week_numberInWebRespose = Integer.parseInt(time_sheet_7daysJsonObj.getString("week_number"));
                String weerkNumber = week_numberInWebRespose+"";

                String week_numberInLocal = webSerViceForPaser.getDataFromPreference2(SubmitTimeInOutActivity.this, "week_number","")+"";

                // The week of the cached server sheet decides the key. A different week uses
                // FILE_NAME_INOUT + user + device week; the same week uses the current-week key in
                // the "Fourth" branch. For example, a week-22 cache read in device week 23 uses
                // the INOUT key ending in 23.
                if (!weerkNumber.equals(weekNumber+"")) {

                    Log.d("eee", "First");

                    String respStr = webSerViceForPaser.getDataFromPreference2(SubmitTimeInOutActivity.this, FILE_NAME_INOUT + Login_Activity.user + weekNumber, "") + "";

                    // No copy yet for this week, so a fresh week is built from the cached server
                    // days, used only as a template.
                    if (respStr.equals("")) {
                        Log.d("eee", "Second respStr");

                        // The device's week and today's date replace the server values, both in
                        // the Java object and in the JSON that is saved below.
                        time_sheet_7days.week_number = weekNumber + "";


                        time_sheet_7days.current_date = df.format(new Date());
                        time_sheet_7daysJsonObj.put("week_number", time_sheet_7days.week_number);
                        webSerViceForPaser.storeDataInPreference(SubmitTimeInOutActivity.this, "week_number", time_sheet_7days.week_number + "");

                        time_sheet_7daysJsonObj.put("current_date", time_sheet_7days.current_date);
                        // Day j receives date_time.get(j). A template with more than seven days
                        // throws at index 7, which aborts the parse after seven days.
                        JSONArray dateJsonArray = time_sheet_7daysJsonObj.getJSONArray("week_date");

                        time_sheet_7days.dates.clear();
                        for (int j = 0; j < dateJsonArray.length(); j++) {
                            JSONObject dateJsonObj = dateJsonArray.getJSONObject(j);
                            Week_date week_date = new Week_date();

                            Log.d("qqq", "\ndate: " + date_time.get(j));
                            week_date.date = date_time.get(j);
                            dateJsonObj.put("date", week_date.date);
                            // Leave, status, data_recorded, times and addresses are cleared in the
                            // JSON, so the new week starts empty. date_name is kept from the
                            // template entry at the same index, so it matches the date only when
                            // the template runs Monday to Sunday.
                            dateJsonObj.put("leave_data_available", "");
                            Log.d("eee", "Second2 current_date: " + time_sheet_7days.current_date + " " + date_time.get(j));


                            // Exactly one day, today, gets status 1 and all other days get 0. The
                            // dates in date_time and current_date are both formatted in the
                            // default time zone.
                            if (time_sheet_7days.current_date.equals("" + date_time.get(j))) {
                                dateJsonObj.put("status", 1);
                                week_date.status = 1;

                                Log.d("ddd", "Current date1: " + date_time.get(j));


                            } else {
                                dateJsonObj.put("status", 0);
                                week_date.status = 0;


                            }
                            dateJsonObj.put("data_recorded", 0);
                            week_date.data_recorded = 0;

                            week_date.date_name = dateJsonObj.getString("date_name");

                            dateJsonObj.put("in_address", "");
                            dateJsonObj.put("out_address", "");
                            dateJsonObj.put("in_time", "");
                            dateJsonObj.put("out_time", "");

                            time_sheet_7days.dates.add(week_date);

                        }
                        // The whole cache, with its edited nested object, is saved under the week
                        // key. The next offline parse in this week therefore takes the "Third"
                        // branch.
                        webSerViceForPaser.storeDataInPreference(SubmitTimeInOutActivity.this, FILE_NAME_INOUT + Login_Activity.user + weekNumber, time_sheet.toString() + "");


                    } else {
                        Log.d("eee", "Third");

                        // An existing copy for this week is reused. Its dates are rewritten to
                        // this week's dates and its status is recomputed for today, while recorded
                        // times, addresses, leave and data_recorded are kept.
                        JSONObject keysJsonObiect = new JSONObject(respStr);

                        Log.d("fff", "data_recorded0000: " + keysJsonObiect);
                        JSONObject jsonObject = keysJsonObiect.getJSONObject("time_sheet_7days");
                        time_sheet_7days = new Time_sheet_7days();
                        time_sheet_7days.week_number = jsonObject.getString("week_number");


                        time_sheet_7days.current_date = df.format(new Date());


                        webSerViceForPaser.storeDataInPreference(SubmitTimeInOutActivity.this, "week_number", weekNumber + "");

                        JSONArray dateJsonArray = jsonObject.getJSONArray("week_date");

                        time_sheet_7days.dates.clear();
                        for (int j = 0; j < dateJsonArray.length(); j++) {
                            JSONObject dateJsonObj = dateJsonArray.getJSONObject(j);
                            Week_date week_date = new Week_date();
                            week_date.date = "" + date_time.get(j);
                            dateJsonObj.put("date", "" + week_date.date);
                            week_date.leave_data_available = dateJsonObj.getString("leave_data_available");
                            // The stored status is read, then replaced below by the comparison
                            // with today.
                            week_date.status = dateJsonObj.getInt("status");
                            week_date.data_recorded = dateJsonObj.getInt("data_recorded");
                            week_date.date_name = dateJsonObj.getString("date_name");


                            week_date.in_address = dateJsonObj.getString("in_address");
                            week_date.out_address = dateJsonObj.getString("out_address");
                            week_date.in_time = dateJsonObj.getString("in_time");
                            week_date.out_time = dateJsonObj.getString("out_time");

                            week_date.login_id = dateJsonObj.getString("login_id");

                            // For example, a copy saved on Tuesday with Tuesday at status 1 and
                            // opened on Wednesday ends with Tuesday at 0 and Wednesday at 1.
                            if (time_sheet_7days.current_date.equals("" + date_time.get(j))) {
                                dateJsonObj.put("status", 1);
                                week_date.status = 1;


                            } else {
                                dateJsonObj.put("status", 0);
                                week_date.status = 0;


                            }

                            time_sheet_7days.dates.add(week_date);

                            if (week_date.status == 1) {
                                webSerViceForPaser.storeDataInPreference(SubmitTimeInOutActivity.this, "log_id", week_date.login_id + "");
                                Log.d("qqq", "" + webSerViceForPaser.getDataFromPreference(SubmitTimeInOutActivity.this, "log_id"));
                            }
                        }
                        // The edited copy, holding the new dates and statuses, is saved back under
                        // the same week key.
                        webSerViceForPaser.storeDataInPreference(SubmitTimeInOutActivity.this, FILE_NAME_INOUT + Login_Activity.user + weekNumber, keysJsonObiect.toString() + "");
                    }
                }else {
                    // The cached server week is the device's week. The stored current-week copy is
                    // used when present (jsonInFlag 1); otherwise the server cache itself is used
                    // (jsonInFlag 0).
                    Log.d("eee", "Fourth");
                    String respStr = webSerViceForPaser.getDataFromPreference2(SubmitTimeInOutActivity.this, FILE_NAME_INOUT_CurrentWeek+Login_Activity.user+weekNumber,"") + "";
                    JSONObject keysJsonObiect = null;
                    JSONObject jsonObject = null;
                    int jsonInFlag = 0;
                    if(respStr.equals(""))
                    {

                        jsonObject = time_sheet.getJSONObject("time_sheet_7days");
                        // jsonInFlag records which object must be written back after the loop.
                        jsonInFlag = 0;
                    }else {
                        keysJsonObiect = new JSONObject(respStr);
                        jsonObject = keysJsonObiect.getJSONObject("time_sheet_7days");
                        jsonInFlag = 1;
                    }
                    time_sheet_7days = new Time_sheet_7days();

                    time_sheet_7days.week_number = weekNumber + "";

                    time_sheet_7days.current_date = df.format(new Date());


                    // With jsonInFlag 0, jsonObject is this same object, so these values reach the
                    // saved copy. With jsonInFlag 1, they change only the server object, which is
                    // not saved here.
                    time_sheet_7daysJsonObj.put("week_number", time_sheet_7days.week_number);
                    time_sheet_7daysJsonObj.put("current_date", time_sheet_7days.current_date);


                    webSerViceForPaser.storeDataInPreference(SubmitTimeInOutActivity.this, "week_number", weekNumber + "");


                    JSONArray dateJsonArray = jsonObject.getJSONArray("week_date");
                    time_sheet_7days.dates.clear();
                    for (int j = 0; j < dateJsonArray.length(); j++)
                    {

                        JSONObject dateJsonObj = dateJsonArray.getJSONObject(j);

                        Week_date week_date = new Week_date();
                        // Dates are kept from the source rather than rewritten, while the status
                        // still compares today with date_time at the same index. The source days
                        // must therefore be in Monday-to-Sunday order.
                        week_date.date = dateJsonObj.getString("date");
                        week_date.leave_data_available = dateJsonObj.getString("leave_data_available");
                        week_date.status = dateJsonObj.getInt("status");
                        week_date.data_recorded = dateJsonObj.getInt("data_recorded");
                        week_date.date_name = dateJsonObj.getString("date_name");


                        week_date.in_address = dateJsonObj.getString("in_address");
                        week_date.out_address = dateJsonObj.getString("out_address");
                        week_date.in_time = dateJsonObj.getString("in_time");
                        week_date.out_time = dateJsonObj.getString("out_time");

                        week_date.login_id = dateJsonObj.getString("login_id");



                        if (time_sheet_7days.current_date.equals("" + date_time.get(j))) {
                            dateJsonObj.put("status", 1);
                            week_date.status = 1;
                            Log.d("eee", "Current date1: " + date_time.get(j));


                        } else {
                            dateJsonObj.put("status", 0);
                            week_date.status = 0;
                        }


                        time_sheet_7days.dates.add(week_date);

                        if (week_date.status == 1) {
                            webSerViceForPaser.storeDataInPreference(SubmitTimeInOutActivity.this, "log_id", week_date.login_id + "");
                            Log.d("qqq", "" + webSerViceForPaser.getDataFromPreference(SubmitTimeInOutActivity.this, "log_id"));
                        }
                    }
                    // Either source is saved back under the current-week key, so later offline
                    // runs in this week read the copy.
                    if(jsonInFlag==0)
                    {
                        webSerViceForPaser.storeDataInPreference(SubmitTimeInOutActivity.this, FILE_NAME_INOUT_CurrentWeek + Login_Activity.user + weekNumber, time_sheet.toString() + "");
                    }else {
                        if(jsonInFlag==1)
                        {
                            webSerViceForPaser.storeDataInPreference(SubmitTimeInOutActivity.this, FILE_NAME_INOUT_CurrentWeek + Login_Activity.user + weekNumber, keysJsonObiect.toString() + "");
                        }
                    }
                }
            }
        }catch (Exception e){
            // Any failure is printed. time_sheet_7days may then hold the partly filled object
            // assigned above, and onPostExecute shows whatever days it holds.
            e.printStackTrace();
        }
    }

    /**
     * Offline, puts the fields into the day of the date (yyyy-MM-dd) in the week copy paserResult
     * reads offline: the current-week copy when the cached time sheet is of this week (a Sunday
     * counting in the week just ended), else this week's own copy. Nothing when there is no copy.
     */
    public static void patchOfflineWeek(Context context, String date, JSONObject fields) throws JSONException {
        WebService webService = new WebService();
        // Reads the cached server sheet only to compare its week with the device's week. Text that
        // is not a JSON object throws a JSONException to the caller.
        JSONObject time_sheet = new JSONObject(webService.getDataFromPreference(context, FILE_NAME + Login_Activity.login_user_id));
        Calendar calendar = Calendar.getInstance();
        // Same Sunday-to-Saturday shift as in paserResult, so both choose the same week number and
        // key.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            calendar.add(Calendar.DATE, -1);
        }
        int weekNumber = calendar.get(Calendar.WEEK_OF_YEAR);
        String key = (Integer.parseInt(time_sheet.getJSONObject("time_sheet_7days").getString("week_number")) == weekNumber
                ? FILE_NAME_INOUT_CurrentWeek : FILE_NAME_INOUT) + Login_Activity.user + weekNumber;
        String respStr = webService.getDataFromPreference(context, key);
        // An empty read means no offline copy exists yet, and nothing is written. A fields object
        // with an in_time key would overwrite that day's in_time in the stored copy.
        if (!respStr.equals("")) {
            JSONObject copy = new JSONObject(respStr);
            patchDay(copy.getJSONObject("time_sheet_7days").getJSONArray("week_date"), date, fields);
            webService.storeDataInPreference(context, key, copy.toString());
        }
    }

    /** Puts the fields into the days of the date (yyyy-MM-dd) in the list. */
    public static void patchDay(JSONArray days, String date, JSONObject fields) throws JSONException {
        // Matching is an exact string comparison, so the date must use the stored yyyy-MM-dd form.
        // Every matching day receives every key of fields, overwriting or adding it. With no
        // match, the array is left unchanged.
        JSONArray names = fields.names();
        for (int j = 0; j < days.length(); j++) {
            if (days.getJSONObject(j).getString("date").equals(date)) {
                for (int n = 0; n < names.length(); n++) {
                    days.getJSONObject(j).put(names.getString(n), fields.get(names.getString(n)));
                }
            }
        }
    }

    /**
     * Prompts to turn on location services. OK opens the system location settings; onResume then
     * re-reads the location on return.
     */
    private void confirmDialog() {

        final Dialog dialog = new Dialog(SubmitTimeInOutActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_ok_cancel);

        TextView tvMsg = (TextView) dialog.findViewById(R.id.textViewMsg);
        Button btnOk = (Button) dialog.findViewById(R.id.textViewOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.textViewCancel);
        btnOk.setTextColor(getResources().getColor(R.color.hp_gray_light));
        tvMsg.setText(""+getResources().getString(R.string.please_enable_location));

        tvMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        dialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
                Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(callGPSSettingIntent);
                // Either button, when the prompt came from onCreate, clears the flag and shows the
                // network prompt if there is still no network.
                if(flagLocation)
                {
                    flagLocation = false;
                    if(!Util.isNetworkAvailable(SubmitTimeInOutActivity.this)){
                        confirmDialogForNetwork();
                    }
                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
                if(flagLocation)
                {
                    flagLocation = false;
                    if(!Util.isNetworkAvailable(SubmitTimeInOutActivity.this)){
                        confirmDialogForNetwork();
                    }
                }
            }
        });

    }
    /**
     * Prompts to connect to a network. OK opens the system Wi-Fi picker, and Cancel only closes
     * the dialog.
     */
    private void confirmDialogForNetwork() {

        final Dialog dialog = new Dialog(SubmitTimeInOutActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_ok_cancel);

        TextView tvMsg = (TextView) dialog.findViewById(R.id.textViewMsg);
        Button btnOk = (Button) dialog.findViewById(R.id.textViewOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.textViewCancel);
        btnOk.setTextColor(getResources().getColor(R.color.hp_gray_light));
        btnOk.setText(""+getResources().getString(R.string.enable_nline));
        tvMsg.setText(""+getResources().getString(R.string.device_is_only_record_location));
        tvMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        dialog.show();

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
                Intent callWifiSettingIntent = new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK);
                startActivity(callWifiSettingIntent);

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
         // Applied after show, which still blocks back and outside taps, so the user must pick one
         // of the two buttons.
         dialog.setCancelable(false);
    }

    /**
     * Returns seven Dates from Monday to Sunday that keep the input's time of day. A Wednesday
     * input starts at the Monday two days earlier. Which Monday is chosen depends on the default
     * locale's week, as noted in paserResult.
     */
    private static Date[] getDaysOfWeek(Date date, int firstDayOfWeek){

        /* DEFINE THE CALENDAR */
        Calendar calendar = java.util.Calendar.getInstance();

        /* SET DATE TO CALENDAR */
        calendar.setTime( date );

        /* MOVE TO THE MONDAY OF THAT WEEK */
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);


        /* INITIALIZE ARRAY OF DATE TO STORE DATES IN A WEEK*/
        Date dates[] = new Date[7];

        /* RUN A LOOP OVER 7 DAYS TO GET THE DATE OF CURRENT WEEK*/
        for( int i = 0 ; i < 7 ; i++ ){

            /* STORE DATE IN THE ARRAY */
            dates[ i ] = calendar.getTime();

            /* INCREMENT CALENDAR BY 1 DAY */
            calendar.add( java.util.Calendar.DATE , 1 );

        }

        return dates;
    }


    /**
     * True only strictly between eight days ago and one day ahead of now. A date exactly eight
     * days back at the current instant gives false.
     */
    boolean isWithinRange(Date testDate) {

        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DAY_OF_YEAR,1);
        Date endDate = c.getTime();

        Calendar h = GregorianCalendar.getInstance();
        h.setTime(new Date());
        h.add(Calendar.DAY_OF_YEAR,-8);
        Date startDate = h.getTime();

        return  testDate.before(endDate) && testDate.after(startDate);
    }

    /**
     * Removes the updates that getLocation registered, so the activity stops listening in the
     * background. The next onResume registers again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }


    /**
     * Updates delivered to these callbacks are ignored. Coordinates change only when getLocation
     * reads a last known fix.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
