/*
 * Lists news alerts for the logged-in user on a screen with a right-side sliding menu. Each time
 * the activity resumes, AlertLoadingAsynch shows a reused progress dialog and works in the
 * background. Online, it fetches the alert JSON, stores its text in preferences under FILE_NAME
 * plus the user id, and parses it. Without a connection, it parses that stored text instead.
 * paserResult fills newsAlert, and onPostExecute binds its list to a NewsAlertsAdapter and closes
 * the dialog.
 */
package com.quabelia.protrain.newchanges;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the list of news alerts
 */
public class AlertsActivity extends AppCompatActivity {
    /**
     * Prefix of the preference key for the cached alert JSON. The login user id is appended, so
     * each user has a separate cache.
     */
    public static final String FILE_NAME = "Alert";
    public static Date alert_download_date;
    public static Date alert_download_date_svd;
    public static String alert_download_date_online = "";
    public static String user_loginid_4_alert_download;
    ProgressDialog Asycdialog;
    int width, height;
    News newsAlert;
    NewsAlertsAdapter alertsAdapter;
    private SlidingMenu menu;
    private ListView listView;
    private String responseAlert = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aio_details_activity);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;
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
        getSupportActionBar().setDisplayOptions(0,
                ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().
                setElevation(0);
        View v = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) v.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        TextView tvABTitle = (TextView) v.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) v.findViewById(R.id.btnBack);
        btnBack.setText(getResources().getString(R.string.back) + "");
        btnBack.setVisibility(View.VISIBLE);
        Button btnMenu = (Button) v.findViewById(R.id.btnMenu);
        btnMenu.setText(getResources().getString(R.string.menu) + "");
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.showMenu();
				// Opening the menu also empties the search field that MenuFragment holds
				// statically.
				MenuFragment.etSearch.setText("");
            }
        });
        tvABTitle.setTextColor(getResources().getColor(R.color.black));
        tvABTitle.setText("" + getResources().getString(R.string.notifications));
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame,
                new MenuFragment()).commit();
        tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        iniViews();
        newsAlert = new News();
        // One dialog is created here and reused by every AlertLoadingAsynch run, because onResume
        // starts a new task each time.
        Asycdialog = new ProgressDialog(AlertsActivity.this);
    }

    private void iniViews() {
        listView = (ListView) findViewById(R.id.listView);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so returning to this
        // screen reloads the list and each entry's read_status.
        new AlertLoadingAsynch().execute();

    }


    /**
     * Fills newsAlert from the "News.newsAlerts" array. A new list is started first, so a failed
     * fetch after this point leaves it partly filled.
     */
    private void paserResult(JSONObject result) {
        try {
            JSONObject jsonObject = result.getJSONObject("News");
            // newsAlert is replaced only after the "News" object is found, so a reply without it
            // keeps the previous list.
            newsAlert = new News();
            JSONArray jsonArray1 = jsonObject.getJSONArray("newsAlerts");
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                NewsAlerts newsAlerts1 = new NewsAlerts();
                // alertType, alert_id, read_status and the other fields wrapped in their own try
                // are optional. A missing key leaves that field unset, and the entry is still
                // added.
                try {
                    newsAlerts1.alertType = jsonObject1.getString("alertType");
                } catch (Exception e) {

                }
                try {
                    newsAlerts1.alert_id = jsonObject1.getString("alert_id");
                } catch (Exception e) {

                }
                try {
                    newsAlerts1.read_status = jsonObject1.getString("read_status");
                } catch (Exception e) {

                }

                // These six keys are required. getString throws on a missing one, which drops out
                // to the outer catch and ends the loop. That entry and all later ones are lost,
                // while earlier ones stay.
                newsAlerts1.alertsTitle = jsonObject1.getString("alertsTitle");
                newsAlerts1.alertsDate = jsonObject1.getString("alertsDate");
                newsAlerts1.alert_link = jsonObject1.getString("alert_link");
                newsAlerts1.alertsDescription = jsonObject1.getString("alertsDescription");
                newsAlerts1.sub_category_id = jsonObject1.getString("sub_category_id");
                newsAlerts1.sub_category_name = jsonObject1.getString("sub_category_name");

                try {
                    newsAlerts1.title_type = jsonObject1.getString("title_type");
                } catch (Exception e) {

                }
                try {
                    newsAlerts1.product_type = jsonObject1.getString("product_type");
                } catch (Exception e) {

                }
                // product_version and Module_Completed share one try, so a missing product_version
                // also skips Module_Completed.
                try {
                    newsAlerts1.product_version = jsonObject1.getString("product_version");
                    newsAlerts1.Module_Completed = jsonObject1.getString("Module_Completed");
                } catch (Exception e) {

                }
                newsAlert.newsAlerts.add(newsAlerts1);
            }

        } catch (Exception e) {
        }
    }

    private class AlertLoadingAsynch extends AsyncTask<Void, Void, Void> {
        JSONObject json = null;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage(getResources().getString(R.string.please_wait) + "");
            Asycdialog.setCancelable(false);
            Asycdialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            WebService webService = new WebService();
            // Any exception in either branch is swallowed, such as cached text that is not JSON.
            // onPostExecute still runs with whatever newsAlert holds.
            try {
                ConnectionAPI ConAPI = new ConnectionAPI();
                if (ConAPI.checkAllCon(AlertsActivity.this)) {
                    // The request selects alerts by Constant.promo_id, while the cache key below
                    // uses the login user id.
                    json = webService.getJSONFromUrl(Constant.BASE_URL + "mobile/newsAlerts1.php?promo_id=" + Constant.promo_id);
                    Log.d("qqq", "json333333333: " + json);

                    if (json != null) {
                        // The raw text is cached before parsing, so a non-null reply replaces the
                        // cache even if paserResult later fails on it.
                        webService.storeDataInPreference(AlertsActivity.this, FILE_NAME + Login_Activity.login_user_id, "" + json.toString());
                        paserResult(json);

                    }
                } else {
                    responseAlert = webService.getDataFromPreference(AlertsActivity.this, FILE_NAME + Login_Activity.login_user_id);
                    Log.d("aaa", "responseAlert: " + responseAlert);
                    if (!responseAlert.equals("")) {
                        // This local json shadows the task's field, so the field stays null on the
                        // offline path.
                        JSONObject json = new JSONObject(responseAlert);
                        paserResult(json);
                    }
                }
            } catch (Exception p) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // An empty list leaves the ListView's current adapter, if any, in place.
                if (newsAlert.newsAlerts.size() > 0) {
                    alertsAdapter = new NewsAlertsAdapter(AlertsActivity.this, newsAlert.newsAlerts);
                    listView.setAdapter(alertsAdapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (Asycdialog != null) {
                    // The dialog is closed whether or not any alerts were bound.
                    Asycdialog.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
