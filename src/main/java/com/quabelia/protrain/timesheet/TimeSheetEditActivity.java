/*
 * Shows the cached month of time sheet days and lets the user change or remove one day's record.
 * onResume rebuilds two parallel lists, days and rows, from the preference cache. A row tap opens
 * editDialog with the Week_date at the same position; Save, or Delete after deleteConfirmDialog,
 * builds a JSON record and hands it to EditTimeSheetAsynch. That task picks online or offline in
 * onPreExecute on the UI thread and does the post, or the queue-and-patch, in doInBackground. Its
 * onPostExecute then either passes the still-showing progress dialog to TimeSheetAsynch1, or
 * dismisses it and reloads the list from the cache.
 */
package com.quabelia.protrain.timesheet;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * View and edit past time sheet days: lists the last 31 days up to today from the cached time sheet
 * (time_sheet<user_id>); tapping one opens its in/out time and address for editing or deleting.
 * Online the change is posted to time_sheet_edit_api.php / time_sheet_delete_api.php; offline it
 * is queued in ts_offline / ts_offline_delete (sent by AsynchSendOfflineTimeSheetData) and the
 * cached day is patched, also in the week the time in/out screen shows offline.
 */
public class TimeSheetEditActivity extends AppCompatActivity {

    /**
     * Static and set to null on Back, by the button or the key; btnMenu's listener reads it inside
     * a try that swallows any exception.
     */
    public static SlidingMenu menu;
    private ListView listView;
    /**
     * days and rows are parallel: rows.get(i) is the text shown for days.get(i), which the item
     * click relies on, and only loadDays fills them, always together.
     */
    ArrayList<Week_date> days = new ArrayList<Week_date>();
    ArrayList<String> rows = new ArrayList<String>();
    /**
     * The adapter wraps the rows list itself, so changing rows and calling notifyDataSetChanged is
     * enough to redraw.
     */
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timesheet_edit_activity);

        // The sliding menu opens from the right; its content is the MenuFragment placed into
        // menu_frame further down.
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
        // The custom bar sits inside the support Toolbar; zeroing its padding and content insets
        // lets the custom view span the bar's full width.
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
                menu = null;
                finish();
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from opening the menu or clearing MenuFragment.etSearch is
                // ignored, so the tap cannot crash the screen.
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

        listView = (ListView) findViewById(R.id.listView);
        // Subclassed only to set the typeface; super.getView still creates and binds the row, and
        // simple_list_item_1 yields a TextView, so the cast holds.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes days directly because each day and its row are appended
                // together in loadDays.
                editDialog(days.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on each resume makes the list match the cache as it stands whenever the
        // screen comes back to the front.
        loadDays();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            menu = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lists the cached last 31 days (time_sheet_31days) up to today (current_date), latest first.
     */
    private void loadDays() {
        // Both lists are emptied first so a reload never duplicates rows.
        days.clear();
        rows.clear();
        try {
            // If the per-user cache is missing or is not JSON, the catch leaves both lists empty
            // and the toast below is shown.
            String respStr = new WebService().getDataFromPreference(this, TimeSheetActivity.FILE_NAME + Login_Activity.login_user_id);
            JSONObject time_sheet = new JSONObject(respStr);
            // The cutoff for the list is current_date from the 7-day block, not the device clock.
            String current_date = time_sheet.getJSONObject("time_sheet_7days").getString("current_date");
            JSONArray dateJsonArray = time_sheet.getJSONArray("time_sheet_31days");
            // Walking the array from its last element backwards reverses the cached order in the
            // list.
            for (int j = dateJsonArray.length() - 1; j >= 0; j--) {
                JSONObject dateJsonObj = dateJsonArray.getJSONObject(j);
                Week_date week_date = new Week_date();
                week_date.date = dateJsonObj.getString("date");
                // yyyy-MM-dd strings compare in date order
                if (week_date.date.compareTo(current_date) > 0) {
                    // A day after the cutoff is skipped before its other fields are read, so a
                    // missing field on such a day does not abort the load.
                    continue;
                }
                // Any missing key throws JSONException and ends the loop; days already added stay,
                // because the adapter is notified after the catch.
                week_date.date_name = dateJsonObj.getString("date_name");
                week_date.leave_data_available = dateJsonObj.getString("leave_data_available");
                week_date.data_recorded = dateJsonObj.getInt("data_recorded");
                week_date.in_address = dateJsonObj.getString("in_address");
                week_date.out_address = dateJsonObj.getString("out_address");
                week_date.in_time = dateJsonObj.getString("in_time");
                week_date.out_time = dateJsonObj.getString("out_time");
                week_date.login_id = dateJsonObj.getString("login_id");
                days.add(week_date);

                // Row text is the day name and date, then an optional leave line, then either the
                // time in and time out lines or the no-data line.
                String row = week_date.date_name + " " + week_date.date;
                if (!week_date.leave_data_available.equals("")) {
                    row = row + "\n" + week_date.leave_data_available;
                }
                // Only data_recorded equal to 1 counts as recorded; any other value shows the
                // no-data line.
                if (week_date.data_recorded == 1) {
                    row = row + "\n" + getResources().getString(R.string.time_in) + " " + week_date.in_time + " " + week_date.in_address
                            + "\n" + getResources().getString(R.string.time_out) + " " + week_date.out_time + " " + week_date.out_address;
                } else {
                    row = row + "\n" + getResources().getString(R.string.no_data_recorded);
                }
                rows.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the catch as well, so a partly read cache still shows the days read so far.
        adapter.notifyDataSetChanged();
        if (days.size() == 0) {
            Toast toast = Toast.makeText(this, "" + getResources().getString(R.string.to_view_or_edit), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Builds the edit popup for one day; the Week_date is only read to fill the fields and key the
     * record, never changed, so the list changes only through loadDays after the task.
     */
    private void editDialog(final Week_date day) {
        final Dialog builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.timesheet_edit_day);

        TextView tvDayDate = (TextView) builder.findViewById(R.id.tvDayDate);
        final TextView tvInTime = (TextView) builder.findViewById(R.id.tvInTime);
        final EditText etInAddress = (EditText) builder.findViewById(R.id.etInAddress);
        final TextView tvOutTime = (TextView) builder.findViewById(R.id.tvOutTime);
        final EditText etOutAddress = (EditText) builder.findViewById(R.id.etOutAddress);
        Button btnSave = (Button) builder.findViewById(R.id.btnSave);
        Button btnDelete = (Button) builder.findViewById(R.id.btnDelete);
        Button btnCancel = (Button) builder.findViewById(R.id.btnCancel);

        tvDayDate.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvInTime.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        etInAddress.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvOutTime.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        etOutAddress.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnSave.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnDelete.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvDayDate.setText(day.date_name + " " + day.date);
        tvInTime.setHint(getResources().getString(R.string.time_in));
        tvOutTime.setHint(getResources().getString(R.string.time_out));
        // Fields start with the cached values, so Save without changes resends them as they were.
        tvInTime.setText(day.in_time);
        tvOutTime.setText(day.out_time);
        etInAddress.setText(day.in_address);
        etOutAddress.setText(day.out_address);
        btnSave.setText(getResources().getString(R.string.save));
        btnDelete.setText(getResources().getString(R.string.timesheet_delete));
        btnCancel.setText(getResources().getString(R.string.cancel));
        // A day without a record has nothing to delete.
        btnDelete.setVisibility(day.data_recorded == 1 ? View.VISIBLE : View.GONE);

        // Times are picked, not typed; pickTime writes HH:mm into these TextViews.
        tvInTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(tvInTime);
            }
        });
        tvOutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(tvOutTime);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a time out before the time in is refused here, as the backend refuses it
                String in = tvInTime.getText().toString(), out = tvOutTime.getText().toString();
                // With both times zero-padded HH:mm as pickTime writes them, string order is time
                // order: out 08:30 against in 09:15 is refused; an empty out passes, so a day with
                // only a time in can be saved.
                if (!out.equals("") && out.compareTo(in) < 0) {
                    Toast toast = Toast.makeText(TimeSheetEditActivity.this, "" + getResources().getString(R.string.fail_to_send), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // The popup closes before the task starts; a failure building the record only
                // prints the trace and sends nothing.
                builder.cancel();
                try {
                    JSONObject record = new JSONObject();
                    // The key is log_id while the value is the day's login_id; the date identifies
                    // the day on the server and in the offline patch.
                    record.put("log_id", "" + day.login_id);
                    record.put("date", "" + day.date);
                    record.put("in_time", "" + tvInTime.getText().toString());
                    record.put("out_time", "" + tvOutTime.getText().toString());
                    // Addresses are trimmed, times are sent as shown.
                    record.put("in_address", "" + etInAddress.getText().toString().trim());
                    record.put("out_address", "" + etOutAddress.getText().toString().trim());
                    // false selects the edit endpoint or the edit queue.
                    new EditTimeSheetAsynch(false, record).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit popup closes first; nothing is deleted until the confirm dialog's OK.
                builder.cancel();
                deleteConfirmDialog(day);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.cancel();
            }
        });
        builder.show();
    }

    private void pickTime(final TextView tvTime) {
        // Defaults to 9:00 when the current text is not H:M, e.g. empty text splits to one empty
        // string and parseInt throws; for "14" the hour becomes 14, then hm[1] throws and the
        // minute stays 0.
        int hour = 9, minute = 0;
        try {
            String[] hm = tvTime.getText().toString().split(":");
            hour = Integer.parseInt(hm[0]);
            minute = Integer.parseInt(hm[1]);
        } catch (Exception e) {
        }
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int min) {
                // %02d keeps the text zero-padded, e.g. 7 and 5 give "07:05", which keeps the
                // string comparison in Save in time order.
                tvTime.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, min));
            }
        }, hour, minute, true).show();
    }

    /**
     * Confirm popup for a delete; OK sends only the log_id and the date.
     */
    private void deleteConfirmDialog(final Week_date day) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_ok_cancel);
        TextView textViewMsg = (TextView) dialog.findViewById(R.id.textViewMsg);
        Button textViewOk = (Button) dialog.findViewById(R.id.textViewOk);
        Button textViewCancel = (Button) dialog.findViewById(R.id.textViewCancel);
        textViewMsg.setText("" + getResources().getString(R.string.are_you_sure_delete));
        textViewOk.setText("" + getResources().getString(R.string.ok));
        textViewCancel.setText("" + getResources().getString(R.string.cancel));
        textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        textViewCancel.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        dialog.show();

        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                try {
                    JSONObject record = new JSONObject();
                    record.put("log_id", "" + day.login_id);
                    record.put("date", "" + day.date);
                    // true selects the delete endpoint or the delete queue.
                    new EditTimeSheetAsynch(true, record).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Online: posts {"edit_timesheet":[record]} or {"delete_timesheet":[record]} and, on Success
     * "1", refreshes the cached time sheet and reloads this screen (TimeSheetAsynch1). Offline:
     * appends the record to its queue and patches the cached day.
     */
    private class EditTimeSheetAsynch extends AsyncTask<Void, Void, Void> {
        /**
         * Dismissed here except after an online success, where it is handed, still showing, to
         * TimeSheetAsynch1.
         */
        ProgressDialog Asycdialog;
        boolean delete;
        JSONObject record;
        /**
         * Stays "" unless the server's Output.Success is read or the offline queue is stored, so
         * any exception before then counts as failure.
         */
        String Success = "";
        /**
         * Set once in onPreExecute, so the branch taken and the handling in onPostExecute agree
         * even if connectivity changes meanwhile.
         */
        boolean online;

        private EditTimeSheetAsynch(boolean delete, JSONObject record) {
            this.delete = delete;
            this.record = record;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog = new ProgressDialog(TimeSheetEditActivity.this);
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            Asycdialog.setCancelable(false);
            Asycdialog.show();
            online = Util.isNetworkAvailable(TimeSheetEditActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            WebService webService = new WebService();
            try {
                JSONArray arrayJson = new JSONArray();
                if (online) {
                    // For a delete the URL is BASE_URL +
                    // "mobile/time_sheet_delete_api.php?promoter_id=" followed by the logged-in
                    // user id; an edit uses the edit script with the same query.
                    String url = Constant.BASE_URL + (delete ? "mobile/time_sheet_delete_api.php" : "mobile/time_sheet_edit_api.php")
                            + "?promoter_id=" + Login_Activity.login_user_id;
                    arrayJson.put(record);
                    JSONObject jsonObjForPost = new JSONObject();
                    jsonObjForPost.put(delete ? "delete_timesheet" : "edit_timesheet", arrayJson);
                    JSONObject json = webService.postData(url, jsonObjForPost);
                    // A reply without Output or Success throws, leaving Success "" and the failure
                    // toast.
                    Success = json.getJSONObject("Output").getString("Success");
                } else {
                    // Edits and deletes have separate queues, each a JSON array of records in
                    // preferences.
                    String key = delete ? AsynchSendOfflineTimeSheetData.OfflineFileDeleteTS : AsynchSendOfflineTimeSheetData.OfflineFileTS;
                    String queue = webService.getDataFromPreference(TimeSheetEditActivity.this, key);
                    // An empty preference means no queue yet, so a fresh array is used; a
                    // non-empty value that is not a JSON array throws and nothing is queued.
                    if (!queue.equals("")) {
                        arrayJson = new JSONArray(queue);
                    }
                    arrayJson.put(record);
                    webService.storeDataInPreference(TimeSheetEditActivity.this, key, arrayJson.toString());
                    // Set right after the queue is stored, so a later failure patching the cache
                    // still reports success and the record stays queued.
                    Success = "1";

                    String cacheKey = TimeSheetActivity.FILE_NAME + Login_Activity.login_user_id;
                    JSONObject time_sheet = new JSONObject(webService.getDataFromPreference(TimeSheetEditActivity.this, cacheKey));
                    // the day is patched in the 31 days and, when in this week, in the week and
                    // in the week copy the time in/out screen shows offline
                    JSONObject fields = new JSONObject();
                    // A delete sets data_recorded 0 and blanks the times and addresses; an edit
                    // sets 1 and copies the record's values.
                    fields.put("data_recorded", delete ? 0 : 1);
                    for (String name : new String[] { "in_time", "out_time", "in_address", "out_address" }) {
                        fields.put(name, delete ? "" : record.getString(name));
                    }
                    SubmitTimeInOutActivity.patchDay(time_sheet.getJSONArray("time_sheet_31days"), record.getString("date"), fields);
                    SubmitTimeInOutActivity.patchDay(time_sheet.getJSONObject("time_sheet_7days").getJSONArray("week_date"), record.getString("date"), fields);
                    // The cache is saved after both arrays are patched, so the reload in
                    // onPostExecute shows the change offline.
                    webService.storeDataInPreference(TimeSheetEditActivity.this, cacheKey, time_sheet.toString());
                    SubmitTimeInOutActivity.patchOfflineWeek(TimeSheetEditActivity.this, record.getString("date"), fields);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Only an online "1" refreshes from the server; an offline "1" falls through to the
            // toast and a local reload.
            if (Success.equals("1") && online) {
                // The open dialog and the static TimeSheetActivity.width are passed on, and the
                // method returns before the dismiss below.
                new TimeSheetAsynch1(TimeSheetEditActivity.this, TimeSheetActivity.width, Asycdialog).execute();
                return;
            }
            Asycdialog.dismiss();
            Toast toast = Toast.makeText(TimeSheetEditActivity.this, "" + getResources().getString(Success.equals("1") ? R.string.the_data_you_have_submitted_leave : R.string.fail_to_send), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // Offline this shows the patched cache; after a failure it shows the cache unchanged.
            loadDays();
        }
    }
}
