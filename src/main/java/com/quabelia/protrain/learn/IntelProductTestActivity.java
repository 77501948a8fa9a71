/*
 * Shows a multiple-choice test for the module picked on the home screen, loading its questions
 * from JSON cached in preferences under "intel_test" plus the current sub-category details id. The
 * questions are listed through IntelProductTestAdapter with a submit footer, and the adapter's
 * static maps record each answer keyed by one-based question position. Submitting opens
 * IntelTestResultActivity, counts the answers whose text matches the correct answer into the
 * static totalAttemp, and sends three points per correct answer to the server, or queues them in
 * preferences when offline. Returning while the result screen's retake flag is set clears the
 * answers and reshuffles the questions.
 */
package com.quabelia.protrain.learn;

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
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntelProductTestActivity extends Activity {

    ListView listView;
    private TextView tvTitle;

    ArrayList<IntelProductTestDetail> productTestDetails = new ArrayList<IntelProductTestDetail>();
    View viewSubmit;
    IntelProductTestAdapter adapterTest;
    /**
     * Count of correct answers from the last submit. It is static, so it stays set across
     * instances until callForSubmit resets it.
     */
    public static int totalAttemp;
    /**
     * Points to report, set at submit time to three per correct answer.
     */
    int totalPoints = 0;
    String sub_category_name = "";
    public static final String FILE_NAME = "intel_test";
    String strGA = "";

    String sub_category_id="";
    /**
     * Read from the cached JSON and passed unchanged to the result screen; it stays 0 when parsing
     * fails before this key is read.
     */
    int point_visible_status=0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //removing title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The locale is applied before setContentView so the inflated layout and strings use it.
        // When the shared code is empty, it is first filled from the stored preference.
        if (!Splash_Activity.language_code.equals("")) {
            LanguageSetting languageSetting = new LanguageSetting(IntelProductTestActivity.this, Splash_Activity.language_code);
        } else {
            Splash_Activity.language_code = new WebService().getDataFromPreference(IntelProductTestActivity.this, "language_code");
            LanguageSetting languageSetting = new LanguageSetting(IntelProductTestActivity.this, Splash_Activity.language_code);
        }

        setContentView(R.layout.test_activity);

        listView = (ListView) findViewById(R.id.listView);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // Module id and name come from the home screen's static selection and are copied into the
        // shared Constant fields.
        sub_category_id = HomeScrnActivity.module.product_id;
        sub_category_name = HomeScrnActivity.module.product_name;

        Constant.sub_category_id = sub_category_id;
        Constant.sub_category_name = sub_category_name;

        // The submit row is inflated from product_submit_cell, with its web view hidden, and added
        // as the list footer. It stays invisible until cached questions are found.
        viewSubmit = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_submit_cell, null);
        viewSubmit.setBackgroundColor(Color.parseColor("#F05232"));
        WebView webView = (WebView) viewSubmit.findViewById(R.id.webViewSubmit);
        TextView tvLearnS = (TextView) viewSubmit.findViewById(R.id.tvLearnS);
        TextAwesome ivLearnS = (TextAwesome) viewSubmit.findViewById(R.id.ivLearnS);

        tvLearnS.setTextColor(Color.WHITE);
        tvLearnS.setText("" + getResources().getString(R.string.submit));

        tvLearnS.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        webView.setVisibility(View.GONE);
        ivLearnS.setTextColor(Color.WHITE);
        listView.addFooterView(viewSubmit);
        viewSubmit.setVisibility(View.INVISIBLE);

        // The adapter holds this same list object, so later clear, add and shuffle calls on
        // productTestDetails change what it shows once notifyDataSetChanged runs.
        adapterTest = new IntelProductTestAdapter(IntelProductTestActivity.this, productTestDetails);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapterTest);

        // The answer maps are static in the adapter, so answers left from an earlier test instance
        // are cleared here before any row is drawn.
        productTestDetails.clear();
        IntelProductTestAdapter.map.clear();
        IntelProductTestAdapter.mapCheck.clear();
        adapterTest.notifyDataSetChanged();

        // An empty preference means no questions were cached for this sub-category; this shows a
        // toast and leaves the footer hidden.
        String result = Util.getPreference(IntelProductTestActivity.this, FILE_NAME + Constant.sub_category_details_id);

        if (!result.equals("")) {

            // Malformed cached JSON throws here and is ignored, leaving zero questions; errors
            // inside the parse itself are caught in paserResult.
            try {
                paserResult(new JSONObject(result));
            } catch (Exception e) {
            }

            // With 10 questions the title reads the test string, then " (10 ", the questions
            // string and ")".
            if (productTestDetails.size() > 0) {
                tvTitle.setText(getResources().getString(R.string.test) + " (" + productTestDetails.size() + " " + getResources().getString(R.string.questions) + ")");
            } else {
                tvTitle.setText(getResources().getString(R.string.test) + " (0 " + getResources().getString(R.string.questions) + ")");
            }

            adapterTest.notifyDataSetChanged();
            viewSubmit.setVisibility(View.VISIBLE);
        } else {
            Toast toast = Toast.makeText(IntelProductTestActivity.this, "" + getResources().getString(R.string.unable_to_view), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        viewSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result screen receives only the visibility flag, the question count and the
                // analytics path as extras.
                Intent intent = new Intent(IntelProductTestActivity.this, IntelTestResultActivity.class);
                intent.putExtra("point_visible_status", point_visible_status);
                intent.putExtra("total_qns", productTestDetails.size());
                intent.putExtra("strGA", "" + strGA);
                startActivity(intent);
                callForSubmit();

                // Worked example: 7 correct answers give totalPoints 21. This line must follow
                // callForSubmit, which recomputes totalAttemp.
                totalPoints = IntelProductTestActivity.totalAttemp * 3;

                // Posting runs off the main thread. A new task is created on each click because an
                // AsyncTask instance can execute only once.
                SendTestpontAsynch sendTestpontAsynch = new SendTestpontAsynch();
                sendTestpontAsynch.execute();


            }
        });


        // The analytics path from the launching intent prefixes the screen name sent in onResume;
        // it stays empty when the intent carries no extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strGA = extras.getString("strGA");
        }

    }

    /**
     * Fisher–Yates shuffle in place: from the last index down, each item is swapped with a random
     * index at or below it. With 3 items, i=2 swaps with one of 0..2, then i=1 swaps with 0 or 1,
     * so every order is equally likely.
     */
    private void ShuffleArray(ArrayList<IntelProductTestDetail> modules) {
        Random rnd = new Random();
        for (int i = modules.size() - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);
            // Simple swap
            IntelProductTestDetail a = modules.get(index);
            modules.set(index, modules.get(i));
            modules.set(i, a);
        }
    }

              /**
               * Counts correct answers by walking the adapter's mapCheck. Each key is a one-based
               * question position, so key-1 indexes productTestDetails, and the stored option text
               * is compared with test_correct_ans. Unanswered questions have no entry and count as
               * wrong; for example, mapCheck {1:"Blue", 3:"Four"} checks only questions 0 and 2.
               */
              protected void callForSubmit() {

        totalAttemp=0;
        for (Map.Entry<Integer, String> entry : IntelProductTestAdapter.mapCheck.entrySet()) {
            int key = entry.getKey();
            String value = entry.getValue();

            int indexPos = key - 1;

            if (productTestDetails.get(indexPos).test_correct_ans.equals("" + value)) {
                totalAttemp++;
            }
        }
    }

    /**
     * Expects {"test_questions":{"test_details":[...],"point_visible_status":n}}, where each array
     * element carries all seven string keys. A missing key ends parsing and is logged, keeping the
     * questions added so far and leaving point_visible_status untouched.
     */
    private void paserResult(JSONObject object) {
        try {

            JSONObject jsonObject = object.getJSONObject("test_questions");

            JSONArray jsonArray = jsonObject.getJSONArray("test_details");

            productTestDetails.clear();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectAry = jsonArray.getJSONObject(i);
                IntelProductTestDetail product = new IntelProductTestDetail();

                product.test_id = jsonObjectAry.getString("test_id");
                product.test_qus = jsonObjectAry.getString("test_qus");
                product.test_ans_optionA = jsonObjectAry.getString("test_ans_optionA");
                product.test_ans_optionB = jsonObjectAry.getString("test_ans_optionB");
                product.test_ans_optionC = jsonObjectAry.getString("test_ans_optionC");
                product.test_ans_optionD = jsonObjectAry.getString("test_ans_optionD");
                product.test_correct_ans = jsonObjectAry.getString("test_correct_ans");

                productTestDetails.add(product);
            }

            point_visible_status = jsonObject.getInt("point_visible_status");

        } catch (Exception ex) {

            Log.d("ddd", "ex: " + ex.getMessage());

        }

    }

    /**
     * One question: its text, four option texts, and the correct answer stored as the text of the
     * right option, which callForSubmit compares against the text of the chosen option.
     */
    public class IntelProductTestDetail {
        public String test_id = "";
        public String test_qus = "";
        public String test_ans_optionA = "";
        public String test_ans_optionB = "";
        public String test_ans_optionC = "";
        public String test_ans_optionD = "";
        public String test_correct_ans = "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session values are reloaded into the shared Login_Activity fields on every resume.
        // Integer.parseInt throws NumberFormatException if the stored user id is not a plain
        // integer.
        SessionManager sessionManager = new SessionManager(IntelProductTestActivity.this);
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user = sessionManager.getUserFName()+" "+sessionManager.getUserLName();


        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user_type = sessionManager.getUserType();
        Login_Activity.login_user_f_name = sessionManager.getUserFName();
        Login_Activity.login_user_l_name = sessionManager.getUserLName();
        Login_Activity.login_user_mobile = sessionManager.getMobile();
        Constant.promo_id = Integer.parseInt(sessionManager.getUserId());

        // On retake, the answer maps are keyed by position, so they are cleared together with the
        // shuffle; otherwise old answers would attach to different questions. The flag is reset so
        // a later resume does not reshuffle again.
        if (productTestDetails.size() > 0 && IntelTestResultActivity.flad_retake) {
            IntelTestResultActivity.flad_retake = false;

            IntelProductTestAdapter.map.clear();
            IntelProductTestAdapter.mapCheck.clear();
            ShuffleArray(productTestDetails);
            adapterTest.notifyDataSetChanged();
        }

        // Get tracker.
        Tracker t = ((MyApplication) getApplication()).getDefaultTracker();
        // Set screen name.
        t.setScreenName(strGA+"/Test");
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, back included, without calling the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else return false;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }



    /**
     * Builds the score payload from the outer activity's fields, then posts it when a connection
     * is available or appends it to an offline queue in preferences.
     */
    private class SendTestpontAsynch extends AsyncTask<Void, Void, Void> {

        ProgressDialog Asycdialog = new ProgressDialog(IntelProductTestActivity.this);
        private JSONObject json;

        JSONObject jsonObjForPost;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            WebService webService = new WebService();

            String action_url = Constant.BASE_URL + "mobile/points_api1_test.php";

            JSONObject value = new JSONObject();

            try {
                // All fields are sent as strings. course_id comes from the
                // "sub_category_details_id" preference, while course_name is filled only when
                // Constant.sub_category_details_id is empty or "0".
                value.put("user_id", "" + Login_Activity.login_user_id);
                value.put("type", "product_quiz");
                value.put("learn_id", "1");
                value.put("course_id", "" + Util.getPreference(getBaseContext(), "sub_category_details_id"));
                value.put("points", "" + totalPoints);
                value.put("title_type", "title");
                value.put("answer_count", "" + totalAttemp);


                if (!Constant.sub_category_details_id.equals("") && !Constant.sub_category_details_id.equals("0")) {
                    value.put("course_name", "");
                } else {
                    value.put("course_name", "" + sub_category_name);
                }

            jsonObjForPost = new JSONObject();

            jsonObjForPost.put("points_details", value);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Offline, the bare payload (without the points_details wrapper) is appended to a JSON
            // array stored under "test_points" plus the user id; a stored array of one entry
            // becomes two entries.
            if (new ConnectionAPI().checkAllCon(IntelProductTestActivity.this)) {

                webService.postData(action_url, jsonObjForPost);
            } else {
                JSONArray jsonArray = null;

                try {
                    String previousJsonArray = webService.getDataFromPreference(IntelProductTestActivity.this, "test_points" + Login_Activity.login_user_id);

                    if (previousJsonArray.equals("")) {
                        jsonArray = new JSONArray();
                        jsonArray.put(value);
                    } else {
                        jsonArray = new JSONArray(previousJsonArray);
                        jsonArray.put(value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                webService.storeDataInPreference(IntelProductTestActivity.this, "test_points" + Login_Activity.login_user_id, jsonArray.toString() + "");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void _result) {
            super.onPostExecute(_result);

        }

        private void paserResult(JSONObject object) {

        }

    }
}
