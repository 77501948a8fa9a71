/*
 * Shows the special modules as a list read from the per-user product menu cache. onCreate only
 * builds the right-side sliding menu and a custom action bar with back and menu buttons. All data
 * work happens in onResume: it refreshes the user's session details into Login_Activity statics,
 * reads the cache, parses it through paserResult into specialModuleArr and sets a new adapter. It
 * then replaces the menu fragment and sends an analytics screen view.
 */
package com.quabelia.protrain.product;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.crashresponse.MyApplication;
import com.quabelia.protrain.product_adapter.SpecialModulesCategorysAdapter;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the special modules, built from the "Special_modules" part of the product menu cached in
 * preferences (the same cache the module screen marks completed). No network call happens on
 * open; the list is read again on every resume, so a module finished meanwhile shows completed.
 */
public class SpecialModulesActivity extends AppCompatActivity {

	/**
	 * The adapter holds this same list; it is refilled in place on every resume.
	 */
	ArrayList<SpecialModuleCatg> specialModuleArr = new ArrayList<SpecialModuleCatg>();

	/**
	 * A new adapter is created on each parse.
	 */
	private SpecialModulesCategorysAdapter adapter;

	private ListView listView;

	/**
	 * Set from the "product_name" of each Special_modules entry in turn, so after parsing it holds
	 * the last entry's name, which the adapter receives.
	 */
	String product_name = "";

	private SlidingMenu menu;
	Button btnMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aio_details_activity);

		listView = (ListView) findViewById(R.id.listView);

		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		// The menu opens by a swipe anywhere on screen or through btnMenu.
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

		TextView title = (TextView) view.findViewById(R.id.tvABTitle);
		Button btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setText("" + getResources().getString(R.string.back));
		btnMenu = (Button) view.findViewById(R.id.btnMenu);
		btnMenu.setText("" + getResources().getString(R.string.menu));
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
				// Clears MenuFragment's static search text and refreshes its list. Any exception
				// here is ignored so the menu still opens.
				try {
					MenuFragment.etSearch.setText("");
					MenuFragment.adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
		});

		title.setTextColor(getResources().getColor(R.color.black));
		title.setText("" + getResources().getString(R.string.special_modules));
		title.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
	}

	/**
	 * Rebuilds specialModuleArr from "Special_modules[].details[]", with the module type
	 * (Special_Module / Special_Ink) the module screen lays its sections out by.
	 */
	private void paserResult(JSONObject responseJson) {
		// Cleared first, so each resume rebuilds the list instead of appending duplicates.
		specialModuleArr.clear();
		try {
			// A single outer catch covers all entries: a missing key anywhere ends parsing at that
			// point, keeping the modules added before it, and the adapter below is still set.
			JSONArray jArr = responseJson.getJSONArray("Special_modules");
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject temp = jArr.getJSONObject(i);
				product_name = temp.getString("product_name");
				JSONArray details = temp.getJSONArray("details");
				for (int j = 0; j < details.length(); j++) {
					JSONObject d = details.getJSONObject(j);
					SpecialModuleCatg catg = new SpecialModuleCatg();
					catg.product_category_id = d.getString("product_category_id");
					catg.category_name = d.getString("category_name");
					catg.category_icon = d.getString("category_icon");
					catg.title_type = d.getString("title_type");
					catg.available_status = d.getString("available_status");
					catg.product_version = d.getString("product_version");
					// getInt fails on a value that cannot be read as a number, which also ends the
					// parse.
					catg.Module_Completed = d.getInt("Module_Completed");
					catg.special_module_type = d.getString("special_module_type");
					specialModuleArr.add(catg);
				}
			}
		} catch (Exception e) {
			Log.d("eee", "ex: " + e.getMessage());
		}
		// The adapter takes the product name (the analytics path of the module screen), known
		// once parsed.
		adapter = new SpecialModulesCategorysAdapter(this, specialModuleArr, product_name);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		SessionManager sessionManager = new SessionManager(SpecialModulesActivity.this);
		// Copied into the statics before the cache is read, because the cache key below uses
		// login_user_id.
		Login_Activity.login_user_id = sessionManager.getUserId();
		Login_Activity.login_user = sessionManager.getUserFName() + " " + sessionManager.getUserLName();
		Login_Activity.login_user_type = sessionManager.getUserType();
		Login_Activity.login_user_f_name = sessionManager.getUserFName();
		Login_Activity.login_user_l_name = sessionManager.getUserLName();
		Login_Activity.login_user_mobile = sessionManager.getMobile();
		try {
			// A non-numeric user id is only logged, and promo_id keeps its earlier value.
			Constant.promo_id = Integer.parseInt(sessionManager.getUserId());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// The product menu cache, where the module screen marks a module completed.
		String result = new WebService().getDataFromPreference(this, SynchProductData.FILE_NAME_Product + Login_Activity.login_user_id);
		// If the cached text is not a JSON object, paserResult is skipped and specialModuleArr
		// keeps what the previous resume loaded.
		try {
			paserResult(new JSONObject(result));
		} catch (Exception e) {
		}
		// The list is empty after an empty or failed first parse, and the toast then shows on
		// every such resume.
		if (specialModuleArr.size() == 0) {
			Toast toast = Toast.makeText(this, "" + getResources().getString(R.string.coming_soon), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		// The menu refresh and the analytics call share one try, so a failure in either is logged
		// and does not break the resume.
		try {
			FragmentManager fragmentManager = getSupportFragmentManager();
			// A new MenuFragment is committed on each resume.
			fragmentManager.beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();

			Tracker t = ((MyApplication) getApplication()).getDefaultTracker();
			// The screen name is the user's country followed by "/Learn/Special_Modules/".
			t.setScreenName(Login_Activity.login_user_country + "/Learn/Special_Modules/");
			t.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
