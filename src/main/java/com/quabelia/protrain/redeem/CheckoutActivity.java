/*
 * Shows the checkout list of vouchers held in the shared static Constant.checkoutItemArr and sends
 * the user either back to shopping or on to a delivery-details screen. onCreate builds the views,
 * a right-hand sliding menu and a custom action bar, then binds a CheckoutAdapterOne to that list.
 * onResume clears the list in place, reloads it through DBHelperCheckout, refreshes the adapter
 * and copies the stored session into static login fields. onClick handles the two bottom buttons,
 * and callForContinue picks the next screen from the voucher types in the list.
 */
package com.quabelia.protrain.redeem;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.server.Constant;

public class CheckoutActivity extends AppCompatActivity implements OnClickListener {

	private SlidingMenu menu;
	private RelativeLayout rlContinue, rlCheckout, checkoutLay, rlDone, rlNumberPic; private TextView textDone;
	private TextView tvContinueShopping, tvCheckout, tvItemsNo;
	private ListView listView;
	public static int selectedPosition;  private NumberPicker numberPicker1;
	CheckoutAdapterOne adapterCheckout;
	DBHelperCheckout dbHelperCheckout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkout_activity);

		
		// These three views start hidden and are passed to the adapter at the end of onCreate
		// rather than used here directly.
		rlDone = (RelativeLayout)findViewById(R.id.rlDone);
		rlDone.setVisibility(View.GONE);
		rlNumberPic = (RelativeLayout)findViewById(R.id.rlNumberPic);
		rlNumberPic.setVisibility(View.GONE);
		numberPicker1 = (NumberPicker) findViewById(R.id.numberPicker1);
		numberPicker1.setVisibility(View.GONE);
		textDone =  (TextView)findViewById(R.id.textDone);
		textDone.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		
		checkoutLay = (RelativeLayout)findViewById(R.id.checkoutLay);

		rlContinue = (RelativeLayout)findViewById(R.id.rlContinue);
		rlCheckout = (RelativeLayout)findViewById(R.id.rlCheckout);
		rlContinue.setOnClickListener(this); rlCheckout.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);

		tvContinueShopping = (TextView)findViewById(R.id.tvContinueShopping);
		tvContinueShopping.setTypeface(Login_Activity.HPSimplifiedW01_Light);

		tvCheckout = (TextView) findViewById(R.id.tvCheckout);
		tvCheckout.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

		tvItemsNo = (TextView) findViewById(R.id.tvItemsNo);
		tvItemsNo.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		/* code for slide menu */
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
		// Passing mask DISPLAY_SHOW_CUSTOM with value 0 clears the custom flag, and the next call
		// sets it again, so the custom layout ends up shown with the home icon and title hidden.
		getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setElevation(0f);

	 

		// The custom view's parent is the support Toolbar; zeroing its padding and content insets
		// lets the custom layout span the whole bar.
		View view =	getSupportActionBar().getCustomView();
		Toolbar parent =(Toolbar) view.getParent(); 
		parent.setPadding(0, 0, 0, 0);//for tab otherwise give space in tab 
		parent.setContentInsetsAbsolute(0,0); 
		/* customize action bar */
		final TextView tvTitle = (TextView) view.findViewById(R.id.tvABTitle);
		final Button button_actionbarLeft = (Button) view.findViewById(R.id.btnBack);
		button_actionbarLeft.setText("" + getResources().getString(R.string.back));
		final Button button_actionbarRight = (Button) view.findViewById(R.id.btnMenu);
		button_actionbarRight.setText("" + getResources().getString(R.string.menu));

		button_actionbarLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		button_actionbarRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.showMenu();
			}
		});
		
		tvTitle.setTextColor(getResources().getColor(R.color.black));
		tvTitle.setText("" + getResources().getString(R.string.checkout_no_space));
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.menu_frame,
				new MenuFragment()).commit();
		
		tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		button_actionbarRight.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		button_actionbarLeft.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		// The back button is hidden, so the action bar shows only the title and the menu button.
		button_actionbarLeft.setVisibility(View.GONE);

		// The adapter receives the shared static list object itself, which onResume later clears
		// and reloads rather than replaces.
		adapterCheckout = new CheckoutAdapterOne(this, Constant.checkoutItemArr, rlDone, rlNumberPic, numberPicker1);
		listView.setAdapter(adapterCheckout);
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rlContinue:
			Intent objIn = new Intent(this, RedeemNowActivity.class);
			startActivity(objIn);
			break;

		// Checkout goes ahead only with at least one item; an empty list shows a centered long
		// toast instead.
		case R.id.rlCheckout:
			if(Constant.checkoutItemArr.size() > 0){
				callForContinue();
			}else{
				Toast toast2 = Toast.makeText(this, ""+getResources().getString(R.string.no_item_on_checkout), Toast.LENGTH_LONG);
				toast2.setGravity(Gravity.CENTER, 0, 0);
				toast2.show();
			}			
			break;
		}
	}
	
	/**
	 * Scans every item: type "d" marks an e-voucher, "p" or "v" marks a physical voucher. With
	 * both kinds, such as types d and v, it opens DeliveryDetailBothVoucher; only d opens
	 * DeliveryDetailsEVouucher; only p or v opens DeliveryDetailPhVoucher. If no item has one of
	 * these codes, no screen opens. A null voucher_type throws NullPointerException from equals.
	 */
	private void callForContinue(){
		
		boolean eVoucherFlag = false, physicalVoucherFlag = false;  
		
		for(int i = 0; i < Constant.checkoutItemArr.size(); i ++){
			Log.d("ddd", "voucher_type: "+Constant.checkoutItemArr.get(i).voucher_type);
			
			if(Constant.checkoutItemArr.get(i).voucher_type.equals("d")){
				eVoucherFlag = true;
			}
			if(Constant.checkoutItemArr.get(i).voucher_type.equals("p")){
				physicalVoucherFlag = true;
			}
			
			if(Constant.checkoutItemArr.get(i).voucher_type.equals("v")){
				physicalVoucherFlag = true;
			}
		}
		
		if(eVoucherFlag && physicalVoucherFlag){
			Intent intent = new Intent(this, DeliveryDetailBothVoucher.class);
			startActivity(intent);
		}else if(eVoucherFlag){
			Intent intent = new Intent(this, DeliveryDetailsEVouucher.class);
			startActivity(intent);
		}else if(physicalVoucherFlag){
			Intent intent = new Intent(this, DeliveryDetailPhVoucher.class);
			startActivity(intent);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the shared list before getAllData() keeps a reload from adding to the rows left
		// from the previous visit; notifyDataSetChanged then redraws the list from its current
		// contents.
		dbHelperCheckout = new DBHelperCheckout(this);
		Constant.checkoutItemArr.clear();
		dbHelperCheckout.getAllData();
		adapterCheckout.notifyDataSetChanged();

		// The menu fragment is replaced on every resume, so the menu is rebuilt each time the
		// screen returns.
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.menu_frame,
				new MenuFragment()).commit();
		SessionManager session = new SessionManager(this);
		
		// Copies the stored session values into the static Login_Activity fields, with login_user
		// built as first and last name joined by a space.
		Login_Activity.login_user_id = session.getUserId();
		Login_Activity.login_user = session.getUserFName()+ " "+session.getUserLName();
		Login_Activity.login_user_id = session.getUserId();
		Login_Activity.login_user_type = session.getUserType();
		Login_Activity.login_user_f_name = session.getUserFName();
		Login_Activity.login_user_l_name = session.getUserLName();
		Login_Activity.login_user_mobile = session.getMobile();
		// parseInt throws NumberFormatException when the stored user id is not a decimal integer,
		// so onResume fails here for such an id.
		Constant.promo_id = Integer.parseInt(session.getUserId());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Returns false for every key without calling the superclass, reporting that no key press was
	 * handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
	}
	
}
