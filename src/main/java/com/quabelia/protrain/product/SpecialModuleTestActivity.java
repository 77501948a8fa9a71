/*
 * Shows a cached multiple-choice test for the module chosen on the home screen, scores it on
 * submit and reports the points. onCreate copies the module id and name into Constant, loads the
 * question JSON from preferences, fills productTestDetails and binds it to
 * SpecialModuleTestAdapter, whose static map and mapCheck hold the chosen answers. Tapping the
 * submit footer opens SpecialModuleTestResultActivity, counts correct answers into the static
 * totalAttemp, turns them into points and runs SendTestpontAsynch. That task posts the points when
 * a connection is available and otherwise appends them to a per-user queue in preferences.
 * onResume restores the session user and, when the result screen has set its retake flag, clears
 * the answers and reshuffles the questions.
 */
package com.quabelia.protrain.product;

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
import com.quabelia.protrain.product_adapter.SpecialModuleTestAdapter;
import com.quabelia.protrain.product_adapter.SpecialModuleTestDetail;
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

public class SpecialModuleTestActivity extends Activity {

    public static final String FILE_NAME = "special_test";
    /**
     * Count of correct answers from the last submit. It is public and static, so it outlives this
     * screen, and callForSubmit resets it to 0 before recounting.
     */
    public static int totalAttemp = 0;
    ListView listView;
    SpecialModuleTestAdapter adapterTest;
    private TextView tvTitle;
    /**
     * Three points per correct answer, set on submit.
     */
    int totalPoints = 0;
    String sub_category_name = "";
    String strGA = "";
    String sub_category_id = "";
    /**
     * Read from the cached test JSON and passed to the result screen. It stays 0 when parsing
     * stops before reaching it.
     */
    int point_visible_status = 0;
    View viewSubmit;
    ArrayList<SpecialModuleTestDetail> productTestDetails = new ArrayList<SpecialModuleTestDetail>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Falls back to the stored language_code preference when the shared static is empty, so
        // the locale is applied before the layout is inflated.
        if (!Splash_Activity.language_code.equals("")) {
            LanguageSetting language = new LanguageSetting(this, Splash_Activity.language_code);
        } else {
            Splash_Activity.language_code = new WebService().getDataFromPreference(this, "language_code");
            LanguageSetting language = new LanguageSetting(this, Splash_Activity.language_code);
        }
        setContentView(R.layout.test_activity);
        listView = (ListView) findViewById(R.id.listView);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // HomeScrnActivity.module must be set before this screen opens. Its id and name are also
        // published to Constant, where SpecialModuleSaveOfflineModuleCompleted matches the module
        // by name.
        sub_category_id = HomeScrnActivity.module.product_id;
        sub_category_name = HomeScrnActivity.module.product_name;

        Constant.sub_category_id = sub_category_id;
        Constant.sub_category_name = sub_category_name;

        LayoutInflater li_submit = (LayoutInflater) getSystemService(getBaseContext().LAYOUT_INFLATER_SERVICE);
        viewSubmit = li_submit.inflate(R.layout.product_submit_cell, null);
        WebView webViewSubmit = (WebView) viewSubmit.findViewById(R.id.webViewSubmit);
        webViewSubmit.setVisibility(View.GONE);
        viewSubmit.setBackgroundColor(Color.parseColor("#F05232"));
        TextView tvLearnS = (TextView) viewSubmit.findViewById(R.id.tvLearnS);
        TextAwesome ivLearnS = (TextAwesome) viewSubmit.findViewById(R.id.ivLearnS);
        tvLearnS.setTextColor(Color.WHITE);
        tvLearnS.setText(""+getResources().getString(R.string.submit));
        tvLearnS.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        // Footer row acting as the submit button, kept invisible until questions are loaded.
        listView.addFooterView(viewSubmit);


        viewSubmit.setVisibility(View.INVISIBLE);

        adapterTest = new SpecialModuleTestAdapter(SpecialModuleTestActivity.this, productTestDetails);
        listView.setChoiceMode(listView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapterTest);
        // The adapter maps are static, so answers left from an earlier test are cleared here
        // before anything is shown.
        productTestDetails.clear();
        SpecialModuleTestAdapter.map.clear();
        SpecialModuleTestAdapter.mapCheck.clear();
        adapterTest.notifyDataSetChanged();
        // The cache key is FILE_NAME plus Constant.sub_category_details_id, e.g. special_test12
        // for id 12. An empty value means no test is stored, so only a toast is shown and the
        // submit footer stays invisible.
        String responce_scrn = Util.getPreference(this, FILE_NAME + Constant.sub_category_details_id);
        if (!responce_scrn.equals("")) {
            try {
                JSONObject jsonObj = new JSONObject(responce_scrn);

                paserResult(jsonObj);
            } catch (Exception e) {
            }
            // A JSON parse failure leaves the list empty, so the title reads 0 questions while the
            // footer still becomes visible.
            if (productTestDetails.size() > 0) {
                tvTitle.setText(getResources().getString(R.string.test) + " (" + productTestDetails.size() + " " + getResources().getString(R.string.questions) + ")");
            } else {
                tvTitle.setText(getResources().getString(R.string.test) + " (0 " + getResources().getString(R.string.questions) + ")");

            }
            adapterTest.notifyDataSetChanged();
            viewSubmit.setVisibility(View.VISIBLE);
        } else {
            Toast toast = Toast.makeText(this, "" + getResources().getString(R.string.unable_to_view), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }


        viewSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result screen receives the visibility flag, the question count and the
                // analytics path. The score itself is computed right after by callForSubmit.
                Intent intent = new Intent(SpecialModuleTestActivity.this, SpecialModuleTestResultActivity.class);
                intent.putExtra("point_visible_status", point_visible_status);
                intent.putExtra("total_qns", productTestDetails.size());
                intent.putExtra("strGA", ""+strGA);
                startActivity(intent);
                callForSubmit();
                // Must follow callForSubmit, which refreshes totalAttemp; e.g. 4 correct answers
                // give 12 points.
                totalPoints = totalAttemp * 3;
                new SendTestpontAsynch().execute();
            }
        });

        Bundle b = getIntent().getExtras();
        if (b != null) {
            strGA = b.getString("strGA");
        }

    }


    /**
     * Fisher–Yates shuffle in place. Walking i down from the last index, each position swaps with
     * a random index in 0..i. For 3 questions, i=2 picks from 0..2 and i=1 from 0..1, so every
     * order is equally likely.
     */
    private void ShuffleArray(ArrayList<SpecialModuleTestDetail> list) {
        int index;
        Random random = new Random();
        for (int i = list.size() - 1; i > 0; i--) {
            index = random.nextInt(i + 1);
            SpecialModuleTestDetail detail = list.get(index);
            list.set(index, list.get(i));
            list.set(i, detail);
        }
    }

    protected void callForSubmit() {
        totalAttemp = 0;
        // mapCheck keys are 1-based question positions, so key 1 checks index 0, and keys outside
        // 1..size would throw. Answers are matched against the list's current order, which is why
        // a reshuffle also clears the maps.
        for (Map.Entry<Integer, String> entry : SpecialModuleTestAdapter.mapCheck.entrySet()) {
            int key = entry.getKey();
            String value = entry.getValue();


            // An answer counts only when its string equals test_correct_ans exactly.
            if (productTestDetails.get(key - 1).test_correct_ans.equals("" + value)) {
                totalAttemp = totalAttemp + 1;
            }
        }

    }

    private void paserResult(JSONObject response) {
        try {
            SpecialModuleTestDetail detail = null;
            // Expects test_questions to hold test_details and point_visible_status. Any missing
            // key stops parsing and keeps the questions added so far.
            JSONObject testQues_order = response.getJSONObject("test_questions");
            JSONArray testQues = testQues_order.getJSONArray("test_details");
            // Cleared before adding, so a repeated parse does not duplicate questions.
            productTestDetails.clear();
            for (int i = 0; i < testQues.length(); i++) {
                JSONObject objTest = testQues.getJSONObject(i);
                detail = new SpecialModuleTestDetail();
                detail.test_id = objTest.getString("test_id");
                detail.test_qus = objTest.getString("test_qus");
                detail.test_ans_optionA = objTest.getString("test_ans_optionA");
                detail.test_ans_optionB = objTest.getString("test_ans_optionB");
                detail.test_ans_optionC = objTest.getString("test_ans_optionC");
                detail.test_ans_optionD = objTest.getString("test_ans_optionD");
                detail.test_correct_ans = objTest.getString("test_correct_ans");
                productTestDetails.add(detail);
            }
            point_visible_status = testQues_order.getInt("point_visible_status");

        } catch (Exception e) {
            Log.d("ddd", "ex: " + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionManager session = new SessionManager(SpecialModuleTestActivity.this);
        // Reloads the signed-in user from SessionManager into the Login_Activity statics on each
        // resume. This keeps the user id used for cache keys and the points queue current.
        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user = session.getUserFName() + " " + session.getUserLName();

        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user_type = session.getUserType();

        Login_Activity.login_user_f_name = session.getUserFName();
        Login_Activity.login_user_l_name = session.getUserLName();
        Login_Activity.login_user_mobile = session.getMobile();

        // Requires the stored user id to be numeric, since Integer.parseInt throws otherwise.
        Constant.promo_id = Integer.parseInt(session.getUserId());

        if (productTestDetails.size() > 0) {
            // Retake only: the flag is consumed here so it triggers once, the old answers are
            // dropped and the questions are reordered.
            if (SpecialModuleTestResultActivity.flad_retake) {
                SpecialModuleTestResultActivity.flad_retake = false;
                SpecialModuleTestAdapter.map.clear();
                SpecialModuleTestAdapter.mapCheck.clear();
                ShuffleArray(productTestDetails);
                adapterTest.notifyDataSetChanged();
            }
        }
        // Google Analytics********************************************
        MyApplication application = (MyApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // strGA comes from the launching intent and prefixes the screen name, e.g. "Products"
        // becomes "Products/Test". Without extras it stays empty and the name is just /Test.
        mTracker.setScreenName(strGA + "/Test");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling the superclass, so Activity's default key handling,
        // including back-key tracking, is skipped on this screen.
        return false;
    }

    /**
     * Sends the score built on submit. It reads totalPoints and totalAttemp from the outer
     * activity, so it must start after callForSubmit.
     */
    private class SendTestpontAsynch extends AsyncTask<Void, Void, Void> {
        ProgressDialog Asycdialog = new ProgressDialog(SpecialModuleTestActivity.this);
        private JSONObject json;
        JSONObject jsonObjForPost;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            WebService service = new WebService();
            String url = Constant.BASE_URL + "mobile/points_api1_test.php";
            JSONObject jsonObj = new JSONObject();
            try {

                jsonObj.put("user_id", "" + Login_Activity.login_user_id);
                jsonObj.put("type", "product_quiz");
                jsonObj.put("learn_id", "1");

                // course_id comes from the sub_category_details_id preference, not from the
                // Constant field of the same name.
                jsonObj.put("course_id", "" + Util.getPreference(SpecialModuleTestActivity.this, "sub_category_details_id"));

                jsonObj.put("points", "" + totalPoints);
                jsonObj.put("title_type", "title");

                jsonObj.put("answer_count", "" + totalAttemp);
                // course_name is sent blank when a details id is set and is not "0". Otherwise the
                // module name is sent.
                if(!Constant.sub_category_details_id.equals("") && !Constant.sub_category_details_id.equals("0")){
                    jsonObj.put("course_name", "");
                }else {
                    jsonObj.put("course_name", "" + Constant.sub_category_name);
                }


                jsonObjForPost = new JSONObject();
                jsonObjForPost.put("points_details", jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            ConnectionAPI connectionAPI = new ConnectionAPI();
            // Posts the points_details wrapper when checkAllCon reports a connection. The offline
            // branch queues the inner object without that wrapper.
            if (connectionAPI.checkAllCon(SpecialModuleTestActivity.this)) {
                service.postData(url, jsonObjForPost);
            } else {
                // Offline: queue the points locally
                JSONArray jsonArray1 = null;
                try {
                    // The queue key is test_points plus the user id. An empty value starts a new
                    // array, while a stored array of one entry becomes two after this append.
                    String responseTestpoint = service.getDataFromPreference(SpecialModuleTestActivity.this, "" + "test_points" + Login_Activity.login_user_id);
                    if (responseTestpoint.equals("")) {
                        jsonArray1 = new JSONArray();
                        jsonArray1.put(jsonObj);
                    } else {
                        jsonArray1 = new JSONArray(responseTestpoint);
                        jsonArray1.put(jsonObj);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Rewrites the whole queue string on each append.
                service.storeDataInPreference(SpecialModuleTestActivity.this, "" + "test_points" + Login_Activity.login_user_id, "" + jsonArray1.toString());
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        private void paserResult(JSONObject responce_scrn) {
        }


    }

}
