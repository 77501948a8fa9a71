/*
 * Screen that shows a promoter header and a block of HTML, both passed in through intent extras.
 * onCreate reads the extras first, then attaches a right-hand sliding menu and swaps the action
 * bar for a custom view with a title and a close button. It then calls initViews to bind and style
 * the header views, fills them with the promoter's name, last login, score and rank, and colours
 * the header by membership code. Last of all it loads the HTML into a WebView.
 */
package com.quabelia.protrain.newchanges;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;

public class DashboardGiftInfoActivity extends AppCompatActivity {
	private WebView webview;

	String stringHtml = "";
	String title = "";

	String promoter_name = "";
	String last_login = "";
	String score = "";
	String rank = "";
	String membership = "";
	String membership_name = "";

	/**
	 * Static, so it is shared by every instance and holds whichever menu was created most
	 * recently; the menu button's listener reads this field.
	 */
	public static SlidingMenu menu;

	ImageView ivStar_One, ivStar_Two, ivStar_Three;
	TextView tvWelcome, tvLastLogin;
	TextView tvScore, tvScoreText;
	TextView tvRanking, tvRankingText;
	RelativeLayout rlMembership;

	View viewActionBar;
	TextView textviewTitle;
	Button btnMenu, btnBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_skill_child_cell);

		// ---------GET INTENT VALUES----------
		Bundle b = getIntent().getExtras();
		// The fields keep their empty defaults only when the intent carries no extras at all.
		if (b != null) {
			stringHtml = b.getString("info_chart");
			title = b.getString("title");
			promoter_name = b.getString("promoter_name");
			last_login = b.getString("last_login");
			score = b.getString("score");
			rank = b.getString("rank");
			membership = b.getString("membership");
			membership_name = b.getString("membership_name");
		}

		menu = new SlidingMenu(this);

		menu.setMode(SlidingMenu.RIGHT);
		// With touch mode NONE a swipe cannot open the menu; only a showMenu call does.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadowright);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.menu_frame);

		// hide icon
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Clears the DISPLAY_SHOW_CUSTOM flag first; the next call sets it again, so the custom
		// view is what ends up showing.
		getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		// get rid of action bar shadow
		getSupportActionBar().setElevation(0);

		viewActionBar = getSupportActionBar().getCustomView();

		// remove left and right side padding internal
		Toolbar parent = (Toolbar) viewActionBar.getParent();
		parent.setPadding(0, 0, 0, 0);
		parent.setContentInsetsAbsolute(0, 0);

		textviewTitle = (TextView) viewActionBar.findViewById(R.id.tvABTitle);

		btnMenu = (Button) viewActionBar.findViewById(R.id.btnMenu);
		btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		btnBack = (Button) viewActionBar.findViewById(R.id.btnBack);
		btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		// ---------SET TEXTS----------
		textviewTitle.setText(title + "");
		textviewTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

		viewActionBar.findViewById(R.id.line4).setVisibility(View.VISIBLE);

		// The button is hidden, so its listener only runs if something makes it visible again. The
		// listener opens the menu and resets the search field that is held statically in
		// MenuFragment.
		btnMenu.setVisibility(View.GONE);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				menu.showMenu();

				MenuFragment.etSearch.setText("");
				MenuFragment.etSearch.setHint(getResources().getString(R.string.search_small));
			}
		});

		// Set Back Button
		btnBack.setText(getResources().getString(R.string.close));
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Must run before the header text is set below, because it assigns the view fields those
		// calls use.
		initViews();

		// ---------SET PROMOTER INFO----------
		tvWelcome.setText(getResources().getString(R.string.welcome) + " " + promoter_name);
		tvLastLogin.setText(getResources().getString(R.string.last_login) + " " + last_login);
		// The leading space separates the value from the label next to it; a score of 80 shows as
		// " 80".
		tvScore.setText(" " + score);
		tvRanking.setText(" " + rank);

		// ---------MEMBERSHIP COLOR AND STARS----------
		if (membership.equals("P")) {
			rlMembership.setBackgroundColor(getResources().getColor(R.color.platinum_color));

			ivStar_One.setImageResource(R.drawable.start_platinum);
			ivStar_Two.setImageResource(R.drawable.start_platinum);
			ivStar_Three.setImageResource(R.drawable.start_platinum);
		} else if (membership.equals("G")) {
			rlMembership.setBackgroundColor(getResources().getColor(R.color.gold_color));

			ivStar_One.setImageResource(R.drawable.star_dark);
			ivStar_Two.setImageResource(R.drawable.star_dark);
			ivStar_Three.setVisibility(View.GONE);
		} else if (membership.equals("S")) {
			rlMembership.setBackgroundColor(getResources().getColor(R.color.silver_color));

			ivStar_One.setImageResource(R.drawable.star);
			ivStar_Two.setVisibility(View.GONE);
			ivStar_Three.setVisibility(View.GONE);
		} else if (membership.equals("B")) {
			rlMembership.setBackgroundColor(getResources().getColor(R.color.normal_color));

			ivStar_One.setVisibility(View.GONE);
			ivStar_Two.setVisibility(View.GONE);
			ivStar_Three.setVisibility(View.GONE);
		}

		// ---------LOAD HTML----------
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);

		// An empty base URL and history URL are used, and the string is rendered as UTF-8 HTML
		// with JavaScript and zoom controls enabled by the settings above.
		webview.loadDataWithBaseURL("", stringHtml, "text/html", "UTF-8", "");
	}

	/**
	 * Binds the header views, gives the membership block its default colour, makes it and the star
	 * row visible, and applies the bold or regular typeface to each text view.
	 */
	private void initViews() {
		rlMembership = (RelativeLayout) findViewById(R.id.rlMembership);
		rlMembership.setBackgroundColor(getResources().getColor(R.color.hp_default_color));
		rlMembership.setVisibility(View.VISIBLE);

		LinearLayout rlStars = (LinearLayout) findViewById(R.id.rlStars);
		rlStars.setVisibility(View.VISIBLE);
		ivStar_One = (ImageView) findViewById(R.id.ivStar_One);
		ivStar_Two = (ImageView) findViewById(R.id.ivStar_Two);
		ivStar_Three = (ImageView) findViewById(R.id.ivStar_Three);

		tvWelcome = (TextView) findViewById(R.id.tvWelcome);
		tvLastLogin = (TextView) findViewById(R.id.tvLastLogin);

		tvScore = (TextView) findViewById(R.id.tvScore);
		tvScoreText = (TextView) findViewById(R.id.tvScoreText);

		tvRanking = (TextView) findViewById(R.id.tvRanking);
		tvRankingText = (TextView) findViewById(R.id.tvRankingText);

		webview = (WebView) findViewById(R.id.webview);

		tvWelcome.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvLastLogin.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvScore.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvScoreText.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvRanking.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvRankingText.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
	}
}
