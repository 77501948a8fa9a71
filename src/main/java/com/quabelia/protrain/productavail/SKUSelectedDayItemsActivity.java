/*
 * Shows the sales submissions for one chosen day, received as a serialized list and a yyyy-MM-dd
 * date string in the launching Intent. onCreate binds views through iniViews before it reads the
 * extras, so the date label exists when the reformatted date is written. It then builds a
 * right-side sliding menu and a custom action bar, and attaches SalesAdapter when the list has
 * entries. Each row shows one submission's store, date, time and item lines, and its edit icon
 * sends that submission and the day's date to SKUSelectedDayItemsEditActivity. The mail icon
 * applies the locale from Splash_Activity.language_code and opens an email chooser.
 */
package com.quabelia.protrain.productavail;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.newchanges.Product1;
import com.quabelia.protrain.utility.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SKUSelectedDayItemsActivity extends AppCompatActivity  {
	TextAwesome ivSalesM;
	private SlidingMenu menu;
	private RelativeLayout mainLayout;
	private ScrollView scrollView;
	private ListView listView;
	int width, height;
	ImageLoader imageLoader;
	TextView tvSelectedDate, tvSaveChage, tvItemSummary;
	Dialog builder;
	View viewBakgroung;
	private LinearLayout mLinearListView;
	ProgressDialog Asycdialog;
	ArrayList<Product1> arrayList = new ArrayList<Product1>();
	String sales_date = "";
	Locale locale;
	Configuration config;
	/**
	 * Public and static, so it can be reached by class name. Each onCreate replaces it with
	 * whatever list the launching Intent carried.
	 */
	public static ArrayList<ProductSubCategory> productSubCategories;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_entry_edit_add_info_lay);
		// Must run first, because the date block below writes into tvSelectedDate, which iniViews
		// looks up.
		iniViews();
		productSubCategories = (ArrayList<ProductSubCategory>) getIntent().getSerializableExtra("productSubCategories");
		// Without extras, sales_date stays empty and productSubCategories is null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			sales_date = extras.getString("selected_date");
			// A date that fails to parse leaves the date label unset.
			try {
				// Input is year-month-day; output is day, short month name and year, then
				// upper-cased. The output format takes the month name from the default locale, so
				// the label's language depends on that locale.
				DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
				DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
				Date date = inputFormat.parse(sales_date);
				String outputDateStr = outputFormat.format(date);
				tvSelectedDate.setText(outputDateStr.toUpperCase());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The pixel width kept here decides item text sizes in SalesAdapter.getView.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		// The menu slides in from the right and can be dragged from anywhere on the screen. Its
		// menu_frame is filled with MenuFragment further down.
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
		// The custom view's parent is cast to Toolbar, and its padding and content insets are
		// zeroed so the custom bar spans the whole width.
		Toolbar parent =(Toolbar) view.getParent();
		parent.setPadding(0, 0, 0, 0);
		parent.setContentInsetsAbsolute(0,0);		
		final TextView title = (TextView) view.findViewById(R.id.tvABTitle);
		final Button backButton = (Button) view.findViewById(R.id.btnBack);
		backButton.setText(""+getResources().getString(R.string.back));
		final Button menuButton = (Button) view.findViewById(R.id.btnMenu);
		menuButton.setText(""+getResources().getString(R.string.menu));
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		menuButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.showMenu();
			}
		});
		title.setTextColor(getResources().getColor(R.color.black));
		title.setText(""
				+ getResources().getString(R.string.past_submissions));
		// Puts MenuFragment into menu_frame, which comes from the layout that menu.setMenu loaded
		// above.
		getSupportFragmentManager().beginTransaction()
		.replace(R.id.menu_frame, new MenuFragment()).commit();
		// The fonts are static fields on Login_Activity, shared across the app's screens.
		title.setTypeface(Login_Activity.HPSimplifiedW01_Bold);	
		menuButton.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		backButton.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		// The list is null when the intent carried no list.
		if(productSubCategories != null && productSubCategories.size() > 0){
			// With a null or empty list no adapter is set, so the list view stays blank.
			SalesAdapter salesAdapter = new SalesAdapter(
					SKUSelectedDayItemsActivity.this, productSubCategories);
			listView.setAdapter(salesAdapter);
		}

	}
	/**
	 * Looks up the views that onCreate and sendMail rely on. It makes the mail icon visible and
	 * sets its click handler to sendMail.
	 */
	private void iniViews() {
		tvSelectedDate = (TextView) findViewById(R.id.tvSelectedDate);
		tvSelectedDate.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		ivSalesM = (TextAwesome) findViewById(R.id.ivSalesM);
		ivSalesM.setVisibility(View.VISIBLE);
		listView = (ListView) findViewById(R.id.listView);
		tvItemSummary = (TextView) findViewById(R.id.tvItemSummary);
		tvItemSummary.setTypeface(Login_Activity.HPSimplifiedW01_Light);
		tvItemSummary.setText(getResources().getString(R.string.summary_pa));

		ivSalesM.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendMail();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		Util.hideSoftKeyboard2(this);
	}

	/**
	 * Formats the current moment as yyyy-MM-dd HH:mm:ss, using the default time zone and locale.
	 */
	public String getTime() {
		SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		Date newDate = calendar.getTime();
		String date = postFormater.format(calendar.getTime());
		return "" + date;
	}

	/**
	 * Builds one row per ProductSubCategory. getItem and getItemId both return the position, so
	 * click code indexes data directly.
	 */
	public class SalesAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context activity;
		ArrayList<ProductSubCategory> data;
		/**
		 * These view fields hold only the row built most recently, since each getView call
		 * overwrites them. The edit listener therefore captures position rather than these fields.
		 */
		TextView tvSalesNo;
		TextView tvSubmssionDate;
		TextAwesome ivEdit;
		LinearLayout llListItems;

		public SalesAdapter(Context a,
				ArrayList<ProductSubCategory> productSubCategories) {
			data = productSubCategories;
			activity = a;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View arg1, ViewGroup arg2) {
			// A new row is inflated on every call and the recycled view is ignored. Each row
			// therefore starts from the layout's own children.
			View view = inflater.inflate(R.layout.sales_add_info_lay, null);
			tvSalesNo = (TextView) view.findViewById(R.id.tvSalesNo);
			tvSalesNo.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
			tvSubmssionDate = (TextView) view
					.findViewById(R.id.tvSubmssionDate);
			tvSubmssionDate.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
			ivEdit = (TextAwesome) view.findViewById(R.id.ivEdit);
			llListItems = (LinearLayout) view
					.findViewById(R.id.llListItems);
			tvSalesNo.setText("" + data.get(position).store_name);
			tvSubmssionDate
					.setText(activity.getResources().getString(R.string.submission_date)+": "
							+ data.get(position).sales_date + " "
							+ data.get(position).sales_time);

			// Removes any children the row layout already has, so only this submission's item
			// lines are listed.
			if (llListItems.getChildCount() > 0) {
				llListItems.removeAllViews();
			}
			Log.d("ppp", "size............ : "
					+ data.get(position).productSubCategoryItems.size());
			for (int i = 0; i < data.get(position).productSubCategoryItems.size(); i++) {
				TextView tv = new TextView(activity);
				tv.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
				// Text size is chosen by exact pixel width: 600 gives 24, 800 gives 28, and any
				// other width, such as 720 or 1080, gives 13.
				if (width == 600) {
					tv.setTextSize(24);
				} else if (width == 800) {
					tv.setTextSize(28);
				} else {
					tv.setTextSize(13);
				}
				// An item whose name is Tea and count is 5 shows as "Tea: 5". An empty count shows
				// the name alone.
				if(!data.get(position).productSubCategoryItems.get(i).stock_count.equals("")){
					tv.setText(""
							+ data.get(position).productSubCategoryItems.get(i).product_name
							+ ": "
							+ data.get(position).productSubCategoryItems.get(i).stock_count);
				}else{
					tv.setText(""
							+ data.get(position).productSubCategoryItems.get(i).product_name);
				}
				llListItems.addView(tv);
			}


			// The click opens the editor for this row's submission, passed as a Serializable extra
			// together with the day's date string.
			ivEdit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SKUSelectedDayItemsActivity.this,SKUSelectedDayItemsEditActivity.class);
					intent.putExtra("editAddInfo", data.get(position));
					intent.putExtra("selected_date", ""+sales_date);
					startActivity(intent);
				}
			});
			return view;
		}

	}
	private void sendMail() {
		// Maps the stored language code to a Locale. The two zh_Hant codes get fixed constants,
		// and any other code becomes a language-only Locale.
		if (Splash_Activity.language_code.equals("zh_Hant")) {
			locale = Locale.SIMPLIFIED_CHINESE;
		} else if (Splash_Activity.language_code.equals("zh_Hant_TW")) {
			locale = Locale.TRADITIONAL_CHINESE;
		} else {
			locale = new Locale(Splash_Activity.language_code);
		}
		// Changes the process-wide default locale and the base context's resource configuration.
		// Later string lookups, including the chooser title below, use that language.
		Locale.setDefault(locale);
		config = new Configuration();
		config.locale = locale;
		getBaseContext()
		.getResources()
		.updateConfiguration(
				config,
				getBaseContext().getResources()
				.getDisplayMetrics());
		// Sends to a fixed recipient with an empty subject and body. The message/rfc822 type
		// narrows the chooser to apps that handle email.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_EMAIL 	,
		       new String[]{"mailbox@vendor.example"});
		i.putExtra(Intent.EXTRA_SUBJECT, "");
		i.putExtra(Intent.EXTRA_TEXT, "");
		i.setType("message/rfc822");
		startActivity(Intent.createChooser(i,
				""+getResources().getString(R.string.choose_an_email_client)));
	}

}
