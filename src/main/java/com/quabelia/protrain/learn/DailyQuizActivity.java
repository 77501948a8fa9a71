/*
 * Shows the daily quiz list from a locally cached copy, not from the network: onCreate builds the
 * right-hand sliding menu and a custom action bar, and onResume does the data work on every return
 * to the screen. onResume reloads the session into Login_Activity's static fields, reads the JSON
 * text stored under FILE_NAME plus the user id (the key DailyQuizAsynch writes), and parses it
 * with paserResult into DailyQuiz entries with their Question1 lists. It then rebinds a new
 * DailyQuizAdapter and reports a screen view to the analytics tracker. Cached data only appears
 * once onResume runs again after the download has stored it.
 */
package com.quabelia.protrain.learn;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.quabelia.protrain.product.Product;
import com.quabelia.protrain.product_adapter.DailyQuizAdapter;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyQuizActivity extends AppCompatActivity implements
        View.OnClickListener {

    Button btnMenu;
    // Shared Preferences File name
    public static String FILE_NAME = "daily-quiz";
    // Layout Variables
    private SlidingMenu menu;
    String quiz_name = "";
    String quiz_id = "";
    String title_type = "";
    Product product;
    int width;
    int height;
    private ListView listView;
    DailyQuizAdapter dailyQuizAdapter;
    /**
     * List handed to the adapter; paserResult replaces it with a new instance rather than clearing
     * it, so the adapter built in onResume must be created after parsing to see the new data.
     */
    ArrayList<DailyQuiz> dailtQuizArr = new ArrayList<DailyQuiz>();
    int position_index = 0;
    public static String product_version = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aio_details_activity);
        listView = (ListView) findViewById(R.id.listView);
        // ///////////// Side Menu //////////////////
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);
        // ///////////// Side Menu //////////////////
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        this.getSupportActionBar().setCustomView(
                R.layout.actionbar_buttons);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar()
                .setDisplayOptions(0, 16);
        this.getSupportActionBar().setDisplayShowCustomEnabled(true);
        this.getSupportActionBar().setElevation(0);
        View cView = getSupportActionBar().getCustomView();
        // The custom view is cast to its Toolbar parent so its padding and content insets can be
        // zeroed, letting the custom bar span the full width.
        Toolbar parent = (Toolbar) cView.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        TextView tvTitle = (TextView) cView.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) cView.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        btnMenu = (Button) cView.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                menu.showMenu(); // Side Menu Open indication
            }
        });
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        tvTitle.setText("" + getResources().getString(R.string.daily_quiz));
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        Fragment mFrag = new MenuFragment();
        // MenuFragment is placed into the menu_frame container so the side menu has its content;
        // this runs after menu.setMenu has supplied the menu_frame layout.
        mFragmentTransaction.replace(R.id.menu_frame, mFrag).commit();
        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Each entry's questions are appended through dailtQuizArr.get(j), which works because the
     * quiz is added at index j before its questions are read. Any missing key or wrong type aborts
     * the parse but keeps what was already added: with two quizzes where the second lacks
     * "question_list", both quizzes are in the list, and the second has no questions.
     */
    private void paserResult(JSONObject jsonObject) {
        dailtQuizArr = new ArrayList<DailyQuiz>();
        try {
            JSONArray jArr = jsonObject.getJSONArray("daily_quiz_list");
            for (int j = 0; j < jArr.length(); j++) {
                JSONObject dataJArr = jArr.getJSONObject(j);
                DailyQuiz dq = new DailyQuiz();
                dq.quiz_id = dataJArr.getString("quiz_id");
                dq.quiz_name = dataJArr.getString("quiz_name");
                dq.quiz_completed = dataJArr.getInt("quiz_completed");
                dailtQuizArr.add(dq);
                // question_list
                JSONArray quiz_question_list = dataJArr
                        .getJSONArray("question_list");
                for (int k = 0; k < quiz_question_list.length(); k++) {
                    JSONObject qJarr = quiz_question_list.getJSONObject(k);
                    Question1 q1 = new Question1();
                    q1.quiz_test_id = qJarr.getString("quiz_test_id");
                    q1.questions = qJarr.getString("questions");
                    q1.option_a = qJarr.getString("option_a");
                    q1.option_b = qJarr.getString("option_b");
                    q1.option_c = qJarr.getString("option_c");
                    q1.option_d = qJarr.getString("option_d");
                    q1.correct_answer = qJarr.getString("correct_answer");
                    dailtQuizArr.get(j).questionArr.add(q1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("eee", "ex: " + ex.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionManager sessionManager = new SessionManager(this);
        // Session values are copied back into Login_Activity's statics because other screens and
        // the background tasks read the user id from there.
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user = sessionManager.getUserFName() + " "
                + sessionManager.getUserLName();
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user_type = sessionManager.getUserType();
        Login_Activity.login_user_f_name = sessionManager.getUserFName();
        Login_Activity.login_user_l_name = sessionManager.getUserLName();
        Login_Activity.login_user_mobile = sessionManager.getMobile();
        // The stored user id must be numeric text; otherwise Integer.parseInt throws here and the
        // rest of onResume does not run.
        Constant.promo_id = Integer.parseInt(sessionManager.getUserId());
        WebService webService = new WebService();
        // Cache key is FILE_NAME plus the user id, so each user sees only the quiz list downloaded
        // for them.
        String json = webService.getDataFromPreference(this, FILE_NAME + Login_Activity.login_user_id);
        // Parsing is skipped for empty text, and a malformed cache is ignored silently; in both
        // cases the previous dailtQuizArr is kept, which is the empty initial list on first
        // resume.
        if (!json.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                paserResult(jsonObject);
            } catch (Exception ex) {
            }
        }
        dailyQuizAdapter = new DailyQuizAdapter(this, dailtQuizArr);
        listView.setAdapter(dailyQuizAdapter);
        Tracker mTracker;
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // The screen name is prefixed with the user's country, so views are grouped per country
        // under /Learn/Daily_Quiz.
        mTracker.setScreenName("" + Login_Activity.login_user_country
                + "/Learn/Daily_Quiz");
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

}
