/*
 * Screen that shows a titled block of HTML passed in through intent extras. onCreate reads the
 * title and HTML, attaches a right-hand sliding menu, and replaces the action bar with a custom
 * view that has a title and a close button. It then binds the WebView and loads the HTML into it.
 * It uses the same layout as the gift info screen but fills only the WebView.
 */
package com.quabelia.protrain.newchanges;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;

public class DashboardInfoActivity extends AppCompatActivity {
	private WebView webview;

	String stringHtml = "";
	String title = "";
	/**
	 * Static, so it is shared across instances and the menu button's listener uses the menu
	 * created last.
	 */
	public static SlidingMenu menu;

	View viewActionBar;
	TextView textviewTitle;
	Button btnMenu, btnBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soft_skill_child_cell);

		// ---------GET INTENT VALUES----------
		Bundle b = getIntent().getExtras();
		// Without extras both fields keep their empty defaults, which gives an empty title and
		// blank HTML.
		if (b != null) {
			stringHtml = b.getString("info_chart");
			title = b.getString("title");
		}

		menu = new SlidingMenu(this);

		menu.setMode(SlidingMenu.RIGHT);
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

		// Hidden, so the menu can only be opened if this button is made visible elsewhere.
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

		// Must come before the WebView settings below, since it assigns the webview field they
		// use.
		initViews();

		// ---------LOAD HTML----------
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);

		// Renders the passed HTML as UTF-8 with an empty base URL, so it has no page address to
		// resolve against.
		webview.loadDataWithBaseURL("", stringHtml, "text/html", "UTF-8", "");
	}

	/**
	 * Looks up only the WebView, so the layout's header views keep whatever state the layout file
	 * gives them.
	 */
	private void initViews() {
		webview = (WebView) findViewById(R.id.webview);
	}
}
