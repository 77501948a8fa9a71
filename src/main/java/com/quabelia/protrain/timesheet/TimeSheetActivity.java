/*
 * Timesheet landing screen. It applies the saved language, builds a sliding side menu and a custom
 * action bar with back and menu buttons, and shows two tappable rows that open
 * SubmitTimeInOutActivity and TimeSheetEditActivity. Every onResume starts a new TimeSheetAsynch.
 * When a network is available it fetches the landing-page JSON from the server and caches it in
 * preferences under FILE_NAME plus the user id; otherwise it reads that cache. It then parses the
 * entries into landingPages through paserResult and reveals the option container only if at least
 * one entry was parsed. The static width set in onCreate decides the resolution_type sent with the
 * request.
 */
package com.quabelia.protrain.timesheet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.LanguageSetting;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.newchanges.News;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeSheetActivity extends AppCompatActivity implements View.OnClickListener {
	private ListView listView;
	/**
	 * Filled by paserResult on the background thread and read by onPostExecute on the UI thread;
	 * its size decides whether the options are shown.
	 */
	ArrayList<LandingPage> landingPages = new ArrayList<>();
	TimeSheetAdapter adapter;
	int height;
	/**
	 * Screen width in pixels, written in onCreate and read by TimeSheetAsynch to pick the
	 * resolution_type query value.
	 */
	public static int width;
	/**
	 * Static, so other code can reach the menu; it is set to null whenever this screen is left
	 * through either back path.
	 */
	public static SlidingMenu menu;
	News newsAlert;

	/**
	 * Prefix of the preference key for the cached response; the login user id is appended so each
	 * user gets a separate cache. TimeSheetAsynch1 and TimeSheetAsynch12 write to the same key.
	 */
	public static final String FILE_NAME = "time_sheet";
	Intent serviceIntent;

	RelativeLayout rlSubmitTimeInOut, rlViewEditPastSubmissionTs;
	TextAwesome ivSubmitTimeInOut, ivViewEditPastSubmissionTs;
	TextView tvSubmitTimeInOut, tvViewEditPastSubmissionTs;

	ColorStateList colorStateList, statesFontColor;
	StateListDrawable states;

	LinearLayout llTimesheet_lan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// apply the stored language, loading it from preferences if not yet known
		if (!Splash_Activity.language_code.equals("")) {
			new LanguageSetting(TimeSheetActivity.this, Splash_Activity.language_code);
		} else {
			// An empty code means it was not known yet, so the preference value is loaded into the
			// static field, where later screens will find it.
			WebService webService = new WebService();
			Splash_Activity.language_code = webService.getDataFromPreference(TimeSheetActivity.this, "language_code");
			new LanguageSetting(TimeSheetActivity.this, Splash_Activity.language_code);
		}

		setContentView(R.layout.timesheet_landing);

		// Must be set here, before onResume launches the task that reads it.
		width = getResources().getDisplayMetrics().widthPixels;

		Constant.select_flag = 5;

		menu = new SlidingMenu(this);
		menu.setMode(1);
		menu.setTouchModeAbove(1);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadowright);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, 0);
		menu.setMenu(R.layout.menu_frame);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayOptions(0, 16);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setElevation(0);

		View customView = getSupportActionBar().getCustomView();
		// The custom view's parent is the action bar Toolbar; zeroing its padding and content
		// insets lets the custom buttons reach both edges.
		Toolbar parent = (Toolbar) customView.getParent();
		parent.setPadding(0, 0, 0, 0);
		parent.setContentInsetsAbsolute(0, 0);

		TextView tvTitleTv = (TextView) customView.findViewById(R.id.tvABTitle);
		Button btnBack = (Button) customView.findViewById(R.id.btnBack);
		btnBack.setText("" + getResources().getString(R.string.back));
		btnBack.setVisibility(View.VISIBLE);

		Button btnMenu = (Button) customView.findViewById(R.id.btnMenu);
		btnMenu.setText("" + getResources().getString(R.string.menu));

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same steps as the hardware back key in onKeyDown, then the screen closes.
				Constant.select_flag = 111;
				menu = null;
				finish();
			}
		});

		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception from opening the menu or clearing the search field is swallowed,
				// so the tap simply does nothing more.
				try {
					Constant.select_flag = 4;
					menu.showMenu();
					MenuFragment.etSearch.setText("");
				} catch (Exception e) {
				}
			}
		});
		tvTitleTv.setTextColor(getResources().getColor(R.color.black));
		tvTitleTv.setText("" + getResources().getString(R.string.time_sheet));

		// Fills the menu_frame container, which comes from the layout given to setMenu above, so
		// this must run after setMenu.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();

		tvTitleTv.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		// Runs after setContentView because it looks up views inside timesheet_landing.
		iniViews();
	}

	private void iniViews() {
		llTimesheet_lan = (LinearLayout) findViewById(R.id.llTimesheet_lan);
		// Hidden until onPostExecute finds at least one parsed entry.
		llTimesheet_lan.setVisibility(View.GONE);

		rlSubmitTimeInOut = (RelativeLayout) findViewById(R.id.rlSubmitTimeInOut);
		rlViewEditPastSubmissionTs = (RelativeLayout) findViewById(R.id.rlViewEditPastSubmissionTs);

		rlSubmitTimeInOut.setOnClickListener(this);
		rlViewEditPastSubmissionTs.setOnClickListener(this);

		tvSubmitTimeInOut = (TextView) findViewById(R.id.tvSubmitTimeInOut);
		tvViewEditPastSubmissionTs = (TextView) findViewById(R.id.tvViewEditPastSubmissionTs);

		tvSubmitTimeInOut.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvViewEditPastSubmissionTs.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		// Pressed or selected rows get white text and all others black; the empty state set is
		// listed last because the first matching entry wins.
		colorStateList = new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed }, // pressed
				new int[] { android.R.attr.state_selected }, // selected
				new int[] {} // default
		}, new int[] { Color.WHITE, Color.WHITE, Color.BLACK });

		tvSubmitTimeInOut.setTextColor(colorStateList);
		tvViewEditPastSubmissionTs.setTextColor(colorStateList);

		ivSubmitTimeInOut = (TextAwesome) findViewById(R.id.ivSubmitTimeInOut);
		ivViewEditPastSubmissionTs = (TextAwesome) findViewById(R.id.ivViewEditPastSubmissionTs);

		// Icon glyphs use the same pressed and selected rule, but default to hp_default_color
		// instead of black.
		statesFontColor = new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed }, // pressed
				new int[] { android.R.attr.state_selected }, // selected
				new int[] {} // default
		}, new int[] { Color.WHITE, Color.WHITE, getResources().getColor(R.color.hp_default_color) });

		ivSubmitTimeInOut.setTextColor(statesFontColor);
		ivViewEditPastSubmissionTs.setTextColor(statesFontColor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlSubmitTimeInOut:
			Intent intent = new Intent(TimeSheetActivity.this, SubmitTimeInOutActivity.class);
			startActivity(intent);
			break;
		case R.id.rlViewEditPastSubmissionTs:
			Intent intent1 = new Intent(TimeSheetActivity.this, TimeSheetEditActivity.class);
			startActivity(intent1);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets this static flag on SubmitTimeInOutAdapter to true every time this screen comes
		// back to the front.
		SubmitTimeInOutAdapter.flagShowDialog = true;
		// A new task is created each time, because an AsyncTask instance can run only once.
		new TimeSheetAsynch().execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clears the same state as the back button; the key still passes to super, so the default
		// back handling follows.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Constant.select_flag = 111;
			menu = null;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class TimeSheetAsynch extends AsyncTask<Void, Void, Void> {
		ProgressDialog Asycdialog = null;
		JSONObject responseJson;
		WebService webService = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The field starts null in each new task, so each refresh creates its own dialog.
			if (Asycdialog == null) {
				Asycdialog = new ProgressDialog(TimeSheetActivity.this);
				Log.d("ddd", "new ProgressDialog instance");
			}
			Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
			// Not cancelable, so the dialog blocks the screen until onPostExecute dismisses it.
			Asycdialog.setCancelable(false);
			Asycdialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (Util.isNetworkAvailable(TimeSheetActivity.this)) {
				String url;
				// Maps the width to a supported resolution_type. Widths 360, 540, 720 and 1080 are
				// sent unchanged; 320 is sent as 360 and 1440 as 1080; any other width, for
				// example 480, falls to 720.
				if (width == 360 || width == 540 || width == 720 || width == 1080) {
					url = Constant.BASE_URL + "mobile/time_sheet_31days_api.php?promoter_id=" + Login_Activity.login_user_id +
							"&device_type=Android&resolution_type=" + width;
				} else if (width == 320) {
					url = Constant.BASE_URL + "mobile/time_sheet_31days_api.php?promoter_id=" + Login_Activity.login_user_id
							+ "&device_type=Android&resolution_type=" + 360;
				} else if (width == 1440) {
					url = Constant.BASE_URL + "mobile/time_sheet_31days_api.php?promoter_id=" + Login_Activity.login_user_id
							+ "&device_type=Android&resolution_type=" + 1080;
				} else {
					url = Constant.BASE_URL + "mobile/time_sheet_31days_api.php?promoter_id=" + Login_Activity.login_user_id
							+ "&device_type=Android&resolution_type=" + 720;
				}
				try {
					if (webService == null) {
						webService = new WebService();
					}

					responseJson = webService.getJSONFromUrl(url);

					// Only a non-null response replaces the cache, so a failed fetch keeps the
					// previous cached copy.
					if (responseJson != null) {
						webService.storeDataInPreference(TimeSheetActivity.this, "" + FILE_NAME + Login_Activity.login_user_id, responseJson.toString());
					}
					// A null response makes paserResult throw inside its own try, which leaves
					// landingPages unchanged.
					paserResult(responseJson);
				} catch (Exception e) {
				}
			} else {
				try {
					WebService webService12 = new WebService();
					String stringResponse = webService12.getDataFromPreference(TimeSheetActivity.this, "" + FILE_NAME + Login_Activity.login_user_id);
					// An empty string means no cache exists for this user, so nothing is parsed.
					if (!stringResponse.equals("")) {
						responseJson = new JSONObject(stringResponse);
						paserResult(responseJson);
					}
				} catch (Exception e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Shows the options only when the fetch or the cache produced at least one entry;
			// otherwise a centred long toast appears instead.
			if (landingPages.size() > 0) {
				llTimesheet_lan.setVisibility(View.VISIBLE);
			} else {
				Toast toast1 = Toast.makeText(TimeSheetActivity.this, "" + getResources().getString(R.string.to_view_or_edit), Toast.LENGTH_LONG);
				toast1.setGravity(Gravity.CENTER, 0, 0);
				toast1.show();
			}

			try {
				Asycdialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Reads the landing_page array, and each element must have order_id, title, time_img and
	 * time_img1. A missing key throws and stops the loop, keeping the entries already added. The
	 * list is cleared only after the array itself is found.
	 */
	public void paserResult(JSONObject jobj) {
		try {
			JSONArray jsonArrays = jobj.getJSONArray("landing_page");
			landingPages.clear();
			for (int i = 0; i < jsonArrays.length(); i++) {
				JSONObject jobject = jsonArrays.getJSONObject(i);
				LandingPage home_page_list = new LandingPage();
				home_page_list.order_id = jobject.getInt("order_id");
				home_page_list.title = jobject.getString("title");
				home_page_list.time_img = jobject.getString("time_img");
				home_page_list.time_img1 = jobject.getString("time_img1");

				// preload both icon images into the image cache
				ImageLoader imageLoader = new ImageLoader(TimeSheetActivity.this);
				// One throwaway view that is never attached is the target for both images, so only
				// the loader's side effects matter here.
				ImageView imageView = new ImageView(TimeSheetActivity.this);

				imageLoader.DisplayImage("" + home_page_list.time_img, imageView);
				imageLoader.DisplayImage("" + home_page_list.time_img1, imageView);

				landingPages.add(home_page_list);
			}
		} catch (Exception e) {
			e.printStackTrace();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
