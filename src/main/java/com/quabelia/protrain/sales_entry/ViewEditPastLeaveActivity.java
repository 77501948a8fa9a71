/*
 * Shows the signed-in user's past leave records on a calendar and lets them inspect one day or
 * expand a range of days. Each resume starts a background task that decides whether to reuse the
 * leave JSON cached in preferences or fetch it again, then parses it into leaveDetailsArrMain. On
 * the UI thread the task copies the newest entries, covering at most two calendar months, into
 * leaveDetailsArr and bounds the calendar to them. In single mode a tap lists that day's leave
 * type and status and may show an edit icon. In multiple mode two taps build the list of days
 * between them and open the multi-day screen. The mode flag type, the two-slot strRangeDates and
 * the bounds cal and cal1 are shared by the tap handler, the mode buttons and the task.
 */
package com.quabelia.protrain.sales_entry;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewEditPastLeaveActivity extends AppCompatActivity {

    /**
     * Preference key prefix for the cached full leave JSON; the user id is appended, so each user
     * gets a separate cache entry.
     */
    public static final String FILE_NAME = "view_edit_past_leave";
    /**
     * Preference key prefix, also suffixed with the user id, for the server's last_updated_time
     * that is sent to the sync check on the next load.
     */
    public static final String FILE_NAME_update_datetime = "update_datetime_past_leave";

    /**
     * Only width is assigned, from the screen width in pixels; it chooses the row text size and
     * whether the calendar container gets a taller layout height.
     */
    int width, height;
    Button btnMenu;
    private SlidingMenu menu;
    private TextView tvPastSubmission, tvEdit;
    private Button btnSingleDay, btnMultipleDays;
    private TextView tvTap2;
    /**
     * Set only when a tapped date matches a record, so it keeps the last matched record's value;
     * the edit icon refuses to open the editor when it is "0".
     */
    String sales_type = "";
    CalendarPickerView calendarView;
    RelativeLayout rlInfo, rlTapToDates, llSalesDateAndAgo;
    private TextView tvSalesDateAndAgo, tvToViewthe, tvToEmail;
    /**
     * cal and cal1 are the picker's lower and upper bounds; the task rewrites them after each
     * load, and every later re-init in either mode reuses them.
     */
    Calendar cal, cal1, nextYear, lastYear;
    ImageView ivMailGray, ivMailBlueSale;
    TextAwesome ivEditSale;
    LinearLayout llListItems, rlCalView;

    /**
     * Filtered copy of leaveDetailsArrMain built in onPostExecute; taps and the edit-icon check
     * read only this list.
     */
    ArrayList<LeaveDetails> leaveDetailsArr = new ArrayList<>();
    /**
     * Every record parsed from the JSON, in server order; filled on the background thread by
     * paserResult.
     */
    ArrayList<LeaveDetails> leaveDetailsArrMain = new ArrayList<>();

    SalesAdapter adapter;
    /**
     * type is "single" or "multiple" and decides how onDateSelected treats a tap; selectedDate
     * holds the last tapped day as yyyy-MM-dd.
     */
    String type = "single", mail_ = "full_month", selectedDate = "", formattedDate = "";
    ArrayList<String> stringsRangeDates = new ArrayList<>();
    /**
     * Slot 0 holds the range start and slot 1 the end, both yyyy-MM-dd; an empty string marks an
     * unset slot.
     */
    String strRangeDates[] = new String[2];
    /**
     * Leave record of the last tapped matching day; handed to the edit screen, or an empty new
     * LeaveDetail when the day had no match.
     */
    LeaveDetail leaveDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_edit_past_leave);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        width = dm.widthPixels;

        // Must run before the listeners below, which use the views it looks up.
        iniViews();

        // configure the SlidingMenu
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);


        // Replaces the default action bar with a custom layout holding the title, back and menu
        // buttons; DISPLAY_SHOW_CUSTOM is cleared here and enabled again on the following line.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        View view = getSupportActionBar().getCustomView();

       /*Remove padding of actionbar*/
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));

        // Closes this screen and clears the sliding menu's search box; any exception raised
        // through MenuFragment's static fields is ignored.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                try {
                    MenuFragment.etSearch.setText("");
                    MenuFragment.adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }

            }
        });


        // Opens the right-side sliding menu and clears its search box the same way the back button
        // does.
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.showMenu();
                try {
                    MenuFragment.etSearch.setText("");
                    MenuFragment.adapter.notifyDataSetChanged();
                } catch (Exception e) {

                }

            }
        });
        tvTitle.setText("" + getResources().getString(R.string.leave_submissions));
        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        // Fills the sliding menu's frame with the menu fragment.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.menu_frame, new MenuFragment());
        ft.commit();

        // Sets starting bounds from fixed literals so the picker can be initialised; it stays
        // invisible until the task loads entries and replaces these bounds.
        try {
            String dateStr = "2016-05-16";
            SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            date = curFormater.parse(dateStr);

            cal=Calendar.getInstance();
            cal.setTime(date);

            String dateStr1 = "2016-06-16";
            SimpleDateFormat curFormater1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = null;
            date1 = curFormater1.parse(dateStr1);
           cal1= Calendar.getInstance();
            cal1.setTime(date1);

            // On screens wider than 1080 pixels the calendar container's layout height is changed.
            if(width>1080){
                rlCalView = (LinearLayout) findViewById(R.id.rlCalendarView);
                ViewGroup.LayoutParams para = rlCalView.getLayoutParams();
                para.height = 2380;
            }
            calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
            calendarView.setVisibility(View.INVISIBLE);
            calendarView.init(cal.getTime(),cal1.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE)
                    .withSelectedDate(new Date());

        } catch (Exception e) {

        }
        // Single-day mode is the default, and the tap handler set in onResume checks this value.
        type = "single";
       // Opens the leave editor for the tapped day with its record; when the last matched record's
       // sales_type is "0", a centred toast is shown instead.
       ivEditSale.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               Log.d("eee"," ivEditSale: ");
               if(!sales_type.equals("0")) {
                   Intent intent = new Intent(ViewEditPastLeaveActivity.this, SalesEntryEditLeaveActivity.class);
                   intent.putExtra("selected_date", "" + selectedDate);
                   intent.putExtra("leaveDetail", leaveDetail);
                   startActivity(intent);
               }else{
                   Toast toast = Toast.makeText(ViewEditPastLeaveActivity.this,
                           "" + getResources().getString(R.string.there_are_no_leave), Toast.LENGTH_LONG);
                   toast.setGravity(Gravity.CENTER, 0, 0);
                   toast.show();
               }
           }
       });
        // Returns to single-day mode through the same routine that onResume uses.
        btnSingleDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sigleSelectionWorkHere();
            }
        });
        // Switches to range mode: clears the listed rows and the date header, empties both range
        // slots and re-inits the picker in RANGE mode so earlier highlights are dropped.
        btnMultipleDays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "multiple";
                btnSingleDay.setBackground(getResources().getDrawable(R.drawable.button_gray_corner));
                btnSingleDay.setTextColor(getResources().getColor(R.color.hp_gray_light));
                btnMultipleDays.setBackgroundColor(getResources().getColor(R.color.hp_default_color));
                btnMultipleDays.setTextColor(getResources().getColor(R.color.white));
                tvTap2.setText("" + getResources().getString(R.string.tap_to_view_leaves_multiple));
                if (llListItems.getChildCount() > 0) {
                    llListItems.removeAllViews();
                }
                llSalesDateAndAgo.setVisibility(RelativeLayout.GONE);
                strRangeDates[0] = "";
                strRangeDates[1] = "";
                calendarView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
                calendarView.init(cal.getTime(),cal1.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);

            }
        });

    }

    /**
     * Restyles the two mode buttons for single-day mode, updates the hint and re-inits the picker
     * in SINGLE mode within the current bounds, which clears any selection.
     */
    protected void sigleSelectionWorkHere() {
        type = "single";
        btnSingleDay.setBackgroundColor(getResources().getColor(R.color.hp_default_color));
        btnSingleDay.setTextColor(getResources().getColor(R.color.white));
        btnMultipleDays.setBackground(getResources().getDrawable(R.drawable.button_gray_corner));
        btnMultipleDays.setTextColor(getResources().getColor(R.color.hp_gray_light));
        tvTap2.setText("" + getResources().getString(R.string.tap_to_view_leaves_singleday));

        calendarView.init(cal.getTime(),cal1.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE);
    }

    /**
     * Handles a single-day tap, with seldate as yyyy-MM-dd: shows the formatted date with an age
     * label, lists that day's leave rows and decides if the edit icon appears. Any parse or view
     * error is swallowed, so the rest of the step is skipped.
     */
    protected void selectedDaySellWorkHere(String seldate) {

        try {
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdfDestination = new SimpleDateFormat("dd-MMM-yyyy");
            Date dateSld = sdfSource.parse(seldate);
            formattedDate = sdfDestination.format(dateSld);

            // Today is formatted and parsed again so both dates sit at local midnight and their
            // difference is a whole number of days.
            long now = System.currentTimeMillis();
            String todayy = new SimpleDateFormat("yyyy-MM-dd").format(now);
            SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");


            Date fromDate = dates.parse(todayy);
            Date toDate = dates.parse(seldate);

            // Absolute difference in days: tapping three days before today gives 259200000 ms /
            // 86400000, which is "3".
            String agoStr = Long.toString(Math.abs(toDate.getTime() - fromDate.getTime()) / (24 * 60 * 60 * 1000));
            // Values above 1 get the plural label, 1 the singular label, and 0 the today label
            // without a number.
            if (Integer.parseInt(agoStr) > 1) {

                tvSalesDateAndAgo.setText(formattedDate + ", " + agoStr + " " + getResources().getString(R.string.days_ago));

            } else if (Integer.parseInt(agoStr) == 1) {
                tvSalesDateAndAgo.setText(formattedDate + ", " + agoStr + " " + getResources().getString(R.string.day_ago));

            } else if (Integer.parseInt(agoStr) == 0) {
                tvSalesDateAndAgo.setText(formattedDate + ", " + getResources().getString(R.string.today));

            }

            llSalesDateAndAgo.setVisibility(RelativeLayout.VISIBLE);
            tvSalesDateAndAgo.setVisibility(TextView.VISIBLE);
            rlInfo.setVisibility(RelativeLayout.VISIBLE);

            // Rows from the previous tap are removed before this day's rows are added.
            if (llListItems.getChildCount() > 0) {

                llListItems.removeAllViews();
            }

            // Reset so a day with no matching record passes an empty record to the editor.
            leaveDetail= new LeaveDetail();
            for (int i = 0; i < leaveDetailsArr.size(); i++) {

                // Records are matched by exact string equality of date_nam with the tapped
                // yyyy-MM-dd string, and every matching record adds its own rows.
                if (seldate.equals("" + leaveDetailsArr.get(i).date_nam)) {
                    Log.d("eee", "datesel: " + seldate +" leave type: "+leaveDetailsArr.get(i).leave_details.leave_type);
                    leaveDetail = leaveDetailsArr.get(i).leave_details;
                    sales_type=""+leaveDetailsArr.get(i).sales_type;
                    TextView tvProdName = new TextView(ViewEditPastLeaveActivity.this);
                    tvProdName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                    // Text size depends on the exact screen width: 600 px gives 18, 800 px gives
                    // 21, and any other width gives 13.
                    if (width == 600) {
                        tvProdName.setTextSize(18);
                    } else if (width == 800) {
                        tvProdName.setTextSize(21);
                    } else {
                        tvProdName.setTextSize(13);
                    }
                    // A non-empty leave type shows "type - status"; an empty type shows the
                    // no-leave string instead.
                    if (!leaveDetailsArr.get(i).leave_details.leave_type.equals("")) {
                        tvProdName.setText(leaveDetailsArr.get(i).leave_details.leave_type + " - " + leaveDetailsArr.get(i).leave_details.leave_status);
                        llListItems.addView(tvProdName);

                        // When the type equals the localised "others" string, a second row shows
                        // the record's remarks.
                        if (leaveDetailsArr.get(i).leave_details.leave_type.equals("" + getResources().getString(R.string.others))) {

                            TextView tvReason = new TextView(ViewEditPastLeaveActivity.this);
                            tvReason.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                            tvReason.setTextSize(13);
                            tvReason.setText("" + leaveDetailsArr.get(i).leave_details.leave_remarks);
                            llListItems.addView(tvReason);
                        }
                    }else{
                        tvProdName.setText(""+getResources().getString(R.string.no_leave));
                        llListItems.addView(tvProdName);
                    }
                }
            }



            // The edit icon shows for days up to 15 days from today when any records were loaded,
            // not only when this day has one.
            if (Integer.parseInt(agoStr) <= 15 && leaveDetailsArr.size() > 0) {
                ivEditSale.setVisibility(TextView.VISIBLE);

            } else {
                ivEditSale.setVisibility(TextView.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Expands the two stored range ends into every yyyy-MM-dd day between them, inclusive, and
     * opens the multi-day screen. A start that is not strictly before the end resets the picker
     * and shows an error dialog.
     */
    protected void workForRange() {
        try {
            SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");
            Date fromDate = sdfSource.parse(strRangeDates[0]);
            Date toDate = sdfSource.parse(strRangeDates[1]);

            // Equal or reversed ends fall to the else branch, so a range must cover at least two
            // days.
            if (fromDate.compareTo(toDate) < 0) {
                stringsRangeDates.clear();
                // Rounding the millisecond gap absorbs an hour gained or lost across a
                // daylight-saving change; the 10th to the 13th gives 3.
                long diff = Math.round(Math.abs(fromDate.getTime() - toDate.getTime()) / (double) (24 * 60 * 60 * 1000));

                stringsRangeDates.add(strRangeDates[0]);
                Log.d("ddd", "Date0: " + stringsRangeDates.get(0));
                // Each pass parses the last added day and appends the next one, so a diff of 3
                // yields four strings: the start plus three following days.
                for (int i = 0; i < (int) diff; i++) {
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(sdf.parse(stringsRangeDates.get(i)));
                        cal.add(Calendar.DATE, 1);
                        String newDate= sdf.format(cal.getTime());
                        stringsRangeDates.add(newDate);
                        Log.d("ddd", "Date" + i + ": " +newDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Both slots are cleared before leaving, so the next tap after returning starts a
                // new range.
                strRangeDates[0] = "";
                strRangeDates[1] = "";
                Intent intent = new Intent(ViewEditPastLeaveActivity.this, ViewEditPastLeaveMutilpleDaysActivity.class);
                intent.putExtra("stringsRangeDates", stringsRangeDates);
                startActivity(intent);

            } else {
                // Clears the range, drops the picker's highlights in RANGE mode within the same
                // bounds, then explains the rejection.
                strRangeDates[0] = "";
                strRangeDates[1] = "";
                calendarView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
                calendarView.init(cal.getTime(),cal1.getTime()).inMode(CalendarPickerView.SelectionMode.RANGE);
                ShowDialog("" + getResources().getString(R.string.please_enter_valid_date));

            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows a title-less dialog with message s and a single OK button that closes it.
     */
    private void ShowDialog(String s) {

        final Dialog dialog = new Dialog(ViewEditPastLeaveActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_ok_view);
        TextView textViewMsg = (TextView) dialog.findViewById(R.id.textViewMsg);
        Button textViewOk = (Button) dialog.findViewById(R.id.textViewOk);

        textViewMsg.setText("" + s);
        textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        textViewOk.setTextColor(getResources().getColor(R.color.hp_default_color));

        dialog.show();

        textViewOk.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.cancel();

            }
        });
    }

    /**
     * Looks up the screen's views and sets their fonts; the date header and its text start hidden,
     * and the hint starts with the single-day text.
     */
    private void iniViews() {
        tvPastSubmission = (TextView) findViewById(R.id.tvPastSubmission);
        tvPastSubmission.setText("" + getResources().getString(R.string.past_submissions));
        tvPastSubmission.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnSingleDay = (Button) findViewById(R.id.btnSingleDay);
        btnSingleDay.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnMultipleDays = (Button) findViewById(R.id.btnMultipleDays);
        btnMultipleDays.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvEdit = (TextView) findViewById(R.id.tvEdit);
        tvEdit.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvTap2 = (TextView) findViewById(R.id.tvTap2);
        tvTap2.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);
        rlTapToDates = (RelativeLayout) findViewById(R.id.rlTapToDates);
        tvSalesDateAndAgo = (TextView) findViewById(R.id.tvSalesDateAndAgo);
        tvSalesDateAndAgo.setVisibility(TextView.GONE);
        tvSalesDateAndAgo.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        llListItems = (LinearLayout) findViewById(R.id.llListItems);

        llSalesDateAndAgo = (RelativeLayout) findViewById(R.id.llSalesDateAndAgo);
        llSalesDateAndAgo.setVisibility(RelativeLayout.GONE);
        ivEditSale = (TextAwesome) findViewById(R.id.ivEditSale);
        // INVISIBLE rather than GONE keeps the icon's space in the layout until a tap decides
        // whether it shows.
        ivEditSale.setVisibility(TextAwesome.INVISIBLE);

        tvTap2.setText("" + getResources().getString(R.string.tap_to_view_leaves_singleday));

    }
    /**
     * Left-pads to two digits: 5 becomes "05" and 12 stays "12"; it is used to build yyyy-MM-dd
     * strings from calendar fields.
     */
    private String getValue(int mValue) {
        String date = "";
        if (mValue > 9) {
            date = "" + mValue;
        } else {
            date = "0" + mValue;
        }
        return date;

    }
    /**
     * Parses the response's Sales_Entry_Leave array into leaveDetailsArrMain, one LeaveDetails
     * with its nested Leave_details fields per element. If a key is missing, parsing stops there
     * and entries read so far are kept.
     */
    private void paserResult(JSONObject responseObj, String last_updated_time) {

        try {
            // An empty last_updated_time means the JSON came from a fresh fetch or the offline
            // cache, so its own last_updated_time is saved for the next sync check.
            if (last_updated_time.equals("")) {
                last_updated_time = responseObj.getString("last_updated_time");
                new WebService().storeDataInPreference(this, FILE_NAME_update_datetime + Login_Activity.login_user_id, "" + last_updated_time);
            }

            JSONArray LeaveListArra = responseObj.getJSONArray("Sales_Entry_Leave");
            // Both lists are emptied, but only the main list is filled here; onPostExecute
            // rebuilds the filtered one.
            leaveDetailsArr.clear();
            leaveDetailsArrMain.clear();
            for (int i = 0; i < LeaveListArra.length(); i++) {
                JSONObject obj = LeaveListArra.getJSONObject(i);
                LeaveDetails leaveDetails1 = new LeaveDetails();
                leaveDetails1.date_nam = obj.getString("date_nam");
                leaveDetails1.sales_type = obj.getString("sales_type");
                JSONObject obj1 = obj.getJSONObject("Leave_details");
                leaveDetails1.leave_details.leave_id = obj1.getString("leave_id");
                leaveDetails1.leave_details.leave_type = obj1.getString("leave_type");
                leaveDetails1.leave_details.leave_status = obj1.getString("leave_status");
                leaveDetails1.leave_details.leave_remarks = obj1.getString("leave_remarks");

                leaveDetailsArrMain.add(leaveDetails1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Replaces each single space with "%20": "a b" becomes "a%20b". String.split drops trailing
     * empty tokens, so trailing spaces are lost while inner runs of spaces are each encoded.
     */
    public String replace(String str){
        String[] tokens = str.split(" ");
        StringBuilder replaced = new StringBuilder(tokens[0]);
        for (int i=1; i<tokens.length; ++i){
            replaced.append("%20").append(tokens[i]);
        }
        return replaced.toString();
    }
    /**
     * Reloads the session into Login_Activity's static fields, restores single mode if the
     * multi-day screen asked for it, clears the day rows, starts a new load and installs the tap
     * handler. An exception at any step, such as a non-numeric user id, skips the remaining steps.
     */
    @Override
    protected void onResume() {
        Log.d("ddd", "resume");

        super.onResume();
        try {
            SessionManager sessionManager = new SessionManager(ViewEditPastLeaveActivity.this);
            Login_Activity.login_user_id = sessionManager.getUserId();
            Login_Activity.login_user = "" + sessionManager.getUserFName() + " " + sessionManager.getUserLName();
            Login_Activity.login_user_id = sessionManager.getUserId();
            Login_Activity.login_user_type = sessionManager.getUserType();
            Login_Activity.login_user_f_name = sessionManager.getUserFName();
            Login_Activity.login_user_l_name = sessionManager.getUserLName();
            Login_Activity.login_user_mobile = sessionManager.getMobile();
            // Integer.parseInt throws on a non-numeric id, which jumps to the outer catch before
            // the load and listener setup.
            Constant.promo_id = Integer.parseInt(sessionManager.getUserId());

            try {
                MenuFragment.etSearch.setText("");
                MenuFragment.adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The multi-day screen sets this static flag, and it is reset here so single mode is
            // restored only once.
            if(ViewEditPastLeaveMutilpleDaysActivity.sales_entry_multiple_days){
                ViewEditPastLeaveMutilpleDaysActivity.sales_entry_multiple_days = false;
                sigleSelectionWorkHere();

            }
            // Clears any day rows left over from before the screen was paused.
            if (llListItems.getChildCount() > 0) {
                llListItems.removeAllViews();
            }
            llSalesDateAndAgo.setVisibility(RelativeLayout.GONE);
            // A new task runs on every resume, so returning from the editor reloads the records.
            new SalesEnrtyAsynch().execute();
            // Installed on each resume and replaces the previous listener; the task may later
            // re-init the picker, but the listener stays attached.
            calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Date date1) {
                    rlTapToDates.setVisibility(RelativeLayout.GONE);
                    // getYear() is years since 1900, e.g. 116 -> "2016"
                    String dat1 = "" + date1.getYear();
                    dat1 = "20" + (dat1.substring(1));
                    // Year, month and day come from the deprecated Date getters; getMonth is
                    // zero-based, hence the +1, and the "20" prefix fits only years 2000 to 2099.
                    selectedDate = "" + dat1 + "-" + getValue(date1.getMonth() + 1) + "-" + getValue(date1.getDate());
                    Log.d("ddd", "red selectedDate: " + selectedDate);
                    // Single mode shows the day at once; range mode collects two taps before
                    // acting.
                    if (type.equals("single")) {
                        selectedDaySellWorkHere(selectedDate);
                    } else {
                        // The first tap fills the start, and the second fills the end and expands
                        // the range, which clears both slots again.
                        if (strRangeDates[0].equals("")) {
                            strRangeDates[0] = "" + selectedDate;
                        } else if (strRangeDates[1].equals("")) {
                            strRangeDates[1] = "" + selectedDate;
                            workForRange();

                        } else {
                            // Both slots filled: the end becomes the new start and the end is
                            // cleared, so the next tap completes a new range.
                            strRangeDates[0] = "" + strRangeDates[1];
                            strRangeDates[1] = "" ;
                        }
                    }
                }

                @Override
                public void onDateUnselected(Date date) {

                }
            });
        } catch (Exception e) {
            Log.d("eee", "" + e.getMessage());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }
    /**
     * Loads the leave records off the UI thread behind a non-cancelable progress dialog.
     * doInBackground chooses between the cached JSON and a fresh fetch and fills
     * leaveDetailsArrMain, and onPostExecute filters it and sets the calendar bounds.
     */
    private class SalesEnrtyAsynch extends AsyncTask<Void, Void, Void> {
        JSONObject responseJson;

        /**
         * Created together with the task, shown in onPreExecute and dismissed at the end of
         * onPostExecute, even after an exception there.
         */
        ProgressDialog Asycdialog = new ProgressDialog(ViewEditPastLeaveActivity.this);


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
                WebService web = new WebService();
                ConnectionAPI cnc = new ConnectionAPI();
                boolean isConnectedInternet = cnc.checkAllCon(ViewEditPastLeaveActivity.this);

                // Online, the server's Sync flag decides whether to refetch; offline, only the
                // cached JSON is used.
                if (isConnectedInternet) {
                    String last_updated_time = web.getDataFromPreference2(ViewEditPastLeaveActivity.this, FILE_NAME_update_datetime + Login_Activity.login_user_id, "");

                    Log.d("ddd", "last_updated_time111111: " + last_updated_time);
                    // Sends the user id and the stored server time, which is empty on the first
                    // load; replace encodes the spaces a timestamp may contain.
                    String url_check = Constant.BASE_URL + "mobile/sales_entry_leave_sync_api.php?user_id="+Login_Activity.login_user_id+"&server_time=" + last_updated_time;
                    JSONObject jsonObject = web.getJSONFromUrl(replace(url_check));
                    JSONObject obj = jsonObject.getJSONObject("Output");
                    int flag = obj.getInt("Sync");

                    // A submission from the edit screen forces a refetch once, whatever the server
                    // answers, and the flag is cleared so later loads follow the server again.
                    if (SalesEntryEditLeaveActivity.submitFlag) {
                        SalesEntryEditLeaveActivity.submitFlag = false;
                        flag = 1;
                        Log.d("aaa", "Sync required: " + flag);

                    }

                    // Sync 0 means the cache is still current; it is parsed with the stored
                    // timestamp so that timestamp is not rewritten.
                    if (flag == 0) {
                        String jsonStrFromPrefrence = web.getDataFromPreference(ViewEditPastLeaveActivity.this, FILE_NAME+ Login_Activity.login_user_id);
                        if (!jsonStrFromPrefrence.equals("")) {

                            JSONObject responseObj1 = new JSONObject(jsonStrFromPrefrence);
                            paserResult(responseObj1, last_updated_time);

                        } else {
                            // With no cache yet, the full list is fetched, cached and parsed with
                            // an empty timestamp, so its own last_updated_time gets saved.
                            String url_s = Constant.BASE_URL + "mobile/sales_entry_leave_30_api_p8.php?promoter_id=" + Login_Activity.login_user_id ;

                            responseJson = web.getJSONFromUrl(url_s);
                            web.storeDataInPreference(ViewEditPastLeaveActivity.this, FILE_NAME+ Login_Activity.login_user_id, "" + responseJson.toString());

                            paserResult(responseJson, "");
                        }

                    } else {

                        // Any non-zero Sync value refetches the full list and overwrites the cache
                        // and the stored timestamp.
                        String url_s = Constant.BASE_URL + "mobile/sales_entry_leave_30_api_p8.php?promoter_id=" + Login_Activity.login_user_id ;
                        responseJson = web.getJSONFromUrl(url_s);
                        web.storeDataInPreference(ViewEditPastLeaveActivity.this, FILE_NAME+ Login_Activity.login_user_id, "" + responseJson.toString());

                        paserResult(responseJson, "");

                    }

                } else {
                    // Offline without a cache nothing is parsed, leaving the main list as it was;
                    // onPostExecute then has nothing new to show.
                    String jsonStrFromPrefrence = web.getDataFromPreference(ViewEditPastLeaveActivity.this, FILE_NAME+ Login_Activity.login_user_id);
                    if (!jsonStrFromPrefrence.equals("")) {

                        JSONObject responseObj1 = new JSONObject(jsonStrFromPrefrence);
                        paserResult(responseObj1, "");

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");
                // Rebuilt from scratch each time, reading leaveDetailsArrMain from the end, which
                // assumes the server lists records oldest first.
                leaveDetailsArr.clear();
                Log.d("fff", "size11111: " + leaveDetailsArr.size());
                int count = 0, countttt = 0;
                Date dateSub = null;
                // walk back from the newest entry, keeping at most two distinct months
                for (int i = leaveDetailsArrMain.size()-1; i>=0 ; i--) {
                    String dateMonth = "" + leaveDetailsArrMain.get(i).date_nam;
                    Date date = dates.parse(dateMonth);

                    // The newest record sets the reference month, and its month counts as the
                    // first of two.
                    if (count == 0) {
                        count++;
                        countttt++;
                        dateSub = dates.parse("" + dateMonth);
                        leaveDetailsArr.add(leaveDetailsArrMain.get(i));
                        Log.d("fff", "1111111");
                    } else {
                        // Records in the reference month are always kept, whatever the count.
                        if (Util.isSameMonth(dateSub, date)) {
                            leaveDetailsArr.add(leaveDetailsArrMain.get(i));
                            countttt++;
                            Log.d("fff", "22222");
                        } else if (dateSub.after(date)) {

                            // A record from an earlier month is kept only while fewer than two
                            // months are counted, and it becomes the new reference. With entries
                            // in April, May and June, June and May are kept and April is skipped.
                            if (count < 2) {
                                leaveDetailsArr.add(leaveDetailsArrMain.get(i));
                                countttt++;
                                count++;
                                dateSub = dates.parse("" + dateMonth);
                                Log.d("fff", "333333 ");
                            }
                        }
                    }

                }
                // The list was built newest first; reversing it restores oldest-first order so
                // index 0 is the lower bound.
                Collections.reverse(leaveDetailsArr);
                Log.d("aaa", "size: " + leaveDetailsArr.size() + " countttt: " + countttt);
                if (leaveDetailsArr.size() > 1) {
                    Log.d("qqq", "size: " + leaveDetailsArr.get(0).date_nam + "  " + leaveDetailsArr.get(1).date_nam);
                }
                // With no kept records the calendar stays hidden; otherwise it becomes visible and
                // is bounded by the kept records.
                if (leaveDetailsArr.size() > 0) {
                    calendarView.setVisibility(View.VISIBLE);
                    String dateStr = "2016-05-16";
                    try {
                        dateStr = "" + leaveDetailsArr.get(0).date_nam;
                    } catch (Exception e) {

                    }
                    SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = curFormater.parse(dateStr);
                    cal=Calendar.getInstance();
                    cal.setTime(date);

                    // The upper bound is the day after the last kept record, because the picker's
                    // maximum date is exclusive; a last record on the 20th gives a bound on the
                    // 21st.
                    String dateStr1 = "2016-06-16";
                    try {
                        String lastDateStr = "" + leaveDetailsArr.get(leaveDetailsArr.size() - 1).date_nam;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar c = Calendar.getInstance();
                        c.setTime(sdf.parse(lastDateStr));
                        c.add(Calendar.DATE, 1);
                        dateStr1= sdf.format(c.getTime());
                    } catch (Exception e) {

                    }
                    SimpleDateFormat curFormater1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date date1 = curFormater1.parse(dateStr1);
                    cal1=Calendar.getInstance();
                    cal1.setTime(date1);
                    Log.d("eee", "dateStr1: " + dateStr1 + " date1: " + date1);
                    // Re-init in SINGLE mode with the new bounds, whatever mode was active before.
                    calendarView.init(cal.getTime(), cal1.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE);
                } else {
                    calendarView.setVisibility(View.INVISIBLE);
                }


            } catch (Exception e) {

                e.printStackTrace();
            }

            // Runs after the try block, so the progress dialog closes even if the filtering or the
            // bounds setup threw.
            Asycdialog.dismiss();

        }
    }
}
