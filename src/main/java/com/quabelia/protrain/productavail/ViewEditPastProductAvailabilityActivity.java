/*
 * Shows a user's past product-availability submissions on a calendar and lets them view one day,
 * pick a date range, edit a recent day or request the list by email. On create, SalesEnrtyAsynch2
 * either reuses the JSON cached in preferences or downloads fresh JSON, depending on a sync check
 * against the stored server timestamp. paserResult fills salesEntryArrMain, and onPostExecute
 * trims it into salesEntryArr and bounds the calendar to it. Calendar taps are routed by type:
 * single mode lists that day's categories in llListItems, while range mode collects two dates and
 * opens the multiple-days screen with every date between them. A connectivity receiver, registered
 * in onResume and removed in onPause, offers a reload through SalesEnrtyAsynch while nothing has
 * loaded, and the two mail tasks post a date span to the server and report the outcome with a
 * toast or a network dialog.
 */
package com.quabelia.protrain.productavail;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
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
import com.quabelia.protrain.sales_entry.SalesAdapter;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CalendarPickerView.SelectionMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All screen state lives in the fields below and is changed from click handlers, the calendar
 * listener and the AsyncTask callbacks on the main thread; paserResult is the exception, running
 * on a load task's background thread, where it clears salesEntryArr and rebuilds
 * salesEntryArrMain.
 */
public class ViewEditPastProductAvailabilityActivity extends AppCompatActivity {

    /**
     * Preference key for the cached raw JSON of the 30-day download; the logged-in user id is
     * appended to it, so each user has a separate cache.
     */
    public static final String FILE_NAME = "view_edit_past_productavail";
    /**
     * Preference key for the server's last_updated_time, also suffixed with the user id; the
     * stored value is sent as server_time in the sync check.
     */
    public static final String FILE_NAME_update_datetime = "update_datetime_productavail";
    SalesAdapter adapter;
    CalendarPickerView calendarView;

    private TextView tvPastSubmission;
    private Button btnSingleDay, btnMultipleDays;
    private TextView tvToViewthe, tvToEmail;
    private TextView tvEdit, tvTap2;

    private SlidingMenu menu;
    Button btnBack, btnMenu;
    LinearLayout rlCalView;
    RelativeLayout rlTapToDates;

    int width, height;

    /**
     * Every entry parsed from the latest response or cache, in the order the JSON lists them;
     * rebuilt from scratch on each paserResult call.
     */
    ArrayList<ProductAvilability> salesEntryArrMain = new ArrayList<ProductAvilability>();
    /**
     * Subset of salesEntryArrMain covering the two most recent months, chosen in onPostExecute;
     * the calendar bounds, the day view, the edit action and both mail tasks read this list.
     */
    ArrayList<ProductAvilability> salesEntryArr = new ArrayList<ProductAvilability>();
    /**
     * Categories of the day currently shown in single mode, refilled by selectedDaySellWorkHere on
     * each tap.
     */
    ArrayList<ProductCategory> productDetails = new ArrayList<ProductCategory>();
    /**
     * type is either "single" or "multiple" and is also sent as the type parameter of the
     * single-day mail URL; mail_ picks the branch SendMailAsynch takes.
     */
    String type = "single", mail_ = "full_month";
    /**
     * Last tapped date as a yyyy-MM-dd string, built in the date listener; it stays empty until
     * the first tap.
     */
    String selectedDate = "";
    /**
     * Every date of a valid range, from the earlier tapped date to the later one inclusive, handed
     * to the multiple-days screen.
     */
    ArrayList<String> stringsRangeDates = new ArrayList<String>();
    /**
     * Two slots for range mode: index 0 holds the first tapped date, index 1 the second, and an
     * empty string marks a free slot.
     */
    String[] strRangeDates = new String[2];

    /**
     * cal and cal1 are the picker's lower and upper bounds, reused each time the picker is
     * re-initialised when the mode changes.
     */
    Calendar cal, cal1, lastYear, nextYear;

    /**
     * positionSelected indexes salesEntryArr for the edit action; flagCountMonth counts distinct
     * months met while trimming the data to two months.
     */
    int positionSelected = 0, flagCountMonth = 0;

    /**
     * Handles kept so the reload popup and the connectivity receiver can cancel a load that is
     * still running.
     */
    SalesEnrtyAsynch salesEnrtyAsynch = null;
    SalesEnrtyAsynch2 salesEnrtyAsynch2 = null;
    /**
     * One progress dialog shared by both load tasks; it is created in iniViews, so iniViews must
     * run before either task starts.
     */
    ProgressDialog Asycdialog = null;

    RelativeLayout rlInfo, llSalesDateAndAgo;
    TextAwesome ivMailGray, ivEditSale, ivMailBlueSale;
    private TextView tvSalesDateAndAgo;
    LinearLayout llListItems;

    /**
     * Set back to true on every registration in onResume, so the receiver ignores the broadcast
     * delivered right after registering.
     */
    boolean isInitialStickyBroadcast = true;
    ConnectivityChangeReceiver connectivityChangeReceiver = null;
    /**
     * Most recent dialog from the reload flow or a failed load; the receiver dismisses it before
     * showing a new reload popup.
     */
    Dialog builder = null;

    /**
     * Cleared when the initial load fails or finds neither cache nor usable data, which suppresses
     * the unable-to-view dialog in onPostExecute that one time; onPostExecute sets it back to
     * true.
     */
    boolean firstLoadFlagByNet = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_edit_past_sales);
        // Screen width in pixels drives later layout choices: the taller calendar container above
        // 1080 and the exact text sizes in the day list.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        // Views must be bound before the listeners below are attached, because each listener and
        // the load task dereference fields that iniViews sets.
        iniViews();
        // Right-hand sliding menu over the whole window; its content is the menu_frame layout,
        // whose fragment onResume replaces on every resume.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);
        // The standard title is replaced by the custom actionbar_buttons layout, which holds the
        // title and the back and menu buttons used below.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        View view = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);// for tab otherwise give space in tab
        // Removing the toolbar's content insets lets the custom view span the full width.
        parent.setContentInsetsAbsolute(0, 0);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvABTitle);
        btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));

        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the shared selection flag before leaving; clearing the menu search is
                // wrapped so a failure on the menu fragment's static fields is ignored and cannot
                // stop the screen from closing.
                Constant.select_flag = 0;
                ViewEditPastProductAvailabilityActivity.this.finish();
                try {
                    MenuFragment.etSearch.setText("");
                    MenuFragment.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });
        btnMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the sliding menu and clears any text left in its search box, ignoring
                // failures as the back button does.
                menu.showMenu();
                try {
                    MenuFragment.etSearch.setText("");
                    MenuFragment.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });


        tvTitle.setText("" + getResources().getString(R.string.past_submissions));
        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        try {
            // Fixed initial bounds keep the picker valid until a load task replaces cal and cal1
            // with the range of the loaded data.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse("2016-05-16");
            cal = Calendar.getInstance();
            cal.setTime(date);
            Date date1 = sdf.parse("2016-06-16");
            cal1 = Calendar.getInstance();
            cal1.setTime(date1);
            // On screens wider than 1080 pixels the calendar container is given a fixed height of
            // 2380 pixels.
            if (width > 1080) {
                rlCalView = (LinearLayout) findViewById(R.id.rlCalendarView);
                rlCalView.getLayoutParams().height = 2380;
            }
            calendarView = (CalendarPickerView) findViewById(R.id.calendar_view);
            // The picker stays invisible until a load ends with at least one entry; any exception
            // in this setup is swallowed, which also leaves it invisible.
            calendarView.setVisibility(View.INVISIBLE);
            calendarView.init(cal.getTime(), cal1.getTime()).inMode(SelectionMode.SINGLE)
                    .withSelectedDate(new Date());
        } catch (Exception e) {
        }
        type = "single";

        ivMailGray.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("eee", " full month: ");
                // Asks for confirmation before mailing the whole span covered by salesEntryArr.
                mail31SendConfirmation();
            }
        });
        ivEditSale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("eee", " ivEditSale: ");
                // Opens the editor for the day last shown in single mode; positionSelected and
                // selectedDate are both set in selectedDaySellWorkHere, which is also the only
                // place that makes this icon visible.
                Intent intent = new Intent(ViewEditPastProductAvailabilityActivity.this, SKUSelectedDayItemsActivity.class);
                intent.putExtra("selected_date", "" + selectedDate);
                intent.putExtra("productSubCategories", salesEntryArr.get(positionSelected).productSubCategories);
                startActivity(intent);
            }
        });
        ivMailBlueSale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("eee", " ivMailBlueSale: ");
                // Selects SendMailAsynch's single-day branch, which sends selectedDate as both the
                // start and the end of the span.
                mail_ = "selected_day";
                mailSelectedDaySendConfirmation(selectedDate);
            }
        });
        btnSingleDay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches back to picking one date at a time.
                sigleSelectionWorkHere();
            }
        });
        btnMultipleDays.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Range mode: swaps the toggle styling, clears the shown day and both range slots,
                // removes any decorators, then re-initialises the picker in RANGE mode, which
                // starts it with no selected date.
                type = "multiple";
                btnSingleDay.setBackground(getResources().getDrawable(R.drawable.button_gray_corner));
                btnSingleDay.setTextColor(getResources().getColor(R.color.hp_gray_light));
                btnMultipleDays.setBackgroundColor(getResources().getColor(R.color.hp_default_color));
                btnMultipleDays.setTextColor(getResources().getColor(R.color.white));

                tvTap2.setText("" + getResources().getString(R.string.tap_to_multiple_date));
               if (llListItems.getChildCount() > 0) {
                    llListItems.removeAllViews();
                }
                llSalesDateAndAgo.setVisibility(View.GONE);
                strRangeDates[0] = "";
                strRangeDates[1] = "";
                calendarView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
                calendarView.init(cal.getTime(), cal1.getTime()).inMode(SelectionMode.RANGE);
            }
        });
        if (llListItems.getChildCount() > 0) {
            llListItems.removeAllViews();
        }
        // Starts the initial load; its onPreExecute shows the shared progress dialog and its
        // onPostExecute sizes the calendar to the loaded data.
        salesEnrtyAsynch2 = new SalesEnrtyAsynch2();
        salesEnrtyAsynch2.execute();

        calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // Any tap hides the tap-to-dates hint and reveals the mail-this-day icon.
                rlTapToDates.setVisibility(View.GONE);
                ivMailBlueSale.setVisibility(View.VISIBLE);
                String dateCur = "" + date.getYear();
                // Date.getYear() counts from 1900, so for years 2000 to 2099 it yields 100 to 199;
                // dropping the first digit and prefixing "20" rebuilds the year, e.g. 123 becomes
                // "2023". getMonth() is zero-based, hence the +1, and getValue pads month and day
                // to two digits, giving yyyy-MM-dd.
                selectedDate = "20" + dateCur.substring(1) + "-" + getValue(date.getMonth() + 1) + "-" + getValue(date.getDate());
                // Single mode shows the tapped day at once; range mode fills the two slots of
                // strRangeDates in order.
                if (type.equals("single")) {
                    selectedDaySellWorkHere(selectedDate);
                } else {
                    // The first tap of a range only remembers its date; the second completes the
                    // pair and workForRange builds the list and clears both slots. If both slots
                    // are still filled, the later date becomes the new start and the end slot is
                    // freed.
                    if (strRangeDates[0].equals("")) {
                        strRangeDates[0] = "" + selectedDate;
                    } else if (strRangeDates[1].equals("")) {
                        strRangeDates[1] = "" + selectedDate;
                        workForRange();
                    } else {
                        strRangeDates[0] = "" + strRangeDates[1];
                        strRangeDates[1] = "";
                    }
                }
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
    }

    /*ReLoad data popup*/
    private void reLoadDataSynchConfirmationPopup() {
        // Asks whether to reload; the dialog is kept in the builder field so the receiver can
        // dismiss it, and it cannot be cancelled, so the user must choose one of the two buttons.
        builder = new Dialog(ViewEditPastProductAvailabilityActivity.this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.popup_ok_cancel);
        builder.setCancelable(false);

        TextView tvTitle = (TextView) builder.findViewById(R.id.textViewMsg);
        Button btnOk = (Button) builder.findViewById(R.id.textViewOk);
        btnOk.setText(ViewEditPastProductAvailabilityActivity.this.getResources().getString(R.string.yes_text));
        Button btnCancel = (Button) builder.findViewById(R.id.textViewCancel);
        btnCancel.setTextColor(ViewEditPastProductAvailabilityActivity.this.getResources().getColor(R.color.hp_default_color));

        tvTitle.setText("" + ViewEditPastProductAvailabilityActivity.this.getResources().getString(R.string.view_edit_past_submission_internet_slow));
        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnCancel.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        builder.show();

        btnOk.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                builder.cancel();
                // Restores the back button that the receiver hid before showing this popup.
                btnBack.setVisibility(View.VISIBLE);
                try {
                    // Stops the initial load and closes its progress dialog before a reload
                    // begins, so two tasks do not drive the shared dialog and lists at once.
                    if (salesEnrtyAsynch2 != null) {
                        salesEnrtyAsynch2.cancel(true);
                    }
                    if (Asycdialog != null) {
                        Asycdialog.dismiss();
                    }
                } catch (Exception e) {
                }
                // Connectivity is checked again at tap time, since it may have changed while the
                // popup was open.
                if (new ConnectionAPI().checkAllCon(ViewEditPastProductAvailabilityActivity.this)) {
                    // Raising flagAsynch makes the reload skip the cache: SalesEnrtyAsynch sees
                    // it, clears it and forces sync to 1, so the 30-day data is downloaded again.
                    SKUSubmittedConfirmationActivity.flagAsynch = true;
                    if (llListItems.getChildCount() > 0) {
                        llListItems.removeAllViews();
                    }
                    salesEnrtyAsynch = new SalesEnrtyAsynch();
                    salesEnrtyAsynch.execute();
                } else {
                    // Still offline: a non-cancellable notice whose only button closes this
                    // screen.
                    builder = new Dialog(ViewEditPastProductAvailabilityActivity.this);
                    builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    builder.setContentView(R.layout.pop_ok_view);
                    builder.setCancelable(false);

                    TextView tvTitle = (TextView) builder.findViewById(R.id.textViewMsg);
                    Button btnNo = (Button) builder.findViewById(R.id.textViewOk);
                    btnNo.setText(ViewEditPastProductAvailabilityActivity.this.getResources().getString(R.string.ok));
                    tvTitle.setText("" + ViewEditPastProductAvailabilityActivity.this.getResources().getString(R.string.unable_to_view));
                    tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                    btnNo.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
                    builder.show();

                    btnNo.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            ViewEditPastProductAvailabilityActivity.this.finish();
                        }
                    });
                }
            }
        });
        btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Declining the reload closes the screen as well.
                btnBack.setVisibility(View.VISIBLE);
                builder.cancel();
                ViewEditPastProductAvailabilityActivity.this.finish();
            }
        });
    }

    /**
     * Confirmation for mailing the whole loaded span; the message names the first and last dates
     * of salesEntryArr, reformatted from yyyy-MM-dd to dd-MMM-yyyy.
     */
    private void mail31SendConfirmation() {
        final Dialog builder = new Dialog(ViewEditPastProductAvailabilityActivity.this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.popup_ok_cancel);

        TextView tvTitle = (TextView) builder.findViewById(R.id.textViewMsg);
        Button btnOk = (Button) builder.findViewById(R.id.textViewOk);
        btnOk.setText(ViewEditPastProductAvailabilityActivity.this.getResources().getString(R.string.yes_text));
        Button btnCancel = (Button) builder.findViewById(R.id.textViewCancel);
        btnCancel.setTextColor(ViewEditPastProductAvailabilityActivity.this.getResources().getColor(R.color.hp_default_color));
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdfnew = new SimpleDateFormat("dd-MMM-yyyy");

            // With an empty salesEntryArr, get(0) throws; the catch only logs it, so the dialog is
            // still shown, with no message text set by this method.
            String firstDate = sdfnew.format(sdf.parse(salesEntryArr.get(0).date_nam));
            String secondDate = sdfnew.format(sdf.parse(salesEntryArr.get(salesEntryArr.size() - 1).date_nam));

            // HK and TW users get their own opening and closing strings around the two dates;
            // every other country gets the default strings ending in a question mark.
            if (Login_Activity.login_user_country.equals("HK")) {
                tvTitle.setText("" + getResources().getString(R.string.sales_entry_from_1) + " [" + firstDate + "] " + getResources().getString(R.string.sales_entry_to) + " [" + secondDate + "]" + getResources().getString(R.string.sales_entry_from_2));
            } else if (Login_Activity.login_user_country.equals("TW")) {
                tvTitle.setText("" + getResources().getString(R.string.sales_entry_from_3) + " [" + firstDate + "] " + getResources().getString(R.string.sales_entry_to) + " [" + secondDate + "]" + getResources().getString(R.string.sales_entry_from_4));
            } else {
                tvTitle.setText("" + getResources().getString(R.string.sales_entry_from) + " [" + firstDate + "] " + getResources().getString(R.string.sales_entry_to) + " [" + secondDate + "]" + getResources().getString(R.string.question_mark));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnCancel.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        builder.show();

        btnOk.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                builder.cancel();
                // Only a confirmed choice starts the mail task; cancel just closes the dialog.
                new Send31daysMailAsynch().execute();
            }
        });
        btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                builder.cancel();
            }
        });
    }

    /**
     * Same confirmation for a single day; selectedDay is reformatted from yyyy-MM-dd to
     * dd-MMM-yyyy for the message, and a parse failure leaves the text unset.
     */
    private void mailSelectedDaySendConfirmation(String selectedDay) {
        final Dialog builder = new Dialog(ViewEditPastProductAvailabilityActivity.this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.popup_ok_cancel);

        TextView tvTitle = (TextView) builder.findViewById(R.id.textViewMsg);
        Button btnOk = (Button) builder.findViewById(R.id.textViewOk);
        btnOk.setText(ViewEditPastProductAvailabilityActivity.this.getResources().getString(R.string.yes_text));
        Button btnCancel = (Button) builder.findViewById(R.id.textViewCancel);
        btnCancel.setTextColor(ViewEditPastProductAvailabilityActivity.this.getResources().getColor(R.color.hp_default_color));
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdfnew = new SimpleDateFormat("dd-MMM-yyyy");
            String firstDate = sdfnew.format(sdf.parse(selectedDay));

            // TH, HK and TW all append sales_entry_for_2 after the date; other countries end the
            // question right after the date.
            if (Login_Activity.login_user_country.equals("TH")) {
                tvTitle.setText("" + getResources().getString(R.string.sales_entry_for) + " [" + firstDate + "] " + getResources().getString(R.string.sales_entry_for_2) + "?");
            }
            else if (Login_Activity.login_user_country.equals("HK")) {
                tvTitle.setText("" + getResources().getString(R.string.sales_entry_for) + " [" + firstDate + "] " + getResources().getString(R.string.sales_entry_for_2) + "?");
            } else if (Login_Activity.login_user_country.equals("TW")) {
                tvTitle.setText("" + getResources().getString(R.string.sales_entry_for) + " [" + firstDate + "] " + getResources().getString(R.string.sales_entry_for_2) + "?");
            } else {
                tvTitle.setText("" + getResources().getString(R.string.sales_entry_for) + " [" + firstDate + "]?");
            }
        } catch (Exception e) {
        }
        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnCancel.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        builder.show();

        btnOk.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                builder.cancel();
                // SendMailAsynch reads mail_ and selectedDate from the fields, not the selectedDay
                // argument.
                new SendMailAsynch().execute();
            }
        });
        btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                builder.cancel();
            }
        });
    }

    /**
     * Returns to single mode: swaps the toggle styling, restores the single-date hint and
     * re-initialises the picker in SINGLE mode within the current cal and cal1; the day list and
     * range slots are left as they are.
     */
    protected void sigleSelectionWorkHere() {
        type = "single";
        btnSingleDay.setBackgroundColor(getResources().getColor(R.color.hp_default_color));
        btnSingleDay.setTextColor(getResources().getColor(R.color.white));
        btnMultipleDays.setBackground(getResources().getDrawable(R.drawable.button_gray_corner));
        btnMultipleDays.setTextColor(getResources().getColor(R.color.hp_gray_light));
        tvTap2.setText("" + getResources().getString(R.string.tap_date_to_view_past_submission));
        calendarView.init(cal.getTime(), cal1.getTime()).inMode(SelectionMode.SINGLE);
    }

    /**
     * Shows one day: a heading with the date and how long ago it was, one line per category
     * recorded for that date, and the edit icon when the day is recent enough.
     */
    protected void selectedDaySellWorkHere(String selected) {
        // Everything sits in one try, so an unparsable date leaves the screen as far as it had
        // got, with no message.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String firstDate = new SimpleDateFormat("dd-MMM-yyyy").format(sdf.parse(selected));
            long millis = System.currentTimeMillis();
            // Today is formatted and parsed again so it becomes midnight, matching the midnight of
            // the parsed selected date and giving a difference in whole days.
            String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(millis);
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");

            Date date1 = myFormat.parse(currentDate);
            Date date2 = myFormat.parse(selected);
            long diff = date1.getTime() - date2.getTime();
            // Integer division by the milliseconds in a day, made positive; e.g. a day three days
            // before today gives 3 × 86,400,000 ms and dayAgo "3", shown with the plural days-ago
            // text, 1 with the singular one and 0 as today.
            String dayAgo = Long.toString(Math.abs(diff / (24 * 60 * 60 * 1000)));
            if (Integer.parseInt(dayAgo) > 1) {
                tvSalesDateAndAgo.setText(firstDate + "," + " " + dayAgo + " " + getResources().getString(R.string.days_ago));
            } else if (Integer.parseInt(dayAgo) == 1) {
                tvSalesDateAndAgo.setText(firstDate + "," + " " + dayAgo + " " + getResources().getString(R.string.day_ago));
            } else if (Integer.parseInt(dayAgo) == 0) {
                tvSalesDateAndAgo.setText(firstDate + "," + " " + getResources().getString(R.string.today));
            }
            // Heading, list area and info row are revealed only once a day has been tapped.
            llSalesDateAndAgo.setVisibility(View.VISIBLE);
            tvSalesDateAndAgo.setVisibility(View.VISIBLE);
            rlInfo.setVisibility(View.VISIBLE);
            // Rows of the previously shown day are removed before the new ones are added.
            if (llListItems.getChildCount() > 0) {
                llListItems.removeAllViews();
            }
            productDetails.clear();
            // Collects the categories of every entry whose date_nam equals the tapped date; with
            // several matches their categories are combined and positionSelected ends on the last
            // match.
            for (int i = 0; i < salesEntryArr.size(); i++) {
                if (selected.equals("" + salesEntryArr.get(i).date_nam)) {
                    positionSelected = i;
                    for (int j = 0; j < salesEntryArr.get(i).productCategorys.size(); j++) {
                        productDetails.add(salesEntryArr.get(i).productCategorys.get(j));
                    }
                }
            }
            for (int k = 0; k < productDetails.size(); k++) {
                TextView t = new TextView(this);
                t.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                // Text size follows exact screen widths: 18 at 600 pixels, 21 at 800 and 13 for
                // any other width.
                if (width == 600) {
                    t.setTextSize(18);
                } else if (width == 800) {
                    t.setTextSize(21);
                } else {
                    t.setTextSize(13);
                }
                // An empty stock_count shows only the product name; otherwise the line reads
                // "name: count".
                if (productDetails.get(k).stock_count.equals("")) {
                    t.setText("" + productDetails.get(k).product_name);
                } else {
                    t.setText(productDetails.get(k).product_name + ": " + productDetails.get(k).stock_count);
                }
                llListItems.addView(t);
            }
            // Editing is offered only for days at most seven days from today that have at least
            // one category; dayAgo 8, or a day with nothing recorded, hides the icon.
            if (Integer.parseInt(dayAgo) <= 7 && productDetails.size() > 0) {
                ivEditSale.setVisibility(View.VISIBLE);
            } else {
                ivEditSale.setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Expands the two range slots into every date from the first to the second inclusive and opens
     * the multiple-days screen with that list; a second date on or before the first is rejected.
     */
    protected void workForRange() {
        try {
            SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = sdf.parse(strRangeDates[0]);
            Date date2 = sdf.parse(strRangeDates[1]);
            // compareTo below zero means the first tap is strictly earlier; tapping the same day
            // twice, or an earlier day second, goes to the error branch.
            if (date1.compareTo(date2) < 0) {
                stringsRangeDates.clear();
                long diff = date2.getTime() - date1.getTime();
                // Rounding rather than truncating keeps the count right when a daylight-saving
                // change makes the span an hour short or long; e.g. taps three days apart give
                // days = 3.
                long days = Math.round(diff / (double) (24 * 60 * 60 * 1000));
                // The list always starts with the first tapped date.
                stringsRangeDates.add(strRangeDates[0]);
                Log.d("ddd", "Date0: " + stringsRangeDates.get(0));
                // Each pass parses the last added date and adds one day, so days = 3 yields the
                // start plus three more, four strings in all; a failing pass is only logged.
                for (int m = 0; m < (int) days; m++) {
                    try {
                        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar cCal = Calendar.getInstance();
                        cCal.setTime(date.parse(stringsRangeDates.get(m)));
                        cCal.add(Calendar.DATE, 1);
                        String nextDate = sdf.format(cCal.getTime());
                        stringsRangeDates.add(nextDate);

                        Log.d("ddd", "Date" + m + ": " + nextDate);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Slots are emptied so the next tap starts a new range.
                strRangeDates[0] = "";
                strRangeDates[1] = "";
                // The list travels as a Serializable ArrayList extra under the key
                // stringsRangeDates.
                Intent in = new Intent(ViewEditPastProductAvailabilityActivity.this, ViewEditPastProductAvailabilityMultipleDaysActivity.class);
                in.putExtra("stringsRangeDates", stringsRangeDates);
                startActivity(in);
            } else {
                // Invalid order: both slots and the decorators are cleared, the picker restarts in
                // RANGE mode with no selection, and a dialog asks for a valid date.
                strRangeDates[0] = "";
                strRangeDates[1] = "";
                calendarView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
                calendarView.init(cal.getTime(), cal1.getTime()).inMode(SelectionMode.RANGE);
                ShowDialog("" + getResources().getString(R.string.please_enter_valid_date));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Binds the layout's views, applies typefaces and texts, and hides the day heading and the
     * edit and mail-day icons until a day is tapped.
     */
    private void iniViews() {
        tvPastSubmission = (TextView) findViewById(R.id.tvPastSubmission);
        tvPastSubmission.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnSingleDay = (Button) findViewById(R.id.btnSingleDay);
        btnSingleDay.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnMultipleDays = (Button) findViewById(R.id.btnMultipleDays);
        btnMultipleDays.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvToViewthe = (TextView) findViewById(R.id.tvToViewthe);
        tvToViewthe.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvToEmail = (TextView) findViewById(R.id.tvToEmail);
        tvToEmail.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvEdit = (TextView) findViewById(R.id.tvEdit);
        tvEdit.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvTap2 = (TextView) findViewById(R.id.tvTap2);
        tvTap2.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);
        rlTapToDates = (RelativeLayout) findViewById(R.id.rlTapToDates);
        tvSalesDateAndAgo = (TextView) findViewById(R.id.tvSalesDateAndAgo);
        tvSalesDateAndAgo.setVisibility(View.GONE);
        tvSalesDateAndAgo.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        llListItems = (LinearLayout) findViewById(R.id.llListItems);
        llSalesDateAndAgo = (RelativeLayout) findViewById(R.id.llSalesDateAndAgo);
        llSalesDateAndAgo.setVisibility(View.GONE);
        ivMailGray = (TextAwesome) findViewById(R.id.ivMailGray);
        ivEditSale = (TextAwesome) findViewById(R.id.ivEditSale);
        ivEditSale.setVisibility(View.INVISIBLE);
        ivMailBlueSale = (TextAwesome) findViewById(R.id.ivMailBlueSale);
        ivMailBlueSale.setVisibility(View.INVISIBLE);

        tvToViewthe.setText("" + getResources().getString(R.string.to_email_the_list_for_the_past));
        tvToEmail.setText("" + getResources().getString(R.string.to_email_the_list_for_the_selected));
        tvPastSubmission.setText("" + getResources().getString(R.string.last_31_days));
        tvTap2.setText("" + getResources().getString(R.string.tap_date_to_view_past_submission));

        /*progress bar upper*/
        Asycdialog = new ProgressDialog(this);
    }

    /**
     * Pads a day or month number to two digits: 7 becomes "07", while 10 and above come back
     * unchanged.
     */
    private String getValue(int date) {
        if (date > 9) {
            String d = date + "";
            return d;
        } else {
            String d = 0 + "" + date;
            return d;
        }
    }

    /**
     * Rebuilds salesEntryArrMain from a response. An empty lastDate makes it store the response's
     * last_updated_time as the timestamp for the next sync check; a non-empty one leaves the
     * stored timestamp untouched.
     */
    private void paserResult(JSONObject response, String lastDate) {
        try {
            if(lastDate.equals("")) {
                String last_updated_time = response.getString("last_updated_time");
                WebService webService = new WebService();
                Log.d("aaa", "last_updated_time2222: " + last_updated_time);
                webService.storeDataInPreference(ViewEditPastProductAvailabilityActivity.this, FILE_NAME_update_datetime + Login_Activity.login_user_id, "" + last_updated_time);
            }
            // If product_avail_30 is missing, the outer catch fires before the clears below, so
            // both lists keep their previous contents.
            JSONArray productavailability = response.getJSONArray("product_avail_30");
            salesEntryArr.clear();
            salesEntryArrMain.clear();
            for (int i = 0; i < productavailability.length(); i++) {
                JSONObject obj = productavailability.getJSONObject(i);
                ProductAvilability salesEntry = new ProductAvilability();
                // sales_type and date_nam are required; a missing one throws to the outer catch,
                // stopping the parse and keeping only the entries added so far.
                salesEntry.sales_type = obj.getString("sales_type");
                salesEntry.date_nam = obj.getString("date_nam");
                // The entry is appended first so index i addresses it while its nested arrays are
                // filled; this relies on salesEntryArrMain having been cleared above.
                salesEntryArrMain.add(salesEntry);

                // Each nested array has its own try, so a missing product_category leaves the
                // entry without categories but its sub-categories are still parsed.
                try {
                    JSONArray productSale = obj.getJSONArray("product_category");
                    for (int j = 0; j < productSale.length(); j++) {
                        JSONObject objTotalSale = productSale.getJSONObject(j);
                        ProductCategory totalSale = new ProductCategory();
                        totalSale.product_id = objTotalSale.getString("product_id");
                        totalSale.product_name = objTotalSale.getString("product_name");
                        totalSale.stock_count = objTotalSale.getString("stock_count");
                        salesEntryArrMain.get(i).productCategorys.add(totalSale);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A failure inside any sub-category, such as a missing
                    // product_sub_category_list, leaves this loop, so later sub-categories of the
                    // entry are skipped while earlier ones stay; get(j) works because sub-category
                    // j was appended at index j.
                    JSONArray product_sub_category = obj.getJSONArray("product_sub_category");
                    for (int j = 0; j < product_sub_category.length(); j++) {
                        JSONObject objSubCategory = product_sub_category.getJSONObject(j);
                        ProductSubCategory productSubCategory = new ProductSubCategory();

                        productSubCategory.sales_searial_id = objSubCategory.getString("sales_searial_id");
                        productSubCategory.sales_date_and_time = objSubCategory.getString("sales_date_and_time");
                        productSubCategory.sales_date = objSubCategory.getString("sales_date");
                        productSubCategory.sales_time = objSubCategory.getString("sales_time");

                        productSubCategory.store_id = objSubCategory.getString("store_id");
                        productSubCategory.store_name = objSubCategory.getString("store_name");
                        productSubCategory.partner_id = objSubCategory.getString("partner_id");
                        productSubCategory.partner_name = objSubCategory.getString("partner_name");

                        salesEntryArrMain.get(i).productSubCategories.add(productSubCategory);

                        JSONArray product_sub_category_list = objSubCategory.getJSONArray("product_sub_category_list");
                        for (int k = 0; k < product_sub_category_list.length(); k++) {
                            JSONObject objSubCategoryItem = product_sub_category_list.getJSONObject(k);
                            ProductSubCategoryItem productSubCategoryItem = new ProductSubCategoryItem();

                            productSubCategoryItem.product_name = objSubCategoryItem.getString("product_name");
                            productSubCategoryItem.stock_count = objSubCategoryItem.getString("stock_count");

                            salesEntryArrMain.get(i).productSubCategories.get(j).productSubCategoryItems.add(productSubCategoryItem);
                        }

                        JSONArray product_sub_category_details = objSubCategory.getJSONArray("product_sub_category_details");
                        for (int k = 0; k < product_sub_category_details.length(); k++) {
                            JSONObject objSubCategoryItemDetails = product_sub_category_details.getJSONObject(k);
                            ProductSubCategoryDetails productSubCategoryDetails = new ProductSubCategoryDetails();

                            productSubCategoryDetails.sales_id = objSubCategoryItemDetails.getString("sales_id");
                            productSubCategoryDetails.product_id = objSubCategoryItemDetails.getString("product_id");
                            productSubCategoryDetails.product_name = objSubCategoryItemDetails.getString("product_name");
                            productSubCategoryDetails.menu_name = objSubCategoryItemDetails.getString("menu_name");
                            productSubCategoryDetails.category_id = objSubCategoryItemDetails.getString("category_id");
                            productSubCategoryDetails.category_name = objSubCategoryItemDetails.getString("category_name");
                            productSubCategoryDetails.sub_category_id = objSubCategoryItemDetails.getString("sub_category_id");
                            productSubCategoryDetails.sub_category_name = objSubCategoryItemDetails.getString("sub_category_name");
                            // stock is read as an int; a non-numeric value throws and ends this
                            // entry's sub-category parsing.
                            productSubCategoryDetails.stock = objSubCategoryItemDetails.getInt("stock");
                            productSubCategoryDetails.display = objSubCategoryItemDetails.getString("display");

                            salesEntryArrMain.get(i).productSubCategories.get(j).productSubCategoryDetails.add(productSubCategoryDetails);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes each space as %20 for use in a URL, e.g. "a b c" becomes "a%20b%20c"; split drops
     * trailing empty strings, so trailing spaces disappear instead of being encoded.
     */
    public String replace(String url) {
        String parts[] = url.split(" ");
        StringBuilder final_url = new StringBuilder(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            final_url.append("%20").append(parts[i]);
        }
        return final_url.toString();
    }

    /**
     * One-button message dialog whose button closes it; unlike the other dialogs here it is left
     * cancellable.
     */
    private void ShowDialog(String msg) {
        final Dialog builder = new Dialog(ViewEditPastProductAvailabilityActivity.this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.pop_ok_view);
        final TextView tvTitle = (TextView) builder.findViewById(R.id.textViewMsg);
        Button btnNo = (Button) builder.findViewById(R.id.textViewOk);
        tvTitle.setText("" + msg);
        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnNo.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnNo.setTextColor(getResources().getColor(R.color.hp_default_color));
        builder.show();

        btnNo.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                builder.cancel();
            }
        });
    }

    @Override
    protected void onResume() {
        // Copies the logged-in user's details from SessionManager into Login_Activity's static
        // fields every time the screen comes forward, since the rest of this class reads the user
        // id from there.
        super.onResume();
        SessionManager sessionManager = new SessionManager(this);
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user = sessionManager.getUserFName() + " " + sessionManager.getUserLName();
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user_type = sessionManager.getUserType();
        Login_Activity.login_user_f_name = sessionManager.getUserFName();
        Login_Activity.login_user_l_name = sessionManager.getUserLName();
        Login_Activity.login_user_mobile = sessionManager.getMobile();
        // promo_id takes the user id parsed as an int; a non-numeric id throws here and stops the
        // rest of onResume.
        Constant.promo_id = Integer.parseInt(sessionManager.getUserId());
        // A fresh menu fragment replaces the one in the sliding menu on each resume.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
        try {
            MenuFragment.etSearch.setText("");
            MenuFragment.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After returning from the multiple-days screen, this screen switches back to
        // single-day mode once and consumes the flag.
        if (ViewEditPastProductAvailabilityMultipleDaysActivity.sales_entry_multiple_days) {
            ViewEditPastProductAvailabilityMultipleDaysActivity.sales_entry_multiple_days = false;
            sigleSelectionWorkHere();
        }

        // A new receiver is registered on every resume and unregistered in onPause, keeping the
        // two calls paired; resetting isInitialStickyBroadcast makes it skip the delivery that
        // registration triggers.
        connectivityChangeReceiver = new ConnectivityChangeReceiver();
        registerReceiver(connectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        isInitialStickyBroadcast = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key resets the shared selection flag before normal handling, so pressing back leaves
        // with the flag cleared, as the toolbar back button does.
        Constant.select_flag = 0;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the registerReceiver call in onResume; the field always holds the receiver
        // registered by the latest resume.
        unregisterReceiver(connectivityChangeReceiver);
    }

    /*Connectivity on/off broadcast receiver*/
    private class ConnectivityChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            Log.d("ddd", "action: " + intent.getAction());
            /**Code logic:
             * the first call arrives right after the receiver is registered (sticky broadcast) and is skipped
             * */
            if (isInitialStickyBroadcast) {
                isInitialStickyBroadcast = false;
            } else {
                // A later connectivity change matters only while nothing is loaded: the current
                // dialog, any reload task and the progress dialog are closed, and the reload
                // question is shown.
                if (salesEntryArr.size() == 0) {
                    try {
                        if (builder != null) {
                            builder.dismiss();
                        }
                        if (salesEnrtyAsynch != null) {
                            salesEnrtyAsynch.cancel(true);
                        }
                        if (Asycdialog != null) {
                            Asycdialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                    // Back is hidden so the popup's buttons alone decide whether the screen stays;
                    // both of them make it visible again.
                    btnBack.setVisibility(View.GONE);
                    reLoadDataSynchConfirmationPopup();
                }
            }
        }
    }

    /*initial load of the past submissions, started from onCreate*/
    private class SalesEnrtyAsynch2 extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the downloaded JSON when the sync check calls for a full download.
         */
        JSONObject responseJson;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The shared progress dialog cannot be dismissed by the user, so onPostExecute or the
            // reload flow has to close it.
            Asycdialog.setMessage("" + ViewEditPastProductAvailabilityActivity.this.getResources().getString(R.string.please_wait));
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                WebService webService = new WebService();
                if (new ConnectionAPI().checkAllCon(ViewEditPastProductAvailabilityActivity.this)) {
                    // The timestamp defaults to empty when this user has never completed a full
                    // download.
                    String last_updated_time = webService.getDataFromPreference2(ViewEditPastProductAvailabilityActivity.this, FILE_NAME_update_datetime + Login_Activity.login_user_id, "");
                    Log.d("aaa", "last_updated_time111111: " + last_updated_time);
                    // Sync check URL with the user id and stored timestamp; replace encodes any
                    // spaces in it before the request.
                    String data_sync_url = Constant.BASE_URL + "mobile/product_available_sync_api.php?" +
                            "user_id=" + Login_Activity.login_user_id + "&server_time=" + last_updated_time;

                    JSONObject json = webService.getJSONFromUrl(replace(data_sync_url));
                    // Output.Sync chooses between cache and download; a missing key throws into
                    // the catch, which marks the load as failed.
                    int sync = json.getJSONObject("Output").getInt("Sync");

                    /**Code logic:
                     *sync 0 means the cached data is current; a pending submission forces a fresh download
                     */
                    if (SKUSubmittedConfirmationActivity.flagAsynch) {
                        // Cancels a task held by SKUSubmittedConfirmationActivity and consumes the
                        // flag, so this load alone refreshes the data from the server.
                        if (SKUSubmittedConfirmationActivity.asynchForViewEditPastProductAvailability != null) {
                            SKUSubmittedConfirmationActivity.asynchForViewEditPastProductAvailability.cancel(true);
                        }
                        SKUSubmittedConfirmationActivity.flagAsynch = false;
                        sync = 1;
                        Log.d("aaa", "Sync no need: " + sync);
                    }

                    if (sync == 0) {
                        // Cached JSON is parsed with the current timestamp so paserResult keeps
                        // the stored one; with no cache nothing is parsed and the failure flag is
                        // cleared.
                        String sales_date = webService.getDataFromPreference(ViewEditPastProductAvailabilityActivity.this, FILE_NAME + Login_Activity.login_user_id);
                        if (!sales_date.equals("")) {
                            JSONObject sales_date_jsonobject = new JSONObject(sales_date);
                            paserResult(sales_date_jsonobject, last_updated_time);
                        }else{
                            firstLoadFlagByNet = false;
                        }
                    } else {
                        // Full download: the raw JSON is stored under FILE_NAME plus the user id
                        // for later cache use, then parsed with an empty lastDate so its
                        // last_updated_time becomes the next sync timestamp.
                        String source = Constant.BASE_URL + "mobile/product_available_30days_api_V5.9.php?" + "user_id=" + Login_Activity.login_user_id;
                        responseJson = webService.getJSONFromUrl(source);
                        if (!responseJson.equals("")) {
                            webService.storeDataInPreference(ViewEditPastProductAvailabilityActivity.this, FILE_NAME + Login_Activity.login_user_id, responseJson.toString());
                            paserResult(responseJson, "");
                        } else{
                            firstLoadFlagByNet = false;
                        }
                    }
                } else {
                    // Offline: the cache is used if present; otherwise the progress dialog is
                    // closed through runOnUiThread, because doInBackground does not run on the
                    // main thread.
                    String sales_date = webService.getDataFromPreference(ViewEditPastProductAvailabilityActivity.this, FILE_NAME + Login_Activity.login_user_id);
                    if (!sales_date.equals("")) {
                        JSONObject sales_date_jsonobject = new JSONObject(sales_date);
                        paserResult(sales_date_jsonobject, "");
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Asycdialog.dismiss();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any failure, network or JSON, counts as a failed first load.
                firstLoadFlagByNet = false;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // From here everything runs on the main thread, after paserResult has rebuilt
            // salesEntryArrMain.
            Asycdialog.dismiss();

            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date firstDate = null;
                flagCountMonth = 0;
                salesEntryArr.clear();
                Log.d("fff", "size11111: " + salesEntryArrMain.size());
                // keep only the entries of the two most recent months
                for (int i = salesEntryArrMain.size() - 1; i >= 0; i--) {
                    String date = salesEntryArrMain.get(i).date_nam;
                    Date secDate = formatter.parse(date);
                    if (flagCountMonth == 0) {
                        flagCountMonth = flagCountMonth + 1;
                        firstDate = formatter.parse(date);
                        salesEntryArr.add(salesEntryArrMain.get(i));
                    } else if (Util.isSameMonth(firstDate, secDate)) {
                        salesEntryArr.add(salesEntryArrMain.get(i));
                        Log.d("fff", "22222");
                    } else if (firstDate.after(secDate)) {
                        flagCountMonth = flagCountMonth + 1;
                        if (flagCountMonth <= 2) {
                            salesEntryArr.add(salesEntryArrMain.get(i));
                            firstDate = formatter.parse(date);
                        }
                    }
                }
                // Reversal restores the order the kept entries had in salesEntryArrMain.
                Collections.reverse(salesEntryArr);

                // With no entries the calendar stays hidden; otherwise it is shown and bounded by
                // the first kept date and the day after the last.
                if (salesEntryArr.size() <= 0) {
                    calendarView.setVisibility(View.INVISIBLE);
                } else {
                    calendarView.setVisibility(View.VISIBLE);
                    String startDate = "2016-05-16";
                    try {
                        startDate = "" + salesEntryArr.get(0).date_nam;
                    } catch (Exception e) {
                    }
                    // startDate keeps its fixed default only if reading the first entry throws.
                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
                    cal = Calendar.getInstance();
                    cal.setTime(date);
                    String date2 = "2016-06-16";
                    try {
                        String no_of_month = "" + salesEntryArr.get(salesEntryArr.size() - 1).date_nam;
                        String pattern = "yyyy-MM-dd";
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                        Calendar c = Calendar.getInstance();
                        c.setTime(simpleDateFormat.parse(no_of_month));
                        // The picker's upper bound is exclusive, so one day is added to keep the
                        // last entry's date selectable; a last entry on day 20 gives a bound of
                        // day 21.
                        c.add(Calendar.DATE, 1);
                        date2 = simpleDateFormat.format(c.getTime());
                    } catch (Exception e) {
                    }
                    Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(date2);
                    cal1 = Calendar.getInstance();
                    cal1.setTime(date1);
                    // Re-initialising returns the picker to SINGLE mode with no selected date.
                    calendarView.init(cal.getTime(), cal1.getTime()).inMode(SelectionMode.SINGLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only when offline with nothing to show does the screen report it cannot display data
            // and close on OK; a cleared firstLoadFlagByNet skips the dialog.
            if (!new ConnectionAPI().checkAllCon(ViewEditPastProductAvailabilityActivity.this) && (salesEntryArr.size() == 0)) {
                if (firstLoadFlagByNet) {
                    builder = new Dialog(ViewEditPastProductAvailabilityActivity.this);
                    builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    builder.setContentView(R.layout.pop_ok_view);
                    builder.setCancelable(false);

                    TextView tvTitle = (TextView) builder.findViewById(R.id.textViewMsg);
                    Button btnNo = (Button) builder.findViewById(R.id.textViewOk);
                    btnNo.setText(ViewEditPastProductAvailabilityActivity.this.getResources().getString(R.string.ok));
                    tvTitle.setText("" + ViewEditPastProductAvailabilityActivity.this.getResources().getString(R.string.unable_to_view));
                    tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                    btnNo.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
                    builder.show();

                    btnNo.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewEditPastProductAvailabilityActivity.this.finish();
                        }
                    });
                }
                // The flag is set back to true so the next empty offline load shows the dialog.
                firstLoadFlagByNet = true;
            }
        }
    }

    /*reload of the past submissions after a connectivity change*/
    private class SalesEnrtyAsynch extends AsyncTask<Void, Void, Void> {

        /**
         * Same load as SalesEnrtyAsynch2, started from the reload popup; it leaves
         * firstLoadFlagByNet alone and shows no dialog when it ends empty.
         */
        JSONObject responseJson;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage("" + ViewEditPastProductAvailabilityActivity.this.getResources().getString(R.string.please_wait));
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                WebService webService = new WebService();
                if (new ConnectionAPI().checkAllCon(ViewEditPastProductAvailabilityActivity.this)) {
                    String last_updated_time = webService.getDataFromPreference2(ViewEditPastProductAvailabilityActivity.this, FILE_NAME_update_datetime + Login_Activity.login_user_id, "");
                    Log.d("aaa", "last_updated_time111111: " + last_updated_time);
                    String data_sync_url = Constant.BASE_URL + "mobile/product_available_sync_api.php?" +
                            "user_id=" + Login_Activity.login_user_id + "&server_time=" + last_updated_time;

                    JSONObject json = webService.getJSONFromUrl(replace(data_sync_url));
                    int sync = json.getJSONObject("Output").getInt("Sync");

                    /**Code logic:
                     *sync 0 means the cached data is current; a pending submission forces a fresh download
                     */
                    if (SKUSubmittedConfirmationActivity.flagAsynch) {
                        if (SKUSubmittedConfirmationActivity.asynchForViewEditPastProductAvailability != null) {
                            SKUSubmittedConfirmationActivity.asynchForViewEditPastProductAvailability.cancel(true);
                        }
                        SKUSubmittedConfirmationActivity.flagAsynch = false;
                        sync = 1;
                        Log.d("aaa", "Sync no need: " + sync);
                    }

                    // sync 0 with no cache parses nothing, so salesEntryArr ends up empty and the
                    // calendar stays hidden.
                    if (sync == 0) {
                        String sales_date = webService.getDataFromPreference(ViewEditPastProductAvailabilityActivity.this, FILE_NAME + Login_Activity.login_user_id);
                        if (!sales_date.equals("")) {
                            JSONObject sales_date_jsonobject = new JSONObject(sales_date);
                            paserResult(sales_date_jsonobject, last_updated_time);
                        }
                    } else {
                        // As in the initial load, the download is cached and then parsed with an
                        // empty lastDate so the new timestamp is stored.
                        String source = Constant.BASE_URL + "mobile/product_available_30days_api_V5.9.php?" + "user_id=" + Login_Activity.login_user_id;
                        responseJson = webService.getJSONFromUrl(source);
                        if (!responseJson.equals("")) {
                            webService.storeDataInPreference(ViewEditPastProductAvailabilityActivity.this, FILE_NAME + Login_Activity.login_user_id, responseJson.toString());
                            paserResult(responseJson, "");
                        }
                    }
                } else {
                    String sales_date = webService.getDataFromPreference(ViewEditPastProductAvailabilityActivity.this, FILE_NAME + Login_Activity.login_user_id);
                    if (!sales_date.equals("")) {
                        JSONObject sales_date_jsonobject = new JSONObject(sales_date);
                        paserResult(sales_date_jsonobject, "");
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Asycdialog.dismiss();
                            }
                        });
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
            // Closes the shared dialog, then trims to two months and re-bounds the calendar
            // exactly as the initial load does.
            Asycdialog.dismiss();

            try {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date firstDate = null;
                flagCountMonth = 0;
                salesEntryArr.clear();
                Log.d("fff", "size11111: " + salesEntryArrMain.size());
                // keep only the entries of the two most recent months
                for (int i = salesEntryArrMain.size() - 1; i >= 0; i--) {
                    String date = salesEntryArrMain.get(i).date_nam;
                    Date secDate = formatter.parse(date);
                    if (flagCountMonth == 0) {
                        flagCountMonth = flagCountMonth + 1;
                        firstDate = formatter.parse(date);
                        salesEntryArr.add(salesEntryArrMain.get(i));
                    } else if (Util.isSameMonth(firstDate, secDate)) {
                        salesEntryArr.add(salesEntryArrMain.get(i));
                        Log.d("fff", "22222");
                    } else if (firstDate.after(secDate)) {
                        flagCountMonth = flagCountMonth + 1;
                        if (flagCountMonth <= 2) {
                            salesEntryArr.add(salesEntryArrMain.get(i));
                            firstDate = formatter.parse(date);
                        }
                    }
                }
                Collections.reverse(salesEntryArr);

                if (salesEntryArr.size() <= 0) {
                    calendarView.setVisibility(View.INVISIBLE);
                } else {
                    calendarView.setVisibility(View.VISIBLE);
                    String startDate = "2016-05-16";
                    try {
                        startDate = "" + salesEntryArr.get(0).date_nam;
                    } catch (Exception e) {
                    }
                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
                    cal = Calendar.getInstance();
                    cal.setTime(date);
                    String date2 = "2016-06-16";
                    try {
                        String no_of_month = "" + salesEntryArr.get(salesEntryArr.size() - 1).date_nam;
                        String pattern = "yyyy-MM-dd";
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
                        Calendar c = Calendar.getInstance();
                        c.setTime(simpleDateFormat.parse(no_of_month));
                        c.add(Calendar.DATE, 1);
                        date2 = simpleDateFormat.format(c.getTime());
                    } catch (Exception e) {
                    }
                    Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(date2);
                    cal1 = Calendar.getInstance();
                    cal1.setTime(date1);
                    calendarView.init(cal.getTime(), cal1.getTime()).inMode(SelectionMode.SINGLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mails either the loaded span or one day, depending on mail_; the URL carries the user id and
     * the current type, and the server's Output.Success decides whether a toast appears.
     */
    private class SendMailAsynch extends AsyncTask<Void, Void, Void> {
        private JSONObject json;
        JSONObject response = null;

        String Success = "";
        /**
         * A progress dialog of its own, separate from the activity's load dialog.
         */
        ProgressDialog Asycdialog = new ProgressDialog(ViewEditPastProductAvailabilityActivity.this);

        /**
         * Reads Output.Success into Success; a failed parse or a null response leaves it empty,
         * which later shows no toast.
         */
        private void paserResult(JSONObject response) {
            try {
                JSONObject output = response.getJSONObject("Output");
                Success = output.getString("Success");
            } catch (Exception e) {
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage("" + ViewEditPastProductAvailabilityActivity.this.getResources().getString(R.string.please_wait));
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // Offline, nothing is sent and onPostExecute shows the network dialog.
            if (new ConnectionAPI().checkAllCon(ViewEditPastProductAvailabilityActivity.this)) {
                String url = Constant.BASE_URL + "mobile/product_avail_mail.php?user_id=" + Login_Activity.login_user_id + "&type=" + type;
                // full_month posts only when salesEntryArr holds at least 30 entries; with fewer,
                // no request goes out and Success stays empty.
                if (mail_.equals("full_month")) {
                    if (salesEntryArr.size() >= 30) {
                        String startDate = "" + salesEntryArr.get(0).date_nam;
                        String endDate = "" + salesEntryArr.get(salesEntryArr.size() - 1).date_nam;
                        try {
                            json = new JSONObject();
                            JSONObject details = new JSONObject();
                            details.put("start_date", "" + startDate);
                            details.put("end_date", "" + endDate);
                            json.put("product_details", details);
                            WebService webService = new WebService();
                            response = webService.postData(url, json);
                            paserResult(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (mail_.equals("selected_day")) {
                    // One day is sent as a span whose start and end are both selectedDate.
                    String startDate = "" + selectedDate;
                    String endDate = "" + selectedDate;
                    try {
                        json = new JSONObject();
                        JSONObject details = new JSONObject();
                        details.put("start_date", "" + startDate);
                        details.put("end_date", "" + endDate);
                        json.put("product_details", details);
                        WebService webService = new WebService();
                        response = webService.postData(url, json);
                        paserResult(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Asycdialog.dismiss();
            // Connectivity is checked again after the request: online with Success "1" shows a
            // centred toast, online with any other value shows nothing, and offline shows the
            // check-network dialog.
            if (new ConnectionAPI().checkAllCon(ViewEditPastProductAvailabilityActivity.this)) {
                if (Success.equals("1")) {
                    Toast toast = Toast.makeText(ViewEditPastProductAvailabilityActivity.this, "" + getResources().getString(R.string.mail_send_successfully), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                /*internet connection*/
                final Dialog builder = new Dialog(ViewEditPastProductAvailabilityActivity.this);
                builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                builder.setContentView(R.layout.pop_ok_view);
                builder.setCancelable(false);

                TextView tvTitle = (TextView) builder.findViewById(R.id.textViewMsg);
                Button btnNo = (Button) builder.findViewById(R.id.textViewOk);
                btnNo.setText(ViewEditPastProductAvailabilityActivity.this.getResources().getString(R.string.ok));
                tvTitle.setText("" + ViewEditPastProductAvailabilityActivity.this.getResources().getString(R.string.string_check_network));
                tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                btnNo.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
                builder.show();

                btnNo.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        builder.dismiss();
                    }
                });
            }

        }
    }

    /**
     * Mails the whole loaded span with type fixed to multiple; started from the full-month
     * confirmation.
     */
    private class Send31daysMailAsynch extends AsyncTask<Void, Void, Void> {
        private JSONObject json;
        JSONObject response = null;

        String Success = "";
        /**
         * Own progress dialog, independent of the load dialog.
         */
        ProgressDialog Asycdialog = new ProgressDialog(ViewEditPastProductAvailabilityActivity.this);

        private void paserResult(JSONObject response) {
            try {
                JSONObject output = response.getJSONObject("Output");
                Success = output.getString("Success");
            } catch (Exception e) {
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage("" + ViewEditPastProductAvailabilityActivity.this.getResources().getString(R.string.please_wait));
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            if (new ConnectionAPI().checkAllCon(ViewEditPastProductAvailabilityActivity.this)) {
                String url = Constant.BASE_URL + "mobile/product_avail_mail.php?user_id=" + Login_Activity.login_user_id + "&type=multiple";
                // At least 30 entries are required; the span runs from the first to the last
                // date_nam of salesEntryArr.
                if (salesEntryArr.size() >= 30) {
                    String startDate = "" + salesEntryArr.get(0).date_nam;
                    String endDate = "" + salesEntryArr.get(salesEntryArr.size() - 1).date_nam;
                    try {
                        json = new JSONObject();
                        JSONObject details = new JSONObject();
                        details.put("start_date", "" + startDate);
                        details.put("end_date", "" + endDate);
                        json.put("product_details", details);
                        WebService webService = new WebService();
                        // postData sends the dates under product_details, and the Output.Success
                        // parsed from the reply drives onPostExecute.
                        response = webService.postData(url, json);
                        paserResult(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Asycdialog.dismiss();
            // Same outcome handling as SendMailAsynch: a toast only for Success "1", and the
            // check-network dialog when offline.
            if (new ConnectionAPI().checkAllCon(ViewEditPastProductAvailabilityActivity.this)) {
                if (Success.equals("1")) {
                    Toast toast = Toast.makeText(ViewEditPastProductAvailabilityActivity.this, "" + getResources().getString(R.string.mail_send_successfully), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            } else {
                /*internet connection*/
                final Dialog builder = new Dialog(ViewEditPastProductAvailabilityActivity.this);
                builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                builder.setContentView(R.layout.pop_ok_view);
                builder.setCancelable(false);

                TextView tvTitle = (TextView) builder.findViewById(R.id.textViewMsg);
                Button btnNo = (Button) builder.findViewById(R.id.textViewOk);
                btnNo.setText(ViewEditPastProductAvailabilityActivity.this.getResources().getString(R.string.ok));
                tvTitle.setText("" + ViewEditPastProductAvailabilityActivity.this.getResources().getString(R.string.string_check_network));
                tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                btnNo.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
                builder.show();

                btnNo.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        builder.dismiss();
                    }
                });
            }

        }
    }
}
