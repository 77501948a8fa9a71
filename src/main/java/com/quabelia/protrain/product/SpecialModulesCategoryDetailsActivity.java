/*
 * Shows the detail screen of one special training module: a header with description, feature HTML,
 * an icon row and an auto-advancing image slider, then an expandable list of lesson sections that
 * ends with a test row. onCreate reads the current module from the shared HomeScrnActivity.module
 * and builds the section titles. When a connection exists it starts the chain ProductAsychAsych →
 * CellIconsFetching → SoftSkillTestAsych; otherwise LoadOfflineWorkHere rebuilds the same header
 * from JSON cached under FILE_NAME. Tapping a section marks it viewed on the shared module and
 * persists it through ModuleDBHelper. Tapping the test row goes through submitWorkHere, which uses
 * the status flags from the test response to decide whether the test may start.
 */
package com.quabelia.protrain.product;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.ModuleDBHelper;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.crashresponse.MyApplication;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.learn.AIOProductDetails;
import com.quabelia.protrain.learn.IntelProductTestAdapter;
import com.quabelia.protrain.learn.IntelTestResultActivity;
import com.quabelia.protrain.learn.MyTimerTask;
import com.quabelia.protrain.learn.SlideShow;
import com.quabelia.protrain.learn.Smile;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.product_adapter.SpecialModuleSlidingImageAdapter;
import com.quabelia.protrain.product_adapter.SpecialModulesCategoryDetailsAdapter;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Product details Screen
 */

public class SpecialModulesCategoryDetailsActivity extends AppCompatActivity implements View.OnClickListener {

	private SlidingMenu menu;
	/**
	 * Index of the slider page last reported by onPageScrolled; it is static and is handed to
	 * MyTimerTask as its starting page.
	 */
	public static int position;
	/**
	 * Indicator dots under the slider, one per decoded image, rebuilt each time TakingImageAsynch
	 * finishes.
	 */
	static TextAwesome[] page_text;
	static ImageView[] page_image;
	TextView[] color_text;
	private ImageView[] color_image;
	/**
	 * Screen width in raw pixels from onCreate; it picks the header layout, the icon and colour
	 * sizes, and the resolution_type sent to the server.
	 */
	int width;
	View headerView;
	Button btnMenu;
	View viewActionBar;
	ExpandableListView listViewExp;
	TextView tvTitleTwo;
	TextView tvAvailableColors;
	public static ViewPager mViewPager;
	private WebView webViewSubmit;
	String first_time_download_product = "";
	/**
	 * Replaced in onCreate by the category id, so it is the preference key for this category's
	 * cached detail JSON in both the online and offline paths.
	 */
	String FILE_NAME = "special-module";
	String login_user_id = "";
	int count = 0;
	WebView webViewHeader;
	LinearLayout count_layout;
	private LinearLayout colorsLayout;
	private LinearLayout imageLayout;
	String category_name = "", category_id = "";
	ArrayList<AIOProductDetails> productDetails = new ArrayList<AIOProductDetails>();
	/**
	 * -1 means no group has been expanded yet, so the expand listener has nothing to collapse.
	 */
	private int lastExpandedPosition = -1;
	SpecialModuleSlidingImageAdapter SlidingIntelImageAdapter;
	Smile.SmileSoft smileSoft;
	/**
	 * Passed with encoding to every loadDataWithBaseURL call that renders server HTML.
	 */
	String mime = "text/html";
	String encoding = "utf-8";
	String title_type = "";
	SpecialModulesCategoryDetailsAdapter adapter;
	/**
	 * Filled on a background thread by TakingImageAsynch and then handed to the slider adapter on
	 * the UI thread.
	 */
	ArrayList<Bitmap> slidingImgs = new ArrayList<Bitmap>();
	/**
	 * Single holder that paserResult fills; the header, the list bodies and the image tasks all
	 * read from it.
	 */
	ProductDetails productDetail;
	/**
	 * Written in the background by ProductAsychAsych and read in its onPostExecute; it stays null
	 * when the fetch or parse fails.
	 */
	JSONObject responseJson = null;
	Timer timer;
	/**
	 * Group titles in display order; the click handler and both body-filling blocks index into it
	 * by position.
	 */
	ArrayList<String> stringTiles;
	/**
	 * Maps each group title to a one-element list that holds its HTML body, so two identical
	 * titles would share one entry.
	 */
	HashMap<String, List<String>> stringBody;
	/**
	 * Both status values stay 0 until SoftSkillTestAsych or the offline cache sets them from the
	 * test JSON; submitWorkHere branches on them.
	 */
	int point_visible_status = 0;
	int completed_status = 0;
	/**
	 * Temporary decode target shared by TakingImageAsynch and callForTestScreen.
	 */
	Bitmap bitmap = null;
	/**
	 * Shown by ProductAsychAsych and dismissed only by SoftSkillTestAsych, so it stays up for the
	 * whole online chain.
	 */
	ProgressDialog Asycdialog;
	String product_name = "";
	/**
	 * Analytics screen path built in onCreate, stored in preferences and sent as a screen view in
	 * onResume.
	 */
	String strGA="";


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_skill);

		// Getting device resolution
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		width = displayMetrics.widthPixels;

		// initViews only posts the header setup, so that setup runs after onCreate returns, when
		// stringTiles and stringBody already exist for the adapter.
		initViews();

		// Getting category_id from module learn screen
		category_id = HomeScrnActivity.module.product_id;
		category_name = HomeScrnActivity.module.product_name;
		title_type = HomeScrnActivity.module.title_type;

		// Copied into globals because later steps (SendTestpontAsynch, paserResultOfflineSave)
		// read the category through Constant instead of through this activity.
		Constant.sub_category_id = category_id;
		Constant.sub_category_name = category_name;

		// Example: category id "12" makes "12" the cache key that ProductAsychAsych writes and
		// LoadOfflineWorkHere reads.
		FILE_NAME = category_id + "";

		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			// If extras exist but lack "product_name", Bundle.getString returns null here, and
			// that null is what routes the analytics setup below into its catch branch.
			product_name = extra.getString("product_name");
		}

		// Sliding menu Implementation
		menu = new SlidingMenu(this);
		// The menu slides in from the right; with TOUCHMODE_NONE a swipe cannot open it, so only
		// btnMenu does.
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadowright);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.menu_frame);

		// Custom action bar
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.actionbar_buttons);

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Clears the custom-view flag, and the next line sets it again, leaving only the custom
		// view shown.
		getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setElevation(0);

		View mCustomView = getSupportActionBar().getCustomView();
		// The custom view sits inside a Toolbar; zeroing its padding and content insets lets the
		// buttons reach the screen edges.
		Toolbar parent = (Toolbar) mCustomView.getParent();
		parent.setPadding(0, 0, 0, 0);
		parent.setContentInsetsAbsolute(0, 0);

		TextView tvABTitle = (TextView) mCustomView.findViewById(R.id.tvABTitle);
		Button btnBack = (Button) mCustomView.findViewById(R.id.btnBack);
		btnBack.setText("" +getResources().getString(R.string.back));
		btnMenu = (Button) mCustomView.findViewById(R.id.btnMenu);
		btnMenu.setText(""+getResources().getString(R.string.menu));
		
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

		tvABTitle.setTextColor(getResources().getColor(R.color.black));
		// Category names can hold HTML entities, so the title goes through Html.fromHtml before
		// display.
		tvABTitle.setText("" + Html.fromHtml(category_name));
		
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
		tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		stringBody = new HashMap<String, List<String>>();

		stringTiles = new ArrayList<String>();

		// Initializing String for group view
		Log.d("eee", "product_type111111111: "+HomeScrnActivity.module.product_type);
		// Three common sections come first, then two or three type-specific ones, then the test
		// row last: "Special_Ink" gives seven titles with the test at index 6, and every other
		// type gives six with the test at index 5.
		stringTiles.add(""+getResources().getString(R.string.sell_in_30s));
		stringTiles.add(""+getResources().getString(R.string.sell_in_60s));
		stringTiles.add(""+getResources().getString(R.string.demonstrate_it));
		if (HomeScrnActivity.module.product_type.equals("Special_Module")) {
			stringTiles.add("" + getResources().getString(R.string.compare_it));
			stringTiles.add("" + getResources().getString(R.string.process));
		}else if (HomeScrnActivity.module.product_type.equals("Special_Ink")) {
		stringTiles.add("" +getResources().getString(R.string.upselling_tips));
		stringTiles.add(""+getResources().getString(R.string.portfolio_of_riginal_ink));
		stringTiles.add(""+getResources().getString(R.string.spotting_the_akes));
		}else{
			stringTiles.add("" +getResources().getString(R.string.compare_it));
			stringTiles.add("" +getResources().getString(R.string.process));

		}
		stringTiles.add(""+getResources().getString(R.string.test));

		productDetail = new ProductDetails();

		Asycdialog = new ProgressDialog(SpecialModulesCategoryDetailsActivity.this);

		// The connection check picks the loader: ProductAsychAsych fetches and caches, while
		// LoadOfflineWorkHere builds the header itself and reads only the cache.
		ConnectionAPI conAPI = new ConnectionAPI();
		if (conAPI.checkAllCon(SpecialModulesCategoryDetailsActivity.this)) {
			new ProductAsychAsych().execute();
		} else {
			new LoadOfflineWorkHere().execute();
		}

		listViewExp.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			// Lives in the anonymous listener and remembers which group this handler last opened,
			// separately from lastExpandedPosition.
			private int lastClickedPosition = 0;
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					final int groupPosition, long id) {
				new WebService().storeDataInPreference(getApplicationContext(), "login_user_id_4popup", ""+Login_Activity.login_user_id);
				// Opening a section sets its viewed flag and the resume flags on the shared module
				// and writes the module to the local database at once; Validation later checks
				// these flags.
				if (groupPosition == 0) {
					HomeScrnActivity.module.sell_in_30s = "yes";
					HomeScrnActivity.module.product_resume_flag = "yes";
					HomeScrnActivity.module.product_first = "yes";
					HomeScrnActivity.module.smile_first = "no";
					ModuleDBHelper DB = new ModuleDBHelper(getApplicationContext());
					DB.updateContact(HomeScrnActivity.module);
				}
				if (groupPosition == 1) {
					HomeScrnActivity.module.sell_in_60s = "yes";
					HomeScrnActivity.module.product_resume_flag = "yes";
					HomeScrnActivity.module.product_first = "yes";
					HomeScrnActivity.module.smile_first = "no";
					ModuleDBHelper DB = new ModuleDBHelper(getApplicationContext());
					DB.updateContact(HomeScrnActivity.module);
				}
				if (groupPosition == 2) {
					HomeScrnActivity.module.demonstrate = "yes";
					HomeScrnActivity.module.product_resume_flag = "yes";
					HomeScrnActivity.module.product_first = "yes";
					HomeScrnActivity.module.smile_first = "no";
					ModuleDBHelper DB = new ModuleDBHelper(getApplicationContext());
					DB.updateContact(HomeScrnActivity.module);
				}
				if (groupPosition == 3) {

					HomeScrnActivity.module.compare = "yes";
					HomeScrnActivity.module.product_resume_flag = "yes";
					HomeScrnActivity.module.product_first = "yes";
					HomeScrnActivity.module.smile_first = "no";
					ModuleDBHelper DB = new ModuleDBHelper(getApplicationContext());
					DB.updateContact(HomeScrnActivity.module);
				}
				if (groupPosition == 4) {

					HomeScrnActivity.module.all_features = "yes";
					HomeScrnActivity.module.product_resume_flag = "yes";
					HomeScrnActivity.module.product_first = "yes";
					HomeScrnActivity.module.smile_first = "no";
					ModuleDBHelper DB = new ModuleDBHelper(getApplicationContext());
					DB.updateContact(HomeScrnActivity.module);
				}
				// Index 5 is a content section (accessories) only for "Special_Ink"; for the other
				// types index 5 is the test row handled below.
				if (groupPosition == 5) {
					if (HomeScrnActivity.module.product_type.equals("Special_Ink")) {
						HomeScrnActivity.module.accessories = "yes";
						HomeScrnActivity.module.product_resume_flag = "yes";
						HomeScrnActivity.module.product_first = "yes";
						HomeScrnActivity.module.smile_first = "no";
						ModuleDBHelper DB = new ModuleDBHelper(getApplicationContext());
						DB.updateContact(HomeScrnActivity.module);
					}
				}

				// The test row never expands: it closes the open group and hands off to
				// submitWorkHere.
				if (groupPosition == 5) {
					if (!HomeScrnActivity.module.product_type.equals("Special_Ink")) {
						listViewExp.collapseGroup(lastClickedPosition);
						submitWorkHere();
					}
				}
				if (groupPosition == 6) {
					if (HomeScrnActivity.module.product_type.equals("Special_Ink")) {
						Log.d("ddd","groupPosition: "+groupPosition);
						listViewExp.collapseGroup(lastClickedPosition);
						submitWorkHere();
					}
				}
				if(HomeScrnActivity.module.product_type.equals("Special_Ink")) {
					// Despite its name, isAlreadyExpanded is true when the group is collapsed, so
					// a tap on a closed group opens it and a tap on the open group only closes it.
					if (groupPosition != 6) {
						boolean isAlreadyExpanded = !listViewExp
								.isGroupExpanded(groupPosition);
						listViewExp.collapseGroup(lastClickedPosition);

						if (isAlreadyExpanded) {
							listViewExp.expandGroup(groupPosition);
						}
						lastClickedPosition = groupPosition;
					}
				}

				if(!HomeScrnActivity.module.product_type.equals("Special_Ink")) {
					if (groupPosition != 5) {
						boolean isAlreadyExpanded = !listViewExp
								.isGroupExpanded(groupPosition);
						listViewExp.collapseGroup(lastClickedPosition);

						if (isAlreadyExpanded) {
							listViewExp.expandGroup(groupPosition);
						}
						lastClickedPosition = groupPosition;
					}
				}

				// Returning true consumes the click, so the list's own expand toggle never runs
				// and the code above stays in charge.
				return true;
			}
		});


		// Reading Login User Id from Preferacne
		login_user_id = new WebService().getDataFromPreference(this, "login_user_id");
		try {

			// When extras were absent, product_name is still "", so no path is stored and the
			// fallback below is not reached.
			if (!product_name.equals("")){
				// Path has the form country/Learn/Special_Modules/product/category; it is stored
				// under the "strGA" key that onResume reads.
				strGA=Login_Activity.login_user_country+"/Learn/Special_Modules/"+product_name+"/"+category_name;
				Util.setPreference(SpecialModulesCategoryDetailsActivity.this, "" +strGA, "strGA");
			}
		} catch (Exception e) {
			// Reached when product_name is null; it then uses a ready-made path passed as "str_ga"
			// instead.
			try {
				Bundle extra1 = getIntent().getExtras();
				if (extra1 != null) {
					strGA = extra1.getString("str_ga");
					Util.setPreference(SpecialModulesCategoryDetailsActivity.this, "" + strGA, "strGA");

				}
			}catch (Exception e1){
			}


		}
	}

	/**
	 * Online counterpart of the block in LoadOfflineWorkHere: it parses the response into
	 * productDetail, fills one body per title, renders the header and footer, and starts the icon
	 * and slider loaders; any exception, including a header view not created yet, is caught and
	 * logged.
	 */
	private void loadActivityFromeLocale(String result) {
		try {
			JSONObject object = new JSONObject(result);
			paserResult(object);
			listViewExp.setVisibility(View.VISIBLE);
			ArrayList<String> add = new ArrayList<>();
			// Indices 0–4 map to the same fields for every type, so each product type needs at
			// least five content titles before its type-specific tail.
			add.add(productDetail.sell_it_30_secs);
			stringBody.put(stringTiles.get(0), add);
			add = new ArrayList<>();
			add.add(productDetail.sell_it_60_secs);
			stringBody.put(stringTiles.get(1), add);
			add = new ArrayList<>();
			add.add(productDetail.demostrate_it);
			stringBody.put(stringTiles.get(2), add);
			add = new ArrayList<>();
			add.add(productDetail.compare_it);
			stringBody.put(stringTiles.get(3), add);
			add = new ArrayList<>();
			add.add(productDetail.all_features_at_glance);
			stringBody.put(stringTiles.get(4), add);
			// "Special_Ink" puts accessories at 5 and an empty body under the test title at 6;
			// other types put the empty test body at 5, so every title has a map entry.
			if (HomeScrnActivity.module.product_type.equals("Special_Ink")) {
				add = new ArrayList<>();
				add.add(productDetail.accessories_it);
				stringBody.put(stringTiles.get(5), add);
			add = new ArrayList<>();
			add.add("");
			stringBody.put(stringTiles.get(6), add);
			}else{
				add = new ArrayList<>();
				add.add("");
				stringBody.put(stringTiles.get(5), add);
			}
			tvTitleTwo.setText("" + Html.fromHtml(productDetail.description));
			tvTitleTwo.setTypeface(Login_Activity.HPSimplifiedW01_Light);
			webViewHeader.setVisibility(View.VISIBLE);
			webViewHeader.getSettings().setJavaScriptEnabled(true);
			webViewHeader.getSettings().setSupportZoom(true);
			webViewHeader.getSettings().setBuiltInZoomControls(true);
			// The base URL lets relative image paths in the features HTML resolve against the
			// external DOCUMENTS folder, which CellIconsFetching fills.
			webViewHeader.loadDataWithBaseURL(
					"file:///mnt/sdcard/DOCUMENTS/",
					productDetail.features, mime, encoding, null);
			// The footer WebView is added only when the server sent footer HTML; an empty footer
			// adds no footer row.
			if (!productDetail.footer.equals("")) {
				webViewSubmit.getSettings().setJavaScriptEnabled(true);
				webViewSubmit.getSettings().setSupportZoom(true);
				webViewSubmit.getSettings().setBuiltInZoomControls(true);
				webViewSubmit.loadDataWithBaseURL(null, productDetail.footer,
						mime, encoding, null);
				listViewExp.addFooterView(webViewSubmit);
			}
			iconsWorkHere();
			callForSlidingImagesHereInOffline();

			try {
				// The adapter holds the same stringBody map, so this refresh shows the bodies put
				// in above.
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the list and, only when connected, posts the header creation so it runs after the
	 * current UI pass; offline, LoadOfflineWorkHere does the same work.
	 */
	private void initViews() {

		listViewExp = (ExpandableListView) findViewById(R.id.listViewExp);
		ConnectionAPI conAPI = new ConnectionAPI();
		if (conAPI.checkAllCon(this)) {
			listViewExp.post(new Runnable() {
				@Override
				public void run() {
					// Adding header section for the list view
					if (width == 1440) {
						headerView = getLayoutInflater().inflate(
								R.layout.product_desktop_detail_top_xlarge,
								null);
					} else {
						headerView = getLayoutInflater().inflate(
								R.layout.product_desktop_detail_top, null);
					}

					// Called before setAdapter, which older ExpandableListView versions require
					// for header views to appear.
					listViewExp.addHeaderView(headerView);

					((RelativeLayout) headerView.findViewById(R.id.rlAvailableColors))
							.setVisibility(View.GONE);
					webViewHeader = (WebView) headerView
							.findViewById(R.id.webView);
					tvTitleTwo = (TextView) headerView
							.findViewById(R.id.tvTitleTwo);

					tvAvailableColors = (TextView) headerView
							.findViewById(R.id.tvAvailableColors);
					tvAvailableColors
							.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
					count_layout=(LinearLayout) headerView.findViewById(R.id.image_count);
					mViewPager = (ViewPager) headerView
							.findViewById(R.id.pager);
					// Created now but attached as a footer only after a non-empty footer arrives.
					webViewSubmit = new WebView(SpecialModulesCategoryDetailsActivity.this);

					// The adapter keeps references to stringTiles and stringBody, so later put()
					// calls plus notifyDataSetChanged are enough to update it.
					adapter = new SpecialModulesCategoryDetailsAdapter(SpecialModulesCategoryDetailsActivity.this, stringTiles,
							stringBody, smileSoft);
					listViewExp.setAdapter(adapter);
				}
			});
		}

		// This listener is use to open one group at a time
		listViewExp
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Keeps a single group open: with group 1 open, expanding group 3
						// collapses 1 and records 3.
						if (lastExpandedPosition != -1
								&& groupPosition != lastExpandedPosition) {
							listViewExp.collapseGroup(lastExpandedPosition);
						}
						lastExpandedPosition = groupPosition;
					}
				});
	}
	/**
	 * Returns "yes" only when every content section was opened: the five common flags, plus
	 * accessories for "Special_Ink"; the first empty flag found returns "". Example: compare is ""
	 * → "" even if the rest are "yes".
	 */
	public String Validation(){
		if (HomeScrnActivity.module.sell_in_30s.equals("")){
			return "";
		}else if (HomeScrnActivity.module.sell_in_60s.equals("")){

			return "";
		}else if (HomeScrnActivity.module.demonstrate.equals("")){

			return "";
		}else if (HomeScrnActivity.module.compare.equals("")){

			return "";
		}else if (HomeScrnActivity.module.all_features.equals("")){

			return "";
		}				else if (HomeScrnActivity.module.product_type.equals("Special_Ink")) {
			if (HomeScrnActivity.module.accessories.equals("")) {

				return "";
			}
		}
		return "yes";

	}

	/**
	 * Marks the module as tested and completed on the shared module and in the database, starts
	 * the points upload, opens the test screen when cached questions exist, then marks this
	 * category complete in the cached module list.
	 */
	private void callForTestScreen() {
		HomeScrnActivity.module.you_have_earn2_points="yes";
		HomeScrnActivity.module.product_test_flag="yes";
		HomeScrnActivity.module.product_resume_flag="";
		HomeScrnActivity.module.product_first="no";
		HomeScrnActivity.module.smile_first="yes";
		ModuleDBHelper DB=new ModuleDBHelper(this);
		DB.updateContact(HomeScrnActivity.module);
		// Starts in the background while the remaining steps run on the UI thread.
		new SendTestpontAsynch().execute();
		if ((bitmap != null) && (!bitmap.isRecycled())){
		bitmap.recycle();
	}
		try {
			// Reads the test JSON that SoftSkillTestAsych cached under "special_test" plus the
			// details id; missing or malformed JSON is ignored and no test screen opens.
			String json=Util.getPreference(getApplicationContext(),"special_test"+Constant.sub_category_details_id);
			if (!json.equals("")){
				// The test screen opens only when test_details has at least one question.
				if (new JSONObject(json).getJSONObject("test_questions").getJSONArray("test_details").length()>0){
					Intent finsIntent=new Intent(getApplicationContext(),SpecialModuleTestActivity.class);
					finsIntent.putExtra("strGA",""+strGA);
					startActivity(finsIntent);
				}
			}

		} catch (Exception e) {

		}

		// Loads the cached module list for this user so paserResultOfflineSave can set this
		// category's Module_Completed flag and write the list back.
		String result = new WebService().getDataFromPreference(this, SynchProductData.FILE_NAME_Product + Login_Activity.login_user_id);
		try {
			paserResultOfflineSave((new JSONObject(result)));
		} catch (Exception e) {
			Log.d("eee","ex: 4444444: "+e.getMessage());
		}
		//Offline Module and Search Content Module
		new SpecialModuleSaveOfflineModuleCompleted(this).execute();
	}

	/**
	 * Copies the first entry of product_sub_category_details into productDetail and publishes its
	 * id; an empty array or any missing required key ends the parse in the outer catch, leaving
	 * productDetail with its earlier values.
	 */
	private void paserResult(JSONObject object) {
        try {
            JSONArray jArray = object
                    .getJSONArray("product_sub_category_details");

            for (int i = 0; i < 1; i++) {// only the first entry is used
                JSONObject temp = jArray.getJSONObject(i);

                productDetail.sub_category_details_id = temp
                        .getString("sub_category_details_id");
                // Published through Constant and preferences because SoftSkillTestAsych, the
                // cached test key and SendTestpontAsynch read the id from those places.
                Constant.sub_category_details_id = productDetail.sub_category_details_id;
                Util.setPreference(SpecialModulesCategoryDetailsActivity.this, "" + productDetail.sub_category_details_id, "sub_category_details_id");

                productDetail.description = temp.getString("description");
                productDetail.features = temp.getString("features");
                productDetail.sell_it_30_secs = temp
                        .getString("sell_it_30_secs");
                productDetail.sell_it_60_secs = temp
                        .getString("sell_it_60_secs");
                productDetail.demostrate_it = temp
                        .getString("demostrate_it");
                productDetail.compare_it = temp
                        .getString("compare_it");
                productDetail.all_features_at_glance = temp
                        .getString("all_features_at_glance");
                // Both keys are optional and share one try, so a missing accessories_it also
                // leaves resource unset.
                try {
                    productDetail.accessories_it = temp
                            .getString("accessories_it");
                    productDetail.resource = temp.getString("resource");

                } catch (Exception e) {
                }

                // footer is required: if it is missing, the throw skips the slide, icon and colour
                // lists below.
                productDetail.footer = temp.getString("footer");
                // store slide show in Array
                JSONArray jSlideArray_list = temp
                        .getJSONArray("slide_show");
                // Each list is cleared before refilling so that a second parse does not append
                // duplicates.
                productDetail.slide_show.clear();
                for (int j = 0; j < jSlideArray_list.length(); j++) {
                    JSONObject jAppointment = jSlideArray_list
                            .getJSONObject(j);

                    SlideShow tempSlide = new SlideShow();
                    tempSlide.image = jAppointment
                            .getString("image");
                    tempSlide.link = jAppointment.getString("link");

                    productDetail.slide_show.add(tempSlide);

                }

                // store subCategories_icons in Array
                JSONArray jImage_list = temp
                        .getJSONArray("sub_category_icons_details");
                productDetail.sub_category_icons_details.clear();
                for (int j = 0; j < jImage_list.length(); j++) {
                    JSONObject jAppointment = jImage_list
                            .getJSONObject(j);
                    String image = jAppointment.getString("icon_path");

                    productDetail.sub_category_icons_details
                            .add(image);

                }

                // store available_colours in Array
                try {
                    // When available_colours is absent or null, the old list is neither cleared
                    // nor refilled.
                    if (!temp.isNull("available_colours")) {
                        JSONArray jColor_list = temp
                                .getJSONArray("available_colours");
                        productDetail.available_colours.clear();
                        for (int j = 0; j < jColor_list
                                .length(); j++) {
                            JSONObject jAppointment = jColor_list
                                    .getJSONObject(j);
                            String image = jAppointment.getString("color_code");

                            productDetail.available_colours
                                    .add(image);

                        }
                    }
                } catch (Exception e) {
						e.printStackTrace();
                }

            }

        } catch (Exception e) {
			Log.d("ddd", "ex: " + e.getMessage());
        }
	}

	/**
	 * First step of the online chain: shows the wait dialog, fetches and parses the details,
	 * downloads every slide image to external storage, then caches and renders the response before
	 * starting CellIconsFetching.
	 */
	private class ProductAsychAsych extends AsyncTask<Void, Void, Void> {

		private JSONObject json;

		JSONObject jsonObjForPost;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Asycdialog.setMessage(""+getResources().getString(R.string.please_wait));
			Asycdialog.setCancelable(false);
			Asycdialog.show();
			// The list stays hidden until loadActivityFromeLocale makes it visible.
			listViewExp.setVisibility(View.INVISIBLE);

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// If title_type is neither "category" nor "title", the URL stays empty and the fetch
			// result is whatever WebService returns for it; failures are caught.
			String url = "";
			if (title_type.equals("category")) {
				// resolution_type mapping: 360, 540, 720 and 1080 are sent as-is, 1440 sends 1080,
				// 320 and 240 send 360, and any other width sends 720. Example: a 480 px screen
				// requests 720.
				if (width == 360 || width == 540 || width == 720 || width ==1080 ) {
					url =  Constant.BASE_URL + "mobile/multi1.php?sub_category_id=" + category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=" + width;

				} else if (width == 1440) {
					url =  Constant.BASE_URL + "mobile/multi1.php?sub_category_id=" + category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=1080";

				} else if (width == 320) {
					url = Constant.BASE_URL + "mobile/multi1.php?sub_category_id=" + category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=360";

				} else if (width == 240) {
					url = Constant.BASE_URL + "mobile/multi1.php?sub_category_id=" + category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=360";

				} else {
					url =  Constant.BASE_URL + "mobile/multi1.php?sub_category_id=" + category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=720";

				}
			} else if (title_type.equals("title")) {
				if (width == 360 || width == 540 || width == 720 || width ==1080 ) {
					// For "title" modules the id goes as category_id, and "Special_Ink" uses a
					// different endpoint from the other types.
					if (HomeScrnActivity.module.product_type.equals("Special_Ink")) {
						url = Constant.BASE_URL + "mobile/multi_special.php?category_id=" + category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=" + width;
					}else {
						url = Constant.BASE_URL + "mobile/multi1.php?category_id=" + category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=" + width;
					}
				} else if (width == 1440) {
					if (HomeScrnActivity.module.product_type.equals("Special_Ink")) {
						url = Constant.BASE_URL + "mobile/multi_special.php?category_id=" + category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=1080";
					}else {
						url = Constant.BASE_URL + "mobile/multi1.php?category_id=" + category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=1080";
					}
				} else if (width == 320) {
					if (HomeScrnActivity.module.product_type.equals("Special_Ink")) {
						url = Constant.BASE_URL + "mobile/multi_special.php?category_id=" + category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=360";
					}else {
						url = Constant.BASE_URL + "mobile/multi1.php?category_id=" + category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=360";
					}
				} else if (width == 240) {
					if (HomeScrnActivity.module.product_type.equals("Special_Ink")) {
						url = Constant.BASE_URL + "mobile/multi_special.php?category_id=" + category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=360";
					}else {
						url = Constant.BASE_URL + "mobile/multi1.php?category_id=" + category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=360";
					}
				} else {
					if (HomeScrnActivity.module.product_type.equals("Special_Ink")) {
						url = Constant.BASE_URL + "mobile/multi_special.php?category_id=" + category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=720";
					}else {
						url = Constant.BASE_URL + "mobile/multi1.php?category_id=" + category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=720";
					}
				}
			}
			try {
				WebService service = new WebService();
				responseJson = service.getJSONFromUrl(url);
				// Parsing runs on this worker thread, so productDetail.slide_show is filled before
				// the download loop below reads it.
				paserResult(responseJson);
			} catch (Exception e) {
			}
			for (int i = 0; i < productDetail.slide_show.size(); i++) {
				try {
					File file2 = new File(
							Environment.getExternalStorageDirectory()
									+ "/HPPROTRAIN");
					// Slide files are named by the decoded category name plus the index: category
					// "Ink" and slide 2 give "Ink2", which TakingImageAsynch later decodes by the
					// same rule.
					File pdfFile = new File(file2, ""
							+ Html.fromHtml(category_name) + i);
					// Skips any slide whose name would resolve outside the folder, for example one
					// holding "../".
					if (!isInsideFolder(file2, pdfFile)) {
						continue;
					}
					URL url1 = new URL(productDetail.slide_show.get(i).image);
					InputStream input = url1.openStream();
					try {
						File SDCardRoot = new File(Environment
								.getExternalStorageDirectory() + "/HPPROTRAIN");
						SDCardRoot.mkdirs();
						File file = new File(SDCardRoot, ""
								+ Html.fromHtml(category_name) + i);
						// Each online visit downloads every slide again and overwrites the
						// previous file.
						OutputStream output = new FileOutputStream(file);
						try {
							byte[] buffer = new byte[1024];
							int bytesRead = 0;
							// read returns -1 at end of stream; a 0-byte read writes nothing and
							// loops again.
							while ((bytesRead = input.read(buffer, 0,
									buffer.length)) >= 0) {
								output.write(buffer, 0, bytesRead);
							}
						} finally {
							output.close();
						}
					} finally {
						input.close();
					}

				} catch (Exception e) {
					// One failed slide is logged and the loop moves on to the next.
					Log.i("fff", "Thread  exception " + e);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// When the fetch failed nothing is cached or shown, but the chain still continues and
			// SoftSkillTestAsych dismisses the dialog.
			if (responseJson != null) {
				// This cached copy is what LoadOfflineWorkHere reads when there is no connection.
				Util.setPreference(SpecialModulesCategoryDetailsActivity.this, responseJson.toString(), FILE_NAME);
				loadActivityFromeLocale(responseJson.toString());
			}

			new CellIconsFetching().execute();
		}
	}
	/**
	 * Shared by both loaders: it decodes whichever slide files exist on disk into the slider.
	 */
	public void callForSlidingImagesHereInOffline(){
		new TakingImageAsynch().execute();
	}

	private static boolean isInsideFolder(File base, File file) throws IOException {
		// The trailing separator keeps a sibling such as "/x/ab" from passing as inside "/x/a".
		String basePath = base.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	private class ProductDetails {
		/**
		 * String fields start as "" so the equals checks on footer and the HTML rendering work
		 * even when a key was never parsed.
		 */
		public String sub_category_details_id = "", description = "",
                features = "",
                sell_it_30_secs = "", sell_it_60_secs = "", demostrate_it="",
                compare_it = "", all_features_at_glance = "", accessories_it = "",
            		resource = "", footer = "";
		ArrayList<String> available_colours = new ArrayList<String>();
        ArrayList<SlideShow> slide_show = new ArrayList<SlideShow>();
        ArrayList<String> sub_category_icons_details = new ArrayList<String>();
	}

	/**
	 * Decision order: completed_status other than 1 goes straight to the test; with 1, every
	 * section must be viewed (else a notice dialog), then a points popup appears only when
	 * point_visible_status is 1 and the points were not yet recorded.
	 */
	private void submitWorkHere(){
		if (completed_status==1){
			if (Validation().equals("yes")){
				if (point_visible_status==1) {
					if (!HomeScrnActivity.module.you_have_earn2_points.equals("yes")) {
						final Dialog builder = new Dialog(SpecialModulesCategoryDetailsActivity.this);
						builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
						builder.setContentView(R.layout.pop_ok_view);

						TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
						TextView textViewOk = (TextView) builder.findViewById(R.id.textViewOk);
						textViewMsg.setText("" + getResources().getString(R.string.you_have_earn_2_points));
						textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
						textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
						builder.show();

						textViewOk.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The test flow starts only after the user dismisses the points
								// popup with OK.
								callForTestScreen();
								builder.cancel();
							}
						});
					}else {
						callForTestScreen();
					}
				}else {
					callForTestScreen();
				}
			}else {
				ShowDialog(""+getResources().getString(R.string.test_is_only));
			}
		}else {
			callForTestScreen();
		}
	}

	/**
	 * Adds one round swatch per colour code to colorsLayout, sized by width (e.g. 720 → 50 px with
	 * a 10 px left margin); an unparsable code leaves the swatch's drawable colour unchanged.
	 */
	public void callForColorsWorkHere() {

		colorsLayout = (LinearLayout) findViewById(R.id.colorsLayout);

		int col_size = productDetail.available_colours.size();

		color_image = new ImageView[col_size];
		for (int i = 0; i < col_size; i++) {
			color_image[i] = new ImageView(this);
			LinearLayout.LayoutParams lp = null;

			if (width == 1080) {
				lp = new LinearLayout.LayoutParams(70,
						70);
				lp.setMargins(15, 0, 0, 0);
			} else if (width == 720) {
				lp = new LinearLayout.LayoutParams(50,
						50);
				lp.setMargins(10, 0, 0, 0);
			} else if (width == 540) {
				lp = new LinearLayout.LayoutParams(35,
						35);
				lp.setMargins(10, 0, 0, 0);
			} else if (width == 360) {
				lp = new LinearLayout.LayoutParams(30,
						30);
				lp.setMargins(10, 0, 0, 0);
			} else if (width == 1440) {
				lp = new LinearLayout.LayoutParams(70,
						70);
				lp.setMargins(15, 0, 0, 0);
			} else {
				lp = new LinearLayout.LayoutParams(30,
						30);
				lp.setMargins(10, 0, 0, 0);
			}

			color_image[i].setLayoutParams(lp);
			color_image[i].setBackgroundResource(R.drawable.round_bg);
			color_image[i].invalidate();
			colorsLayout.addView(color_image[i]);
			// The cast assumes round_bg is a shape drawable; setBackgroundResource above must run
			// first so getBackground returns it.
			GradientDrawable background = (GradientDrawable) color_image[i]
					.getBackground();

			try {
				background.setColor(Color.parseColor(""
						+ productDetail.available_colours.get(i)));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Adds one image per icon URL into the header's imageLayout, so headerView must already exist;
	 * the first icon has no left margin and the rest are spaced by width (e.g. 1080 → 160 px with
	 * 25 px).
	 */
	private void iconsWorkHere() {

		imageLayout = (LinearLayout) headerView.findViewById(R.id.imageLayout);

		int col_size = productDetail.sub_category_icons_details.size();

		page_image = new ImageView[col_size];
		for (int i = 0; i < col_size; i++) {
			page_image[i] = new ImageView(this);
			// A new ImageLoader is made per icon and loads its URL into the ImageView.
			ImageLoader imageLoader = new ImageLoader(this);
			LinearLayout.LayoutParams lp = null;

			if (i == 0) {
				if (width == 1080) {
					lp = new LinearLayout.LayoutParams(160, 160);
				} else if (width == 720) {
					lp = new LinearLayout.LayoutParams(120, 120);
				} else if (width == 540) {
					lp = new LinearLayout.LayoutParams(90, 90);
				} else if (width == 360) {
					lp = new LinearLayout.LayoutParams(50, 50);
				} else if (width == 320) {
					lp = new LinearLayout.LayoutParams(50, 50);
				} else if (width == 800 || width == 600) {
					lp = new LinearLayout.LayoutParams(90, 90);
				} else if (width == 1440) {

					lp = new LinearLayout.LayoutParams(210, 210);
				} else {
					lp = new LinearLayout.LayoutParams(60, 60);
				}

			} else {

				if (width == 1080) {
					lp = new LinearLayout.LayoutParams(160,
							160);
					lp.setMargins(25, 0, 0, 0);
				} else if (width == 720) {
					lp = new LinearLayout.LayoutParams(120,
							120);
					lp.setMargins(20, 0, 0, 0);
				} else if (width == 540) {
					lp = new LinearLayout.LayoutParams(90,
							90);
					lp.setMargins(10, 0, 0, 0);
				} else if (width == 360) {
					lp = new LinearLayout.LayoutParams(50,
							50);
					lp.setMargins(10, 0, 0, 0);
				} else if (width == 320) {
					lp = new LinearLayout.LayoutParams(50,
							50);
					lp.setMargins(10, 0, 0, 0);
				} else if (width == 800 || width == 600) {
					lp = new LinearLayout.LayoutParams(90, 90);
					lp.setMargins(10, 0, 0, 0);
				} else if (width == 1440) {
					lp = new LinearLayout.LayoutParams(210,210);
					lp.setMargins(25, 0, 0, 0);
				} else {
					lp = new LinearLayout.LayoutParams(60, 60);
					lp.setMargins(10, 0, 0, 0);
				}
			}

			page_image[i].setLayoutParams(lp);
			imageLayout.addView(page_image[i]);
			imageLoader.DisplayImage(""
					+ productDetail.sub_category_icons_details.get(i)
							.toString(), page_image[i]);

		}
	}

	/**
	 * Plain one-button notice; OK only closes it.
	 */
	private void ShowDialog(String msg) {

			final Dialog builder = new Dialog(SpecialModulesCategoryDetailsActivity.this);
			builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
			builder.setContentView(R.layout.pop_ok_view);

			TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
			TextView textViewOk = (TextView) builder.findViewById(R.id.textViewOk);
			textViewMsg.setText(""+msg);
			textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
			textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
			builder.show();

			textViewOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					builder.cancel();
				}
			});
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Stops the slider timer so it no longer advances a pager whose activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		if (myTimerTask != null) {
			myTimerTask.cancel();
		}
		try {
			// Deletes the app's whole cache directory on every exit from this screen.
			trimCache(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		unbindDrawables(mViewPager);
		System.gc();
		try {
			// Wrapped because the dialog may not be showing or its window may already be gone.
			Asycdialog.dismiss();
		} catch (Exception e2) {
			e2.printStackTrace();

		}
	}

	/**
	 * Detaches only this view's own background callback; child views are not visited.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}

	}

	/**
	 * Any error while deleting is ignored.
	 */
	public static void trimCache(Context context) {
		try {
			File dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteDir(dir);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes depth-first and stops at the first child that cannot be deleted, returning false;
	 * for a plain file it just returns the result of delete().
	 */
	public static boolean deleteDir(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Divides by density and truncates: 30 px at density 2.0 gives 15, at 3.0 gives 10.
	 */
	public static int pxToDp(int px) {
		DisplayMetrics displayMetrics = Resources.getSystem()
				.getDisplayMetrics();
		int dp = (int) (px / displayMetrics.density);
		return dp;
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SessionManager mSesion = new SessionManager(this);
		// Restores the static login fields from the saved session, since other steps of this
		// screen read them through Login_Activity.
		Login_Activity.login_user_id = mSesion.getUserId();
		Login_Activity.login_user = mSesion.getUserFName() + " "
				+ mSesion.getUserLName();
		Login_Activity.login_user_id = mSesion.getUserId();
		Login_Activity.login_user_type = mSesion.getUserType();
		Login_Activity.login_user_f_name = mSesion.getUserFName();
		Login_Activity.login_user_l_name = mSesion.getUserLName();
		Login_Activity.login_user_mobile = mSesion.getMobile();
		// parseInt assumes the stored user id is numeric; promo_id is used later in the news-alert
		// URL.
		Constant.promo_id = Integer.parseInt(mSesion.getUserId());

		try {

			// Sends a screen view only when an analytics path was stored in onCreate.
			String strGa="" + Util.getPreference(SpecialModulesCategoryDetailsActivity.this, "strGA");
			if (!(strGa== null || strGa.equals(""))) {
				Tracker tracker = ((MyApplication) getApplication()).getDefaultTracker();
				tracker.setScreenName(strGa);
				tracker.send(new HitBuilders.ScreenViewBuilder().build());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Second step of the online chain: fetches the list of offline images for this category,
	 * downloads each file not yet on disk into the external DOCUMENTS folder, then starts
	 * SoftSkillTestAsych.
	 */
	private class CellIconsFetching extends AsyncTask<Void, Void, Void> {

		private JSONObject json;
		ArrayList<CellIcons> cellIcons = new ArrayList<CellIcons>();

		/**
		 * Shadows the outer paserResult; a response without "Offline_img" leaves the list empty
		 * and nothing is downloaded.
		 */
		private void paserResult(JSONObject object) {

			try {
				JSONArray jArray = object.getJSONArray("Offline_img");

				cellIcons.clear();
				for (int i = 0; i < jArray.length(); i++) {

					JSONObject temp = jArray.getJSONObject(i);
					CellIcons iconsTemp = new CellIcons();

					iconsTemp.img_name = temp.getString("img_name");
					iconsTemp.img_url = temp.getString("img_url");

					cellIcons.add(iconsTemp);

				}

			} catch (Exception e) {
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... arg0) {

			String _url = "";
			_url = Constant.BASE_URL + "mobile/offline_img_api.php?category_id=" + category_id + "&title_type=" + title_type;

			json = new WebService().getJSONFromUrl(_url);
			paserResult(json);


			Log.d("fff", "cellIcons size: " + cellIcons.size());
			for (int i = 0; i < cellIcons.size(); i++) {

				try {

					File file2 = new File(
							Environment.getExternalStorageDirectory()
									+ "/DOCUMENTS");
					File pdfFile = new File(file2, ""
							+ cellIcons.get(i).img_name);
					// Skips names that would resolve outside the folder, such as ones holding
					// "../".
					if (!isInsideFolder(file2, pdfFile)) {
						continue;
					}
					// Files already present are kept, so later visits fetch only new images.
					if (!pdfFile.isFile()) {

						URL url = new URL(cellIcons.get(i).img_url);
						InputStream input = url.openStream();
						try {
							File SDCardRoot = new File(Environment
									.getExternalStorageDirectory()
									+ "/DOCUMENTS");
							SDCardRoot.mkdirs();
							File file = new File(SDCardRoot, ""
									+ cellIcons.get(i).img_name);
							OutputStream output = new FileOutputStream(file);
							try {
								byte[] buffer = new byte[1024];
								int bytesRead = 0;
								while ((bytesRead = input.read(buffer, 0,
										buffer.length)) >= 0) {
									output.write(buffer, 0, bytesRead);
								}
							} finally {
								output.close();
							}
						} finally {
							input.close();
						}
					}
				} catch (Exception e) {
					Log.i("fff", "Thread  exception " + e);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Starts even if every download failed, so the chain always reaches the dialog
			// dismissal.
			new SoftSkillTestAsych().execute();

		}
	}

	private class CellIcons {

		public String img_url = "", img_name = "";
	}

	/**
	 * Last step of the online chain: fetches the test for the current details id, keeps its status
	 * flags, caches the JSON for offline use and the test screen, and dismisses the shared wait
	 * dialog.
	 */
	private class SoftSkillTestAsych extends AsyncTask<Void, Void, Void> {

		/**
		 * Shadows the activity's responseJson, so the details response stays untouched.
		 */
		JSONObject responseJson;

		JSONObject jsonObjForPost;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears static answer state left by a previous test before loading this one.
			IntelTestResultActivity.flad_retake = false;
			IntelProductTestAdapter.map.clear();
			IntelProductTestAdapter.mapCheck.clear();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Uses the details id that paserResult published earlier in this chain.
			String _url = Constant.BASE_URL + "mobile/test_api1.php?sub_category_details_id="+Constant.sub_category_details_id+"&user_id="+Login_Activity.login_user_id;

			Log.d("ddd","_url: "+_url);
			try {
				WebService service = new WebService();
				responseJson = service.getJSONFromUrl(_url);
				Log.d("ddd","Response test: "+responseJson);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// If the fetch failed, responseJson is null; the exception is swallowed and both
			// status flags keep their earlier values.
			try {
				JSONObject jo=responseJson.getJSONObject("test_questions");
				point_visible_status=jo.getInt("point_visible_status");
				completed_status=jo.getInt("completed_status");
			} catch (Exception e) {
			}

			if (responseJson != null) {
				// Cached under "special_test" plus the details id, which callForTestScreen and
				// LoadOfflineWorkHere read.
				Util.setPreference(SpecialModulesCategoryDetailsActivity.this, responseJson.toString(), "special_test" + Constant.sub_category_details_id);
			}
			try {
				Asycdialog.dismiss();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Decodes the slide files saved by ProductAsychAsych into bitmaps, then sets up the slider,
	 * its indicator dots and a timer that advances pages every four seconds.
	 */
	private class TakingImageAsynch extends AsyncTask<Void,Void,Void> {

		/**
		 * This task's own dialog; online, the shared Asycdialog is already up, so this one is
		 * shown only when offline.
		 */
		ProgressDialog Asycdialog=new ProgressDialog(SpecialModulesCategoryDetailsActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ConnectionAPI conAPI = new ConnectionAPI();
			if (!conAPI.checkAllCon(SpecialModulesCategoryDetailsActivity.this)) {
				Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
				Asycdialog.setCancelable(false);
				Asycdialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			slidingImgs.clear();
			for (int i = 0; i < productDetail.slide_show.size(); i++) {
				try {

						File file2 = new File(Environment.getExternalStorageDirectory()+ "/HPPROTRAIN");
						// Same naming rule as the download: decoded category name followed by the
						// slide index.
						File pdfFile = new File(file2, "" + Html.fromHtml(category_name) + i);

					Uri path2 = Uri.fromFile(pdfFile);
						// Missing files are skipped, so the slider can hold fewer images than
						// slide_show lists.
						if (pdfFile.isFile()) {
							try {
								BitmapFactory.Options o1 = new BitmapFactory.Options();
								o1.inPreferredConfig = Bitmap.Config.ARGB_8888;

								bitmap = BitmapFactory.decodeFile(pdfFile
										.getAbsolutePath(), o1);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (bitmap!=null) {
								slidingImgs.add(bitmap);

							}
							// Cleared after each image so the shared field does not keep a
							// reference to a bitmap already in the list.
							bitmap = null;
						}
					} catch (Exception e) {
					e.printStackTrace();
				}
			}
			System.gc();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissing a dialog that was never shown does nothing.
			Asycdialog.dismiss();
			SlidingIntelImageAdapter=new SpecialModuleSlidingImageAdapter(SpecialModulesCategoryDetailsActivity.this,slidingImgs,width);
			mViewPager.setAdapter(SlidingIntelImageAdapter);
			// The dot count follows the images actually decoded, not the slide list.
			count = slidingImgs.size();
			// Page indicator dots, one per image
			page_text = new TextAwesome[count];

			for (int i = 0; i < count; i++) {
				page_text[i] = new TextAwesome(
						SpecialModulesCategoryDetailsActivity.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 0, 0, 0);

				page_text[i].setLayoutParams(lp);

				// Text size passes through pxToDp, so the dots get smaller on denser screens.
				page_text[i].setTextSize(pxToDp(30));
				page_text[i].setText(getResources().getString(R.string.circle_outlined));
				page_text[i].setTextColor(getResources().getColor(
						R.color.white));
				count_layout.addView(page_text[i]);
			}

			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {

					// With one image only the single dot is filled here.
					if (page_text.length == 1) {
						page_text[0].setText(getResources().getString(R.string.circle_solid));
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
					// Records the page for the static position field and fills only that page's
					// dot; an index past the dot array is swallowed.
					SpecialModulesCategoryDetailsActivity.position = position;
					try {
						for (int i = 0; i < page_text.length; i++) {
							page_text[i].setText(getResources().getString(R.string.circle_outlined));
						}
						page_text[position].setText(SpecialModulesCategoryDetailsActivity.this.getResources().getString(R.string.circle_solid));
					} catch (Exception e) {

					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});

			timer = new Timer();
			// MyTimerTask gets the pager, the last recorded position and the image count.
			myTimerTask = new MyTimerTask(mViewPager, position, count);
			// First run after 4000 ms, then every 4000 ms until onDestroy cancels it.
			timer.schedule(myTimerTask, 4000, 4000);
		}
	}

	/**
	 * Static so onDestroy can cancel the task that the last slider setup scheduled.
	 */
	public static MyTimerTask myTimerTask;

	@Override
	public void onClick(View v) {
	}

	/**
	 * Sends the two test points for this module, or queues them when offline, then refreshes the
	 * cached home news-alert JSON.
	 */
	private class SendTestpontAsynch extends AsyncTask<Void, Void, Void> {

	private JSONObject json;
	JSONObject jsonObjForPost;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {


			WebService service = new WebService();

			String _url= Constant.BASE_URL+"mobile/points_api1_test.php";
			try {
				JSONObject jsonpoint = new JSONObject();
				jsonpoint.put("user_id",""+Login_Activity.login_user_id);
				jsonpoint.put("type","products");
				jsonpoint.put("learn_id","1");
				// course_id comes from the preference that paserResult wrote, not from Constant.
				jsonpoint.put("course_id",""+Util.getPreference(SpecialModulesCategoryDetailsActivity.this, "sub_category_details_id"));
				jsonpoint.put("points","2");
				jsonpoint.put("title_type","title");
				jsonpoint.put("answer_count", "");

				// The course name is sent only when no details id is known ("" or "0"); otherwise
				// an empty name is sent.
				if (Constant.sub_category_details_id.equals("")||Constant.sub_category_details_id.equals("0")){
					jsonpoint.put("course_name",""+Constant.sub_category_name);
				}else {
					jsonpoint.put("course_name","");
				}
				jsonObjForPost = new JSONObject();
				jsonObjForPost.put("points_details", jsonpoint);

				ConnectionAPI conAPI = new ConnectionAPI();
				// Posting points if connected, otherwise queueing them in preference
				if (conAPI.checkAllCon(SpecialModulesCategoryDetailsActivity.this)) {
					service.postData(_url, jsonObjForPost);
				} else {
					// Queued entries build a JSON array: a stored one-element array becomes a
					// two-element array after this put.
					String result = "";
					JSONArray mainArray = null;
					try {
						result = service.getDataFromPreference(SpecialModulesCategoryDetailsActivity.this,"test_points" + Login_Activity.login_user_id);
						if (result.equals("")) {
							mainArray = new JSONArray();
							mainArray.put(jsonpoint);
						} else {
							mainArray = new JSONArray(result);
							mainArray.put(jsonpoint);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					service.storeDataInPreference(SpecialModulesCategoryDetailsActivity.this,
							"test_points" + Login_Activity.login_user_id, "" + mainArray.toString());
				}
				String url_Main="";
				// resolution_type here: 360, 540, 720 and 1080 as-is, 320 sends 360, everything
				// else (1440 included) sends 720.
				if (width == 360 || width == 540 || width == 720 || width ==1080 ) {
					url_Main= Constant.BASE_URL+"mobile/newsAlerts1.php?promo_id="+ Constant.promo_id +"&device_type=Android&resolution_type="+width;
				}else if (width == 320) {
					url_Main= Constant.BASE_URL+"mobile/newsAlerts1.php?promo_id="+ Constant.promo_id +"&device_type=Android&resolution_type=360";
				}else {
					url_Main= Constant.BASE_URL+"mobile/newsAlerts1.php?promo_id="+ Constant.promo_id +"&device_type=Android&resolution_type=720";
				}
				JSONObject Mjson = new WebService().getJSONFromUrl(url_Main);
				if (Mjson != null) {
					// Stored per user under "Home_Main" only when a response came back.
					Util.setPreference(SpecialModulesCategoryDetailsActivity.this,""+Mjson.toString(),"Home_Main"+ Login_Activity.login_user_id);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);




		}

		private void paserResult(JSONObject object) {
		}
	}


	/**
	 * Offline loader: its background step immediately posts all the work to the UI thread, which
	 * builds the header, then fills the list from the cached details JSON, or hides the list and
	 * shows a toast when nothing is cached.
	 */
	private class LoadOfflineWorkHere extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					// Same header setup as the connected branch of initViews, which skipped it
					// offline.
					if (width == 1440) {
						headerView = getLayoutInflater().inflate(R.layout.product_desktop_detail_top_xlarge, null);
					} else {
						headerView = getLayoutInflater().inflate(R.layout.product_desktop_detail_top, null);
					}

					listViewExp.addHeaderView(headerView);

					((RelativeLayout) headerView.findViewById(R.id.rlAvailableColors)).setVisibility(View.GONE);
					webViewHeader = (WebView) headerView.findViewById(R.id.webView);
					tvTitleTwo = (TextView) headerView.findViewById(R.id.tvTitleTwo);

					tvAvailableColors = (TextView) headerView.findViewById(R.id.tvAvailableColors);
					tvAvailableColors.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
					count_layout = (LinearLayout) headerView.findViewById(R.id.image_count);
					mViewPager = (ViewPager) headerView.findViewById(R.id.pager);
					webViewSubmit = new WebView(SpecialModulesCategoryDetailsActivity.this);

					adapter = new SpecialModulesCategoryDetailsAdapter(SpecialModulesCategoryDetailsActivity.this, stringTiles,stringBody, smileSoft);
					listViewExp.setAdapter(adapter);
					String result = Util.getPreference(SpecialModulesCategoryDetailsActivity.this, "" + FILE_NAME);
					if (!result.equals("")) {
						try {
							JSONObject json = new JSONObject(result);
							// Parsing first also publishes the details id, which the cached-test
							// lookup below relies on.
							paserResult(json);

							listViewExp.setVisibility(View.VISIBLE);
							ArrayList<String> add = new ArrayList<>();
							add.add(productDetail.sell_it_30_secs);
							stringBody.put(stringTiles.get(0), add);
							add = new ArrayList<>();
							add.add(productDetail.sell_it_60_secs);
							stringBody.put(stringTiles.get(1), add);
							add = new ArrayList<>();
							add.add(productDetail.demostrate_it);
							stringBody.put(stringTiles.get(2), add);
							add = new ArrayList<>();
							add.add(productDetail.compare_it);
							stringBody.put(stringTiles.get(3), add);
							add = new ArrayList<>();
							add.add(productDetail.all_features_at_glance);
							stringBody.put(stringTiles.get(4), add);
							// Same title-to-body mapping as loadActivityFromeLocale: index 5 holds
							// accessories for "Special_Ink" with the test at 6, otherwise the test
							// is at 5.
							if (HomeScrnActivity.module.product_type.equals("Special_Ink")) {
								add = new ArrayList<>();
								add.add(productDetail.accessories_it);
								stringBody.put(stringTiles.get(5), add);


								add = new ArrayList<>();
								add.add("");
								stringBody.put(stringTiles.get(6), add);
							}else{
								add = new ArrayList<>();
								add.add("");
								stringBody.put(stringTiles.get(5), add);
							}
							tvTitleTwo.setText("" + Html.fromHtml(productDetail.description));
							tvTitleTwo.setTypeface(Login_Activity.HPSimplifiedW01_Light);
							webViewHeader.setVisibility(View.VISIBLE);
							webViewHeader.getSettings().setJavaScriptEnabled(true);
							webViewHeader.getSettings().setSupportZoom(true);
							webViewHeader.getSettings().setBuiltInZoomControls(true);
							webViewHeader.loadDataWithBaseURL("file:///mnt/sdcard/DOCUMENTS/",
									productDetail.features, mime, encoding, null);
							if (!productDetail.footer.equals("")) {
								webViewSubmit.getSettings().setJavaScriptEnabled(true);
								webViewSubmit.getSettings().setSupportZoom(true);
								webViewSubmit.getSettings().setBuiltInZoomControls(true);
								webViewSubmit.loadDataWithBaseURL(null, productDetail.footer,
										mime, encoding, null);
								listViewExp.addFooterView(webViewSubmit);
							}
							iconsWorkHere();
							callForSlidingImagesHereInOffline();

							try {
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Restores the test status flags from the cached test JSON so
						// submitWorkHere behaves as it does online; missing cache leaves both at
						// 0.
						String jso=Util.getPreference(SpecialModulesCategoryDetailsActivity.this,"special_test"+Constant.sub_category_details_id);
						try {
							JSONObject jo=new JSONObject(jso).getJSONObject("test_questions");
							point_visible_status=jo.getInt("point_visible_status");
							completed_status=jo.getInt("completed_status");
						} catch (Exception e) {
						}

					} else {
						// Without a cached copy there is nothing to show, so the list is hidden.
						listViewExp.setVisibility(View.GONE);
						Toast toast=Toast.makeText(SpecialModulesCategoryDetailsActivity.this,""+getResources().getString(R.string.unable_to_view),Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}
				}
			});
			return null;
		}

	}

	/**
	 * Walks every module's details, finds the entry whose category_name equals the current
	 * category name, sets its Module_Completed to 1 if it was 0, and writes the whole edited
	 * object back to the user's cached module list.
	 */
	private void paserResultOfflineSave(JSONObject object) {

		try {
			JSONArray jArray = object.getJSONArray("Special_modules");

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject temp = jArray.getJSONObject(i);
				try {
					JSONArray jobj = temp.getJSONArray("details");
					for (int x = 0; x < jobj.length(); x++) {
						JSONObject details = jobj.getJSONObject(x);
						SpecialModuleCatg tempCatg = new SpecialModuleCatg();
						tempCatg.product_category_id = details.getString("product_category_id");
						tempCatg.category_name = details.getString("category_name");
						tempCatg.category_icon = details.getString("category_icon");
						tempCatg.title_type = details.getString("title_type");
						tempCatg.available_status = details.getString("available_status");
						tempCatg.product_version = details.getString("product_version");
						// A missing field in any entry throws here and skips the remaining entries
						// of that module only.
						tempCatg.Module_Completed=details.getInt("Module_Completed");
						if (Constant.sub_category_name.equals("" + tempCatg.category_name)) {
							if (tempCatg.Module_Completed==0){
								details.put("Module_Completed",1);
							}
							// break leaves only the inner loop; other modules are still searched
							// for the same name.
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			WebService service = new WebService();
			Log.d("eee","first: "+object.toString());
			// Written back even when no entry matched, so the stored list is then unchanged in
			// content.
			service.storeDataInPreference(getApplicationContext(),
					SynchProductData.FILE_NAME_Product + Login_Activity.login_user_id, object.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
