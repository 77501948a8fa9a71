/*
 * Shows the Intel category list for one product, built from product JSON cached in preferences
 * under a per-user key. onCreate reads the intent extras, attaches a right-side sliding menu that
 * hosts MenuFragment, and sets up a custom action bar with back and menu buttons. onResume
 * refreshes the static login fields from SessionManager and parses the cached JSON through
 * paserResult into the product field. It then binds the category list of the PC at position_index
 * to an IntelsCategoryAdapter, or shows a coming-soon toast, and sends an analytics screen view.
 * The parse has to come before that bounds check, because it replaces product.
 */
package com.quabelia.protrain.learn;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.quabelia.protrain.product.CheckingForModuleCompleted;
import com.quabelia.protrain.product.IntelCategory;
import com.quabelia.protrain.product.PC;
import com.quabelia.protrain.product.Product;
import com.quabelia.protrain.product.SynchProductData;
import com.quabelia.protrain.product_adapter.IntelsCategoryAdapter;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.utility.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntelActivity extends AppCompatActivity {

	int width, height;

	private SlidingMenu menu;
	Product product;
	IntelsCategoryAdapter intelsCategoryAdapter;
	private ListView listView;

	final String FILE_NAME = "Products_Intel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aio_details_activity);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		listView = (ListView) findViewById(R.id.listView);

		// With no extras, the field defaults declared below the method stay in force, so
		// position_index 0 selects the first PC.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			product_id = extras.getString("product_id");
			product_name = extras.getString("product_name");
			title_type = extras.getString("title_type");
			// position_index picks which PC's categories onResume shows, counted in the order of
			// the cached "Pcs" array.
			position_index = extras.getInt("position_index", 0);
		}
		// The menu slides in from the right and opens with a swipe anywhere on the screen, fading
		// its content by 0.35 while it moves.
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
		// This clears only the custom-view flag, and the next call sets it again, so the custom
		// view is shown and the home and title flags cleared above stay off.
		getSupportActionBar().setDisplayOptions(0,
				ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);

		getSupportActionBar().setElevation(0);

		View view = getSupportActionBar().getCustomView();

		// The cast assumes the custom view sits directly inside a Toolbar; zeroing padding and
		// content insets lets the custom bar span the full width.
		Toolbar parent =(Toolbar) view.getParent();//first get parent toolbar of current action bar
		parent.setPadding(0,0,0,0);//set pading programmatically to 0dp
		parent.setContentInsetsAbsolute(0, 0);

		final TextView tvTitle     = (TextView)view.findViewById(R.id.tvABTitle);
		Button btnBack      		= (Button)view.findViewById(R.id.btnBack);
		btnBack.setText(""+getResources().getString(R.string.back));
		btnMenu      		= (Button)view.findViewById(R.id.btnMenu);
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

		tvTitle.setTextColor(getResources().getColor(R.color.black));
		 // If the extras lacked product_name, getString returns null and the concatenation shows
		 // the text "null".
		 tvTitle.setText(""+product_name);

		// Fills the menu_frame container from the menu layout set above with a MenuFragment.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment()).commit();

		tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

		btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

	}

	Button btnMenu;

	String menu_id = "3", product_name = "", title_type = "";
	String product_id = "";
	int position_index = 0;

	/**
	 * A new Product is built on every call, so repeated onResume calls replace the lists instead
	 * of appending to them. Only the first entry of "Products" is read: its "Pcs" array becomes PC
	 * objects in array order, then a second pass over the same array adds categories. Index k
	 * therefore refers to the same entry in both the JSON and product.PCs.
	 */
	private void paserResult(JSONObject result) {
		product = new Product();

		try {
			JSONArray pcs = result.getJSONArray("Products");

			for (int i = 0; i < pcs.length(); i++) {

				JSONObject obj = pcs.getJSONObject(i);

				if (i == 0) {
					JSONArray pc = obj.getJSONArray("Pcs");
					Log.d("fff", "pc.size: " + pc.length());
					for (int j = 0; j < pc.length(); j++) {
						JSONObject tt = pc.getJSONObject(j);

						PC p = new PC();
						p.product_id = tt.getString("product_id");
						p.product_name = tt.getString("product_name");
						p.image_icon = tt.getString("image_icon");
						p.image_icon_highlight = tt
								.getString("image_icon_highlight");
						p.title_type = tt.getString("title_type");
						p.available_status = tt.getString("available_status");

						product.PCs.add(p);

					}

					Log.d("ppp", "product.PCs size" + product.PCs.size());

					for (int k = 0; k < pc.length(); k++) {
						JSONObject category = pc.getJSONObject(k);

						// PCs with ids "2", "1" and "3" are matched but get no categories, so only
						// id "11" ever gains entries in Intels here.
						if (product.PCs.get(k).product_id.equals("2")) {

						} else if (product.PCs.get(k).product_id.equals("1")) {

						} else if (product.PCs.get(k).product_id.equals("3")) {

						} else if (product.PCs.get(k).product_id.equals("11")) {
							// A missing key stops reading the remaining categories of this PC but
							// keeps those already added, and the outer loop goes on to the next
							// PC.
							try {
								JSONArray category_ARR = category
										.getJSONArray("category");
								for (int z = 0; z < category_ARR.length(); z++) {
									JSONObject tt = category_ARR
											.getJSONObject(z);

									IntelCategory cat = new IntelCategory();

									cat.product_category_id = tt
											.getString("product_category_id");
									cat.category_name = tt
											.getString("category_name");
									cat.category_icon = tt
											.getString("category_icon");
									cat.title_type = tt
											.getString("title_type");
									cat.available_status = tt
											.getString("available_status");
									cat.product_version = tt.getString("product_version");

									// Any completion value other than 1, for example 0 or 2, is
									// stored as 0.
									int module_completed = new CheckingForModuleCompleted(IntelActivity.this,cat.product_category_id).Module_Completed;
									if(module_completed== 1)
									{
										cat.Module_Completed = 1;
									}else
									{
										cat.Module_Completed = 0;
									}

									product.PCs.get(k).Intels.add(cat);
								}
							} catch (Exception e) {
							}

						}

					}

				}

			}

		} catch (Exception e) {
			// On a failure partway through, product keeps every PC and category added before the
			// failing entry.
			e.printStackTrace();

			Log.d("eee", "ex: " + e.getMessage());

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		SessionManager session = new SessionManager(IntelActivity.this);
		Login_Activity.login_user_id = session.getUserId();

		Login_Activity.login_user = session.getUserFName() + " "
				+ session.getUserLName();
		Login_Activity.login_user_id = session.getUserId();
		Login_Activity.login_user_type = session.getUserType();
		Login_Activity.login_user_f_name = session.getUserFName();
		Login_Activity.login_user_l_name = session.getUserLName();
		Login_Activity.login_user_mobile = session.getMobile();
		// The stored user id must be numeric; parseInt throws NumberFormatException for anything
		// else, including an empty id.
		Constant.promo_id = Integer.parseInt(session.getUserId());

		// Appending the user id to the key gives each user a separate product cache.
		String oldData = Util.getPreference(IntelActivity.this,
				SynchProductData.FILE_NAME_Product + Login_Activity.login_user_id);

		// With nothing cached, product keeps its value from an earlier resume, or stays null on
		// the first one.
		if (!oldData.equals("")) {
			try {
				// Malformed JSON is swallowed here, leaving product as it was before this resume.
				paserResult(new JSONObject(oldData));
			} catch (Exception e) {
			}
		}

		// Guards every lookup: with two PCs, position_index 2 fails the size check and the toast
		// is shown instead of the list.
		if (product != null && position_index >= 0 && position_index < product.PCs.size()
				&& product.PCs.get(position_index).Intels.size() > 0) {

			// The adapter gets the global Constant.title_type, not the title_type extra read in
			// onCreate.
			intelsCategoryAdapter = new IntelsCategoryAdapter(
					IntelActivity.this,
					product.PCs.get(position_index).Intels, Constant.title_type,
					product_name);
			listView.setAdapter(intelsCategoryAdapter);
			intelsCategoryAdapter.notifyDataSetChanged();
		} else {
			Toast toast = Toast.makeText(IntelActivity.this, ""
					+ getResources().getString(R.string.coming_soon),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		// -------------------------- Analytics -----------------------
		MyApplication application = (MyApplication) getApplication();
		Tracker t = application.getDefaultTracker();
		// The screen name combines the user's country, a fixed path and the product name shown in
		// the title.
		t.setScreenName(Login_Activity.login_user_country + "/Learn/Products/PCs/"
				+ product_name);
		t.send(new HitBuilders.ScreenViewBuilder().build());
		// -------------------------- Analytics -----------------------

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
