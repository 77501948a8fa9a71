/*
 * Shows a points explanation page: HTML from the "point_info" extra is loaded into a WebView
 * inside the dashboard_overview layout, under a header with welcome, last login, score and rank
 * text. onCreate reads the intent extras and sets up the same sliding menu and custom action bar
 * as the dashboard, with the menu button hidden and the back button closing the screen. initViews
 * must run first: it looks up the views and puts them in a neutral state. setData then recolors
 * the membership banner and shows stars based on the membership code.
 */
package com.quabelia.protrain.newchanges;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.fontawesome.TextAwesome;

public class DashboardViewCalculatedPointsActivity extends AppCompatActivity {

    public static SlidingMenu menu;
    View viewActionBar;
    Button btnMenu, btnBack;
    TextView textviewTitle, tvWelcome, tvLastLogin, tvScore, tvScoreText, tvRanking, tvRankingText;
    TextAwesome ivStar_One, ivStar_Two, ivStar_Three;
    private WebView webView;
    /**
     * These empty defaults stay in place when the intent has no extras at all, so the header shows
     * only labels and setData matches no branch.
     */
    String stringHtml = "", promoter_name = "", last_login = "", score = "", rank = "", membership = "", membership_name = "";

    RelativeLayout rlMembership;
    private RelativeLayout linearLayout1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dashboard_overview);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Each value is read as it is; a key missing from a present bundle gives null, which
            // shows as "null" in the concatenated header text.
            stringHtml = extras.getString("point_info");
            promoter_name = extras.getString("promoter_name");
            last_login = extras.getString("last_login");
            score = extras.getString("score");
            rank = extras.getString("rank");
            // setData calls equals on this value, so an intent that has extras must also carry
            // "membership".
            membership = extras.getString("membership");
            membership_name = extras.getString("membership_name");

        }

        // configure the SlidingMenu
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);

        View customView = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) customView.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        textviewTitle = (TextView) customView.findViewById(R.id.tvABTitle);
        btnMenu = (Button) customView.findViewById(R.id.btnMenu);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack = (Button) customView.findViewById(R.id.btnBack);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        textviewTitle.setText(getResources().getString(R.string.dashboard) + "");
        textviewTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        customView.findViewById(R.id.line4).setVisibility(View.VISIBLE);
        // The menu button is hidden, so its listener below runs only if the button is shown again.
        btnMenu.setVisibility(View.GONE);

        btnMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menu.showMenu();
                MenuFragment.etSearch.setText("");
                MenuFragment.etSearch.setHint(getResources().getString(R.string.search_small) + "");
            }
        });

        // Relabeled as close; finish returns the user to the screen that launched this one.
        btnBack.setText(getResources().getString(R.string.close));
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Must come before the setText calls and setData, because the view fields are null until
        // initViews assigns them.
        initViews();

        tvWelcome.setText(getResources().getString(R.string.welcome) + " " + promoter_name);
        tvLastLogin.setText(getResources().getString(R.string.last_login) + " " + last_login);
        // The leading space separates the value from the label text next to it.
        tvScore.setText(" " + score);
        tvRanking.setText(" " + rank);

        setData();

        // JavaScript and built-in zoom are enabled for the loaded HTML.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // Renders stringHtml as UTF-8 HTML with an empty base and history URL; with no extras, the
        // string is empty and the page is blank.
        webView.loadDataWithBaseURL("", stringHtml, "text/html", "UTF-8", "");

    }

    /**
     * Hides linearLayout1, shows the WebView and sets the header fonts from Login_Activity's
     * static typefaces. The banner gets the default color and all three stars are set INVISIBLE,
     * which keeps their layout space. A membership code that setData does not recognize leaves
     * exactly this state.
     */
    private void initViews() {
        linearLayout1 = (RelativeLayout) findViewById(R.id.linearLayout1);
        linearLayout1.setVisibility(View.GONE);

        tvWelcome = (TextView) findViewById(R.id.tvWelcome);
        tvLastLogin = (TextView) findViewById(R.id.tvLastLogin);
        tvScore = (TextView) findViewById(R.id.tvScore);
        tvScoreText = (TextView) findViewById(R.id.tvScoreText);
        tvRanking = (TextView) findViewById(R.id.tvRanking);
        tvRankingText = (TextView) findViewById(R.id.tvRankingText);

        rlMembership = (RelativeLayout) findViewById(R.id.rlMembership);
        rlMembership.setBackgroundColor(getResources().getColor(R.color.hp_default_color));

        ivStar_One = (TextAwesome)findViewById(R.id.ivStar_One);
        ivStar_One.setVisibility(View.INVISIBLE);

        ivStar_Two = (TextAwesome)findViewById(R.id.ivStar_Two);
        ivStar_Two.setVisibility(View.INVISIBLE);

        ivStar_Three = (TextAwesome)findViewById(R.id.ivStar_Three);
        ivStar_Three.setVisibility(View.INVISIBLE);

        webView = (WebView) findViewById(R.id.webView);
        webView.setVisibility(View.VISIBLE);

        tvWelcome.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvLastLogin.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvScore.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvScoreText.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvRanking.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvRankingText.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

    }

    /**
     * Matches the code exactly and case-sensitively. "P" shows three stars, "G" two and "S" one,
     * each tinted with that level's image color on that level's banner color; "B" uses the normal
     * banner with no stars. Stars that are not used are set GONE, not INVISIBLE, so for "G" the
     * third star gives up its layout space while the first two show in gold_image_color. Any other
     * value, including "", changes nothing.
     */
    public void setData() {
        if(membership.equals("P")){
            rlMembership.setBackgroundColor(getResources().getColor(R.color.platinum_color));

            ivStar_One.setTextColor(getResources().getColor(R.color.platinum_image_color));
            ivStar_Two.setTextColor(getResources().getColor(R.color.platinum_image_color));
            ivStar_Three.setTextColor(getResources().getColor(R.color.platinum_image_color));

            ivStar_One.setVisibility(View.VISIBLE);
            ivStar_Two.setVisibility(View.VISIBLE);
            ivStar_Three.setVisibility(View.VISIBLE);
        }else if(membership.equals("G")){
            rlMembership.setBackgroundColor(getResources().getColor(R.color.gold_color));

            ivStar_One.setTextColor(getResources().getColor(R.color.gold_image_color));
            ivStar_Two.setTextColor(getResources().getColor(R.color.gold_image_color));

            ivStar_One.setVisibility(View.VISIBLE);
            ivStar_Two.setVisibility(View.VISIBLE);
            ivStar_Three.setVisibility(View.GONE);
        }else if(membership.equals("S")){
            rlMembership.setBackgroundColor(getResources().getColor(R.color.silver_color));

            ivStar_One.setTextColor(getResources().getColor(R.color.silver_image_color));

            ivStar_One.setVisibility(View.VISIBLE);
            ivStar_Two.setVisibility(View.GONE);
            ivStar_Three.setVisibility(View.GONE);
        }else if(membership.equals("B")){
            rlMembership.setBackgroundColor(getResources().getColor(R.color.normal_color));

            ivStar_One.setVisibility(View.GONE);
            ivStar_Two.setVisibility(View.GONE);
            ivStar_Three.setVisibility(View.GONE);
        }
    }

}
