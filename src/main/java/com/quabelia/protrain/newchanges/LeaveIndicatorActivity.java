/*
 * Collects a leave request (from and to date, type, status and an optional remark) and sends it to
 * the server when a connection is available, or queues it in shared preferences when there is
 * none. On start, two background tasks download the leave-type and status lists, or read them from
 * their cached copies, and these lists fill the two spinners. Submitting validates the form, then
 * SendAsynch either posts a Leave_Apply JSON object or runs offline checks against the cached time
 * sheet, the cached past-leave list and the queued leaves. The shared Success code and the
 * checkEditTimeSheet flag carry the outcome from the background work to onPostExecute, which shows
 * a toast, shows the time-sheet dialog or closes the screen. After an accepted submission with a
 * connection, the cached past-leave list is refreshed.
 */
package com.quabelia.protrain.newchanges;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.sales_entry.LeaveDetails;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.timesheet.TimeSheetEditActivity;
import com.quabelia.protrain.timesheet.Time_sheet_7days;
import com.quabelia.protrain.timesheet.Week_date;
import com.quabelia.protrain.utility.Util;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the two date fields and the submit area. Most form state
 * lives in package-private fields that the UI callbacks write and the background tasks read.
 */
public class LeaveIndicatorActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Right-side sliding menu built in onCreate; the Menu button opens it and MenuFragment fills
     * its frame.
     */
    private SlidingMenu menu;
    Spinner spLeaveType, spLeaveStatus;
    TextView dtFromDate, dtToDate,
            tvSaveChage;
    EditText edRemarks;
    TextView tvFromDate, tvToDate,
            tvLeaveType, tvLeaveStatus, tvRemarks;

    /**
     * Last leave-type and status responses, either downloaded or rebuilt from their cached
     * strings.
     */
    JSONObject responseJson, responseJsonStatus;
    /**
     * One progress dialog shared by the type, status and send tasks. The type task shows it and
     * the status task cancels it when that task finishes.
     */
    ProgressDialog Asycdialog;
    /**
     * Preference keys under which the raw leave-type and status JSON are cached for offline use.
     */
    String FILE_NAME = "leave_type";
    String FILE_NAME_status = "status_type";
    ArrayAdapter<String> adapterLeave;
    ArrayAdapter<String> adapterStatus;
    String strRemarks = "";
    private RelativeLayout rlSubmit;
    private Calendar cal;
    /**
     * Today's date, read once in onCreate; the from-date picker opens on it.
     */
    private int day = 0, month = 0, year = 0;

    /**
     * Set by SendAsynch after an offline attempt that passes the time-sheet checks: true when the
     * leave was queued, false when it was refused.
     */
    public static boolean offline_leave_submission = false;


    /**
     * Day, 0-based month and year last chosen in the from-date picker, seeded with today; the
     * to-date picker opens on them.
     */
    private int daySeleted = 0, monthSeleted = 0, yearSeleted = 0;
    /**
     * Last values chosen in the to-date picker.
     */
    private int daySeleted1 = 0, monthSeleted1 = 0, yearSeleted1 = 0;
    /**
     * Current spinner selections. They stay empty until a spinner reports a selected item, and an
     * empty type blocks submission.
     */
    String leave_type = "", leave_status = "";
    /**
     * Filled in the background by the two fetch tasks, then handed to the spinner adapters in each
     * task's onPostExecute.
     */
    List<String> leaveCategories = new ArrayList<String>();
    List<String> statusCategories = new ArrayList<String>();
    /**
     * From date parsed by checkDatevalidatios, even when that date is rejected. It gates the
     * to-date picker and is the lower bound that checkDatevalidatiosTwo compares against.
     */
    Date date1SelectedFirst = null;
    /**
     * Bounds read by isWithinRange. Each caller sets both just before calling it, so their values
     * only have meaning right after that assignment.
     */
    Date startDate = null;

    Date endDate = null;
    /**
     * Past-leave days reloaded from the cache on each offline submission.
     */
    ArrayList<LeaveDetails> leaveDetailsArr = new ArrayList<LeaveDetails>();
    /**
     * Set by paserResultTimeSheet when a day in the chosen range has recorded time but no leave
     * data; onPostExecute then offers the time-sheet editor.
     */
    boolean checkEditTimeSheet = false;
    /**
     * Outcome code shared by SendAsynch and paserResultTimeSheet. 1 means accepted; 2, or a set
     * checkEditTimeSheet, opens the time-sheet dialog; empty means no usable reply; 0, 4 or any
     * other code is shown as an existing leave.
     */
    String Success = "0";


    /**
     * Builds the sliding menu and custom action bar, seeds the date fields with today and starts
     * both list-loading tasks. The lists arrive asynchronously, so the spinners stay empty until
     * each task's onPostExecute runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_indicator);
        iniViews();
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);
        // The title and home icon are hidden and only the custom view is shown, so the bar holds
        // just the Back and Menu buttons from actionbar_buttons.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        View v = getSupportActionBar().getCustomView();
        // The custom view's parent Toolbar has its padding and content insets cleared so the
        // custom layout spans the full bar width.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        TextView txtView = (TextView) v.findViewById(R.id.tvABTitle);
        View line4 = v.findViewById(R.id.line4);
        line4.setVisibility(View.VISIBLE);
        Button btnBack = (Button) v.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        Button btnMenu = (Button) v.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));
        btnBack.setVisibility(View.VISIBLE);
        // Back simply closes the screen without saving anything typed into the form.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.showMenu();
            }
        });
        txtView.setTextColor(getResources().getColor(R.color.black));
        txtView.setText("" + getResources().getString(R.string.submit_leave));
        // MenuFragment is placed into menu_frame, the layout given to the sliding menu above.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        MenuFragment menuFragment = new MenuFragment();
        fragmentTransaction.replace(R.id.menu_frame, menuFragment);
        fragmentTransaction.commit();
        txtView.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        Asycdialog = new ProgressDialog(this);

        // cal is kept in a field because onCreateDialog reads its ERA later.
        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);
        cal = Calendar.getInstance();
        daySeleted = cal.get(Calendar.DAY_OF_MONTH);
        monthSeleted = cal.get(Calendar.MONTH);
        yearSeleted = cal.get(Calendar.YEAR);

        // execute() runs onPreExecute at once on this thread, so the type task's progress dialog
        // is already showing when the status task, which cancels it when it finishes, is started.
        new LeaveTypeSyncAsynch().execute();
        new StatusAsynch().execute();

    }

    /**
     * Binds the views, applies fonts and labels, and routes both date fields and the submit area
     * to onClick. The remark row starts hidden, because spinnerWorkHere shows it only for the
     * others type. Remarks are capped at 50 characters.
     */
    private void iniViews() {
        tvFromDate = (TextView) findViewById(R.id.tvFromDate);
        dtFromDate = (TextView) findViewById(R.id.dtFromDate);
        tvToDate = (TextView) findViewById(R.id.tvToDate);
        dtToDate = (TextView) findViewById(R.id.dtToDate);
        tvLeaveType = (TextView) findViewById(R.id.tvLeaveType);
        tvLeaveStatus = (TextView) findViewById(R.id.tvLeaveStatus);
        tvRemarks = (TextView) findViewById(R.id.tvRemarks);
        edRemarks = (EditText) findViewById(R.id.edRemarks);
        spLeaveType = (Spinner) findViewById(R.id.spLeaveType);
        spLeaveStatus = (Spinner) findViewById(R.id.spLeaveStatus);
        rlSubmit = (RelativeLayout) findViewById(R.id.rlSubmit);
        tvSaveChage = (TextView) findViewById(R.id.tvSaveChage);
        tvSaveChage.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvFromDate.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        dtFromDate.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvToDate.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        dtToDate.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvLeaveType.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvLeaveStatus.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvRemarks.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        edRemarks.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        edRemarks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        tvFromDate.setText(getResources().getString(R.string.from_txt));
        tvToDate.setText(getResources().getString(R.string.to_txt));
        tvLeaveType.setText(getResources().getString(R.string.type_txt));
        tvLeaveStatus.setText(getResources().getString(R.string.status_txt));
        tvRemarks.setText(getResources().getString(R.string.remarks_txt));
        dtFromDate.setOnClickListener(this);
        dtToDate.setOnClickListener(this);
        rlSubmit.setOnClickListener(this);
        tvRemarks.setVisibility(View.GONE);
        edRemarks.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * The date fields open managed dialogs 0 (from) and 1 (to) through onCreateDialog; the submit
     * area runs the form checks.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dtFromDate:
                showDialog(0);
                break;
            case R.id.dtToDate:
                showDialog(1);
                break;
            case R.id.rlSubmit:
                submitWorkHere();
                break;
            default:
                break;
        }
    }

    /**
     * Submission rules are checked in order. Both dates must be set, the end not before the
     * start (both are yyyy-MM-dd, so they compare as text). The type equal to the
     * "others" string requires a remark. An empty type shows the date toast. Anything else is
     * sent.
     */
    private void submitWorkHere() {
        // The date texts are copied into fields here because SendAsynch builds its request from
        // strFromDate and strToDate, not from the views.
        strFromDate = dtFromDate.getText().toString();
        strToDate = dtToDate.getText().toString();
        // The remark is trimmed here, and the emptiness check below uses the trimmed text.
        strRemarks = "" + edRemarks.getText().toString().trim();


        // A TextView's length() is that of its text, which stays empty until a picker accepts a
        // date. Both dates are zero-padded by the picker listeners, so a to date ending -03-07
        // sorts below one ending -03-10, matching calendar order.
        if (dtFromDate.length() == 0) {
            Toast toast = Toast.makeText(this, "" + getResources().getString(R.string.please_enter_valid_date), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (dtToDate.length() == 0 || strToDate.compareTo(strFromDate) < 0) {
            Toast toast = Toast.makeText(this, "" + getResources().getString(R.string.please_enter_valid_date), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (leave_type.equals(getResources().getString(R.string.others))) {
            if (strRemarks.length() == 0) {
                Toast toast = Toast.makeText(this, "" + getResources().getString(R.string.please_enter_remark), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                new SendAsynch().execute();
            }
        } else if (leave_type.length() == 0) {
            Toast toast = Toast.makeText(this, "" + getResources().getString(R.string.please_enter_valid_date), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            new SendAsynch().execute();
        }
    }

    /**
     * Called by showDialog only the first time an id is requested; the managed dialog is reused
     * after that, so each picker's opening date is fixed when it is first built. Both pickers use
     * Holo spinners without a calendar view, route Set and Cancel to the dialog itself, and cannot
     * be dismissed with Back.
     */
    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dpd = null;
        switch (id) {
            case 0:
                dpd = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, datePickerListener0, year, month, day);
                dpd.getDatePicker().setSpinnersShown(true);
                dpd.getDatePicker().setCalendarViewShown(false);
                dpd.setTitle("Set Date");
                dpd.setButton(DatePickerDialog.BUTTON_POSITIVE, "Set", dpd);
                dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", dpd);
                dpd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dpd.setCancelable(false);

                break;
            case 1:
                // For a Gregorian calendar in the AD era, ERA is 1 and a day of month is at least
                // 1, so the test passes once a from date has been parsed. Otherwise null is
                // returned, showDialog shows nothing, and a later tap tries to build the dialog
                // again.
                int mYear = cal.get(Calendar.ERA);
                Log.d("aaa", "daySeleted.sssss: " + daySeleted);
                if (date1SelectedFirst != null && daySeleted >= mYear) {
                    dpd = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar, datePickerListener1, yearSeleted, monthSeleted, daySeleted);
                    dpd.getDatePicker().setSpinnersShown(true);
                    dpd.getDatePicker().setCalendarViewShown(false);
                    dpd.setTitle("Set Date");
                    dpd.setButton(DatePickerDialog.BUTTON_POSITIVE, "Set", dpd);
                    dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", dpd);
                    dpd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dpd.setCancelable(false);
                }
                break;
        }
        return dpd;
    }

    /**
     * Handles Set on the from picker. It records the chosen date and validates it with
     * checkDatevalidatios; on success it writes the date as zero-padded yyyy-MM-dd, while a
     * rejected date leaves the field unchanged and shows a toast.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener0 = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            view.setCalendarViewShown(false);
            daySeleted = selectedDay;
            monthSeleted = selectedMonth;
            yearSeleted = selectedYear;

            String strDtCompare;
            // The picker month is 0-based, hence the +1. Day 7 with month index 2 gives 7/3/
            // followed by the year, which the dd/MM/yyyy pattern still parses.
            strDtCompare = selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear;
            if (checkDatevalidatios(strDtCompare)) {
                // The four branches cover every day and month, adding a leading zero to whichever
                // part is below 10. Day 7 with month index 2 ends in -03-07, and day 15 with month
                // index 10 ends in -11-15.
                if (selectedDay > 9 && (selectedMonth + 1) > 9) {
                    dtFromDate.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
                } else if (selectedDay < 10 && (selectedMonth + 1) > 9) {
                    dtFromDate.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + "0" + selectedDay);
                } else if (selectedDay > 9 && (selectedMonth + 1) < 10) {
                    dtFromDate.setText(selectedYear + "-" + "0" + (selectedMonth + 1) + "-" + selectedDay);
                } else if (selectedDay < 10 && (selectedMonth + 1) < 10) {
                    dtFromDate.setText(selectedYear + "-" + "0" + (selectedMonth + 1) + "-" + "0" + selectedDay);
                }
            } else {
                Toast toast = Toast.makeText(LeaveIndicatorActivity.this, "" + getResources().getString(R.string.please_enter_valid_date), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    };

    /**
     * Same as the from listener, but it fills the to field and checks the date with
     * checkDatevalidatiosTwo against the stored from date.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            view.setCalendarViewShown(false);
            daySeleted1 = selectedDay;
            monthSeleted1 = selectedMonth;
            yearSeleted1 = selectedYear;

            String strDtCompare;
            strDtCompare = selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear;

            if ((checkDatevalidatiosTwo(strDtCompare))) {
                if (selectedDay > 9 && (selectedMonth + 1) > 9) {
                    dtToDate.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
                } else if (selectedDay < 10 && (selectedMonth + 1) > 9) {
                    dtToDate.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + "0" + selectedDay);
                } else if (selectedDay > 9 && (selectedMonth + 1) < 10) {
                    dtToDate.setText(selectedYear + "-" + "0" + (selectedMonth + 1) + "-" + selectedDay);
                } else if (selectedDay < 10 && (selectedMonth + 1) < 10) {
                    dtToDate.setText(selectedYear + "-" + "0" + (selectedMonth + 1) + "-" + "0" + selectedDay);
                }
            } else {
                Toast toast = Toast.makeText(LeaveIndicatorActivity.this, "" + getResources().getString(R.string.please_enter_valid_date), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    };

    /**
     * Accepts a from date no earlier than the start of the day five days ago. The cutoff is now
     * minus 432000000 ms, formatted and parsed back so its time drops to midnight. At 14:00 on the
     * 10th the cutoff is midnight of the 5th, so the 5th passes and the 4th fails. A parse failure
     * returns false.
     */
    protected boolean checkDatevalidatios(String strDtCompare) {
        String STR_DATE = "" + strDtCompare;
        boolean valid = false;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        long nowAdd1Year = System.currentTimeMillis();
        long addNewDate = nowAdd1Year - 432000000L;//5 days
        try {
            date1SelectedFirst = sdf.parse(STR_DATE);
            Date nowAdd1YearDateNew = sdf.parse("" + sdf.format(addNewDate));
            if (nowAdd1YearDateNew.after(date1SelectedFirst))
                valid = false;
            else {
                valid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }

    /**
     * Starts valid and becomes false only when the end date falls before date1SelectedFirst; an
     * equal date passes. Any exception, including one from a from date that was never parsed,
     * leaves the result true.
     */
    protected boolean checkDatevalidatiosTwo(String strDtCompare) {
        String STR_DATE = "" + strDtCompare;
        boolean valid = true;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        long nowAdd1Year = System.currentTimeMillis();
        long addNewDate = nowAdd1Year;
        try {
            Date date2SelectedFirst = sdf.parse(STR_DATE);
            sdf.parse("" + sdf.format(addNewDate));
            // the end date must not be earlier than the start date
            if (!date2SelectedFirst.after(date1SelectedFirst) && !date1SelectedFirst.equals(date2SelectedFirst))
                valid = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }

    /**
     * Runs on the UI thread from onPostExecute, after leaveCategories has been filled. Each
     * selection copies the item into leave_type and shows the remark row only for the others
     * string, hiding it again when the type changes. Hiding the row does not clear edRemarks, and
     * submitWorkHere reads its text whatever the type.
     */
    private void spinnerWorkHere() {
        Spinner spinner = (Spinner) findViewById(R.id.spLeaveType);
        adapterLeave = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, leaveCategories);
        adapterLeave.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapterLeave);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                leave_type = "" + leaveCategories.get(pos);
                Log.d("ddd", "leave_type: " + leave_type);
                if (leave_type.equals(getResources().getString(R.string.others))) {
                    tvRemarks.setVisibility(View.VISIBLE);
                    edRemarks.setVisibility(View.VISIBLE);
                } else {
                    tvRemarks.setVisibility(View.GONE);
                    edRemarks.setVisibility(View.GONE);
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Same wiring for statuses: each selection stores the chosen text in leave_status, which is
     * sent as is. submitWorkHere does not require a status.
     */
    private void spinnerWorkHereStatus() {
        Spinner spinner = (Spinner) findViewById(R.id.spLeaveStatus);
        adapterStatus = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, statusCategories);
        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapterStatus);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                leave_status = "" + statusCategories.get(pos);

                Log.d("ddd", "leave_type: " + leave_type);
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    /**
     * Appends each Leave_type entry's leave_type string to leaveCategories on the background
     * thread, adding to the list rather than replacing it. Any exception is logged, and entries
     * added before it remain.
     */
    private void paserResult(JSONObject json) {
        try {
            JSONArray leave = json.getJSONArray("Leave_type");
            for (int i = 0; i < leave.length(); i++) {
                JSONObject promoter_ = leave.getJSONObject(i);
                leaveCategories.add(promoter_.getString("leave_type"));
            }
            adapterLeave.notifyDataSetChanged();

        } catch (Exception e) {
            Log.d("ddd", "json ex: " + e.getMessage());
        }
    }

    /**
     * Loads the leave types. With a connection it downloads the JSON and caches it under
     * FILE_NAME; without one it rebuilds the JSON from that cache. Parsing happens in the
     * background, and the spinner is wired in onPostExecute.
     */
    private class LeaveTypeSyncAsynch extends AsyncTask<Void, Void, Void> {

        //Before running code in separate thread
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                boolean check = new ConnectionAPI().checkAllCon(LeaveIndicatorActivity.this);
                if (check) {
                    String URL = Constant.BASE_URL + "mobile/promoter_leave_typ_api.php?promoter_id=" + Constant.promo_id + "&country_code=" + Login_Activity.login_user_country;
                    WebService wb = new WebService();
                    responseJson = wb.getJSONFromUrl(URL);

                    // A null download leaves the earlier cache untouched and responseJson null, so
                    // no entries are added.
                    if (responseJson != null) {
                        Util.setPreference(LeaveIndicatorActivity.this, responseJson.toString(), FILE_NAME);
                    }
                } else {
                    // Offline, a cache that is not valid JSON makes the JSONObject constructor
                    // throw; the exception is printed and the list stays empty.
                    String jsonStr;
                    jsonStr = Util.getPreference(LeaveIndicatorActivity.this, FILE_NAME);
                    responseJson = new JSONObject(jsonStr);
                }
                if (responseJson != null) {
                    paserResult(responseJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        //After executing the code in the thread
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            spinnerWorkHere();
        }
    }

    /**
     * Same load-and-cache flow as the type task, for leave statuses under FILE_NAME_status. Its
     * onPostExecute also closes the shared progress dialog.
     */
    private class StatusAsynch extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                boolean check = new ConnectionAPI().checkAllCon(LeaveIndicatorActivity.this);
                if (check) {
                    String URL = Constant.BASE_URL + "mobile/promoter_leave_status_api.php?promoter_id=" + Constant.promo_id + "&country_code=" + Login_Activity.login_user_country;
                    WebService wb = new WebService();
                    responseJsonStatus = wb.getJSONFromUrl(URL);

                    if (responseJsonStatus != null) {
                        Util.setPreference(LeaveIndicatorActivity.this, responseJsonStatus.toString(), FILE_NAME_status);
                    }
                } else {
                    String jsonStr;

                    jsonStr = Util.getPreference(LeaveIndicatorActivity.this, FILE_NAME_status);
                    responseJsonStatus = new JSONObject(jsonStr);
                }
                if (responseJsonStatus != null) {
                    paserResultStatus(responseJsonStatus);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Appends each Leave_status entry's leave_status string to statusCategories, in the
         * background like paserResult.
         */
        private void paserResultStatus(JSONObject json) {
            try {
                JSONArray leave = json.getJSONArray("Leave_status");
                for (int i = 0; i < leave.length(); i++) {
                    JSONObject promoter_ = leave.getJSONObject(i);
                    statusCategories.add(promoter_.getString("leave_status"));
                }
                adapterStatus.notifyDataSetChanged();

            } catch (Exception e) {
                Log.d("ddd", "json ex: " + e.getMessage());
            }
        }

        //After executing the code in the thread
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            spinnerWorkHereStatus();
            // Closes the dialog the type task opened, whether or not that task has finished.
            Asycdialog.cancel();
        }
    }

    String strFromDate = "", strToDate = "";

    /**
     * Submits the form. Online, it posts a Leave_Apply object and takes Success from the reply.
     * Offline, it checks the cached time sheet, the cached past leave and the queued leaves, then
     * appends the leave to the queue when nothing clashes; onPostExecute turns the outcome into
     * feedback.
     */
    private class SendAsynch extends AsyncTask<Void, Void, Void> {

        private JSONObject json;

        //Before running code in separate thread
        @Override
        protected void onPreExecute() {
            // The shared dialog is shown again with a loading message and stays up until
            // onPostExecute dismisses it.
            super.onPreExecute();
            Asycdialog.setMessage("" + Util.LOADING_MESSAGE);
            Asycdialog.show();
        }


        @Override
        protected Void doInBackground(Void... params) {
            // Cleared before every attempt so a flag left by an earlier offline attempt cannot
            // trigger the dialog this time.
            checkEditTimeSheet = false;

            boolean check = new ConnectionAPI().checkAllCon(LeaveIndicatorActivity.this);
            if (check) {
                String URL = Constant.BASE_URL + "mobile/leave_apply_api_new_p7.php";
                try {

                    // The request body is {"Leave_Apply": {...}} holding the form fields, with the
                    // current local time in both submission_date and offline_submission_date.
                    JSONObject json = new JSONObject();
                    JSONObject feedBackObj1 = new JSONObject();

                    feedBackObj1.put("promoter_id", "" + Login_Activity.login_user_id);
                    feedBackObj1.put("country_code", "" + Login_Activity.login_user_country);
                    feedBackObj1.put("from_date", "" + strFromDate);
                    feedBackObj1.put("to_date", "" + strToDate);
                    feedBackObj1.put("leave_type", "" + leave_type);
                    feedBackObj1.put("submission_date", "" + getTime());
                    feedBackObj1.put("offline_submission_date", "" + getTime());
                    feedBackObj1.put("leave_status", "" + leave_status);
                    feedBackObj1.put("leave_remarks", "" + strRemarks);

                    json.put("Leave_Apply", feedBackObj1);
                    WebService wb = new WebService();
                    // If the post returns no usable "Leave" object, paserResult leaves Success
                    // empty, which onPostExecute shows as a failed send.
                    Success = "";
                    JSONObject responseParams = wb.postData(URL, json);
                    paserResult(responseParams);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                // Offline, the cached time sheet for this user is checked first.
                // paserResultTimeSheet resets Success to 0 and may set it to 4 or raise
                // checkEditTimeSheet. If that cache is missing or not valid JSON, the exception is
                // swallowed and Success keeps its earlier value.
                try {
                    WebService wb = new WebService();
                    String jsonStr = wb.getDataFromPreference(LeaveIndicatorActivity.this, "time_sheet" + Login_Activity.login_user_id);
                    JSONObject response1 = new JSONObject(jsonStr);
                    paserResultTimeSheet(response1);
                } catch (Exception e) {
                }

                // The remaining checks run only if no day in the range needs its time sheet edited
                // and no recorded day in it already carries leave data. Success starts at 1, and
                // any clash below drops it to 0.
                if (!checkEditTimeSheet && !Success.equals("4")) {
                    Success = "1";
                    // mmm stays 1 until a clash is found, after which the loop skips the remaining
                    // entries.
                    int mmm = 1;
                    // The days of the cached past-leave list, so leave already taken is refused.
                    leaveDetailsArr.clear();
                    try {
                        // A missing or malformed past-leave cache is swallowed, leaving the list
                        // empty so that no past day can clash.
                        JSONArray days = new JSONObject(new WebService().getDataFromPreference(LeaveIndicatorActivity.this, "view_edit_past_leave" + Login_Activity.login_user_id)).getJSONArray("Sales_Entry_Leave");
                        for (int d = 0; d < days.length(); d++) {
                            LeaveDetails day = new LeaveDetails();
                            day.date_nam = days.getJSONObject(d).getString("date_nam");
                            day.sales_type = days.getJSONObject(d).getString("sales_type");
                            leaveDetailsArr.add(day);
                        }
                    } catch (Exception e) {
                    }

                    for (int k = 0; k < leaveDetailsArr.size(); k++) {
                        String STR_FROM_DATE = "" + strFromDate;
                        String STR_TO_DATE = "" + strToDate;
                        if (mmm == 1) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                // startDate and endDate are set from the form just before
                                // isWithinRange reads them.
                                startDate = format.parse("" + STR_FROM_DATE);
                                endDate = format.parse("" + STR_TO_DATE);
                                Date leaveDate = format.parse(leaveDetailsArr.get(k).date_nam);
                                // Only days with sales_type "1" count as taken leave. Both bounds
                                // are inclusive, so a leave day equal to the from or to date
                                // clashes.
                                if (isWithinRange(leaveDate) && leaveDetailsArr.get(k).sales_type.equals("1")) {
                                    Success = "0";
                                    mmm = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The queued record is built from the same values the online request would
                    // send.
                    if (mmm == 1) {
                        List<LeaveData> products = new ArrayList<LeaveData>();
                        LeaveData data = new LeaveData();
                        data.promoter_id = "" + Login_Activity.login_user_id;
                        data.country_code = "" + Login_Activity.login_user_country;
                        data.from_date = "" + strFromDate;
                        data.to_date = "" + strToDate;
                        data.leave_type = "" + leave_type;
                        data.submission_date = "" + getTime();
                        data.offline_submission_date = "" + getTime();
                        data.leave_status = "" + leave_status;
                        data.leave_remarks = "" + strRemarks;


                        products.add(data);
                        // The whole queue is read, checked and, if the leave is accepted, written
                        // back as one JSON list.
                        List<LeaveData> logArrList = loadSharedPreferencesLogList(LeaveIndicatorActivity.this);

                        // An empty queue has nothing to clash with, so the leave is saved as a
                        // one-element list.
                        if (logArrList.size() == 0) {
                            Success = "1";
                            saveSharedPreferencesLogList(LeaveIndicatorActivity.this, products);
                        } else {
                            int p = 1;
                            Success = "1";

                            // A queued leave with the same from date, or else the same to date, is
                            // refused outright; the yyyy-MM-dd strings are compared as text.
                            for (int i = 0; i < logArrList.size(); i++) {
                                String strFromDate1 = "" + logArrList.get(i).from_date;

                                if (strFromDate1.equals("" + data.from_date)) {
                                    Success = "0";
                                    p = 0;
                                }
                            }
                            if (p == 1) {
                                for (int i = 0; i < logArrList.size(); i++) {
                                    String strToDate1 = "" + logArrList.get(i).to_date;
                                    if (strToDate1.equals("" + data.to_date)) {
                                        Success = "0";
                                        p = 0;
                                    }
                                }
                            }
                            if (p == 1) {
                                // reject a leave overlapping any stored offline leave
                                for (int i = 0; i < logArrList.size(); i++) {
                                    if (p == 1) {
                                        String strFromDate1 = "" + logArrList.get(i).from_date;
                                        String strToDate1 = "" + logArrList.get(i).to_date;
                                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                        try {
                                            startDate = format.parse("" + strFromDate1);
                                            endDate = format.parse("" + strToDate1);
                                            Date newFromDate = format.parse(data.from_date);
                                            Date newToDate = format.parse(data.to_date);

                                            // Two ranges overlap when an end of one lies inside
                                            // the other, so both directions are tested,
                                            // inclusively. A queued range from the 5th to the 8th
                                            // refuses a new range from the 7th to the 10th because
                                            // the new start lies inside it. It also refuses a new
                                            // range from the 1st to the 20th, because the queued
                                            // start lies inside the new one.
                                            if (isWithinRange(newFromDate)) {
                                                Success = "0";
                                                p = 0;
                                            } else if (isWithinRange(newToDate)) {
                                                Success = "0";
                                                p = 0;
                                            } else {
                                                // The bounds are switched to the new range here so
                                                // the queued range's ends can be tested against it.
                                                startDate = format.parse("" + data.from_date);
                                                endDate = format.parse("" + data.to_date);
                                                Date oldFromDate = format.parse(strFromDate1);
                                                Date oldToDate = format.parse(strToDate1);
                                                if (isWithinRange(oldFromDate)) {
                                                    Success = "0";
                                                    p = 0;
                                                } else if (isWithinRange(oldToDate)) {
                                                    Success = "0";
                                                    p = 0;
                                                }
                                            }


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // Only an accepted leave is appended; the stored list is replaced by
                            // the longer one.
                            if (Success.equals("1")) {
                                logArrList.add(data);

                                saveSharedPreferencesLogList(LeaveIndicatorActivity.this, logArrList);//Final array
                            }
                        }
                    }
                    // Only a leave actually queued is announced on the landing screen.
                    offline_leave_submission = Success.equals("1");


                }

            }

            return null;
        }


        /**
         * Reads json.Leave.Success. Any exception, including a null json, is ignored and Success
         * stays as the caller set it.
         */
        private void paserResult(JSONObject json) {

            try {
                JSONObject jsonObj = json.getJSONObject("Leave");
                Success = jsonObj.getString("Success");
            } catch (Exception e) {
            }
        }

        //After executing the code in the thread
        @Override
        protected void onPostExecute(Void result) {
            // The checks run in this order: 1, then 2, then the time-sheet flag, then an empty
            // code; anything else, such as 0 or 4, is shown as an existing leave. A set flag
            // together with Success 4 therefore opens the dialog rather than the existing-leave
            // toast.
            super.onPostExecute(result);
            Asycdialog.dismiss();
            if (Success.equals("1")) {
                dtFromDate.setText("");
                dtToDate.setText("");
                edRemarks.setText("");

                Toast toast = Toast.makeText(LeaveIndicatorActivity.this, "" + getResources().getString(R.string.you_have_submitted), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // finish() only closes the screen; the refresh task started after it still runs
                // and writes its results to preferences.
                finish();
                boolean check = new ConnectionAPI().checkAllCon(LeaveIndicatorActivity.this);
                if (check) {
                    // Runs on the thread-pool executor so it does not wait behind other tasks on
                    // AsyncTask's default serial executor.
                    new SalesEnrtyLeaveMonthAsynch().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }

            } else if (Success.equals("2")) {
                Log.d("eee", "Success 2..");
                logoutShowDialog();

            } else if (checkEditTimeSheet) {
                Log.d("eee", "checkEditTimeSheet true");
                // Reset here so the flag does not carry over into the outcome of the next attempt.
                checkEditTimeSheet = false;
                logoutShowDialog();

            } else if (Success.equals("")) {
                Toast toast = Toast.makeText(LeaveIndicatorActivity.this, "" + getResources().getString(R.string.fail_to_send), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            } else {
                Log.d("eee", " exist leave");
                Toast toast = Toast.makeText(LeaveIndicatorActivity.this, "" + getResources().getString(R.string.there_is_an_existing_leave), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Current time in the default zone as yyyy-MM-dd HH:mm:ss, used for both submission
     * timestamps.
     */
    public String getTime() {
        Calendar cal = Calendar.getInstance();
        Date dt = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = sdf.format(cal.getTime());
        return "" + formattedDate;
    }

    /**
     * Replaces the whole queue, stored under key myJsonLeave in the private SalesLeave preference
     * file, with the Gson JSON of the given list. commit writes synchronously, and SendAsynch
     * calls it from its background thread.
     */
    public static void saveSharedPreferencesLogList(Context context, List<LeaveData> logArrList) {
        SharedPreferences mPrefs = context.getSharedPreferences("SalesLeave", 0);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(logArrList);
        prefsEditor.putString("myJsonLeave", json);
        prefsEditor.commit();
    }

    /**
     * Reads the queue back. A missing or empty value gives a new empty list; otherwise Gson
     * rebuilds the List<LeaveData> through a TypeToken, which is needed because a generic list's
     * element type is erased at run time.
     */
    public static List<LeaveData> loadSharedPreferencesLogList(Context context) {

        List<LeaveData> logArrList = new ArrayList<LeaveData>();
        SharedPreferences mPrefs = context.getSharedPreferences("SalesLeave", 0);
        Gson gson = new Gson();
        String json = mPrefs.getString("myJsonLeave", "");
        if (json.isEmpty()) {
            logArrList = new ArrayList<LeaveData>();
        } else {
            Type type = new TypeToken<List<LeaveData>>() {
            }.getType();
            logArrList = gson.fromJson(json, type);
        }

        return logArrList;
    }

    /**
     * Inclusive on both ends, comparing milliseconds against the startDate and endDate fields, so
     * both must be set before the call. Dates parsed from yyyy-MM-dd fall at midnight, so a day
     * equal to either bound counts as inside.
     */
    boolean isWithinRange(Date testDate) {
        return testDate.getTime() >= startDate.getTime() && testDate.getTime() <= endDate.getTime();
    }

    /**
     * Conditional refresh of the past-leave cache. It asks the sync endpoint whether anything
     * changed since the stored last_updated_time; only when Output.Sync is 1 does it download the
     * list, cache it under view_edit_past_leave plus the user id and store the new timestamp
     * through paserResultCal. Any failure, such as a null reply, is swallowed.
     */
    private class SalesEnrtyLeaveAsynch extends AsyncTask<Void, Void, Void> {

        ProgressDialog Asycdialog = new ProgressDialog(LeaveIndicatorActivity.this);
        JSONObject responseJson;

        //Before running code in separate thread
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                boolean check = new ConnectionAPI().checkAllCon(LeaveIndicatorActivity.this);
                if (check) {
                    WebService wb = new WebService();
                    // The timestamp saved by paserResultCal after the last full download is sent
                    // back as server_time; replace encodes any spaces in the URL.
                    String last_updated_time = wb.getDataFromPreference2(LeaveIndicatorActivity.this, "update_datetime_past_leave" + Login_Activity.login_user_id, "");
                    Log.d("aaa", "last_updated_time111111: " + last_updated_time);
                    JSONObject responseJson = wb.getJSONFromUrl(replace(Constant.BASE_URL + "mobile/sales_entry_leave_sync_api.php?user_id=" + Login_Activity.login_user_id + "&server_time=" + last_updated_time));
                    JSONObject ouput = responseJson.getJSONObject("Output");
                    int sync = ouput.getInt("Sync");
                    if (sync == 1) {
                        responseJson = wb.getJSONFromUrl(Constant.BASE_URL + "mobile/sales_entry_leave_30_api_p8.php?promoter_id=" + Login_Activity.login_user_id);
                        if (responseJson != null) {
                            wb.storeDataInPreference(LeaveIndicatorActivity.this, "view_edit_past_leave" + Login_Activity.login_user_id, "" + responseJson.toString());
                            paserResultCal(responseJson);
                        }
                    }
                }
            } catch (Exception e) {

            }
            return null;
        }

        /**
         * Splits on single spaces and rejoins the parts with %20, so "a b c" becomes "a%20b%20c"
         * and a double space becomes two %20. String.split drops trailing empty parts, so trailing
         * spaces are lost.
         */
        public String replace(String text) {
            String[] strArray = text.split(" ");
            StringBuilder builder = new StringBuilder(strArray[0]);
            for (int i = 1; i < strArray.length; i++) {
                builder.append("%20").append(strArray[i]);
            }
            return builder.toString();
        }

        //After executing the code in the thread
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Unconditional refresh. It downloads the past-leave list, caches it under the same key
     * SendAsynch reads offline, and records its last_updated_time through paserResultCal1. It is
     * started after an accepted submission when a connection is available.
     */
    private class SalesEnrtyLeaveMonthAsynch extends AsyncTask<Void, Void, Void> {

        ProgressDialog Asycdialog = new ProgressDialog(LeaveIndicatorActivity.this);
        JSONObject responseJson;

        //Before running code in separate thread
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                boolean check = new ConnectionAPI().checkAllCon(LeaveIndicatorActivity.this);
                if (check) {
                    WebService wb = new WebService();
                    responseJson = wb.getJSONFromUrl(Constant.BASE_URL + "mobile/sales_entry_leave_30_api_p8.php?promoter_id=" + Login_Activity.login_user_id);
                    if (responseJson != null) {
                        wb.storeDataInPreference(LeaveIndicatorActivity.this, "view_edit_past_leave" + Login_Activity.login_user_id, "" + responseJson.toString());
                        paserResultCal1(responseJson);
                    }


                }
            } catch (Exception e) {

            }
            return null;
        }

        /**
         * Same %20 encoding as the other task's replace.
         */
        public String replace(String text) {
            String[] strArray = text.split(" ");
            StringBuilder builder = new StringBuilder(strArray[0]);
            for (int i = 1; i < strArray.length; i++) {
                builder.append("%20").append(strArray[i]);
            }
            return builder.toString();
        }

        //After executing the code in the thread
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Stores the reply's last_updated_time under update_datetime_past_leave plus the user id, the
     * value SalesEnrtyLeaveAsynch later sends as server_time. If the reply has no such field, the
     * exception is printed and nothing is stored.
     */
    private void paserResultCal(JSONObject jsonObj) {
        try {
            String last_updated_time = jsonObj.getString("last_updated_time");
            WebService wb = new WebService();
            Log.d("aaa", "last_updated_time2222: " + last_updated_time);
            wb.storeDataInPreference(LeaveIndicatorActivity.this, "update_datetime_past_leave" + Login_Activity.login_user_id, "" + last_updated_time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same storage as paserResultCal, used by the unconditional refresh.
     */
    private void paserResultCal1(JSONObject jsonObj) {
        try {
            String last_updated_time = jsonObj.getString("last_updated_time");
            WebService wb = new WebService();
            Log.d("ddd", "last_updated_time2222: " + last_updated_time);
            wb.storeDataInPreference(LeaveIndicatorActivity.this, "update_datetime_past_leave" + Login_Activity.login_user_id, "" + last_updated_time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown when the server returns 2 or when a day in the requested range already has recorded
     * time. Its OK button, relabelled with the edit_data string, closes the dialog and opens
     * TimeSheetEditActivity, while Cancel only closes it. Neither button submits anything.
     */
    private void logoutShowDialog() {

        final Dialog builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.popup_ok_cancel);
        TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
        Button textViewOk = (Button) builder.findViewById(R.id.textViewOk);
        Button textViewCancel = (Button) builder.findViewById(R.id.textViewCancel);
        textViewMsg.setText("" + getResources().getString(R.string.there_is_existing_timesheet_data));

        textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        textViewCancel.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        textViewOk.setText("" + getResources().getString(R.string.edit_data));

        builder.show();

        // Attaching the listeners after show() is enough, because taps are handled later on this
        // same thread.
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.cancel();

                Intent intent1 = new Intent(LeaveIndicatorActivity.this, TimeSheetEditActivity.class);
                startActivity(intent1);
            }
        });
        // Cancel button click of custom layout
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.cancel();
            }
        });
    }

    /**
     * Decides from the cached time sheet whether the requested range touches days that already
     * have recorded time. For each day of the current week that lies in the range and has
     * data_recorded 1, it sets checkEditTimeSheet when leave_data_available is empty, or clears
     * that flag and sets Success to 4 otherwise. Later days overwrite the flag while a 4 stays, so
     * the last matching day decides the flag. Only week_number and log_id are written back to
     * preferences.
     */
    public void paserResultTimeSheet(final JSONObject response) {
        checkEditTimeSheet = false;
        Success = "0";
        try {
            WebService wb = new WebService();


            // All the checking sits inside this offline test; with a network available, only the
            // reset above takes effect.
            if (!Util.isNetworkAvailable(this)) {
                ArrayList<String> days = new ArrayList<String>();
                Calendar calendar = Calendar.getInstance();
                // A DAY_OF_WEEK of 1 is Sunday. Stepping back to Saturday before taking that
                // week's Monday keeps today within the seven days whether the locale starts weeks
                // on Sunday or Monday, so on a Sunday the list runs from the previous Monday to
                // today.
                int int_day = calendar.get(Calendar.DAY_OF_WEEK);
                if (int_day == 1) {
                    calendar = Calendar.getInstance();
                    Date dt = calendar.getTime();
                    calendar.setTime(dt);
                    calendar.add(Calendar.DATE, -1);
                    Date newDate = calendar.getTime();
                    Date[] days_date = getDaysOfWeek(newDate, Calendar.getInstance()
                            .getFirstDayOfWeek());

                    days.clear();
                    for (Date day : days_date) {
                        // The days are formatted in the default zone, as current_date below is.
                        TimeZone zone = TimeZone.getDefault();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        format.setTimeZone(zone);
                        String reportDate = format.format(day);
                        days.add("" + reportDate);
                        Log.d("ppp", "\nday: " + reportDate);
                    }
                    Log.d("ppp", "\nday: newDate: " + newDate);
                } else {
                    // On any other day, the list holds the seven days starting at this week's
                    // Monday.
                    Date[] days_date = getDaysOfWeek(new Date(), Calendar.getInstance()
                            .getFirstDayOfWeek());

                    days.clear();
                    for (Date day : days_date) {
                        TimeZone zone = TimeZone.getDefault();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        format.setTimeZone(zone);
                        String reportDate = format.format(day);
                        days.add("" + reportDate);
                        Log.d("ddd", "\nday: " + reportDate);
                    }
                }


                JSONObject time_sheet_7days = response.getJSONObject("time_sheet_7days");

                JSONArray week_date;
                // The same step back from Sunday to Saturday makes WEEK_OF_YEAR match the week
                // that the days list covers.
                Calendar date = Calendar.getInstance();
                date.setTime(date.getTime());
                SimpleDateFormat format;
                if (date.get(Calendar.DAY_OF_WEEK) == 1) {
                    Log.d("ddd", "\nday: SUNDAY");
                    date.add(Calendar.DATE, -1);
                } else {
                    Log.d("ddd", "\nday: " + date.get(Calendar.DAY_OF_WEEK));
                }
                Log.d("ddd", "\nWeekNumber " + date.get(Calendar.WEEK_OF_YEAR));
                format = new SimpleDateFormat("yyyy-MM-dd");
                Log.d("qqq", "week_number: " + date.get(Calendar.WEEK_OF_YEAR) + ", " + time_sheet_7days.getString("week_number"));
                // parseInt normalizes the cached week number, so a stored "07" compares equal to
                // the current week's "7".
                String week_number_old = "" + Integer.parseInt(time_sheet_7days.getString("week_number"));
                String week_number_new = "" + wb.getDataFromPreference2(this, "week_number", "");
                week_number_new = "" + date.get(Calendar.WEEK_OF_YEAR);
                // Same week as the cached sheet: the current-week offline copy is used when one is
                // stored, otherwise the cached server sheet, and the entries keep their own dates.
                if (week_number_old.equals(week_number_new)) {
                    Log.d("eee", "Fourth");

                    String time_sheet_string = "" + wb.getDataFromPreference2(this, "time_sheetOflline__INOUT__CurrentWeek" + Login_Activity.user + date.get(Calendar.WEEK_OF_YEAR), "");

                    if (time_sheet_string.equals("")) {
                        time_sheet_7days = response.getJSONObject("time_sheet_7days");
                    } else {
                        JSONObject responseTimeSheet = new JSONObject(time_sheet_string);
                        time_sheet_7days = responseTimeSheet.getJSONObject("time_sheet_7days");
                    }
                    Time_sheet_7days timeSheet7days = new Time_sheet_7days();
                    timeSheet7days.week_number = "" + date.get(Calendar.WEEK_OF_YEAR);
                    timeSheet7days.current_date = "" + format.format(new Date());
                    time_sheet_7days.put("week_number", "" + timeSheet7days.week_number);
                    time_sheet_7days.put("current_date", "" + timeSheet7days.current_date);
                    wb.storeDataInPreference(this, "week_number", "" + date.get(Calendar.WEEK_OF_YEAR));


                    week_date = time_sheet_7days.getJSONArray("week_date");
                    // Entry i is paired with days.get(i), so the array must hold at most seven
                    // entries in Monday-first order; a longer array throws, and the outer catch
                    // ends the check.
                    for (int i = 0; i < week_date.length(); i++) {
                        JSONObject jobj = week_date.getJSONObject(i);
                        Week_date week_da = new Week_date();
                        week_da.date = jobj.getString("date");
                        week_da.leave_data_available = jobj.getString("leave_data_available");
                        week_da.status = jobj.getInt("status");
                        week_da.data_recorded = jobj.getInt("data_recorded");
                        week_da.date_name = jobj.getString("date_name");
                        week_da.in_address = jobj.getString("in_address");
                        week_da.out_address = jobj.getString("out_address");
                        week_da.in_time = jobj.getString("in_time");
                        week_da.out_time = jobj.getString("out_time");
                        week_da.login_id = jobj.getString("login_id");

                        // Only the entry for today gets status 1, and only its login_id is then
                        // saved as log_id.
                        if (timeSheet7days.current_date.equals("" + days.get(i))) {
                            jobj.put("status", 1);
                            week_da.status = 1;
                            Log.d("eee", "Current date1: " + days.get(i));

                        } else {
                            jobj.put("status", 0);
                            week_da.status = 0;
                        }


                        if (week_da.status == 1) {
                            wb.storeDataInPreference(this, "log_id", "" + week_da.login_id);
                            Log.d("qqq", "" + wb.getDataFromPreference(this, "log_id"));
                        }


                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // between is inclusive, so a recorded day equal to either chosen date
                        // counts. The chosen dates are read from the text fields, which hold
                        // yyyy-MM-dd.
                        if (between(sdf.parse("" + week_da.date), sdf.parse("" + dtFromDate.getText()), sdf.parse("" + dtToDate.getText()))
                                && week_da.data_recorded == 1) {
                            if (week_da.leave_data_available.equals("")) {
                                checkEditTimeSheet = true;
                            } else {
                                checkEditTimeSheet = false;
                                Success = "4";
                            }
                        }
                    }
                } else {
                    // A different week with no stored offline sheet for it: a blank week is built
                    // on the entries of the cached server sheet.
                    Log.d("eee", "First");

                    String time_sheet_string = "" + wb.getDataFromPreference2(this, "time_sheetOflline__INOUT" + Login_Activity.user + date.get(Calendar.WEEK_OF_YEAR), "");
                    if (time_sheet_string.equals("")) {
                        Log.d("eee", "Second respStr");
                        Time_sheet_7days timeSheet7days = new Time_sheet_7days();
                        timeSheet7days.week_number = "" + date.get(Calendar.WEEK_OF_YEAR);
                        timeSheet7days.current_date = "" + format.format(new Date());
                        time_sheet_7days.put("week_number", "" + timeSheet7days.week_number);
                        wb.storeDataInPreference(this, "week_number", "" + timeSheet7days.week_number);
                        time_sheet_7days.put("current_date", "" + timeSheet7days.current_date);
                        week_date = time_sheet_7days.getJSONArray("week_date");
                        for (int i = 0; i < week_date.length(); i++) {
                            JSONObject jobj = week_date.getJSONObject(i);
                            Week_date week_da = new Week_date();
                            Log.d("qqq", "\ndate: " + days.get(i));
                            // Each entry is given this week's date for its position and cleared of
                            // times and addresses.
                            week_da.date = days.get(i);
                            jobj.put("date", week_da.date);
                            jobj.put("leave_data_available", "");

                            Log.d("eee", "Second2 current_date: " + timeSheet7days.current_date + " " + days.get(i));
                            if (timeSheet7days.current_date.equals("" + days.get(i))) {
                                jobj.put("status", 1);
                                week_da.status = 1;
                                Log.d("ddd", "Current date1: " + days.get(i));

                            } else {
                                jobj.put("status", 0);
                                week_da.status = 0;
                            }
                            // Since data_recorded is forced to 0, the range test below cannot
                            // match, so a blank week never raises either flag.
                            jobj.put("data_recorded", 0);
                            week_da.data_recorded = 0;
                            week_da.date_name = jobj.getString("date_name");
                            jobj.put("in_address", "");
                            jobj.put("out_address", "");
                            jobj.put("in_time", "");
                            jobj.put("out_time", "");

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            if (between(sdf.parse("" + week_da.date), sdf.parse("" + dtFromDate.getText()), sdf.parse("" + dtToDate.getText()))
                                    && week_da.data_recorded == 1) {
                                if (week_da.leave_data_available.equals("")) {
                                    checkEditTimeSheet = true;
                                } else {
                                    checkEditTimeSheet = false;
                                    Success = "4";
                                }
                            }
                        }

                    } else {
                        // A stored offline sheet for this week is used. Its dates are replaced by
                        // this week's days, and its recorded flags are checked as in the same-week
                        // case.
                        Log.d("eee", "Third");
                        JSONObject responseTimeSheet = new JSONObject(time_sheet_string);
                        Log.d("fff", "data_recorded0000: " + responseTimeSheet);
                        time_sheet_7days = responseTimeSheet.getJSONObject("time_sheet_7days");

                        Time_sheet_7days timeSheet7days = new Time_sheet_7days();
                        timeSheet7days.week_number = time_sheet_7days.getString("week_number");
                        timeSheet7days.current_date = "" + format.format(new Date());

                        wb.storeDataInPreference(this, "week_number", "" + date.get(Calendar.WEEK_OF_YEAR));
                        week_date = time_sheet_7days.getJSONArray("week_date");
                        for (int i = 0; i < week_date.length(); i++) {
                            JSONObject jobj = week_date.getJSONObject(i);
                            Week_date week_da = new Week_date();
                            week_da.date = "" + days.get(i);
                            jobj.put("date", "" + week_da.date);
                            week_da.leave_data_available = jobj.getString("leave_data_available");
                            week_da.status = jobj.getInt("status");
                            week_da.data_recorded = jobj.getInt("data_recorded");
                            week_da.date_name = jobj.getString("date_name");
                            week_da.in_address = jobj.getString("in_address");
                            week_da.out_address = jobj.getString("out_address");
                            week_da.in_time = jobj.getString("in_time");
                            week_da.out_time = jobj.getString("out_time");
                            week_da.login_id = jobj.getString("login_id");

                            if (timeSheet7days.current_date.equals("" + days.get(i))) {
                                jobj.put("status", 1);
                                week_da.status = 1;
                            } else {
                                jobj.put("status", 0);
                                week_da.status = 0;
                            }


                            if (week_da.status == 1) {
                                wb.storeDataInPreference(this, "log_id", "" + week_da.login_id);
                                Log.d("qqq", "" + wb.getDataFromPreference(this, "log_id"));
                            }

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            if (between(sdf.parse("" + week_da.date), sdf.parse("" + dtFromDate.getText()), sdf.parse("" + dtToDate.getText())) && week_da.data_recorded == 1) {
                                if (week_da.leave_data_available.equals("")) {
                                    checkEditTimeSheet = true;
                                } else {
                                    checkEditTimeSheet = false;
                                    Success = "4";
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns seven consecutive dates starting at the Monday of the given date's week, keeping its
     * time of day. Which Monday that is depends on the default locale's first day of the week,
     * which is why callers step a Sunday back to Saturday.
     */
    private static Date[] getDaysOfWeek(Date date, int startday) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        instance.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        Date[] result = new Date[7];
        for (int i = 0; i < 7; i++) {
            result[i] = instance.getTime();
            instance.add(Calendar.DATE, 1);
        }
        return result;
    }

    /**
     * Inclusive range test: true when date lies strictly between from and to or equals either one,
     * and false when any argument is null. When from is after to, only an exact match on one of
     * the ends returns true.
     */
    public static boolean between(Date date, Date from, Date to) {
        if (date != null && from != null && to != null) {
            if (date.after(from) && date.before(to)) {
                return true;
            } else {
                return date.equals(from) || date.equals(to);
            }
        } else {
            return false;
        }
    }
}
