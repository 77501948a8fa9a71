/*
 * Shows a multiple-choice quiz. On create it sets the language, builds a list with a hidden submit
 * footer and, if a connection check passes, runs SoftSkillTestAsych. That task parses questions
 * into testDetailsTemp off the UI thread, then copies them into testDetails on the UI thread and
 * reveals the footer. Answers live in TestAdapter's static map and mapCheck, keyed by question
 * number. Tapping the footer opens TestSubmitActivity, counts correct answers into the static
 * totalAttemp, sets totalPoints from that count and posts both in SendTestpontAsynch. On resume
 * with TestSubmitActivity.flad_retake set, selections are cleared and the questions reshuffled.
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quabelia.protrain.LanguageSetting;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestActivty extends Activity {
    ArrayList<TestDetail> testDetails = new ArrayList<TestDetail>();
    ArrayList<TestDetail> testDetailsTemp = new ArrayList<TestDetail>();
    TestAdapter adapterTest;
    ListView listView;
    private TextView tvTitle;


    View viewSubmit;
    /**
     * Static and public, so the count outlives this instance and can be read by name from other
     * classes; callForSubmit resets it to zero and recounts it on every submit.
     */
    public static int totalAttemp = 0;
    int totalPoints = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both branches build LanguageSetting before setContentView; the stored preference is read
        // only when the code held in Splash_Activity is empty, and the result is written back
        // there for later screens.
        if (!Splash_Activity.language_code.equals("")) {
            LanguageSetting languageSetting = new LanguageSetting(
                    TestActivty.this, Splash_Activity.language_code);
        } else {
            Splash_Activity.language_code = new WebService()
                    .getDataFromPreference(TestActivty.this, "language_code");
            LanguageSetting languageSetting = new LanguageSetting(
                    TestActivty.this, Splash_Activity.language_code);
        }
        setContentView(R.layout.test_activity);

        listView = (ListView) findViewById(R.id.listView);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);


        LayoutInflater inflatera = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); // get layout inflater
        // The soft_skill_cell layout is reused as a submit button added as the list footer; it
        // stays invisible until the question fetch finishes and onPostExecute shows it.
        viewSubmit = inflatera.inflate(R.layout.soft_skill_cell, null);
        viewSubmit.setBackgroundColor(Color.parseColor("#F05232"));
        TextView tvSubmit = (TextView) viewSubmit.findViewById(R.id.tvLearnS);
        TextView ivSubmit = (TextView) viewSubmit.findViewById(R.id.ivLearnS);
        tvSubmit.setTextColor(Color.WHITE);
        tvSubmit.setText("" + getResources().getString(R.string.submit));
        tvSubmit.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        listView.addFooterView(viewSubmit);
        viewSubmit.setVisibility(View.INVISIBLE);

        // The adapter keeps a reference to testDetails itself, so later clear and addAll calls on
        // that list followed by notifyDataSetChanged are what refresh the rows.
        adapterTest = new TestAdapter(TestActivty.this, testDetails);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapterTest);

        // map and mapCheck are static on TestAdapter, so choices made on an earlier visit to this
        // screen would still be there; clearing them here starts each visit with no answers.
        testDetails.clear();
        adapterTest.map.clear();
        adapterTest.mapCheck.clear();
        adapterTest.notifyDataSetChanged();

        // Without a connection only a toast is shown, so the list stays empty and the submit
        // footer stays invisible.
        if (new ConnectionAPI().checkAllCon(TestActivty.this)) {
            new SoftSkillTestAsych().execute();
        } else {
            Toast toast = Toast.makeText(TestActivty.this, ""
                    + getResources().getString(R.string.string_check_network),
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }


        viewSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (new ConnectionAPI().checkAllCon(TestActivty.this)) {
                    Intent intent = new Intent(TestActivty.this, TestSubmitActivity.class);
                    startActivity(intent);
                    // callForSubmit must run before totalPoints is computed because it resets and
                    // recounts totalAttemp; for example 3 correct answers give totalAttemp 3 and
                    // totalPoints 15. startActivity returns at once, so the count and the post
                    // still run in this handler.
                    callForSubmit();
                    totalPoints = (totalAttemp) * 5;
                    Log.d("ddd", "viewSubmit totalPoints: " + totalPoints);
                    Log.d("ddd", "viewSubmit totalAttemp: " + totalAttemp);
                    new SendTestpontAsynch().execute();
                } else {
                    Toast toast = Toast.makeText(TestActivty.this, ""
                            + getResources().getString(R.string.string_check_network), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }


            }
        });


    }

    /**
     * Walks from the last index down to 1 and swaps each slot with a random index in 0..i, so
     * every order is equally likely; a list of size 0 or 1 is left unchanged.
     */
    private void ShuffleArray(ArrayList<TestDetail> arr) { // The Fisher Yates

        // shuffle Algorithm.

        Random rnd = new Random();
        for (int i = arr.size() - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);

            TestDetail a = arr.get(index);
            arr.set(index, arr.get(i));
            arr.set(i, a);

        }
    }

    /**
     * Counts the entries in mapCheck whose stored option text equals that question's
     * test_correct_ans. Keys are 1-based question numbers, hence key - 1 as the list index.
     * Unanswered questions have no entry and add nothing. Example: answers for questions 1 and 3
     * where only question 3 matches give totalAttemp 1.
     */
    protected void callForSubmit() {

        totalAttemp = 0;
        for (Map.Entry<Integer, String> mapEntryCheck : adapterTest.mapCheck.entrySet()) {
            int key = mapEntryCheck.getKey();
            String value = mapEntryCheck.getValue();

            if (testDetails.get(key - 1).test_correct_ans.equals("" + value)) {
                totalAttemp = totalAttemp + 1;
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Each time the screen becomes visible, the Login_Activity static user fields are reloaded
        // from SessionManager. Integer.parseInt throws NumberFormatException if the stored user id
        // is not a decimal integer string.
        SessionManager session = new SessionManager(TestActivty.this);
        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user = session.getUserFName() + " " +
                session.getUserLName();
        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user_type = session.getUserType();
        Login_Activity.login_user_f_name = session.getUserFName();
        Login_Activity.login_user_l_name = session.getUserLName();
        Login_Activity.login_user_mobile = session.getMobile();

        Constant.promo_id = Integer.parseInt(session.getUserId());

        // This runs only when questions are loaded and the flag is set, and the flag is reset
        // first so it fires once. Both maps are keyed by list position, so they are cleared before
        // the shuffle; otherwise old choices would attach to different questions.
        if (testDetails.size() > 0 && TestSubmitActivity.flad_retake) {
            TestSubmitActivity.flad_retake = false;
            adapterTest.map.clear();
            adapterTest.mapCheck.clear();
            ShuffleArray(testDetails);
            adapterTest.notifyDataSetChanged();
            Log.d("ddd", "test 12345");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Posts the score. totalPoints and totalAttemp are read when doInBackground runs, after the
     * submit handler has already set them.
     */
    private class SendTestpontAsynch extends AsyncTask<Void, Void, Void> {
        private JSONObject json;
        ProgressDialog Asycdialog = new ProgressDialog(TestActivty.this);
        JSONObject jsonObjForPost;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String _url = "";

            _url = Constant.BASE_URL
                    + "mobile/points_api1_test.php";

            JSONObject jsJObjPoints = new JSONObject();
            try {
                jsJObjPoints.put("user_id", "" + Login_Activity.login_user_id);
                jsJObjPoints.put("type", "softskills_quiz");
                jsJObjPoints.put("learn_id", "2");
                jsJObjPoints.put("course_id", "0");
                jsJObjPoints.put("points", "" + totalPoints);
                jsJObjPoints.put("title_type", "");
                jsJObjPoints.put("answer_count", "" + totalAttemp);

                // course_name is blank when sub_category_details_id is neither empty nor "0", and
                // carries sub_category_name otherwise; for example an id of "12" sends "", while
                // "0" sends the name.
                if (!Constant.sub_category_details_id.equals("") && !Constant.sub_category_details_id.equals("0")) {
                    jsJObjPoints.put("course_name", "");
                } else {
                    jsJObjPoints.put("course_name", "" + Constant.sub_category_name);
                }


                jsonObjForPost = new JSONObject();
                jsonObjForPost.put("points_details", jsJObjPoints);
                // The server response is only logged. A JSONException from building the payload is
                // printed and the task ends, with nothing reported to the UI.
                Log.d("ddd", "Response points_details: " + new WebService().postData(_url, jsonObjForPost));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        private void paserResult(JSONObject json2) {
        }
    }

    /**
     * Fetches the quiz with a GET request that carries the logged-in user id. A non-cancelable
     * progress dialog blocks the screen until onPostExecute dismisses it.
     */
    private class SoftSkillTestAsych extends AsyncTask<Void, Void, Void> {
        private JSONObject json;
        ProgressDialog Asycdialog = new ProgressDialog(TestActivty.this);
        JSONObject jsonObjForPost;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String _url = "";

            _url = Constant.BASE_URL
                    + "mobile/smile_test_api1.php"
                    + "?smile_id=1"
                    + "&user_id=" + Login_Activity.login_user_id;

            Log.d("ddd", "_url: " + _url);
            try {
                // Any exception from the request is swallowed, and onPostExecute still runs with
                // whatever testDetailsTemp already holds.
                json = new WebService().getJSONFromUrl(_url);
                Log.d("ddd", "Response: " + json);
                paserResult(json);
            } catch (Exception e) {
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // testDetails backs the adapter, so it is replaced only here on the UI thread,
            // followed by notifyDataSetChanged. The title shows the count, for example 10 loaded
            // questions give "(10 " plus the questions string.
            testDetails.clear();
            testDetails.addAll(testDetailsTemp);
            if (testDetails.size() > 0) {
                tvTitle.setText(getResources().getString(R.string.test) + " (" + testDetails.size() + " " + getResources().getString(R.string.questions) + ")");
            } else {
                tvTitle.setText(getResources().getString(R.string.test) + " (" + 0 + " " + getResources().getString(R.string.questions) + ")");
            }
            Asycdialog.dismiss();
            adapterTest.notifyDataSetChanged();
            viewSubmit.setVisibility(View.VISIBLE);


        }

        /**
         * Clears testDetailsTemp, then adds one TestDetail per array element in server order. A
         * missing key throws JSONException, which is only logged, and the elements parsed before
         * it are kept; a failure at element 3 keeps elements 0 to 2.
         */
        private void paserResult(JSONObject json2) {
            try {
                JSONArray jsonArray = json2.getJSONArray("smile_test_details");


                testDetailsTemp.clear();

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    TestDetail testDetail = new TestDetail();
                    testDetail.test_id = jsonObject.getString("test_id");
                    testDetail.test_qus = jsonObject.getString("test_qus");
                    testDetail.test_ans_optionA = jsonObject.getString("test_ans_optionA");
                    testDetail.test_ans_optionB = jsonObject.getString("test_ans_optionB");
                    testDetail.test_ans_optionC = jsonObject.getString("test_ans_optionC");
                    testDetail.test_ans_optionD = jsonObject.getString("test_ans_optionD");
                    testDetail.test_correct_ans = jsonObject.getString("test_correct_ans");
                    testDetailsTemp.add(testDetail);


                }

            } catch (Exception e) {
                Log.d("ddd", "ex: " + e.getMessage());

            }

        }
    }

    /**
     * Holds one question. Fields default to "" so unparsed values are empty rather than null.
     * test_correct_ans is compared as text against the option text stored in mapCheck.
     */
    public class TestDetail {
        public String test_id = "";
        public String test_qus = "";
        public String test_ans_optionA = "";
        public String test_ans_optionB = "";
        public String test_ans_optionC = "";
        public String test_ans_optionD = "";
        public String test_correct_ans = "";

    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * Returns false for every key without calling the superclass, so Activity's own key handling
     * is not run from here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
