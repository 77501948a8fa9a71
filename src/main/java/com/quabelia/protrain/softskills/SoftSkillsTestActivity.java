/*
 * Loads a cached soft-skills test from preferences and parses it into question records. A
 * SoftSkillsTestAdapter shows those questions above a Submit footer. Submitting opens the result
 * screen, counts correct answers from the adapter's static mapCheck and scores 3 points per
 * correct answer. It then posts the score to the server, or appends it to a per-user offline list
 * in preferences when no connection is available. When the result screen sets its retake flag,
 * onResume clears the recorded answers and reshuffles the questions.
 */
package com.quabelia.protrain.softskills;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quabelia.protrain.LanguageSetting;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.crashresponse.MyApplication;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.product_adapter.SpecialModuleTestDetail;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoftSkillsTestActivity extends Activity{
	ListView listView;
	public static final String FILE_NAME = "softskills_test";
	ArrayList<SpecialModuleTestDetail> productTestDetails = new ArrayList<SpecialModuleTestDetail>();

	SoftSkillsTestAdapter adapterTest;
	/**
	 * Static, so the count of correct answers from the last submit outlives this instance;
	 * callForSubmit resets it to 0 before recounting.
	 */
	public static int totalAttemp;
	int totalPoints = 0;
	String sub_category_name = "";
	String smile_title = "";
	String sub_category_id = "";
	/**
	 * Read from the cached JSON in paserResult and passed unchanged to the result screen; it stays
	 * 0 if parsing fails before it is read.
	 */
	int point_visible_status = 0;
	View viewSubmit;
	private TextView tvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Uses the language code already held in memory, or loads it from preferences first when
		// it is still empty.
		if (!Splash_Activity.language_code.equals("")) {
			LanguageSetting language = new LanguageSetting(this,Splash_Activity.language_code);
		} else {
			Splash_Activity.language_code = new WebService().getDataFromPreference(this,"language_code");
			LanguageSetting language = new LanguageSetting(this,Splash_Activity.language_code);
		}

		setContentView(R.layout.test_activity);
		listView = (ListView) findViewById(R.id.listView);
		tvTitle= (TextView) findViewById(R.id.tvTitle);
		tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		
		// The current module comes from static state on HomeScrnActivity and is copied into
		// Constant for other screens to read.
		sub_category_id = HomeScrnActivity.module.product_id;
		sub_category_name = HomeScrnActivity.module.product_name;
		Constant.sub_category_id = sub_category_id;
		Constant.sub_category_name = sub_category_name;
		
		LayoutInflater infltr = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewSubmit = infltr.inflate(R.layout.product_submit_cell, null);
		WebView webViewSubmit = (WebView) viewSubmit
				.findViewById(R.id.webViewSubmit);
		webViewSubmit.setVisibility(View.GONE);
		viewSubmit.setBackgroundColor(Color.parseColor("#F05232"));
		TextView tvLearnS = (TextView) viewSubmit.findViewById(R.id.tvLearnS);
		TextAwesome ivLearnS = (TextAwesome) viewSubmit.findViewById(R.id.ivLearnS);

		tvLearnS.setTextColor(Color.WHITE);
		tvLearnS.setText("" + getResources().getString(R.string.submit));
		tvLearnS.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		// The footer is added before setAdapter, the order older ListView versions require. It
		// stays invisible until questions have been loaded.
		listView.addFooterView(viewSubmit);
		viewSubmit.setVisibility(View.INVISIBLE);

		adapterTest = new SoftSkillsTestAdapter(this, productTestDetails);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapterTest);
		// The adapter's answer maps are static and would otherwise carry answers over from an
		// earlier test.
		productTestDetails.clear();
		SoftSkillsTestAdapter.map.clear();
		SoftSkillsTestAdapter.mapCheck.clear();
		adapterTest.notifyDataSetChanged();
		// The cache key is FILE_NAME followed by Constant.sub_category_details_id. An empty result
		// means no cached test, which shows a toast and leaves Submit hidden.
		String responseString = Util.getPreference(this,FILE_NAME+ Constant.sub_category_details_id);
		Log.d("eee", "responseString: " + responseString);

		if (!responseString.equals("")) {
			try {
				JSONObject jsonObj = new JSONObject(responseString);
				// Parse errors are swallowed, so any questions added before the failure are still
				// shown.
				paserResult(jsonObj);
			} catch (Exception e) {

			}
			if (productTestDetails.size() > 0) {
				tvTitle.setText(getResources().getString(R.string.test)+" ("+productTestDetails.size()+" "+getResources().getString(R.string.questions)+")");
			} else {
				tvTitle.setText(getResources().getString(R.string.test)+" (0 "+getResources().getString(R.string.questions)+")");
			}
			adapterTest.notifyDataSetChanged();
			viewSubmit.setVisibility(View.VISIBLE);
		} else {
			Toast toast = Toast.makeText(this, ""+getResources().getString(R.string.unable_to_view), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		viewSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SoftSkillsTestActivity.this,
						SoftSkillsTestResultActivity.class);
				intent.putExtra("point_visible_status", point_visible_status);

				intent.putExtra("total_qns", productTestDetails.size());
				intent.putExtra(Constant.SMILE_TITLE, ""+smile_title);
				intent.putExtra("sub_category_name", ""+sub_category_name);
				startActivity(intent);
				// callForSubmit must run before the next line, because totalPoints is derived from
				// the totalAttemp it computes; for example, 4 correct answers give 12 points.
				callForSubmit();
				totalPoints = totalAttemp * 3;
				new SendTestpontAsynch().execute();

			}
		});
		// smile_title is set after the listener is attached, which is harmless because the
		// listener reads it only when clicked.
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			smile_title=extra.getString(Constant.SMILE_TITLE);
		}
		
	
	}

	/**
	 * Fisher–Yates shuffle: for each i from the last index down to 1, swap item i with a random
	 * index in 0..i. With 3 items, i=2 picks from 0..2 and i=1 picks from 0..1.
	 */
	private void ShuffleArray(ArrayList<SpecialModuleTestDetail> ar) {
		Random rnd = new Random();
		for (int i = ar.size() - 1; i > 0; i--) {
			int index = rnd.nextInt(i + 1);
			// Simple swap
			SpecialModuleTestDetail a = ar.get(index);
			ar.set(index, ar.get(i));
			ar.set(i, a);
		}
	}

	/**
	 * mapCheck keys are 1-based question numbers, so key 2 is checked against productTestDetails
	 * index 1. The stored answer string must equal test_correct_ans exactly for the question to
	 * count, so totalAttemp counts correct answers, not attempts.
	 */
	protected void callForSubmit() {

		totalAttemp = 0;
		Iterator it = SoftSkillsTestAdapter.mapCheck.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry pairs = (Map.Entry) it.next();
			int key = (int) pairs.getKey();
			String val = (String) pairs.getValue();
			int pos = key - 1;
			if (productTestDetails.get(pos).test_correct_ans.equals(""
					+ val)) {
				totalAttemp++;
			}
		}

	}

	/**
	 * Expects test_questions.test_details to be an array of objects with every option field
	 * present. A missing field throws and ends the loop, keeping earlier questions and leaving
	 * point_visible_status unread.
	 */
	private void paserResult(JSONObject jsonObj) {
		try {
			JSONObject test_questions = jsonObj.getJSONObject("test_questions");
			
			JSONArray jNewsDetailsArr = test_questions
					.getJSONArray("test_details");
			productTestDetails.clear();
			for (int i = 0; i < jNewsDetailsArr.length(); i++) {
				JSONObject weatherObj = jNewsDetailsArr.getJSONObject(i);
				SpecialModuleTestDetail product = new SpecialModuleTestDetail();
				product.test_id = weatherObj.getString("test_id");
				product.test_qus = weatherObj.getString("test_qus");
				product.test_ans_optionA = weatherObj
						.getString("test_ans_optionA");
				product.test_ans_optionB = weatherObj
						.getString("test_ans_optionB");
				product.test_ans_optionC = weatherObj
						.getString("test_ans_optionC");
				product.test_ans_optionD = weatherObj
						.getString("test_ans_optionD");
				product.test_correct_ans = weatherObj
						.getString("test_correct_ans");
				productTestDetails.add(product);
			}
			point_visible_status=test_questions.getInt("point_visible_status");
			
		} catch (Exception ex) {
			Log.d("ddd", "ex: " + ex.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Restores the static login fields from the saved session. Integer.parseInt throws if the
		// stored user id is not numeric.
		SessionManager manager = new SessionManager(this);
		Login_Activity.login_user_id = manager.getUserId();
		Login_Activity.login_user = manager.getUserFName() + " "
				+ manager.getUserLName();
		Login_Activity.login_user_id = manager.getUserId();
		Login_Activity.login_user_type = manager.getUserType();
		Login_Activity.login_user_f_name = manager.getUserFName();
		Login_Activity.login_user_l_name = manager.getUserLName();
		Login_Activity.login_user_mobile = manager.getMobile();
		Constant.promo_id = Integer.parseInt(manager.getUserId());
								

		// A retake clears the recorded answers and reorders the same questions instead of
		// reloading them. The flag is reset first so the shuffle happens only once.
		if (productTestDetails.size() > 0) {
			if (SoftSkillsTestResultActivity.flad_retake == true) {
				SoftSkillsTestResultActivity.flad_retake = false;
				SoftSkillsTestAdapter.map.clear();
				SoftSkillsTestAdapter.mapCheck.clear();
				ShuffleArray(productTestDetails);
				adapterTest.notifyDataSetChanged();
				Log.d("ddd", "test 12345");
			}
		}

		// The screen name is built as country/Learn/Soft_Skills/smile title/sub-category
		// name/Test.
		Tracker t = ((MyApplication)getApplication()).getDefaultTracker();
		t.setScreenName(Login_Activity.login_user_country+"/"+"Learn"+"/"+"Soft_Skills"+"/"+smile_title+"/"+sub_category_name+"/Test");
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

	/**
	 * Returns false without calling super, so the Activity's default key handling does not run for
	 * any key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}
	
	/**
	 * Sends or queues the score computed on submit. It reads totalPoints, totalAttemp and
	 * sub_category_name from the activity when it runs.
	 */
	private class SendTestpontAsynch extends AsyncTask<Void, Void, Void> {
		ProgressDialog Asycdialog = new ProgressDialog(SoftSkillsTestActivity.this);
		private JSONObject json;
		JSONObject jsonObjForPost;
		
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg) {
			Log.e(Constant.TAG, "doInBackground: --");
			WebService service = new WebService();
			//construct your url here
			String url=Constant.BASE_URL+"mobile/points_api1_test.php";
			JSONObject point_details = new JSONObject();
			try {
				point_details.put("user_id", ""+Login_Activity.login_user_id);
				point_details.put("type", "smile_quiz");
				point_details.put("learn_id", "2");

				// course_id comes from the preference "sub_category_details_id", which is separate
				// from the Constant field used for course_name below.
				point_details.put("course_id", ""+Util.getPreference(SoftSkillsTestActivity.this, "sub_category_details_id"));
				point_details.put("points", ""+totalPoints);
				point_details.put("title_type", "title");
				point_details.put("answer_count", ""+totalAttemp);
				
				// course_name is left empty whenever a details id is set and is not "0"; only
				// otherwise is the sub-category name sent.
				if (!Constant.sub_category_details_id.equals("")
						&& !Constant.sub_category_details_id.equals("0")) {
					point_details.put("course_name", ""+"");
				} else {
					point_details.put("course_name", ""+sub_category_name);
				}
				jsonObjForPost = new JSONObject();
				jsonObjForPost.put("points_details", point_details);
			} catch (JSONException e1) {
				Log.e(Constant.TAG, "doInBackground: "+e1.getMessage());
				e1.printStackTrace();

			}
			// When online, the points are posted directly. When offline, they are appended to a
			// stored array instead, so submissions made without a connection accumulate.
			if (new ConnectionAPI().checkAllCon(SoftSkillsTestActivity.this)) {
				Log.e(Constant.TAG, "doInBackground:internet-- ");
				service.postData(url,jsonObjForPost); // simple service call
				
			}else{
				JSONArray mJSONArray = null;
				try {
					//Fetch local JsonArray
					String responseJSONArray=service.getDataFromPreference(SoftSkillsTestActivity.this, "softskil_points"+Login_Activity.login_user_id);
					if ( responseJSONArray.equals("")){
						mJSONArray=new JSONArray();
						mJSONArray.put(point_details);
						
					}else {
						mJSONArray=new JSONArray(responseJSONArray);
						mJSONArray.put(point_details);
					}
				} catch (JSONException e) {
					Log.e(Constant.TAG, "doInBackground: "+e.getMessage());
					e.printStackTrace();
				}
				//Now store mJsonArray
				Log.e(Constant.TAG, "doInBackground:storeDataInPreference-- "+mJSONArray.toString());
				// The whole array, including the new entry, is written back over the previous
				// value.
				service.storeDataInPreference(SoftSkillsTestActivity.this, "softskil_points"+Login_Activity.login_user_id, ""+mJSONArray.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.e(Constant.TAG, "doInBackground:storeDataInPreference-- onPostExecute");
			super.onPostExecute(result);

		}

		private void paserResult(JSONObject jsonObj) {


		}

	}

}
