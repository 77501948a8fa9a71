/*
 * Shows the list of forum categories for the signed-in user, loading it from the server when
 * online and from a cached copy otherwise. onCreate builds the sliding menu and action bar and
 * binds ShareInForumAdapter to forumDetailsArr. The adapter keeps that same list, so refilling it
 * and calling notifyDataSetChanged redraws the rows. Each onResume reloads the session details and
 * then does one of two things. It either runs ForumListAsynch, which fetches the JSON, stores it
 * as a preference and parses it on the UI thread, or it parses the stored preference directly.
 */
package com.quabelia.protrain.ask;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareInForumActivity1 extends AppCompatActivity implements View.OnClickListener {

	ShareInForumAdapter forumAdapter;
	ArrayList<ForumDetails> forumDetailsArr = new ArrayList<ForumDetails>();
	private SlidingMenu menu;
	Button btnMenu;
	/**
	 * Prefix of the preference key for the cached list; the user id is appended so each user has a
	 * separate copy.
	 */
	public static final String FILE_NAME="Forum";
	static JSONObject jObj;
	static String json = "";
	static String result = "";
	public InputStream is;
	View viewActionBar;
	int width;
	int height;
	private ListView listView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aio_details_activity);
		DisplayMetrics displaymetrics = new DisplayMetrics();

		displaymetrics = getResources().getDisplayMetrics();
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;

		// Must come before setAdapter below, which needs listView.
		iniViews();
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadowright);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.menu_frame);

		// action bar title
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setElevation(0);

		View view = getSupportActionBar().getCustomView();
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
                // Unlike the add-answer screen, this bar button opens the sliding menu.
                menu.showMenu();
			}
		});

		// set screen title
		tvTitle.setText("" + getResources().getString(R.string.share_in_forum));

		//set Typeface
		tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		// The adapter stores this same forumDetailsArr reference, which is why later changes to
		// the list show up after notifyDataSetChanged.
		forumAdapter = new ShareInForumAdapter(ShareInForumActivity1.this, forumDetailsArr);
		listView.setAdapter(forumAdapter);
		forumAdapter.notifyDataSetChanged();

	}

	private void iniViews() {
		listView = (ListView) findViewById(R.id.listView);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * Replaces forumDetailsArr with the entries of forum_list; each entry needs forum_id,
	 * forum_name, forum_icon, forum_selected_icon and question_count. A null or list-less response
	 * throws before clear, so the old rows stay. A missing field in, say, the third entry throws
	 * after two entries have been added, leaving a two-row list. Exceptions are ignored.
	 */
	private void paserResult(JSONObject json2) {
		try {

			JSONArray arrForum = json2.getJSONArray("forum_list");
			forumDetailsArr.clear();
			for (int i = 0; i < arrForum.length(); i++) {
				JSONObject jObjForumDetails = arrForum.getJSONObject(i);
				ForumDetails forumDetails = new ForumDetails();
				forumDetails.forum_id = jObjForumDetails.getString("forum_id");
				forumDetails.forum_name = jObjForumDetails.getString("forum_name");
				forumDetails.forum_icon = jObjForumDetails.getString("forum_icon");

				forumDetails.forum_selected_icon = jObjForumDetails.getString("forum_selected_icon");
				forumDetails.question_count = jObjForumDetails.getString("question_count");

				forumDetailsArr.add(forumDetails);
			}

		} catch (Exception e) {
		}
	}

	private class ForumListAsynch extends AsyncTask<Void, Void, Void> {

		private JSONObject json;
		ProgressDialog Asycdialog = new ProgressDialog(ShareInForumActivity1.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog shows only on the first load; when rows already exist, a refresh on
			// return to the screen runs without blocking. dismiss in onPostExecute is called
			// either way.
			if (forumDetailsArr.size() == 0) {
				Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
				Asycdialog.setCancelable(false);
				Asycdialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The user id comes from the static field that onResume reloads just before starting
			// this task.
			String new_url_forum_list = Constant.BASE_URL + "mobile/forum_list_V5.10.php?user_id=" + Login_Activity.login_user_id;

			WebService s = new WebService();
			json = s.getJSONFromUrl(new_url_forum_list);
			// Kept for the offline list in onResume.
			if (json != null) {
				// Cached under Forum plus the user id, the key that onResume reads when there is
				// no connection.
				Util.setPreference(ShareInForumActivity1.this, json.toString(), FILE_NAME + Login_Activity.login_user_id);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Parsed on the UI thread, as it changes the list the adapter reads.
			paserResult(json);
			forumAdapter.notifyDataSetChanged();

			Asycdialog.dismiss();

		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
		// login user id in SessionManger.class
		SessionManager manager = new SessionManager(ShareInForumActivity1.this);
		Login_Activity.login_user_id = manager.getUserId();
		Login_Activity.login_user = manager.getUserFName() + " " + manager.getUserLName();
		Login_Activity.login_user_id = manager.getUserId();
		Login_Activity.login_user_type = manager.getUserType();

		Login_Activity.login_user_f_name = manager.getUserFName();
		Login_Activity.login_user_l_name = manager.getUserLName();
		Login_Activity.login_user_mobile = manager.getMobile();
		Constant.promo_id = Integer.parseInt(manager.getUserId());

		// When online, the task refreshes the list each time the screen resumes. When offline, the
		// cached JSON is parsed instead, and a cache that cannot be read or parsed leaves the list
		// as it was.
		if (new ConnectionAPI().checkAllCon(ShareInForumActivity1.this)) {
			new ForumListAsynch().execute();
		} else {

			try {
				String preferenceVal = Util.getPreference(ShareInForumActivity1.this, FILE_NAME+Login_Activity.login_user_id);
				JSONObject json = new JSONObject(preferenceVal);
				paserResult(json);
			} catch (Exception e) {
			}
			forumAdapter.notifyDataSetChanged();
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

}
