/*
 * Landing screen for sales and leave, with four tiles that open the screens for submitting sales,
 * viewing or editing past sales, submitting leave, and viewing past leave. onCreate applies the
 * saved language, inflates the layout and wires the tiles through iniViews. It also attaches a
 * right-side sliding menu and builds a custom action bar with back and menu buttons. onResume
 * reloads the logged-in user's details from SessionManager into static fields on Login_Activity
 * and Constant, and places a new MenuFragment in the sliding menu. It also shows a one-time notice
 * when leave was submitted offline and the connection check still fails.
 */
package com.quabelia.protrain.sales_entry;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.LanguageSetting;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.newchanges.LeaveIndicatorActivity;
import com.quabelia.protrain.newchanges.SalesEntryActivity2;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

/**
 * The activity handles the four tile clicks itself in onClick, so iniViews registers it as each
 * tile's listener.
 */
public class SalesEntryActivity extends AppCompatActivity implements
        View.OnClickListener {
    private SlidingMenu menu;
    RelativeLayout rlSubmitSalesEntry, rlViewEditPastSales;
    RelativeLayout rlSubmitLeave, rlViewEditPastLeave;
    TextView tvSubmitSalesEntry, tvViewEditPastSales, tvViewEditPastLeave, tvSubmitLeave;
    TextAwesome ivSubmitSalesEntry, ivViewEditPastSales;
    TextAwesome ivSubmitLeave, ivViewEditPastLeave;
    Button btnMenu;

    StateListDrawable states;
    ColorStateList colorStateList;
    ColorStateList statesFontColor;

    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language code lives in a static on Splash_Activity. When that static is empty, it is
        // first reloaded from the language_code preference, so LanguageSetting receives the saved
        // code either way. The LanguageSetting object is built only for its constructor's effect
        // and is not kept.
        if (!Splash_Activity.language_code.equals("")) {
            LanguageSetting languageSetting = new LanguageSetting(
                    SalesEntryActivity.this, Splash_Activity.language_code);
        } else {
            Splash_Activity.language_code = new WebService()
                    .getDataFromPreference(SalesEntryActivity.this, "language_code");
            LanguageSetting languageSetting = new LanguageSetting(
                    SalesEntryActivity.this, Splash_Activity.language_code);
        }
        setContentView(R.layout.sales_entry_landing);
        Constant.select_flag = 3;
        // This call must follow setContentView, because iniViews looks up views in the inflated
        // layout and would get null otherwise.
        iniViews();

        // The menu slides in from the right and can be dragged from anywhere on the screen. Its
        // menu_frame container is filled with a MenuFragment in onResume.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(SalesEntryActivity.this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);
        // Replaces the default bar content with actionbar_buttons, hiding the home icon and the
        // title. The last display-option call leaves the custom view shown, and elevation 0
        // removes the bar's shadow.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(R.layout.actionbar_buttons);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setElevation(0);

        // The custom view sits inside a Toolbar whose padding and content insets would indent it;
        // zeroing both lets the view span the bar's full width.
        View view = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        TextView tvABTitle = (TextView) view.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setText(""+getResources().getString(R.string.back));
        btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText(""+getResources().getString(R.string.menu));

        // Both buttons clear the menu's search text and refresh its list through MenuFragment's
        // static fields. The empty catch swallows any failure there, so back and menu still work.
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                try {
                    MenuFragment.etSearch.setText("");
                    MenuFragment.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menu.showMenu();
                try {
                    MenuFragment.etSearch.setText("");
                    MenuFragment.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });

        tvABTitle.setText(""+getResources().getString(R.string.sales_entry));
        tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

    }

    /**
     * Finds the four tiles, their labels and their icon-font glyphs, and registers this activity
     * as each tile's click listener. It gives labels and glyphs colors that change when pressed or
     * selected.
     */
    private void iniViews() {

        rlSubmitSalesEntry = (RelativeLayout) findViewById(R.id.rlSubmitSalesEntry);
        rlViewEditPastSales = (RelativeLayout) findViewById(R.id.rlViewEditPastSales);
        rlSubmitLeave = (RelativeLayout) findViewById(R.id.rlSubmitLeave);
        rlViewEditPastLeave = (RelativeLayout) findViewById(R.id.rlViewEditPastLeave);

        tvSubmitSalesEntry = (TextView) findViewById(R.id.tvSubmitSalesEntry);
        tvViewEditPastSales = (TextView) findViewById(R.id.tvViewEditPastSales);
        tvSubmitLeave = (TextView) findViewById(R.id.tvSubmitLeave);
        tvViewEditPastLeave = (TextView) findViewById(R.id.tvViewEditPastLeave);

        tvSubmitSalesEntry.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvViewEditPastSales.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvSubmitLeave.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvViewEditPastLeave.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        ivSubmitSalesEntry = (TextAwesome) findViewById(R.id.ivSubmitSalesEntry);
        ivViewEditPastSales = (TextAwesome) findViewById(R.id.ivViewEditPastSales);
        ivSubmitLeave = (TextAwesome) findViewById(R.id.ivSubmitLeave);
        ivViewEditPastLeave = (TextAwesome) findViewById(R.id.ivViewEditPastLeave);

        rlSubmitSalesEntry.setOnClickListener(this);
        rlViewEditPastSales.setOnClickListener(this);
        rlSubmitLeave.setOnClickListener(this);
        rlViewEditPastLeave.setOnClickListener(this);

        // White text while pressed or selected, black otherwise
        int[][] temp = new int[][]{new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected}, new int[]{}};
        int[] temp2 = new int[]{Color.WHITE, Color.WHITE, Color.BLACK};
        colorStateList = new ColorStateList(temp, temp2);

        tvSubmitSalesEntry.setTextColor(colorStateList);
        tvViewEditPastSales.setTextColor(colorStateList);
        tvSubmitLeave.setTextColor(colorStateList);
        tvViewEditPastLeave.setTextColor(colorStateList);

        // Glyphs use the same state order as the labels, white when pressed or selected, but fall
        // back to hp_default_color instead of black. ColorStateList picks the first matching state
        // set, and the final empty set matches any state.
        int[][] tempFontColor = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected}, new int[]{}};
        int[] tempFontColor2 = new int[]{Color.WHITE, Color.WHITE,
                getResources().getColor(R.color.hp_default_color)};
        statesFontColor = new ColorStateList(tempFontColor, tempFontColor2);

        // Each TextAwesome draws its icon from a glyph string resource rather than from an image.
        ivSubmitSalesEntry.setText(getResources().getString(R.string.pt_checklist));
        ivSubmitSalesEntry.setTextColor(statesFontColor);
        states = new StateListDrawable();

        ivViewEditPastSales.setText(getResources().getString(R.string.pt_view_edit));
        ivViewEditPastSales.setTextColor(statesFontColor);
        states = new StateListDrawable();

        ivSubmitLeave.setText(getResources().getString(R.string.pt_submit_leave));
        ivSubmitLeave.setTextColor(statesFontColor);
        states = new StateListDrawable();

        ivViewEditPastLeave.setText(getResources().getString(R.string.pt_view_monitor));
        ivViewEditPastLeave.setTextColor(statesFontColor);

    }

    @Override
    public void onClick(View view) {

        // Each tile's id opens its own screen on top of this one. This activity is not finished,
        // so pressing back returns here. The Intent variable declared in the first case is in
        // scope for the whole switch, which is why later cases only assign it.
        switch (view.getId()) {
            case R.id.rlSubmitSalesEntry:
                Intent i = new Intent(SalesEntryActivity.this, SalesEntryActivity2.class);
                startActivity(i);
                break;
            case R.id.rlViewEditPastSales:
                i = new Intent(SalesEntryActivity.this, ViewEditPastSalesActivity.class);
                startActivity(i);
                break;
            case R.id.rlSubmitLeave:
                i = new Intent(SalesEntryActivity.this, LeaveIndicatorActivity.class);
                startActivity(i);
                break;
            case R.id.rlViewEditPastLeave:
                i = new Intent(SalesEntryActivity.this, ViewEditPastLeaveActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the screen, copying the session's user id, names, type and
        // mobile into statics. The offline sync tasks read one of these, login_user_id, when they
        // build their request URLs.
        SessionManager sessionManager = new SessionManager(this);
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user = sessionManager.getUserFName() + " "
                + sessionManager.getUserLName();
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user_type = sessionManager.getUserType();
        Login_Activity.login_user_f_name = sessionManager.getUserFName();
        Login_Activity.login_user_l_name = sessionManager.getUserLName();
        Login_Activity.login_user_mobile = sessionManager.getMobile();
        // Integer.parseInt throws NumberFormatException if the stored user id is empty or not a
        // number; that exception is not caught here.
        Constant.promo_id = Integer.parseInt(sessionManager.getUserId());
        // A new MenuFragment replaces whatever is in menu_frame, so the menu fragment is recreated
        // on each resume.
        Fragment fragment = new MenuFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.menu_frame, fragment);
        fragmentTransaction.commit();

        // Clears any search left in the menu; any exception, for example from statics that are
        // still null, is ignored.
        try {
            MenuFragment.etSearch.setText("");
            MenuFragment.adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
        // Tell the user once that leave data submitted offline is queued
        if (!new ConnectionAPI().checkAllCon(SalesEntryActivity.this) && LeaveIndicatorActivity.offline_leave_submission) {
            LeaveIndicatorActivity.offline_leave_submission = false;
            Toast toast = Toast.makeText(SalesEntryActivity.this,
                    "" + getResources().getString(R.string.the_data_you_have_submitted_offline), Toast.
                            LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER, 0, 0);
            toast.show();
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

    /**
     * SalesEntry is an inner, non-static class, so creating one needs an enclosing
     * SalesEntryActivity instance. Its ids and status default to 0 and its strings to empty.
     */
    public class SalesEntry {

        public int id = 0, order_id = 0, status = 0;
        public String sales_title = "", sales_img = "", sales_img1 = "";

    }

}
