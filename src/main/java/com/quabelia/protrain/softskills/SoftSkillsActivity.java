/*
 * Shows soft-skill categories in a list, under a custom action bar with a sliding menu on the
 * right. onCreate builds the views and the menu, creates the adapter over softSkillArr, then
 * parses the cached product data stored under SynchProductData.FILE_NAME_Product plus the user id.
 * paserResult rebuilds softSkillArr from the Soft_skills array and refreshes the adapter. onResume
 * reloads the static login fields from SessionManager, puts a new MenuFragment into the menu frame
 * and reports an Analytics screen view. SoftSkillsAsynch fetches the list from the server for the
 * screen width, caches it under FILE_NAME plus the user id and parses it the same way.
 */
package com.quabelia.protrain.softskills;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.crashresponse.MyApplication;
import com.quabelia.protrain.product.SynchProductData;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoftSkillsActivity extends AppCompatActivity {
	
	int width;
	int height;
	
	
	/**
	 * The adapter, paserResult and SoftSkillsAsynch all share this list; paserResult clears and
	 * refills it in place, so the adapter keeps working on the same list object.
	 */
	ArrayList<SoftSkills> softSkillArr = new ArrayList<SoftSkills>();

	private SoftSkillsAdapter adapter;

	private ListView listView;
	
	/**
	 * Prefix of the preference key that SoftSkillsAsynch caches its reply under; the user id
	 * follows it.
	 */
	public static final String FILE_NAME = "SoftSkills";
	

	private SlidingMenu menu;
	Button btnMenu;

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aio_details_activity);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Screen width in pixels, kept so that SoftSkillsAsynch can choose the resolution_type it
		// requests.
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		
		
		// Must run before listView.setAdapter below, which would otherwise dereference a null
		// listView.
		iniViews();

		
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadowright);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		// The menu_frame container in this layout is filled with a MenuFragment in onResume.
		menu.setMenu(R.layout.menu_frame);
		
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		
		getSupportActionBar().setElevation(0);
		
		View view = getSupportActionBar().getCustomView();
		Toolbar parent =(Toolbar) view.getParent();
		// Removes the Toolbar padding and content insets so the custom action bar view reaches the
		// edges.
		parent.setPadding(0, 0, 0, 0);
		parent.setContentInsetsAbsolute(0,0);
		
		
		TextView title = (TextView) view.findViewById(R.id.tvABTitle);
		Button btnBack = (Button) view.findViewById(R.id.btnBack); 
		btnBack.setText(""+getResources().getString(R.string.back));
		btnMenu = (Button) view.findViewById(R.id.btnMenu);
		btnMenu.setText(""+getResources().getString(R.string.menu));
		 btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// Clears the shared search box and refreshes its list; if these static fields are
				// not set, the exception is ignored.
				try {
					MenuFragment.etSearch.setText("");
					MenuFragment.adapter.notifyDataSetChanged();
				}catch (Exception e){}
			}
		});
		 btnMenu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					menu.showMenu();
					try {
						MenuFragment.etSearch.setText("");
						MenuFragment.adapter.notifyDataSetChanged();
					}catch (Exception e){}

				}
			});

		 
		 title.setText(""+getResources().getString(R.string.softskill));
		 title.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		 btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		 btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		// Created before the cached data is parsed, because paserResult calls
		// adapter.notifyDataSetChanged.
		adapter = new SoftSkillsAdapter(this, softSkillArr);
		listView.setAdapter(adapter);
		
		
		WebService webService = new WebService();
		String	result = webService.getDataFromPreference(SoftSkillsActivity.this, SynchProductData.FILE_NAME_Product+Login_Activity.login_user_id);
		JSONObject responseJson;
		try {
			// An empty or missing cache makes this constructor throw; the empty catch absorbs it
			// and the list stays empty.
			responseJson = new JSONObject(result);
			paserResult(responseJson);
		}catch (Exception e){}
		
		try{MenuFragment.etSearch.setText("");  MenuFragment.adapter.notifyDataSetChanged();}catch(Exception e){}
}


	private void iniViews() {
		listView = (ListView) findViewById(R.id.listView);
	}

	private void paserResult(JSONObject responseJson) {
		 
		JSONArray jArr;
		try {
			
			// A missing Soft_skills array throws before clear runs, so the current list stays as
			// it was.
			jArr = responseJson.getJSONArray("Soft_skills");
			softSkillArr.clear();
			for (int i = 0; i < jArr.length(); i++) {
				JSONObject j = jArr.getJSONObject(i);
				SoftSkills ss = new SoftSkills();
				// Every field except Module_Completed is required: a missing or wrongly typed one
				// throws and stops the loop, with the earlier entries already added and the
				// adapter not notified.
				ss.available_status = j.getInt("available_status");
				ss.product_category_id = j
						.getString("product_category_id");
 
				ss.category_name = j.getString("category_name");
				ss.category_icon = j.getString("category_icon");

				 
				ss.title_type = j.getString("title_type");
				ss.product_version = j.getInt("product_version");

				// Completion as the backend sends it, or as the offline save marks it after a module.
				ss.Module_Completed = j.optInt("Module_Completed");

				softSkillArr.add(ss);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

	
	@Override
	protected void onResume() {
		super.onResume();
				
		SessionManager sessionManager = new SessionManager(SoftSkillsActivity.this);

 		Login_Activity.login_user_id = sessionManager.getUserId();
		Login_Activity.login_user = sessionManager.getUserFName() +" "+ sessionManager.getUserLName();
		Login_Activity.login_user_id = sessionManager.getUserId();
		Login_Activity.login_user_type = sessionManager.getUserType();
		Login_Activity.login_user_f_name = sessionManager.getUserFName();
		Login_Activity.login_user_l_name = sessionManager.getUserLName();
		Login_Activity.login_user_mobile = sessionManager.getMobile();

		try {
			// A user id that is not a whole number is only logged, and promo_id keeps its previous
			// value.
			Constant.promo_id = Integer.parseInt(sessionManager.getUserId());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		try{
			
	         FragmentManager fragmentManager = getSupportFragmentManager();  

	         // Replaces the menu_frame content with a new MenuFragment on every resume.
	         fragmentManager.beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
	         

				//----> Google Analytics
				Tracker t = ((MyApplication) SoftSkillsActivity.this.getApplication()).getDefaultTracker();
				// The screen name is the user's country followed by /Learn/Soft_Skills.
				t.setScreenName(
						Login_Activity.login_user_country+
								"/Learn/Soft_Skills");
				t.send(new HitBuilders.ScreenViewBuilder().build());

		}catch(Exception ex){
			ex.printStackTrace();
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
	private class SoftSkillsAsynch extends AsyncTask<Void, Void, Void> {
		/**
		 * Created along with the task object; it cannot be cancelled, is shown in onPreExecute and
		 * is dismissed in onPostExecute.
		 */
		ProgressDialog Asycdialog = new ProgressDialog(SoftSkillsActivity.this);
		JSONObject responseJson;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Asycdialog.setMessage(""+getResources().getString(R.string.please_wait));
			Asycdialog.setCancelable(false);
			Asycdialog.show();
		}


		@Override
		protected Void doInBackground(Void... arg0) {

			String url = "";

			// Chooses resolution_type from the pixel width: 360, 540, 720 and 1080 are sent as
			// they are, 320 is sent as 360, 1440 as 1080, and any other width, such as 800, as
			// 720.
			if(width==360 || width==540 || width==720 || width==1080) {
				url = Constant.BASE_URL
						+ "mobile/smile1_V5.10.php?user_id="
						+ Login_Activity.login_user_id
						+ "&device_type=Android"
						+ "&resolution_type=" + width;
			}
			else if(width==320){
				url = Constant.BASE_URL
						+ "mobile/smile1_V5.10.php?user_id="
						+ Login_Activity.login_user_id
						+ "&device_type=Android"
						+ "&resolution_type=360";
			}
			else if(width==1440){
				url = Constant.BASE_URL
						+ "mobile/smile1_V5.10.php?user_id="
						+ Login_Activity.login_user_id
						+ "&device_type=Android"
						+ "&resolution_type=1080";
			}
			else{
				url = Constant.BASE_URL
						+ "mobile/smile1_V5.10.php?user_id="
						+ Login_Activity.login_user_id
						+ "&device_type=Android"
						+ "&resolution_type=720";
			}


			try {

				WebService webService = new WebService();
				responseJson = webService.getJSONFromUrl(url);

				// Only a non-null reply is cached; paserResult still runs on null, where its own
				// catch absorbs the NullPointerException and leaves the list unchanged.
				if(responseJson!=null) webService.storeDataInPreference(SoftSkillsActivity.this, SoftSkillsActivity.FILE_NAME+Login_Activity.login_user_id, ""+responseJson.toString());
				paserResult(responseJson);

			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Runs on the UI thread after doInBackground; an empty list skips the refresh, and the
			// dialog is then dismissed in either case.
			if(softSkillArr.size()>0) adapter.notifyDataSetChanged();
			Asycdialog.dismiss();
		}
	}
}
