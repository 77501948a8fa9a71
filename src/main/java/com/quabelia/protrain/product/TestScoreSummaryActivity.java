/*
 * Shows the user's test scores as an expandable list with one group per product. Each onResume
 * starts an Asych task. In the background, the task asks the sync endpoint whether the summary
 * changed, then parses either a fresh server reply or the cached JSON into moduleProgresses
 * through paserResult. It then snapshots the result into newTiles and newBody. On the UI thread,
 * onPostExecute swaps that snapshot into stringTiles and stringBody, which the adapter displays,
 * and shows the first product's total average score. moduleProgresses and the scratch sort
 * collections are written by paserResult on the background thread and read afterwards on the UI
 * thread.
 */
package com.quabelia.protrain.product;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.crashresponse.MyApplication;
import com.quabelia.protrain.product_adapter.TestScoreSummaryAdapter;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestScoreSummaryActivity extends AppCompatActivity {

    /**
     * Rebuilt by every paserResult call, which clears it before adding rows, so parsing the same
     * reply twice does not duplicate groups.
     */
    ArrayList<TestScoreSummary> moduleProgresses = new ArrayList<TestScoreSummary>();
    public static SlidingMenu menu;
    Button btnMenu, btnBack;
    View viewActionBar;
    TextView textviewTitle;
    ExpandableListView listExpandable;
    TestScoreSummaryAdapter expandableListAdapter;
    /**
     * Keyed by product_name, so two products sharing a name leave only the later product's detail
     * list in this map, while both still appear in stringTiles.
     */
    HashMap<String, List<ScoreSummary1>> stringBody;
    ArrayList<TestScoreSummary> stringTiles;

    /**
     * Scratch space for sorting one product's scored modules; it is cleared at the start of each
     * product's module list.
     */
    HashMap<String, Double> hashMapValue = new HashMap<String, Double>();
    HashMap<String, ScoreSummary1> hashMapFordetails = new HashMap<String, ScoreSummary1>();
    ArrayList<ScoreSummary1> finalSub = new ArrayList<ScoreSummary1>();
    HashMap<String, ArrayList<Double>> hashMapDouble = new HashMap<String, ArrayList<Double>>();

    ProgressDialog Asycdialog;
    /**
     * These keys get the user id appended; SynchTestScoreSummary uses the same keys, so both
     * classes read and write the same cached summary and stored server time.
     */
    public static String FILE_NAME = "test_score_summary";
    public static String FILE_NAME_update_datetime = "progress_datetime";

    TextView tvModulesComplated, tvTotalModules, tvTotalModulesCompleted, tvScoreAchieved;
    private RelativeLayout rlTotalModulesCompleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.soft_skill);

        rlTotalModulesCompleted = (RelativeLayout) findViewById(R.id.rlTotalModulesCompleted);
        rlTotalModulesCompleted.setVisibility(View.VISIBLE);

        tvTotalModulesCompleted = (TextView) findViewById(R.id.tvTotalModulesCompleted);
        tvTotalModulesCompleted.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        tvTotalModulesCompleted.setText(getResources().getString(R.string.average_test_score_achieved) + "");

        tvModulesComplated = (TextView) findViewById(R.id.tvModulesComplated);
        tvModulesComplated.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvTotalModules = (TextView) findViewById(R.id.tvTotalModules);
        tvTotalModules.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        // The shared soft_skill layout also has module-count views, which are hidden here because
        // this screen shows only the score.
        tvModulesComplated.setVisibility(View.GONE);
        tvTotalModules.setVisibility(View.GONE);

        View line2 = findViewById(R.id.line2);
        line2.setVisibility(View.GONE);

        tvScoreAchieved = (TextView) findViewById(R.id.tvScoreAchieved);
        tvScoreAchieved.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvScoreAchieved.setVisibility(View.VISIBLE);
        tvScoreAchieved.setText("");

        listExpandable = (ExpandableListView) findViewById(R.id.listViewExp);
        stringBody = new HashMap<String, List<ScoreSummary1>>();
        stringTiles = new ArrayList<TestScoreSummary>();

        // The menu is held in a static field, so each new instance of this screen replaces the
        // reference.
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

        View actionBarView = getSupportActionBar().getCustomView();
        // The custom action-bar view is assumed to sit directly in a Toolbar; its padding and
        // insets are zeroed so the custom view spans the full width.
        Toolbar bar = (Toolbar) actionBarView.getParent();
        bar.setPadding(0, 0, 0, 0);
        bar.setContentInsetsAbsolute(0, 0);

        View view = actionBarView.findViewById(R.id.line4);
        view.setVisibility(View.VISIBLE);

        textviewTitle = (TextView) actionBarView.findViewById(R.id.tvABTitle);

        btnMenu = (Button) actionBarView.findViewById(R.id.btnMenu);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        btnBack = (Button) actionBarView.findViewById(R.id.btnBack);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setVisibility(View.VISIBLE);

        textviewTitle.setText(getResources().getString(R.string.test_score_summary) + "");
        textviewTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        btnMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menu.showMenu();
                // The search box is a static field of MenuFragment, and it is reset each time the
                // menu opens.
                MenuFragment.etSearch.setText("");
                MenuFragment.etSearch.setHint(getResources().getString(R.string.search_small) + "");
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        MenuFragment fragments = new MenuFragment();
        t.replace(R.id.menu_frame, fragments);
        t.commit();

        // Placeholder values stay on screen until the first Asych run finishes.
        tvModulesComplated.setText("0");
        tvScoreAchieved.setText("0");
    }

    // tracker

    @Override
    protected void onResume() {
        super.onResume();
        // A new task runs on every resume, so returning to this screen re-checks the sync state
        // and redraws the list.
        new Asych().execute();

        Tracker t = ((MyApplication) getApplication()).getDefaultTracker();
        t.setScreenName(Login_Activity.login_user_country + "/Learn/Test_Score_Progress");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    private class Asych extends AsyncTask<Void, Void, Void> {

        /**
         * Both stay null if an exception is thrown before they are built, and onPostExecute then
         * keeps the lists already on screen.
         */
        private ArrayList<TestScoreSummary> newTiles;
        private HashMap<String, List<ScoreSummary1>> newBody;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismisses any dialog left over from an earlier run before a new one replaces the
            // reference.
            if (Asycdialog != null) {
                Asycdialog.dismiss();
            }
            // Non-cancelable so the user cannot interact while the lists load.
            Asycdialog = new ProgressDialog(TestScoreSummaryActivity.this);
            Asycdialog.setMessage(getResources().getString(R.string.please_wait) + "");
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                WebService service = new WebService();
                ConnectionAPI connectionAPI = new ConnectionAPI();
                // When the connection check fails, the else branch below builds the screen from
                // the cached summary only.
                if (connectionAPI.checkAllCon(TestScoreSummaryActivity.this)) {

                    // On the first run no time is stored, so an empty server_time is sent.
                    String data_update = service.getDataFromPreference2(TestScoreSummaryActivity.this, FILE_NAME_update_datetime + Login_Activity.login_user_id, "");
                    String url = Constant.BASE_URL + "mobile/test_progress_sync_api.php?user_id=" + Login_Activity.login_user_id + "&server_time=" + data_update;
                    JSONObject syncResponse = service.getJSONFromUrl(replace(url));
                    JSONObject mObject1 = syncResponse.getJSONObject("Output");
                    int SyncUPA = mObject1.getInt("Sync");
                    if (SyncUPA == 1) {

                        String url1 = Constant.BASE_URL + "mobile/test_score_progress_api_V5.9.php?user_id=" + Login_Activity.login_user_id;
                        JSONObject responseJson = service.getJSONFromUrl(url1);

                        // paserResult runs twice on this path: first with the stored time, then
                        // with "" after the reply is cached, which also saves last_updated_time.
                        // The second pass starts by clearing moduleProgresses, so the result holds
                        // each product once.
                        paserResult(responseJson, data_update);

                        if (responseJson != null) {

                            service.storeDataInPreference(TestScoreSummaryActivity.this, FILE_NAME + Login_Activity.login_user_id, responseJson.toString() + "");

                            paserResult(responseJson, "");
                        }
                    } else {

                        // There is no newer data, so the cached summary is used; passing the
                        // stored time leaves it unchanged unless it is empty.
                        WebService service2 = new WebService();
                        String dataFromPreference = service2.getDataFromPreference(TestScoreSummaryActivity.this, FILE_NAME + Login_Activity.login_user_id);
                        // Invalid or absent cached text makes the constructor throw, so the outer
                        // catch skips building newTiles and the previous lists remain on screen.
                        JSONObject responseJsonObject = new JSONObject(dataFromPreference);

                        paserResult(responseJsonObject, data_update);

                    }
                } else {

                    WebService service2 = new WebService();
                    String dataFromPreference = service2.getDataFromPreference(TestScoreSummaryActivity.this, FILE_NAME + Login_Activity.login_user_id);
                    JSONObject responseJsonObject = new JSONObject(dataFromPreference);

                    // The offline path passes "", so the stored server time is reset to the cached
                    // reply's last_updated_time.
                    paserResult(responseJsonObject, "");
                }

                // Copies the parsed rows into fresh containers for the UI thread; each group's
                // detail list is looked up by product name.
                newTiles = new ArrayList<TestScoreSummary>();
                newBody = new HashMap<String, List<ScoreSummary1>>();
                for (int i = 0; i < moduleProgresses.size(); i++) {
                    newTiles.add(moduleProgresses.get(i));
                    newBody.put(newTiles.get(i).product_name + "", moduleProgresses.get(i).productDetails);
                }

            } catch (Exception e) {
            }

            return null;
        }

        // Encodes spaces in the URL as %20
        public String replace(String pString) {
            String[] mText = pString.split(" ");
            StringBuilder mStringBuilder = new StringBuilder();
            mStringBuilder.append(mText[0]);
            for (int i = 1; i < mText.length; i++) {
                mStringBuilder.append("%20");
                mStringBuilder.append(mText[i]);
            }
            return mStringBuilder.toString();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The displayed lists change only when the background step finished building the new
            // snapshot.
            if (newTiles != null) {
                stringTiles.clear();
                stringTiles.addAll(newTiles);
                stringBody.clear();
                stringBody.putAll(newBody);
            }

            try {
                // With no products, get(0) throws, so the catch shows "0" and no adapter is set
                // for this run.
                tvScoreAchieved.setText(moduleProgresses.get(0).total_average_score + "");
                expandableListAdapter = new TestScoreSummaryAdapter(TestScoreSummaryActivity.this, stringTiles, stringBody);
                listExpandable.setAdapter(expandableListAdapter);
                listExpandable.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    // The listener keeps one group open at a time. If group 2 is open, a click on
                    // group 3 collapses 2 and expands 3, while a second click on group 2 collapses
                    // it and leaves it closed.
                    private int lastClickedPosition = 0;

                    public boolean onGroupClick(ExpandableListView parent,
                                                View v, int groupPosition, long id) {
                        Boolean expand = !listExpandable
                                .isGroupExpanded(groupPosition);

                        listExpandable
                                .collapseGroup(lastClickedPosition);

                        if (expand) {
                            listExpandable
                                    .expandGroup(groupPosition);
                        }

                        // Scrolls the clicked group to the top of the list.
                        listExpandable.setSelectionFromTop(
                                groupPosition, 0);

                        lastClickedPosition = groupPosition;

                        // Returning true consumes the click, so the list's default toggle does not
                        // undo the expand or collapse done here.
                        return true;
                    }
                });

                expandableListAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                tvScoreAchieved.setText("0");
            }

            Asycdialog.dismiss();

        }

    }

    ;

    /**
     * Rebuilds moduleProgresses from one summary reply. Within each product, the rows are ordered
     * as a status message first, then modules whose score is "-" in server order, then scored
     * modules sorted by ascending score. An error in one product's module list is logged, and that
     * product keeps only the rows added before the failure.
     */
    private void paserResult(JSONObject jsonObject, String data_update) {

        try {

            // An empty data_update marks the reply as the new reference point, so its
            // last_updated_time becomes the server time sent on the next sync.
            if (data_update.equals("")) {
                String last_updated_time = jsonObject.getString("last_updated_time");
                WebService service1 = new WebService();
                service1.storeDataInPreference(TestScoreSummaryActivity.this, FILE_NAME_update_datetime + Login_Activity.login_user_id, last_updated_time + "");
            }

            JSONArray productsArray = jsonObject.getJSONArray("test_summary");
            moduleProgresses.clear();

            for (int i = 0; i < productsArray.length(); i++) {
                JSONObject c = productsArray.getJSONObject(i);
                TestScoreSummary results = new TestScoreSummary();

                results.product_name = c.getString("product_name");
                results.module_average_score = c.getString("module_average_score");
                results.total_average_score = c.getString("total_average_score");
                results.status = c.getInt("test_status");

                moduleProgresses.add(results);

                try {

                    // Status 1 shows the full-marks message; 0 and any other value show the retake
                    // message.
                    if (results.status == 0) {

                        ScoreSummary1 product = new ScoreSummary1();
                        product.module_name = getResources().getString(R.string.please_retake_the_tests_without_full_marks) + "";

                        // Index i refers to results because the list was cleared before the loop
                        // and each pass adds exactly one entry.
                        moduleProgresses.get(i).productDetails.add(product);

                    } else if (results.status == 1) {

                        ScoreSummary1 product = new ScoreSummary1();
                        product.module_name = getResources().getString(R.string.you_have_achieved_full_marks_for_all_tests) + "";

                        moduleProgresses.get(i).productDetails.add(product);

                    } else {

                        ScoreSummary1 product = new ScoreSummary1();
                        product.module_name = getResources().getString(R.string.please_retake_the_tests_without_full_marks) + "";

                        moduleProgresses.get(i).productDetails.add(product);
                    }

                    // If module_list is missing, the inner catch leaves this product with only its
                    // status row.
                    JSONArray productDetailArray = c.getJSONArray("module_list");

                    hashMapValue.clear();
                    hashMapFordetails.clear();
                    finalSub.clear();

                    for (int j = 0; j < productDetailArray.length(); j++) {
                        JSONObject detailobject = productDetailArray.getJSONObject(j);

                        ScoreSummary1 detailsResults = new ScoreSummary1();

                        detailsResults.sub_category_id = detailobject.getString("sub_category_id");
                        detailsResults.module_name = detailobject.getString("module_name");
                        detailsResults.product_type = detailobject.getString("product_type");
                        detailsResults.title_type = detailobject.getString("title_type");
                        detailsResults.module_expiry_date = detailobject.getString("module_expiry_date");
                        detailsResults.module_score = detailobject.getString("module_score");

                        // Modules with a "-" score are not sortable, so they are added directly in
                        // the order the server sent them.
                        if (detailsResults.module_score.equals("-")) {
                            moduleProgresses.get(i).productDetails.add(detailsResults);
                        } else {
                            try {
                                // A score that does not parse as a double is logged, and that
                                // module is dropped from both lists.
                                double mDouble = Double.parseDouble(detailsResults.module_score);
                                // Both maps are keyed by sub_category_id, so a repeated id keeps
                                // only the last module with that id.
                                hashMapValue.put(detailsResults.sub_category_id, mDouble);
                                hashMapFordetails.put(detailsResults.sub_category_id, detailsResults);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Sort scored modules by ascending score
                    Object[] a = hashMapValue.entrySet().toArray();
                    // Entries are compared by their Double value. For example, {A: 80, B: 45.5, C:
                    // 100} sorts to B, A, C. Equal scores come out in HashMap iteration order,
                    // which is not defined.
                    Arrays.sort(a, new Comparator() {
                        public int compare(Object o1, Object o2) {
                            return ((Map.Entry<String, Double>) o1).getValue().compareTo(((Map.Entry<String, Double>) o2).getValue());
                        }
                    });

                    for (Object e : a) {

                        finalSub.add(hashMapFordetails.get(((Map.Entry<String, Double>) e).getKey()));

                        ScoreSummary1 aa = hashMapFordetails.get(((Map.Entry<String, Double>) e).getKey());

                        Log.d("eee", "key111: " + (((Map.Entry<String, Double>) e).getKey() + "  : " + aa.module_name));

                    }

                    // addAll copies the element references into productDetails, so clearing
                    // finalSub for the next product does not empty this product's list.
                    moduleProgresses.get(i).productDetails.addAll(finalSub);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The dialog is null if no task has started yet; the catch absorbs that case.
            Asycdialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
