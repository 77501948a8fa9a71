/*
 * Downloads the leaderboard for the current promo id, caches it, and shows it in a list. onCreate
 * applies the saved language, builds the sliding menu (hosting MenuFragment) and the action bar,
 * binds header views in iniViews, and then starts LeaderbrdLoadingAsynch. That task shows a
 * progress dialog. When online it fetches JSON in the background and stores it under FILE_NAME;
 * when offline it reads the stored copy instead. paserResult fills the shared leaderboards list
 * and Updated_Date. onPostExecute then binds the list to a LeaderboardAdapter and shows the update
 * date, or a different message when the list is empty. MyWebRequestReceiver also dismisses the
 * dialog and rebinds whatever the list holds.
 */
package com.quabelia.protrain.newchanges;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.LanguageSetting;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderboardActivity extends AppCompatActivity {
    /**
     * Static, so each new instance of this activity replaces the menu reached through this field.
     */
    public static SlidingMenu menu;
    RelativeLayout llTitle;

    //parsing vars
    private JSONObject responseAlert = null;
    /**
     * Written on the background thread by paserResult and read on the UI thread in onPostExecute;
     * AsyncTask runs doInBackground to completion first, so the UI sees the finished list.
     */
    ArrayList<Leaderboard> leaderboards = new ArrayList<>();
    LeaderboardAdapter adapter;
    private ListView listView;

    /**
     * Server's "Updated Date" text, shown in the success toast; it stays "" if that key is never
     * read.
     */
    String Updated_Date = "";
    private TextView tvRank, tvProfile, tvLogins, tvCompletion, tvScore;

    ProgressDialog Asycdialog;
    /**
     * Name passed to Util.setPreference and Util.getPreference to store and reload the last server
     * response for offline use.
     */
    public static String FILE_NAME = "leaderboard111";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so any locale it sets is in place when the layout and the
        // string resources below are loaded; an empty static code is first reloaded from the
        // "language_code" preference.
        if (!Splash_Activity.language_code.equals("")) {
            new LanguageSetting(this, Splash_Activity.language_code);
        } else {
            Splash_Activity.language_code = new WebService().getDataFromPreference(this, "language_code");
            new LanguageSetting(this, Splash_Activity.language_code);
        }

        setContentView(R.layout.aio_details_activity);

        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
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
        View view = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        TextView tvABTitle = (TextView) view.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        Button btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));
        // Back is hidden here, so the visible action-bar control is the menu button, which opens
        // the sliding menu.
        btnBack.setVisibility(View.GONE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LeaderboardActivity.this.finish();
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.showMenu();
                // Resets the menu fragment's search text each time the menu is opened.
                MenuFragment.etSearch.setText("");
            }
        });

        tvABTitle.setTextColor(getResources().getColor(R.color.black));
        tvABTitle.setText("" + getResources().getString(R.string.leaderboard));
        // menu_frame belongs to the menu layout set on the sliding menu above, so this transaction
        // must come after setMenu.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
        tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        iniViews();
        // Must be created before execute, because onPreExecute shows this dialog.
        Asycdialog = new ProgressDialog(this);
        new LeaderbrdLoadingAsynch().execute();
    }

    private void iniViews() {
        llTitle = (RelativeLayout) findViewById(R.id.llTitle);
        llTitle.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.listView);
        tvRank = (TextView) findViewById(R.id.tvRank);
        tvProfile = (TextView) findViewById(R.id.tvProfile);
        tvLogins = (TextView) findViewById(R.id.tvLogins);
        tvCompletion = (TextView) findViewById(R.id.tvCompletion);
        tvScore = (TextView) findViewById(R.id.tvScore);

        tvRank.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvProfile.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvLogins.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvCompletion.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvScore.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads "Updated Date" first, then clears the list and adds one row per element of
     * "Leaderboard_details", copying nine string keys. getString throws on a missing key, and the
     * catch only logs it. If the third element lacks a key, for example, the list keeps just the
     * first two rows. If "Updated Date" is missing, the list is never cleared and keeps its
     * earlier contents.
     */
    private void paserResult(JSONObject object) {
        Log.d("fff", "resp: " + object);

        try {
            Updated_Date = object.getString("Updated Date");
            leaderboards.clear();
            JSONArray jsonArray = object.getJSONArray("Leaderboard_details");
            for (int iaa = 0; iaa < jsonArray.length(); iaa++) {
                JSONObject object11 = jsonArray.getJSONObject(iaa);
                Leaderboard leaderboard = new Leaderboard();
                leaderboard.sno = object11.getString("sno");
                leaderboard.promoter_id = object11.getString("promoter_id");
                leaderboard.membership = object11.getString("membership");
                leaderboard.promoter_name = object11.getString("promoter_name");
                leaderboard.profile_img = object11.getString("profile_img");
                leaderboard.score = object11.getString("score");
                leaderboard.login = object11.getString("login");
                leaderboard.completed_course = object11.getString("completed_course");
                leaderboard.total_course = object11.getString("total_course");
                leaderboards.add(leaderboard);
            }
        } catch (Exception e) {
            Log.d("ddd", "json ex: " + e.getMessage());
        }

    }

    /**
     * Reads the "myResponse" extra, then on the UI thread dismisses the progress dialog and
     * rebinds the adapter, but only when the list holds at least one row.
     */
    public class MyWebRequestReceiver extends BroadcastReceiver {

        public static final String PROCESS_RESPONSE = "com.as400samplecode.intent.action.PROCESS_RESPONSE";

        @Override
        public void onReceive(Context context, Intent intent) {

            String resp = intent.getStringExtra("myResponse");
            Log.d("fff", "33333");
            if (!resp.equals("")) {
                JSONObject response = new JSONObject();
                paserResult(response);
                Log.d("fff", "44444 response: " + response);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Asycdialog.dismiss();
                    if (leaderboards.size() > 0) {
                        adapter = new LeaderboardAdapter(LeaderboardActivity.this, leaderboards);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private class LeaderbrdLoadingAsynch extends AsyncTask<Void, Void, Void> {
        int WAIT_TIMEOUT = 30000;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            // Not cancelable, so the user cannot dismiss it while loading; it is closed in
            // onPostExecute.
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ConnectionAPI connectionAPI = new ConnectionAPI();
                if (connectionAPI.checkAllCon(LeaderboardActivity.this)) {
                    // The promo id is appended to the query exactly as stored in
                    // Constant.promo_id.
                    URL url = new URL(Constant.BASE_URL + "mobile/leaderboard_api1_p6.php?promo_id=" + Constant.promo_id);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    try {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        // Reads the whole body line by line; the added newlines do not affect JSON
                        // parsing.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append("\n");
                        }
                        reader.close();
                        String responseObj = sb.toString() + "";
                        // For an empty body nothing is parsed or cached, and responseAlert keeps
                        // its earlier value, which is null on a first run.
                        if (!responseObj.equals("")) {
                            responseAlert = new JSONObject("" + responseObj);
                            // Caches the re-serialized JSON only after parsing succeeds, so an
                            // invalid body throws first and the previous cache is kept.
                            Util.setPreference(LeaderboardActivity.this, responseAlert.toString(), FILE_NAME);
                        }
                    } finally {
                        // Runs even when reading or parsing throws, so the connection is always
                        // released.
                        urlConnection.disconnect();
                    }
                } else {
                    // Offline: fall back to the last cached response
                    String data = Util.getPreference(LeaderboardActivity.this, FILE_NAME);
                    // If the stored text is not valid JSON, the constructor throws and the catch
                    // below leaves the list empty, so onPostExecute shows the fallback message.
                    responseAlert = new JSONObject(data);
                }

                if (responseAlert != null) {
                    // Parsing runs here, off the UI thread, so onPostExecute only binds the ready
                    // list.
                    paserResult(responseAlert);
                }
                Log.d("fff", "responseL: " + responseAlert + "");
            } catch (Exception e) {
            }
            // Network, stream and JSON exceptions all end up in the catch above, which discards
            // them; the outcome reaches the UI only through leaderboards and Updated_Date.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A non-empty list is bound and paired with a toast such as "Last updated" plus the
            // date; an empty one gets the to_view_or_edit message instead.
            if (leaderboards.size() > 0) {
                adapter = new LeaderboardAdapter(LeaderboardActivity.this, leaderboards);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                Toast toast = Toast.makeText(LeaderboardActivity.this, "" + getResources().getString(R.string.last_updated) + " " + Updated_Date, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                Toast toast = Toast.makeText(LeaderboardActivity.this, "" + getResources().getString(R.string.to_view_or_edit), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            // Closes the dialog shown in onPreExecute in both branches.
            Asycdialog.cancel();
        }
    }
}
