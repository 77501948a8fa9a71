/*
 * Shows a product-detail learning screen: a header with a slide pager, an icon row, colour
 * swatches and an HTML feature block, above an expandable list of seven titled sections whose last
 * entry opens a test. When online, ProductAsychAsych fetches the product JSON, CellIconsFetching
 * saves slide images and icon files to external storage, loadActivityFromeLocale fills the list,
 * TakingImageAsynch decodes the saved slides into the pager, and SoftSkillTestAsych caches the
 * test status. When offline, LoadOfflineWorkHere rebuilds the same screen from the JSON cached in
 * preferences. Opening a section records progress on the shared HomeScrnActivity.module record and
 * saves it through ModuleDBHelper. Reaching the test posts earned points, or queues them when
 * there is no connection.
 */
package com.quabelia.protrain.learn;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

/**
 * Most fields are set by the header setup (online in initViews, offline in LoadOfflineWorkHere)
 * and read later by the asynchronous tasks. The header views must therefore exist before
 * loadActivityFromeLocale, iconsWorkHere or callForColorsWorkHere run.
 */
public class ProductDesktopHPEnvyDetails extends AppCompatActivity implements View.OnClickListener {
    private WebView webViewSubmit;
    private LinearLayout colorsLayout, imageLayout;
    TextView[] color_text;
    private ImageView[] color_image;
    View headerView;
    TextView tvTitleTwo, tvAvailableColors;
    Button btnMenu;
    RelativeLayout rlAvailableColors;
    private SlidingMenu menu;
    /**
     * The pager, dot views, position and timer are static and shared by the image task and the
     * page listener. As statics they keep their values from one instance of this screen to the
     * next, and onDestroy cancels timer and myTimerTask.
     */
    public static ViewPager mViewPager;
    WebView webViewHeader;
    LinearLayout count_layout;
    static ImageView[] page_image;
    static TextAwesome[] page_text;
    public static int position;
    public static Timer timer;
    public static MyTimerTask myTimerTask;
    SlidingImageAdapter slidingImageAdapter;
    String first_time_download_product = "";
    /**
     * Preference key for the cached product JSON. onCreate replaces this default with the
     * sub-category id, so id "57" stores its JSON under key "57".
     */
    String FILE_NAME = "ProductEndDetail";
    String login_user_id = "";
    int count = 0;
    int width, height;
    ProductDetails productDetail;
    ProductDesktopHPEnvyDetailsAdapter adapter;
    ExpandableListView listViewExp;
    String sub_category_name = "";
    String sub_category_id = "";
    View viewActionBar;
    ProgressDialog Asycdialog;
    ArrayList<AIOProductDetails> productDetails = new ArrayList<>();
    Smile.SmileSoft smileSoft;
    /**
     * Holds the seven group titles in a fixed order. The group-click handler and both fill paths
     * rely on indices 0 to 6 meaning the same sections.
     */
    ArrayList<String> stringTiles;
    /**
     * Child content for each group, keyed by the title string at the same index in stringTiles.
     * Each value is a one-element list holding that section's HTML.
     */
    HashMap<String, List<String>> stringBody;
    /**
     * A value of -1 means no group has been expanded yet, so the first expansion collapses
     * nothing.
     */
    private int lastExpandedPosition = -1;
    /**
     * MIME type and charset passed to every loadDataWithBaseURL call for the header and footer
     * HTML.
     */
    String mime = "text/html";
    String encoding = "utf-8";
    String title_type = "";
    String product_type = "";
    /**
     * Decoded slide bitmaps. TakingImageAsynch clears and refills this list on its worker thread,
     * then hands it to the pager adapter.
     */
    ArrayList<Bitmap> slidingImgs = new ArrayList<>();
    /**
     * Raw product JSON from the last online fetch. ProductAsychAsych writes it, CellIconsFetching
     * reads it to decide whether to fill the screen, and it is cached under FILE_NAME.
     */
    JSONObject responseJson = null;
    /**
     * Test flags read from the online or cached test JSON. submitWorkHere applies the six-section
     * rule only when completed_status is 1, and offers the points popup only when
     * point_visible_status is 1.
     */
    int point_visible_status = 0;
    int completed_status = 0;
    /**
     * Scratch bitmap used while decoding each slide. It is set back to null after each file, and
     * callForTestScreen and onDestroy recycle it if it is still set.
     */
    Bitmap bitmap = null;
    /**
     * Analytics path passed in the str_ga extra. When it is absent, onResume falls back to the
     * value stored under the "strGA" preference.
     */
    String strGA = "";

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Applies the saved interface language before setContentView, so inflated layouts and
        // string lookups use it. An empty code in Splash_Activity is first restored from the
        // "language_code" preference.
        if (!Splash_Activity.language_code.equals("")) {
            LanguageSetting languageSetting = new LanguageSetting(ProductDesktopHPEnvyDetails.this, Splash_Activity.language_code);
        } else {
            WebService webService = new WebService();
            Splash_Activity.language_code = webService.getDataFromPreference(ProductDesktopHPEnvyDetails.this, "language_code");
            LanguageSetting languageSetting = new LanguageSetting(ProductDesktopHPEnvyDetails.this, Splash_Activity.language_code);
        }

        // The soft_skill layout must contain the listViewExp list that initViews looks up.
        setContentView(R.layout.soft_skill);
        // The raw screen width in pixels drives the layout choice, icon and swatch sizes, and the
        // resolution_type sent to the server. Exact values such as 360, 720, 1080 and 1440 each
        // have their own branch further down.
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;

        // initViews runs before the data tasks start, so the list and its expand listener exist.
        // When online, it only queues the header setup with post, and that setup runs later on the
        // UI thread.
        initViews();

        WebService webService = new WebService();
        // Product identity comes from the module record shared through HomeScrnActivity, which
        // must be set before this screen opens.
        sub_category_id = HomeScrnActivity.module.product_id;
        sub_category_name = HomeScrnActivity.module.product_name;
        title_type = HomeScrnActivity.module.title_type;
        product_type = HomeScrnActivity.module.product_type;

        // The first printer flag comes from preferences, but the header setup overwrites it based
        // on product_type.
        Constant.printerFlag = webService.getDataFromPreferenceBool(getApplicationContext(), "printerFlag");
        Constant.sub_category_id = sub_category_id;
        Constant.sub_category_name = sub_category_name;
        FILE_NAME = "" + sub_category_id;

        // A non-empty str_ga extra is saved, so a later launch without the extra still reports the
        // same analytics path in onResume.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            strGA = extras.getString("str_ga");
            if (strGA != null && !strGA.equals("")) {
                Util.setPreference(ProductDesktopHPEnvyDetails.this, "" + strGA, "strGA");
            }
        }

        // Right-hand sliding menu with touch-to-open disabled above the content, so it opens only
        // through the Menu button. Its contents come from the MenuFragment placed into menu_frame
        // below.
        menu = new SlidingMenu(getApplicationContext());
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);
        // Replaces the default action bar content with a custom bar holding a title and back and
        // menu buttons.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        View customNav = getSupportActionBar().getCustomView();
        // The custom view sits inside a Toolbar. Zero padding and zero content insets let the
        // custom bar span the full width.
        Toolbar parent = (Toolbar) customNav.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        TextView tvABTitle = (TextView) customNav.findViewById(R.id.tvABTitle);
        final Button btnBack = (Button) customNav.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        btnMenu = (Button) customNav.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));
        // Back just finishes the activity; Menu slides the right-hand menu open.
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                menu.showMenu();
            }
        });
        tvABTitle.setTextColor(getResources().getColor(R.color.black));
        // Html.fromHtml turns the stored name, which may contain HTML entities, into plain text
        // for the title.
        tvABTitle.setText("" + Html.fromHtml(sub_category_name));

        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
        tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        stringBody = new HashMap<>();
        stringTiles = new ArrayList<>();
        stringTiles.add("" + getResources().getString(R.string.sell_in_30s));
        stringTiles.add("" + getResources().getString(R.string.sell_in_60s));
        stringTiles.add("" + getResources().getString(R.string.demonstrate_it));
        // Titles at index 3 and 5 depend on the product type. Printers get suggest-upsell and
        // supplies, Displays get suggest-upsell and accessorise, and all other types get compare
        // and accessorise. The click handler still records the compare and accessories flags for
        // those indices, whatever the title.
        if (!product_type.equals("Printers") && !product_type.equals("Displays")) {
            stringTiles.add("" + getResources().getString(R.string.compare_it));
        } else {
            stringTiles.add("" + getResources().getString(R.string.suggest_upsel_model));
        }
        stringTiles.add("" + getResources().getString(R.string.all_features_at_a_glance));
        if (product_type.equals("Printers") && !product_type.equals("Displays")) {
            stringTiles.add("" + getResources().getString(R.string.supplies));
        } else {
            stringTiles.add("" + getResources().getString(R.string.accessorise_it));
        }
        // The test title is added last so it sits at index 6, the index the click handler treats
        // as the test entry.
        stringTiles.add("" + getResources().getString(R.string.test));


        // The empty-string defaults in ProductDetails mean a partial parse leaves blank sections
        // rather than nulls.
        productDetail = new ProductDetails();
        Asycdialog = new ProgressDialog(ProductDesktopHPEnvyDetails.this);

        // Picks the network path or the cache path once, at start. The online path shows
        // Asycdialog while loading; the offline path builds everything from the preference cache.
        ConnectionAPI connectionAPI = new ConnectionAPI();
        boolean internetIsConnected = connectionAPI.checkAllCon(ProductDesktopHPEnvyDetails.this);
        if (internetIsConnected) {
            new ProductAsychAsych().execute();
        } else {
            new LoadOfflineWorkHere().execute();
        }
        // Group clicks are fully handled here and consumed by returning true, so the list's own
        // expand toggling never runs for a click.
        listViewExp.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Kept per listener instance and starting at 0, so the first click collapses group 0,
            // which does nothing if it is closed.
            private int lastClickedPosition = 0;

            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                // Stores the current user id under "login_user_id_4popup" on every group click,
                // before any section logic runs.
                WebService webService = new WebService();
                webService.storeDataInPreference(getApplicationContext(), "login_user_id_4popup", "" + Login_Activity.login_user_id);
                // Each of groups 0 to 5 sets its own progress flag to "yes", marks the product as
                // resumable, and makes the product step (not the smile step) the one to show
                // first. It then writes the whole module record back with updateContact. Opening a
                // section therefore counts as visiting it, and Validation later checks these six
                // flags.
                if (groupPosition == 0) {
                    HomeScrnActivity.module.sell_in_30s = "yes";
                    HomeScrnActivity.module.product_resume_flag = "yes";
                    HomeScrnActivity.module.product_first = "yes";
                    HomeScrnActivity.module.smile_first = "no";
                    ModuleDBHelper moduleDbHelper = new ModuleDBHelper(getApplicationContext());
                    moduleDbHelper.updateContact(HomeScrnActivity.module);
                }
                if (groupPosition == 1) {
                    HomeScrnActivity.module.sell_in_60s = "yes";
                    HomeScrnActivity.module.product_resume_flag = "yes";
                    HomeScrnActivity.module.product_first = "yes";
                    HomeScrnActivity.module.smile_first = "no";
                    ModuleDBHelper moduleDbHelper = new ModuleDBHelper(getApplicationContext());
                    moduleDbHelper.updateContact(HomeScrnActivity.module);
                }
                if (groupPosition == 2) {
                    HomeScrnActivity.module.demonstrate = "yes";
                    HomeScrnActivity.module.product_resume_flag = "yes";
                    HomeScrnActivity.module.product_first = "yes";
                    HomeScrnActivity.module.smile_first = "no";
                    ModuleDBHelper moduleDbHelper = new ModuleDBHelper(getApplicationContext());
                    moduleDbHelper.updateContact(HomeScrnActivity.module);
                }
                if (groupPosition == 3) {
                    HomeScrnActivity.module.compare = "yes";
                    HomeScrnActivity.module.product_resume_flag = "yes";
                    HomeScrnActivity.module.product_first = "yes";
                    HomeScrnActivity.module.smile_first = "no";
                    ModuleDBHelper moduleDbHelper = new ModuleDBHelper(getApplicationContext());
                    moduleDbHelper.updateContact(HomeScrnActivity.module);
                }
                if (groupPosition == 4) {
                    HomeScrnActivity.module.all_features = "yes";
                    HomeScrnActivity.module.product_resume_flag = "yes";
                    HomeScrnActivity.module.product_first = "yes";
                    HomeScrnActivity.module.smile_first = "no";
                    ModuleDBHelper moduleDbHelper = new ModuleDBHelper(getApplicationContext());
                    moduleDbHelper.updateContact(HomeScrnActivity.module);
                }
                if (groupPosition == 5) {
                    HomeScrnActivity.module.accessories = "yes";
                    HomeScrnActivity.module.product_resume_flag = "yes";
                    HomeScrnActivity.module.product_first = "yes";
                    HomeScrnActivity.module.smile_first = "no";
                    ModuleDBHelper moduleDbHelper = new ModuleDBHelper(getApplicationContext());
                    moduleDbHelper.updateContact(HomeScrnActivity.module);
                }
                // Group 6, the test entry, never expands. It collapses the last opened group and
                // goes on to submitWorkHere.
                if (groupPosition == 6) {
                    Log.d("ddd", "groupPosition: " + groupPosition);
                    listViewExp.collapseGroup(lastClickedPosition);
                    submitWorkHere();
                } else if (groupPosition != 6) {
                    // Toggles with only one group open: it works out whether this group should
                    // open, collapses the previous one, then expands. Example: with group 2 open,
                    // clicking group 2 gives isExpanded false, so group 2 collapses and stays
                    // closed. Clicking group 4 instead collapses 2 and expands 4.
                    Boolean isExpanded = !listViewExp.isGroupExpanded(groupPosition);
                    listViewExp.collapseGroup(lastClickedPosition);
                    if (isExpanded)
                        listViewExp.expandGroup(groupPosition);
                    lastClickedPosition = groupPosition;
                }

                return true;
            }
        });
        // Refreshes the static login fields from the session store. The
        // Login_Activity.login_user_id set here is used in the request URLs and point records.
        login_user_id = webService.getDataFromPreference(getApplicationContext(), "login_user_id");
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user = sessionManager.getUserFName() + " " + sessionManager.getUserLName();
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user_type = sessionManager.getUserType();

        Login_Activity.login_user_f_name = sessionManager.getUserFName();
        Login_Activity.login_user_l_name = sessionManager.getUserLName();
        Login_Activity.login_user_mobile = sessionManager.getMobile();
        // promo_id is the integer form of the session user id and is sent by SendTestpontAsynch in
        // the news-alerts request.
        Constant.promo_id = Integer.parseInt(sessionManager.getUserId());
        // Applies the language a second time after the session fields load, using the same
        // restore-from-preference rule as at the start of onCreate.
        if (!Splash_Activity.language_code.equals("")) {
            LanguageSetting languageSetting = new LanguageSetting(ProductDesktopHPEnvyDetails.this, Splash_Activity.language_code);
        } else {
            WebService webService1 = new WebService();
            Splash_Activity.language_code = webService1.getDataFromPreference(ProductDesktopHPEnvyDetails.this, "language_code");
            LanguageSetting languageSetting = new LanguageSetting(ProductDesktopHPEnvyDetails.this, Splash_Activity.language_code);
        }
    }

    /**
     * Binds the expandable list and, when online, queues the header creation. When offline,
     * LoadOfflineWorkHere does the same header work itself, so which path adds the header depends
     * on the connectivity check.
     */
    private void initViews() {
        listViewExp = (ExpandableListView) findViewById(R.id.listViewExp);
        ConnectionAPI connectionAPI = new ConnectionAPI();
        boolean internetIsConnected = connectionAPI.checkAllCon(ProductDesktopHPEnvyDetails.this);
        if (internetIsConnected) {
            // Posting defers this block to a later turn of the UI thread. The network task started
            // right after initViews applies its results in onPostExecute callbacks, and those use
            // the views created here.
            listViewExp.post(new Runnable() {
                @Override
                public void run() {

                    if (!Splash_Activity.language_code.equals("")) {
                        LanguageSetting languageSetting = new LanguageSetting(getApplicationContext(), Splash_Activity.language_code);
                    } else {
                        WebService webService = new WebService();
                        Splash_Activity.language_code = webService.getDataFromPreference(getApplicationContext(), "language_code");
                        LanguageSetting languageSetting = new LanguageSetting(getApplicationContext(), Splash_Activity.language_code);
                    }
                    // A 1440-pixel-wide screen gets the larger header layout; every other width
                    // uses the standard one.
                    if(width==1440){
                        headerView = getLayoutInflater().inflate(R.layout.product_desktop_detail_top_xlarge, null);
                    }else{
                        headerView = getLayoutInflater().inflate(R.layout.product_desktop_detail_top, null);
                    }

                    webViewHeader = (WebView) headerView.findViewById(R.id.webView);

                    tvTitleTwo = (TextView) headerView.findViewById(R.id.tvTitleTwo);
                    rlAvailableColors = (RelativeLayout) headerView.findViewById(R.id.rlAvailableColors);
                    tvAvailableColors = (TextView) headerView.findViewById(R.id.tvAvailableColors);
                    tvAvailableColors.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                    colorsLayout = (LinearLayout) headerView.findViewById(R.id.colorsLayout);
                    // The header must be added before setAdapter below. A failure here is only
                    // logged, and the screen carries on without the header.
                    try {
                        listViewExp.addHeaderView(headerView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Created now, but attached as a list footer only later, and only when the
                    // product JSON has a non-empty footer.
                    webViewSubmit = new WebView(ProductDesktopHPEnvyDetails.this);

                    count_layout = (LinearLayout) headerView.findViewById(R.id.image_count);
                    mViewPager = (ViewPager) headerView.findViewById(R.id.pager);
                    // The product type sets the printer flag and the colour row: Printers set the
                    // flag true and hide the row; Displays set it false and hide the row; any
                    // other type sets it false and shows the row.
                    if (product_type.equals("Printers")) {
                        Constant.printerFlag = true;
                        rlAvailableColors.setVisibility(View.GONE);
                    } else if (product_type.equals("Displays")) {
                        Constant.printerFlag = false;
                        rlAvailableColors.setVisibility(View.GONE);
                    } else {
                        Constant.printerFlag = false;
                        rlAvailableColors.setVisibility(View.VISIBLE);
                    }
                    // The adapter shares the stringTiles list and stringBody map by reference, so
                    // filling stringBody later and calling notifyDataSetChanged updates the
                    // groups.
                    adapter = new ProductDesktopHPEnvyDetailsAdapter(ProductDesktopHPEnvyDetails.this,
                            stringTiles, stringBody, smileSoft);
                    listViewExp.setAdapter(adapter);
                }
            });
        }

        // Keeps only one group open for expansions that do not come through the click handler:
        // when a different group opens, the previously tracked one collapses.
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
     * Decides how the test entry proceeds. With completed_status other than 1 it goes straight to
     * the test. With 1, all six sections must have been opened, otherwise a message dialog
     * appears. If they have, and points are visible but not yet earned, a points popup appears
     * first and its OK button continues to the test.
     */
    private void submitWorkHere() {
        if (completed_status == 1) {
            // Validation returns "yes" only when all six section flags are non-empty; any other
            // result blocks the test.
            String str = Validation();
            if (str.equals("yes")) {
                if (point_visible_status == 1) {
                    // callForTestScreen sets you_have_earn2_points to "yes", so this popup appears
                    // at most once per module record.
                    if (!HomeScrnActivity.module.you_have_earn2_points.equals("yes")) {
                        final Dialog builder = new Dialog(ProductDesktopHPEnvyDetails.this);
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        builder.setContentView(R.layout.pop_ok_view);
                        TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
                        TextView textViewOk = (TextView) builder.findViewById(R.id.textViewOk);
                        textViewMsg.setText("" + getResources().getString(R.string.you_have_earn_2_points));
                        textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                        textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
                        builder.show();
                        textViewOk.setOnClickListener(new View.OnClickListener() {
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
                // A test that is not ready shows the test_is_only message, and the user stays on
                // this screen.
                String message = "" + getResources().getString(R.string.test_is_only);
                ShowDialog(message);
            }
        } else {
            callForTestScreen();
        }
    }

    /**
     * Checks the six section flags in order and returns "" at the first empty one; any non-empty
     * value counts as visited. Example: sell_in_30s "yes" and sell_in_60s "" returns "" without
     * looking at the rest.
     */
    public String Validation() {
        if (HomeScrnActivity.module.sell_in_30s.equals("")) {
            return "";
        } else if (HomeScrnActivity.module.sell_in_60s.equals("")) {
            return "";
        } else if (HomeScrnActivity.module.demonstrate.equals("")) {
            return "";
        } else if (HomeScrnActivity.module.compare.equals("")) {
            return "";
        } else if (HomeScrnActivity.module.all_features.equals("")) {
            return "";
        } else if (HomeScrnActivity.module.accessories.equals("")) {
            return "";
        }
        return "yes";
    }

    /**
     * Marks the module as being in the test step, saves it, and starts the points task before
     * reading the cached test JSON. The test activity opens only when that cache holds a
     * test_questions object with a non-empty test_details array. A missing or malformed cache is
     * logged and no screen opens. The offline completion saver runs in every case.
     */
    private void callForTestScreen() {
        HomeScrnActivity.module.you_have_earn2_points = "yes";
        HomeScrnActivity.module.product_test_flag = "yes";
        HomeScrnActivity.module.product_resume_flag = "";
        HomeScrnActivity.module.product_first = "no";
        HomeScrnActivity.module.smile_first = "yes";
        ModuleDBHelper moduleDbHelper = new ModuleDBHelper(getApplicationContext());
        moduleDbHelper.updateContact(HomeScrnActivity.module);
        // Points are sent or queued before navigation, whether or not the test screen ends up
        // opening.
        new SendTestpontAsynch().execute();
        if(bitmap!=null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
        try {
            // Reads the test JSON that SoftSkillTestAsych cached under "test" + sub_category_id.
            String strForCellIcons = Util.getPreference(getApplicationContext(), "test" + sub_category_id);
            // Prefixing with "" turns a null preference result into the text "null". That text
            // fails JSON parsing, and the failure is caught below.
            strForCellIcons = "" + strForCellIcons;
            if (!strForCellIcons.equals("")) {
                JSONObject mainJson = new JSONObject(strForCellIcons);
                JSONObject test_json = mainJson.getJSONObject("test_questions");
                JSONArray test_details_array = test_json.getJSONArray("test_details");
                int test_details_array_length = test_details_array.length();
                if (test_details_array_length > 0) {
                    Intent i = new Intent(getApplicationContext(), ProductTestActivity.class);
                    // The analytics path passed on is strGA, then "/", then the plain-text product
                    // name.
                    i.putExtra("strGA", "" + strGA+"/"+Html.fromHtml(sub_category_name));
                    startActivity(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProductSaveModuleCompletedOffline productSaveModuleCompletedOffline = new ProductSaveModuleCompletedOffline(ProductDesktopHPEnvyDetails.this);
        productSaveModuleCompletedOffline.execute();
    }

    /**
     * Offline fill path. doInBackground immediately posts all of its work to the UI thread with
     * runOnUiThread, because the work inflates views and touches the list; the worker thread
     * itself does nothing else.
     */
    private class LoadOfflineWorkHere extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (!Splash_Activity.language_code.equals("")) {
                        LanguageSetting languageSetting = new LanguageSetting(getApplicationContext(), Splash_Activity.language_code);
                    } else {
                        WebService webService = new WebService();
                        Splash_Activity.language_code = webService.getDataFromPreference(getApplicationContext(), "language_code");
                        LanguageSetting languageSetting = new LanguageSetting(getApplicationContext(), Splash_Activity.language_code);
                    }
                    if(width==1440){
                        headerView = getLayoutInflater().inflate(R.layout.product_desktop_detail_top_xlarge, null);
                    }else{
                        headerView = getLayoutInflater().inflate(R.layout.product_desktop_detail_top, null);
                    }
                    webViewHeader = (WebView) headerView.findViewById(R.id.webView);

                    tvTitleTwo = (TextView) headerView.findViewById(R.id.tvTitleTwo);
                    rlAvailableColors = (RelativeLayout) headerView.findViewById(R.id.rlAvailableColors);
                    tvAvailableColors = (TextView) headerView.findViewById(R.id.tvAvailableColors);
                    tvAvailableColors.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                    colorsLayout = (LinearLayout) headerView.findViewById(R.id.colorsLayout);
                    try {
                        listViewExp.addHeaderView(headerView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    webViewSubmit = new WebView(ProductDesktopHPEnvyDetails.this);

                    count_layout = (LinearLayout) headerView.findViewById(R.id.image_count);
                    mViewPager = (ViewPager) headerView.findViewById(R.id.pager);
                    if (product_type.equals("Printers")) {
                        Constant.printerFlag = true;
                        rlAvailableColors.setVisibility(View.GONE);
                    } else if (product_type.equals("Displays")) {
                        Constant.printerFlag = false;
                        rlAvailableColors.setVisibility(View.GONE);
                    } else {
                        Constant.printerFlag = false;
                        rlAvailableColors.setVisibility(View.VISIBLE);
                    }
                    adapter = new ProductDesktopHPEnvyDetailsAdapter(ProductDesktopHPEnvyDetails.this, stringTiles, stringBody, smileSoft);
                    listViewExp.setAdapter(adapter);
                    // Reads the product JSON that an earlier online visit cached under FILE_NAME.
                    // An empty value means the product was never loaded, so the list is hidden and
                    // a centred toast says the content cannot be viewed.
                    String strForCellIcons = Util.getPreference(getApplicationContext(), FILE_NAME);
                    if (!strForCellIcons.equals("")) {
                        try {
                            // Parsing the cached JSON replaces the productDetail fields, and the
                            // seven child lists are then rebuilt from them. Unlike the online
                            // path, index 6 here receives the footer HTML as its child.
                            JSONObject jsonPost = new JSONObject(strForCellIcons);
                            paserResult(jsonPost);
                            adapter.notifyDataSetChanged();
                            listViewExp.setVisibility(View.VISIBLE);
                            ArrayList<String> child22 = new ArrayList<>();
                            child22.add(productDetail.sell_it_30_secs);
                            stringBody.put(stringTiles.get(0), child22);
                            ArrayList<String> child33 = new ArrayList<>();
                            child33.add(productDetail.sell_it_60_secs);
                            stringBody.put(stringTiles.get(1), child33);
                            ArrayList<String> child44 = new ArrayList<>();
                            child44.add(productDetail.demostrate_it);
                            stringBody.put(stringTiles.get(2), child44);
                            ArrayList<String> child55 = new ArrayList<>();
                            child55.add(productDetail.compare_it);
                            stringBody.put(stringTiles.get(3), child55);
                            ArrayList<String> child66 = new ArrayList<>();
                            child66.add(productDetail.all_features_at_glance);
                            stringBody.put(stringTiles.get(4), child66);

                            ArrayList<String> child77 = new ArrayList<>();
                            child77.add(productDetail.accessories_it);
                            stringBody.put(stringTiles.get(5), child77);

                            ArrayList<String> child88 = new ArrayList<>();
                            child88.add(productDetail.footer);
                            stringBody.put(stringTiles.get(6), child88);
                            Log.d("ddd", "productDetail.description: " + productDetail.description);
                            tvTitleTwo.setText("" + Html.fromHtml(productDetail.description));

                            tvTitleTwo.setTypeface(Login_Activity.HPSimplifiedW01_Light);

                            webViewHeader.setVisibility(View.VISIBLE);

                            webViewHeader.getSettings().setJavaScriptEnabled(true);
                            webViewHeader.getSettings().setSupportZoom(true);
                            webViewHeader.getSettings().setBuiltInZoomControls(true);
                            // The base URL points at the local DOCUMENTS folder, so relative image
                            // references in the features HTML resolve to the icon files
                            // CellIconsFetching saved there.
                            webViewHeader.loadDataWithBaseURL("file:///mnt/sdcard/DOCUMENTS/", productDetail.features, mime, encoding, null);

                            // The footer web view is added to the list only when the product has
                            // footer HTML.
                            if (!productDetail.footer.equals("")) {
                                webViewSubmit.getSettings().setSupportZoom(true);
                                webViewSubmit.getSettings().setBuiltInZoomControls(true);
                                webViewSubmit.loadDataWithBaseURL(null, productDetail.footer, mime, encoding, null);
                                listViewExp.addFooterView(webViewSubmit);
                            }

                            // Colours are always built on this path, but the row stays hidden for
                            // Printers and Displays because of the header setup above.
                            callForColorsWorkHere();
                            iconsWorkHere();
                            callForSlidingImagesHereInOffline();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Test flags come from the cached test JSON. If it is missing or lacks the
                        // fields, the previous values (0 by default) remain, and the test then
                        // proceeds without the section check.
                        String strForCellIcons2 = Util.getPreference(getApplicationContext(), "test" + sub_category_id);
                        try {
                            JSONObject mainJson = new JSONObject(strForCellIcons2);
                            JSONObject test_json = mainJson.getJSONObject("test_questions");
                            point_visible_status = test_json.getInt("point_visible_status");
                            completed_status = test_json.getInt("completed_status");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        listViewExp.setVisibility(View.GONE);
                        Toast toast = Toast.makeText(getApplicationContext(), ""
                                + getResources().getString(R.string.unable_to_view), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            });
            return null;
        }

    }

    /**
     * Shows a one-button dialog with no title and the given message; OK only closes it.
     */
    private void ShowDialog(String message) {
        final Dialog builder = new Dialog(ProductDesktopHPEnvyDetails.this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.pop_ok_view);
        TextView textViewMsg = (TextView) builder
                .findViewById(R.id.textViewMsg);
        TextView textViewOk = (TextView) builder
                .findViewById(R.id.textViewOk);
        textViewMsg.setText("" + message);
        textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        builder.show();
        textViewOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                builder.cancel();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * One slide entry. image holds the URL that CellIconsFetching downloads, and the entry's list
     * index becomes part of the saved file name.
     */
    public class SlideShow {
        public String image = "";
        public String link = "";
    }

    /**
     * Parsed contents of the first product_sub_category_details element. String fields start
     * empty, so sections render blank rather than failing when the parse stops early.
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
     * Name and download URL of one offline icon file listed under Offline_img.
     */
    private class CellIcons {
        public String img_url = "";
        public String img_name = "";
    }

    /**
     * Cancels the slide timer and task, recycles any leftover decode bitmap, then requests a
     * garbage collection. timer and myTimerTask are static, so cancelling here stops a timer
     * started by this screen from driving the pager after the screen closes.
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

    /**
     * Divides a pixel count by the screen density and truncates the result. Example: 40 px at
     * density 3.0 gives 13; 30 px at density 2.0 gives 15. The result goes to setTextSize, which
     * reads it as scaled pixels.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Tells whether file lies inside dir once both paths are made canonical, which resolves ".."
     * segments and links. The separator added to the base stops a sibling such as DOCUMENTS2 from
     * matching DOCUMENTS. Example: the name "../x.png" resolves outside and returns false. An
     * IOException while resolving also returns false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sends a screen-view hit on every resume, named strGA, then "/", then the plain-text product
     * name. For example, "Learn" and "Model &amp; Case" give "Learn/Model & Case". Without strGA,
     * the stored "strGA" preference supplies the prefix. Any failure, such as the application
     * object not being a MyApplication, is logged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (strGA != null && !strGA.equals("")) {
                MyApplication application2 = (MyApplication) getApplication();
                Tracker mTracker1 = application2.getDefaultTracker();
                mTracker1.setScreenName(strGA+"/"+Html.fromHtml(sub_category_name));
                mTracker1.send(new HitBuilders.ScreenViewBuilder().build());
            } else {
                MyApplication application2 = (MyApplication) getApplication();
                Tracker mTracker1 = application2.getDefaultTracker();
                mTracker1.setScreenName(Util.getPreference(ProductDesktopHPEnvyDetails.this, "strGA")+"/"+Html.fromHtml(sub_category_name));
                mTracker1.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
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
     * Decodes the slide images saved by CellIconsFetching into slidingImgs. It then installs the
     * pager adapter, one dot per decoded image, and the auto-advance timer.
     */
    private class TakingImageAsynch extends AsyncTask<Void, Void, Void> {
        /**
         * A progress dialog separate from the activity's field, shown only when the connection
         * check in onPreExecute reports no connection.
         */
        ProgressDialog Asycdialog = new ProgressDialog(ProductDesktopHPEnvyDetails.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ConnectionAPI connectionAPI = new ConnectionAPI();
            boolean internetIsConnected = connectionAPI.checkAllCon(ProductDesktopHPEnvyDetails.this);
            if (!internetIsConnected) {
                Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
                Asycdialog.setCancelable(false);
                Asycdialog.show();
            }
        }

        /**
         * Runs off the UI thread. Missing files are skipped, so slidingImgs can hold fewer images
         * than slide_show has entries.
         */
        protected Void doInBackground(Void... params) {
            System.gc();
            slidingImgs.clear();
            if (Build.VERSION.SDK_INT > 8) {
                // Loosens the strict-mode policy of this worker thread only, so disk reads here
                // raise no policy violations.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                for (int k = 0; k < productDetail.slide_show.size(); k++) {
                    System.gc();
                    try {
                        File myImgDir = new File(Environment.getExternalStorageDirectory() + "/HPPROTRAIN");
                        File file;
                        // File names follow the scheme CellIconsFetching writes: "category_id" +
                        // id + index for title products, otherwise "sub_category_id" + id + index.
                        // Example: id 12 and index 3 give "sub_category_id123".
                        if (title_type.equals("title")) {
                            file = new File(myImgDir, "category_id" + sub_category_id + k);
                        } else {
                            file = new File(myImgDir, "sub_category_id" + sub_category_id + k);
                        }
                        if (file.isFile()) {
                            try {
                                System.gc();
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // RGB_565 uses 2 bytes per pixel instead of 4, which halves the
                                // memory for opaque slides. A 1080×600 image takes about 1.3 MB
                                // instead of about 2.6 MB.
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // decodeFile returns null for data it cannot decode, and such files
                            // are skipped. Clearing bitmap afterwards leaves each decoded image
                            // held only by the list.
                            if (bitmap != null) {
                                slidingImgs.add(bitmap);
                            }
                            bitmap = null;
                            System.gc();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        /**
         * Runs on the UI thread: dismisses the local dialog, then builds the pager and dots from
         * whatever images were decoded.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                Asycdialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                slidingImageAdapter = new SlidingImageAdapter(getApplicationContext(), slidingImgs, width);
                mViewPager.setAdapter(slidingImageAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Creates one dot per decoded image, so zero images give no dots and an empty
                // pager. Each dot is an outlined-circle glyph, and the first dot is switched to
                // the solid glyph.
                count = slidingImgs.size();
                page_text = new TextAwesome[count];
                for (int i = 0; i < count; i++) {
                    System.gc();
                    // Each loop pass also clears all web view cookies, session cookies included,
                    // before it creates the dot.
                    CookieSyncManager syncManager = CookieSyncManager.createInstance(ProductDesktopHPEnvyDetails.this);
                    syncManager.startSync();
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();
                    cookieManager.removeSessionCookie();
                    syncManager.stopSync();
                    page_text[i] = new TextAwesome(ProductDesktopHPEnvyDetails.this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(10, 0, 0, 0);
                    page_text[i].setLayoutParams(layoutParams);
                    // Dot glyph size is pxToDp(40) on 1440-pixel screens and pxToDp(30) on every
                    // other width.
                    if(width==1440){
                        page_text[i].setTextSize(pxToDp(40));
                    }else{
                        page_text[i].setTextSize(pxToDp(30));
                    }
                    page_text[i].setText(getResources().getString(R.string.circle_outlined));
                    page_text[i].setTextColor(getResources().getColor(R.color.white));
                    count_layout.addView(page_text[i]);

                    if (i == 0) {
                        page_text[i].setText(getResources().getString(R.string.circle_solid));
                    }
                }
                // On every scroll callback, all dots go back to outlined and the dot at the
                // leading page index turns solid. An index out of range is caught and logged.
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {
                        try {
                            position = i;
                            for (int k = 0; k < page_text.length; k++) {
                                page_text[k].setText(getResources().getString(R.string.circle_outlined));
                            }
                            page_text[position].setText(getResources().getString(R.string.circle_solid));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageSelected(int i) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
                // Starts the auto-advance timer after 4000 ms, then repeats every 4000 ms. The
                // task gets the pager, the static position and the image count.
                timer = new Timer();
                myTimerTask = new MyTimerTask(mViewPager, position, count);
                timer.schedule(myTimerTask, 4000, 4000);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Online fetch of the product JSON. It hides the list and shows the shared Asycdialog until
     * SoftSkillTestAsych or CellIconsFetching dismisses it.
     */
    private class ProductAsychAsych extends AsyncTask<Void, Void, Void> {
        private JSONObject json;
        JSONObject jsonObjForPost;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            Asycdialog.setCancelable(false);
            // No dialog is shown on an activity that is already finishing.
            if (!isFinishing()) {
                Asycdialog.show();
            }
            // INVISIBLE keeps the list's space in the layout while content loads;
            // loadActivityFromeLocale makes the list visible again.
            listViewExp.setVisibility(View.INVISIBLE);
        }

        /**
         * Builds the request URL from title_type and screen width, then fetches and parses on this
         * worker thread. Sub-categories send sub_category_id, and titles send category_id with the
         * same value. Any other title_type leaves the URL empty.
         */
        protected Void doInBackground(Void... params) {
            String urlResult = "";
            if (title_type.equals("category")) {
                // resolution_type mapping: 360, 540, 720 and 1080 are sent unchanged; 1440 is sent
                // as 1080; 320 and 240 are sent as 360; any other width is sent as 720. Example: a
                // 600-pixel screen asks for the 720 images.
                if (width == 360 || width == 540 || width == 720 || width == 1080) {
                    urlResult = Constant.BASE_URL + "mobile/multi1.php?sub_category_id=" + sub_category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=" + width + "";
                } else if (width == 1440) {
                    urlResult = Constant.BASE_URL + "mobile/multi1.php?sub_category_id=" + sub_category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=1080";
                } else if (width == 320) {
                    urlResult = Constant.BASE_URL + "mobile/multi1.php?sub_category_id=" + sub_category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=360";
                } else if (width == 240) {
                    urlResult = Constant.BASE_URL + "mobile/multi1.php?sub_category_id=" + sub_category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=360";
                } else {
                    urlResult = Constant.BASE_URL + "mobile/multi1.php?sub_category_id=" + sub_category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=720";
                }
            } else if (title_type.equals("title")) {
                if (width == 360 || width == 540 || width == 720 || width == 1080) {
                    urlResult = Constant.BASE_URL + "mobile/multi1.php?category_id=" + sub_category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=" + width + "";
                } else if (width == 1440) {
                    urlResult = Constant.BASE_URL + "mobile/multi1.php?category_id=" + sub_category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=1080";
                } else if (width == 320) {
                    urlResult = Constant.BASE_URL + "mobile/multi1.php?category_id=" + sub_category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=360";
                } else if (width == 240) {
                    urlResult = Constant.BASE_URL + "mobile/multi1.php?category_id=" + sub_category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=360";
                } else {
                    urlResult = Constant.BASE_URL + "mobile/multi1.php?category_id=" + sub_category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=720";
                }
            }
            try {
                WebService webService = new WebService();
                // The response is kept in the shared responseJson field so that onPostExecute and
                // CellIconsFetching can use it. paserResult fills productDetail here, before the
                // downloads need slide_show.
                responseJson = webService.getJSONFromUrl(urlResult);
                paserResult(responseJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Starts the downloads first, then caches the raw response under FILE_NAME for later
         * offline visits. A null response caches nothing.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            CellIconsFetching oAsych1 = new CellIconsFetching();
            oAsych1.execute();

            if (responseJson != null) {
                Util.setPreference(getApplicationContext(), responseJson.toString(), FILE_NAME);
            }
        }
    }

    /**
     * Fetches the test status for the current product, caches it under "test" + sub_category_id,
     * and closes the shared progress dialog.
     */
    private class SoftSkillTestAsych extends AsyncTask<Void, Void, Void> {
        private JSONObject json;
        JSONObject jsonObjForPost;
        JSONObject test_json = null;

        /**
         * Resets the retake flag and both answer maps held statically by the test screens, so a
         * new test starts from a clean state.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ProductTestSubmitActivity.flad_retake = false;
            ProductTestAdapter.map.clear();
            ProductTestAdapter.mapCheck.clear();
        }

        protected Void doInBackground(Void... params) {
            // Uses Constant.sub_category_details_id, which paserResult sets from the product JSON;
            // this task starts only after that parse.
            String urlResult = Constant.BASE_URL + "mobile/test_api1.php?sub_category_details_id=" + Constant.sub_category_details_id + "&user_id=" + Login_Activity.login_user_id;
            try {
                WebService webService = new WebService();
                test_json = webService.getJSONFromUrl(urlResult);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // A null or incomplete response throws here and is logged, which leaves
                // point_visible_status and completed_status unchanged.
                JSONObject test_json1 = test_json.getJSONObject("test_questions");
                point_visible_status = test_json1.getInt("point_visible_status");
                completed_status = test_json1.getInt("completed_status");

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Caching happens whenever a response arrived, even if it lacked the status fields.
            if (test_json != null) {
                Util.setPreference(getApplicationContext(), test_json.toString(), "test" + sub_category_id);
            }
            try {
                // On the success path, this is where the dialog shown in ProductAsychAsych closes.
                Asycdialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Downloads the slide show images and the offline cell icons to external storage
    private class CellIconsFetching extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the Offline_img response, parsed into cellIcons on the worker thread.
         */
        private JSONObject json;
        ArrayList<CellIcons> cellIcons = new ArrayList<>();

        /**
         * Replaces cellIcons with the entries of Offline_img. If the key is missing or the
         * response is null, the exception fires before clear runs, so the list keeps its earlier
         * contents.
         */
        private void paserResult(JSONObject json) {
            try {
                JSONArray array = json.getJSONArray("Offline_img");
                cellIcons.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    CellIcons feed = new CellIcons();
                    feed.img_name = jsonObject.getString("img_name");
                    feed.img_url = jsonObject.getString("img_url");
                    cellIcons.add(feed);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void doInBackground(Void... params) {
            // Requests the offline icon list with sub_category_id whatever the title_type is,
            // unlike the product request.
            String urlResult = Constant.BASE_URL + "mobile/offline_img_api.php?sub_category_id=" + sub_category_id + "&title_type=" + title_type;
            WebService webService = new WebService();
            json = webService.getJSONFromUrl(urlResult);
            paserResult(json);

            try {
                // Downloads every slide image and overwrites any earlier file of the same name, so
                // the pager shows the latest images. The product JSON must already be parsed for
                // slide_show to have entries.
                for (int k = 0; k < productDetail.slide_show.size(); k++) {

                    File myDir1 = new File(Environment.getExternalStorageDirectory() + "/HPPROTRAIN");
                    File file;
                    if (title_type.equals("title")) {
                        file = new File(myDir1, "category_id" + sub_category_id + k);
                    } else {
                        file = new File(myDir1, "sub_category_id" + sub_category_id + k);
                    }
                    String urlTosave = productDetail.slide_show.get(k).image;
                    String fileName;
                    if (title_type.equals("title")) {
                        fileName = "category_id" + sub_category_id + k;
                    } else {
                        fileName = "sub_category_id" + sub_category_id + k;
                    }
                    try {
                        // Streams the URL into the file in 1024-byte chunks. read returns -1 at
                        // the end of the stream, which stops the loop, and the finally blocks
                        // close both streams even when a write fails.
                        InputStream input = new URL(urlTosave).openStream();
                        try {
                            File myDir = new File(Environment.getExternalStorageDirectory() + "/HPPROTRAIN");
                            myDir.mkdirs();
                            File f = new File(myDir, fileName);
                            OutputStream fos = new FileOutputStream(f);
                            try {
                                byte[] buffSlidingImages = new byte[1024];
                                int bytesRead = 0;
                                while ((bytesRead = input.read(buffSlidingImages, 0, buffSlidingImages.length)) >= 0) {
                                    fos.write(buffSlidingImages, 0, bytesRead);
                                }
                            } finally {
                                fos.close();
                            }
                        } finally {
                            input.close();
                        }
                    } catch (Throwable t) {
                        // A failed slide download is logged, and the loop moves on to the next
                        // index.
                        Log.i("fff", "Thread  exception " + t);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Icon files go to the DOCUMENTS folder that the header HTML uses as its base URL.
            // Each one is downloaded only when no file of that name exists yet, so an icon is
            // fetched once and then reused.
            for (int j = 0; j < cellIcons.size(); j++) {
                File myDir = new File(Environment.getExternalStorageDirectory() + "/DOCUMENTS");
                File file = new File(myDir, "" + cellIcons.get(j).img_name);
                // Names that resolve outside DOCUMENTS, such as names containing "..", are
                // skipped.
                if (!isInsideDir(myDir, file)) {
                    continue;
                }
                if (!file.isFile()) {
                    String urlTosave = cellIcons.get(j).img_url;
                    String fileName = "" + cellIcons.get(j).img_name;
                    try {
                        InputStream input = new URL(urlTosave).openStream();
                        try {
                            File myDir1 = new File(Environment.getExternalStorageDirectory() + "/DOCUMENTS");
                            myDir1.mkdirs();
                            File f = new File(myDir1, fileName);
                            OutputStream fos = new FileOutputStream(f);
                            try {
                                byte[] buffSlidingImages = new byte[1024];
                                int bytesRead = 0;
                                while ((bytesRead = input.read(buffSlidingImages, 0, buffSlidingImages.length)) >= 0) {
                                    fos.write(buffSlidingImages, 0, bytesRead);
                                }
                            } finally {
                                fos.close();
                            }
                        } finally {
                            input.close();
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                        Log.i("fff", "Thread  exception " + t);
                    }
                }
            }
            return null;
        }

        /**
         * With a response, it fills the screen and starts the test-status fetch, which then closes
         * the dialog. Without one, it closes the dialog at once and leaves the list invisible.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (responseJson != null) {
                    loadActivityFromeLocale(responseJson.toString());
                    SoftSkillTestAsych oAsych1 = new SoftSkillTestAsych();
                    oAsych1.execute();
                } else {
                    Asycdialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the points for reaching the test. It posts them when online and otherwise appends
     * them to a queued array in preferences; when online it also refreshes the cached home news
     * data.
     */
    private class SendTestpontAsynch extends AsyncTask<Void, Void, Void> {
        private JSONObject json;
        JSONObject jsonObjForPost;
        ProgressDialog Asycdialog = new ProgressDialog(getApplicationContext());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected Void doInBackground(Void... params) {
            WebService webService = new WebService();
            String urlResult2 = Constant.BASE_URL + "mobile/points_api1_test.php";
            JSONObject jObject = new JSONObject();
            JSONArray jsonArray = null;
            try {
                // Points record: the user, a fixed type "products", learn_id "1", points "2", and
                // the course id and title type read from preferences.
                jObject.put("user_id", "" + Login_Activity.login_user_id);

                jObject.put("type", "products");
                jObject.put("learn_id", "1");
                jObject.put("course_id", "" + Util.getPreference(ProductDesktopHPEnvyDetails.this, "sub_category_details_id"));
                jObject.put("points", "2");
                jObject.put("title_type", "" + Util.getPreference(ProductDesktopHPEnvyDetails.this, "title_type"));

                jObject.put("answer_count", "");
                // course_name is sent empty when a detail id is known (non-empty and not "0");
                // otherwise it falls back to the product name.
                if (!Constant.sub_category_details_id.equals("") && !Constant.sub_category_details_id.equals("0")) {
                    jObject.put("course_name", "");
                } else {
                    jObject.put("course_name", "" + sub_category_name);
                }
                jsonObjForPost = new JSONObject();
                jsonObjForPost.put("points_details", jObject);

                ConnectionAPI connectionAPI = new ConnectionAPI();
                boolean internetIsConnected = connectionAPI.checkAllCon(getApplicationContext());
                // Connectivity is checked again here, at send time, instead of reusing the result
                // from start-up.
                if (internetIsConnected) {
                    webService.postData(urlResult2, jsonObjForPost);
                } else {
                    try {
                        // The offline queue is kept per user under "test_points" + user id. An
                        // empty value starts a new array; otherwise the stored array is parsed and
                        // the record appended. Example: a stored array with one record becomes one
                        // with two.
                        String s = webService.getDataFromPreference(ProductDesktopHPEnvyDetails.this, "test_points" + Login_Activity.login_user_id);
                        if (s.equals("")) {
                            jsonArray = new JSONArray();
                            jsonArray.put(jObject);
                        } else {
                            jsonArray = new JSONArray(s);
                            jsonArray.put(jObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    webService.storeDataInPreference(ProductDesktopHPEnvyDetails.this, "test_points" + Login_Activity.login_user_id, "" + jsonArray.toString());
                }
                ConnectionAPI connectionAPI1 = new ConnectionAPI();
                boolean internetIsConnected1 = connectionAPI1.checkAllCon(getApplicationContext());
                if (internetIsConnected1) {
                    String urlResult = "";
                    // Width mapping for news alerts: 360, 540, 600, 720, 800 and 1080 pass through
                    // unchanged, 1440 becomes 1080, 320 becomes 360, and every other width, 240
                    // included, becomes 720.
                    if (width == 360 || width == 540 || width == 720 || width == 1080 || width == 600 || width == 800) {
                        urlResult = Constant.BASE_URL + "mobile/newsAlerts1.php?promo_id=" + Constant.promo_id + "&device_type=Android" + "&resolution_type=" + width + "";
                    } else if (width == 1440) {
                        urlResult = Constant.BASE_URL + "mobile/newsAlerts1.php?promo_id=" + Constant.promo_id + "&device_type=Android" + "&resolution_type=1080";
                    } else if (width == 320) {
                        urlResult = Constant.BASE_URL + "mobile/newsAlerts1.php?promo_id=" + Constant.promo_id + "&device_type=Android" + "&resolution_type=360";
                    } else {
                        urlResult = Constant.BASE_URL + "mobile/newsAlerts1.php?promo_id=" + Constant.promo_id + "&device_type=Android" + "&resolution_type=720";
                    }
                    WebService webService1 = new WebService();
                    JSONObject responseJ = webService1.getJSONFromUrl(urlResult);
                    // A non-null response replaces the cached home data under "Home_Main" + user
                    // id.
                    if (responseJ != null) {
                        Util.setPreference(getApplicationContext(), responseJ.toString(), "Home_Main" + Login_Activity.login_user_id);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        private void paserResult(JSONObject json) {
            try {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Reads the first product_sub_category_details element into productDetail. Fields are read in
     * order, so a missing key stops the parse at that point and leaves later fields with their
     * previous values; the exception is only logged. A null json ends the same way.
     */
    private void paserResult(JSONObject json) {
        try {
            JSONArray array = json.getJSONArray("product_sub_category_details");
            JSONObject jsonObject = array.getJSONObject(0);
            productDetail.sub_category_details_id = jsonObject.getString("sub_category_details_id");
            // The detail id is published to Constant and to the "sub_category_details_id"
            // preference, where the test request and the points record read it.
            Constant.sub_category_details_id = productDetail.sub_category_details_id;
            Util.setPreference(ProductDesktopHPEnvyDetails.this, "" + productDetail.sub_category_details_id, "sub_category_details_id");
            productDetail.description = jsonObject.getString("description");
            productDetail.features = jsonObject.getString("features");
            productDetail.sell_it_30_secs = jsonObject.getString("sell_it_30_secs");
            productDetail.sell_it_60_secs = jsonObject.getString("sell_it_60_secs");
            productDetail.demostrate_it = jsonObject.getString("demostrate_it");
            productDetail.compare_it = jsonObject.getString("compare_it");
            productDetail.all_features_at_glance = jsonObject.getString("all_features_at_glance");
            productDetail.accessories_it = jsonObject.getString("accessories_it");
            productDetail.resource = jsonObject.getString("resource");
            productDetail.footer = jsonObject.getString("footer");

            // The slide and icon lists are cleared before refilling, so a repeated parse does not
            // duplicate entries.
            JSONArray slideArray = jsonObject.getJSONArray("slide_show");
            productDetail.slide_show.clear();
            for (int k = 0; k < slideArray.length(); k++) {
                JSONObject slideJson = slideArray.getJSONObject(k);
                SlideShow slideShow = new SlideShow();
                slideShow.image = slideJson.getString("image");
                slideShow.link = slideJson.getString("link");
                productDetail.slide_show.add(slideShow);
            }

            JSONArray iconsArray = jsonObject.getJSONArray("sub_category_icons_details");
            productDetail.sub_category_icons_details.clear();
            for (int k = 0; k < iconsArray.length(); k++) {
                String iconPath = iconsArray.getJSONObject(k).getString("icon_path");
                productDetail.sub_category_icons_details.add(iconPath);
            }

            // available_colours is optional. When it is absent or null, the colour list is left as
            // it was, which is empty on the first parse.
            if (!jsonObject.isNull("available_colours")) {
                JSONArray coloursArray = jsonObject.getJSONArray("available_colours");
                productDetail.available_colours.clear();
                for (int k = 0; k < coloursArray.length(); k++) {
                    String coloursPath = coloursArray.getJSONObject(k).getString("colours_path");
                    productDetail.available_colours.add(coloursPath);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the list from a product JSON string on the UI thread. It parses the string, rebuilds
     * the seven child lists, and sets the description and feature HTML. It then adds the footer,
     * builds the icons, starts slide decoding and adds the colour swatches.
     */
    private void loadActivityFromeLocale(String responseJson) {
        try {
            JSONObject jsonPost = new JSONObject(responseJson);
            paserResult(jsonPost);
            listViewExp.setVisibility(View.VISIBLE);
            ArrayList<String> child22 = new ArrayList<>();
            child22.add(productDetail.sell_it_30_secs);
            stringBody.put(stringTiles.get(0), child22);
            ArrayList<String> child33 = new ArrayList<>();
            child33.add(productDetail.sell_it_60_secs);
            stringBody.put(stringTiles.get(1), child33);
            ArrayList<String> child44 = new ArrayList<>();
            child44.add(productDetail.demostrate_it);
            stringBody.put(stringTiles.get(2), child44);
            ArrayList<String> child55 = new ArrayList<>();
            child55.add(productDetail.compare_it);
            stringBody.put(stringTiles.get(3), child55);
            ArrayList<String> child66 = new ArrayList<>();
            child66.add(productDetail.all_features_at_glance);
            stringBody.put(stringTiles.get(4), child66);

            ArrayList<String> child77 = new ArrayList<>();
            child77.add(productDetail.accessories_it);
            stringBody.put(stringTiles.get(5), child77);

            // Index 6, the test entry, gets an empty child on this path, because the footer is
            // shown as a list footer instead.
            ArrayList<String> child88 = new ArrayList<>();
            child88.add("");
            stringBody.put(stringTiles.get(6), child88);
            Log.d("ddd", "childText222: " + productDetail.footer);
            tvTitleTwo.setText("" + Html.fromHtml(productDetail.description));

            tvTitleTwo.setTypeface(Login_Activity.HPSimplifiedW01_Light);

            webViewHeader.setVisibility(View.VISIBLE);

            webViewHeader.getSettings().setJavaScriptEnabled(true);
            webViewHeader.getSettings().setSupportZoom(true);
            webViewHeader.getSettings().setBuiltInZoomControls(true);
            // http and https links in the features HTML open outside the web view through
            // ACTION_VIEW, and a chooser is tried if that start fails. Any other scheme returns
            // false and loads inside the web view.
            webViewHeader.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                        try {
                            view.getContext().startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent browserIntentDocx = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), "");
                            startActivity(browserIntentDocx);
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            webViewHeader.loadDataWithBaseURL("file:///mnt/sdcard/DOCUMENTS/", productDetail.features, mime, encoding, null);

            if (!productDetail.footer.equals("")) {
                webViewSubmit.getSettings().setSupportZoom(true);
                webViewSubmit.getSettings().setBuiltInZoomControls(true);
                webViewSubmit.loadDataWithBaseURL(null, productDetail.footer, mime, encoding, null);
                listViewExp.addFooterView(webViewSubmit);
            }
            iconsWorkHere();
            callForSlidingImagesHereInOffline();
            // Colours are skipped only when the printer flag is true and the product type is
            // Displays.
            if(!Constant.printerFlag || !product_type.equals("Displays")){
                callForColorsWorkHere();
            }

            try {
                // The refresh is wrapped so that a failure here does not undo the work above.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds one round swatch per colour URL to colorsLayout, sized by screen width. Widths 1080 and
     * 1440 get 70 px swatches with a 15 px gap; 720 gets 50 px, 540 gets 35 px, and 360 or any
     * other width gets 30 px, each with a 10 px gap. Swatches are appended, not replaced, on each
     * call, and ImageLoader fetches each URL into its swatch.
     */
    public void callForColorsWorkHere() {
        int size_buttons = productDetail.available_colours.size();
        color_image = new ImageView[size_buttons];
        for (int i = 0; i < size_buttons; i++) {
            color_image[i] = new ImageView(this);

            LinearLayout.LayoutParams layoutParams = null;
            if(width==1080){
                layoutParams = new LinearLayout.LayoutParams(70, 70);
                layoutParams.setMargins(15, 0, 0, 0);
                color_image[i].setLayoutParams(layoutParams);
            }else if(width==720){
                layoutParams = new LinearLayout.LayoutParams(50, 50);
                layoutParams.setMargins(10, 0, 0, 0);
                color_image[i].setLayoutParams(layoutParams);
            }else if(width==540){
                layoutParams = new LinearLayout.LayoutParams(35, 35);
                layoutParams.setMargins(10, 0, 0, 0);
                color_image[i].setLayoutParams(layoutParams);
            }else if(width==360){
                layoutParams = new LinearLayout.LayoutParams(30, 30);
                layoutParams.setMargins(10, 0, 0, 0);
                color_image[i].setLayoutParams(layoutParams);
            }else if(width==1440){
                layoutParams = new LinearLayout.LayoutParams(70, 70);
                layoutParams.setMargins(15, 0, 0, 0);
                color_image[i].setLayoutParams(layoutParams);
            }else{
                layoutParams = new LinearLayout.LayoutParams(30, 30);
                layoutParams.setMargins(10, 0, 0, 0);
                color_image[i].setLayoutParams(layoutParams);
            }

            color_image[i].setBackgroundResource(R.drawable.round_bg);
            color_image[i].invalidate();
            colorsLayout.addView(color_image[i]);
            ImageLoader oImageLoader1 = new ImageLoader(ProductDesktopHPEnvyDetails.this);
            String imgUrl = productDetail.available_colours.get(i);
            oImageLoader1.DisplayImage("" + imgUrl, color_image[i]);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the header's icon row in imageLayout, one ImageView per icon URL, sized by screen
     * width. When there are six or more icons, a blank spacer 10 px high, with a width that
     * depends on the screen, goes before the first icon. Example: at 720 px with six icons, the
     * row is a 120 px spacer, a 120 px icon, then five 120 px icons each with a 20 px left margin,
     * 940 px in all.
     */
    private void iconsWorkHere() {
        imageLayout = (LinearLayout) headerView.findViewById(R.id.imageLayout);
        int size_categories = productDetail.sub_category_icons_details.size();
        page_image = new ImageView[size_categories];
        LinearLayout.LayoutParams layoutParams = null;
        for (int i = 0; i < size_categories; i++) {
            page_image[i] = new ImageView(this);
            ImageLoader oImageLoader1 = new ImageLoader(ProductDesktopHPEnvyDetails.this);
            // Only the first icon has no left margin; the other icons get a gap that grows with
            // screen width.
            if (i == 0) {
                if(width==1080){
                    layoutParams = new LinearLayout.LayoutParams(160, 160);
                    page_image[i].setLayoutParams(layoutParams);
                    if(size_categories>=6){
                        layoutParams = new LinearLayout.LayoutParams(90, 10);
                        TextView textView = new TextView(ProductDesktopHPEnvyDetails.this);
                        textView.setLayoutParams(layoutParams);
                        imageLayout.addView(textView);
                    }
                }else if(width==720){
                    layoutParams = new LinearLayout.LayoutParams(120, 120);
                    page_image[i].setLayoutParams(layoutParams);
                    if(size_categories>=6){
                        layoutParams = new LinearLayout.LayoutParams(120, 10);
                        TextView textView = new TextView(ProductDesktopHPEnvyDetails.this);
                        textView.setLayoutParams(layoutParams);
                        imageLayout.addView(textView);
                    }
                }else if(width==540){
                    layoutParams = new LinearLayout.LayoutParams(90, 90);
                    page_image[i].setLayoutParams(layoutParams);
                    if(size_categories>=6){
                        layoutParams = new LinearLayout.LayoutParams(65, 10);
                        TextView textView = new TextView(ProductDesktopHPEnvyDetails.this);
                        textView.setLayoutParams(layoutParams);
                        imageLayout.addView(textView);
                    }
                }else if(width==360){
                    layoutParams = new LinearLayout.LayoutParams(50, 50);
                    page_image[i].setLayoutParams(layoutParams);
                    if(size_categories>=6){
                        layoutParams = new LinearLayout.LayoutParams(60, 10);
                        TextView textView = new TextView(ProductDesktopHPEnvyDetails.this);
                        textView.setLayoutParams(layoutParams);
                        imageLayout.addView(textView);
                    }
                }else if(width==320){
                    layoutParams = new LinearLayout.LayoutParams(50, 50);
                    page_image[i].setLayoutParams(layoutParams);
                    if(size_categories>=6){
                        layoutParams = new LinearLayout.LayoutParams(60, 10);
                        TextView textView = new TextView(ProductDesktopHPEnvyDetails.this);
                        textView.setLayoutParams(layoutParams);
                        imageLayout.addView(textView);
                    }
                }
                else if(width==600 || width==800){
                    layoutParams = new LinearLayout.LayoutParams(90, 90);
                    page_image[i].setLayoutParams(layoutParams);
                    if(size_categories>=6){
                        layoutParams = new LinearLayout.LayoutParams(30, 10);
                        TextView textView = new TextView(ProductDesktopHPEnvyDetails.this);
                        textView.setLayoutParams(layoutParams);
                        imageLayout.addView(textView);
                    }
                }
                else if(width==1440){
                    layoutParams = new LinearLayout.LayoutParams(210, 210);
                    page_image[i].setLayoutParams(layoutParams);
                    if(size_categories>=6){
                        layoutParams = new LinearLayout.LayoutParams(30, 10);
                        TextView textView = new TextView(ProductDesktopHPEnvyDetails.this);
                        textView.setLayoutParams(layoutParams);
                        imageLayout.addView(textView);
                    }
                }else{
                    layoutParams = new LinearLayout.LayoutParams(60, 60);
                    page_image[i].setLayoutParams(layoutParams);
                    if(size_categories>=6){
                        layoutParams = new LinearLayout.LayoutParams(40, 10);
                        TextView textView = new TextView(ProductDesktopHPEnvyDetails.this);
                        textView.setLayoutParams(layoutParams);
                        imageLayout.addView(textView);
                    }
                }

                imageLayout.addView(page_image[i]);
            } else {
                if(width==1080){
                    layoutParams = new LinearLayout.LayoutParams(160, 160);
                    layoutParams.setMargins(25, 0, 0, 0);
                    page_image[i].setLayoutParams(layoutParams);
                }else if(width==720){
                    layoutParams = new LinearLayout.LayoutParams(120, 120);
                    layoutParams.setMargins(20, 0, 0, 0);
                    page_image[i].setLayoutParams(layoutParams);
                }else if(width==540){
                    layoutParams = new LinearLayout.LayoutParams(90, 90);
                    layoutParams.setMargins(10, 0, 0, 0);
                    page_image[i].setLayoutParams(layoutParams);
                }else if(width==360){
                    layoutParams = new LinearLayout.LayoutParams(50, 50);
                    layoutParams.setMargins(10, 0, 0, 0);
                    page_image[i].setLayoutParams(layoutParams);
                }else if(width==320){
                    layoutParams = new LinearLayout.LayoutParams(50, 50);
                    layoutParams.setMargins(10, 0, 0, 0);
                    page_image[i].setLayoutParams(layoutParams);
                }
                else if(width==600 || width==800){
                    layoutParams = new LinearLayout.LayoutParams(90, 90);
                    layoutParams.setMargins(10, 0, 0, 0);
                    page_image[i].setLayoutParams(layoutParams);
                }
                else if(width==1440){
                    layoutParams = new LinearLayout.LayoutParams(210, 210);
                    layoutParams.setMargins(25, 0, 0, 0);
                    page_image[i].setLayoutParams(layoutParams);
                }else{
                    layoutParams = new LinearLayout.LayoutParams(60, 60);
                    layoutParams.setMargins(10, 0, 0, 0);
                    page_image[i].setLayoutParams(layoutParams);
                }
                imageLayout.addView(page_image[i]);
            }
            // Each icon URL is handed to a fresh ImageLoader together with its view.
            String imgUrl = productDetail.sub_category_icons_details.get(i).toString();
            oImageLoader1.DisplayImage("" + imgUrl, page_image[i]);
        }
    }

    /**
     * Starts slide decoding. Both fill paths call it after productDetail.slide_show is set.
     */
    public void callForSlidingImagesHereInOffline() {
        TakingImageAsynch oAsych = new TakingImageAsynch();
        oAsych.execute();
    }


}
