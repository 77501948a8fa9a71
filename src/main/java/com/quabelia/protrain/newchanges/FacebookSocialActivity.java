/*
 * Shows a country-specific Facebook page inside an embedded WebView, chosen from the logged-in
 * user's country code. onCreate sets up a right-side sliding menu and a custom action bar in which
 * Back finishes the activity and the menu button is hidden. It then checks connectivity: when
 * online, callSocialWork sets up the WebView and loads the page; otherwise a long toast, centered
 * on screen, asks the user to check the network. The country is copied once at creation from a
 * static field on Login_Activity, and the shared static Constant.select_flag is set to 100.
 */
package com.quabelia.protrain.newchanges;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;

public class FacebookSocialActivity extends AppCompatActivity {
    private WebView webViewSocial;
    private SlidingMenu menu;
    RelativeLayout llTitle;
    String country = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_activity);

        country = "" + Login_Activity.login_user_country;
        Constant.select_flag = 100;

        webViewSocial = (WebView) findViewById(R.id.webViewSocial);

        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // SLIDING_WINDOW attaches the menu to the whole window, so the action bar slides along
        // with the content when the menu opens.
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Clears only the show-custom bit; the next call sets it again, so the custom view ends up
        // visible because the last call wins.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        View view = getSupportActionBar().getCustomView();
        // The custom view's parent is the support Toolbar; zeroing its padding and content insets
        // lets the custom layout span the full bar width, and the cast throws if the parent is any
        // other type.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        TextView tvABTitle = (TextView) view.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        Button btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookSocialActivity.this.finish();
            }
        });

        // With the button hidden and its listener empty, the sliding menu on this screen opens
        // only by a full-screen swipe.
        btnMenu.setVisibility(View.GONE);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvABTitle.setTextColor(getResources().getColor(R.color.black));
        tvABTitle.setText("" + getResources().getString(R.string.txt_social));
        tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        view.findViewById(R.id.line4).setVisibility(View.VISIBLE);
        ConnectionAPI connectionAPI = new ConnectionAPI();
        // When this check fails the WebView is never configured or made visible, so only the toast
        // appears.
        if (connectionAPI.checkAllCon(this)) {
            callSocialWork();
        } else {
            Toast toast = Toast.makeText(this, "" + getResources().getString(R.string.string_check_network), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void callSocialWork() {
        webViewSocial.setVisibility(View.VISIBLE);
        webViewSocial.setWebViewClient(new MyBrowser());
        webViewSocial.getSettings().setJavaScriptEnabled(true);
        // Enable keys
        webViewSocial.setFocusableInTouchMode(true);
        webViewSocial.setHapticFeedbackEnabled(true);
        // Focus in touch mode plus this request lets form fields in the loaded page take keyboard
        // input.
        webViewSocial.requestFocus(View.FOCUS_DOWN);
        webViewSocial.setFocusable(true);
        webViewSocial.getSettings().setSupportZoom(true);
        webViewSocial.getSettings().setBuiltInZoomControls(true);

        // Fallback for any code not listed below, including "": for example "FR" keeps this URL,
        // while "ID" replaces it; equals is case-sensitive, so "sg" also falls back.
        String loadURL = "https://m.facebook.com/ExampleBrandSG?v=wall&_rdr";
        if (country.equals("SG")) {
            loadURL = "https://m.facebook.com/ExampleBrandSG?v=wall&_rdr";
        } else if (country.equals("ID")) {
            loadURL = "https://www.facebook.com/ExampleBrandID";
        } else if (country.equals("IN")) {
            loadURL = "https://www.facebook.com/ExampleBrandIN";
        } else if (country.equals("KR")) {
            loadURL = " https://ko-kr.facebook.com/ExampleBrandKR";
        } else if (country.equals("VN")) {
            loadURL = "https://vi-vn.facebook.com/ExampleBrandVN";
        } else if (country.equals("HK")) {
            loadURL = "https://www.facebook.com/ExampleBrandHK";
        } else if (country.equals("TW")) {
            loadURL = "https://zh-tw.facebook.com/ExampleBrandTW";
        } else if (country.equals("CH")) {
            loadURL = "https://m.facebook.com/ExampleBrandSG?v=wall&_rdr";
        } else if (country.equals("TH")) {
            loadURL = " https://www.facebook.com/ExampleBrandTH";
        } else if (country.equals("MY")) {
            loadURL = "https://www.facebook.com/ExampleBrandMY";
        } else if (country.equals("APJ")) {
            loadURL = "https://m.facebook.com/ExampleBrandSG?v=wall&_rdr";
        } else if (country.equals("PH")) {
            loadURL = "https://www.facebook.com/ExampleBrandPH";
        } else if (country.equals("JP")) {
            loadURL = "https://www.facebook.com/ExampleBrandJP";
        }
        // Replaces MyBrowser so the WebView handles navigation itself
        webViewSocial.setWebViewClient(new Callback());
        // Loading starts only after the final client is set, so links the page opens are handled
        // by Callback.
        webViewSocial.loadUrl("" + loadURL);
    }

    /**
     * Returning false tells the WebView to load each requested URL itself, in this same view,
     * instead of passing it to another app.
     */
    private class Callback extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

    }

    /**
     * Loads every requested URL into the same view and returns true to mark the request as
     * handled; onPageFinished adds nothing beyond the base behaviour.
     */
    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }
}
