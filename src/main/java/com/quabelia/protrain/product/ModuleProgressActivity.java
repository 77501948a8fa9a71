/*
 * Shows each product's module progress as an expandable list, with overall totals above it. On
 * every resume, the Asych task fetches the test-score summary when online, stores it in the cache
 * shared with TestScoreSummaryActivity, then parses the cached copy through paserResult into
 * moduleProgresses. The background thread builds new group and child collections. onPostExecute
 * then swaps them into stringTiles and stringBody, which the adapter is built on, sums the totals
 * and installs a group-click listener that keeps a single tapped group open. A failed load keeps
 * whatever data was on screen before.
 */
package com.quabelia.protrain.product;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.quabelia.protrain.product_adapter.ModuleProgressAdapter;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows per-product module progress in an expandable list: how many modules of each product have
 * a test score, and the modules still to be done. It uses the same test-score data as
 * TestScoreSummaryActivity, fetched when online and read from its cache otherwise.
 */
public class ModuleProgressActivity extends AppCompatActivity {

    /**
     * The target of paserResult: cleared and refilled on each load, then copied by doInBackground
     * into newTiles and newBody.
     */
    ArrayList<ModuleProgress> moduleProgresses = new ArrayList<ModuleProgress>();
    /**
     * Static, so it holds the menu of the most recently created ModuleProgressActivity.
     */
    public static SlidingMenu menu;
    Button btnMenu, btnBack;
    TextView textviewTitle;
    ExpandableListView listExpandable;
    ModuleProgressAdapter expandableListAdapter;
    /**
     * Child rows keyed by product_name, the same key each group's ModuleProgress carries. Two
     * products with the same name share one entry, and the later list wins.
     */
    HashMap<String, List<ModuleProgress.ProductDetails>> stringBody;
    /**
     * The group rows. Both collections are handed to the adapter and are changed only on the UI
     * thread, in onPostExecute.
     */
    ArrayList<ModuleProgress> stringTiles;

    /**
     * The dialog of the current load. onPreExecute dismisses any earlier one before creating a new
     * one.
     */
    ProgressDialog Asycdialog;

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

        tvTotalModulesCompleted.setText(getResources().getString(R.string.product_total_modules_completed) + "");

        tvModulesComplated = (TextView) findViewById(R.id.tvModulesComplated);
        tvModulesComplated.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvTotalModules = (TextView) findViewById(R.id.tvTotalModules);
        tvTotalModules.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        tvScoreAchieved = (TextView) findViewById(R.id.tvScoreAchieved);
        // The score line is hidden, because this screen shows module counts only.
        tvScoreAchieved.setVisibility(View.GONE);

        listExpandable = (ExpandableListView) findViewById(R.id.listViewExp);
        stringBody = new HashMap<String, List<ModuleProgress.ProductDetails>>();
        stringTiles = new ArrayList<ModuleProgress>();

        menu = new SlidingMenu(this);

        menu.setMode(SlidingMenu.RIGHT);
        // TOUCHMODE_NONE means swiping does not open the menu; only btnMenu does.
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

        textviewTitle.setText(getResources().getString(R.string.product_module_progress) + "");
        textviewTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        btnMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menu.showMenu();
                // Clears MenuFragment's static search field and resets its hint, so the menu opens
                // without an earlier query.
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

        // Placeholder values until the background load fills in the real counts.
        tvModulesComplated.setText("0");
        tvTotalModules.setText("0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so modules finished in the meantime are counted.
        new Asych().execute();

        Tracker t = ((MyApplication) getApplication()).getDefaultTracker();
        t.setScreenName(Login_Activity.login_user_country + "/Learn/Module_Progress");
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

    /**
     * Fetches (when online) and parses in doInBackground, off the UI thread. Updating views and
     * adapter data happens in onPostExecute on the UI thread.
     */
    private class Asych extends AsyncTask<Void, Void, Void> {

        /**
         * These stay null if anything in doInBackground throws before they are built, and
         * onPostExecute treats that as a failed load.
         */
        private ArrayList<ModuleProgress> newTiles;
        private HashMap<String, List<ModuleProgress.ProductDetails>> newBody;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each resume starts a new task, so an earlier dialog is dismissed first instead of
            // being left on screen.
            if (Asycdialog != null) {
                Asycdialog.dismiss();
            }
            Asycdialog = new ProgressDialog(ModuleProgressActivity.this);
            Asycdialog.setMessage(getResources().getString(R.string.please_wait) + "");
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog.
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                WebService service = new WebService();
                ConnectionAPI connectionAPI = new ConnectionAPI();
                // Online the fresh summary replaces the cache shared with TestScoreSummaryActivity;
                // offline (or with no reply) the cache is used.
                if (connectionAPI.checkAllCon(ModuleProgressActivity.this)) {
                    // Requests the logged-in user's progress through the user_id query parameter.
                    String url = Constant.BASE_URL + "mobile/test_score_progress_api_V5.9.php?user_id=" + Login_Activity.login_user_id;
                    JSONObject responseJson = service.getJSONFromUrl(url);
                    // A null reply leaves the previous cache untouched.
                    if (responseJson != null) {
                        service.storeDataInPreference(ModuleProgressActivity.this, TestScoreSummaryActivity.FILE_NAME + Login_Activity.login_user_id, responseJson.toString() + "");
                    }
                }

                // The data is always read back from the cache, so the online and offline cases
                // share one parse path.
                String dataFromPreference = service.getDataFromPreference(ModuleProgressActivity.this, TestScoreSummaryActivity.FILE_NAME + Login_Activity.login_user_id);
                // Cached text that is not a JSON object throws here, skipping the rebuild below.
                paserResult(new JSONObject(dataFromPreference));

                // Rebuilds the adapter data, keyed by product name as the adapter expects.
                newTiles = new ArrayList<ModuleProgress>();
                // If a product name appears twice, newBody keeps only the later details list,
                // while both groups stay in newTiles.
                newBody = new HashMap<String, List<ModuleProgress.ProductDetails>>();
                for (int i = 0; i < moduleProgresses.size(); i++) {
                    newTiles.add(moduleProgresses.get(i));
                    newBody.put(newTiles.get(i).product_name + "", moduleProgresses.get(i).productDetails);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Null means the load failed, so the lists from the last good load stay on screen.
            if (newTiles != null) {
                stringTiles.clear();
                stringTiles.addAll(newTiles);
                stringBody.clear();
                stringBody.putAll(newBody);
            }

            // Totals across all groups. For example, groups at 3 of 5 and 2 of 2 show 5 completed
            // out of 7.
            int completed = 0, total = 0;
            for (ModuleProgress progress : stringTiles) {
                completed = completed + progress.module_completed;
                total = total + progress.total_module;
            }
            tvModulesComplated.setText(completed + "");
            tvTotalModules.setText(total + "");

            // Builds a new adapter on each load, over the same two collections.
            expandableListAdapter = new ModuleProgressAdapter(ModuleProgressActivity.this, stringTiles, stringBody);
            listExpandable.setAdapter(expandableListAdapter);
            // Replaces the default toggle, so opening a group by tapping closes the group tapped
            // before it.
            listExpandable.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                // Starts at 0 and resets on every load, because each onPostExecute installs a new
                // listener. Collapsing a group that is not open does nothing.
                private int lastClickedPosition = 0;

                public boolean onGroupClick(ExpandableListView parent,
                                            View v, int groupPosition, long id) {
                    // Worked case: group 2 is open and the user taps 2, so expand is false, group
                    // 2 collapses and nothing opens. If the user taps 4 instead, expand is true,
                    // group 2 collapses and group 4 opens.
                    Boolean expand = !listExpandable
                            .isGroupExpanded(groupPosition);

                    listExpandable
                            .collapseGroup(lastClickedPosition);

                    if (expand) {
                        listExpandable
                                .expandGroup(groupPosition);
                    }

                    // Scrolls the tapped group to the top of the list.
                    listExpandable.setSelectionFromTop(
                            groupPosition, 0);

                    lastClickedPosition = groupPosition;

                    // Returning true marks the click as handled, so the list does not toggle the
                    // group a second time.
                    return true;
                }
            });

            expandableListAdapter.notifyDataSetChanged();

            // Reached on success and failure alike, because doInBackground catches its own
            // exceptions.
            Asycdialog.dismiss();

        }

    }

    /**
     * Fills moduleProgresses from "test_summary": a module counts as completed once its score is
     * not "-". Each product gets a message row first, then its modules not completed yet.
     */
    private void paserResult(JSONObject jsonObject) throws Exception {

        // A missing "test_summary" throws before moduleProgresses is cleared, so the previous
        // parse stays intact.
        JSONArray productsArray = jsonObject.getJSONArray("test_summary");
        moduleProgresses.clear();

        for (int i = 0; i < productsArray.length(); i++) {
            JSONObject c = productsArray.getJSONObject(i);
            ModuleProgress results = new ModuleProgress();
            // Any required key that is missing throws out of paserResult. doInBackground then
            // leaves newTiles null, so the screen keeps its earlier data even though
            // moduleProgresses was partly refilled.
            results.product_name = c.getString("product_name");

            ArrayList<ModuleProgress.ProductDetails> notCompleted = new ArrayList<ModuleProgress.ProductDetails>();
            // optJSONArray returns null when "module_list" is missing, so that product counts 0 of
            // 0.
            JSONArray productDetailArray = c.optJSONArray("module_list");
            for (int j = 0; productDetailArray != null && j < productDetailArray.length(); j++) {
                JSONObject detailobject = productDetailArray.getJSONObject(j);
                results.total_module = results.total_module + 1;

                // Only the exact score "-" means the module was not taken; any other value counts
                // as completed.
                if (detailobject.getString("module_score").equals("-")) {
                    ModuleProgress.ProductDetails details = new ModuleProgress.ProductDetails();
                    details.sub_category_id = detailobject.getString("sub_category_id");
                    details.module_not_comp = detailobject.getString("module_name");
                    details.product_type = detailobject.getString("product_type");
                    details.title_type = detailobject.getString("title_type");
                    details.Module_expiry = detailobject.getString("module_expiry_date");
                    notCompleted.add(details);
                } else {
                    results.module_completed = results.module_completed + 1;
                }
            }

            // status 1 (all modules done) shows the indicator glyph on the group row.
            results.status = (results.total_module > 0 && results.module_completed == results.total_module) ? 1 : 0;

            ModuleProgress.ProductDetails message = new ModuleProgress.ProductDetails();
            // Example: 4 of 4 gives status 1 and the all-completed message. 0 of 0 gives status 0,
            // so the product shows the complete-the-modules message with no module rows under it.
            if (results.status == 1) {
                message.module_not_comp = getResources().getString(R.string.product_all_modules_completed) + "";
            } else {
                message.module_not_comp = getResources().getString(R.string.product_complete_the_modules_below) + "";
            }
            // Adding the message first keeps it at index 0 of productDetails, with unfinished
            // modules starting at index 1.
            results.productDetails.add(message);
            results.productDetails.addAll(notCompleted);

            moduleProgresses.add(results);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asycdialog may still be showing or may be null. Any exception from dismiss is caught and
        // logged so destroy finishes.
        try {
            Asycdialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
