/*
 * Shows a product quiz as a list of questions read from a JSON response cached in preferences, and
 * lets the user answer them through ProductTestAdapter. onCreate fills productTestDetails from
 * that cached response with paserResult and shows a submit footer. The footer's click opens the
 * submit screen, scores the answers with callForSubmit and starts SendTestpontAsynch, which posts
 * the points or queues them in preferences when offline. Answers live in ProductTestAdapter's
 * static maps and the score in the static totalAttemp, so scoring must run before the points task
 * reads them. SoftSkillTestAsych fetches the questions from the server and caches them under the
 * same preference key that onCreate reads.
 */
package com.quabelia.protrain.learn;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductTestActivity extends Activity {

	/**
	 * Prefix of the preference key that holds a cached question response; the sub-category id is
	 * appended, so id "12" gives the key "test12".
	 */
	public final static String FILE_NAME = "test";
	ListView listView;
	ProductTestAdapter adapterTest;

	/**
	 * The list that the adapter displays; paserResult refills it and onResume may shuffle it in
	 * place, so positions shown on screen follow its current order.
	 */
	ArrayList<ProductTestDetail> productTestDetails = new ArrayList<ProductTestDetail>();
	
	/**
	 * Footer row that acts as the submit button; it stays invisible until questions have been
	 * loaded.
	 */
	View viewSubmit;
	
	/**
	 * Static count of correct answers from the last callForSubmit, shared by every instance and
	 * read by SendTestpontAsynch as answer_count.
	 */
	public static int totalAttemp=0;
	 JSONObject responseJson;

	/**
	 * One question with its four options; test_correct_ans is compared as a string against the
	 * answer stored in ProductTestAdapter.mapCheck.
	 */
	public class ProductTestDetail {
		
		public String test_id="";
		public String test_qus="";
		public String test_ans_optionA="";
		public String test_ans_optionB="";
		public String test_ans_optionC="";
		public String test_ans_optionD="";
		public String test_correct_ans="";
	}
	
	private TextView tvTitle;

	 /**
	  * Screen-name prefix taken from the launching intent; it is sent to the analytics tracker and
	  * passed on to the submit screen.
	  */
	 String strGA;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// An empty shared language code means none has been loaded yet in this process, so it is
		// read back from preferences before the locale is applied.
		if (!Splash_Activity.language_code.equals("")) {
			new LanguageSetting(ProductTestActivity.this, Splash_Activity.language_code);
		} else {
			WebService wb = new WebService();
			Splash_Activity.language_code = wb.getDataFromPreference(
					ProductTestActivity.this, "language_code");
			new LanguageSetting(ProductTestActivity.this, Splash_Activity.language_code);
		}

		setContentView(R.layout.test_activity);

		listView = (ListView) findViewById(R.id.listView);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		// The selected module supplies the id used to build the cache key and the course name sent
		// with the points.
		sub_category_id = HomeScrnActivity.module.product_id;
		sub_category_name = HomeScrnActivity.module.product_name;

		Constant.sub_category_id = sub_category_id;
		Constant.sub_category_name = sub_category_name;
		

		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		viewSubmit = inflater.inflate(R.layout.product_submit_cell, null);

		WebView webViewSubmit = (WebView) viewSubmit
				.findViewById(R.id.webViewSubmit);
		webViewSubmit.setVisibility(View.GONE);
		viewSubmit.setBackgroundColor(Color.parseColor("#F05232"));
		TextView tvLearn = (TextView) viewSubmit.findViewById(R.id.tvLearnS);
		TextAwesome ivLearn = (TextAwesome) viewSubmit
				.findViewById(R.id.ivLearnS);
		tvLearn.setTextColor(Color.WHITE);
		tvLearn.setText("" + getResources().getString(R.string.submit));

		tvLearn.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		ivLearn.setTextColor(Color.WHITE);

		// The footer is added before the adapter is set and hidden straight away, so a failed or
		// empty load leaves no submit button visible.
		listView.addFooterView(viewSubmit);
		viewSubmit.setVisibility(View.INVISIBLE);

		adapterTest = new ProductTestAdapter(ProductTestActivity.this,
				productTestDetails);

		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		listView.setAdapter(adapterTest);

		
		// Clears questions and both static answer maps so that answers left over from an earlier
		// quiz cannot be scored against this one.
		productTestDetails.clear();
		ProductTestAdapter.map.clear();
		ProductTestAdapter.mapCheck.clear();
		adapterTest.notifyDataSetChanged();

		String abc = Util.getPreference(ProductTestActivity.this, FILE_NAME
				+ sub_category_id);

		Log.d("aaa", "abc: " + abc);
		if (!abc.equals("")) {
			try {

				// A parse failure is swallowed here, and paserResult also catches its own errors,
				// so bad JSON simply leaves the list empty or partly filled.
				paserResult(new JSONObject(abc));

			} catch (Exception e) {

			}

			// Builds the title as the test string followed by the count, e.g. 5 questions gives
			// "<test> (5 <questions>)"; an empty list shows 0.
			if (productTestDetails.size() > 0) {
				

				tvTitle.setText(
						getResources().getString(R.string.test) + " ("
						+ productTestDetails.size() + " "
						+ getResources().getString(R.string.questions) + ")");
			} else {
				tvTitle.setText(getResources().getString(R.string.test)
						+ " (0 " + getResources().getString(R.string.questions)
						+ ")");
			}

			adapterTest.notifyDataSetChanged();

			viewSubmit.setVisibility(View.VISIBLE);

		} else {

			// With no cached response the user only sees this toast and the submit footer stays
			// hidden.
			Toast toast = Toast.makeText(ProductTestActivity.this, ""
					+ getResources().getString(R.string.unable_to_view),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		viewSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The submit screen receives the question count and point_visible_status as parsed
				// from the cached response.
				Intent iSubmit=new Intent(ProductTestActivity.this, ProductTestSubmitActivity.class);
				iSubmit.putExtra("point_visible_status", point_visible_status);
				iSubmit.putExtra("total_qns", productTestDetails.size());
				iSubmit.putExtra("strGA", ""+strGA);
				startActivity(iSubmit);
				
				
				// Scoring has to finish before totalPoints is computed and the task started, since
				// both read totalAttemp.
				callForSubmit();
				
				// three points per correct answer
				totalPoints=(((totalAttemp*3)));
				// Example: 4 correct answers give totalAttemp 4 and totalPoints 12, which the task
				// sends as the points value.
				new SendTestpontAsynch().execute();
			}
		});
		
		// strGA is read after the listener is set; this still works because the listener reads the
		// field only when clicked.
		Bundle bb = getIntent().getExtras();
		if (bb != null) {
			strGA=bb.getString("strGA");
			
		} 
	}

	/**
	 * Builds a points record from the current score and either posts it at once or appends it to
	 * an offline queue in preferences.
	 */
	private class SendTestpontAsynch extends AsyncTask<Void, Void, Void> {

		JSONObject jsonObjForPost;
		private JSONObject json;
		ProgressDialog Asycdialog = new ProgressDialog(ProductTestActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {

			WebService wb = new WebService();

			String _url = Constant.BASE_URL + "mobile/points_api1_test.php";

			 JSONObject pointDetails = new  JSONObject();
			 try {
					pointDetails.put("user_id", "" + Login_Activity.login_user_id);
					pointDetails.put("type", "product_quiz");
					pointDetails.put("learn_id", "" + "1");
					pointDetails.put("course_id", "" + Util.getPreference(ProductTestActivity.this, "sub_category_details_id")); 
					pointDetails.put("points", ""+totalPoints);
					pointDetails.put("title_type",""+ Util.getPreference(ProductTestActivity.this, "title_type") );
					pointDetails.put("answer_count", ""+totalAttemp);
					
					
					
					// The course name is filled in only when Constant.sub_category_details_id is
					// empty or "0"; otherwise an empty name is sent.
					if (Constant.sub_category_details_id.equals("")
							|| Constant.sub_category_details_id.equals("0")) {
						
						pointDetails.put("course_name", "" + sub_category_name);
					} else {
						pointDetails.put("course_name", "");
					}

					jsonObjForPost = new JSONObject();

					jsonObjForPost.put("points_details", pointDetails);
			 } catch (JSONException e) {
					e.printStackTrace();
				}
			 
			// Online, the record goes out wrapped under "points_details"; offline, the bare record
			// is queued without that wrapper.
			if (new ConnectionAPI().checkAllCon(ProductTestActivity.this)) {
				wb.postData(_url, jsonObjForPost);
			} else {
				// offline: queue the points locally for a later upload
				JSONArray finalJson = null;
				String blankStr = "";
				try {

					blankStr = wb.getDataFromPreference(ProductTestActivity.this,
							"test_points" + Login_Activity.login_user_id);
				
					// The queue is a JSON array stored under "test_points" plus the user id; an
					// empty stored string starts a new array, otherwise the record is appended to
					// the existing one.
					if (blankStr.equals("")) {

						finalJson = new JSONArray();
						finalJson.put(pointDetails);

					} else {

						finalJson = new JSONArray(blankStr);
						finalJson.put(pointDetails);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				wb.storeDataInPreference(ProductTestActivity.this,
						"test_points" + Login_Activity.login_user_id, ""
								+ finalJson.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}

		private void paserResult(JSONObject responseJson) {

		}

	}
	
	
	/**
	 * Points for the last submit, set to three times totalAttemp by the footer click.
	 */
	int totalPoints=0;
	String sub_category_name = "";
	String sub_category_id = "";

	/**
	 * Walks every answered entry in ProductTestAdapter.mapCheck and counts those whose stored
	 * answer equals the question's correct answer; unanswered questions add nothing.
	 */
	protected void callForSubmit() {

		totalAttemp = 0;

		Iterator<Entry<Integer, String>> it = ProductTestAdapter.mapCheck
				.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, String> pairs = (Map.Entry<Integer, String>) it
					.next();

			int position = pairs.getKey();
			String answer = pairs.getValue();

			// keys are 1-based question positions
			if (productTestDetails.get(position - 1).test_correct_ans
					.equals("" + answer)) {

				// Example: an entry with key 2 and value "B" is checked against productTestDetails
				// index 1 and counts only if that question's correct answer is "B".
				totalAttemp++;
			}
		}
	}

	/**
	 * Shuffles the list in place by swapping each slot from the end with a random slot at or
	 * before it, e.g. with 3 items, slot 2 swaps with one of 0 to 2, then slot 1 with 0 or 1.
	 */
	private void ShuffleArray(ArrayList<ProductTestDetail> shuffeArr) {

		Random rnd = new Random();
		for (int i = shuffeArr.size() - 1; i > 0; i--) {
			int index = rnd.nextInt(i + 1);
			// Simple swap
			ProductTestDetail temp = shuffeArr.get(index);

			shuffeArr.set(index, shuffeArr.get(i));
			shuffeArr.set(i, temp);
		}
	}

	/**
	 * Reads test_questions.test_details into productTestDetails after clearing it, then
	 * point_visible_status; a missing key stops parsing, keeps the questions added so far and
	 * leaves point_visible_status as it was.
	 */
	private void paserResult(JSONObject responseJson) {

		try {
			JSONObject jsonHead = responseJson.getJSONObject("test_questions");
			JSONArray jsonArray = jsonHead.getJSONArray("test_details");

			productTestDetails.clear();

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonHead1 = jsonArray.getJSONObject(i);

				ProductTestDetail productTestDetail = new ProductTestDetail();
				
				productTestDetail.test_id = jsonHead1.getString("test_id");
				productTestDetail.test_qus = jsonHead1.getString("test_qus");
				productTestDetail.test_ans_optionA = jsonHead1
						.getString("test_ans_optionA");
				productTestDetail.test_ans_optionB = jsonHead1
						.getString("test_ans_optionB");
				productTestDetail.test_ans_optionC = jsonHead1
						.getString("test_ans_optionC");
				productTestDetail.test_ans_optionD = jsonHead1
						.getString("test_ans_optionD");
				productTestDetail.test_correct_ans = jsonHead1
						.getString("test_correct_ans");

				productTestDetails.add(productTestDetail);

			}
			
			point_visible_status=jsonHead.getInt("point_visible_status");
			Log.d("ddd", "point_visible_status: " + point_visible_status);
			
		} catch (Exception e) {

			Log.d("ddd", "ex: " + e.getMessage());
		}
	}
	/**
	 * Stays 0 unless a response that parsed through to point_visible_status has been read.
	 */
	int point_visible_status=0;

	/**
	 * Downloads the questions for the current sub-category and user, parses them and caches the
	 * raw response for onCreate to read later.
	 */
	private class SoftSkillTestAsych extends AsyncTask<Void, Void, Void> {

		private JSONObject json;
		JSONObject jsonObjForPost;

		ProgressDialog Asycdialog = new ProgressDialog(ProductTestActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Asycdialog.setMessage(""
					+ getResources().getString(R.string.please_wait));
			Asycdialog.setCancelable(false);
			Asycdialog.show();

			// Clears the retake flag and the answer maps before loading, so freshly loaded
			// questions start unanswered.
			ProductTestSubmitActivity.flad_retake = false;

			ProductTestAdapter.map.clear();
			ProductTestAdapter.mapCheck.clear();

		}

		@Override
		protected Void doInBackground(Void... params) {

			String _url = Constant.BASE_URL + "mobile/test_api1.php?sub_category_details_id="
					+ Constant.sub_category_details_id + "&user_id="
					+ Login_Activity.login_user_id;

			Log.d("ddd", "_url: " + _url);

			try {

				WebService webServiceGetJSON = new WebService();
				responseJson = webServiceGetJSON.getJSONFromUrl(_url);
				paserResult(responseJson);

			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			

			if (productTestDetails.size() > 0) {
				Log.d("aaa", "productTestDetails.size(): " + productTestDetails.size());
				Log.d("aaa", "abc: " + getResources().getString(R.string.test)
						+ " (" + productTestDetails.size()
						+ " "
						+ getResources().getString(R.string.questions) + ")");
				

				tvTitle.setText(
						getResources().getString(R.string.test) + " ("
						+ productTestDetails.size() + " "
						+ getResources().getString(R.string.questions) + ")");
			} else {
				tvTitle.setText(getResources().getString(R.string.test)
						+ " (0 " + getResources().getString(R.string.questions)
						+ ")");
			}

			Asycdialog.dismiss();

			adapterTest.notifyDataSetChanged();

			viewSubmit.setVisibility(View.VISIBLE);

			// The response is cached only when the request returned something, so a failed fetch
			// keeps any earlier cached copy.
			if(responseJson!=null)
			{
				Util.setPreference(ProductTestActivity.this, responseJson.toString(), FILE_NAME
						+ sub_category_id);
			}
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		SessionManager session = new SessionManager(ProductTestActivity.this);

		// Reloads the signed-in user's details from the session into the static fields that other
		// code reads, such as the user id used in the points record.
		Login_Activity.login_user_id = session.getUserId();
		Login_Activity.login_user = session.getUserFName() + " "
				+ session.getUserLName();
		Login_Activity.login_user_id = session.getUserId();
		Login_Activity.login_user_type = session.getUserType();
		Login_Activity.login_user_f_name = session.getUserFName();
		Login_Activity.login_user_l_name = session.getUserLName();
		Login_Activity.login_user_mobile = session.getMobile();

		// Integer.parseInt throws NumberFormatException if the stored user id is not a decimal
		// integer.
		Constant.promo_id = Integer.parseInt(session.getUserId());

		// On a retake, flagged through ProductTestSubmitActivity.flad_retake, the answers are
		// cleared and the questions reshuffled so the quiz reappears in a new order.
		if (productTestDetails.size() > 0) {
			if(ProductTestSubmitActivity.flad_retake)
			{
			ProductTestSubmitActivity.flad_retake = false;

			ProductTestAdapter.map.clear();
			ProductTestAdapter.mapCheck.clear();

			ShuffleArray(productTestDetails);

			adapterTest.notifyDataSetChanged();}

		}

		
		 // Reports a screen view named after strGA with "/Test" appended each time the activity
		 // resumes.
		 MyApplication application = (MyApplication)
		 ProductTestActivity.this.getApplication(); Tracker mTracker =
		 application.getDefaultTracker();
		 mTracker.setScreenName(strGA + "/Test");
		 mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Reports every key as unhandled without passing it to the superclass.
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
