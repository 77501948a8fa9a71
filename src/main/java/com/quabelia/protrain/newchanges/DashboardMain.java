/*
 * Builds the dashboard screen: a right-side sliding menu, a custom action bar, and a two-page
 * ViewPager whose pages get their data from a shared Dashboard object. onCreate puts a new
 * Dashboard into the static field and keeps its own reference in loadDashboard, then starts
 * DashboardOverviewSynchData. That task fetches the JSON from the server, or reads the cached copy
 * when offline, and paserResult copies its fields into loadDashboard on the background thread.
 * onPostExecute builds the pager only if the static field still points at this screen's Dashboard,
 * so SlidePagerAdapter serializes a filled object into each page's arguments.
 */
package com.quabelia.protrain.newchanges;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardMain extends AppCompatActivity {

	/**
	 * Shared across instances and reassigned on each onCreate; the pager pages and the info button
	 * read from this field.
	 */
	public static Dashboard dashboard;
	/**
	 * Prefix of the preference key for the cached JSON; the user id is appended, so user 42 is
	 * stored under "dashboard42".
	 */
	public static String FILE_NAME = "dashboard";
	/**
	 * Static, so a newer instance replaces the menu that the menu button listener of an older
	 * instance opens.
	 */
	public static SlidingMenu menu;

	Button btnMenu, btnBack;
	TextView textviewTitle;
	View viewActionBar;
	ProgressDialog Asycdialog;
	DashboardScore dashboardScore;
	/**
	 * This instance's own Dashboard; paserResult writes here, and onPostExecute compares it with
	 * the static field.
	 */
	Dashboard loadDashboard;

	SlidePagerAdapter mPagerAdapter;
    ViewPager mPager;
	static final int NUM_ITEMS = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard_main);

		Constant.select_flag = 111;

		// configure the SlidingMenu
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadowright);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.menu_frame);

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// Clears only the DISPLAY_SHOW_CUSTOM bit; the next line turns it back on, so the custom
		// view still ends up shown.
		getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setElevation(0);

		View customView = getSupportActionBar().getCustomView();
		// Removing the Toolbar's padding and content insets lets the custom layout span the full
		// bar width.
		Toolbar parent = (Toolbar) customView.getParent();
		parent.setPadding(0, 0, 0, 0);
		parent.setContentInsetsAbsolute(0, 0);

		textviewTitle = (TextView) customView.findViewById(R.id.tvABTitle);
		btnMenu = (Button) customView.findViewById(R.id.btnMenu);
		btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		btnBack = (Button) customView.findViewById(R.id.btnBack);
		btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(getResources().getString(R.string.info) + "");
		textviewTitle.setText(getResources().getString(R.string.dashboard) + "");
		textviewTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

		customView.findViewById(R.id.line4).setVisibility(View.VISIBLE);

		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menu.showMenu();
				// Each time the menu opens, the static search field in MenuFragment is emptied and
				// its hint reset.
				MenuFragment.etSearch.setText("");
				MenuFragment.etSearch.setHint(getResources().getString(R.string.search_small) + "");
			}
		});

		// The info button is hidden once setup is done, so its listener only runs if something
		// makes the button visible again.
		btnBack.setVisibility(View.GONE);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DashboardMain.this, DashboardInfoActivity.class);
				// Reads the static dashboard; if info_chart is null, the concatenation sends the
				// text "null".
				intent.putExtra("info_chart", dashboard.info_chart + "");
				intent.putExtra("title", getResources().getString(R.string.info_chart) + "");
				startActivity(intent);
			}
		});

		// Puts MenuFragment into the sliding menu's frame.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();

		// Assigning the new object to both fields here is what makes the check in onPostExecute
		// pass, unless another DashboardMain replaces the static field before the task finishes.
		dashboard = new Dashboard();
		loadDashboard = dashboard;

		// Runs after the Dashboard exists, because doInBackground fills loadDashboard.
		new DashboardOverviewSynchData().execute();
	}

	private class DashboardOverviewSynchData extends AsyncTask<Void, Void, Void> {

		/**
		 * Built when the task object is created on the UI thread, with the activity as context.
		 */
		ProgressDialog Asycdialog = new ProgressDialog(DashboardMain.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Asycdialog.setMessage(getResources().getString(R.string.please_wait) + "");
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			Asycdialog.setCancelable(false);
			Asycdialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				JSONObject object = null;

				// fetch from the server when online, otherwise use the cached copy
				if (new ConnectionAPI().checkAllCon(getApplicationContext())) {
					// The logged-in user's id becomes the promo_id query value.
					String url = Constant.BASE_URL + "mobile/dashboard_api_p6.php?promo_id=" + Login_Activity.login_user_id;
					WebService web = new WebService();
					object = web.getJSONFromUrl(url);
					if (object != null) {
						// Only a non-null response is cached, so a failed request leaves the
						// previous copy in place.
						web.storeDataInPreference(getApplicationContext(), FILE_NAME + Login_Activity.login_user_id, object.toString());
					}
				} else {
					String savedData = new WebService().getDataFromPreference(getApplicationContext(), FILE_NAME + Login_Activity.login_user_id);
					// An empty stored value leaves object null, and it is still passed to
					// paserResult.
					if (!savedData.equals("")) {
						object = new JSONObject(savedData);
					}
				}

				// Runs on the worker thread, so every field is written before onPostExecute reads
				// them on the UI thread.
				paserResult(object);
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if( Asycdialog != null){
				try{
					// dismiss can throw if the window is already gone; the exception is printed
					// and setup goes on.
					Asycdialog.dismiss();
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			// A newer screen has replaced the shared dashboard, so this one is no longer shown.
			if (loadDashboard != dashboard) {
				return;
			}

			// The adapter is created only after parsing, so each page's bundle carries the filled
			// Dashboard.
			mPager = (ViewPager) findViewById(R.id.pager);
			mPagerAdapter = new SlidePagerAdapter(getSupportFragmentManager());
			mPager.setAdapter(mPagerAdapter);

			Log.d("ddd", "size44: " + dashboard.pieChart_Details.size());

		}
	}

	/**
	 * Parses the response in two stages. The first item of "Dashboard"."Master" fills the scalar
	 * fields, and "Pie_Chart_Details" fills the slice list. A null object or any missing key in
	 * Master throws inside the outer try. Parsing then stops and the error is only logged, so
	 * fields already set keep their values and the pie list is left untouched.
	 */
	private void paserResult(JSONObject object) {

		// The local name hides the static field, so writes go to this instance's object even if
		// another screen has replaced the static field meanwhile.
		Dashboard dashboard = loadDashboard;
		try {
			JSONObject json = object.getJSONObject("Dashboard");
			{
				JSONArray jsonArray = json.getJSONArray("Master");

				JSONObject json1 = jsonArray.getJSONObject(0);

				dashboard.info_chart = json1.getString("info_chart");
				dashboard.point_info = json1.getString("point_info");
				dashboard.gift_info = json1.getString("gift_info");
				dashboard.Score = json1.getString("Score");
				dashboard.Module = json1.getString("Module");
				dashboard.Frequency = json1.getString("Frequency");
				dashboard.Points = json1.getString("Points");

				// getInt accepts a number or a numeric string such as "120"; any other value
				// throws and ends the outer parse.
				dashboard.total_points = json1.getInt("total_points");
				dashboard.actual_points = json1.getInt("actual_points");
				dashboard.promoter_membership = json1.getString("promoter_membership");

				dashboard.month1_name = json1.getString("month1_name");
				dashboard.month1_points = json1.getString("month1_points");
				dashboard.month2_name = json1.getString("month2_name");
				dashboard.month2_points = json1.getString("month2_points");
				dashboard.month3_name = json1.getString("month3_name");
				dashboard.month3_points = json1.getString("month3_points");
				dashboard.month4_name = json1.getString("month4_name");
				dashboard.month4_points = json1.getString("month4_points");

				dashboard.current_month_name = json1.getString("current_month_name");

				dashboard.Score_total_score = json1.getString("Score_total_score");
				dashboard.Score_actual_score = json1.getString("Score_actual_score");
				dashboard.Score_achieve_points = json1.getString("Score_achieve_points");

				dashboard.Modules_total_module = json1.getString("Modules_total_module");
				dashboard.Modules_actual_module = json1.getString("Modules_actual_module");
				dashboard.Modules_achieve_points = json1.getString("Modules_achieve_points");

				dashboard.frequency_actual_score = json1.getString("frequency_actual_score");
				dashboard.Frequency_achieve_points = json1.getString("Frequency_achieve_points");

				dashboard.valid_month_info = json1.getString("valid_month_info");

				dashboard.reward_right = json1.getString("reward_right");
				dashboard.reward_left = json1.getString("reward_left");

				dashboard.achieve_blue = json1.getString("achieve_blue");
				dashboard.achieve_blue_status = json1.getString("achieve_blue_status");
				dashboard.achieve_silver = json1.getString("achieve_silver");
				dashboard.achieve_silver_status = json1.getString("achieve_silver_status");
				dashboard.achieve_gold = json1.getString("achieve_gold");
				dashboard.achieve_gold_status = json1.getString("achieve_gold_status");
				dashboard.achieve_platinum = json1.getString("achieve_platinum");
				dashboard.achieve_platinum_status = json1.getString("achieve_platinum_status");
			}

			// A separate try, so a bad or missing pie array keeps the Master fields; a bad entry
			// at index i keeps entries 0 to i-1.
			try {
				JSONArray jsonArray = json.getJSONArray("Pie_Chart_Details");
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject json2 = jsonArray.getJSONObject(i);

					Pie_Chart_Detail pieChartDetail = new Pie_Chart_Detail();
					pieChartDetail.section_title = json2.getString("section_title");
					pieChartDetail.section_score = json2.getString("section_score");
					pieChartDetail.section_color = json2.getString("section_color");

					// Appended in array order, so list index 0 is the first JSON entry.
					dashboard.pieChart_Details.add(pieChartDetail);
				}
			} catch (Exception e) {
				Log.d("ddd", "ex: " + e.getMessage());
			}
		} catch (Exception e) {
			Log.d("ddd", "ex: " + e.getMessage());
		}

	}

	/**
	 * Builds page 0 as DashboardOverview1 and every other position as DashboardScore, each with
	 * the static dashboard serialized into a "dashboard" argument. FragmentPagerAdapter calls
	 * getItem only for pages it has not already created.
	 */
	public class SlidePagerAdapter extends FragmentPagerAdapter {
        public SlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
		public Fragment getItem(int position) {
			if (position == 0) {
				DashboardOverview1 dashboardOverview = new DashboardOverview1();
				Bundle bundle =  new Bundle();

				 	bundle.putSerializable("dashboard",dashboard);

	            dashboardOverview.setArguments(bundle);

				// Sets DashboardScore's static flag whenever the overview page is created.
				DashboardScore.screenFlag = true;
	            return dashboardOverview;
			} else {
				DashboardScore dashboardScore = new DashboardScore();
				Bundle bundle =  new Bundle();

					bundle.putSerializable("dashboard",dashboard);

				dashboardScore.setArguments(bundle);
	            return dashboardScore;
			}
        }

        @Override
        public int getCount() {
            // Two pages, positions 0 and 1, so only position 1 reaches the DashboardScore branch.
            return NUM_ITEMS;
        }
    }

}
