/*
 * Reads the per-user product menu cached in preferences, parses it into a Product and lists the
 * display categories of the PC whose id came in the intent. onCreate first builds a right-side
 * sliding menu and a custom action bar with back and menu buttons. It then runs paserResult before
 * callForDisplay, because callForDisplay only searches the product that paserResult builds.
 * onResume copies the logged-in user's session details into Login_Activity statics and puts a
 * fresh MenuFragment into the menu.
 */
package com.quabelia.protrain.product;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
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
import com.quabelia.protrain.product_adapter.DisplayCategoryAdapter;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.utility.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the display categories of the PC entry with the given product_id ("16"), from product
 * data cached in preferences for the logged-in user.
 */
public class DispalyCategoryActivity extends AppCompatActivity {

	Button btnMenu;
	private SlidingMenu menu;
	int width, height;
	/**
	 * Null until paserResult runs. It stays null when the cache is empty or not valid JSON, and
	 * callForDisplay then falls back to an empty list.
	 */
	Product product;
	String title_type = "", product_name = "",product_id = "";
	DisplayCategoryAdapter displayCategoryAdapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aio_details_activity);

		listView=(ListView)findViewById(R.id.listView);

		// With no extras at all, the three fields keep "". With a bundle that lacks one key,
		// getString returns null, so a null product_id matches no PC and the list stays empty.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			product_name = bundle.getString("product_name");
			product_id = bundle.getString("product_id");
			title_type = bundle.getString("title_type");
		}

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;

		// The right-hand menu opens by a swipe anywhere on screen (TOUCHMODE_FULLSCREEN) or
		// through btnMenu. Its content is the MenuFragment committed into menu_frame below.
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
		getSupportActionBar().setDisplayOptions(0,
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setElevation(0);
		View mActionBarView = getSupportActionBar().getCustomView();
		// The custom view sits inside a support Toolbar. Clearing its padding and content insets
		// lets the custom bar span the full width.
		android.support.v7.widget.Toolbar parent = (android.support.v7.widget.Toolbar) mActionBarView.getParent();
		parent.setPadding(0, 0, 0, 0);
		parent.setContentInsetsAbsolute(0, 0);

		TextView tvABTitle = (TextView) mActionBarView
				.findViewById(R.id.tvABTitle);
		Button btnBack = (Button) mActionBarView.findViewById(R.id.btnBack);
		btnBack.setText(""+getResources().getString(R.string.back));
		btnMenu = (Button) mActionBarView.findViewById(R.id.btnMenu);
		btnMenu.setText(""+getResources().getString(R.string.menu));
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				menu.showMenu();
			}
		});

		tvABTitle.setTextColor(getResources().getColor(R.color.black));
		tvABTitle.setText(""+product_name);

		// Fills the sliding menu's frame. onResume replaces it again with a new MenuFragment.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment()).commit();

		tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		// The key is FILE_NAME_Product followed by the static login_user_id, so each user has a
		// separate cached copy. An empty string means nothing is cached, and parsing is skipped.
		String saveStudentData = Util.getPreference(
				DispalyCategoryActivity.this, SynchProductData.FILE_NAME_Product + Login_Activity.login_user_id);
		if (!saveStudentData.equals("")) {
			try {
				// A JSON parse failure is swallowed here, and product then stays null, which
				// callForDisplay handles through its own catch.
				paserResult(new JSONObject(saveStudentData));
			} catch (Exception e) {
			}

		}

		// Must come after paserResult, since it searches the PCs that call added.
		callForDisplay();

		Tracker t = ((MyApplication) getApplication()).getDefaultTracker();
		// For example, country "UK" and product name "P1" give the screen name
		// "UK/Learn/Products/PCs/P1/Displays".
		t.setScreenName(""+Login_Activity.login_user_country+"/Learn/Products/PCs/"+product_name+"/Displays");
		t.send(new HitBuilders.ScreenViewBuilder().build());

	}

	/**
	 * Binds the display categories of the PC with this product_id; no cached menu or an empty
	 * list shows the centred "coming soon" toast.
	 */
	private void callForDisplay() {
		ArrayList<Clamshell> displays = new ArrayList<Clamshell>();
		// Keeps the intent's title_type when no PC matches.
		String pc_title_type = title_type;
		try {
			// A null product throws here, and the catch leaves displays empty. If several PCs
			// share the id, the last one wins.
			for (PC pc : product.PCs) {
				if (pc.product_id.equals(product_id)) {
					// Uses the PC's own list, not a copy, so the adapter shows exactly what
					// paserResult stored.
					displays = pc.Clamshells;
					pc_title_type = pc.title_type;
				}
			}
		} catch (Exception e) {
		}

		displayCategoryAdapter = new DisplayCategoryAdapter(DispalyCategoryActivity.this, displays, pc_title_type, product_name);
		listView.setAdapter(displayCategoryAdapter);
		displayCategoryAdapter.notifyDataSetChanged();

		if (displays.size() == 0) {
			Toast toast = Toast.makeText(DispalyCategoryActivity.this,
					"" + getResources().getString(R.string.coming_soon),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Builds a new product from the cached JSON. Only the first element of "Products" is read.
	 * Every PC is added, but only the one with this product_id gets its "Displays" categories,
	 * kept in its Clamshells list (same fields).
	 */
	private void paserResult(JSONObject response) {
		// A new Product on each call, so parsing again never appends PCs to an earlier result.
		product = new Product();
		try {
			// A missing "Products" key, an empty array or a missing "Pcs" key throws to the outer
			// catch and leaves the product with no PCs.
			JSONArray jsonArrayPc = response.getJSONArray("Products").getJSONObject(0).getJSONArray("Pcs");
			Log.d("fff","pc.size: "+jsonArrayPc.length());
			for (int pc = 0; pc < jsonArrayPc.length(); pc++) {
				JSONObject objectPc = jsonArrayPc.getJSONObject(pc);

				PC mPc = new PC();
				// A missing PC field throws to the outer catch before this PC is added, so it and
				// every later PC are dropped. PCs added earlier remain.
				mPc.product_id = objectPc.getString("product_id");
				mPc.product_name = objectPc.getString("product_name");
				mPc.image_icon = objectPc.getString("image_icon");
				mPc.image_icon_highlight = objectPc.getString("image_icon_highlight");
				mPc.title_type = objectPc.getString("title_type");
				mPc.available_status = objectPc.getString("available_status");

				// The PC is added before its categories are read, so a PC whose category parse
				// fails is still listed, with fewer or no displays.
				product.PCs.add(mPc);
				// Other PCs keep empty Clamshells lists.
				if(mPc.product_id.equals(product_id)) {
					// A malformed category list only skips the remaining categories of this PC
					try {
						JSONArray jsonArrayDisplay = objectPc.getJSONObject("category").getJSONArray("Displays");
						for (int j = 0; j < jsonArrayDisplay.length(); j++) {
							JSONObject objectDisplay = jsonArrayDisplay.getJSONObject(j);

							Clamshell mDisplay = new Clamshell();
							mDisplay.product_category_id = objectDisplay.getString("product_category_id");
							mDisplay.category_name = objectDisplay.getString("category_name");
							mDisplay.category_icon = objectDisplay.getString("category_icon");
							mDisplay.title_type = objectDisplay.getString("title_type");
							mDisplay.available_status = objectDisplay.getString("available_status");
							mDisplay.product_version = objectDisplay.getString("product_version");

							mPc.Clamshells.add(mDisplay);
						}
					} catch (Exception e) {
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("eee", "ex: " + ex.getMessage());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after the commit in onCreate as well, so the menu fragment is swapped for a new one
		// on every return to the screen.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment()).commit();

		SessionManager session = new SessionManager(
				DispalyCategoryActivity.this);
		// Session values go into Login_Activity statics that other code reads; for example,
		// login_user_id forms the cache key used in onCreate.
		Login_Activity.login_user_id = session.getUserId();
		Login_Activity.login_user = session.getUserFName() + " "+ session.getUserLName();
		Login_Activity.login_user_id = session.getUserId();
		Login_Activity.login_user_type = session.getUserType();
		Login_Activity.login_user_f_name = session.getUserFName();
		Login_Activity.login_user_l_name = session.getUserLName();
		Login_Activity.login_user_mobile = session.getMobile();

		// parseInt needs a numeric stored user id. Any other value throws NumberFormatException
		// out of onResume, since nothing catches it here.
		Constant.promo_id = Integer.parseInt(session.getUserId());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
	}

}
