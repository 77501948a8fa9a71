/*
 * Landing screen for product availability: it applies the stored language and shows two entries
 * leading to SubmitRangeAndStockActivity and ViewEditPastProductAvailabilityActivity. It also sets
 * up a right-side sliding menu holding MenuFragment and a custom action bar with back and menu
 * buttons. onCreate builds all of this once. onResume reloads the logged-in user from
 * SessionManager into Login_Activity's static fields and Constant.promo_id each time the screen
 * comes back. Constant.select_flag is set to 4 on creation and to 1 when back is tapped.
 */
package com.quabelia.protrain.productavail;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.LanguageSetting;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

public class ProductAvailabilityActivity extends AppCompatActivity implements
		View.OnClickListener {
	public static final String FILE_NAME= "product_availability";
	ColorStateList colorStateList, statesFontColor;
	Button btnMenu;
	TextView tvSubmitRangeAndStock, tvViewEditPastSubmission;
	RelativeLayout rlSubmitRangeAndStock, rlViewEditPastSubmission;
	TextAwesome ivSubmitRangeAndStock, ivViewEditPastSubmission;
StateListDrawable states;
	/**
	 * Row model for ProductAvailabilityAdapter, where order_id 1 or 2 picks the screen a tap
	 * opens. Because it is a non-static inner class, each instance needs an enclosing
	 * ProductAvailabilityActivity.
	 */
	public class LandinPage1 {
		public String title = "";
		public String sales_img = "";
		public String sales_img1 ="";
		public int order_id=0;

	}
	private SlidingMenu menu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the in-memory language code if one is set. Otherwise it loads the code from the
		// "language_code" preference and caches it back into the static field before applying it.
		if (!Splash_Activity.language_code.equals("")) {
			LanguageSetting language_setting = new LanguageSetting(this,
					Splash_Activity.language_code);
		} else {
			WebService webService=new WebService();
			Splash_Activity.language_code = webService.getDataFromPreference(this,
							"language_code");
			LanguageSetting language_setting = new LanguageSetting(this,
					Splash_Activity.language_code);
		}

		setContentView(R.layout.product_activity_landing);
		// Marks this screen in the shared select_flag; the back button sets it to 1.
		Constant.select_flag = 4;
		// Must come after setContentView, since iniViews looks up views by id in that layout.
		iniViews();

		//Menu
		menu = new SlidingMenu(this);
        // The menu slides in from the right, and full-screen touch mode lets a swipe anywhere on
        // the screen open it.
        menu.setMode(SlidingMenu.RIGHT);
        
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); 
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright); 
        
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        
        // SLIDING_WINDOW attaches the menu to the whole window rather than to the content area
        // only.
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);
        // setMenu has to run first, because it inflates menu_frame, the container this transaction
        // puts MenuFragment into.
        getSupportFragmentManager()
        		.beginTransaction()
        		.replace(R.id.menu_frame, new MenuFragment())
        		.commit(); 
       
      //End
        
		// --Custom action bar with back and menu buttons--

		getSupportActionBar().setDisplayShowHomeEnabled(false);
		// Swaps the default bar content for actionbar_buttons. setDisplayOptions(0,
		// DISPLAY_SHOW_CUSTOM) clears the custom flag, and the call two lines down sets it again.
		getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayOptions(0,
				android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setElevation(0);
		View view = getSupportActionBar().getCustomView();
		// The custom view's parent is cast to Toolbar; with zero padding and insets the custom
		// layout spans the full width.
		Toolbar toolbar = (Toolbar) view.getParent();
		toolbar.setPadding(0, 0, 0, 0);
		toolbar.setContentInsetsAbsolute(0, 0);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvABTitle);
		final Button btnBack = (Button) view.findViewById(R.id.btnBack);
		btnBack.setText("" + getResources().getString(R.string.back));
		final Button btnMenu = (Button) view.findViewById(R.id.btnMenu);
		btnMenu.setText("" + getResources().getString(R.string.menu));
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back resets the flag and finishes. Clearing MenuFragment's static search box and
				// refreshing its adapter is wrapped so that any exception, such as those fields
				// being null, is ignored.
				Constant.select_flag = 1;
				ProductAvailabilityActivity.this.finish();
				try
				{
					MenuFragment.etSearch.setText("");
					MenuFragment.adapter.notifyDataSetChanged();
				}catch (Exception e) {
			}
			}
		});
		btnMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try
				{
					// Opens the menu if it exists, then clears the menu's search box the same way
					// back does.
					if(menu != null)
					{
						menu.showMenu();
					}
					MenuFragment.etSearch.setText("");
					MenuFragment.adapter.notifyDataSetChanged();
				}catch (Exception e) {
			}
			}
		});
		tvTitle.setText("" + getResources().getString(R.string.product_availability));
		tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only passes the key to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Makes this activity the click listener for both entry rows and gives their labels and icons
	 * state colors. Both turn white when pressed or selected; otherwise labels are black and icons
	 * use the hp_default_color resource.
	 */
	private void iniViews() {
	
		rlSubmitRangeAndStock = (RelativeLayout) findViewById(R.id.rlSubmitRangeAndStock);
		rlViewEditPastSubmission = (RelativeLayout) findViewById(R.id.rlViewEditPastSubmission);
		rlSubmitRangeAndStock.setOnClickListener(this);
		rlViewEditPastSubmission.setOnClickListener(this);
		tvSubmitRangeAndStock = (TextView) findViewById(R.id.tvSubmitRangeAndStock);
		tvViewEditPastSubmission = (TextView) findViewById(R.id.tvViewEditPastSubmission);
		tvSubmitRangeAndStock.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvViewEditPastSubmission.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		colorStateList = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed }, // pressed
				new int[] { android.R.attr.state_selected }, // selected
				new int[] {} // default
		}, new int[] { Color.WHITE, Color.WHITE, Color.BLACK });
		tvSubmitRangeAndStock.setTextColor(colorStateList);
		tvViewEditPastSubmission.setTextColor(colorStateList);
		// Click Css for icons
		statesFontColor = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed }, // pressed
				new int[] { android.R.attr.state_selected }, // selected
				new int[] {} // default
		}, new int[] { Color.WHITE, Color.WHITE,
				getResources().getColor(R.color.hp_default_color) });
		ivSubmitRangeAndStock = (TextAwesome) findViewById(R.id.ivSubmitRangeAndStock);
		ivViewEditPastSubmission = (TextAwesome) findViewById(R.id.ivViewEditPastSubmission);
		ivSubmitRangeAndStock.setTextColor(statesFontColor);
		ivViewEditPastSubmission.setTextColor(statesFontColor);
		}

	@Override
	public void onClick(View v) {
		// Chooses the screen by the tapped view's id; this screen stays on the back stack beneath
		// it.
		switch (v.getId()) {
		case R.id.rlSubmitRangeAndStock:
			Intent it = new Intent(this, SubmitRangeAndStockActivity.class);
			startActivity(it);
			break;
		case R.id.rlViewEditPastSubmission:
			Intent it1 = new Intent(this, ViewEditPastProductAvailabilityActivity.class);
			startActivity(it1);
			break;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Refreshes the user fields on every resume, so they match the current session after
		// returning from other screens.
		SessionManager session = new SessionManager(
				ProductAvailabilityActivity.this);
		Login_Activity.login_user_id = session.getUserId();
		// The display name is the first and last names joined by one space.
		Login_Activity.login_user = session.getUserFName() + " "
				+ session.getUserLName();
		// Get user id
		Login_Activity.login_user_id = session.getUserId();
		Login_Activity.login_user_type = session.getUserType();
		Login_Activity.login_user_f_name = session.getUserFName();
		Login_Activity.login_user_l_name = session.getUserLName();
		Login_Activity.login_user_mobile = session.getMobile();

		// Integer.parseInt throws if the stored user id is empty or not numeric, and onResume then
		// ends with that exception.
		Constant.promo_id = Integer.parseInt(session.getUserId());
	}
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
	
	}
	@Override
	protected void onStop() {
		super.onStop();
	
	}

}
