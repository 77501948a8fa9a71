/*
 * Shows the category lists of one PC from cached catalog data, with three tab labels over one
 * shared ListView. onCreate reads the intent extras and sets up the right-side sliding menu and a
 * custom action bar. It then loads the current user's cached JSON from preferences, parses it into
 * product through paserResult, and opens the first tab. Taps on the labels go through onClick to
 * callForClamshell, callForDetachable or callForConvertable. Each of these restyles the three
 * labels and swaps the ListView adapter for the PC at position_index, and onClick then sends a
 * screen-view hit. onResume reloads session values into Login_Activity's static fields.
 */
package com.quabelia.protrain.learn;

import android.graphics.Color;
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
import com.quabelia.protrain.product.Clamshell;
import com.quabelia.protrain.product.Convertible;
import com.quabelia.protrain.product.Detachable;
import com.quabelia.protrain.product.PC;
import com.quabelia.protrain.product.Product;
import com.quabelia.protrain.product.SynchProductData;
import com.quabelia.protrain.product_adapter.ClamshellsAdapter;
import com.quabelia.protrain.product_adapter.ConvertiblesAdapter;
import com.quabelia.protrain.product_adapter.DetachablesAdapter;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.utility.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductsActivityTwo extends AppCompatActivity implements
		View.OnClickListener {

	Button btnMenu;
	private SlidingMenu menu;
	public static final String FILE_NAME_Detachable = "Detachable";
	public static final String FILE_NAME_Convertable = "Convertable";
	public static final String FILE_NAME_Clamshell = "Clamshell";
	int width, height;
	Product product;
	/**
	 * Each tab method writes its own value here, so this holds the last opened tab; it starts at
	 * the value callForClamshell sets.
	 */
	String menu_id = "5";
	/**
	 * Filled from the intent extras; product_name is used in the action bar title, in every
	 * screen-view name and in each category adapter.
	 */
	String title_type = "", product_name = "",product_id = "";
	JSONObject responsePRODUCT_PCsCLAMSHELL = null;
	PCsAdapter adapterPCs;
	ClamshellsAdapter clamshellsAdapter;
	DetachablesAdapter detachablesAdapter;
	ConvertiblesAdapter convertiblesAdapter;
	/**
	 * Backing list of adapterPCs; each tab method clears it and notifies the adapter before
	 * installing its own adapter.
	 */
	ArrayList<AIOProductDetail> productDetailsAIO=new ArrayList<>();
	/**
	 * Index into product.PCs that picks the PC whose categories all three tabs show; it comes from
	 * the "position_index" extra and is 0 when that extra is absent.
	 */
	int position_index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_activity_two);

		// Must run before callForClamshell, because it creates listView and adapterPCs, which the
		// tab methods use; it also runs before the extras below are read.
		initViews();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A missing key gives null here, and the string concatenations below then show the
			// text null.
			product_name = bundle.getString("product_name");
			product_id = bundle.getString("product_id");
			title_type = bundle.getString("title_type");
			position_index = bundle.getInt("position_index",0);
		}

		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;

		// The menu opens from the right, can be dragged from anywhere on the screen, and with
		// SLIDING_WINDOW it moves the whole window, including the action bar.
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
		// The custom action bar view sits inside a Toolbar; zeroing its padding and content insets
		// lets the custom layout span the full bar width.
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
				// Back only finishes this activity and returns to whatever is below it in the
				// task.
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

		// Fills the sliding menu's frame; onResume commits a fresh MenuFragment again each time
		// the activity returns to the front.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment()).commit();

		tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		// The cache key is the product file name plus the user id, so each user reads only their
		// own cached JSON; login_user_id must already be set when onCreate runs.
		String saveStudentData = Util.getPreference(
				ProductsActivityTwo.this, SynchProductData.FILE_NAME_Product + Login_Activity.login_user_id);
		// When nothing is cached, product is never created, and the tabs then show an empty list.
		// A parse exception is swallowed here, but paserResult still sets product
		// first.
		if (!saveStudentData.equals("")) {
			try {
				paserResult(new JSONObject(saveStudentData));
			} catch (Exception e) {
			}

		}

		// Opens the first tab by default; when product is null this only styles the labels and
		// shows the emptied adapterPCs list.
		callForClamshell();

		//Determine screen name for Learn/Products/PCs
		Tracker t = ((MyApplication) getApplication()).getDefaultTracker();
		// The screen name is the country, then "/Learn/Products/PCs/", then product_name and
		// "/Clamshells", the same string onClick sends for this tab, so the default open and a tap
		// log the same screen.
		t.setScreenName(""+Login_Activity.login_user_country+"/Learn/Products/PCs/"+product_name+"/Clamshells");
		t.send(new HitBuilders.ScreenViewBuilder().build());

	}

	private TextView tvClamshell, tvDetachable, tvConvertable;
	private View lineClamshell, lineDetachable, lineConvertable;
	private ListView listView;

	/**
	 * Binds the three labels, their underline views and the list, and registers the activity as
	 * the click listener for each label so onClick can route by view id.
	 */
	private void initViews() {
		tvClamshell = (TextView) findViewById(R.id.tvClamshell);
		tvClamshell.setOnClickListener(this);
		tvDetachable = (TextView) findViewById(R.id.tvDetachable);
		tvDetachable.setOnClickListener(this);
		tvConvertable = (TextView) findViewById(R.id.tvConvertable);
		tvConvertable.setOnClickListener(this);

		tvClamshell.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvDetachable.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvConvertable.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		lineClamshell = (View) findViewById(R.id.lineClamshell);
		lineDetachable = (View) findViewById(R.id.lineDetachable);
		lineConvertable = (View) findViewById(R.id.lineConvertable);

		listView=(ListView)findViewById(R.id.listView);

		// title_type is passed before onCreate reads the extras, so this adapter gets the field's
		// initial value rather than the extra.
		adapterPCs=new PCsAdapter(ProductsActivityTwo.this,productDetailsAIO,title_type);
		listView.setAdapter(adapterPCs);
	}

	@Override
	public void onClick(View v) {
		Tracker t;
		switch (v.getId()) {
		case R.id.tvClamshell:
			callForClamshell();
			//Defining Event for Clamshells
			t = ((MyApplication) this.getApplication()).getDefaultTracker();
			t.setScreenName(""+Login_Activity.login_user_country+"/Learn/Products/PCs/"+product_name+"/Clamshells");
			t.send(new HitBuilders.ScreenViewBuilder().build());
			break;
		case R.id.tvDetachable:
			callForDetachable();
			//Defining Event for Detachables
			t = ((MyApplication) this.getApplication()).getDefaultTracker();
			t.setScreenName(""+Login_Activity.login_user_country+"/Learn/Products/PCs/"+product_name+"/Detachables");
			t.send(new HitBuilders.ScreenViewBuilder().build());
			break;
		case R.id.tvConvertable:
			callForConvertable();
			//Defining Event for Convertibles
			t = ((MyApplication) this.getApplication()).getDefaultTracker();
			t.setScreenName(""+Login_Activity.login_user_country+"/Learn/Products/PCs/"+product_name+"/Convertibles");
			t.send(new HitBuilders.ScreenViewBuilder().build());
			break;

		default:
			break;
		}
	}

	/**
	 * Resets the shared list, marks this tab as selected, and then, if data was parsed, shows the
	 * Clamshells of the PC at position_index.
	 */
	private void callForClamshell() {
		productDetailsAIO.clear();
		adapterPCs.notifyDataSetChanged();
		menu_id = "5";

		// The selected label gets the highlight color, bold font and a visible underline; the
		// other two get the default color and regular font, and INVISIBLE keeps their underlines'
		// layout space, unlike GONE.
		tvClamshell.setTextColor(Color.parseColor("#0096D6"));
		tvClamshell.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		lineClamshell.setVisibility(View.VISIBLE);
		tvDetachable.setTextColor(Color.parseColor("#231F20"));
		tvDetachable.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		lineDetachable.setVisibility(View.INVISIBLE);
		tvConvertable.setTextColor(Color.parseColor("#231F20"));
		tvConvertable.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		lineConvertable.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.VISIBLE);

		// Without parsed data the label styling still changes, but the list keeps adapterPCs,
		// which is now empty.
		if (product == null) return;
		if (product.PCs.get(position_index).Clamshells.size() > 0) {
			// The adapter takes the PC's own title_type from the parsed data, not the title_type
			// extra.
			clamshellsAdapter=new ClamshellsAdapter(ProductsActivityTwo.this,product.PCs.get(position_index).Clamshells,product.PCs.get(position_index).title_type,product_name);
			listView.setAdapter(clamshellsAdapter);
			clamshellsAdapter.notifyDataSetChanged();
		} else {
			// Both branches install a fresh adapter, so the previous tab's rows disappear even
			// when this category is empty; only the empty case also shows the centered coming-soon
			// toast.
			clamshellsAdapter = new ClamshellsAdapter(ProductsActivityTwo.this, product.PCs.get(position_index).Clamshells,product.PCs.get(position_index).title_type,product_name);
			listView.setAdapter(clamshellsAdapter);
			clamshellsAdapter.notifyDataSetChanged();

			Toast toast = Toast.makeText(ProductsActivityTwo.this,
					"" + getResources().getString(R.string.coming_soon),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	/**
	 * Same steps as callForClamshell, but it selects the second label and lists the Detachables of
	 * the PC at position_index.
	 */
	private void callForDetachable() {
		productDetailsAIO.clear();
		adapterPCs.notifyDataSetChanged();
		menu_id = "6";

		tvClamshell.setTextColor(Color.parseColor("#231F20"));
		tvClamshell.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		lineClamshell.setVisibility(View.INVISIBLE);
		tvDetachable.setTextColor(Color.parseColor("#0096D6"));
		tvDetachable.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		lineDetachable.setVisibility(View.VISIBLE);
		tvConvertable.setTextColor(Color.parseColor("#231F20"));
		tvConvertable.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		lineConvertable.setVisibility(View.INVISIBLE);
		listView.setVisibility(View.VISIBLE);

		if (product == null) return;
		if (product.PCs.get(position_index).Detachables.size() > 0) {
			detachablesAdapter=new DetachablesAdapter(ProductsActivityTwo.this,product.PCs.get(position_index).Detachables,product.PCs.get(position_index).title_type,product_name);
			listView.setAdapter(detachablesAdapter);
			detachablesAdapter.notifyDataSetChanged();
		} else {
			detachablesAdapter = new DetachablesAdapter(ProductsActivityTwo.this, product.PCs.get(position_index).Detachables,product.PCs.get(position_index).title_type,product_name);
			listView.setAdapter(detachablesAdapter);
			detachablesAdapter.notifyDataSetChanged();

			Toast toast = Toast.makeText(ProductsActivityTwo.this,
					"" + getResources().getString(R.string.coming_soon),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	/**
	 * Same steps as callForClamshell, but it selects the third label and lists the Convertibles of
	 * the PC at position_index.
	 */
	private void callForConvertable() {
		productDetailsAIO.clear();
		adapterPCs.notifyDataSetChanged();
		menu_id = "7";

		tvClamshell.setTextColor(Color.parseColor("#231F20"));
		tvClamshell.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		lineClamshell.setVisibility(View.INVISIBLE);
		tvDetachable.setTextColor(Color.parseColor("#231F20"));
		tvDetachable.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		lineDetachable.setVisibility(View.INVISIBLE);
		tvConvertable.setTextColor(Color.parseColor("#0096D6"));
		tvConvertable.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		lineConvertable.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);

		if (product == null) return;
		if (product.PCs.get(position_index).Convertibles.size() > 0) {
			convertiblesAdapter=new ConvertiblesAdapter(ProductsActivityTwo.this,product.PCs.get(position_index).Convertibles,product.PCs.get(position_index).title_type,product_name);
			listView.setAdapter(convertiblesAdapter);
			convertiblesAdapter.notifyDataSetChanged();
		} else {
			convertiblesAdapter = new ConvertiblesAdapter(ProductsActivityTwo.this, product.PCs.get(position_index).Convertibles,product.PCs.get(position_index).title_type,product_name);
			listView.setAdapter(convertiblesAdapter);
			convertiblesAdapter.notifyDataSetChanged();

			Toast toast = Toast.makeText(ProductsActivityTwo.this,
					"" + getResources().getString(R.string.coming_soon),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	/**
	 * Builds product from the cached JSON. It reads only the first entry of "Products" and turns
	 * each of that entry's "Pcs" into a PC. Only a PC whose product_id is exactly "2" gets
	 * category lists from its "category" object. product is assigned before parsing starts, so a
	 * failure partway leaves it partly filled, not null.
	 */
	private void paserResult(JSONObject response) {
		product = new Product();
		try {
			// A missing "Products" or "Pcs" array, or a missing PC string field, jumps to the
			// outer catch, which stops all parsing and keeps the PCs added so far.
			JSONArray jsonArray = response.getJSONArray("Products");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				// Entries after index 0 are looped over but not read.
				if(i == 0) {
					JSONArray jsonArrayPc = object.getJSONArray("Pcs");
					Log.d("fff","pc.size: "+jsonArrayPc.length());
					for (int pc = 0; pc < jsonArrayPc.length(); pc++) {
						JSONObject objectPc = jsonArrayPc.getJSONObject(pc);

						PC mPc = new PC();
						mPc.product_id = objectPc.getString("product_id");
						mPc.product_name = objectPc.getString("product_name");

						mPc.image_icon = objectPc.getString("image_icon");
						mPc.image_icon_highlight = objectPc.getString("image_icon_highlight");
						mPc.title_type = objectPc.getString("title_type");
						mPc.available_status = objectPc.getString("available_status");


						// The PC is added before its categories so that product.PCs.get(pc) below
						// reaches it; this relies on PCs gaining one entry per pc index.
						product.PCs.add(mPc);
						//ClamShell start
						if(mPc.product_id.equals("2")) {
							// A missing "category" object throws outside the inner try, so it ends
							// the whole parse, not just this PC's categories.
							JSONObject jsonObjectCombo = objectPc.getJSONObject("category");
							// A malformed category list only skips the remaining categories of this PC
							try {
								JSONArray jsonArrayClamshell = jsonObjectCombo.getJSONArray("Clamshells");
								for (int j = 0; j < jsonArrayClamshell.length(); j++) {
									JSONObject objectClamshell = jsonArrayClamshell.getJSONObject(j);

									Clamshell mClamshell = new Clamshell();
									// Every field is read with getString, so a missing key throws
									// before the add, and a partly read item is never stored.
									mClamshell.product_category_id = objectClamshell.getString("product_category_id");
									mClamshell.category_name = objectClamshell.getString("category_name");
									mClamshell.category_icon = objectClamshell.getString("category_icon");
									mClamshell.title_type = objectClamshell.getString("title_type");
									mClamshell.available_status = objectClamshell.getString("available_status");
									mClamshell.product_version = objectClamshell.getString("product_version");


									product.PCs.get(pc).Clamshells.add(mClamshell);
								}

								JSONArray jsonArrayDetachable = jsonObjectCombo.getJSONArray("Detachables");
								for (int j = 0; j < jsonArrayDetachable.length(); j++) {
									JSONObject objectDetachable = jsonArrayDetachable.getJSONObject(j);

									Detachable mDetachable = new Detachable();
									mDetachable.product_category_id = objectDetachable.getString("product_category_id");
									mDetachable.category_name = objectDetachable.getString("category_name");
									mDetachable.category_icon = objectDetachable.getString("category_icon");
									mDetachable.title_type = objectDetachable.getString("title_type");
									mDetachable.available_status = objectDetachable.getString("available_status");
									mDetachable.product_version = objectDetachable.getString("product_version");


									product.PCs.get(pc).Detachables.add(mDetachable);
								}

								JSONArray jsonArrayConvertible = jsonObjectCombo.getJSONArray("Convertibles");
								for (int j = 0; j < jsonArrayConvertible.length(); j++) {
									JSONObject objectConvertible = jsonArrayConvertible.getJSONObject(j);

									Convertible mConvertible = new Convertible();
									mConvertible.product_category_id = objectConvertible.getString("product_category_id");
									mConvertible.category_name = objectConvertible.getString("category_name");
									mConvertible.category_icon = objectConvertible.getString("category_icon");
									mConvertible.title_type = objectConvertible.getString("title_type");
									mConvertible.available_status = objectConvertible.getString("available_status");
									mConvertible.product_version = objectConvertible.getString("product_version");


									product.PCs.get(pc).Convertibles.add(mConvertible);
								}
							} catch (Exception e) {
							}
						}

					}
				}


			}

		} catch (Exception ex) {
			// Only logs the error; product keeps whatever PCs and categories were parsed before
			// the failure.
			ex.printStackTrace();
			Log.d("eee", "ex: " + ex.getMessage());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment()).commit();

		SessionManager session = new SessionManager(
				ProductsActivityTwo.this);
		Login_Activity.login_user_id = session.getUserId();
		Login_Activity.login_user = session.getUserFName() + " "+ session.getUserLName();
		Login_Activity.login_user_id = session.getUserId();
		Login_Activity.login_user_type = session.getUserType();
		Login_Activity.login_user_f_name = session.getUserFName();
		Login_Activity.login_user_l_name = session.getUserLName();
		Login_Activity.login_user_mobile = session.getMobile();

		// parseInt needs the stored user id to be a decimal integer string, or it throws
		// NumberFormatException here.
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
