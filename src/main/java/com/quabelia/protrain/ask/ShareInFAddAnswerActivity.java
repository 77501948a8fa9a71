/*
 * Collects a typed answer to one forum question and posts it to the server, closing the screen
 * when the server reports success. onCreate reads the question id from the launching intent and
 * builds the sliding menu and a custom action bar. The bar's Done button and the keyboard's Go key
 * both lead to callForAddWork, which checks the text and the connection and then starts
 * AddAnswerAsynch. That task shows a blocking progress dialog, sends the JSON off the UI thread,
 * reads the Success flag and finishes the activity in onPostExecute. onResume reloads the
 * signed-in user's details from SessionManager into the static fields the request reads.
 */
package com.quabelia.protrain.ask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareInFAddAnswerActivity extends AppCompatActivity implements View.OnClickListener {

	private EditText editTextAddAns;
	/**
	 * Stays empty when the activity is started without extras; the value is sent as the
	 * question_id of the answer.
	 */
	private String question_id = "";

	private com.jeremyfeinstein.slidingmenu.lib.SlidingMenu menu;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_answer_activity_lay);
        // Must run before the listeners below, which use editTextAddAns.
        initViews();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			question_id = bundle.getString("question_id");
		}

        // Right-side sliding menu, filled by the MenuFragment committed into menu_frame further
        // down.
        menu = new com.jeremyfeinstein.slidingmenu.lib.SlidingMenu(this);
        menu.setMode(com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.RIGHT);
        menu.setTouchModeAbove(com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);

        View view = getSupportActionBar().getCustomView();
		Toolbar parent = (Toolbar) view.getParent();
		// Removes the toolbar's padding and content insets so the custom bar layout spans its full
		// width.
		parent.setPadding(0, 0, 0, 0);
		parent.setContentInsetsAbsolute(0, 0);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        Button btnMenu = (Button) view.findViewById(R.id.btnMenu);
        // The right-hand button of the shared bar layout is relabelled Done here and submits the
        // answer instead of opening the menu.
        btnMenu.setText("" + getResources().getString(R.string.done));

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before closing so it does not stay up over the previous
                // screen.
                imm.hideSoftInputFromWindow(editTextAddAns.getWindowToken(), 0);
				finish();
			}
		});
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					callForAddWork();
			}
		});

        tvTitle.setText("" + getResources().getString(R.string.add_answer));

		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();

        //set Typeface
        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // submit the answer from the keyboard's action key
		editTextAddAns.setImeOptions( EditorInfo.IME_ACTION_GO);
		editTextAddAns.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView exampleView, int actionID, KeyEvent arg2) {
				switch (actionID) {
				case EditorInfo.IME_ACTION_GO:
                    callForAddWork();
					break;

				}
				// Returning false lets the editor keep its default handling of the action after
				// the submit call.
				return false;
			}
		});

	}

	private void initViews() {
		editTextAddAns = (EditText) findViewById(R.id.editTextAddAns);
		//set typeface
		editTextAddAns.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}

	}

	/**
	 * Hides the keyboard, trims the text and picks one of three outcomes. Empty input shows a
	 * prompt toast, no connection shows a network toast, and otherwise the answer goes to
	 * AddAnswerAsynch. For example, input of only spaces trims to an empty string and yields the
	 * prompt toast without any request being made.
	 */
	private void callForAddWork() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTextAddAns.getWindowToken(), 0);
		String answer = editTextAddAns.getText().toString().trim();
		if (!(answer.equals(""))) {

			if (new ConnectionAPI().checkAllCon(ShareInFAddAnswerActivity.this)) {
                new AddAnswerAsynch(answer).execute();
			} else {
				Toast toast = Toast.makeText(ShareInFAddAnswerActivity.this, "" + getResources().getString(R.string.string_check_network), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		} else {
			Toast toast = Toast.makeText(ShareInFAddAnswerActivity.this, "" + getResources().getString(R.string.please_provide_an_answer), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public InputStream is;
	static JSONObject jObj = null;
	static String json = "";
	static String result = "";

	public JSONObject postData(String url, JSONObject jObjForPost) {

		try {
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpPost httppost = new HttpPost(url);
			ByteArrayEntity se = null;

			se = new ByteArrayEntity(jObjForPost.toString().getBytes("UTF8"));
			httppost.setHeader("json", jObjForPost.toString());
			httppost.setEntity(se);
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream is = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				StringBuilder builder = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					builder.append(line + "\n");
				}
				is.close();
				result = builder.toString();
			}

		} catch (ClientProtocolException e) {
			Log.d("aaa :", "ex1 : " + e.getMessage());
		} catch (IOException e) {
			Log.d("aaa :", "ex1 : " + e.getMessage());
		}

		try {
			jObj = new JSONObject(result);
		} catch (JSONException e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
		}

		return jObj;
	}

	/**
	 * Sends one answer in the background. Success holds the server's flag and starts as an empty
	 * string, so any failure to read it leaves the screen open.
	 */
	private class AddAnswerAsynch extends AsyncTask<Void, Void, Void> {

		private JSONObject json;
		String answer = "",Success="";
		JSONObject jsonObjForPost;
		ProgressDialog Asycdialog = new ProgressDialog(ShareInFAddAnswerActivity.this);

		public AddAnswerAsynch(String answer) {
			this.answer = answer;
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
				Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
				// Not cancelable, so the user cannot leave the form while the request runs;
				// onPostExecute dismisses it.
				Asycdialog.setCancelable(false);
				Asycdialog.show();
		}

		@Override
        protected Void doInBackground(Void... params) {
			String url = Constant.BASE_URL + "mobile/addForumAnswers.php";
			JSONObject jObj = new JSONObject();
			try {
				// Each value is joined to an empty string so that it goes into the JSON as a
				// string.
				jObj.put("question_id", ""+question_id);
				jObj.put("answered_by", ""+Login_Activity.login_user_id);
				jObj.put("answers", ""+answer);
				jObj.put("answered_date", ""+getDate());

				jsonObjForPost = new JSONObject();
				// The server receives the four fields nested under the single key
				// add_forum_answers.
				jsonObjForPost.put("add_forum_answers", jObj);

                Log.d("ddd", "jsonObjForPost1: " + jsonObjForPost);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			WebService s = new WebService();
			json = s.postData(url, jsonObjForPost);
			Log.d("ddd","add answer response: "+json);

			// Parsing runs here on the background thread; it only sets Success, which
			// onPostExecute reads after this method returns.
			paserResult(json);

			return null;
		}

		@Override
        protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Asycdialog.dismiss();
			// Only the exact string 1 closes the screen; any other value, or none, keeps the typed
			// answer in place for another try.
			if(Success.equals("1")){
				finish();
			}
		}
		/**
		 * Expects the response to hold an Output object that contains Success. A null response or
		 * a missing key throws, the exception is ignored, and Success keeps its previous value.
		 */
		private void paserResult(JSONObject json2) {
			try {
				json = json2;
				JSONObject jo = json.getJSONObject("Output");
				Success = jo.getString("Success");
			} catch (Exception e) {
			}
        }
    }

    /**
     * Builds the stamp sent as answered_date from the device's current time: a two-digit day, the
     * full English month name and a four-digit year.
     */
    public String getDate() {

        Calendar cal = Calendar.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
        return sdf.format(cal.getTime());

    }

	@Override
	protected void onResume() {
		super.onResume();

		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
		SessionManager manager = new SessionManager(ShareInFAddAnswerActivity.this);
		// Refreshes the static user fields from the stored session each time the screen returns,
		// so the answered_by value read later reflects the current login.
		Login_Activity.login_user_id = manager.getUserId();
		Login_Activity.login_user = manager.getUserFName() + " " + manager.getUserLName();
		Login_Activity.login_user_id = manager.getUserId();
		Login_Activity.login_user_type = manager.getUserType();

		Login_Activity.login_user_f_name = manager.getUserFName();
		Login_Activity.login_user_l_name = manager.getUserLName();
		Login_Activity.login_user_mobile = manager.getMobile();
		// parseInt throws if the stored user id is not a decimal integer, so the session must hold
		// a numeric id by this point.
		Constant.promo_id = Integer.parseInt(manager.getUserId());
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
