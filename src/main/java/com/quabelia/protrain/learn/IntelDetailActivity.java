/*
 * Shows the sub-categories of one product category as a list. onCreate reads the category id and
 * names from the launching intent, builds a right-side sliding menu and a custom action bar, binds
 * an IntelDetailAdapter to the shared productDetails list, and starts ProductAsyncTask if a
 * connection is available. The task builds a products_menu3.php URL from the user id, category id,
 * title type and a resolution bucket taken from the screen width. It parses the JSON reply into
 * productDetails off the main thread and then tells the adapter to redraw. onResume reloads the
 * static login fields from SessionManager and sends a screen view to the analytics tracker.
 */
package com.quabelia.protrain.learn;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntelDetailActivity extends AppCompatActivity implements OnClickListener {

	Button btnMenu;
	IntelDetailAdapter adapterAIODetails;
	/**
	 * Empty-string defaults keep the request URL and the title text non-null when the intent
	 * carries no extras; title_type is copied from Constant, not from the intent.
	 */
	String category_name = "",product_name = "",category_id = "", menu_id = "", title_type = "";
	private SlidingMenu menu;
	/**
	 * Screen size in pixels, read in onCreate; width picks the resolution_type sent to the server.
	 */
	int width, height;
	private ListView listView;

	/**
	 * The adapter holds this same list by reference, so filling it in the task and then calling
	 * notifyDataSetChanged is how rows appear.
	 */
	ArrayList<ProductCategoryDetails> productDetails = new ArrayList<ProductCategoryDetails>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aio_details_activity);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;

		listView = (ListView) findViewById(R.id.listView);
		
		Bundle dataBundle = getIntent().getExtras();
		// Without extras, the ids and names stay empty and title_type is not copied from Constant
		// either.
		if (dataBundle != null) {
			category_id = dataBundle.getString("product_category_id");
			category_name = dataBundle.getString("category_name");
			product_name = dataBundle.getString("product_name");

			title_type =Constant.title_type;
		}

		// Menu slides in from the right edge and can be swiped from anywhere on screen; its
		// menu_frame is filled with a MenuFragment further down.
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
		// The mask limits this call to the custom-view flag, which the next line turns back on.
		getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setElevation(0);

		View v = getSupportActionBar().getCustomView();
		// The custom view's parent is the Toolbar; zero padding and zero insets let the custom
		// layout span the toolbar's full width.
		Toolbar toolbar = (Toolbar) v.getParent();
		toolbar.setPadding(0, 0, 0, 0);
		toolbar.setContentInsetsAbsolute(0, 0);

		TextView tvABTitle = (TextView) v.findViewById(R.id.tvABTitle);
		Button btnBack = (Button) v.findViewById(R.id.btnBack);
		btnBack.setText(""+ getResources().getString(R.string.back));

		btnMenu = (Button) v.findViewById(R.id.btnMenu);
		btnMenu.setText(""+ getResources().getString(R.string.menu));


		btnBack.setOnClickListener(new OnClickListener() {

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

		tvABTitle.setTextColor(getResources().getColor(R.color.black));
		// Html.fromHtml decodes entities or tags in the category name, and concatenating with an
		// empty string turns the result into plain text.
		tvABTitle.setText(""+ Html.fromHtml(category_name));
		// Fills the sliding menu's frame; onResume replaces it again with a fresh MenuFragment
		// every time the screen comes back.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.menu_frame, new MenuFragment());
		ft.commit();

		tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		adapterAIODetails = new IntelDetailAdapter(IntelDetailActivity.this , productDetails);
		listView.setAdapter(adapterAIODetails);

		// With no connection, only a centered toast is shown and the list stays empty; onResume
		// does not start the task again.
		if(new ConnectionAPI().checkAllCon(IntelDetailActivity.this)){
			new ProductAsyncTask().execute();
		}else{
			Toast toast = Toast.makeText(IntelDetailActivity.this, ""+ getResources().getString(R.string.string_check_network), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}


	}

	@Override
	protected void onResume() {
		super.onResume();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.menu_frame, new MenuFragment());
		ft.commit();

		// Copies the logged-in user's details from SessionManager into Login_Activity's static
		// fields on every resume.
		SessionManager sessionManager = new SessionManager(this);
		Login_Activity.login_user_id = sessionManager.getUserId();
		Login_Activity.login_user = sessionManager.getUserFName() + " " + sessionManager.getUserLName();
		Login_Activity.login_user_id = sessionManager.getUserId();
		Login_Activity.login_user_type = sessionManager.getUserType();
		Login_Activity.login_user_f_name = sessionManager.getUserFName();
		Login_Activity.login_user_l_name = sessionManager.getUserLName();
		Login_Activity.login_user_mobile = sessionManager.getMobile();
		// Integer.parseInt throws NumberFormatException if the stored user id is not a decimal
		// integer, which ends onResume before the analytics hit is sent.
		Constant.promo_id = Integer.parseInt(sessionManager.getUserId());

		// Get tracker.
		Tracker t = ((MyApplication) getApplication()).getDefaultTracker();
		// Set screen name.
		t.setScreenName(Login_Activity.login_user_country +"/Learn/Products/PCs/"+product_name+"/"+ Html.fromHtml(category_name));
		// Screen name takes the form country/Learn/Products/PCs/product/category, with the
		// category name decoded from HTML.
		t.send(new HitBuilders.ScreenViewBuilder().build());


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
	public void onClick(View v) {}

	/**
	 * Loads the sub-category list. onPreExecute may show a modal dialog, doInBackground downloads
	 * and parses into productDetails, and onPostExecute refreshes the list and dismisses the
	 * dialog.
	 */
	private class ProductAsyncTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog Asycdialog = new ProgressDialog(IntelDetailActivity.this);
		private JSONObject json;
		JSONObject jsonObjForPost;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The blocking dialog appears only while the list is still empty, that is, on the
			// first load.
			if (productDetails.size() == 0)
			{
				Asycdialog.setMessage(""+ getResources().getString(R.string.please_wait));

				Asycdialog.setCancelable(false);
				Asycdialog.show();
			}


		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Exact widths 360, 540, 720 and 1080 are sent unchanged; 1440 is sent as 1080, 320
			// and 240 as 360, and any other width, such as 480 or 768, as 720.
			String url;

			// Unsupported screen widths are mapped to the nearest supported resolution
			if (width == 360 || width == 540 || width == 720 || width == 1080){
				url = Constant.BASE_URL + "mobile/products_menu3.php?user_id=" + Login_Activity.login_user_id + "&category_id=" + category_id + "&title_type=" + title_type + "&device_type=Android&resolution_type=" + width;
			}else if(width == 1440){
				url = Constant.BASE_URL + "mobile/products_menu3.php?user_id=" + Login_Activity.login_user_id + "&category_id=" + category_id + "&title_type=" + title_type + "&device_type=Android&resolution_type="+1080;
			}else if(width == 320){
				url = Constant.BASE_URL + "mobile/products_menu3.php?user_id=" + Login_Activity.login_user_id + "&category_id=" + category_id + "&title_type=" + title_type + "&device_type=Android&resolution_type="+360;
			}else if(width == 240){
				url = Constant.BASE_URL + "mobile/products_menu3.php?user_id=" + Login_Activity.login_user_id + "&category_id=" + category_id + "&title_type=" + title_type + "&device_type=Android&resolution_type="+360;
			}else{
				url = Constant.BASE_URL + "mobile/products_menu3.php?user_id=" + Login_Activity.login_user_id + "&category_id=" + category_id + "&title_type=" + title_type + "&device_type=Android&resolution_type="+720;
			}


			// If the download throws, the exception is swallowed and productDetails is left
			// untouched; onPostExecute still runs and dismisses the dialog.
			WebService sh = new WebService();
			try {

				JSONObject jsonObject = sh.getJSONFromUrl(url);
				paserResult(jsonObject);
			} catch (Exception e) {

			}

			return null;

		}

		/**
		 * Replaces productDetails with the entries of product_sub_category_list. The list is
		 * cleared only after that array is found, so a reply without it keeps the old rows. If an
		 * element lacks one of the four keys, getString throws and the list keeps only the entries
		 * parsed before it.
		 */
		private void paserResult(JSONObject jsonObject)
		{
			try { JSONArray payArray = jsonObject.getJSONArray("product_sub_category_list");
				productDetails.clear();
				for (int k = 0; k < payArray.length(); k++) {
					JSONObject jo = payArray.getJSONObject(k);

					ProductCategoryDetails details = new ProductCategoryDetails();
					details.category_icon = jo.getString("category_icon");
					details.sub_category_id = jo.getString("sub_category_id");
					details.title_type = jo.getString("title_type");
					details.sub_category_name = jo.getString("sub_category_name");


					productDetails.add(details);
				}
			}catch (Exception ex){
				Log.d("ddd","ex: "+ex.getMessage());
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Runs on the main thread, so the adapter re-reads the shared list here; dismiss is
			// called even when onPreExecute did not show the dialog.
			adapterAIODetails.notifyDataSetChanged();
			Asycdialog.dismiss();

		}
	}

	/**
	 * One row of product_sub_category_list, with every field defaulting to empty. As a non-static
	 * inner class, each instance holds a reference to its activity.
	 */
	public class ProductCategoryDetails {
		public String sub_category_id = "", sub_category_name = "", category_icon = "",title_type = "";
	}
}
