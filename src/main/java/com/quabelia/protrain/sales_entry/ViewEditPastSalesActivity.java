/*
 * Shows the user's past sales entries on a calendar. Tapping a day lists its product counts and
 * offers editing for recent days; picking a date range opens a multi-day view; separate tasks post
 * requests to mail a day or the whole shown period. On creation, a background load asks a sync
 * endpoint whether the stored copy is current, then either parses the JSON cached in preferences
 * or downloads, caches and parses a fresh copy. paserResult fills salesEntryArrMain; the task's
 * onPostExecute keeps the latest two month groups in salesEntryArr and bounds the picker to their
 * first and last dates. While nothing is listed, a connectivity receiver registered in onResume
 * offers a reload that forces a full download.
 */
package com.quabelia.protrain.sales_entry;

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
import android.view.View;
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
import com.quabelia.protrain.newchanges.SalesEntryConfirmationActivity;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ViewEditPastSalesActivity extends AppCompatActivity {
    SalesAdapter adapter;
    int width;
    int height;
    /**
     * Every entry parsed by paserResult, in the order of the JSON's product_info array; cleared
     * and refilled on each parse.
     */
    ArrayList<SalesEntryEdit> salesEntryArrMain=new ArrayList<SalesEntryEdit>();
	/**
	 * Subset of salesEntryArrMain kept by the month filter in the load tasks, in the same relative
	 * order; the picker bounds, day lookups, edit intent and mail date ranges all read from it.
	 */
	ArrayList<SalesEntryEdit> salesEntryArr=new ArrayList<SalesEntryEdit>();
	/**
	 * Product rows of the day last tapped in single mode, rebuilt by selectedDaySellWorkHere and
	 * rendered as one TextView per row.
	 */
	ArrayList<ProductDetails> productDetails=new ArrayList<ProductDetails>();
    RelativeLayout rlInfo;
    RelativeLayout rlTapToDates;
    TextAwesome ivMailGray;
    TextAwesome ivEditSale;
    TextAwesome ivMailBlueSale;
    /**
     * Selection mode, "single" or "multiple"; onDateSelected branches on it and SendMailAsynch
     * sends it as the type query parameter.
     */
    String type="single";
    /**
     * Mail scope read by SendMailAsynch: "full_month" posts the first to last date of
     * salesEntryArr, "selected_day" posts selectedDate as both ends; the blue mail icon sets it to
     * "selected_day".
     */
    String mail_="full_month";
    /**
     * Last tapped day as yyyy-MM-dd, the same text form as date_nam, so days are matched by plain
     * string equality.
     */
    String selectedDate="";
	private TextView tvEdit;
	private TextView tvTap2;
	private TextView tvToViewthe;
	private TextView tvToEmail;
	private TextView tvSalesDateAndAgo;
	RelativeLayout llSalesDateAndAgo;
	LinearLayout llListItems;
	/**
	 * Every day from range start to end inclusive, built by workForRange and passed to the
	 * multi-day activity.
	 */
	ArrayList<String> stringsRangeDates=new ArrayList<String>();
    /**
     * Range picks: slot 0 is the start, slot 1 the end, and an empty string marks an unfilled
     * slot. Both start as null, but range mode can only be entered through the multiple-days
     * button, which sets them to empty before onDateSelected compares them.
     */
    String strRangeDates[]=new String[2];
	/**
	 * Index in salesEntryArr of the day last matched in selectedDaySellWorkHere; the edit icon
	 * uses it to pick that day's sub-category records.
	 */
	int positionSelected=0;
    private TextView tvPastSubmission;
    private Button btnSingleDay;
    private Button btnMultipleDays;
    LinearLayout rlCalView;
    private SlidingMenu menu;
    Button btnBack, btnMenu;
	public static final String FILE_NAME ="view_edit_past";
	public static final String FILE_NAME_update_datetime ="update_datetime_sales_entry";
	/**
	 * Count of month groups met by the month filter in the load tasks' onPostExecute; reset to 0
	 * at the start of each pass.
	 */
	int flagCountMonth=0;
	/**
	 * cal and cal1 hold the picker's minimum and maximum dates; every re-init of calendarView
	 * reuses them, so switching between single and range mode keeps the bounds set by the last
	 * load.
	 */
	Calendar cal,cal1,lastYear,nextYear;
	CalendarPickerView calendarView;
	/**
	 * salesEnrtyAsynch is the reload started from the reload popup and salesEnrtyAsynch2 the first
	 * load started in onCreate; both are kept so they can be cancelled.
	 */
	SalesEnrtyAsynch salesEnrtyAsynch= null;
	SalesEnrtyAsynch2 salesEnrtyAsynch2= null;
	/**
	 * Progress dialog shared by both load tasks; created in iniViews so it exists before onCreate
	 * starts the first load.
	 */
	ProgressDialog Asycdialog=null;
	/**
	 * Set true at each registration in onResume so the receiver ignores the sticky broadcast
	 * delivered right after registering.
	 */
	boolean isInitialStickyBroadcast=true;
	ConnectivityChangeReceiver connectivityChangeReceiver=null;
	/**
	 * Most recent dialog from the reload flow or the first-load failure path, held in a field so
	 * the receiver can dismiss it before showing a new one.
	 */
	Dialog builder=null;
	/**
	 * Cleared by the first load when it could not parse anything while online (empty cache or an
	 * exception); its onPostExecute shows the unable-to-view dialog only while this is still true,
	 * then sets it back to true.
	 */
	boolean firstLoadFlagByNet=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_edit_past_sales);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		// Views must be bound before the listeners below and before the first load, since both
		// touch llListItems, the icons and Asycdialog.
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
		// Right-side sliding menu hosting MenuFragment; the menu button opens it.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayOptions(0,
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setElevation(0);
		// The custom action bar view sits inside a Toolbar; zeroing its padding and content insets
		// lets the custom layout span the full width.
		View view = getSupportActionBar().getCustomView();
		Toolbar parent = (Toolbar) view.getParent();
		parent.setPadding(0, 0, 0, 0);
		parent.setContentInsetsAbsolute(0, 0);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvABTitle);
		btnBack =(Button)view.findViewById(R.id.btnBack);
		btnBack.setText(""+getResources().getString(R.string.back));
		btnMenu=(Button)view.findViewById(R.id.btnMenu);
		btnMenu.setText(""+getResources().getString(R.string.menu));
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes, then clears MenuFragment's static search text and refreshes its
				// adapter; the empty catch absorbs a failure if those statics are not set.
				finish();
				try{
					MenuFragment.etSearch.setText("");
					MenuFragment.adapter.notifyDataSetChanged();
				}catch (Exception e){
				}
			}
		});
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.showMenu();
				try{
					MenuFragment.etSearch.setText("");
					MenuFragment.adapter.notifyDataSetChanged();
				}catch (Exception e){
				}
			}
		});
		tvTitle.setText(""+getResources().getString(R.string.sales_submission));
		tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		// The initial picker bounds come from fixed literals; the picker stays invisible until a
		// load finds entries and re-inits it with the entries' own range.
		try {
			Date startDate;
			startDate = new SimpleDateFormat("yyyy-MM-dd").parse("2016-05-16");
			cal = Calendar.getInstance();
			cal.setTime(startDate);

			Date end = new SimpleDateFormat("yyyy-MM-dd").parse("2016-06-16");
			cal1 = Calendar.getInstance();
			cal1.setTime(end);
			// On screens wider than 1080 px the calendar container is forced to 2380 px tall.
			if(width>1080) {
				rlCalView = (LinearLayout) findViewById(R.id.rlCalendarView);
				rlCalView.getLayoutParams().height = 2380;
			}
			calendarView = (com.squareup.timessquare.CalendarPickerView) findViewById(R.id.calendar_view);
			calendarView.setVisibility(View.INVISIBLE);
			calendarView.init(cal.getTime(), cal1.getTime())
					.inMode(com.squareup.timessquare.CalendarPickerView.SelectionMode.SINGLE)
					.withSelectedDate(new Date());
		}catch(Exception e){}
		type="single";
		ivMailGray.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("eee"," full month: ");
				mail31SendConfirmation();
			}
		});
		ivEditSale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("eee"," ivEditSale: ");
				Intent intent=new Intent(ViewEditPastSalesActivity.this, SalesEntryEditSalesAddInfoActivity.class);
				intent.putExtra("selected_date",""+selectedDate);
				// The edit icon only becomes visible after a lookup found product rows, so
				// positionSelected then points at an entry for the tapped day.
				intent.putExtra("product_sub_categoryArr",salesEntryArr.get(positionSelected).product_sub_categoryArr);
				startActivity(intent);
			}
		});
		ivMailBlueSale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("eee"," ivMailBlueSale: ");
				// Switches SendMailAsynch to its single-day branch before the confirmation
				// appears.
				mail_="selected_day";
				mailSelectedDaySendConfirmation(selectedDate);
			}
		});
		btnSingleDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sigleSelectionWorkHere();
			}
		});
		btnMultipleDays.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entering range mode clears the shown day list, hides the date header, empties
				// both range slots, drops any cell decorators and re-inits the picker over the
				// same cal/cal1 bounds in RANGE mode, discarding earlier selections.
				type="multiple";
				btnSingleDay.setBackground(getResources().getDrawable(R.drawable.button_gray_corner));
				btnSingleDay.setTextColor(getResources().getColor(R.color.hp_gray_light));
				btnMultipleDays.setBackgroundColor(getResources().getColor(R.color.hp_default_color));
				btnMultipleDays.setTextColor(getResources().getColor(R.color.white));
				tvTap2.setText(""+getResources().getString(R.string.tap_to_multiple_date));
				if(llListItems.getChildCount()>0){
					llListItems.removeAllViews();
				}
				llSalesDateAndAgo.setVisibility(View.GONE);
				strRangeDates[0]="";
				strRangeDates[1]="";
				calendarView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
				calendarView.init(cal.getTime(), cal1.getTime())
						.inMode(CalendarPickerView.SelectionMode.RANGE);
			}
		});
		// The first load starts only here, after all views and listeners exist; its onPostExecute
		// runs on the main thread and re-inits the picker.
		if(llListItems.getChildCount()>0){
			llListItems.removeAllViews();
		}
		salesEnrtyAsynch2=new SalesEnrtyAsynch2();
		salesEnrtyAsynch2.execute();
		calendarView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
			@Override
			public void onDateSelected(Date date) {
				rlTapToDates.setVisibility(View.GONE);
				ivMailBlueSale.setVisibility(View.VISIBLE);
				String dA=""+date.getYear();
				// Date.getYear returns years since 1900, so for values 100 to 199 dropping the
				// first digit and prefixing "20" gives the four-digit year; the month is 0-based,
				// hence +1, and getValue pads month and day to two digits, matching the yyyy-MM-dd
				// form of date_nam.
				selectedDate="20"+dA.substring(1)+"-"+getValue(date.getMonth()+1)+"-"+getValue(date.getDate());
				if (type.equals("single")) {
					selectedDaySellWorkHere(selectedDate);
				}else {
					// Range picks fill slot 0, then slot 1; filling slot 1 runs workForRange,
					// which empties both slots. The last branch runs only when both slots are
					// still set, which happens if workForRange threw before clearing them; it then
					// keeps the end as the new start.
					if (strRangeDates[0].equals("")) {
						strRangeDates[0]=""+selectedDate;
					}else if (strRangeDates[1].equals("")) {
						strRangeDates[1]=""+selectedDate;
						workForRange();
					}else {
						strRangeDates[0]=""+strRangeDates[1];
						strRangeDates[1]="";
					}
				}
			}
			@Override
			public void onDateUnselected(Date date) {
			}
		});
	}

	/**
	 * Shown by the connectivity receiver when the network changes while nothing is listed. It is
	 * not cancelable, so the user must choose: Yes stops the first load and its dialog and, if
	 * online, starts a reload, otherwise shows a dialog whose OK finishes; Cancel finishes the
	 * activity. Both buttons restore the back button that the receiver hid.
	 */
	private void reLoadDataSynchConfirmationPopup() {
		{
			// Stored in the field so the receiver can dismiss it on the next network change; the
			// nested offline dialog below replaces it in the same field.
			builder = new Dialog(ViewEditPastSalesActivity.this);
			builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
			builder.setContentView(R.layout.popup_ok_cancel);
			builder.setCancelable(false);
			TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
			Button btnOk = (Button) builder.findViewById(R.id.textViewOk);
			btnOk.setText(getResources().getString(R.string.yes_text));
			Button btnCancel = (Button) builder.findViewById(R.id.textViewCancel);
			btnCancel.setTextColor(getResources().getColor(R.color.hp_default_color));
			textViewMsg.setText(""+getResources().getString(R.string.view_edit_past_submission_internet_slow));
			textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
			btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
			btnCancel.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
			builder.show();
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					builder.cancel();
					btnBack.setVisibility(View.VISIBLE);
					try {
						if(salesEnrtyAsynch2!= null)
							salesEnrtyAsynch2.cancel(true);
						if(Asycdialog!=null)
							Asycdialog.dismiss();
					}catch (Exception e){}
					ConnectionAPI CF = new ConnectionAPI();
					if (CF.checkAllCon(ViewEditPastSalesActivity.this)) {
						// This static flag makes the reload task ignore the sync answer and
						// download the full data set, and cancel the confirmation screen's pending
						// task.
						SalesEntryConfirmationActivity.flagAsynch=true;
						if(llListItems.getChildCount()>0){
							llListItems.removeAllViews();
						}
						// A new task each time, since an AsyncTask instance can run only once.
						salesEnrtyAsynch=new SalesEnrtyAsynch();
						salesEnrtyAsynch.execute();
					} else {
						builder = new Dialog(ViewEditPastSalesActivity.this);
						builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
						builder.setContentView(R.layout.pop_ok_view);
						builder.setCancelable(false);
						TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
						Button btnOk = (Button) builder.findViewById(R.id.textViewOk);
						btnOk.setText(getResources().getString(R.string.ok));
						textViewMsg.setText(""+getResources().getString(R.string.unable_to_view));
						textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
						btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
						builder.show();
						btnOk.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
					}
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnBack.setVisibility(View.VISIBLE);
					builder.cancel();
					finish();
				}
			});
		}
	}

	/**
	 * Asks before mailing the whole shown period. The message names the first and last dates of
	 * salesEntryArr, reformatted from yyyy-MM-dd to dd-MMM-yyyy, with wording chosen by the user's
	 * country code: separate string sets for "HK" and "TW", a question-mark ending otherwise. Yes
	 * starts Send31daysMailAsynch.
	 */
	private void mail31SendConfirmation() {
		final Dialog builder = new Dialog(ViewEditPastSalesActivity.this);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.popup_ok_cancel);
		TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
		Button btnOk = (Button) builder.findViewById(R.id.textViewOk);
		btnOk.setText(getResources().getString(R.string.yes_text));
		Button btnCancel = (Button) builder.findViewById(R.id.textViewCancel);
		btnCancel.setTextColor(getResources().getColor(R.color.hp_default_color));
		try{
			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MMM-yyyy");
			// An empty salesEntryArr throws here; the catch leaves the layout's default message
			// and the dialog still shows.
			String s1=salesEntryArr.get(0).date_nam;
			String e1=salesEntryArr.get(salesEntryArr.size()-1).date_nam;
			Date date1 = formatter1.parse(s1);
			s1=formatter2.format(date1);
			Date date2 = formatter1.parse(e1);
			e1=formatter2.format(date2);

			if(Login_Activity.login_user_country.equals("HK")){
				textViewMsg.setText(""+getResources().getString(R.string.sales_entry_from_1)+" ["+s1+"] "+
				getResources().getString(R.string.sales_entry_to)+" ["+e1+"]"+getResources().getString(R.string.sales_entry_from_2));
			}else if(Login_Activity.login_user_country.equals("TW")){
				textViewMsg.setText(getResources().getString(R.string.sales_entry_from_3)+" ["+s1+"] "+
						getResources().getString(R.string.sales_entry_to)+" ["+e1+"]"+getResources().getString(R.string.sales_entry_from_4));
			}else{
				textViewMsg.setText(getResources().getString(R.string.sales_entry_from)+" ["+s1+"] "+
						getResources().getString(R.string.sales_entry_to)+" ["+e1+"]"+getResources().getString(R.string.question_mark));
			}

		}catch (Exception e){
			e.printStackTrace();

		}
		textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		btnCancel.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		builder.show();
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.cancel();
				new Send31daysMailAsynch().execute();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.cancel();
			}
		});
	}

	/**
	 * Same confirmation for one day: selectedDay is reformatted for display only, and Yes starts
	 * SendMailAsynch, which reads the selectedDate field, not this parameter.
	 */
	private void mailSelectedDaySendConfirmation(String selectedDay){
		final Dialog builder = new Dialog(ViewEditPastSalesActivity.this);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.popup_ok_cancel);
		TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
		Button btnOk = (Button) builder.findViewById(R.id.textViewOk);
		btnOk.setText(getResources().getString(R.string.yes_text));
		Button btnCancel = (Button) builder.findViewById(R.id.textViewCancel);
		btnCancel.setTextColor(getResources().getColor(R.color.hp_default_color));
		try{
			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MMM-yyyy");
			Date date1 = formatter1.parse(selectedDay);
			selectedDay=formatter2.format(date1);
			// The "TH", "HK" and "TW" branches build identical text ending with sales_entry_for_2;
			// other countries get the shorter form. A parse failure leaves the message unset.
			if(Login_Activity.login_user_country.equals("TH")){
				textViewMsg.setText(getResources().getString(R.string.sales_entry_for) +" ["+selectedDay+"] "+
						getResources().getString(R.string.sales_entry_for_2)+"?");
			}else if(Login_Activity.login_user_country.equals("HK")){
				textViewMsg.setText(getResources().getString(R.string.sales_entry_for) +" ["+selectedDay+"] "+
						getResources().getString(R.string.sales_entry_for_2)+"?");
			}else if(Login_Activity.login_user_country.equals("TW")){
				textViewMsg.setText(getResources().getString(R.string.sales_entry_for) +" ["+selectedDay+"] "+
						getResources().getString(R.string.sales_entry_for_2)+"?");
			}else{
				textViewMsg.setText(getResources().getString(R.string.sales_entry_for) +" ["+selectedDay+"]?");
			}
		}catch (Exception e){
		}
		textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		btnCancel.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		builder.show();
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.cancel();
				new SendMailAsynch().execute();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.cancel();
			}
		});

	}

	/**
	 * Switches back to single mode: swaps the button styles, shows the single-date hint and
	 * re-inits the picker over the stored bounds in SINGLE mode, which drops any range selection.
	 * The day list and header are left as they are.
	 */
	protected void sigleSelectionWorkHere() {
		type="single";
		btnSingleDay.setBackgroundColor(getResources().getColor(R.color.hp_default_color));
		btnSingleDay.setTextColor(getResources().getColor(R.color.white));
		btnMultipleDays.setBackground(getResources().getDrawable(R.drawable.button_gray_corner));
		btnMultipleDays.setTextColor(getResources().getColor(R.color.hp_gray_light));
		tvTap2.setText(""+getResources().getString(R.string.tap_to_single_date));
		calendarView.init(cal.getTime(), cal1.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE);
	}

	/**
	 * Fills the day panel for a yyyy-MM-dd date: a header with the date and how many days away it
	 * is, one line per product of each salesEntryArr entry whose date_nam equals the date, and the
	 * edit icon when the day is at most 7 days away and has products. Any exception ends the work
	 * silently, so a bad date can leave the panel partly updated.
	 */
	protected void selectedDaySellWorkHere(String date) {

			try{
			Date date1;
			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MMM-yyyy");
			date1 = formatter1.parse(date);
			String displayDate = formatter2.format(date1);
                // Both dates are parsed from day-only strings, so times of day drop out, and
                // Math.abs makes future days count like past ones. Example: a date three days back
                // gives 259,200,000 ms, divided by 86,400,000 that is 3, shown as "3" with the
                // days_ago string.
                long currentMillis=System.currentTimeMillis();
                String currentDate=new SimpleDateFormat("yyyy-MM-dd").format(currentMillis);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				Date date_current_date = format.parse(currentDate);
				Date date_selected_date = format.parse(date);
				long diff = Math.abs(date_current_date.getTime() - date_selected_date.getTime());
				long diffDays = diff / (24 * 60 * 60 * 1000);
				String days=Long.toString(diffDays);

				// Above 1 uses the plural string, exactly 1 the singular, 0 the today string; the
				// difference is never negative, so one of them always applies.
				if(Integer.parseInt(days)>1) {
					tvSalesDateAndAgo.setText(displayDate+", " +days+" "+getResources().getString(R.string.days_ago));
				}else if(Integer.parseInt(days)==1) {
					tvSalesDateAndAgo.setText(displayDate+", "+days+" "+getResources().getString(R.string.day_ago));
				}else if(Integer.parseInt(days)==0){
					tvSalesDateAndAgo.setText(displayDate+", "+getResources().getString(R.string.today));
				}
			llSalesDateAndAgo.setVisibility(View.VISIBLE);
			tvSalesDateAndAgo.setVisibility(View.VISIBLE);
			rlInfo.setVisibility(View.VISIBLE);
			if(llListItems.getChildCount()>0){
				llListItems.removeAllViews();
			}
				// productDetails is rebuilt from every matching entry; if several entries share
				// the date their products are concatenated and positionSelected ends on the last
				// of them.
				productDetails.clear();
				for (int i = 0; i < salesEntryArr.size(); i++) {
					if (date.equals("" + salesEntryArr.get(i).date_nam)) {
						positionSelected = i;
						Log.d("eee", "date: " + date + " date1: " + salesEntryArr.get(i).date_nam+" positionSelected: "+positionSelected);
						for (int j = 0; j < salesEntryArr.get(i).productDetails.size(); j++) {
							productDetails.add(salesEntryArr.get(i).productDetails.get(j));
						}
					}
				}
				for (int i = 0; i < productDetails.size(); i++) {
					TextView tvNoSale = new TextView(ViewEditPastSalesActivity.this);
					tvNoSale.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
					// Text size is chosen only for screen widths of exactly 600 or 800 px; every
					// other width gets 13.
					if(width==600){
						tvNoSale.setTextSize(18);
					}else if(width==800){
						tvNoSale.setTextSize(21);
					}else{
						tvNoSale.setTextSize(13);
					}
					// A zero count, including one whose sales_count was missing in the JSON, shows
					// the no-sale string instead of the name and count.
					if (productDetails.get(i).sales_count == 0) {
						tvNoSale.setText("" + getResources().getString(R.string.no_sale));
					} else {
						tvNoSale.setText(productDetails.get(i).product_name + ": " + productDetails.get(i).sales_count);
					}
					llListItems.addView(tvNoSale);
				}
				// Editing is offered only for days within 7 days of today that have product rows;
				// e.g. 7 days away shows the icon, 8 hides it.
				if(Integer.parseInt(days)<=7 && productDetails.size()>0){
					ivEditSale.setVisibility(View.VISIBLE);
				}else {
					ivEditSale.setVisibility(View.GONE);
				}
			}catch (Exception e){}
		}

	/**
	 * Expands the two picks into every day between them inclusive and opens the multi-day activity
	 * with that list. The start must be strictly earlier than the end; equal or reversed picks
	 * reset the slots and the picker and show a please-enter-valid-date dialog.
	 */
	protected void workForRange() {
		try{
			Date date1,date2;
			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
			date1 = format1.parse(strRangeDates[0]);
			date2 = formatter2.parse(strRangeDates[1]);
			int comparisonResult = date1.compareTo(date2);
			if(comparisonResult<0) {
				stringsRangeDates.clear();
				long diff = Math.abs(date1.getTime() - date2.getTime());
				// Rounded rather than truncated, so a span an hour short of whole days still
				// counts the full days. Example: picks on the 5th and 8th give 3, and the loop
				// appends the 6th, 7th and 8th after the 5th, four dates in all.
				long diffDays = Math.round(diff / (double) (24 * 60 * 60 * 1000));
				stringsRangeDates.add(strRangeDates[0]);
				Log.d("ddd","Date0: "+stringsRangeDates.get(0));
				// fill in every day between the two selected dates
				for(int i=0;i<(int)diffDays;i++){

					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Calendar c = Calendar.getInstance();
						// Each step parses the day appended just before and adds one calendar day,
						// so month and year ends roll over.
						c.setTime(sdf.parse(stringsRangeDates.get(i)));
						c.add(Calendar.DATE, 1);  // number of days to add
						String student_join_date = sdf.format(c.getTime());
						stringsRangeDates.add(student_join_date);
						Log.d("ddd","Date"+i+": "+stringsRangeDates.get(i+1));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// Slots are emptied before the next activity starts so the next tap begins a new
				// range.
				strRangeDates[0]="";
				strRangeDates[1]="";
				Intent showRangeItemsActivity=new Intent(ViewEditPastSalesActivity.this,SalesEntryEditMultipleDaysItemsShowActivity.class);
				showRangeItemsActivity.putExtra("stringsRangeDates",stringsRangeDates);
				startActivity(showRangeItemsActivity);
			}else{
				strRangeDates[0]="";
				strRangeDates[1]="";
					calendarView.setDecorators(Collections.<CalendarCellDecorator>emptyList());
					calendarView.init(cal.getTime(), cal1.getTime())
							.inMode(CalendarPickerView.SelectionMode.RANGE);
				ShowDialog(""+getResources().getString(R.string.please_enter_valid_date));
			}
		}catch (Exception e){}
	}

	/**
	 * Binds the views, applies the fonts and sets the initial visibility: date header and day
	 * header hidden, edit and blue mail icons invisible until a day is tapped.
	 */
	private void iniViews() {
        tvPastSubmission=(TextView)findViewById(R.id.tvPastSubmission);
		tvPastSubmission.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnSingleDay=(Button)findViewById(R.id.btnSingleDay);
        btnSingleDay.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnMultipleDays=(Button)findViewById(R.id.btnMultipleDays);
        btnMultipleDays.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvToViewthe=(TextView)findViewById(R.id.tvToViewthe);
		tvToViewthe.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvToEmail=(TextView)findViewById(R.id.tvToEmail);
		tvToEmail.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvEdit=(TextView)findViewById(R.id.tvEdit);
		tvEdit.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvTap2=(TextView)findViewById(R.id.tvTap2);
		tvTap2.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		rlInfo=(RelativeLayout)findViewById(R.id.rlInfo);
		rlTapToDates=(RelativeLayout)findViewById(R.id.rlTapToDates);
		tvSalesDateAndAgo=(TextView)findViewById(R.id.tvSalesDateAndAgo);
		tvSalesDateAndAgo.setVisibility(View.GONE);
		tvSalesDateAndAgo.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		llListItems=(LinearLayout)findViewById(R.id.llListItems);
		llSalesDateAndAgo=(RelativeLayout)findViewById(R.id.llSalesDateAndAgo);
		llSalesDateAndAgo.setVisibility(View.GONE);
		ivMailGray=(TextAwesome)findViewById(R.id.ivMailGray);
		ivEditSale=(TextAwesome)findViewById(R.id.ivEditSale);
		ivEditSale.setVisibility(View.INVISIBLE);
		ivMailBlueSale=(TextAwesome)findViewById(R.id.ivMailBlueSale);
		ivMailBlueSale.setVisibility(View.INVISIBLE);
		Asycdialog = new ProgressDialog(ViewEditPastSalesActivity.this);
	}
	/**
	 * Zero-pads a month or day to two digits: 5 gives "05", 12 gives "12".
	 */
	private String getValue(int time){
		String result = "";
		if (time > 9) {
			result = "" + time;
		}else {
			result = "0"+time;
		}
		return result;
	}
  /**
   * First load, started once from onCreate. Online, it asks the sync endpoint whether the stored
   * copy is current: Sync 0 reuses the JSON in preferences, any other value downloads the 30-day
   * data, stores it and parses it. Offline it parses the stored copy if there is one.
   * onPostExecute then builds salesEntryArr and sets the picker range, and shows a closing dialog
   * when offline with nothing to show.
   */
  private class SalesEnrtyAsynch2 extends AsyncTask<Void, Void, Void> {
	  JSONObject responseJson;
	  @Override
	  protected void onPreExecute() {
		  super.onPreExecute();
		  Asycdialog.setMessage(""+getResources().getString(R.string.please_wait));
		  Asycdialog.setCancelable(false);
		  Asycdialog.show();
	  }
	  @Override
	  protected Void doInBackground(Void... params) {
		  try {
			  WebService webService = new WebService();
			  ConnectionAPI CF = new ConnectionAPI();
			  if (CF.checkAllCon(ViewEditPastSalesActivity.this)) {
				  firstLoadFlagByNet=true;
				  // The per-user time saved by paserResult goes into the sync query; replace turns
				  // any spaces in the link into %20.
				  String last_updated_time =webService.getDataFromPreference2(ViewEditPastSalesActivity.this,FILE_NAME_update_datetime+ Login_Activity.login_user_id,"");
				  Log.d("aaa","last_updated_time111111: "+last_updated_time);
				  String link = Constant.BASE_URL + "mobile/sales_entry_sync_api.php?user_id="+Login_Activity.login_user_id+"&server_time="+last_updated_time;
				  JSONObject mainJson=webService.getJSONFromUrl(replace(link));

				  JSONObject output=mainJson.getJSONObject("Output");

				  int Sync=output.getInt("Sync");

				  // When the confirmation screen has set this static flag, the sync answer is
				  // overridden to force a full download, the flag is cleared so it applies once,
				  // and that screen's pending task is cancelled.
				  if(SalesEntryConfirmationActivity.flagAsynch){
					  SalesEntryConfirmationActivity.flagAsynch=false;
					  Sync=1;
					  Log.d("aaa","Sync no need: "+Sync);
					  if(SalesEntryConfirmationActivity.asynchForViewEditPastProductAvailability!=null)
						  SalesEntryConfirmationActivity.asynchForViewEditPastProductAvailability.cancel(true);
				  }

				  if(Sync==0){
					  // nothing new on the server, use the stored data
					  String year=webService.getDataFromPreference(ViewEditPastSalesActivity.this,FILE_NAME+ Login_Activity.login_user_id);
					  if (!year.equals("")) {
						  JSONObject js=new JSONObject(year);
						  // The stored time is passed on so paserResult does not overwrite it with
						  // the cached JSON's own value.
						  paserResult(js,last_updated_time);
					  }else{
						  firstLoadFlagByNet=false;
					  }
				  }else{
					  String link1 = Constant.BASE_URL + "mobile/sales_entry_cal_30_api_p8.php?promoter_id="+ Login_Activity.login_user_id;
					  responseJson=webService.getJSONFromUrl(link1);
					  // The response is cached before parsing so the offline and Sync 0 paths can
					  // read it later.
					  webService.storeDataInPreference(ViewEditPastSalesActivity.this,FILE_NAME+ Login_Activity.login_user_id, responseJson.toString());
					  if (!responseJson.equals("")) {
						  paserResult(responseJson,"");
					  }else{
						  firstLoadFlagByNet=false;
					  }
				  }
			  } else {
				  // error network
				  String reload_data=webService.getDataFromPreference(ViewEditPastSalesActivity.this,FILE_NAME+ Login_Activity.login_user_id);
				  if (!reload_data.equals("")) {
					  JSONObject js=new JSONObject(reload_data);
					  paserResult(js,"");
				  }else{
					  // doInBackground runs off the main thread, so dismissing the dialog is
					  // posted to the UI thread.
					  runOnUiThread(new Runnable() {
						  @Override
						  public void run() {
							  Asycdialog.dismiss();
						  }
					  });
				  }
			  }
		  } catch (Exception e) {
			  // Any failure, network or parsing, clears the flag so onPostExecute skips the
			  // unable-to-view dialog.
			  firstLoadFlagByNet=false;
			  e.printStackTrace();
		  }
		  return null;
	  }
	  @Override
	  protected void onPostExecute(Void result) {
		  super.onPostExecute(result);
		  try {
			  Asycdialog.dismiss();
		  }catch (Exception e){
			  e.printStackTrace();
		  }
		  try{

			  Date dateStart = null;
			  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			  // The filter walks from the last entry back. The first one visited fixes the anchor
			  // month and is kept; later ones in the anchor's month are kept; one earlier than the
			  // anchor in another month raises the count and, while the count is at most 2, is
			  // kept and becomes the new anchor. Example: entries in months 4, 5, 5, 6, 6 keep
			  // both 6s and both 5s and drop the 4. An entry later than the anchor in another
			  // month is skipped without counting.
			  flagCountMonth=0;
			  salesEntryArr.clear();
			  Log.d("fff","size11111: "+salesEntryArrMain.size());
			  // keep the latest month and the month before it
			  for (int i = salesEntryArrMain.size()-1; i>= 0; i--) {
				  String sd=salesEntryArrMain.get(i).date_nam;
				  Date dateStart1 = formatter.parse(sd);
				  if(flagCountMonth==0){
					  flagCountMonth=1;
					  dateStart = formatter.parse(sd);
					  salesEntryArr.add(salesEntryArrMain.get(i));
				  }else if(Util.isSameMonth(dateStart, dateStart1)){
					  salesEntryArr.add(salesEntryArrMain.get(i));
					  Log.d("fff","22222");
				  }else if(dateStart.after(dateStart1)){
					  flagCountMonth=flagCountMonth+1;
					  if(flagCountMonth<=2){
						  salesEntryArr.add(salesEntryArrMain.get(i));
						  dateStart = formatter.parse(sd);
					  }
				  }
			  }
			  // Reversed because entries were collected from the end backwards; index 0 and the
			  // last index then give the picker's start and end.
			  Collections.reverse(salesEntryArr);
			  if(salesEntryArr.size()>0){
				  calendarView.setVisibility(View.VISIBLE);

				  // Fallback bounds, used only if an end date is empty or unreadable.
				  String startDate="2016-05-16";
				  String endDate="2016-06-16";
				  try {
					  String sd=""+salesEntryArr.get(0).date_nam;
					  if (!sd.equals("")) {
						  startDate=sd;
					  }
				  } catch (Exception e) {

				  }
				  try {

					  String ed=""+salesEntryArr.get(salesEntryArr.size()-1).date_nam;
					  if (!ed.equals("")) {
						  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						  Calendar c = Calendar.getInstance();
						  c.setTime(sdf.parse(ed));
						  // One day is added to the last entry's date because the picker's maximum
						  // date is exclusive; without it the last day could not be tapped.
						  c.add(Calendar.DATE, 1);  // number of days to add
						  String student_join_date = sdf.format(c.getTime());
						  endDate = student_join_date;
					  }
				  } catch (Exception e) {

				  }
				  Date startDate_Date;
				  startDate_Date = new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
				  cal = Calendar.getInstance();
				  cal.setTime(startDate_Date);
				  Date end = new SimpleDateFormat("yyyy-MM-dd").parse(endDate);
				  cal1 = Calendar.getInstance();
				  cal1.setTime(end);
				  calendarView.init(cal.getTime(), cal1.getTime())
						  .inMode(CalendarPickerView.SelectionMode.SINGLE);
			  }else{
				  // Nothing kept: the calendar stays hidden.
				  calendarView.setVisibility(View.INVISIBLE);
			  }
		  }catch (Exception e){
			  try {
				  e.printStackTrace();
			  } catch (Exception ex) {
				  ex.printStackTrace();
			  }
		  }
		  ConnectionAPI CF = new ConnectionAPI();
		  // Checked again on the main thread: only when offline now and nothing was kept does the
		  // screen show the unable-to-view dialog, whose OK finishes the activity.
		  if (!CF.checkAllCon(ViewEditPastSalesActivity.this)) {
			  if(salesEntryArr.size()==0){
				  if (firstLoadFlagByNet){
				      builder = new Dialog(ViewEditPastSalesActivity.this);
					  builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
					  builder.setContentView(R.layout.pop_ok_view);
					  builder.setCancelable(false);
					  TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
					  Button btnOk = (Button) builder.findViewById(R.id.textViewOk);
					  btnOk.setText(getResources().getString(R.string.ok));
					  textViewMsg.setText("" + getResources().getString(R.string.unable_to_view));
					  textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
					  btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
					  builder.show();
					  btnOk.setOnClickListener(new View.OnClickListener() {
						  @Override
						  public void onClick(View v) {
							  finish();
						  }
					  });
				  }
				  // Reset so the next check starts from the default.
				  firstLoadFlagByNet=true;
			  }

		  }

	  }
  }

	/**
	 * Reload started from the reload popup. Same flow as the first load, except it does not track
	 * firstLoadFlagByNet, parses a full download without an empty check, and its onPostExecute
	 * only rebuilds salesEntryArr and the picker bounds, returning early with the calendar hidden
	 * when nothing is kept.
	 */
	private class SalesEnrtyAsynch extends AsyncTask<Void, Void, Void> {
		JSONObject responseJson;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Asycdialog.setMessage(""+getResources().getString(R.string.please_wait));
			Asycdialog.setCancelable(false);
			Asycdialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				WebService webService = new WebService();
				ConnectionAPI CF = new ConnectionAPI();
				if (CF.checkAllCon(ViewEditPastSalesActivity.this)) {
					String last_updated_time =webService.getDataFromPreference2(ViewEditPastSalesActivity.this,FILE_NAME_update_datetime+ Login_Activity.login_user_id,"");
					Log.d("aaa","last_updated_time111111: "+last_updated_time);
					String link = Constant.BASE_URL + "mobile/sales_entry_sync_api.php?user_id="+Login_Activity.login_user_id+"&server_time="+last_updated_time;
					JSONObject mainJson=webService.getJSONFromUrl(replace(link));

					JSONObject output=mainJson.getJSONObject("Output");

					int Sync=output.getInt("Sync");

					// The reload popup sets this flag just before starting the task, so a
					// user-requested reload always takes the full-download branch.
					if(SalesEntryConfirmationActivity.flagAsynch){
						SalesEntryConfirmationActivity.flagAsynch=false;
						Sync=1;
						Log.d("aaa","Sync no need: "+Sync);
						if(SalesEntryConfirmationActivity.asynchForViewEditPastProductAvailability!=null)
							SalesEntryConfirmationActivity.asynchForViewEditPastProductAvailability.cancel(true);
					}

					if(Sync==0){
						// nothing new on the server, use the stored data
						String year=webService.getDataFromPreference(ViewEditPastSalesActivity.this,FILE_NAME+ Login_Activity.login_user_id);
						if (!year.equals("")) {
							JSONObject js=new JSONObject(year);
							paserResult(js,last_updated_time);
						}
					}else{
						String link1 = Constant.BASE_URL + "mobile/sales_entry_cal_30_api_p8.php?promoter_id="+ Login_Activity.login_user_id;
						responseJson=webService.getJSONFromUrl(link1);
						webService.storeDataInPreference(ViewEditPastSalesActivity.this,FILE_NAME+ Login_Activity.login_user_id, responseJson.toString());
						paserResult(responseJson,"");
					}
				} else {
					// error network
					String reload_data=webService.getDataFromPreference(ViewEditPastSalesActivity.this,FILE_NAME+ Login_Activity.login_user_id);
					if (!reload_data.equals("")) {
						JSONObject js=new JSONObject(reload_data);
						paserResult(js,"");
					}else{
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
			// As in the first load task, dismiss is wrapped in a try.
			try {
				Asycdialog.dismiss();
			}catch (Exception e){
				e.printStackTrace();
			}
			try{

				Date dateStart = null;
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				// Same two-month filter as the first load: walk back from the newest entry, keep
				// the anchor month and the next earlier month met, then reverse.
				flagCountMonth=0;
				salesEntryArr.clear();
				Log.d("fff","size11111: "+salesEntryArrMain.size());
				// keep the latest month and the month before it
				for (int i = salesEntryArrMain.size()-1; i>= 0; i--) {
					String sd=salesEntryArrMain.get(i).date_nam;
					Date dateStart1 = formatter.parse(sd);
					if(flagCountMonth==0){
						flagCountMonth=1;
						dateStart = formatter.parse(sd);
						salesEntryArr.add(salesEntryArrMain.get(i));
					}else if(Util.isSameMonth(dateStart, dateStart1)){
						salesEntryArr.add(salesEntryArrMain.get(i));
						Log.d("fff","22222");
					}else if(dateStart.after(dateStart1)){
						flagCountMonth=flagCountMonth+1;
						if(flagCountMonth<=2){
							salesEntryArr.add(salesEntryArrMain.get(i));
							dateStart = formatter.parse(sd);
						}
					}
				}
				Collections.reverse(salesEntryArr);
				if(salesEntryArr.size()>0){
					calendarView.setVisibility(View.VISIBLE);
				}else{
					calendarView.setVisibility(View.INVISIBLE);
					return;
				}

				String startDate="2016-05-16";
				String endDate="2016-06-16";
				try {
					String sd=""+salesEntryArr.get(0).date_nam;
					if (!sd.equals("")) {
						startDate=sd;
					}
				} catch (Exception e) {

				}
				try {

					String ed=""+salesEntryArr.get(salesEntryArr.size()-1).date_nam;
					if (!ed.equals("")) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Calendar c = Calendar.getInstance();
						c.setTime(sdf.parse(ed));
						c.add(Calendar.DATE, 1);  // number of days to add
						String student_join_date = sdf.format(c.getTime());
						endDate = student_join_date;
					}
				} catch (Exception e) {

				}
				Date startDate_Date;
				startDate_Date = new SimpleDateFormat("yyyy-MM-dd").parse(startDate);
				cal = Calendar.getInstance();
				cal.setTime(startDate_Date);
				Date end = new SimpleDateFormat("yyyy-MM-dd").parse(endDate);
				cal1 = Calendar.getInstance();
				cal1.setTime(end);
				calendarView.init(cal.getTime(), cal1.getTime())
						.inMode(CalendarPickerView.SelectionMode.SINGLE);

			}catch (Exception e){
				try {
					e.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	/**
	 * Replaces each single space with %20 by splitting on spaces and rejoining. Example: "a b c"
	 * gives "a%20b%20c"; two spaces in a row give %20%20 because split keeps the empty word
	 * between them, while trailing spaces are dropped by split.
	 */
	public String replace(String str) {
		String[] words = str.split(" ");
		StringBuilder sentence = new StringBuilder(words[0]);

		for (int i = 1; i < words.length; ++i) {
			sentence.append("%20");
			sentence.append(words[i]);
		}
		return sentence.toString();
	}

	/**
	 * Posts a mail request for the whole shown period with type=multiple. Its own ProgressDialog
	 * field hides the activity's shared one, so the load tasks' dialog is not touched.
	 */
	private class Send31daysMailAsynch extends AsyncTask<Void, Void, Void> {
		private JSONObject json;
		JSONObject response=null;
		ProgressDialog Asycdialog = new ProgressDialog(ViewEditPastSalesActivity.this);
		String Success="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Asycdialog.setMessage(""+getResources().getString(R.string.please_wait));
			Asycdialog.setCancelable(false);
			Asycdialog.show();

		}
		/**
		 * Reads Output.Success as a string; a null response or a missing key leaves Success empty,
		 * so no success toast appears.
		 */
		private void paserResult(JSONObject json) {
			try {
				JSONObject output=json.getJSONObject("Output");
				Success=output.getString("Success");

			} catch (Exception e) {
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			ConnectionAPI CF = new ConnectionAPI();
			if (CF.checkAllCon(ViewEditPastSalesActivity.this)) {
				String link = Constant.BASE_URL + "mobile/sales_mail_api.php?user_id="+Login_Activity.login_user_id+"&type="+"multiple";

				// Sent only when salesEntryArr holds at least 30 entries, with body
				// {"product_details":{"start_date":first date_nam,"end_date":last date_nam}};
				// otherwise nothing is posted, Success stays empty and neither a toast nor an
				// error appears.
				if (salesEntryArr.size()>=30) {
					String start_date=""+salesEntryArr.get(0).date_nam;
					String end_date=""+salesEntryArr.get(salesEntryArr.size()-1).date_nam;
					try {
						JSONObject jSONObject=new JSONObject();
						JSONObject product_details=new JSONObject();
						product_details.put("start_date", ""+start_date);
						product_details.put("end_date", ""+end_date);
						jSONObject.put("product_details", product_details);
						WebService webService = new WebService();
						response=webService.postData(link, jSONObject);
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
			// Connectivity is checked again here: online, a toast appears only when Success is
			// "1"; offline, a check-network dialog appears instead.
			ConnectionAPI CF = new ConnectionAPI();
			if (CF.checkAllCon(ViewEditPastSalesActivity.this)) {
				if(Success.equals("1")){
					Toast toast = Toast.makeText(ViewEditPastSalesActivity.this,
							""+getResources().getString(R.string.mail_send_successfully), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else {
				// error network
				final Dialog builder = new Dialog(ViewEditPastSalesActivity.this);
				builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
				builder.setContentView(R.layout.pop_ok_view);
				builder.setCancelable(false);
				TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
				Button btnOk = (Button) builder.findViewById(R.id.textViewOk);
				btnOk.setText(getResources().getString(R.string.ok));
				textViewMsg.setText(""+getResources().getString(R.string.string_check_network));
				textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
				btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
				builder.show();
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
			}

		}

	}

	/**
	 * Posts a mail request whose type query parameter is the current selection mode. Like the
	 * full-period task, it owns a separate ProgressDialog and reports through a toast or a
	 * check-network dialog.
	 */
	private class SendMailAsynch extends AsyncTask<Void, Void, Void> {
		private JSONObject json;
		JSONObject response=null;
		ProgressDialog Asycdialog = new ProgressDialog(ViewEditPastSalesActivity.this);
		String Success="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Asycdialog.setMessage(""+getResources().getString(R.string.please_wait));
			Asycdialog.setCancelable(false);
			Asycdialog.show();

		}
		private void paserResult(JSONObject json) {
			try {
				JSONObject output=json.getJSONObject("Output");
				Success=output.getString("Success");

			} catch (Exception e) {
			}
		}
		@Override
		protected Void doInBackground(Void... params) {
			ConnectionAPI CF = new ConnectionAPI();
			if (CF.checkAllCon(ViewEditPastSalesActivity.this)) {
				// The full_month branch sends the first and last dates of salesEntryArr, only when
				// there are at least 30 entries; the selected_day branch sends selectedDate as
				// both start and end.
				String link = Constant.BASE_URL + "mobile/sales_mail_api.php?user_id="+Login_Activity.login_user_id+"&type="+type;
				//"type": "single","multiple";
				if (mail_.equals("full_month")) {
					if (salesEntryArr.size()>=30) {
						String start_date=""+salesEntryArr.get(0).date_nam;
						String end_date=""+salesEntryArr.get(salesEntryArr.size()-1).date_nam;
						try {
							JSONObject jSONObject=new JSONObject();
							JSONObject product_details=new JSONObject();
							product_details.put("start_date", ""+start_date);
							product_details.put("end_date", ""+end_date);
							jSONObject.put("product_details", product_details);
							WebService webService = new WebService();
							response=webService.postData(link, jSONObject);
							paserResult(response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else if (mail_.equals("selected_day")) {
					String start_date=""+selectedDate;
					String end_date=""+selectedDate;
					try {
						JSONObject jSONObject=new JSONObject();
						JSONObject product_details=new JSONObject();
						product_details.put("start_date", ""+start_date);
						product_details.put("end_date", ""+end_date);
						jSONObject.put("product_details", product_details);
						WebService webService = new WebService();
						response=webService.postData(link, jSONObject);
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
			ConnectionAPI CF = new ConnectionAPI();
			if (CF.checkAllCon(ViewEditPastSalesActivity.this)) {
				if(Success.equals("1")){
						Toast toast = Toast.makeText(ViewEditPastSalesActivity.this,
								""+getResources().getString(R.string.mail_send_successfully), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
				}
			} else {
				// error network
				final Dialog builder = new Dialog(ViewEditPastSalesActivity.this);
				builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
				builder.setContentView(R.layout.pop_ok_view);
				builder.setCancelable(false);
				TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
				Button btnOk = (Button) builder.findViewById(R.id.textViewOk);
				btnOk.setText(getResources().getString(R.string.ok));
				textViewMsg.setText(""+getResources().getString(R.string.string_check_network));
				textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
				btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
				builder.show();
				btnOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				});
			}

		}

	}

	/**
	 * Rebuilds salesEntryArrMain from product_info, one SalesEntryEdit per element, each holding
	 * its product rows and sub-category records with their lists and details. Both lists are
	 * cleared first, so salesEntryArr stays empty until the next onPostExecute refills it. Called
	 * from the load tasks' background threads.
	 */
	private void paserResult(JSONObject json,String last_updated_time) {
		JSONArray productinfo = null;
		JSONArray product_categoryArr = null;
		JSONArray product_sub_categoryArr = null;
		JSONArray product_sub_category_listArr_ = null;
		JSONArray product_sub_category_detailsArr_ = null;
		try {

			    // An empty time means the data came from a full download or the offline cache, so
			    // the JSON's last_updated_time is saved as the next sync time; a non-empty one is
			    // the stored time already in use.
			    if(last_updated_time.equals("")){
					String last_updated_time_local=json.getString("last_updated_time");
					WebService webService = new WebService();
					Log.d("aaa","last_updated_time2222: "+last_updated_time_local);
					webService.storeDataInPreference(ViewEditPastSalesActivity.this, FILE_NAME_update_datetime+Login_Activity.login_user_id, ""+last_updated_time_local);
				}
			Log.d("ddd","jsn: "+json);
			productinfo = json.getJSONArray("product_info");
			SalesEntryEdit salesEntryEdit;
				salesEntryArr.clear();
				salesEntryArrMain.clear();
			for (int i = 0; i < productinfo.length(); i++) {
				JSONObject productinfo_ = productinfo.getJSONObject(i);
					salesEntryEdit=new SalesEntryEdit();
				salesEntryEdit.sales_type=productinfo_.getInt("sales_type");
				salesEntryEdit.date_nam=productinfo_.getString("date_nam");
					// The entry is added before its nested arrays are read, so
					// salesEntryArrMain.get(i) below refers to it. A failure inside a nested array
					// leaves the entry with what was parsed so far, while a failure on sales_type
					// or date_nam ends the whole parse, keeping earlier entries.
					salesEntryArrMain.add(salesEntryEdit);
				 try {
				     
				     product_categoryArr=productinfo_.getJSONArray("product_category");
					 for (int j = 0; j < product_categoryArr.length(); j++) {
					 JSONObject product_categoryArr_ = product_categoryArr.getJSONObject(j);
                         ProductDetails productDetails=new ProductDetails();
                         productDetails.product_id=product_categoryArr_.getInt("product_id");
                         productDetails.product_name=product_categoryArr_.getString("product_name");
                         try {
                             // A missing or non-integer sales_count becomes 0, which the day list
                             // shows as no sale.
                             productDetails.sales_count=product_categoryArr_.getInt("sales_count");
                         } catch (Exception e) {
                             productDetails.sales_count=0;
                         }


                         salesEntryArrMain.get(i).productDetails.add(productDetails);
                     }
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
					 try {
						 product_sub_categoryArr=productinfo_.getJSONArray("product_sub_category");
						 for (int j = 0; j < product_sub_categoryArr.length(); j++) {
							 JSONObject product_sub_categoryArr_ = product_sub_categoryArr.getJSONObject(j);
							 EditAddInfo sales_add_info=new EditAddInfo();
							 sales_add_info.sales_serial_id=product_sub_categoryArr_.getInt("sales_searial_id");
							 sales_add_info.sales_date_and_time=product_sub_categoryArr_.getString("sales_date_and_time");
							 sales_add_info.sales_date=product_sub_categoryArr_.getString("sales_date");
							 sales_add_info.sales_time=product_sub_categoryArr_.getString("sales_time");
							 sales_add_info.store_name=product_sub_categoryArr_.getString("store_name");
							 sales_add_info.notes_1=product_sub_categoryArr_.getString("notes_1");
							 sales_add_info.notes_2=product_sub_categoryArr_.getString("notes_2");
							 sales_add_info.attach_1=product_sub_categoryArr_.getString("attach_1");
							 sales_add_info.attach_2=product_sub_categoryArr_.getString("attach_2");
							 sales_add_info.remark_1=product_sub_categoryArr_.getString("remark_1");
							 sales_add_info.remark_2=product_sub_categoryArr_.getString("remark_2");
							 sales_add_info.store_id=product_sub_categoryArr_.getString("store_id");
							 sales_add_info.partner_id=product_sub_categoryArr_.getString("partner_id");
							 sales_add_info.partner_name=product_sub_categoryArr_.getString("partner_name");
							 // Added before its own lists are parsed, so get(j) refers to this
							 // record; a failed field above skips the add and ends this entry's
							 // sub-category loop, so the indexes stay aligned.
							 salesEntryArrMain.get(i).product_sub_categoryArr.add(sales_add_info);
							 try {
							 // Each nested array has its own catch, so a bad list does not stop
							 // the details array or the next record.
							 product_sub_category_listArr_=product_sub_categoryArr_.getJSONArray("product_sub_category_list");
							 for (int k = 0; k < product_sub_category_listArr_.length(); k++) {
								 JSONObject product_sub_category_listArr_Data = product_sub_category_listArr_.getJSONObject(k);
								 Product_sub_category_list product_sub_category_list=new Product_sub_category_list();
								 product_sub_category_list.product_name=product_sub_category_listArr_Data.getString("product_name");
								 product_sub_category_list.product_count=product_sub_category_listArr_Data.getInt("product_count");
								 salesEntryArrMain.get(i).product_sub_categoryArr.get(j).sub_category_listArr.add(product_sub_category_list);
							 }
							 } catch (Exception e) {
								 try {
									 e.printStackTrace();
								 } catch (Exception ex) {
									 ex.printStackTrace();
								 }
							 }

							 try {
								 product_sub_category_detailsArr_=product_sub_categoryArr_.getJSONArray("product_sub_category_details");
								 for (int k = 0; k < product_sub_category_detailsArr_.length(); k++) {
									 JSONObject product_sub_category_detailsArr_Data = product_sub_category_detailsArr_.getJSONObject(k);
									 SalesCategory product_sub_category_details=new SalesCategory();
									 product_sub_category_details.sales_id=product_sub_category_detailsArr_Data.getString("sales_id");
									 product_sub_category_details.product_id=product_sub_category_detailsArr_Data.getString("product_id");
									 product_sub_category_details.product_name=product_sub_category_detailsArr_Data.getString("product_name");
									 product_sub_category_details.menu_name=product_sub_category_detailsArr_Data.getString("menu_name");
									 product_sub_category_details.category_id=product_sub_category_detailsArr_Data.getString("category_id");
									 product_sub_category_details.category_name=product_sub_category_detailsArr_Data.getString("category_name");
									 product_sub_category_details.sub_category_id=product_sub_category_detailsArr_Data.getString("sub_category_id");
									 product_sub_category_details.sub_category_name=product_sub_category_detailsArr_Data.getString("sub_category_name");
									 product_sub_category_details.sales_count=product_sub_category_detailsArr_Data.getInt("sales_count");
									 salesEntryArrMain.get(i).product_sub_categoryArr.get(j).sub_category_detailsArr.add(product_sub_category_details);

								 }
							 } catch (Exception e) {
								 try {
									 e.printStackTrace();
								 } catch (Exception ex) {
									 ex.printStackTrace();
								 }
							 }
						 }
					 } catch (Exception e) {
						 try {
							 e.printStackTrace();
						 } catch (Exception ex) {
							 ex.printStackTrace();
						 }
					 }
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows msg in a one-button dialog whose OK closes it; unlike the other dialogs here it is
	 * left cancelable.
	 */
	private void ShowDialog(String msg) {
		final Dialog builder = new Dialog(ViewEditPastSalesActivity.this);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.pop_ok_view);
		TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
		Button btnOk = (Button) builder.findViewById(R.id.textViewOk);
		textViewMsg.setText(""+msg);
		textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		btnOk.setTextColor(getResources().getColor(R.color.hp_default_color));
		builder.show();
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.cancel();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();

		// Reloads the signed-in user's details from SessionManager into Login_Activity's static
		// fields, which this screen reads for the user id in every request URL and preference key.
		// parseInt requires the stored id to be numeric.
		SessionManager session = new SessionManager(ViewEditPastSalesActivity.this);
		Login_Activity.login_user_id = session.getUserId();
		Login_Activity.login_user = session.getUserFName()+" "+session.getUserLName();
		Login_Activity.login_user_id = session.getUserId();
		Login_Activity.login_user_type = session.getUserType();
		Login_Activity.login_user_f_name= session.getUserFName();
		Login_Activity.login_user_l_name= session.getUserLName();
		Login_Activity.login_user_mobile= session.getMobile();
		Constant.promo_id = Integer.parseInt(session.getUserId());
		try{
			MenuFragment.etSearch.setText("");
			MenuFragment.adapter.notifyDataSetChanged();
		}catch (Exception e){
			e.printStackTrace();
		}
		// After returning from the multi-day view with its static flag set, the flag is cleared
		// and the screen switches back to single-day mode.
		if(SalesEntryEditMultipleDaysItemsShowActivity.sales_entry_multiple_days){
			SalesEntryEditMultipleDaysItemsShowActivity.sales_entry_multiple_days=false;
			sigleSelectionWorkHere();
		}
		// A new receiver is registered here and unregistered in onPause, so it only runs while the
		// screen is in the foreground.
		connectivityChangeReceiver=new ConnectivityChangeReceiver();
		registerReceiver(connectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		isInitialStickyBroadcast=true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(connectivityChangeReceiver);
	}
	/**
	 * Reacts to network changes while nothing is listed: dismisses any stored dialog and the
	 * shared progress dialog, cancels the reload task, hides the back button and shows the reload
	 * popup. Changes while entries are shown are ignored.
	 */
	private class ConnectivityChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("ddd", "action: " + action);
			// the first broadcast after registering is the sticky one, skip it
			if (isInitialStickyBroadcast) {
				isInitialStickyBroadcast = false;
			} else {
				if (salesEntryArr.size()==0){
					try {
						if(builder!=null) {
							builder.dismiss();
						}
						if(salesEnrtyAsynch!= null) {
							salesEnrtyAsynch.cancel(true);
						}
						if(Asycdialog!=null)
							Asycdialog.dismiss();
					}catch (Exception e){
					}
					btnBack.setVisibility(View.GONE);

					reLoadDataSynchConfirmationPopup();

				}
			}
		}
	}
}
