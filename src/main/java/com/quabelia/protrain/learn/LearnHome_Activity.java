/*
 * Shows the Learn home screen: six rows that each open a section, a sliding menu on the right and
 * a custom action bar with Back and Menu buttons. onCreate applies the language from a shared
 * static code, builds the views, menu and action bar, and starts two background syncs only if the
 * connection check passes. onResume puts a fresh menu fragment in place, reloads the static login
 * fields from the session and sends a screen view to the analytics tracker. Row taps all go
 * through the one onClick switch, and the screen also writes shared statics (the section flag and
 * the promoter id) that other screens read.
 */
package com.quabelia.protrain.learn;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.LanguageSetting;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.crashresponse.MyApplication;
import com.quabelia.protrain.product.SpecialModulesActivity;
import com.quabelia.protrain.product.SynchTestScoreSummary;
import com.quabelia.protrain.product.TestScoreSummaryActivity;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.softskills.SoftSkillsActivity;

/**
 * Home of the Learn section: Products, Soft Skills, Selling with a SMILE, Daily Quiz, Special
 * Modules and Test Score Progress. When online it fetches the caches those screens read that
 * nothing else fills: the test score summary (completed marks) and the daily quiz list. The
 * product menu cache (which also holds the special modules) is fetched at login/splash.
 */
public class LearnHome_Activity extends AppCompatActivity implements View.OnClickListener {

    private SlidingMenu menu;
    Button btnMenu;
    RelativeLayout rlProducts, rlSoftSkills, rlSmile, rlDailyQuiz, rlSpecialModules, rlTestScoreProgress;
    TextView tvProducts, tvSoftSkills, tvSmile, tvDailyQuiz, tvSpecialModules, tvTestScoreProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preference is read only when the shared static code is empty, so a code already set
        // by another screen wins.
        if (Splash_Activity.language_code.equals("")) {
            Splash_Activity.language_code = new WebService().getDataFromPreference(this, "language_code");
        }
        new LanguageSetting(this, Splash_Activity.language_code);

        setContentView(R.layout.learn_home);
        // Marks Learn as the current section for the shared menu.
        Constant.select_flag = 2;
        // This must come after setContentView, because the row and label lookups need the inflated
        // layout.
        iniViews();

        // The menu slides in from the right, can be dragged open from anywhere on the screen, and
        // fades the content behind it by 0.35.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        // This is only the empty frame; the MenuFragment placed in it further down supplies the
        // content.
        menu.setMenu(R.layout.menu_frame);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // setDisplayOptions(0, mask) clears only the custom-view bit, and the next line sets it
        // again, so the custom view ends up shown.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        View view = getSupportActionBar().getCustomView();
        // The custom view's parent is cast to Toolbar and its padding and content insets are
        // zeroed so the custom bar can span the full width; a parent of another type would throw
        // ClassCastException here.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.showMenu();
                // Any exception from the menu fragment's static fields, for example one that is
                // still null, is ignored, and the menu opens anyway.
                try {
                    MenuFragment.etSearch.setText("");
                    MenuFragment.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        tvTitle.setText("" + getResources().getString(R.string.learn_title));
        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // onResume replaces this fragment again, so the menu is rebuilt on every return to the
        // screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment()).commit();

        // When offline, nothing is fetched here, and the section screens work from whatever their
        // caches already hold.
        if (new ConnectionAPI().checkAllCon(this)) {
            new SynchTestScoreSummary(this).execute();
            new DailyQuizAsynch(this).execute();
        }
    }

    /**
     * Looks up the six rows and their labels, makes this activity the click listener for every
     * row, and gives each label the shared typeface and the pressed/selected colour list.
     */
    private void iniViews() {
        rlProducts = (RelativeLayout) findViewById(R.id.rlProducts);
        rlSoftSkills = (RelativeLayout) findViewById(R.id.rlSoftSkills);
        rlSmile = (RelativeLayout) findViewById(R.id.rlSmile);
        rlDailyQuiz = (RelativeLayout) findViewById(R.id.rlDailyQuiz);
        rlSpecialModules = (RelativeLayout) findViewById(R.id.rlSpecialModules);
        rlTestScoreProgress = (RelativeLayout) findViewById(R.id.rlTestScoreProgress);
        rlProducts.setOnClickListener(this);
        rlSoftSkills.setOnClickListener(this);
        rlSmile.setOnClickListener(this);
        rlDailyQuiz.setOnClickListener(this);
        rlSpecialModules.setOnClickListener(this);
        rlTestScoreProgress.setOnClickListener(this);

        tvProducts = (TextView) findViewById(R.id.tvProducts);
        tvSoftSkills = (TextView) findViewById(R.id.tvSoftSkills);
        tvSmile = (TextView) findViewById(R.id.tvSmile);
        tvDailyQuiz = (TextView) findViewById(R.id.tvDailyQuiz);
        tvSpecialModules = (TextView) findViewById(R.id.tvSpecialModules);
        tvTestScoreProgress = (TextView) findViewById(R.id.tvTestScoreProgress);
        // White text while a row is pressed or selected, black otherwise.
        ColorStateList colorStateList = new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        }, new int[]{Color.WHITE, Color.WHITE, Color.BLACK});
        for (TextView tv : new TextView[]{tvProducts, tvSoftSkills, tvSmile, tvDailyQuiz, tvSpecialModules, tvTestScoreProgress}) {
            tv.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
            tv.setTextColor(colorStateList);
        }
    }

    /**
     * Dispatches on the view id. A plain Intent with no flags stacks each section on top of this
     * screen, so Back returns here; an id outside the six cases does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlProducts:
                startActivity(new Intent(this, ProductsActivity.class));
                break;
            case R.id.rlSoftSkills:
                startActivity(new Intent(this, SoftSkillsActivity.class));
                break;
            case R.id.rlSmile:
                startActivity(new Intent(this, Smile.class));
                break;
            case R.id.rlDailyQuiz:
                startActivity(new Intent(this, DailyQuizActivity.class));
                break;
            case R.id.rlSpecialModules:
                startActivity(new Intent(this, SpecialModulesActivity.class));
                break;
            case R.id.rlTestScoreProgress:
                startActivity(new Intent(this, TestScoreSummaryActivity.class));
                break;
        }
    }

    /**
     * Runs after onCreate and on each return, so the static login fields always reflect the stored
     * session.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment()).commit();

        // The static login fields are reloaded from the session on every resume.
        SessionManager session = new SessionManager(this);
        Login_Activity.login_user_id = session.getUserId();
        // Built by string concatenation, so a null first or last name would appear as the text
        // "null".
        Login_Activity.login_user = session.getUserFName() + " " + session.getUserLName();
        Login_Activity.login_user_type = session.getUserType();
        Login_Activity.login_user_f_name = session.getUserFName();
        Login_Activity.login_user_l_name = session.getUserLName();
        Login_Activity.login_user_mobile = session.getMobile();
        // The session's user id must be a decimal integer string; anything else, including an
        // empty value, makes parseInt throw NumberFormatException.
        Constant.promo_id = Integer.parseInt(session.getUserId());

        Tracker mTracker = ((MyApplication) getApplication()).getDefaultTracker();
        // For example, a country of "IN" gives the screen name "IN/Learn".
        mTracker.setScreenName(Login_Activity.login_user_country + "/Learn");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
