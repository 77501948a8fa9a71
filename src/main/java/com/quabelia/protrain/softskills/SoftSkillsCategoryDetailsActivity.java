/*
 * Shows one soft-skills category: a header with a title, an HTML features pane and an
 * auto-advancing image pager, followed by a two-group expandable list whose second group opens the
 * category test. When a connection is found, a chain of AsyncTasks runs in order: fetch and parse
 * the category JSON and cache it, download the slide images and offline icons to external storage,
 * fill the header, then fetch and cache the test status. Offline, the same header and list are
 * rebuilt from the cached JSON instead. Progress is stored both in the shared
 * HomeScrnActivity.module record, saved through ModuleDBHelper, and in preferences. Points are
 * posted to the server when online, or queued in a preference when not.
 */
package com.quabelia.protrain.softskills;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.LanguageSetting;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.ModuleDBHelper;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.crashresponse.MyApplication;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.learn.AIOProductDetails;
import com.quabelia.protrain.learn.MyTimerTask;
import com.quabelia.protrain.learn.ProductTestAdapter;
import com.quabelia.protrain.learn.ProductTestSubmitActivity;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.product.SearchProductModuleCompletedSaveDataOffline;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.TextUtils;
import com.quabelia.protrain.utility.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AsyncTask inner classes and the UI callbacks all read and write the instance fields below.
 * That shared state carries the hand-off between the steps, so the order in which the tasks start
 * matters.
 */
public class SoftSkillsCategoryDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * This field is not assigned anywhere in this class.
     */
    String first_time_download_product = "";
    String FILE_NAME = "softskills";
    String login_user_id = "";
    ExpandableListView listViewExp;
    SoftSkillsCategoryDetailsAdapter adapter;
    ArrayList<String> stringTiles;
    HashMap<String, List<String>> stringBody;
    String sub_category_name = "";
    String sub_category_id = "";
    ProductDetails productDetail;
    ArrayList<AIOProductDetails> productDetails = new ArrayList<AIOProductDetails>();
    private SlidingMenu menu;
    /**
     * Index of the group the expand listener last opened, or -1 before any group has opened. It
     * lets the listener close the previous group so that only one stays open.
     */
    private int lastExpandedPosition = -1;
    /**
     * Current pager page. onPageScrolled writes it and TakingImageAsynch passes it to MyTimerTask.
     * Because it is static, the value carries over between instances of this activity.
     */
    public static int position;
    String mime = "text/html";
    String encoding = "utf-8";
    View headerView;
    WebView webViewHeader;
    TextView tvTitleTwo;
    LinearLayout count_layout;
    public static ViewPager mViewPager;
    SoftSkillsSlidingImageAdapter slidingImageAdapter;
    public static MyTimerTask myTimerTask;
    public static Timer timer;
    /**
     * A single dialog shared by the online chain. ProductAsychAsych shows it, and it is dismissed
     * by SoftSkillTestAsych on success, or by CellIconsFetching when no category reply came back.
     */
    ProgressDialog Asycdialog;
    int width;
    String title_type = "";
    String product_type = "";
    ArrayList<Bitmap> slidingImgs = new ArrayList<Bitmap>();
    JSONObject responseJson = null;
    TextView tvAvailableColors;
    RelativeLayout rlAvailableColors;
    private LinearLayout imageLayout, colorsLayout;
    private WebView webViewSubmit;
    private ImageView colorImages[];
    View lineD;
    View lineTwo;
    /**
     * Both flags come from the test JSON "test_questions" object, either fetched or cached, and
     * gate the path taken in submitWorkHere. They stay 0 until one of those reads succeeds.
     */
    int point_visible_status = 0;
    int completed_status = 0;
    /**
     * A scratch slot that TakingImageAsynch uses while decoding each slide. It is set back to null
     * after each use, so it holds a bitmap only while a decode is in progress.
     */
    Bitmap bitmap = null;

    Button btnMenu;
    /**
     * Static arrays of page indicators. page_text is rebuilt for each new image set, and the page
     * listener and the timer flow both index into it.
     */
    static ImageView[] page_image;
    static TextAwesome[] page_text;
    int count = 0;
    View viewActionBar;

    String smile_title = "";
    com.quabelia.protrain.learn.Smile.SmileSoft smileSoft;
    String strGA = "";
    TextView[] color_text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the stored language before the layout inflates, so that string resources resolve
        // in that language. When the static code is still empty, it is first loaded from the
        // "language_code" preference.
        if (!Splash_Activity.language_code.equals("")) {
            new LanguageSetting(this, Splash_Activity.language_code);
        } else {
            Splash_Activity.language_code = new WebService().getDataFromPreference(this, "language_code");
            new LanguageSetting(this, Splash_Activity.language_code);
        }

        setContentView(R.layout.soft_skill);

        // The screen width in pixels picks between the large and normal header layouts. It also
        // maps to the resolution_type query value sent to the server.
        width = this.getResources().getDisplayMetrics().widthPixels;


        // Must run after setContentView, because it looks up listViewExp. Its header building is
        // posted to the list and only happens when a connection is found at that moment.
        initViews();

        // These values come from the module record that HomeScrnActivity holds statically. They
        // are also copied into Constant so that other screens can read the current category.
        sub_category_id = HomeScrnActivity.module.product_id;
        sub_category_name = HomeScrnActivity.module.product_name;
        title_type = HomeScrnActivity.module.title_type;

        Constant.sub_category_id = sub_category_id;
        Constant.sub_category_name = sub_category_name;

        // Offline cache key for this category
        FILE_NAME = "" + sub_category_id;


        // A missing extra leaves smile_title null rather than "". The analytics block at the end
        // of onCreate handles that case in its catch branch.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            smile_title = bundle.getString(Constant.SMILE_TITLE);
        }


        // The sliding menu opens from the right, and touch-to-open is off above the content, so it
        // only opens from the Menu button.
        menu = new SlidingMenu(getApplicationContext());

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

        // The custom action bar view sits inside a Toolbar. Its padding and content insets are
        // cleared so the custom buttons reach the edges.
        View view = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        TextView title = (TextView) view.findViewById(R.id.tvABTitle);
        Button btnLeft = (Button) view.findViewById(R.id.btnBack);
        btnLeft.setText("" + getResources().getString(R.string.back));
        btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));

        // Back closes the screen, then clears the static search field in the menu fragment and
        // refreshes its list. Each step sits in its own try block so that a null static does not
        // stop the others.
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                finish();
                try {
                    MenuFragment.etSearch.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (MenuFragment.adapter != null) {
                        MenuFragment.adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens the right-hand menu and clears its search text. This only happens when both the
        // static search field and the static adapter already exist.
        btnMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menu.showMenu();
                try {
                    if (MenuFragment.etSearch != null) {
                        if (MenuFragment.adapter != null) {
                            MenuFragment.etSearch.setText("");
                            try {
                                if (MenuFragment.adapter != null) {
                                    MenuFragment.adapter.notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        title.setTextColor(getResources().getColor(R.color.black));

        if (!TextUtils.isNullOrEmpty(smile_title)) {
            title.setText(smile_title);
        } else {
            title.setText(getResources().getString(R.string.softskill));
        }

        title.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnLeft.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // Group 0 is the explanation section and group 1 is the test section. Group 1 gets one
        // empty child here, while group 0 gets its child text later from the parsed
        // sell_it_30_secs field.
        stringBody = new HashMap<String, List<String>>();
        stringTiles = new ArrayList<>();
        stringTiles.add("" + getResources().getString(R.string.what_is_smile));
        stringTiles.add("" + getResources().getString(R.string.test));

        ArrayList<String> listBodyTwo = new ArrayList<>();
        listBodyTwo.add("");
        stringBody.put(stringTiles.get(1),
                listBodyTwo);

        productDetail = new ProductDetails();

        // The dialog is created here but only shown by ProductAsychAsych on the online path.
        Asycdialog = new ProgressDialog(SoftSkillsCategoryDetailsActivity.this);

        // Online: ProductAsychAsych → CellIconsFetching → loadActivityFromeLocale plus
        // SoftSkillTestAsych. Offline: LoadInflaterView rebuilds everything from the preference
        // cache under FILE_NAME.
        if (new ConnectionAPI().checkAllCon(SoftSkillsCategoryDetailsActivity.this)) {
            new ProductAsychAsych().execute();
        } else {
            new LoadInflaterView().execute();
        }

        // Manages expansion by hand and returns true, so the list's default toggle does not also
        // run.
        listViewExp.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            private int lastClickedPosition = 0;

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // Saves the current user id under a preference key every time any group is
                // clicked.
                new WebService().storeDataInPreference(
                        getApplicationContext(), "login_user_id_4popup",
                        Login_Activity.login_user_id + "");

                // Opening group 0 counts as reading the explanation. sell_in_30s becomes "yes",
                // which Validation later requires before a completed test may be retaken, and the
                // module record is saved to the database.
                if (groupPosition == 0) {
                    HomeScrnActivity.module.sell_in_30s = "yes";

                    //Saving In DB
                    HomeScrnActivity.module.product_resume_flag = "yes";
                    HomeScrnActivity.module.product_first = "yes";
                    HomeScrnActivity.module.smile_first = "no";
                    ModuleDBHelper db = new ModuleDBHelper(getApplicationContext());
                    db.updateContact(HomeScrnActivity.module);

                }

                // True when the clicked group is currently collapsed. The last clicked group is
                // closed first, and the clicked group is reopened only if it was closed, so
                // tapping an open group closes it.
                Boolean isExpanded = !listViewExp.isGroupExpanded(groupPosition);
                listViewExp.collapseGroup(lastClickedPosition);

                if (isExpanded) {
                    listViewExp.expandGroup(groupPosition);
                }

                // Tracks the click position for this listener only. It is separate from
                // lastExpandedPosition, which the expand listener keeps.
                lastClickedPosition = groupPosition;

                // The test opens on each tap of group 1, whether or not that tap expanded the
                // group.
                if (groupPosition == 1) {
                    submitWorkHere();
                }

                return true;
            }
        });

        // Read here but not used further in the shown code, since the requests use
        // Login_Activity.login_user_id.
        login_user_id = new WebService().getDataFromPreference(getApplicationContext(), "login_user_id");

        try {
            // Builds the analytics screen path and stores it under "strGA" for onResume. For
            // example, country "X", title_type "T" and name "N" give "X/Learn/Soft_Skills/T/N".
            if (!smile_title.equals("")) {
                strGA = Login_Activity.login_user_country + "/Learn/Soft_Skills/" + HomeScrnActivity.module.title_type
                        + "/" + sub_category_name;
                Util.setPreference(SoftSkillsCategoryDetailsActivity.this, "" + strGA, "strGA");
            }
        } catch (Exception e) {
            // This branch is reached when smile_title is null and equals throws. The same path is
            // then stored anyway, so the path is stored whenever smile_title is null or non-empty.
            e.printStackTrace();
            strGA = Login_Activity.login_user_country + "/Learn/Soft_Skills/" + HomeScrnActivity.module.title_type + "/" +
                    sub_category_name;
            Util.setPreference(SoftSkillsCategoryDetailsActivity.this, "" + strGA, "strGA");
        }
    }


    private void initViews() {

        listViewExp = (ExpandableListView) findViewById(R.id.listViewExp);

        // Posted so that it runs after the current layout pass. If no connection is found here,
        // the header and adapter are not created by this method, and LoadInflaterView has to
        // create them instead.
        listViewExp.post(new Runnable() {

            @Override
            public void run() {

                if (!Splash_Activity.language_code.equals("")) {
                    new LanguageSetting(SoftSkillsCategoryDetailsActivity.this, Splash_Activity.language_code);
                } else {
                    Splash_Activity.language_code = new WebService().getDataFromPreference(SoftSkillsCategoryDetailsActivity.this, "language_code");
                    new LanguageSetting(SoftSkillsCategoryDetailsActivity.this, Splash_Activity.language_code);
                }

                if (new ConnectionAPI().checkAllCon(SoftSkillsCategoryDetailsActivity.this)) {

                    LayoutInflater mInflater = (LayoutInflater) SoftSkillsCategoryDetailsActivity.this.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);

                    // 1440-pixel-wide screens get the larger header layout. Every other width uses
                    // the normal one.
                    if (width == 1440) {

                        headerView = mInflater.inflate(R.layout.product_desktop_detail_top_softskills_xlarge, null, false);

                    } else {

                        headerView = mInflater.inflate(R.layout.product_desktop_detail_top_softskills, null, false);
                    }

                    webViewHeader = (WebView) headerView
                            .findViewById(R.id.webView);
                    tvTitleTwo = (TextView) headerView.findViewById(R.id.tvTitleTwoSoft);


                    count_layout = (LinearLayout) headerView.findViewById(R.id.image_count);
                    mViewPager = (ViewPager) headerView.findViewById(R.id.pager);

                    // The header must be added before setAdapter, so it is attached ahead of the
                    // two groups.
                    listViewExp.addHeaderView(headerView);

                    webViewHeader.setVisibility(View.GONE);

                    adapter = new SoftSkillsCategoryDetailsAdapter(SoftSkillsCategoryDetailsActivity.this,
                            stringTiles,
                            stringBody, title_type);
                    listViewExp.setAdapter(adapter);

                }

            }
        });

        // Collapses the previously expanded group whenever a different one expands. Expanding the
        // same group again leaves lastExpandedPosition unchanged.
        listViewExp.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    listViewExp.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });


    }

    /**
     * Counts three module flags and acts only when all three equal "yes". In that case it marks
     * the test stage, saves to the database, posts points and runs both offline-save tasks. Flags
     * "yes","yes","" give a count of 2, so nothing happens.
     */
    private void callForCheckModuleCompleted() {

        int module_count = 0;

        if (HomeScrnActivity.module.sell_in_30s.equals("yes")) {
            module_count = module_count + 1;
        }
        if (HomeScrnActivity.module.sell_in_60s.equals("yes")) {
            module_count = module_count + 1;
        }
        if (HomeScrnActivity.module.demonstrate.equals("yes")) {
            module_count = module_count + 1;
        }
        if (module_count == 3) {

            //Saving In DB
            HomeScrnActivity.module.you_have_earn2_points = "yes";
            HomeScrnActivity.module.product_test_flag = "yes";
            HomeScrnActivity.module.product_resume_flag = "";
            HomeScrnActivity.module.product_first = "no";
            HomeScrnActivity.module.smile_first = "yes";
            ModuleDBHelper db = new ModuleDBHelper(getApplicationContext());
            db.updateContact(HomeScrnActivity.module);

            new SendTestpontAsynch().execute();

            //Offline Module
            new SoftSkillsSaveModuleCompletedoffline(SoftSkillsCategoryDetailsActivity.this).execute();
            //Search Content Module
            new SearchProductModuleCompletedSaveDataOffline(SoftSkillsCategoryDetailsActivity.this).execute();

        }
    }

    /**
     * Returns "yes" when sell_in_30s is non-empty and "" otherwise. The value is only compared
     * against "yes" in submitWorkHere.
     */
    public String Validation() {
        String status = "";
        if (HomeScrnActivity.module.sell_in_30s.equals("")) {
            status = "";
        } else {
            status = "yes";
        }
        return status;
    }

    /**
     * Decides what opening the test does. If completed_status is not 1, the test opens directly.
     * If it is 1 but group 0 was never opened (Validation fails), only the notice dialog shows. If
     * it is 1, Validation passes, point_visible_status is 1 and points are not yet earned, a
     * points popup appears and its OK button opens the test.
     */
    private void submitWorkHere() {
        Log.e("alex","submitWorkHere:completed_status: "+completed_status);
        if (completed_status == 1) {
                if (Validation().equals("yes")) {
                    if (point_visible_status == 1) {
                        if (!HomeScrnActivity.module.you_have_earn2_points.equals("yes")) {
                            final Dialog builder = new Dialog(this);
                            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            builder.setContentView(R.layout.pop_ok_view);

                            final TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
                            final TextView textViewOk = (TextView) builder.findViewById(R.id.textViewOk);

                            textViewMsg.setText("" + getResources().getString(R.string.you_have_earn_2_points));
                            textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                            textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);


                            // The dialog is shown before its OK listener is attached. This still
                            // works because clicks are delivered later on the UI thread.
                            builder.show();

                            textViewOk.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    callForTestScreen();

                                    builder.cancel();
                                }
                            });

                        } else {
                            callForTestScreen();
                        }
                    } else {
                        callForTestScreen();
                    }
                } else {

                    // Shown when completed_status is 1 but group 0 has not been opened in this
                    // session. The offline path clears sell_in_30s, which puts the screen in this
                    // state.
                    ShowDialog("" + getResources().getString(R.string.test_is_only));


                }
        } else {
            callForTestScreen();
        }

    }

    /**
     * Marks the module as past the test stage and saves it, posts points, and then opens the test
     * screen. The order matters: the flags are written to the database before the points task
     * reads any preferences.
     */
    private void callForTestScreen() {
        //Saving In DB
        HomeScrnActivity.module.you_have_earn2_points = "yes";
        HomeScrnActivity.module.product_test_flag = "yes";
        HomeScrnActivity.module.product_resume_flag = "";
        HomeScrnActivity.module.product_first = "no";
        HomeScrnActivity.module.smile_first = "yes";
        ModuleDBHelper db = new ModuleDBHelper(getApplicationContext());
        db.updateContact(HomeScrnActivity.module);

        new SendTestpontAsynch().execute();

        // This recycles whatever bitmap the slide loader last left in the field. That field is
        // normally null between decodes.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        try {
            // Reads the test JSON that SoftSkillTestAsych cached under "softskills_test" plus the
            // details id. The test activity only starts when that cache exists and has at least
            // one entry in test_details. A malformed cache is caught and nothing starts.
            String from_local_soft_skills_test = Util.getPreference(getApplicationContext(), "softskills_test" + Constant.sub_category_details_id);

            if (!from_local_soft_skills_test.equals("")) {
                JSONObject jsonObject = new JSONObject(from_local_soft_skills_test);
                JSONObject test_questions = jsonObject.getJSONObject("test_questions");
                JSONArray test_detailsArray = test_questions.getJSONArray("test_details");
                if (test_detailsArray.length() > 0) {
                    Intent intent = new Intent(getApplicationContext(), SoftSkillsTestActivity.class);
                    intent.putExtra(Constant.SMILE_TITLE, "" + smile_title);
                    intent.putExtra("sub_category_name", "" + sub_category_name);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Offline Module
        new SoftSkillsSaveModuleCompletedoffline(SoftSkillsCategoryDetailsActivity.this).execute();
        //Search Content Module
        new SearchProductModuleCompletedSaveDataOffline(SoftSkillsCategoryDetailsActivity.this).execute();

    }

    /**
     * Fills productDetail from the first element of product_sub_category_details, and ignores any
     * later elements. Any missing key throws and is caught, so fields read before the failure keep
     * their new values and later ones keep their old values.
     */
    private void paserResult(JSONObject json) {

        try {
            JSONArray product_details = json.getJSONArray("product_sub_category_details");



            JSONObject jsonObject = product_details.getJSONObject(0);

            productDetail.sub_category_details_id = jsonObject.getString("sub_category_details_id");

            // The details id is copied into Constant for the test URL and cache key, and into the
            // "sub_category_details_id" preference. SendTestpontAsynch reads that preference as
            // course_id.
            Constant.sub_category_details_id = productDetail.sub_category_details_id;

            Util.setPreference(SoftSkillsCategoryDetailsActivity.this, "" + productDetail.sub_category_details_id, "sub_category_details_id");

            productDetail.description = jsonObject.getString("description");

            productDetail.features = jsonObject.getString("features");

            productDetail.sell_it_30_secs = jsonObject.getString("sell_it_30_secs");

            JSONArray slide_show = jsonObject
                    .getJSONArray("slide_show");
            // Cleared before refilling so that the repeated parse in loadActivityFromeLocale does
            // not duplicate the slides.
            productDetail.slide_show.clear();
            for (int j = 0; j < slide_show.length(); j++) {
                JSONObject json2 = slide_show.getJSONObject(j);

                SlideShow slideShow = new SlideShow();
                slideShow.image = json2.getString("image");
                productDetail.slide_show.add(slideShow);

            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Divides pixels by the system display density and truncates. For example, 30 px is 15 at
     * density 2.0, 10 at density 3.0 and 20 at density 1.5.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * First step of the online chain. It shows the shared dialog, fetches the category JSON,
     * parses it on the worker thread and caches the raw reply.
     */
    private class ProductAsychAsych extends AsyncTask<Void, Void, Void> {
        private JSONObject json;
        JSONObject jsonObjForPost;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            Asycdialog.setCancelable(false);
            Asycdialog.show();
            // Kept invisible until loadActivityFromeLocale has filled the header and groups.
            listViewExp.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Maps the screen width to a resolution the server accepts. 360, 540, 720 and 1080 are
            // sent unchanged, 1440 sends 1080, 320 and 240 send 360, and any other width sends
            // 720. For example, a width of 800 sends 720.
            String url = "";

            // Screen widths without a matching server resolution fall back to a nearby one
            if (width == 360 || width == 540 || width == 720 || width == 1080) {
                url = Constant.BASE_URL + "mobile/multi1.php?category_id=" + sub_category_id
                        + "&user_id=" + Login_Activity.login_user_id + "&title_type=" + title_type + "&device_type=Android" +
                        "&resolution_type=" + width;
            } else if (width == 1440) {
                url = Constant.BASE_URL + "mobile/multi1.php?category_id=" + sub_category_id
                        + "&user_id=" + Login_Activity.login_user_id + "&title_type=" + title_type + "&device_type=Android" +
                        "&resolution_type=" + 1080;

            } else if (width == 320) {

                url = Constant.BASE_URL + "mobile/multi1.php?category_id=" + sub_category_id
                        + "&user_id=" + Login_Activity.login_user_id + "&title_type=" + title_type + "&device_type=Android" +
                        "&resolution_type=" + 360;

            } else if (width == 240) {

                url = Constant.BASE_URL + "mobile/multi1.php?category_id=" + sub_category_id
                        + "&user_id=" + Login_Activity.login_user_id + "&title_type=" + title_type + "&device_type=Android" +
                        "&resolution_type=" + 360;

            } else {
                url = Constant.BASE_URL + "mobile/multi1.php?category_id=" + sub_category_id
                        + "&user_id=" + Login_Activity.login_user_id + "&title_type=" + title_type + "&device_type=Android" +
                        "&resolution_type=" + 720;

            }

            try {


                WebService webService = new WebService();
                Log.e(Constant.TAG, "smile api: " + url);
                // If the request throws, the empty catch leaves responseJson at its previous
                // value, null on first load. CellIconsFetching then shows the unable-to-view
                // toast.
                responseJson = webService.getJSONFromUrl(url);
                paserResult(responseJson);

            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Started regardless of the result. The next step checks responseJson itself.
            new CellIconsFetching().execute();
            // Cached under FILE_NAME (the sub-category id), so that LoadInflaterView can rebuild
            // the screen offline from the same JSON.
            if (responseJson != null) {
                Util.setPreference(getApplicationContext(), responseJson.toString(), FILE_NAME);
            }
        }
    }

    /**
     * Second step of the online chain. It downloads the slide images named in productDetail and
     * the offline icon list, then hands off to the UI fill and the test-status fetch.
     */
    private class CellIconsFetching extends AsyncTask<Void, Void, Void> {
        private JSONObject json;

        ArrayList<CellIcons> cellIcons = new ArrayList<CellIcons>();


        /**
         * Refills cellIcons from the "Offline_img" array. A null reply throws and is caught, which
         * leaves the list empty so no icons download.
         */
        private void paserResultCellIcons(JSONObject json) {

            try {
                JSONArray product_details = json.getJSONArray("Offline_img");
                cellIcons.clear();
                for (int i = 0; i < product_details.length(); i++) {

                    JSONObject jsonObject = product_details.getJSONObject(i);

                    CellIcons cellIcon = new CellIcons();
                    cellIcon.img_name = jsonObject.getString("img_name");
                    cellIcon.img_url = jsonObject.getString("img_url");

                    cellIcons.add(cellIcon);
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }


        @Override
        protected Void doInBackground(Void... params) {

            // Unlike the category request, this one uses Constant.title_type rather than the
            // activity's own title_type field.
            final String url = Constant.BASE_URL + "mobile/offline_img_api.php?category_id=" +
                    sub_category_id + "&title_type=" + Constant.title_type;


            WebService webService = new WebService();
            json = webService.getJSONFromUrl(url);
            paserResultCellIcons(json);

            // Download slide show images to local storage
            try {
                for (int i = 0; i < productDetail.slide_show.size(); i++) {
                    // Each slide is saved as "sub_category_id" plus the id plus its index. For
                    // example, id 12 and index 0 give "sub_category_id120". TakingImageAsynch
                    // rebuilds the same name to load the file. Slides are fetched again on every
                    // online visit, with no check for an existing file.
                    String PATH = Environment.getExternalStorageDirectory() + "/HPPROTRAIN";
                    File direct = new File(PATH);

                    File imgFile = new File(direct, "sub_category_id" + sub_category_id + i);

                    String url1 = productDetail.slide_show.get(i).image;
                    String filename = "sub_category_id" + sub_category_id + i;


                    try {

                        int count;

                        URL url2 = new URL(url1);
                        InputStream is = url2.openStream();

                        try {
                            File direct2 = new File(PATH);
                            // Creates the folder before the file stream opens, so the first
                            // download succeeds on a fresh device.
                            direct2.mkdirs();
                            OutputStream os = new FileOutputStream(new File(direct2, filename));

                            try {
                                byte[] data = new byte[1024];

                                // Copies in 1 KB chunks until read returns -1. A read of 0 bytes
                                // writes nothing and loops again.
                                while ((count = is.read(data, 0, data.length)) >= 0) {
                                    os.write(data, 0, count);
                                }
                            } finally {
                                os.close();
                            }
                        } finally {
                            is.close();
                        }


                    } catch (Throwable e) {
                        Log.i("fff", "Thread  exception " + e);

                    }

                }
            } catch (Exception ex) {

            }


            // Download icons referenced by the offline pages if not already present
            for (int i = 0; i < cellIcons.size(); i++) {

                // Icons go into a DOCUMENTS folder, and the header WebView uses a DOCUMENTS folder
                // as its base URL, so the features HTML can refer to these files by name.
                String PATH = Environment.getExternalStorageDirectory() + "/DOCUMENTS";
                File direct = new File(PATH);

                File imgFile = new File(direct, "" + cellIcons.get(i).img_name);

                // Skips any icon whose name resolves outside the folder. For example, a name like
                // "../a.png" is skipped.
                if (!isInsideFolder(direct, imgFile)) {
                    continue;
                }

                // An icon that already exists is not downloaded again, unlike the slides above.
                if (!imgFile.isFile()) {

                    String url1 = cellIcons.get(i).img_url;
                    String filename = "" + cellIcons.get(i).img_name;

                    try {

                        int counyt;

                        URL url2 = new URL(url1);
                        InputStream is = url2.openStream();

                        try {
                            File direct2 = new File(PATH);
                            direct2.mkdirs();
                            OutputStream os = new FileOutputStream(new File(direct2, filename));

                            try {
                                byte[] data = new byte[1024];

                                while ((counyt = is.read(data, 0, data.length)) >= 0) {
                                    os.write(data, 0, counyt);
                                }
                            } finally {
                                os.close();
                            }
                        } finally {
                            is.close();
                        }


                    } catch (Throwable e) {
                        Log.i("fff", "Thread  exception " + e);

                    }

                }

            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // A reply from the first step fills the screen, and the test-status task then
            // dismisses the shared dialog when it ends.
            if (responseJson != null) {
                loadActivityFromeLocale(responseJson.toString());
                new SoftSkillTestAsych().execute();
            } else {
                // No reply: asking again would loop behind the dialog; say so instead.
                Asycdialog.dismiss();
                Toast t = Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.unable_to_view), Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
        }

    }

    /**
     * One entry of the "Offline_img" list: the download URL and the file name to save it under.
     */
    private class CellIcons {
        public String img_url = "";
        public String img_name = "";

    }

    /**
     * Compares canonical paths, so "." and ".." segments and symbolic links are resolved first.
     * Any IOException while resolving returns false.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The added separator means a sibling such as "/x/DOCUMENTSX/a" does not match the
            // base "/x/DOCUMENTS". It also means the folder itself, reached through an empty name,
            // is rejected.
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fills the header and group 0 from the cached reply string on the UI thread, then starts the
     * slide loader. It needs tvTitleTwo and webViewHeader from the header that initViews built. If
     * they are missing, the exception is caught and the list stays invisible.
     */
    private void loadActivityFromeLocale(String url_return) {

        try {
            JSONObject json = new JSONObject(url_return);
            // Parses again on the UI thread. Because slide_show is cleared inside paserResult, the
            // result matches the parse done in the background step.
            paserResult(json);
            listViewExp.setVisibility(View.VISIBLE);

            // The single child of the first group is the sell_it_30_secs text.
            ArrayList<String> listBody = new ArrayList<>();
            listBody.add(productDetail.sell_it_30_secs);


            stringBody.put(stringTiles.get(0),
                    listBody);

            tvTitleTwo.setText("" + Html.fromHtml(productDetail.description));
            tvTitleTwo.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

            // An empty features string hides the WebView. Any other value is rendered as HTML with
            // JavaScript and zoom enabled.
            if (!productDetail.features.equals("")) {

                webViewHeader.setVisibility(View.VISIBLE);

                webViewHeader.getSettings().setJavaScriptEnabled(true);
                webViewHeader.getSettings().setSupportZoom(true);
                webViewHeader.getSettings().setBuiltInZoomControls(true);
                // This base URL lets relative references inside the features HTML resolve to files
                // in that folder.
                webViewHeader.loadDataWithBaseURL("file:///mnt/sdcard/DOCUMENTS/",
                        productDetail.features, mime,
                        encoding, null);

            } else {
                webViewHeader.setVisibility(View.GONE);
            }


            // Runs only after a successful parse. Any exception above skips it, and the pager then
            // stays empty.
            callForSlidingImagesHereInOffline();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void callForSlidingImagesHereInOffline() {
        new TakingImageAsynch().execute();
    }

    /**
     * Last step of the online chain. It fetches the test status for the current details id, stores
     * the two flags and the raw JSON, and then closes the shared dialog.
     */
    private class SoftSkillTestAsych extends AsyncTask<Void, Void, Void> {

        private JSONObject json;
        JSONObject jsonObjForPost,responseTestJson=null;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Resets the retake flag and the answer maps held statically by the test classes, so a
            // new test session starts empty.
            ProductTestSubmitActivity.flad_retake = false;
            ProductTestAdapter.map.clear();
            ProductTestAdapter.mapCheck.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Depends on Constant.sub_category_details_id, which paserResult set earlier in the
            // chain. An earlier parse failure leaves the previous category's id in place.
            final String url = Constant.BASE_URL + "mobile/test_api1.php?sub_category_details_id=" +
                    Constant.sub_category_details_id + "&user_id=" + Login_Activity.login_user_id;

            try {
                WebService webService = new WebService();
                responseTestJson = webService.getJSONFromUrl(url);

            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            // With no reply, getJSONObject throws on null and both flags keep their earlier
            // values. On first load, that means 0, and opening the test then goes straight to the
            // test screen.
            try {
                JSONObject jsonObject = responseTestJson.getJSONObject("test_questions");
                point_visible_status = jsonObject.getInt("point_visible_status");
                completed_status = jsonObject.getInt("completed_status");

                Log.e("alex","SoftSkillTestAsych:completed_status: "+completed_status);
            } catch (Exception e) {

            }

            try {
                // This cache is what callForTestScreen and the offline LoadInflaterView read,
                // keyed by the same details id.
                if (responseTestJson != null) {
                    Util.setPreference(getApplicationContext(),
                            responseTestJson.toString(),
                            "softskills_test" + Constant.sub_category_details_id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // Wrapped in a try block because dismiss can throw once the activity window is
                // gone.
                Asycdialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * A slide entry. Only image is filled, by paserResult.
     */
    public class SlideShow {
        public String image = "";
        public String link = "";

    }

    /**
     * Records the fixed points award for this module. It posts the award when a connection is
     * found, or otherwise appends it to a per-user queue in preferences, and then, when online,
     * refreshes the cached home news feed.
     */
    private class SendTestpontAsynch extends AsyncTask<Void, Void, Void> {
        private JSONObject json;
        JSONObject jsonObjForPost;
        ProgressDialog Asycdialog = new ProgressDialog(SoftSkillsCategoryDetailsActivity.this.getApplicationContext());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            WebService webService = new WebService();
            final String url = Constant.BASE_URL + "mobile/points_api1_test.php";

            JSONArray jSonArray = null;
            JSONObject jSonObject = new JSONObject();
            try {

                jSonObject.put("user_id", "" + Login_Activity.login_user_id);
                // The type "smile", learn_id "2" and points "2" are fixed for this screen.
                // course_id comes from the preference that paserResult stored.
                jSonObject.put("type", "smile");
                jSonObject.put("learn_id", "2");
                jSonObject.put("course_id", "" + Util.getPreference(SoftSkillsCategoryDetailsActivity.this,
                        "sub_category_details_id"));
                jSonObject.put("points", "2");
                jSonObject.put("title_type", "" + Util.getPreference(SoftSkillsCategoryDetailsActivity.this, "title_type"));
                jSonObject.put("answer_count", "");
                // course_name is filled only when the details id is "" or "0". Otherwise it is
                // sent empty.
                if (Constant.sub_category_details_id.equals("") || Constant.sub_category_details_id.equals("0")) {
                    jSonObject.put("course_name", "" + sub_category_name);
                } else {
                    jSonObject.put("course_name", "");
                }
                jsonObjForPost = new JSONObject();
                jsonObjForPost.put("points_details", jSonObject);


                // Connectivity is checked here and again below, so the post and the news refresh
                // are decided separately.
                if (new ConnectionAPI().checkAllCon(getApplicationContext())) {

                    webService.postData(url, jsonObjForPost);


                } else {

                    // Offline: queue the points locally
                    String softskill_points = webService.getDataFromPreference(
                            SoftSkillsCategoryDetailsActivity.this,
                            "softskil_points" + Login_Activity.login_user_id);

                    try {

                        // The offline queue is a JSON array of points objects. An empty preference
                        // starts a new array, and an existing one such as [{…}] gains a second
                        // element.
                        if (softskill_points.equals("")) {
                            jSonArray = new JSONArray();
                            jSonArray.put(jSonObject);
                        } else {
                            jSonArray = new JSONArray(softskill_points);
                            jSonArray.put(jSonObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The key includes the user id, so each user on the device has a separate
                    // queue.
                    webService.storeDataInPreference(SoftSkillsCategoryDetailsActivity.this,
                            "softskil_points" + Login_Activity.login_user_id,
                            "" + jSonArray.toString());

                }

                // The same width mapping as the category request, except that 600 and 800 are also
                // sent unchanged and 240 falls to 720. The reply is cached under "Home_Main" plus
                // the user id.
                if (new ConnectionAPI().checkAllCon(getApplicationContext())) {
                    final String url2;

                    if (width == 720 || width == 1080 || width == 360 || width == 600 || width == 540 || width == 800) {
                        url2 = Constant.BASE_URL + "mobile/newsAlerts1.php?promo_id="
                                + Constant.promo_id + "&device_type=Android" + "&resolution_type=" + width;
                    } else if (width == 1440) {
                        url2 = Constant.BASE_URL + "mobile/newsAlerts1.php?promo_id="
                                + Constant.promo_id + "&device_type=Android" + "&resolution_type=" + 1080;

                    } else if (width == 320) {

                        url2 = Constant.BASE_URL + "mobile/newsAlerts1.php?promo_id="
                                + Constant.promo_id + "&device_type=Android" + "&resolution_type=" + 360;

                    } else {
                        url2 = Constant.BASE_URL + "mobile/newsAlerts1.php?promo_id="
                                + Constant.promo_id + "&device_type=Android" + "&resolution_type=" + 720;
                    }

                    final WebService webService1 = new WebService();
                    json = webService1.getJSONFromUrl(url2);

                    if (json != null) {
                        Util.setPreference(getApplicationContext(), json.toString(), "Home_Main" + Login_Activity.login_user_id);
                    }

                }

            } catch (JSONException jSONException) {
                jSONException.printStackTrace();
            }

            return null;
        }

        private void paserResult(JSONObject json) {
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

    /**
     * Offline path. Its only background work is posting a runnable, so the inflation, cache reads
     * and view updates all run on the UI thread.
     */
    private class LoadInflaterView extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // Needed because the views below may only be touched on the UI thread, while
            // doInBackground runs on a worker thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    LayoutInflater mInflater = (LayoutInflater) SoftSkillsCategoryDetailsActivity.this.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);

                    if (width == 1440) {
                        headerView = mInflater
                                .inflate(
                                        R.layout.product_desktop_detail_top_softskills_xlarge,
                                        null, false);
                    } else{
                        headerView = mInflater
                                .inflate(
                                        R.layout.product_desktop_detail_top_softskills,
                                        null, false);
                    }

                    webViewHeader = (WebView) headerView
                            .findViewById(R.id.webView);
                    tvTitleTwo = (TextView) headerView.findViewById(R.id.tvTitleTwoSoft);


                    count_layout = (LinearLayout) headerView.findViewById(R.id.image_count);
                    mViewPager = (ViewPager) headerView.findViewById(R.id.pager);

                    listViewExp.addHeaderView(headerView);

                    webViewHeader.setVisibility(View.GONE);

                    adapter = new SoftSkillsCategoryDetailsAdapter(
                            SoftSkillsCategoryDetailsActivity.this,
                            stringTiles,
                            stringBody, title_type);
                    listViewExp.setAdapter(adapter);


                    // Reads the category JSON that ProductAsychAsych cached on an earlier online
                    // visit. An empty string means this category was never loaded online.
                    String url_return = Util.getPreference(getApplicationContext(), FILE_NAME);

                    // With a cache present, this follows the same fill as loadActivityFromeLocale,
                    // but without the features WebView, which stays hidden, and it notifies the
                    // adapter afterwards.
                    if (!url_return.equals("")) {

                        try {
                            JSONObject json = new JSONObject(url_return);
                            paserResult(json);

                            ArrayList<String> listBody = new ArrayList<>();
                            listBody.add(productDetail.sell_it_30_secs);


                            stringBody.put(stringTiles.get(0),
                                    listBody);

                            tvTitleTwo.setText("" + Html.fromHtml(productDetail.description));
                            tvTitleTwo.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

                            callForSlidingImagesHereInOffline();

                            adapter.notifyDataSetChanged();
                            listViewExp.setVisibility(View.VISIBLE);


                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        // The test cache key depends on the details id that paserResult just
                        // restored from the cached JSON.
                        String from_local_soft_skills_test = Util.getPreference(getApplicationContext(), "softskills_test" + Constant.sub_category_details_id);


                        try {
                            JSONObject jsonObject = new JSONObject(from_local_soft_skills_test);
                            JSONObject test_questions = jsonObject.getJSONObject("test_questions");
                            point_visible_status = test_questions.getInt("point_visible_status");
                            completed_status = test_questions.getInt("completed_status");
                            // Clears sell_in_30s after restoring the flags. When completed_status
                            // is 1, Validation then fails until group 0 is opened in this session.
                            HomeScrnActivity.module.sell_in_30s = "";
                            Log.e("alex","completed_status: "+completed_status);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        // With no cache the list is hidden and a toast is shown. The header and
                        // pager stay empty and no slide loading starts.
                        listViewExp.setVisibility(View.GONE);


                        Toast t = Toast.makeText(
                                getApplicationContext(),
                                ""
                                        + getResources().getString(
                                        R.string.unable_to_view),
                                Toast.LENGTH_LONG);
                        t.setGravity(Gravity.CENTER, 0, 0);
                        t.show();
                    }
                }
            });

            return null;
        }


    }

    /**
     * Decodes the saved slide files into slidingImgs, builds one page indicator per image, and
     * starts the auto-advance timer.
     */
    private class TakingImageAsynch extends AsyncTask<Void, Void, Void> {

        ProgressDialog Asycdialog = new ProgressDialog(SoftSkillsCategoryDetailsActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Its own dialog is shown only offline, because online the shared dialog is still open
            // until the test-status step finishes.
            if (!new ConnectionAPI().checkAllCon(SoftSkillsCategoryDetailsActivity.this)) {

                Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
                Asycdialog.setCancelable(false);
                Asycdialog.show();
            }


        }

        @Override
        protected Void doInBackground(Void... params) {

            System.gc();

            slidingImgs.clear();

            // On API level 8 and below the loop is skipped, slidingImgs stays empty and the pager
            // gets no pages.
            if (Build.VERSION.SDK_INT > 8) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);

                // Slides whose file is missing or fails to decode are skipped. For example, 4
                // slides with one missing file give 3 images, so count can be less than
                // slide_show.size().
                for (int i = 0; i < productDetail.slide_show.size(); i++) {
                    System.gc();
                    try {

                        String PATH = Environment.getExternalStorageDirectory() + "/HPPROTRAIN";
                        File direct = new File(PATH);

                        // Must match the file name that CellIconsFetching writes:
                        // "sub_category_id" plus the id plus the index.
                        File imgFile = new File(direct, "sub_category_id" + sub_category_id + i);

                        Uri myUri = Uri.fromFile(imgFile);
                        if (imgFile.isFile()) {

                            try {

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            if (bitmap != null) {
                                slidingImgs.add(bitmap);
                            }

                            // The decoded bitmap now lives only in slidingImgs, so the field is
                            // cleared for the next slide.
                            bitmap = null;
                            System.gc();
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return null;


        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismissed even when it was never shown on the online path.
            Asycdialog.dismiss();


            slidingImageAdapter = new SoftSkillsSlidingImageAdapter(getApplicationContext(), slidingImgs, width);
            mViewPager.setAdapter(slidingImageAdapter);

            count = slidingImgs.size();

            // A new array is built on every run, sized to the images actually loaded. Zero images
            // give an empty array and no indicators.
            page_text = new TextAwesome[count];

            for (int i = 0; i < count; i++) {
                System.gc();

                // Clears all WebView cookies, session cookies included, once for each indicator.
                // With no images this does not run.
                CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(SoftSkillsCategoryDetailsActivity.this);
                cookieSyncManager.startSync();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                cookieManager.removeSessionCookie();
                cookieSyncManager.stopSync();

                page_text[i] = new TextAwesome(SoftSkillsCategoryDetailsActivity.this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 0, 0, 0);
                page_text[i].setLayoutParams(layoutParams);
                page_text[i].setTextSize(pxToDp(30));
                page_text[i].setText(getResources().getString(R.string.circle_outlined));
                page_text[i].setTextColor(getResources().getColor(R.color.white));
                count_layout.addView(page_text[i]);

                // The first indicator starts filled, to match page 0.
                if (i == 0) {
                    page_text[i].setText(getResources().getString(R.string.circle_solid));
                }

            }

            // Marks the indicator for the scrolled page as filled and the rest as outlined, and
            // stores the page in the static position. An index outside the array is caught.
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    try {
                        SoftSkillsCategoryDetailsActivity.position = position;
                        for (int i = 0; i < page_text.length; i++) {
                            page_text[i].setText(getResources().getString(R.string.circle_outlined));

                        }
                        page_text[position].setText(getResources().getString(R.string.circle_solid));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {

                }
            });

            // MyTimerTask receives the pager, the starting page and the page count. It first runs
            // after 4 seconds and then every 4 seconds, until onDestroy cancels it.
            timer = new Timer();
            myTimerTask = new MyTimerTask(mViewPager, SoftSkillsCategoryDetailsActivity.position, count);
            timer.schedule(myTimerTask, 4000, 4000);

        }
    }

    /**
     * Reattaches a fresh menu fragment and reloads the user's session into the static
     * Login_Activity fields. It then sends an analytics screen view for the stored path. Any
     * exception, such as a null static search field or a non-numeric user id, skips all steps
     * after it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {

            getSupportFragmentManager()
                    .beginTransaction()

                    .replace(R.id.menu_frame, new MenuFragment())
                    .commit();
            // The commit above is asynchronous, so these statics may still point to the previous
            // fragment's views at this moment.
            MenuFragment.etSearch.setText("");

            MenuFragment.adapter
                    .notifyDataSetChanged();

            SessionManager sessionManager1 = new SessionManager(getApplicationContext());

            Login_Activity.login_user_id = sessionManager1.getUserId();
            Login_Activity.login_user = sessionManager1.getUserFName() + " " + sessionManager1.getUserLName();
            Login_Activity.login_user_id = sessionManager1.getUserId();
            Login_Activity.login_user_type = sessionManager1.getUserType();
            Login_Activity.login_user_f_name = sessionManager1.getUserFName();
            Login_Activity.login_user_l_name = sessionManager1.getUserLName();
            Login_Activity.login_user_mobile = sessionManager1.getMobile();

            // promo_id is the user id parsed as an int, and the news request in SendTestpontAsynch
            // uses it.
            Constant.promo_id = Integer.parseInt(sessionManager1.getUserId());

            // Reads the path that onCreate stored. An empty value sends no screen view.
            String google_ga = "" + Util.getPreference(SoftSkillsCategoryDetailsActivity.this, "strGA");

            if (google_ga != null && !google_ga.equals("")) {
                // Get tracker.
                Tracker t = ((MyApplication) getApplication()).getDefaultTracker();

                t.setScreenName("" + google_ga);
                t.send(new HitBuilders.ScreenViewBuilder().build());

            }
            Log.d("ddd", "strGA: " + google_ga);

        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    /**
     * A one-button popup with the given message. OK only closes it.
     */
    private void ShowDialog(String msg) {
        final Dialog builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.pop_ok_view);


        final TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
        final TextView textViewOk = (TextView) builder.findViewById(R.id.textViewOk);

        textViewMsg.setText("" + msg);

        textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        builder.show();

        textViewOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                builder.cancel();
            }
        });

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
     * Cancels the static timer and task so the pager stops advancing after the screen is gone. It
     * then recycles any bitmap still held in the scratch field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
        }
        if (myTimerTask != null) {
            myTimerTask.cancel();
        }

        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

        } catch (Exception e) {

            e.printStackTrace();

        }
        System.gc();
    }

    @Override
    public void onClick(View v) {

    }

}
