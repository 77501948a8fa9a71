/*
 * Lets the user type an address for a time in or time out and submits it with the time taken when
 * the screen opened. onCreate reads type and log_id from the extras, records mob_time and
 * mob_timeT, and builds the sliding menu, action bar and form; Submit with a non-blank address
 * starts SubmitInOutAsynch. That task saves the address as the AutoSendDetails preference, then
 * either posts the record or queues it offline and patches the offline week. On success,
 * onPostExecute sets or cancels the reminder alarms, then either refreshes the time sheet through
 * TimeSheetAsynch12 or closes the screen.
 */
package com.quabelia.protrain.timesheet;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "Change location" of the time in/out confirmation: the user types the address, which is
 * submitted with the time in or time out (extras type "login"/"logout", log_id)
 * the same way SubmitTimeInOutAdapter submits a detected location; then the screen closes.
 */
public class AddLocationActivity extends AppCompatActivity {

    public static SlidingMenu menu;
    /**
     * Labels, JSON fields and queue keys test type for "logout", while the alarm step in
     * onPostExecute tests for "login". Without extras, type and log_id stay "".
     */
    String type = "", log_id = "";
    String mob_time = "", mob_timeT = "";
    private EditText etAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_location_activity);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            type = b.getString("type");
            log_id = b.getString("log_id");
        }
        // The time is taken when the screen opens, as the adapter takes it when IN/OUT is tapped.
        mob_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        // HH:mm is used for the label and the offline row; the yyyy-MM-dd prefix of mob_time picks
        // the day to patch.
        mob_timeT = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());

        // A static field; the Back button and the Back key both set it to null before the screen
        // goes.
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
        View view = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        btnBack.setVisibility(View.VISIBLE);
        Button btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the static reference before finishing, so it does not outlive this
                // screen.
                menu = null;
                finish();
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from showing the menu or clearing MenuFragment's static etSearch
                // is ignored.
                try {
                    menu.showMenu();
                    MenuFragment.etSearch.setText("");
                } catch (Exception e) {
                }
            }
        });
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        tvTitle.setText("" + getResources().getString(R.string.time_sheet));

        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();

        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        TextView tvTime = (TextView) findViewById(R.id.tvTime);
        etAddress = (EditText) findViewById(R.id.etAddress);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        tvTime.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        etAddress.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnSubmit.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // Shows the time_out label followed by mob_timeT when type is "logout", and the time_in
        // label for any other type.
        tvTime.setText(getResources().getString(type.equals("logout") ? R.string.time_out : R.string.time_in) + " " + mob_timeT);
        etAddress.setHint(getResources().getString(R.string.timesheet_enter_address));
        btnSubmit.setText(getResources().getString(R.string.submit));

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = etAddress.getText().toString().trim();
                // The text is trimmed, so an address of only spaces also shows the prompt toast,
                // and nothing is sent.
                if (address.length() == 0) {
                    Toast toast = Toast.makeText(AddLocationActivity.this, "" + getResources().getString(R.string.timesheet_enter_address), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Util.hideSoftKeyboard2(AddLocationActivity.this);
                    new SubmitInOutAsynch(address).execute();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clears the static menu on Back and still passes the key on to the superclass.
            menu = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Submits the time in/out with the typed address: online to time_sheet_in_out_api.php,
     * offline into the ts_offline_in / ts_offline_out queue, patching the cached week so the
     * time sheet shows it.
     */
    private class SubmitInOutAsynch extends AsyncTask<Void, Void, Void> {
        ProgressDialog Asycdialog;
        /**
         * Success stays "" if anything throws before the online reply is read, and onPostExecute
         * treats that as failure; the offline path sets it to "1" before queuing.
         */
        String address, Success = "";

        private SubmitInOutAsynch(String address) {
            this.address = address;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog = new ProgressDialog(AddLocationActivity.this);
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            // Not cancelable, so the user waits until onPostExecute or TimeSheetAsynch12 dismisses
            // it.
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The typed address replaces the detected one, also for a later auto logout.
                AutoSendDetails details = new AutoSendDetails();
                details.user_id = Login_Activity.login_user_id;
                details.log_id = log_id;
                details.street_name = address;
                // Written before the network check, so both modes store the typed address under
                // "MyObject". Only user_id, log_id and street_name are set; the other
                // AutoSendDetails fields keep their defaults.
                SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                prefsEditor.putString("MyObject", new Gson().toJson(details));
                prefsEditor.commit();

                JSONObject object = new JSONObject();
                object.put("user_id", Login_Activity.login_user_id);
                object.put("log_id", "" + log_id);
                // Address parts other than street_name, and the coordinates, are sent empty
                // because the user types a single line.
                object.put("house_no", "");
                object.put("street_name", "" + address);
                object.put("city", "");
                object.put("country", "");
                object.put("postal", "");
                object.put("latitdue", "");
                object.put("longitude", "");
                // Only a time out is marked "Manual"; a time in sends an empty logout_type.
                object.put("logout_type", type.equals("logout") ? "Manual" : "");
                object.put("mob_time", "" + mob_time);

                WebService webService = new WebService();
                if (Util.isNetworkAvailable(AddLocationActivity.this)) {
                    object.put("active_mode", "online");
                    JSONArray arrayJson = new JSONArray();
                    arrayJson.put(object);
                    JSONObject jsonObjForPost = new JSONObject();
                    jsonObjForPost.put("timesheet_in_out", arrayJson);
                    // The single record is wrapped as {"timesheet_in_out":[record]}, with type in
                    // the query string. A reply without Output or Success throws, leaving Success
                    // as "".
                    JSONObject json = webService.postData(Constant.BASE_URL + "mobile/time_sheet_in_out_api.php?type=" + type, jsonObjForPost);
                    Success = json.getJSONObject("Output").getString("Success");
                } else {
                    // Offline counts as success at once; the record carries type and active_mode
                    // "offline" and is appended to the out or in queue.
                    Success = "1";
                    object.put("type", type);
                    object.put("active_mode", "offline");
                    String key = type.equals("logout") ? AsynchSendOfflineTimeSheetData.OfflineFileTS_Out : AsynchSendOfflineTimeSheetData.OfflineFileTS_In;
                    String queue = webService.getDataFromPreference(AddLocationActivity.this, key);
                    // An empty stored queue starts a new array; otherwise the record is appended,
                    // so a queue holding two records gains a third.
                    JSONArray arrayJson = queue.equals("") ? new JSONArray() : new JSONArray(queue);
                    arrayJson.put(object);
                    webService.storeDataInPreference(AddLocationActivity.this, key, arrayJson.toString());

                    // Today's row of the offline week copy the time sheet screen shows offline
                    JSONObject fields = new JSONObject();
                    fields.put("data_recorded", 1);
                    fields.put(type.equals("logout") ? "out_time" : "in_time", "" + mob_timeT);
                    fields.put(type.equals("logout") ? "out_address" : "in_address", "" + address);
                    // mob_time.substring(0, 10) is the yyyy-MM-dd date, so the row for the day the
                    // screen opened gets data_recorded, the time and the address.
                    SubmitTimeInOutActivity.patchOfflineWeek(AddLocationActivity.this, mob_time.substring(0, 10), fields);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Only "1" counts as success.
            if (Success.equals("1")) {
                // Time in sets the auto logout reminder, time out cancels both reminders.
                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (type.equals("login")) {
                    Calendar calendar = Calendar.getInstance();
                    // The alarm fires at now plus nitificationFirstH hours and nitificationFirstM
                    // minutes, with the seconds zeroed. For instance, with 8 and 30, a time in at
                    // 09:15:42 sets 17:45:00.
                    calendar.add(Calendar.HOUR, Constant.nitificationFirstH);
                    calendar.add(Calendar.MINUTE, Constant.nitificationFirstM);
                    calendar.set(Calendar.SECOND, 0);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(AddLocationActivity.this, 0, new Intent(AddLocationActivity.this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                    // The matching PendingIntent (request code 0, AlarmReceiver) is cancelled
                    // first, so only one such alarm stays set.
                    alarmManager.cancel(pendingIntent);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                } else {
                    // Cancelling needs PendingIntents that match the ones set (same request code
                    // and receiver class), so both reminder receivers are cleared.
                    alarmManager.cancel(PendingIntent.getBroadcast(AddLocationActivity.this, 0, new Intent(AddLocationActivity.this, AlarmReceiver.class), 0));
                    alarmManager.cancel(PendingIntent.getBroadcast(AddLocationActivity.this, 0, new Intent(AddLocationActivity.this, AlarmReceiverSecond.class), 0));
                }
                if (Util.isNetworkAvailable(AddLocationActivity.this)) {
                    // Refreshes the cached time sheet, dismisses the dialog and closes this screen.
                    new TimeSheetAsynch12(AddLocationActivity.this, TimeSheetActivity.width, Asycdialog).execute();
                } else {
                    // Offline: the dialog is dismissed here, a toast is shown and the screen
                    // closes.
                    Asycdialog.dismiss();
                    Toast toast = Toast.makeText(AddLocationActivity.this, "" + getResources().getString(R.string.the_data_you_have_submitted_leave), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    finish();
                }
            } else {
                // On failure the screen stays open with the typed address, so Submit can be tapped
                // again.
                Asycdialog.dismiss();
                Toast toast = Toast.makeText(AddLocationActivity.this, "" + getResources().getString(R.string.fail_to_send), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }
}
