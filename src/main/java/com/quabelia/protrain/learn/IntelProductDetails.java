/*
 * Shows one product's learning page: a header with a description, feature HTML, an auto-advancing
 * image pager and a row of icons, above an expandable list of six sections whose last entry leads
 * to the product test. With a connection, onCreate starts ProductAsychAsych, which fetches and
 * caches the product JSON and slide images, then chains CellIconsFetching for icon files and
 * SoftSkillTestAsych for the test status. Without one, LoadOfflineDataHere rebuilds the same page
 * from the cached JSON. Both paths fill the shared productDetail through paserResult and then run
 * TakingImageAsynch to decode the saved slides into the pager. Section visits and test progress go
 * onto the static HomeScrnActivity.module, saved through ModuleDBHelper, and submitWorkHere uses
 * the fetched completed_status and point_visible_status to pick between a message, a points dialog
 * and callForTestScreen.
 */
package com.quabelia.protrain.learn;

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
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.product.ProductSaveModuleCompletedOffline;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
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

public class IntelProductDetails extends AppCompatActivity implements OnClickListener {

    /**
     * FILE_NAME is set in onCreate to the category id as text and serves as the preference key for
     * the raw product JSON: ProductAsychAsych writes it there and LoadOfflineDataHere reads it
     * back when offline.
     */
    String first_time_download_product = "",FILE_NAME="";
    String login_user_id = "",product_resume_flag = "",resource = "";
    ExpandableListView listViewExp;
    View headerView;
    int count = 0;
    TextView tvTitleTwo,tvAvailableColors;
    private ViewPager mViewPager;
    private SlidingMenu menu;
    /**
     * Static arrays of the pager dots and header icons; each run of TakingImageAsynch or
     * iconsWorkHere replaces them with newly sized arrays.
     */
    static TextAwesome[] page_text;
    static ImageView[] page_image;
    /**
     * Last page index reported by onPageScrolled; TakingImageAsynch passes its value at scheduling
     * time to MyTimerTask.
     */
    private int position = 0;
    private LinearLayout colorsLayout;
    SlidingIntelImageAdapter SlidingIntelImageAdapter;
    IntelProductDetailsAdapter adapter;
    ProgressDialog Asycdialog;
    String category_name = "",product_name = "",category_id = "";
    ProductDetails productDetail;
    ArrayList<AIOProductDetails> productDetails = new ArrayList<AIOProductDetails>();
    /**
     * stringTiles holds the six group titles in display order, and stringBody maps each title to a
     * one-item list with that section's HTML. The adapter is built with these same two objects, so
     * filling stringBody later and calling notifyDataSetChanged is enough to show the content.
     */
    HashMap<String, List<String>> stringBody;
    ArrayList<String> stringTiles;
    Smile.SmileSoft smileSoft;
    WebView webViewHeader;
    private WebView webViewSubmit;
    LinearLayout count_layout;
    private LinearLayout imageLayout;
    private ImageView[] color_image;
    TextView[] color_text;
    /**
     * -1 means no group has been expanded yet, so the first expansion collapses nothing.
     */
    private int lastExpandedPosition = -1;
    Timer timer;
    View viewActionBar;
    String mime = "text/html";
    String encoding = "utf-8";
    String title_type = "";
    Button btnMenu;
    /**
     * Refilled by TakingImageAsynch and handed directly to SlidingIntelImageAdapter.
     */
    ArrayList<Bitmap> slidingImgs = new ArrayList<Bitmap>();
    /**
     * Written by ProductAsychAsych on its background thread and read in its onPostExecute; it
     * stays null when the fetch produced nothing.
     */
    JSONObject responseJson = null;
    /**
     * Both values stay 0 until SoftSkillTestAsych or the offline cache reads them from
     * test_questions; submitWorkHere acts only on the value 1.
     */
    int point_visible_status = 0;
    int completed_status = 0;
    /**
     * Scratch slot for each decode in TakingImageAsynch, reset to null after every image;
     * callForTestScreen recycles it if one is still held.
     */
    Bitmap bitmap = null;
    /**
     * Screen width in raw pixels. It is compared with exact values such as 360, 720 or 1080 to
     * choose the server resolution type, the icon sizes and the header layout.
     */
    int width= 0;
    /**
     * Static so it can be cancelled in onDestroy together with timer; TakingImageAsynch creates
     * and schedules it.
     */
    public static MyTimerTask myTimerTask;
    /**
     * Analytics screen path; onCreate builds it and stores it under the "strGA" preference, from
     * which onResume reads it.
     */
    String strGA = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is set before setContentView. When the static language code is empty it is
        // first restored from the stored "language_code" preference.
        super.onCreate(savedInstanceState);

        if (!Splash_Activity.language_code.equals("")) {
            new LanguageSetting(IntelProductDetails.this, Splash_Activity.language_code);
        } else {
            Splash_Activity.language_code = new WebService().getDataFromPreference(IntelProductDetails.this, "language_code");
            new LanguageSetting(IntelProductDetails.this, Splash_Activity.language_code);
        }
        setContentView(R.layout.soft_skill);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Raw pixel width, recorded before initViews so LoadInflateHeader can choose the header
        // layout from it.
        width = metrics.widthPixels;
        initViews();
        // The product comes from the static module picked on the home screen, not from the intent.
        // category_id goes into the request URLs and, through FILE_NAME, into the cache key.
        category_id = HomeScrnActivity.module.product_id;
        category_name = HomeScrnActivity.module.product_name;
        title_type = HomeScrnActivity.module.title_type;

        // Copies kept on Constant for other classes that read them.
        Constant.sub_category_id = category_id;
        Constant.sub_category_name = category_name;
        FILE_NAME= ""+category_id;
        // Only product_name comes from the extras; if the key is absent, getString yields null and
        // the strGA step below takes its fallback branch.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            product_name = mBundle.getString("product_name");
        }

        // The menu slides from the right. TOUCHMODE_NONE stops swipes on the content from opening
        // it, so it opens only through btnMenu.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);

        // The custom action bar layout replaces the title and home icon; the zero content insets
        // let it span the whole toolbar width.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        View view = getSupportActionBar().getCustomView();
        ((Toolbar) view.getParent()).setContentInsetsAbsolute(0, 0);
        TextView tvABTitle = (TextView) view.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);

        // Labels and fonts come from resources and the typefaces held statically on
        // Login_Activity.
        btnBack.setText("" + getResources().getString(R.string.back));
        btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));

        btnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back simply closes this screen; onDestroy then clears the cache and stops the
                // slide timer.
                finish();
            }
        });

        btnMenu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                menu.showMenu();
            }
        });

        tvABTitle.setTextColor(getResources().getColor(R.color.black));
        tvABTitle.setText("" + Html.fromHtml(category_name));

        // MenuFragment fills menu_frame, the layout handed to the sliding menu above.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
        tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // The order of these six titles is binding: the group click listener treats positions 0–4
        // as sections and 5 as the test, and both content loaders key stringBody by these same
        // indexes.
        stringBody = new HashMap<String, List<String>>();
        stringTiles = new ArrayList<String>();
        stringTiles.add("" + getResources().getString(R.string.sell_in_30s_intel));
        stringTiles.add("" + getResources().getString(R.string.sell_in_60s_intel));
        stringTiles.add("" + getResources().getString(R.string.demonstrate_it_intel));
        stringTiles.add("" + getResources().getString(R.string.explain_it_intel));
        stringTiles.add("" + getResources().getString(R.string.feature_in_intel));
        stringTiles.add("" + getResources().getString(R.string.test_intel));

        productDetail = new ProductDetails();

        // One dialog shared across the online chain: ProductAsychAsych shows it and
        // SoftSkillTestAsych dismisses it at the end.
        Asycdialog = new ProgressDialog(IntelProductDetails.this);

        // Picks the online or offline loader once, at creation. No later change in connectivity
        // switches the path.
        if (new ConnectionAPI().checkAllCon(IntelProductDetails.this)) {
            new ProductAsychAsych().execute();
        } else {
            new LoadOfflineDataHere().execute();
        }

        /**
         * set on group click listeners
         */
        listViewExp.setOnGroupClickListener(new OnGroupClickListener() {

            private int lastClickedPosition = 0;

            // Groups 0–4 each set their own section flag on the module, mark a product session in
            // progress and persist the module. Group 5 opens nothing and goes to submitWorkHere.
            // Expansion is done by hand here, not by the list.
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                new WebService();
                // The flags set here are what Validation checks before the test may be taken.
                if (groupPosition == 0) {
                    HomeScrnActivity.module.sell_in_30s = "yes";
                    HomeScrnActivity.module.product_resume_flag = "yes";
                    HomeScrnActivity.module.product_first = "yes";
                    HomeScrnActivity.module.smile_first = "no";
                    new ModuleDBHelper(IntelProductDetails.this).updateContact(HomeScrnActivity.module);
                }
                if (groupPosition == 1) {
                    HomeScrnActivity.module.sell_in_60s = "yes";
                    HomeScrnActivity.module.product_resume_flag = "yes";
                    HomeScrnActivity.module.product_first = "yes";
                    HomeScrnActivity.module.smile_first = "no";
                    new ModuleDBHelper(IntelProductDetails.this).updateContact(HomeScrnActivity.module);
                }
                if (groupPosition == 2) {
                    HomeScrnActivity.module.demonstrate = "yes";
                    HomeScrnActivity.module.product_resume_flag = "yes";
                    HomeScrnActivity.module.product_first = "yes";
                    HomeScrnActivity.module.smile_first = "no";
                    new ModuleDBHelper(IntelProductDetails.this).updateContact(HomeScrnActivity.module);
                }
                if (groupPosition == 3) {
                    HomeScrnActivity.module.compare = "yes";
                    HomeScrnActivity.module.product_resume_flag = "yes";
                    HomeScrnActivity.module.product_first = "yes";
                    HomeScrnActivity.module.smile_first = "no";
                    new ModuleDBHelper(IntelProductDetails.this).updateContact(HomeScrnActivity.module);
                }
                if (groupPosition == 4) {
                    HomeScrnActivity.module.all_features = "yes";
                    HomeScrnActivity.module.product_resume_flag = "yes";
                    HomeScrnActivity.module.product_first = "yes";
                    HomeScrnActivity.module.smile_first = "no";
                    new ModuleDBHelper(IntelProductDetails.this).updateContact(HomeScrnActivity.module);
                }
                // The test row only collapses whichever group was last opened by click before
                // handing off to submitWorkHere.
                if (groupPosition == 5) {
                    listViewExp.collapseGroup(lastClickedPosition);
                    submitWorkHere();
                } else {
                    if (groupPosition != 5) {
                        // Trace: group 2 is open and group 2 is clicked, so shouldExpand is false,
                        // group 2 collapses and stays closed. If group 3 is clicked instead, group
                        // 2 collapses and 3 expands, and lastClickedPosition becomes 3.
                        Boolean shouldExpand = !listViewExp.isGroupExpanded(groupPosition);
                        listViewExp.collapseGroup(lastClickedPosition);
                        if (shouldExpand) {
                            listViewExp.expandGroup(groupPosition);
                        }
                        lastClickedPosition = groupPosition;
                    }
                }

                // Returning true consumes the click, so the list does not also toggle the group
                // itself on top of the manual handling above.
                return true;
            }

        });
        login_user_id = new WebService().getDataFromPreference(IntelProductDetails.this, "login_user_id");

        // When the intent had no product_name extra, product_name is null, equals throws, and the
        // catch falls back to a ready-made "str_ga" extra. If that is absent too, strGA stays
        // empty.
        try {
            if(!product_name.equals("")){
                // Example: country "XX", product "P" and category "A&amp;B" give
                // "XX/Learn/Products/PCs/P/A&B", since Html.fromHtml decodes the entity.
                strGA = Login_Activity.login_user_country+"/Learn/Products/PCs/"+product_name+"/"+Html.fromHtml(category_name);
                Util.setPreference(IntelProductDetails.this,""+strGA,"strGA");
            }
        } catch (Exception ex) {
            try {
                Bundle mBundles = getIntent().getExtras();
                if (mBundles != null) {
                    strGA = mBundles.getString("str_ga");
                    Util.setPreference(IntelProductDetails.this,""+strGA,"strGA");
                }
            } catch (Exception ex1) {

            }
        }
    }

    /**
     * Online counterpart of the body of LoadOfflineDataHere. It parses the JSON into
     * productDetail, fills the six section bodies, writes the description, feature HTML and footer
     * into the header views, then builds the icons and starts the slide decoding. Any exception in
     * these steps ends the method silently, leaving the rest undone.
     */
    private void loadActivityFromeLocale(String language) {
        try {
            JSONObject jsObj = new JSONObject(language);
            paserResult(jsObj);
            // Each title maps to a fresh one-item list. The sixth, the test row, gets an empty
            // body because clicking it never expands it.
            List<String> collegues = new ArrayList<String>();
            collegues.add(productDetail.sell_it_30_secs);
            stringBody.put(stringTiles.get(0), collegues);
            collegues = new ArrayList<String>();
            collegues.add(productDetail.sell_it_60_secs);
            stringBody.put(stringTiles.get(1), collegues);
            collegues = new ArrayList<String>();
            collegues.add(productDetail.demostrate_it);
            stringBody.put(stringTiles.get(2), collegues);
            collegues = new ArrayList<String>();
            collegues.add(productDetail.compare_it);
            stringBody.put(stringTiles.get(3), collegues);
            collegues = new ArrayList<String>();
            collegues.add(productDetail.all_features_at_glance);
            stringBody.put(stringTiles.get(4), collegues);
            collegues = new ArrayList<String>();
            collegues.add("");
            stringBody.put(stringTiles.get(5), collegues);

            // Html.fromHtml turns the HTML description into styled text; prefixing "" converts
            // that to a plain string, so the styling is dropped.
            tvTitleTwo.setText("" + Html.fromHtml(productDetail.description));
            tvTitleTwo.setTypeface(Login_Activity.HPSimplifiedW01_Light);

            webViewHeader.setVisibility(View.VISIBLE);
            webViewHeader.getSettings().setJavaScriptEnabled(true);
            webViewHeader.getSettings().setSupportZoom(true);
            webViewHeader.getSettings().setBuiltInZoomControls(true);
            // The DOCUMENTS base URL lets relative references in the feature HTML resolve against
            // that folder on the device.
            webViewHeader.loadDataWithBaseURL("file:///mnt/sdcard/DOCUMENTS/", productDetail.features, mime, encoding, null);

            // A footer view is added only when the server sent footer HTML. Because this runs on
            // each load, a second load would add a second footer.
            if (!productDetail.footer.equals("")) {
                webViewSubmit.getSettings().setJavaScriptEnabled(true);
                webViewSubmit.getSettings().setSupportZoom(true);
                webViewSubmit.getSettings().setBuiltInZoomControls(true);
                webViewSubmit.loadDataWithBaseURL(null, productDetail.footer, mime, encoding, null);
                listViewExp.addFooterView(webViewSubmit);
            }

            // Both steps need headerView. The slide decoding reads the files that
            // ProductAsychAsych.doInBackground has already saved, since this runs from its
            // onPostExecute.
            iconsWorkHere();

            callForSlidingImagesHereInOffline();

            adapter.notifyDataSetChanged();
            // The list was made invisible in ProductAsychAsych.onPreExecute and is shown again
            // once filled.
            listViewExp.setVisibility(View.VISIBLE);
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Binds the list and sets its single-open-group rule. With a connection it also inflates the
     * header through LoadInflateHeader; offline, LoadOfflineDataHere inflates it itself, so each
     * path adds the header once.
     */
    private void initViews() {
        listViewExp = (ExpandableListView) findViewById(R.id.listViewExp);

        if (new ConnectionAPI().checkAllCon(IntelProductDetails.this)) {
            // From Honeycomb on, execute() runs tasks one at a time. The thread pool lets this
            // header task start at once instead of queuing behind ProductAsychAsych's network
            // work.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new LoadInflateHeader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            else
                new LoadInflateHeader().execute();
        }

        // Keeps at most one group open even for expansions not made by the click listener: opening
        // group 3 while 1 is open collapses 1.
        listViewExp.setOnGroupExpandListener(new OnGroupExpandListener() {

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
     * Returns "yes" only when all five section flags (30s, 60s, demonstrate, compare, all
     * features) are non-empty, and "" as soon as one is empty. For example, if only compare is "",
     * it returns "" and submitWorkHere shows the test_is_only message.
     */
    public String Validation() {
        if (HomeScrnActivity.module.sell_in_30s.equals(""))
            return "";
        if (HomeScrnActivity.module.sell_in_60s.equals(""))
            return "";
        if (HomeScrnActivity.module.demonstrate.equals(""))
            return "";
        if (HomeScrnActivity.module.compare.equals(""))
            return "";
        if (HomeScrnActivity.module.all_features.equals(""))
            return "";
        else
            return "yes";
    }

    /**
     * Marks the test as started on the module and saves it, posts or queues the points, then opens
     * IntelProductTestActivity if a cached test has questions, and finally starts
     * ProductSaveModuleCompletedOffline.
     */
    private void callForTestScreen() {
        // Setting you_have_earn2_points to "yes" keeps submitWorkHere from showing the points
        // dialog again. product_resume_flag is cleared and smile_first set, the reverse of what
        // the group clicks write.
        HomeScrnActivity.module.you_have_earn2_points = "yes";
        HomeScrnActivity.module.product_test_flag = "yes";
        HomeScrnActivity.module.product_resume_flag = "";
        HomeScrnActivity.module.product_first = "no";
        HomeScrnActivity.module.smile_first = "yes";
        new ModuleDBHelper(IntelProductDetails.this).updateContact(HomeScrnActivity.module);
        // Runs in the background; the test screen below opens without waiting for it.
        new SendTestpontAsynch().execute();


        // Recycling here frees a leftover decode buffer before another activity is started.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        try {
            // Reads the test JSON that SoftSkillTestAsych cached under "intel_test" plus the
            // details id. With no cache, an empty test_details, or a parse error, no test screen
            // opens and the exception is ignored.
            String loggedUserNameData = "intel_test"+Constant.sub_category_details_id;
            String _resultObj = Util.getPreference(getApplicationContext(), loggedUserNameData);
            if (!_resultObj.equals("")) {

                JSONObject obj = new JSONObject(_resultObj);
                JSONArray array = obj.getJSONObject("test_questions").getJSONArray("test_details");
                if (array.length() > 0) {
                    Intent i = new Intent(getApplicationContext(), IntelProductTestActivity.class);
                    i.putExtra("strGA", "" + strGA);
                    startActivity(i);
                }

            }
        } catch (Exception e) {

        }

        /**
         * Save the module as completed
         */
        new ProductSaveModuleCompletedOffline(this).execute();


    }

    /**
     * Reports the 2 points for finishing the product sections. With a connection it posts them to
     * the points endpoint; offline it appends them to a JSON array kept in preferences per user.
     * It then refreshes the cached home news data under "Home_Main" plus the user id.
     */
    private class SendTestpontAsynch extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObjForPost;
        private JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Send the points to the server when online, otherwise store them locally
            WebService controller = new WebService();
            // The endpoint is built on Constant.BASE_URL; everything is sent wrapped under a
            // "points_details" object.
            String _url = "" + Constant.BASE_URL + "mobile/points_api1_test.php";
            JSONObject jObject = new JSONObject();
            try {
                jObject.put("user_id", "" + Login_Activity.login_user_id);
                jObject.put("type", "products");
                jObject.put("learn_id","1");
                // course_id and title_type come from preferences, and paserResult stores the
                // former there; the points value is the fixed string "2".
                jObject.put("course_id", "" + Util.getPreference(IntelProductDetails.this, "sub_category_details_id"));
                jObject.put("points", "2");
                jObject.put("title_type", "" + Util.getPreference(IntelProductDetails.this, "title_type"));
                jObject.put("answer_count", "");

                // course_name is left empty when a real details id exists. For example, id "57"
                // gives "", while "" or "0" falls back to category_name.
                if (!Constant.sub_category_details_id.equals("") && !Constant.sub_category_details_id.equals("0"))
                    jObject.put("course_name", "");
                else
                    jObject.put("course_name", "" + category_name);
                jsonObjForPost = new JSONObject();
                jsonObjForPost.put("points_details", jObject);
                // The connection is checked again here, so the choice reflects the network state
                // when the task runs, not when the screen opened.
                if (new ConnectionAPI().checkAllCon(IntelProductDetails.this)) {
                    controller.postData(_url, jsonObjForPost);
                } else {
                    // Offline queue: with nothing stored, the result is [payload]; with "[a]"
                    // stored, it is [a, payload]. The whole array is written back under
                    // "test_points" plus the user id.
                    JSONArray arrHardCompo = null;
                    try {
                        String _resultObj = controller.getDataFromPreference(IntelProductDetails.this, "test_points"+ Login_Activity.login_user_id);
                        if (_resultObj.equals("")) {
                            arrHardCompo = new JSONArray();
                            arrHardCompo.put(jObject);
                        } else {
                            arrHardCompo = new JSONArray(_resultObj);
                            arrHardCompo.put(jObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    controller.storeDataInPreference(IntelProductDetails.this, "test_points"+ Login_Activity.login_user_id, "" + arrHardCompo.toString());
                }
                // The width mapping here has no 240 or 1440 case, unlike the product request: 320
                // maps to 360, and every unlisted width, 1440 included, maps to 720.
                String url = "";
                if (width == 360) {
                    url = Constant.BASE_URL + "mobile/newsAlerts1.php?promo_id=" + Constant.promo_id + "&device_type=Android&resolution_type=360";
                } else if (width == 540) {
                    url = Constant.BASE_URL + "mobile/newsAlerts1.php?promo_id=" + Constant.promo_id + "&device_type=Android&resolution_type=540";
                } else if (width == 720) {
                    url = Constant.BASE_URL + "mobile/newsAlerts1.php?promo_id=" + Constant.promo_id + "&device_type=Android&resolution_type=720";
                } else if (width == 1080) {
                    url = Constant.BASE_URL + "mobile/newsAlerts1.php?promo_id=" + Constant.promo_id + "&device_type=Android&resolution_type=1080";
                } else if (width == 320) {
                        url = Constant.BASE_URL + "mobile/newsAlerts1.php?promo_id=" + Constant.promo_id + "&device_type=Android&resolution_type=360";
                } else {
                    url = Constant.BASE_URL + "mobile/newsAlerts1.php?promo_id=" + Constant.promo_id + "&device_type=Android&resolution_type=720";
                }
                controller = new WebService();
                JSONObject	json = controller.getJSONFromUrl(url);
                if (json != null) {
                    // Cached only when the fetch returned JSON; on a failed fetch the previous
                    // cache stays.
                    Util.setPreference(IntelProductDetails.this, "" + json.toString(), "Home_Main" + Login_Activity.login_user_id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        private void paserResult(JSONObject json) {

        }


    }

    /**
     * Reads the first entry of product_sub_category_details into productDetail and publishes its
     * id on Constant and in the "sub_category_details_id" preference. SendTestpontAsynch and
     * SoftSkillTestAsych later use that id. Both the online and offline paths call this on the
     * same productDetail.
     */
    private void paserResult(JSONObject json) {
        try {
            JSONArray contacts = json.getJSONArray("product_sub_category_details");

            // Only index 0 is read; further entries in the array are ignored.
            JSONObject jObj = contacts.getJSONObject(0);
            productDetail.sub_category_details_id = jObj
                    .getString("sub_category_details_id");
            // Must be set before SoftSkillTestAsych builds its URL and before the "intel_test"
            // cache key is formed, since both use this value.
            Constant.sub_category_details_id = productDetail.sub_category_details_id;
            Util.setPreference(IntelProductDetails.this, ""+productDetail.sub_category_details_id,"sub_category_details_id");

            String desc = jObj.getString("description");
            // getString throws rather than returning null for a missing key, so a missing
            // description aborts parsing at this point.
            if (desc != null)
                productDetail.description = desc;

            productDetail.features = jObj.getString("features");
            productDetail.sell_it_30_secs = jObj.getString("sell_it_30_secs");
            productDetail.sell_it_60_secs = jObj.getString("sell_it_60_secs");
            productDetail.demostrate_it = jObj.getString("demostrate_it");
            productDetail.compare_it = jObj.getString("compare_it");
            productDetail.all_features_at_glance = jObj
                    .getString("all_features_at_glance");
            productDetail.accessories_it = jObj.getString("accessories_it");
            productDetail.resource = jObj.getString("resource");
            productDetail.footer = jObj.getString("footer");

            JSONArray sub_category_details = jObj
                    .getJSONArray("slide_show");
            // Both lists are cleared before refilling, so parsing the same response twice does not
            // double the slides or icons.
            productDetail.slide_show.clear();
            for (int j = 0; j < sub_category_details.length(); j++) {
                JSONObject jObject = sub_category_details.getJSONObject(j);
                SlideShow shw = new SlideShow();
                shw.image = jObject.getString("image");
                shw.link = jObject.getString("link");
                productDetail.slide_show.add(shw);
            }


            JSONArray icons = jObj.getJSONArray("sub_category_icons_details");
            productDetail.sub_category_icons_details.clear();
            for (int j = 0; j < icons.length(); j++) {
                JSONObject jObject = icons.getJSONObject(j);
                String name = jObject.getString("icon_path");
                productDetail.sub_category_icons_details.add(name);
            }

        } catch (Exception ex) {
            // A missing key or wrong type stops parsing at that field: fields already read keep
            // their new values, and later ones keep what they held before.
            Log.d("ddd", "ex: " + ex.getMessage());
        }

    }


    /**
     * First step of the online chain. It shows the blocking dialog, builds the product URL from
     * title_type, category_id, the user id and a resolution bucket, fetches and parses the JSON,
     * and saves each slide image to external storage. onPostExecute caches the JSON and fills the
     * page, then starts CellIconsFetching.
     */
    private class ProductAsychAsych extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObjForPost;
        private JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, and it stays up through CellIconsFetching until SoftSkillTestAsych
            // dismisses it.
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            Asycdialog.setCancelable(false);
            Asycdialog.show();
            listViewExp.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {

            String category_url = "";
            // "category" sends sub_category_id and "title" sends category_id. Any other title_type
            // leaves category_url empty. Width buckets: 240 and 320 map to 360, 1440 to 1080,
            // exact 360, 540, 720 and 1080 keep their value, and all others use 720.
            if (title_type.equals("category")) {
                if (width == 360) {
                    category_url = Constant.BASE_URL + "mobile/multi1.php?sub_category_id=" + category_id + "&title_type=" + title_type + "&user_id="+ Login_Activity.login_user_id +"&device_type=Android&resolution_type=360";
                } else if (width == 540) {
                    category_url = Constant.BASE_URL + "mobile/multi1.php?sub_category_id=" + category_id + "&title_type=" + title_type + "&user_id="+ Login_Activity.login_user_id +"&device_type=Android&resolution_type=540";
                } else if (width == 720) {
                    category_url = Constant.BASE_URL + "mobile/multi1.php?sub_category_id=" + category_id + "&title_type=" + title_type + "&user_id="+ Login_Activity.login_user_id +"&device_type=Android&resolution_type=720";
                } else if (width == 1080) {
                    category_url = Constant.BASE_URL + "mobile/multi1.php?sub_category_id=" + category_id + "&title_type=" + title_type + "&user_id="+ Login_Activity.login_user_id +"&device_type=Android&resolution_type=1080";
                } else if (width == 320) {
                        category_url = Constant.BASE_URL + "mobile/multi1.php?sub_category_id=" + category_id + "&title_type=" + title_type + "&user_id="+ Login_Activity.login_user_id +"&device_type=Android&resolution_type=360";
                } else if (width == 240) {
                        category_url = Constant.BASE_URL + "mobile/multi1.php?sub_category_id=" + category_id + "&title_type=" + title_type + "&user_id="+ Login_Activity.login_user_id +"&device_type=Android&resolution_type=360";
                } else if (width == 1440) {
                    category_url = Constant.BASE_URL + "mobile/multi1.php?sub_category_id=" + category_id + "&title_type=" + title_type + "&user_id="+ Login_Activity.login_user_id +"&device_type=Android&resolution_type=1080";
                } else {
                    category_url = Constant.BASE_URL + "mobile/multi1.php?sub_category_id=" + category_id + "&title_type=" + title_type + "&user_id="+ Login_Activity.login_user_id +"&device_type=Android&resolution_type=720";
                }
            } else if (title_type.equals("title")) {
                if (width == 360) {
                    category_url = Constant.BASE_URL + "mobile/multi1.php?category_id=" + category_id  + "&title_type=" + title_type+ "&user_id="+ Login_Activity.login_user_id +"&device_type=Android&resolution_type=360";
                } else if (width == 540) {
                    category_url = Constant.BASE_URL + "mobile/multi1.php?category_id=" + category_id  + "&title_type=" + title_type+ "&user_id="+ Login_Activity.login_user_id +"&device_type=Android&resolution_type=540";
                } else if (width == 720) {
                    category_url = Constant.BASE_URL + "mobile/multi1.php?category_id=" + category_id  + "&title_type=" + title_type+ "&user_id="+ Login_Activity.login_user_id +"&device_type=Android&resolution_type=720";
                } else if (width == 1080) {
                    category_url = Constant.BASE_URL + "mobile/multi1.php?category_id=" + category_id  + "&title_type=" + title_type+ "&user_id="+ Login_Activity.login_user_id +"&device_type=Android&resolution_type=1080";
                } else if (width == 320) {
                        category_url = Constant.BASE_URL + "mobile/multi1.php?category_id=" + category_id  + "&title_type=" + title_type+ "&user_id="+ Login_Activity.login_user_id +"&device_type=Android&resolution_type=360";
                } else if (width == 240) {
                        category_url = Constant.BASE_URL + "mobile/multi1.php?category_id=" + category_id  + "&title_type=" + title_type+ "&user_id="+ Login_Activity.login_user_id +"&device_type=Android&resolution_type=360";
                } else if (width == 1440) {
                    category_url = Constant.BASE_URL + "mobile/multi1.php?category_id=" + category_id  + "&title_type=" + title_type+ "&user_id="+ Login_Activity.login_user_id +"&device_type=Android&resolution_type=1080";
                } else {
                    category_url = Constant.BASE_URL + "mobile/multi1.php?category_id=" + category_id  + "&title_type=" + title_type + "&user_id="+ Login_Activity.login_user_id +"&device_type=Android&resolution_type=720";
                }
            }
            // paserResult runs on this background thread. A failed fetch or parse is swallowed,
            // leaving responseJson possibly null and productDetail unchanged.
            try {

                WebService controller = new WebService();
                responseJson = controller.getJSONFromUrl(category_url);
                paserResult(responseJson);
            } catch (Exception e) {
            }

            /**
             * Download the sliding images to external storage
             */

            for (int i = 0; i < productDetail.slide_show.size(); i++) {
                // Each slide is saved as the decoded category name plus its index, the same name
                // TakingImageAsynch later reads. For example, category "A&amp;B" with two slides
                // gives files "A&B0" and "A&B1". An existing file is overwritten on every online
                // visit.
                try {
                    File folderExternal = new File(
                            Environment.getExternalStorageDirectory()
                                    + "/HPPROTRAIN");
                    File imgFile = new File(folderExternal, "" + Html.fromHtml(category_name) + i);
                    String url = productDetail.slide_show.get(i).image;
                    String imgName = "" + Html.fromHtml(category_name) + i;
                    URL uri;
                    InputStream input = null;
                    OutputStream output = null;
                    try {
                        uri = new URL(url);
                        input = uri.openStream();

                        File folder = new File(
                                Environment.getExternalStorageDirectory()
                                        + "/HPPROTRAIN");
                        // mkdirs creates the folder on first use; on later slides it simply finds
                        // the folder already there.
                        folder.mkdirs();
                        File file = new File(folder, imgName);
                        output = new FileOutputStream(file);

                        byte data[] = new byte[1024];
                        int count;

                        // Copies in 1 KB chunks until read returns -1. Any network or file error
                        // for one slide is logged, and the loop moves on to the next slide.
                        while ((count = input.read(data, 0, data.length)) >= 0) {
                            output.write(data, 0, count);
                        }
                    } catch (Throwable t) {
                        Log.i("fff", "Thread  exception " + t);
                    } finally {
                        try {
                            // Streams are closed in finally so a failed download still releases
                            // the connection and file handle.
                            if (output != null)
                                output.close();
                            if (input != null)
                                input.close();
                        } catch (Throwable t) {
                            Log.i("fff", "Thread  exception " + t);
                        }
                    }
                } catch (Exception ex) {
                    // Only errors outside the inner try land here, and they end the whole download
                    // loop early.
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (responseJson != null) {
                // The raw response is cached under FILE_NAME (the category id), which is what
                // LoadOfflineDataHere reads when there is no connection.
                Util.setPreference(IntelProductDetails.this,""+responseJson.toString(), ""+FILE_NAME);

                try {
                    loadActivityFromeLocale(responseJson.toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Chained whether or not the product fetch succeeded, so the dialog is always
            // dismissed by the last task in the chain.
            new CellIconsFetching().execute();

        }

    }


    /**
     * Downloads the files listed by the offline image endpoint into the DOCUMENTS folder on
     * external storage, skipping names that resolve outside it and files that already exist. It
     * then starts SoftSkillTestAsych.
     */
    private class CellIconsFetching extends AsyncTask<Void, Void, Void> {
        private JSONObject json;
        ArrayList<CellIcons> cellIcons = new ArrayList<IntelProductDetails.CellIcons>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String category_url = "";

            // No resolution bucket here; only the category id and title_type select the list.
            category_url = Constant.BASE_URL + "mobile/offline_img_api.php?category_id=" + category_id+"&title_type="+title_type;
            WebService controller = new WebService();
            json = controller.getJSONFromUrl(category_url);
            // Resolves to this task's own paserResult, which fills cellIcons, not the activity's
            // method of the same name.
            paserResult(json);

            Log.d("fff", "cellIcons size: " + cellIcons.size());
            InputStream in = null;

            for(int i=0;i<cellIcons.size();i++){
                File folderExternal = new File(
                        Environment.getExternalStorageDirectory()
                                + "/DOCUMENTS");
                File n_file = new File(folderExternal, ""+cellIcons.get(i).img_name);
                // A name such as "../x" resolves outside DOCUMENTS and is skipped with a log line
                // instead of being written.
                if (!isInsideFolder(folderExternal, n_file)) {
                    Log.i("fff", "Skipping image outside folder: " + cellIcons.get(i).img_name);
                    continue;
                }
                // An existing file is never fetched again, so a changed image under the same name
                // keeps its old copy.
                if(!n_file.isFile()){
                    URL uri;
                    String url = cellIcons.get(i).img_url;
                    OutputStream out = null;
                    String imgName = ""+cellIcons.get(i).img_name;
                    try {
                        uri = new URL(url);
                        in = uri.openStream();

                        File folder = new File(
                                Environment.getExternalStorageDirectory()
                                        + "/DOCUMENTS");
                        folder.mkdirs();
                        File file = new File(folder, imgName);
                        out = new FileOutputStream(file);

                        byte data[] = new byte[1024];
                        int count;

                        // Same 1 KB copy as the slide download; a failure for one file is logged
                        // and the loop goes on.
                        while ((count = in.read(data, 0, data.length)) >= 0) {
                            out.write(data, 0, count);
                        }
                    } catch (Throwable t) {
                        Log.i("fff", "Thread  exception " + t);
                    } finally {
                        try {
                            if (out != null)
                                out.close();
                            if (in != null)
                                in.close();
                        } catch (Throwable t) {
                            Log.i("fff", "Thread  exception " + t);
                        }
                    }
                }
            }
            return null;
        }

        private void paserResult(JSONObject json2) {
            try {
                JSONArray contacts = json2.getJSONArray("Offline_img");
                // Cleared first so the list holds only this response. A missing "Offline_img"
                // array leaves it empty and nothing is downloaded.
                cellIcons.clear();
                for (int i = 0; i < contacts.length(); i++) {
                    JSONObject jObj = contacts.getJSONObject(i);

                    CellIcons cIcons = new CellIcons();
                    cIcons.img_name = jObj.getString("img_name");
                    cIcons.img_url = jObj.getString("img_url");
                    cellIcons.add(cIcons);
                }
            } catch (Exception ex) {

            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Last link of the online chain; the test status it fetches decides what
            // submitWorkHere does.
            new SoftSkillTestAsych().execute();
        }

    }

    /**
     * One downloadable file: the URL to fetch and the bare file name to save it under.
     */
    private class CellIcons {
        public String img_url = "";
        public String img_name = "";
    }

    /**
     * Compares canonical paths, so "." and ".." segments and symlinks are resolved first. Example:
     * folder /s/DOCUMENTS and name "a/../../x" give /s/x, which does not start with
     * "/s/DOCUMENTS/", so the result is false. An IOException also yields false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            // The trailing separator stops a sibling like /s/DOCUMENTSX from matching the
            // /s/DOCUMENTS prefix.
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Starts the decoding of the saved slide files into the pager; both content loaders call it
     * after the header is filled.
     */
    public void callForSlidingImagesHereInOffline() {
        new TakingImageAsynch().execute();
    }

    /**
     * Decides what the test row does. If completed_status is not 1, the test opens at once. If it
     * is 1 but Validation fails, the test_is_only message is shown. If it is 1 and all sections
     * were visited, the test opens, first showing the 2-points dialog when point_visible_status is
     * 1 and those points were not yet recorded.
     */
    private void submitWorkHere() {

        if (completed_status == 1) {
            if (Validation().equals("yes")) {
                if (point_visible_status == 1 && completed_status == 1) {

                    // The dialog appears only while the module has no record of these points;
                    // callForTestScreen records them, so later visits skip it.
                    if (!HomeScrnActivity.module.you_have_earn2_points.equals("yes")) {
                        final Dialog builder = new Dialog(IntelProductDetails.this);
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        builder.setContentView(R.layout.pop_ok_view);
                        TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
                        TextView textViewOk = (TextView) builder.findViewById(R.id.textViewOk);
                        textViewMsg.setText("" + getResources().getString(R.string.you_have_earn_2_points));

                        textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                        textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
                        builder.show();
                        textViewOk.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The test starts only when OK is tapped, then the dialog closes.
                                callForTestScreen();
                                builder.cancel();
                            }
                        });
                    } else {
                        callForTestScreen();
                    }
                    return;
                } else {
                    callForTestScreen();
                }
            } else
                ShowDialog("" + getResources().getString(R.string.test_is_only));
        } else {
            callForTestScreen();
        }
    }

    /**
     * Builds one ImageView per parsed icon URL in the header's imageLayout, sized by screen width.
     * The first icon has no left margin; every later one gets a gap. Example: width 720 gives
     * 120×120 icons with a 20 px left margin after the first. Unlisted widths get 60×60 with 10.
     */
    private void iconsWorkHere() {

        imageLayout = (LinearLayout) headerView
                .findViewById(R.id.imageLayout);
        // The count comes from the last paserResult run, so it can be 0, and then no icons are
        // added.
        int count = productDetail.sub_category_icons_details.size();
        page_image = new ImageView[count];
        for (int i = 0; i < count; i++) {
            page_image[i] = new ImageView(IntelProductDetails.this);
            ImageLoader imgLoader = new ImageLoader(IntelProductDetails.this);
            LayoutParams lp = null;
            if (i == 0) {
                // Exact widths only: 1440 gets 210, 1080 gets 160, 720 gets 120, 540 and 600 get
                // 90, 360 and 320 get 50, and anything else gets 60.
                if (width == 1080) {
                    lp = new LayoutParams(160, 160);
                } else if (width == 720) {
                    lp = new LayoutParams(120, 120);
                } else if (width == 540) {
                    lp = new LayoutParams(90, 90);
                } else if (width == 360) {
                    lp = new LayoutParams(50, 50);
                } else if (width == 320) {
                    lp = new LayoutParams(50, 50);
                } else if (width == 600) {
                    lp = new LayoutParams(90, 90);
                } else if (width == 1440) {
                    lp = new LayoutParams(210, 210);
                } else {
                    lp = new LayoutParams(60, 60);
                }
            } else {
                if (width == 1080) {
                    lp = new LayoutParams(160, 160);
                    lp.setMargins(25, 0, 0, 0);
                } else if (width == 720) {
                    lp = new LayoutParams(120, 120);
                    lp.setMargins(20, 0, 0, 0);
                } else if (width == 540) {
                    lp = new LayoutParams(90, 90);
                    lp.setMargins(10, 0, 0, 0);
                } else if (width == 360) {
                    lp = new LayoutParams(50, 50);
                    lp.setMargins(10, 0, 0, 0);
                } else if (width == 320) {
                    lp = new LayoutParams(50, 50);
                    lp.setMargins(10, 0, 0, 0);
                } else if (width == 600) {
                    lp = new LayoutParams(90, 90);
                    lp.setMargins(10, 0, 0, 0);
                } else if (width == 1440) {
                    lp = new LayoutParams(210, 210);
                    lp.setMargins(25, 0, 0, 0);
                } else {
                    lp = new LayoutParams(60, 60);
                    lp.setMargins(10, 0, 0, 0);
                }
            }
            page_image[i].setLayoutParams(lp);
            // Views are appended to whatever imageLayout already holds, so building the icons
            // twice would show them twice.
            imageLayout.addView(page_image[i]);
            // ImageLoader fills the view from the URL; a new loader is created for each icon.
            imgLoader.DisplayImage("" + productDetail.sub_category_icons_details.get(i).toString(), page_image[i]);
        }
    }

    /**
     * One-button message dialog using the shared pop_ok_view layout; OK only closes it.
     */
    private void ShowDialog(String msg) {
        final Dialog builder = new Dialog(IntelProductDetails.this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.pop_ok_view);
        TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
        TextView textViewOk = (TextView) builder.findViewById(R.id.textViewOk);
        textViewMsg.setText("" + msg);

        textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        builder.show();
        textViewOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.cancel();
            }
        });
    }

    /**
     * Parsed fields of one product entry; the strings start empty, so unparsed fields read as ""
     * instead of null.
     */
    private class ProductDetails {
        public String sub_category_details_id = "";
        public String description = "";
        public String features = "";
        public String sell_it_30_secs = "";
        public String sell_it_60_secs = "";

        public String demostrate_it = "";
        public String compare_it = "";
        public String all_features_at_glance = "";
        public String accessories_it = "";
        public String resource = "";
        public String footer = "";
        ArrayList<String> available_colours = new ArrayList<String>();
        ArrayList<SlideShow> slide_show = new ArrayList<SlideShow>();
        ArrayList<String> sub_category_icons_details = new ArrayList<String>();
    }

    /**
     * Fetches the test for the current details id, reads its completed_status and
     * point_visible_status, caches the whole response under "intel_test" plus the id for
     * callForTestScreen and the offline path, and dismisses the shared dialog.
     */
    private class SoftSkillTestAsych extends AsyncTask<Void, Void, Void> {
        private JSONObject json;
        JSONObject jsonObjForPost,responseJson;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Resets the test screen's retake flag and the adapter's static answer maps before a
            // fresh test is loaded.
            IntelTestResultActivity.flad_retake = false;
            IntelProductTestAdapter.map.clear();
            IntelProductTestAdapter.mapCheck.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String category_url = "";

            // Uses Constant.sub_category_details_id, which paserResult must have set earlier in
            // the chain; if the product fetch failed, an older or empty id is used.
            category_url = Constant.BASE_URL
                    + "mobile/test_api1.php?sub_category_details_id="
                    + Constant.sub_category_details_id + "&user_id="
                    + Login_Activity.login_user_id;

            Log.d("ddd", "_url: " + category_url);
            try {

                WebService controller = new WebService();
                responseJson = controller.getJSONFromUrl(category_url);
                Log.d("ddd", "Response test: " + responseJson);

            } catch (Exception exId) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // A null response or a missing field throws here and is ignored, so both flags
                // keep their previous values, 0 on a fresh screen.
                JSONObject j = responseJson.getJSONObject("test_questions");
                point_visible_status = j.getInt("point_visible_status");
                completed_status = j.getInt("completed_status");
            } catch (Exception e) {
            }

            // Only a non-null response replaces the cached test; otherwise the previous cache
            // stays for offline use.
            if (responseJson != null) {
                String loggedUserNameData = "intel_test"+Constant.sub_category_details_id;
                Util.setPreference(IntelProductDetails.this,""+responseJson.toString(),""+loggedUserNameData);
            }
            // Dismissed whether or not the fetch worked, ending the blocking state started in
            // ProductAsychAsych.
            Asycdialog.dismiss();
        }

    }


    /**
     * Offline loader. The background method only posts one runnable to the UI thread, where the
     * header is inflated, the adapter set and the page filled from the JSON cached under
     * FILE_NAME. Without a cache, the list is hidden and a toast is shown.
     */
    private class LoadOfflineDataHere extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // 1440-pixel screens get the extra-large header layout; every other width uses
                    // the normal one.
                    if (width == 1440) {
                        headerView = getLayoutInflater().inflate(R.layout.product_desktop_detail_top_xlarge, null);
                    } else {
                        headerView = getLayoutInflater().inflate(R.layout.product_desktop_detail_top, null);
                    }

                    // The header is added before setAdapter below, so it shows above the groups.
                    listViewExp.addHeaderView(headerView);
                    RelativeLayout rlAvailableColors = (RelativeLayout)headerView.findViewById(R.id.rlAvailableColors);
                    rlAvailableColors.setVisibility(View.GONE);
                    webViewHeader = (WebView) headerView
                            .findViewById(R.id.webView);

                    tvTitleTwo = (TextView) headerView
                            .findViewById(R.id.tvTitleTwo);

                    tvAvailableColors = (TextView) headerView.findViewById(R.id.tvAvailableColors);
                    tvAvailableColors.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

                    count_layout = (LinearLayout) headerView.findViewById(R.id.image_count);

                    mViewPager = (ViewPager) headerView.findViewById(R.id.pager);
                    webViewSubmit = new WebView(IntelProductDetails.this);

                    adapter = new IntelProductDetailsAdapter(IntelProductDetails.this, stringTiles, stringBody, smileSoft);
                    listViewExp.setAdapter(adapter);
                    // Reads what ProductAsychAsych cached on an earlier online visit to this same
                    // category.
                    String loggedUserNameData = Util.getPreference(IntelProductDetails.this, ""+FILE_NAME);
                    if (!loggedUserNameData.equals("")) {
                        try {
                            // The locale is set again, this time with the application context,
                            // before the cached text is put on screen.
                            if (!Splash_Activity.language_code.equals("")) {
                                new LanguageSetting(getApplicationContext(), Splash_Activity.language_code);
                            } else {
                                Splash_Activity.language_code = new WebService().getDataFromPreference(getApplicationContext(), "language_code");
                                new LanguageSetting(getApplicationContext(), Splash_Activity.language_code);
                            }
                            listViewExp.setVisibility(View.VISIBLE);
                            JSONObject jsObj = new JSONObject(loggedUserNameData);
                            // From here the steps match loadActivityFromeLocale, including the
                            // one-item lists per title and the empty test body.
                            paserResult(jsObj);
                            List<String> collegues = new ArrayList<String>();
                            collegues.add(productDetail.sell_it_30_secs);
                            stringBody.put(stringTiles.get(0), collegues);
                            collegues = new ArrayList<String>();
                            collegues.add(productDetail.sell_it_60_secs);
                            stringBody.put(stringTiles.get(1), collegues);
                            collegues = new ArrayList<String>();
                            collegues.add(productDetail.demostrate_it);
                            stringBody.put(stringTiles.get(2), collegues);
                            collegues = new ArrayList<String>();
                            collegues.add(productDetail.compare_it);
                            stringBody.put(stringTiles.get(3), collegues);
                            collegues = new ArrayList<String>();
                            collegues.add(productDetail.all_features_at_glance);
                            stringBody.put(stringTiles.get(4), collegues);
                            collegues = new ArrayList<String>();
                            collegues.add("");
                            stringBody.put(stringTiles.get(5), collegues);

                            tvTitleTwo.setText("" + Html.fromHtml(productDetail.description));
                            tvTitleTwo.setTypeface(Login_Activity.HPSimplifiedW01_Light);

                            webViewHeader.setVisibility(View.VISIBLE);
                            webViewHeader.getSettings().setJavaScriptEnabled(true);
                            webViewHeader.getSettings().setSupportZoom(true);
                            webViewHeader.getSettings().setBuiltInZoomControls(true);
                            webViewHeader.loadDataWithBaseURL("file:///mnt/sdcard/DOCUMENTS/", productDetail.features, mime, encoding, null);

                            if (!productDetail.footer.equals("")) {
                                webViewSubmit.getSettings().setJavaScriptEnabled(true);
                                webViewSubmit.getSettings().setSupportZoom(true);
                                webViewSubmit.getSettings().setBuiltInZoomControls(true);
                                webViewSubmit.loadDataWithBaseURL(null, productDetail.footer, mime, encoding, null);
                                listViewExp.addFooterView(webViewSubmit);
                            }

                            iconsWorkHere();

                            // Offline, TakingImageAsynch shows its own wait dialog, since the
                            // shared one is never shown on this path.
                            callForSlidingImagesHereInOffline();

                        } catch (Exception ex) {

                        }
                        try {
                            // Kept apart so the adapter is refreshed even if filling the header
                            // threw above.
                            adapter.notifyDataSetChanged();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // The cached test response is read under "intel_test" plus
                        // sub_category_details_id, as SoftSkillTestAsych stores it. Both flags stay
                        // 0 when the key holds nothing or cannot be parsed.
                        String _resultObs = Util.getPreference(IntelProductDetails.this, "intel_test"+Constant.sub_category_details_id);
                        try {
                            // Offline, the test flags come from this cache. Without it, both stay
                            // 0, and submitWorkHere then goes straight to callForTestScreen.
                            JSONObject j = new JSONObject(_resultObs).getJSONObject("test_questions");
                            point_visible_status = j.getInt("point_visible_status");
                            completed_status = j.getInt("completed_status");
                        } catch (Exception e) {
                        }
                    } else {
                        // No cached JSON for this category, so nothing can be shown offline.
                        listViewExp.setVisibility(View.GONE);
                        Toast t = Toast.makeText(IntelProductDetails.this,
                                "" + getResources().getString(R.string.unable_to_view),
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
     * Online header setup with no data: inflates the header, adds it to the list and creates the
     * adapter on the UI thread, so that loadActivityFromeLocale has views to fill later.
     */
    private class LoadInflateHeader extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            // The background thread only posts this runnable, because views may be touched only on
            // the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if(width == 1440){
                        headerView = getLayoutInflater().inflate(R.layout.product_desktop_detail_top_xlarge, null);
                    } else {
                        headerView = getLayoutInflater().inflate(R.layout.product_desktop_detail_top, null);
                    }

                    listViewExp.addHeaderView(headerView);
                    RelativeLayout rlAvailableColors = (RelativeLayout)headerView.findViewById(R.id.rlAvailableColors);
                    rlAvailableColors.setVisibility(View.GONE);
                    webViewHeader = (WebView) headerView.findViewById(R.id.webView);
                    tvTitleTwo = (TextView) headerView.findViewById(R.id.tvTitleTwo);
                    tvAvailableColors = (TextView) headerView.findViewById(R.id.tvAvailableColors);
                    tvAvailableColors.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                    count_layout = (LinearLayout) headerView.findViewById(R.id.image_count);
                    mViewPager = (ViewPager) headerView.findViewById(R.id.pager);
                    webViewSubmit = new WebView(IntelProductDetails.this);
                    // smileSoft is handed to the adapter as held by this activity's field.
                    adapter = new IntelProductDetailsAdapter(IntelProductDetails.this, stringTiles, stringBody, smileSoft);
                    listViewExp.setAdapter(adapter);
                }
            });

            return null;
        }
    }

    /**
     * Deletes the app cache directory with everything in it; any error is ignored.
     */
    static public void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Depth-first delete: children first, then the directory itself. It stops and returns false at
     * the first child that fails, leaving the rest. A plain file is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Divides by the system density and truncates. Example: 30 px at density 2.0 gives 15; at 1.5
     * it gives 20.
     */
    public static int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int dp = (int) (px / (displayMetrics.density));
        return dp;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache is trimmed and the slide timer stopped, so the pager stops advancing once the
        // screen is gone.
        Log.d("ppp", "onDestroy");
        try {
            trimCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (timer != null) {
            timer.cancel();
        }
        if (myTimerTask != null) {
            myTimerTask.cancel();
        }
        // Only the pager's own background drawable is detached; child views are not visited.
        unbindDrawables(mViewPager);
        System.gc();

    }

    /**
     * Clears the background's callback so the drawable no longer refers back to the view.
     */
    private void unbindDrawables(View view) {
        if (view != null && view.getBackground() != null) {
            view.getBackground().setCallback(null);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The static login fields on Login_Activity are reloaded from the session each time the
        // screen resumes.
        SessionManager session = new SessionManager(IntelProductDetails.this);
        Login_Activity.login_user_id = session.getUserId();
        /***
         * restore the user details from the session
         */
        Login_Activity.login_user = session.getUserFName() + " " + session.getUserLName();
        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user_type = session
                .getUserType();
        Login_Activity.login_user_f_name = session
                .getUserFName();
        Login_Activity.login_user_l_name = session
                .getUserLName();

        Login_Activity.login_user_mobile = session
                .getMobile();
        // promo_id is the user id parsed as an int; a non-numeric stored id makes parseInt throw
        // here.
        Constant.promo_id = Integer.parseInt(session.getUserId());

        // One analytics screen view per resume, using the path onCreate stored; nothing is sent
        // when that preference is empty.
        String screenName = ""+Util.getPreference(IntelProductDetails.this, "strGA");
        if (screenName != null && !screenName.equals("")) {
            // Get tracker.
            Tracker t = ((MyApplication) getApplication())
                    .getDefaultTracker();

            // Set screen name.
            t.setScreenName(screenName);

            // Send a screen view.
            t.send(new HitBuilders.ScreenViewBuilder().build());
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

    /**
     * Decodes each saved slide file into slidingImgs, then builds the pager adapter, one dot per
     * decoded image, the dot-highlighting listener and a 4-second timer. Slides whose file is
     * absent or fails to decode are skipped, so the dots can be fewer than slide_show entries.
     */
    private class TakingImageAsynch extends AsyncTask<Void, Void, Void> {
        /**
         * This task's own dialog, separate from the activity's Asycdialog; it is shown only when
         * there is no connection.
         */
        ProgressDialog Asycdialog = new ProgressDialog(IntelProductDetails.this);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!new ConnectionAPI().checkAllCon(IntelProductDetails.this)) {
                Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
                Asycdialog.setCancelable(false);
                Asycdialog.show();
            }

        }

        protected Void doInBackground(Void... urls) {
            // Cleared first so a repeat run does not add the same slides again.
            slidingImgs.clear();

            for (int i = 0; i < productDetail.slide_show.size(); i++) {
                try {
                    File folderExternal = new File(
                            Environment.getExternalStorageDirectory()
                                    + "/HPPROTRAIN");
                    // Same name scheme the online download uses: decoded category name plus slide
                    // index.
                    File imgFile = new File(folderExternal, ""
                            + Html.fromHtml(category_name) + i);
                    Uri.fromFile(imgFile);
                    if (imgFile != null && imgFile.isFile()) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            // ARGB_8888 keeps full colour at 4 bytes per pixel; a decode failure
                            // leaves bitmap null and the slide is skipped.
                            bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        if (bitmap != null) {
                            slidingImgs.add(bitmap);
                        }
                        bitmap = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
            System.gc();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Asycdialog.dismiss();
            SlidingIntelImageAdapter = new SlidingIntelImageAdapter(IntelProductDetails.this, slidingImgs, width);
            mViewPager.setAdapter(SlidingIntelImageAdapter);
            // Dots follow the decoded images, not slide_show, so pager pages and dots stay equal
            // in number.
            count = slidingImgs.size();
            page_text = new TextAwesome[count];
            for (int i = 0; i < count; i++) {
                page_text[i] = new TextAwesome(IntelProductDetails.this);
                LayoutParams lp =
                        new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(10, 0, 0, 0);
                page_text[i].setLayoutParams(lp);
                // setTextSize takes scaled pixels, so the converted value sets the dot size.
                page_text[i].setTextSize(pxToDp(30));
                page_text[i].setText(getResources().getString(R.string.circle_outlined));
                page_text[i].setTextColor(getResources().getColor(R.color.white));
                count_layout.addView(page_text[i]);
            }
            mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // With a single page onPageScrolled may never report a change, so the lone dot
                    // is set here.
                    if (page_text.length == 1) {
                        page_text[0].setText(getResources().getString(R.string.circle_outlined));
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                    // Stored on the activity so the next timer scheduling starts from it. The
                    // current dot is filled and all others outlined; an index past the array is
                    // caught and ignored.
                    IntelProductDetails.this.position = position;
                    try {
                        for (int i = 0; i < page_text.length; i++) {
                            page_text[i].setText(getResources().getString(R.string.circle_outlined));
                        }
                        page_text[position].setText(getResources().getString(R.string.circle_solid));
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // First advance after 4 s, then every 4 s. Both timer and task are cancelled in
            // onDestroy.
            timer = new Timer();
            myTimerTask = new MyTimerTask(mViewPager, position, count);
            timer.schedule(myTimerTask, 4000, 4000);

        }
    }

    /**
     * Needed to satisfy OnClickListener; each button here has its own anonymous listener, so this
     * body is empty.
     */
    @Override
    public void onClick(View arg0) {

    }
}
