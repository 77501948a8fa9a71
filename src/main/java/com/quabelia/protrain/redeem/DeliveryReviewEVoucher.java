/*
 * Builds a review screen for the checkout items in Constant.checkoutItemArr: a header, the item
 * list, and a footer that shows contact details, a delivery address, or neither, depending on the
 * items' voucher types. Tapping the save area opens a confirmation dialog. Confirming, when the
 * connection check passes, runs SubmitAsych, which posts one JSON entry per item and reads a
 * Success code from the reply. Code "1" opens DeliveryConfirmationActivity, finishes this screen
 * and runs LocaleWorkHere, which deletes local checkout rows and then refreshes
 * Constant.rewardPoint and a stored preference from the alerts service. The steps share static
 * state in Constant and Login_Activity, and onResume reloads the login fields from the session.
 */
package com.quabelia.protrain.redeem;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that reviews the checkout items before the order is submitted. Its fields are filled in
 * onCreate and initViews, and the async tasks and dialogs below read them.
 */
public class DeliveryReviewEVoucher  extends AppCompatActivity {

	/**
	 * Right-side sliding menu built in onCreate; the action bar Menu button opens it.
	 */
	private SlidingMenu menu;
	Button btnMenu;
	/**
	 * These footer views come from the inflated delivery_review_bottom layout, not from the
	 * activity's content view, so they are only valid once initViews has run.
	 */
	TextView edEmail;
	TextView tvEmail;
	TextView tvAddress;
	TextView tvAddressTwo;
	TextView tvCountry;
	TextView tvCity;
	TextView tvZipCode;
	TextView tvEmailPh;
	TextView tvEmail3;
	
	EditText edExistingPwd;
	EditText edNewPwd;
	EditText edConfirmPwd;
	/**
	 * Adapter over the same static list that SubmitAsych posts, so the rows shown are the lines
	 * ordered.
	 */
	DeliveryReviewEVoucherAdapter adapterCheckout;
	private ListView listView;
	 private RelativeLayout rlSaveChanges;
	 TextView textviewTitle;
	 private TextView tvSaveChage;
	 EditText edFirstName, edMobile, edLaststName;
	 TextView tvMobile, tvFirstName, tvLName;
	 TextView tvExistingPwd, tvNewPwd, tvConfirmPwd;
	 /**
	  * Confirmation dialog from confirmShowDialog. onPostExecute cancels it again on success,
	  * which works because a submit can only start from that dialog's OK button.
	  */
	 Dialog builder;
	 /**
	  * Screen size in pixels, captured in onCreate; width later picks the resolution_type sent by
	  * AlertModuleAsynch.
	  */
	 int width, height;
	String f_name = "", l_name = "", email = "",
			mobile = "", existing_pwd = "", new_pwd = "",
			confirm_pwd = "", textFirst = "", textSecond = "";
	/**
	 * Delivery data passed under the "deliveryDetails" extra. initViews reads its fields directly,
	 * so the starting intent is expected to carry it.
	 */
	DeliveryDetails deliveryDetails;
	/**
	 * Reply code written by SubmitAsych.paserResult on the background thread and read in
	 * onPostExecute on the UI thread.
	 */
	String Success = "";
	private LinearLayout adrs_lay;
	private LinearLayout email_lay;
	
	/**
	 * Taken from the "delivery_id" extra and sent unchanged with every order line.
	 */
	String delivery_id = "";

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_review_evoucher);
		
		// Captured before anything else because AlertModuleAsynch compares width against fixed
		// pixel widths.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		//here is sliding menu..
		menu = new SlidingMenu(this);
		// Menu slides in from the right and can be dragged open from anywhere on the screen.
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadowright);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this,	SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.menu_frame);
		
		//-- custom actionbar --//
		getSupportActionBar().setDisplayShowHomeEnabled(false);				
		// A custom layout replaces the default action bar title; the display options below hide
		// the home icon and title so only that layout shows.
		getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setElevation(0);

		View v = getSupportActionBar().getCustomView();
		// The custom view sits inside a Toolbar; clearing its padding and content insets lets the
		// layout use the full bar width.
		Toolbar parent = (Toolbar) v.getParent();
		parent.setPadding(0,0,0,0);
		parent.setContentInsetsAbsolute(0,0);
		
		//-- custom actionbar --//
		//--- here find id action bar items---//
		TextView textviewTitle = (TextView) v.findViewById(R.id.tvABTitle);
		Button leftBtn = (Button) v.findViewById(R.id.btnBack);
		leftBtn.setText("" + getResources().getString(R.string.back));
		Button btnMenu = (Button) v.findViewById(R.id.btnMenu);
		btnMenu.setText("" + getResources().getString(R.string.menu));
		// Back simply finishes this activity, returning to whatever started it.
		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.showMenu();
			}
		});
		textviewTitle.setTextColor(getResources().getColor(R.color.black));
		textviewTitle.setText(""+ getResources().getString(R.string.delivery_review));			
   		// Puts a fresh MenuFragment into the sliding menu's frame; onResume does the same again
   		// each time the screen returns.
   		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
   		textviewTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		leftBtn.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		//--- here find id action bar items---//
		
		Bundle bundle = getIntent().getExtras();
		// Extras are optional here, but without them deliveryDetails stays null and delivery_id
		// stays empty.
		if(bundle != null){
			deliveryDetails = (DeliveryDetails) getIntent().getSerializableExtra("deliveryDetails");
			delivery_id = bundle.getString("delivery_id");
		}
		
		// Must run before the adapter is set, because initViews assigns listView and adds its
		// header and footer first.
		initViews();
		adapterCheckout = new DeliveryReviewEVoucherAdapter(this, Constant.checkoutItemArr);
		listView.setAdapter(adapterCheckout);
	}
	
	/**
	 * Writes the five address fields and hides each view whose value is an empty string, so blank
	 * lines take no space.
	 */
	private void setFormValues() {
		
		tvAddress.setText(deliveryDetails.address_line1 +"");
		tvAddressTwo.setText(deliveryDetails.address_line2 +"");
		tvCity.setText(deliveryDetails.city +"");
		tvCountry.setText(deliveryDetails.country +"");
		tvZipCode.setText(deliveryDetails.postal_code +"");
		if(deliveryDetails.address_line1.equals("")){
			tvAddress.setVisibility(View.GONE);
		}
		if(deliveryDetails.address_line2.equals("")){
			tvAddressTwo.setVisibility(View.GONE);
		}
		if(deliveryDetails.postal_code.equals("")){
			tvZipCode.setVisibility(View.GONE);
		}
		if(deliveryDetails.city.equals("")){
			tvCity.setVisibility(View.GONE);
		}
		if(deliveryDetails.country.equals("")){
			tvCountry.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates the list header and the footer, wires the save button, and then picks which footer
	 * section to show from the voucher types of the checkout items.
	 */
	private void initViews() {
		tvSaveChage = (TextView) findViewById(R.id.tvSaveChage);
		tvSaveChage.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		listView=(ListView)findViewById(R.id.listView);
		LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because ListView attaches header and footer views itself.
		View headerView = mInflater.inflate(R.layout.delivery_review_header, null);
		
		TextView headerTitle = (TextView) headerView.findViewById(R.id.btnLogin);
		headerTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		listView.addHeaderView(headerView);
		listView.requestLayout();
		
		LayoutInflater mlayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View bottomView = mlayoutInflater.inflate(R.layout.delivery_review_bottom, null);
		
		
		TextView deliveryAdrs = (TextView) bottomView.findViewById(R.id.tvDeliveryAdrs);		
		deliveryAdrs.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		listView.addFooterView(bottomView);
		listView.requestLayout();
	
		adrs_lay =(LinearLayout) bottomView.findViewById(R.id.adrs_lay);
		// Both footer sections start hidden; the checks below reveal at most one of them, and a
		// list with none of the known types leaves both hidden.
		adrs_lay.setVisibility(View.GONE);
		
		email_lay =(LinearLayout) bottomView.findViewById(R.id.email_lay);
		email_lay.setVisibility(View.GONE);
		
		tvEmail = (TextView) bottomView.findViewById(R.id.tvEmail);
		edEmail = (TextView) bottomView.findViewById(R.id.edEmail);
	
		tvEmail.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		edEmail.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		tvEmail3 = (TextView) bottomView.findViewById(R.id.tvEmail3);
		
		//Adrs
		tvAddress = (TextView) bottomView.findViewById(R.id.tvAddress);
		tvAddressTwo = (TextView) bottomView.findViewById(R.id.tvAddressTwo);
		tvCity = (TextView) bottomView.findViewById(R.id.tvCity);
		tvCountry= (TextView) bottomView.findViewById(R.id.tvCountry);
		tvZipCode = (TextView) bottomView.findViewById(R.id.tvZipCode);
		tvEmailPh = (TextView) bottomView.findViewById(R.id.tvEmailPh);
		
		tvEmail.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvAddress.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvAddressTwo.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvZipCode.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvCity.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvCountry.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
	
	    // The save area only opens the confirmation dialog; nothing is sent until OK is pressed
	    // there.
	    rlSaveChanges = (RelativeLayout)findViewById(R.id.rlSaveChanges);
	    rlSaveChanges.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmShowDialog();
			}
		});
	    
	    	    
	    // Flags set by scanning every item: email becomes 1 if any voucher_type is "d", and pdv
	    // becomes 1 if any is "p" or "v". For example, items of types "d" and "p" set both flags
	    // and take the first branch.
	    int email =0;
	    int pdv =0;
	    for (int x = 0; x < Constant.checkoutItemArr.size(); x++) {
	    	if(Constant.checkoutItemArr.get(x).voucher_type.equals("d")){
	    		email =1;
	    	}
			 if(Constant.checkoutItemArr.get(x).voucher_type.equals("p")){
				pdv =1;
			 }
			 if(Constant.checkoutItemArr.get(x).voucher_type.equals("v")){
				pdv =1;
				}
	    }
	    
	    // With both kinds in the order, the address section is shown and also carries the mobile
	    // and email lines, while the separate email section stays hidden.
	    if(email != 0 && pdv !=0){
	    	email_lay.setVisibility(View.GONE);
	    	tvEmail3.setVisibility(View.GONE);
	    	adrs_lay.setVisibility(View.VISIBLE);
	    	
	    	for (int i = 0; i < Constant.checkoutItemArr.size(); i++) {
				 if(Constant.checkoutItemArr.get(i).voucher_type.equals("d")){
					
				 }
				 if(Constant.checkoutItemArr.get(i).voucher_type.equals("p")){
					
				 }
			 }
	    	
	    	tvAddress.setText(deliveryDetails.address_line1 +"");
			tvAddressTwo.setText(deliveryDetails.address_line2 +"");
			tvCity.setText(deliveryDetails.city +"");
			// Country and postal code share one line, joined by two spaces, and it is hidden only
			// when both are empty. tvZipCode is reused to show the mobile number.
			tvCountry.setText(deliveryDetails.country +"  "+deliveryDetails.postal_code +"");
			tvZipCode.setText(getResources().getString(R.string.profile_mobile)+": "+deliveryDetails.mobile+"");
			tvEmailPh.setText(getResources().getString(R.string.profile_email)+": "+deliveryDetails.email+"");
			
			if(deliveryDetails.address_line1.equals("")){
				tvAddress.setVisibility(View.GONE);
			}
			
			if(deliveryDetails.address_line2.equals("")){
				tvAddressTwo.setVisibility(View.GONE);
			}
			
			if(deliveryDetails.postal_code.equals("") && deliveryDetails.country.equals("")){
				tvCountry.setVisibility(View.GONE);
			}
			if(deliveryDetails.city.equals("")){
				tvCity.setVisibility(View.GONE);
			}
	    	
	    }else{
	    	
	    	// Only "d" items: the contact section shows the mobile number in tvEmail and the email
	    	// address in edEmail.
	    	if(email != 0){
	    	email_lay.setVisibility(View.VISIBLE);
	    	adrs_lay.setVisibility(View.GONE);
	    	
			tvEmail.setText(getResources().getString(R.string.profile_mobile)+": "+deliveryDetails.mobile+"");
			edEmail.setText(getResources().getString(R.string.profile_email)+": "+deliveryDetails.email+"");
			 } else if(pdv !=0){
			    	email_lay.setVisibility(View.GONE);
			    	tvEmail3.setVisibility(View.GONE);
			    	tvEmailPh.setVisibility(View.GONE);
			    	adrs_lay.setVisibility(View.VISIBLE);
			    	
			tvAddress.setText(deliveryDetails.address_line1 +"");
			tvAddressTwo.setText(deliveryDetails.address_line2 +"");
			tvCity.setText(deliveryDetails.city +"");
			tvCountry.setText(deliveryDetails.country +"  "+deliveryDetails.postal_code +"");
			tvZipCode.setText(getResources().getString(R.string.profile_mobile)+": "+deliveryDetails.mobile+"");
			tvEmailPh.setText(getResources().getString(R.string.profile_email)+": "+deliveryDetails.email+"");
			
			if(deliveryDetails.address_line1.equals("")){
				tvAddress.setVisibility(View.GONE);
			}
			
			if(deliveryDetails.address_line2.equals("")){
				tvAddressTwo.setVisibility(View.GONE);
			}
			if(deliveryDetails.postal_code.equals("") &&  deliveryDetails.country.equals("")){
				tvCountry.setVisibility(View.GONE);
			}
			if(deliveryDetails.city.equals("")){
				tvCity.setVisibility(View.GONE);
			}
			 }
	    	
	    }
	    
	    
	 
	}

	//Asks the user to confirm the order before it is submitted.
	private void confirmShowDialog() {
		// Stored in the field rather than a local so onPostExecute can reach it later.
		builder = new Dialog(this);
		builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder.setContentView(R.layout.popup_resume_training);
		TextView textViewTitle = (TextView) builder.findViewById(R.id.textViewTitle);
		TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
		Button textViewOk = (Button) builder.findViewById(R.id.textViewOk);
		Button textViewCancel = (Button) builder.findViewById(R.id.textViewCancel);
		
		textViewTitle.setText(""+getResources().getString(R.string.confirmation));
		textViewMsg.setText(""+getResources().getString(R.string.orders_confirmed_popup));
		
		textViewTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		textViewCancel.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		
		builder.show();

		textViewOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog closes before the connection check, so it is gone whether or not the
				// order is sent.
				builder.cancel();
				ConnectionAPI con = new ConnectionAPI();
				// Submits only when the connection check passes; otherwise a centered long toast
				// appears and nothing is posted.
				if (con.checkAllCon(DeliveryReviewEVoucher.this)) {
					new SubmitAsych().execute();
				} else {
					Toast toast = Toast.makeText(DeliveryReviewEVoucher.this, ""+
							getResources().getString(R.string.string_check_network), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
		
		textViewCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				builder.cancel();
			}
		});
	}
	
	/**
	 * Single-button message dialog. Its OK button starts CheckoutActivity and then closes the
	 * dialog, leaving this activity on the back stack.
	 */
	private void ShowDialog(String errorMsg) {
		final Dialog builder5 = new Dialog(DeliveryReviewEVoucher.this);

		builder5.requestWindowFeature(Window.FEATURE_NO_TITLE);
		builder5.setContentView(R.layout.pop_ok_view);
		TextView textViewMsg = (TextView) builder5.findViewById(R.id.textViewMsg);
		Button textViewOk = (Button) builder5.findViewById(R.id.textViewOk);

		textViewOk.setTextColor(getResources().getColor(
				R.color.hp_default_color));

		textViewMsg.setText("" + errorMsg);
		
		textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		builder5.show();

		textViewOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DeliveryReviewEVoucher.this,CheckoutActivity.class);
				startActivity(intent);
				builder5.cancel();
			}
		});
	}
		
	
	/**
	 * Posts the order in the background behind a progress dialog that cannot be cancelled, then
	 * routes on the Success code from the reply.
	 */
	private class SubmitAsych extends AsyncTask<Void, Void, Void> {
		/**
		 * Created when the task is constructed, which happens on the UI thread in the OK handler.
		 */
		ProgressDialog Asycdialog = new ProgressDialog(DeliveryReviewEVoucher.this);
		JSONObject jsonObjForPost;
		private JSONObject json;
		protected void onPreExecute() {
			super.onPreExecute();
			Asycdialog.setMessage(""+getResources().getString(R.string.please_wait));
			Asycdialog.setCancelable(false);
			Asycdialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String getUrl = Constant.BASE_URL
					+ "mobile/order_details_test.php";
			JSONArray jsonarray;
		   try {

			jsonarray = new JSONArray();

			// One object per checkout item. user_id, delivery_id and quantity are sent as strings,
			// and voucher_id is sent as stored. For example, two items produce an array of two
			// objects under "order_details".
			for (int m = 0; m < Constant.checkoutItemArr.size(); m++) {
			    JSONObject jsonobj = new JSONObject();

				jsonobj.put("user_id", ""+Login_Activity.login_user_id);
				jsonobj.put("delivery_id", ""+delivery_id);
				jsonobj.put("voucher_id", Constant.checkoutItemArr.get(m).voucher_id);
				jsonobj.put("quantity",""+Constant.checkoutItemArr.get(m).number_quantity);
			    
				// Put at index m so the array order matches the list order.
				jsonarray.put(m, jsonobj);
			}
			jsonObjForPost = new JSONObject();
			jsonObjForPost.put("order_details",jsonarray);
			
			WebService sh = new WebService();

			json = sh.postData(getUrl, jsonObjForPost);

			// Cleared right before parsing, so an earlier submit's code cannot decide this outcome
			// once a reply has been received.
			Success = "";
			paserResult(json);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

		/**
		 * Reads Output.Success from the reply into the activity field Success. Any failure,
		 * including a null reply or a missing key, is swallowed and leaves Success empty, so
		 * onPostExecute falls through to the generic failure toast.
		 */
		private void paserResult(JSONObject json) {
			JSONObject Output;
			try {
				Output = json.getJSONObject("Output");
				Success = Output.getString("Success");
				
			} catch (Exception e) {
				
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismissed first so that every outcome below runs without the progress dialog.
			Asycdialog.dismiss();

			// Success codes from the order service: "1" means the order was accepted, "3" shows
			// the out-of-stock dialog, and "0" or anything else shows the send-failure toast.
			if (Success.equals("1")) {
				// On success the confirmation screen starts and this one finishes. LocaleWorkHere
				// then runs its local cleanup and the alerts refresh.
				Intent burgerIntent = new Intent(DeliveryReviewEVoucher.this,DeliveryConfirmationActivity.class);
				startActivity(burgerIntent);
				finish();
				LocaleWorkHere();
				builder.cancel();
			
			} else  if (Success.equals("3")) {
				// Code "3" shows the out-of-stock message, whose OK button returns the user to
				// CheckoutActivity.
				String errorMsg = ""+getResources().getString(R.string.we_have_just_ranout);
				ShowDialog(errorMsg);
				
			}  else if (Success.equals("0")) {
				Toast toast = Toast.makeText(DeliveryReviewEVoucher.this,
						""+getResources().getString(R.string.fail_to_send), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				Toast toast = Toast.makeText(DeliveryReviewEVoucher.this,
						""+getResources().getString(R.string.fail_to_send), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}

	}
	
	/**
	 * Opens the checkout database helper, calls getAllDataTwo, then calls deleteContact with each
	 * voucher_id in Constant.sv_checkoutItemArr before starting the alerts fetch.
	 */
	public void LocaleWorkHere() {	
		DBHelperCheckout dbhelperCheckout;
		dbhelperCheckout = new DBHelperCheckout(DeliveryReviewEVoucher.this);
		dbhelperCheckout.getAllDataTwo();
        //then next for Delete
        for(int s=0; s<Constant.sv_checkoutItemArr.size(); s++){
        	dbhelperCheckout.deleteContact(Constant.sv_checkoutItemArr.get(s).voucher_id);
        }

        // Runs after the deletes are issued on the UI thread; the fetch itself happens in the
        // background.
        new AlertModuleAsynch().execute();
        
	}

	/**
	 * Fetches alert data for the logged-in user, updates Constant.rewardPoint from it, and caches
	 * the raw reply as a preference.
	 */
	private class AlertModuleAsynch extends AsyncTask<Void, Void, Void> {
		private JSONObject json;
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			String url = null;
			// Widths of exactly 360, 540, 720 or 1080 pixels are sent as they are; any other
			// width, such as 1440, is sent as 720.
			if (width == 360 || width == 540 || width == 720 ||width == 1080) {
				url = Constant.BASE_URL+"mobile/newsAlerts1.php?promo_id="+Login_Activity.login_user_id+"&device_type=Android&resolution_type="+width;
			} else {
				url = Constant.BASE_URL+"mobile/newsAlerts1.php?promo_id="+Login_Activity.login_user_id+"&device_type=Android&resolution_type=720";
			}

			WebService sh = new WebService();
			json = sh.getJSONFromUrl(url);
			paserResult(json);
			return null;
		}
		private void paserResult(JSONObject json) {
			try {
				JSONObject object = json.getJSONObject("News");
				// rewardPoints arrives as a string and is parsed to an int. If it is missing or
				// not numeric, the exception is only logged and the previous value is kept.
				Constant.rewardPoint = Integer.parseInt(object.getString("rewardPoints"));
			} catch (Exception e) {
				Log.d("ddd", "json ex: " + e.getMessage());
			}	
		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The whole reply is stored, even if the reward parse failed, under the key
			// "Home_Main" followed by the user id.
			if (json != null) {
				Util.setPreference(DeliveryReviewEVoucher.this,json.toString(), "Home_Main"+ Login_Activity.login_user_id);
			}
		}
	}
	
	/**
	 * Refreshes the menu fragment and copies the session's user data into Login_Activity's static
	 * fields, so later requests use the current session's ids.
	 */
	protected void onResume() { 
		super.onResume();
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
		SessionManager manager = new SessionManager(this);
		
		Login_Activity.login_user_id = manager.getUserId();
		Login_Activity.login_user = manager.getUserFName()+" "+manager.getUserLName();
		Login_Activity.login_user_id = manager.getUserId();
		Login_Activity.login_user_type = manager.getUserType();
		Login_Activity.login_user_f_name = manager.getUserFName();
		Login_Activity.login_user_l_name = manager.getUserLName();
		Login_Activity.login_user_mobile = manager.getMobile();
			
		// Integer.parseInt requires the stored user id to be a numeric string; anything else
		// throws a NumberFormatException here.
		Constant.promo_id = Integer.parseInt(manager.getUserId());
		
	}

	protected void onStop() {
		super.onStop();
	}
	
	public void onUserInteraction() {
        super.onUserInteraction();
    }
	
}
