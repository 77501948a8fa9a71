/*
 * Builds the home dashboard. onCreate sets up the right-side sliding menu and the custom action
 * bar, checks the ModuleDBHelper rows for an unfinished training, and starts AlertModuleAsynch.
 * That task fetches the home JSON, or its cached copy when offline, fills the shared newsAlert,
 * and saves slide images to external storage. It then hands off to TakingImageAsynch, which
 * decodes them into an auto-scrolling ViewPager. Static fields such as module, mydb, newsAlert,
 * timer and mViewPager are shared between the instance code, the static resume helpers and other
 * classes, and offline-data uploaders start whenever a connection is found.
 */
package com.quabelia.protrain.newchanges;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.quabelia.protrain.Module;
import com.quabelia.protrain.ModuleDBHelper;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SendTestOfflinePoints;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.SlidingImageHomeAdapter;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.crashresponse.MyApplication;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.learn.DailyQuizOfflineDataSendAsynch;
import com.quabelia.protrain.learn.IntelProductDetails;
import com.quabelia.protrain.learn.LearnHome_Activity;
import com.quabelia.protrain.learn.MyTimerTask;
import com.quabelia.protrain.learn.ProductDesktopHPEnvyDetails;
import com.quabelia.protrain.product.SpecialModulesCategoryDetailsActivity;
import com.quabelia.protrain.productavail.AsynchSendOfflineProductAvailability;
import com.quabelia.protrain.productavail.ProductAvailabilityActivity;
import com.quabelia.protrain.sales_entry.AsynchSendOfflineLeaveData;
import com.quabelia.protrain.sales_entry.AsynchSendOfflineSalesData;
import com.quabelia.protrain.sales_entry.SalesEntryActivity;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.softskills.SoftSkillSavedOfflinePointsSendBkEnd;
import com.quabelia.protrain.softskills.SoftSkillsCategoryDetailsActivity;
import com.quabelia.protrain.timesheet.AsynchSendOfflineTimeSheetData;
import com.quabelia.protrain.timesheet.TimeSheetActivity;
import com.quabelia.protrain.utility.TextUtils;
import com.quabelia.protrain.utility.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeScrnActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Static, so each onCreate replaces the single instance that every static reader and the
     * button handlers use.
     */
    public static SlidingMenu menu;
    /**
     * Static so other classes such as MyTimerTask can move the slide pager; initViews reassigns it
     * on every onCreate.
     */
    public static ViewPager mViewPager;
    LinearLayout count_layout;
    /**
     * Index of the slide last reported by onPageScrolled. It picks which indicator dot is drawn
     * solid and is passed to MyTimerTask as its starting page.
     */
    public static int position;
    /**
     * Starts true and is set to false whenever either resume-training popup is shown.
     */
    public static boolean resume_falg = true;
    /**
     * Static timer and task pair for slide auto-scroll. Being static lets a new pass or onResume
     * cancel the previous schedule, and onDestroy cancels the timer.
     */
    public static Timer timer;
    public static MyTimerTask myTimerTask;
    public static final String FILE_NAME_Search = "Search";
    /**
     * Prefix of the preference key that caches the home JSON. The login user id is appended, so
     * each user keeps a separate offline copy.
     */
    public static final String FILE_NAME = "Home_Main";

    private RelativeLayout rlAlert,notificationLay;
    private RelativeLayout rlLRanking, rlProductAvailability;
    private RelativeLayout rlSalesEntry;
    private RelativeLayout rlMembership;

    TextView tvWelcome;
    TextView tvLastLogin;
    TextView tvScore;
    TextView tvScoreText;
    TextView tvRanking;
    TextView tvRankingText;
    TextView tvSalesEntry;
    TextView tvLRanking;
    TextView tvAlertsCount,tvAlerts,tvProductAvailability;
    TextView tvYouHave,tvCountNotification,tvUnreadNotification;

    TextAwesome ivStar_One, ivStar_Two, ivStar_Three;
    ImageView fbImage;

    /**
     * Opened by AlertModuleAsynch.onPreExecute and dismissed later, either by that task or by
     * TakingImageAsynch.
     */
    ProgressDialog Asycdialog;

    /**
     * Screen size in pixels, captured in onCreate and used only to choose the resolution_type sent
     * to the home API.
     */
    int height, width;
    /**
     * Static handle read by the static resume helpers, so onCreate must assign it before they run.
     */
    public static ModuleDBHelper mydb;
    /**
     * Parsed home payload. It is static so onClick, both async tasks and other screens read the
     * same values.
     */
    public static News newsAlert;

    static ImageView[] page_image;
    /**
     * Indicator dots, one per slide, rebuilt each time TakingImageAsynch finishes.
     */
    static TextAwesome[] page_text;
    SlidingImageHomeAdapter slidingImageAdapter;

    Button btnMenu, btnBack;
    ImageView btnBack1;
    TextView textView;
    TextView textviewTitle;
    TextAwesome ivTimeSheet;
    Button btnBack2;


    /**Animation**/
    private Animation animationShow,animationAndHide;

    View viewActionBar;
    /**
     * Decoded slide bitmaps handed to SlidingImageHomeAdapter; the list is cleared at the start of
     * each decode pass.
     */
    ArrayList<Bitmap> slidingImgs = new ArrayList<Bitmap>();

    /**
     * Shared resume-training record. The static helpers fill it from the database, and changes are
     * written back through ModuleDBHelper.updateContact.
     */
    public static Module module;

    /**
     * Starts empty; the product resume popup copies it into Constant.envyDetailTestTitle before
     * opening a detail screen.
     */
    String sub_category_name = "";
    String country = "";

    /**
     * Slide count, set once the adapter is attached and read by the page listener's redraw loop.
     */
    int count = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty language code is first filled from the stored "language_code" preference.
        // Either way LanguageSetting is constructed before setContentView runs.
        if (Splash_Activity.language_code.equals("")) {

            Splash_Activity.language_code = new WebService().getDataFromPreference(HomeScrnActivity.this, "language_code");
            new LanguageSetting(this, Splash_Activity.language_code);
        } else {
            new LanguageSetting(this, Splash_Activity.language_code);

        }

        // Pixel dimensions taken before the layout is set; AlertModuleAsynch maps them to the
        // image resolution requested from the server.
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        setContentView(R.layout.home_screen);
        // A failure here is swallowed, which leaves mydb at its previous static value (null if no
        // earlier instance set it).
        try {
            mydb = new ModuleDBHelper(HomeScrnActivity.this);

        } catch (Exception e) {
        }

        Bundle bundle = getIntent().getExtras();
        // country stays empty when the intent carries no extras.
        if (bundle != null) {
            country = bundle.getString("country");
        }

        // Right-side menu with TOUCHMODE_NONE, so it cannot be swiped open and appears only
        // through btnMenu's showMenu call. menu_frame is filled with a MenuFragment at the end of
        // onCreate.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);
        // The bar shows only the custom actionbar_buttons layout, with no icon or title.
        getSupportActionBar().setDisplayShowHomeEnabled(false); //hide the icon
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // setDisplayOptions(0, DISPLAY_SHOW_CUSTOM) clears the custom-view flag, and the next call
        // sets it again, so the custom view ends up enabled.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // Shadow Remove
        getSupportActionBar().setElevation(0);

        // The custom view's parent is the Toolbar. Its padding and content insets are zeroed so
        // the custom layout spans the whole bar.
        View v = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) v.getParent();
        parent.setPadding(0, 0, 0, 0);//for tab otherwise give space in tab
        parent.setContentInsetsAbsolute(0, 0);
        textviewTitle = (TextView) v.findViewById(R.id.tvABTitle);

        // On this root screen only the menu and time-sheet buttons stay visible; btnBack and
        // btnBack1 are hidden.
        btnMenu = (Button) v.findViewById(R.id.btnMenu);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack = (Button) v.findViewById(R.id.btnBack);
        btnBack.setVisibility(View.GONE);

        btnBack1 = (ImageView) v.findViewById(R.id.btnBack1);
        btnBack1.setVisibility(View.GONE);
        // ivTimeSheet is looked up in the activity content, not in the action-bar view.
        ivTimeSheet = (TextAwesome) findViewById(R.id.ivTimeSheet);
        ivTimeSheet.setVisibility(View.VISIBLE);
        btnBack2 = (Button) v.findViewById(R.id.btnBack2);
        btnBack2.setVisibility(View.VISIBLE);
        textviewTitle.setText(getResources().getString(R.string.app_name) + "");
        textviewTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        btnMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the menu also clears MenuFragment's static search field and resets its
                // hint. showMenu has already run if that field is unset, and the resulting
                // exception is only logged.
                try {
                    menu.showMenu();
                    MenuFragment.etSearch.setText("");
                    MenuFragment.etSearch.setHint(getResources().getString(R.string.search_small) + "");
                } catch (Exception e) {
                    Log.d("etSearch", "e: " + e.getMessage());
                }
            }
        });

        btnBack2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Merchandiser users get a centred toast; every other user type opens the time
                // sheet. The same user-type check guards ranking, membership and sales entry in
                // onClick.
                if (!Login_Activity.login_user_type.equals("Merchandiser")) {
                    Intent intent = new Intent(HomeScrnActivity.this, TimeSheetActivity.class);
                    startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(HomeScrnActivity.this, "" + getResources().getString(R.string.you_donot_have_access_to_this_feature), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                }
            }
        });


        // Views must be bound before the async tasks below write into them.
        initViews();

        // newsAlert must exist before AlertModuleAsynch runs, because paserResult writes into it.
        newsAlert = new News();

        // One dialog instance is shared by AlertModuleAsynch and TakingImageAsynch.
        Asycdialog = new ProgressDialog(this);


        /**Animations**/
        // load the animation
        animationShow = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
        // setFillAfter keeps the notification layout at each animation's end position instead of
        // snapping back.
        animationShow.setFillAfter(true);

        // load the animation
        animationAndHide = AnimationUtils.loadAnimation(this, R.anim.slide_out_lay);
        animationAndHide.setFillAfter(true);

        // Only while the flag is set is a fresh Module created and filled from the most recent
        // database row whose popup has been shown fewer than three times.
        if (Constant.firstTimeResumeFlag){
            module = new Module();
            checkResumePopupId();
        }

        //=====================Popup FIrst time you Earn 2 points====================//

        WebService webService = new WebService();
        // The stored owner id of the resume popup decides whether the saved resume rows belong to
        // the current user.
        String login_user_id_4popup = webService.getDataFromPreference(HomeScrnActivity.this, "login_user_id_4popup");
        // A first_time_status of "0" shows the earned-points message once and flips the flag to
        // "1". The identical check in the next block therefore cannot fire again in the same call.
        if (Login_Activity.first_time_status.equals("0")) {
            Login_Activity.first_time_status = "1";
            ShowDialog("" + getResources().getString(R.string.you_have_earn));
        }

        // Same user: offer to resume a product training first, otherwise a soft-skill one.
        // Clearing firstTimeResumeFlag makes later onCreate calls skip this until the flag is set
        // again.
        if (login_user_id_4popup.equals("" + Login_Activity.login_user_id)) {
            if (Login_Activity.first_time_status.equals("0")) {
                Login_Activity.first_time_status = "1";
                ShowDialog("" + getResources().getString(R.string.you_have_earn));
            } else if(Constant.firstTimeResumeFlag) {
                Constant.firstTimeResumeFlag = false;
                if (module.product_first.equals("yes")) {
                    // Needs a resume flag, no completed test and a show count of at most 2.
                    // resumePopPupForProduct stores count plus one, so a row at 2 is offered once
                    // more and saved as 3, after which neither this check nor checkResumePopupId
                    // selects it.
                    if (module.product_resume_flag.equals("yes") && !module.product_test_flag.equals("yes") && Integer.parseInt(module.product_popup_show_count) <= 2) {

                        resumePopPupForProduct();
                    }
                } else if (module.smile_first.equals("yes")) {
                    Log.d("ddd", "test smile_first");
                    // The soft-skill popup has no show-count condition and stores no count.
                    if (module.smile_resume_flag.equals("yes") && !module.smile_test_flag.equals("yes")) {

                        resumePopPupForSmile();
                    }
                }
            }
        }
        else
        {
            //Reset All points which are not of user
            try {
                // Different user: the in-memory record's resume and first flags are blanked and
                // written back, then every row is deleted. Any exception here is ignored.
                module.product_resume_flag = "";
                module.product_first = "";
                module.smile_first = "";
                ModuleDBHelper helper = new ModuleDBHelper(HomeScrnActivity.this);
                helper.updateContact(module);
                //delete all data from database
                new ModuleDBHelper(HomeScrnActivity.this).deleteAll();
            } catch (Exception e) {

            }
        }
        //====================================================================Alert======================

        new AlertModuleAsynch().execute();
        // AlertModuleAsynch has already started. With a connection, offline sales, leave and
        // daily-quiz data are also uploaded.
        if (new ConnectionAPI().checkAllCon(this)) {

            new SendOfllineSalesToBkEndAsynch(HomeScrnActivity.this).execute();
            new SendOfflineLeaveToBkEndAsynch(HomeScrnActivity.this).execute();

            //DailyQuiz
            new DailyQuizOfflineDataSendAsynch(HomeScrnActivity.this).execute();
            //SoftSkills
            String offlineSoftSkillDataCount=new WebService().getDataFromPreference(HomeScrnActivity.this,"softskil_points"+Login_Activity.login_user_id);
            // Saved soft-skill points are sent only when their per-user preference is non-empty.
            if (!offlineSoftSkillDataCount.equals("")){
                Log.e(Constant.TAG, "onCreate:Home Screen" );
                new SoftSkillSavedOfflinePointsSendBkEnd(HomeScrnActivity.this).execute();
            }

        }

        // The menu fragment goes into menu_frame here and is replaced again on every onResume.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment()).commit();
    }

    /**
     * Binds the dashboard views, applies the Login_Activity typefaces and registers this activity
     * as click listener for the five tiles and the social image. The stars, the notification
     * layout and the rlFB container start hidden until data arrives.
     */
    private void initViews()
    {

        mViewPager = (ViewPager) findViewById(R.id.pager);
        count_layout = (LinearLayout) findViewById(R.id.image_count);
        tvWelcome = (TextView) findViewById(R.id.tvWelcome);
        tvLastLogin = (TextView) findViewById(R.id.tvLastLogin);
        tvScore = (TextView) findViewById(R.id.tvScore);
        tvScoreText = (TextView) findViewById(R.id.tvScoreText);
        tvRanking = (TextView) findViewById(R.id.tvRanking);
        tvRankingText = (TextView) findViewById(R.id.tvRankingText);
        tvSalesEntry = (TextView) findViewById(R.id.tvSalesEntry);
        tvLRanking = (TextView) findViewById(R.id.tvLRanking);
        tvAlerts = (TextView) findViewById(R.id.tvAlerts);
        tvAlertsCount = (TextView) findViewById(R.id.tvAlertsCount);
        tvProductAvailability = (TextView) findViewById(R.id.tvProductAvailability);
        notificationLay=(RelativeLayout)findViewById(R.id.notificationLay);

        tvYouHave=(TextView)findViewById(R.id.tvYouHave);
        tvCountNotification=(TextView)findViewById(R.id.tvCountNotification);
        tvUnreadNotification=(TextView)findViewById(R.id.tvUnreadNotification);

        // Hidden until TakingImageAsynch animates it in for a non-"0" alert count.
        notificationLay.setVisibility(View.INVISIBLE);
        tvWelcome.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvLastLogin.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvScore.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvScoreText.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvRanking.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvRankingText.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvSalesEntry.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        tvLRanking.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        tvAlerts.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        tvAlertsCount.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvProductAvailability.setTypeface(Login_Activity.HPSimplifiedW01_Light);

        tvYouHave.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvCountNotification.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvUnreadNotification.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        rlAlert = (RelativeLayout) findViewById(R.id.rlAlert);
        rlAlert.setOnClickListener(this);
        rlLRanking = (RelativeLayout) findViewById(R.id.rlLRanking);
        rlLRanking.setOnClickListener(this);
        rlSalesEntry = (RelativeLayout) findViewById(R.id.rlSalesEntry);
        rlSalesEntry.setOnClickListener(this);
        rlProductAvailability = (RelativeLayout) findViewById(R.id.rlProductAvailability);
        rlProductAvailability.setOnClickListener(this);
        rlMembership = (RelativeLayout) findViewById(R.id.rlMembership);
        // Default membership background. AlertModuleAsynch replaces it for the membership codes P,
        // G, S and B.
        rlMembership.setBackgroundColor(getResources().getColor(R.color.hp_default_color));
        rlMembership.setOnClickListener(this);
        ivStar_One = (TextAwesome) findViewById(R.id.ivStar_One);
        ivStar_One.setVisibility(View.INVISIBLE);
        ivStar_Two = (TextAwesome) findViewById(R.id.ivStar_Two);
        ivStar_Two.setVisibility(View.INVISIBLE);

        ivStar_Three = (TextAwesome) findViewById(R.id.ivStar_Three);
        ivStar_Three.setVisibility(View.INVISIBLE);
        // Its click is routed through onClick by id like the tiles.
        fbImage = (ImageView) findViewById(R.id.myIv1111111);
        fbImage.setOnClickListener(this);
        RelativeLayout rlFB = (RelativeLayout) findViewById(R.id.rlFB);
        rlFB.setVisibility(View.INVISIBLE);

    }

    /**
     * Reused across iterations of TakingImageAsynch's decode loop.
     */
    Bitmap bitmap = null;


    @Override
    protected void onResume() {
        super.onResume();

        // Notification views are hidden on every resume. Only AlertModuleAsynch and
        // TakingImageAsynch make the count visible again, and only when it is not "0".
        notificationLay.setVisibility(View.INVISIBLE);
        tvAlertsCount.setVisibility(View.INVISIBLE);

        // Stops the slide auto-scroll task; if no task exists yet the exception is ignored.
        // Scrolling is rescheduled only in TakingImageAsynch.onPostExecute.
        try {
            myTimerTask.cancel();
        } catch (Exception e) {

        }
        // Login_Activity's static user fields are refreshed from SessionManager on every resume.
        SessionManager sessionManager = new SessionManager(this);
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user = sessionManager.getUserFName() + " " + sessionManager.getUserLName();
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user_type = sessionManager.getUserType();
        Login_Activity.login_user_f_name = sessionManager.getUserFName();
        Login_Activity.login_user_l_name = sessionManager.getUserLName();
        Login_Activity.login_user_mobile=sessionManager.getMobile();
        // promo_id, which goes into the home API URL, is parsed from the user id only when that id
        // is non-empty.
        if(!TextUtils.isNullOrEmpty(sessionManager.getUserId())){
            Constant.promo_id=Integer.parseInt(sessionManager.getUserId());

        }
        // Swaps in a new MenuFragment and sends an analytics screen view named as the user's
        // country followed by "/Home". Any exception, including an IllegalStateException from the
        // fragment commit, is printed and ignored.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.menu_frame, new MenuFragment()).commit();

                    //Google Analytics
                    MyApplication application = (MyApplication) getApplication();
                    Tracker t = application.getDefaultTracker();
                    t.setScreenName(Login_Activity.login_user_country + "/Home");
                    t.send(new HitBuilders.ScreenViewBuilder().build());

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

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
     * Cancels the static slide timer so its task stops driving the pager once this activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * Each tile launches its screen, gated by user type and, for some tiles, country.
     * Constant.select_flag is set to 2, 3 or 4 before learn, sales entry or product availability
     * opens.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rlAlert:
            {
                Intent i = new Intent(this, AlertsActivity.class);
                startActivity(i);
            }
            break;

            case R.id.rlLRanking:
                // Merchandiser users are refused; others open the learn home with select_flag 2.
                if (!Login_Activity.login_user_type.equals("Merchandiser")) {
                    Constant.select_flag = 2;
                    Intent i = new Intent(this, LearnHome_Activity.class);
                    startActivity(i);
                } else {
                    Toast toast = Toast.makeText(this, "" + getResources().getString(R.string.you_donot_have_access_to_this_feature), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                }
                break;

            // Membership opens DashboardMain with six newsAlert fields as string extras.
            // Concatenating with "" turns a null field into the text "null". Country "VN" gets a
            // not-available dialog, and Merchandiser users get the toast.
            case R.id.rlMembership:
                if (!Login_Activity.login_user_type.equals("Merchandiser")) {
                    if (!Login_Activity.login_user_country.equals("VN")) {
                        Intent k = new Intent(this, DashboardMain.class);
                        k.putExtra("promoter_name", "" + HomeScrnActivity.newsAlert.promoter_name);
                        k.putExtra("last_login", "" + HomeScrnActivity.newsAlert.last_login);
                        k.putExtra("score", "" + HomeScrnActivity.newsAlert.score);
                        k.putExtra("rank", "" + HomeScrnActivity.newsAlert.rank);
                        k.putExtra("membership", "" + HomeScrnActivity.newsAlert.membership);
                        k.putExtra("membership_name", "" + HomeScrnActivity.newsAlert.membership_name);
                        startActivity(k);
                    } else {
                        Util.ShowDialogOk(this, "" + getResources().getString(R.string.not_available_for_this_region));
                    }
                } else {
                    Toast toast = Toast.makeText(this, "" + getResources().getString(R.string.you_donot_have_access_to_this_feature), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                }
                break;

            // Product availability has no user-type or country check.
            case R.id.rlProductAvailability:
                Constant.select_flag = 4;
                Intent productAvailabilityIntent = new Intent(HomeScrnActivity.this, ProductAvailabilityActivity.class);
                startActivity(productAvailabilityIntent);
                break;

            case R.id.rlSalesEntry:
                // Sales entry is refused to Merchandiser users, and country "VN" gets the
                // not-available dialog.
                if (!Login_Activity.login_user_type.equals("Merchandiser")) {
                    if (!Login_Activity.login_user_country.equals("VN")) {
                        Constant.select_flag = 3;
                        Intent salesIntent = new Intent(HomeScrnActivity.this, SalesEntryActivity.class);
                        startActivity(salesIntent);
                    } else {
                        Util.ShowDialogOk(this, "" + getResources().getString(R.string.not_available_for_this_region));
                    }
                } else {
                    Toast toast = Toast.makeText(HomeScrnActivity.this, "" + getResources().getString(R.string.you_donot_have_access_to_this_feature), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                }
                break;
            // The social image opens its activity only with a connection; otherwise a long centred
            // toast asks the user to check the network.
            case R.id.myIv1111111:
                if (new ConnectionAPI().checkAllCon(HomeScrnActivity.this)) {
                    Intent fbIntent = new Intent(HomeScrnActivity.this, FacebookSocialActivity.class);
                    startActivity(fbIntent);
                } else {
                    Toast toast = Toast.makeText(HomeScrnActivity.this, "" + HomeScrnActivity.this.getResources().getString(R.string.string_check_network), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                }
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling the superclass, so the activity's default onKeyDown
        // handling is skipped for every key.
        return false;
    }


    /**
     * Starts TakingImageAsynch, which decodes whatever slide files are already on external
     * storage.
     */
    public void callForSlidingImagesHere_Offline() {
        TakingImageAsynch takingImageAsynch = new TakingImageAsynch();
        takingImageAsynch.execute();
    }


    /**
     * Divides pixels by the system display density and truncates: 1080 px at density 3.0 gives
     * 360, and 100 px at 1.5 gives 66.
     */
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    //================================================= Alert =====================================================================//

    private void paserResult(JSONObject jsonObj) {

        // Copies the "News" object into newsAlert. totalCourses is optional. Any other missing
        // key, or a null jsonObj, throws and is logged, and the fields not yet reached keep their
        // previous values.
        JSONObject alertJson = null;
        try {
            alertJson = jsonObj.getJSONObject("News");
            try {
                newsAlert.totalCourses = alertJson.getInt("totalCourses");
            } catch (Exception e) {
            }
            newsAlert.courseCompleted = alertJson.getInt("courseCompleted");
            newsAlert.rewardPoints = alertJson.getString("rewardPoints");
            newsAlert.score = alertJson.getString("score");
            newsAlert.promoter_name = alertJson.getString("promoter_name");
            newsAlert.last_login = alertJson.getString("last_login");
            newsAlert.rank = alertJson.getString("rank");
            newsAlert.membership = alertJson.getString("membership");
            newsAlert.membership_name = alertJson.getString("membership_name");


            newsAlert.alert_count = alertJson.getString("alert_count");
            // Cleared only after the scalar fields parse, then rebuilt in payload order. Index i
            // later becomes the file home_sliding plus i.
            newsAlert.NewsImageArr.clear();
            JSONArray picArr = alertJson.getJSONArray("NewsImage");
            for (int i = 0; i < picArr.length(); i++) {
                JSONObject infoo = picArr.getJSONObject(i);
                String imaP = infoo.getString("image_url");
                newsAlert.NewsImageArr.add(imaP);
            }
        } catch (Exception e) {
            Log.d("ddd","json ex: "+e.getMessage());
        }


    }


    //========================================= ShowDialog ======================//
    private void ShowDialog(String msg) {
        // Shows a title-less dialog with msg and a single OK button that cancels it.
        final Dialog builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.pop_ok_view);

        TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
        Button textViewOk = (Button) builder.findViewById(R.id.textViewOk);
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


    //========================================= resume flag for resume training flag =================//

    static public void checkResumePopupId() {
        //Get All data from Database and save it in cursor
        try {

            // Scans the stored product ids from last to first and loads into module the first
            // whose product_popup_show_count is below 3. Example: ids a, b, c with counts 1, 0, 3
            // skip c and load b. A missing row or a non-numeric count ends the whole scan through
            // the catch.
            int size = mydb.getAllCotacts().size();
            if (size > 0) {
                ArrayList<String> productList = mydb.getAllCotacts();
                for (int i = productList.size() - 1; i >= 0; i--) {
                    String product_id1 = "" + productList.get(i).toString();
                    Log.d("eee", "product_id11: " + product_id1);
                    Cursor res = mydb.getData("" + product_id1);
                    res.moveToFirst();
                    String strcompany = res.getString(res
                            .getColumnIndex("product_popup_show_count"));
                    if (!res.isClosed()) {
                        res.close();
                    }
                    Log.d("eee", "product_popup_show_count: " + strcompany);
                    int product_popup_show_count = Integer.parseInt(strcompany);
                    if (product_popup_show_count < 3) {

                        // Stops at the first match, so at most one row is loaded.
                        getDataResumeFlag(product_id1);

                        break;
                    }
                }
            }

        } catch (Exception e) {
            Log.d("fff", "e: " + e.getMessage());
        }

    }

    /**
     * Loads the row for productId into the shared module, overwriting its id, flags and
     * training-section fields. An empty id changes only module.product_id.
     */
    static public void getDataResumeFlag(String productId) {

        module.product_id = "" + productId;
        Log.d("eee", "product_id: " + module.product_id);
        if (!productId.equals("")) {
            Cursor res = mydb.getData("" + productId);
            res.moveToFirst();
            module.product_id = res.getString(res
                    .getColumnIndex("product_id"));


            try {
                // Name, title type, product type and show count are read together under a guard. A
                // null product_name makes equals throw, so those four keep earlier values; the
                // other columns are read outside the guard.
                if (!res.getString(res.getColumnIndex("product_name")).equals(null)) {
                    module.product_name = res
                            .getString(res.getColumnIndex("product_name"));
                    module.title_type = res
                            .getString(res.getColumnIndex("title_type"));
                    module.product_type = res
                            .getString(res.getColumnIndex("product_type"));
                    module.product_popup_show_count = res
                            .getString(res.getColumnIndex("product_popup_show_count"));

                }
            } catch (Exception e) {
            }
            module.smile_test_flag = res.getString(res
                    .getColumnIndex("smile_test_flag"));
            module.smile_resume_flag = res.getString(res
                    .getColumnIndex("smile_resume_flag"));
            module.product_resume_flag = res.getString(res
                    .getColumnIndex("product_resume_flag"));
            module.product_test_flag = res.getString(res
                    .getColumnIndex("product_test_flag"));
            module.sub_category_name = res.getString(res
                    .getColumnIndex("sub_category_name"));
            module.sub_category_id = res.getString(res
                    .getColumnIndex("sub_category_id"));
            module.product_first = res
                    .getString(res.getColumnIndex("product_first"));
            module.smile_first = res
                    .getString(res.getColumnIndex("smile_first"));
            module.logout_flag = res.getString(res
                    .getColumnIndex("logout_flag"));
            module.sell_in_30s = res.getString(res
                    .getColumnIndex("sell_in_30s"));
            module.sell_in_60s = res.getString(res
                    .getColumnIndex("sell_in_60s"));
            module.demonstrate = res.getString(res
                    .getColumnIndex("demonstrate"));
            module.compare = res.getString(res
                    .getColumnIndex("compare"));
            module.all_features = res.getString(res
                    .getColumnIndex("all_features"));
            module.accessories = res.getString(res
                    .getColumnIndex("accessories"));

            // The cursor is closed only after every column has been copied.
            if (!res.isClosed()) {
                res.close();
            }
        }
    }


    //===============================Set Product Info which need to be update While Training Session//
    static public void setModuleForTest(String product_id1) {

        // Does nothing when module.product_id is empty. Otherwise it refreshes module from that
        // row, also reading you_have_earn2_points.
        if (!module.product_id.equals("")) {
            Cursor res = null;
            try {
                res = mydb.getData("" + module.product_id);
                res.moveToFirst();
                module.product_id = res.getString(res.getColumnIndex("product_id"));
                module.smile_test_flag = res.getString(res.getColumnIndex("smile_test_flag"));
                module.smile_resume_flag = res.getString(res.getColumnIndex("smile_resume_flag"));
                module.product_resume_flag = res.getString(res.getColumnIndex("product_resume_flag"));
                module.product_test_flag = res.getString(res.getColumnIndex("product_test_flag"));
                module.sub_category_name = res.getString(res.getColumnIndex("sub_category_name"));
                module.sub_category_id = res.getString(res.getColumnIndex("sub_category_id"));
                module.product_first = res.getString(res.getColumnIndex("product_first"));
                module.smile_first = res.getString(res.getColumnIndex("smile_first"));
                module.logout_flag = res.getString(res.getColumnIndex("logout_flag"));
                module.sell_in_30s = res.getString(res.getColumnIndex("sell_in_30s"));
                module.sell_in_60s = res.getString(res.getColumnIndex("sell_in_60s"));
                module.demonstrate = res.getString(res.getColumnIndex("demonstrate"));
                module.compare = res.getString(res.getColumnIndex("compare"));
                module.all_features = res.getString(res.getColumnIndex("all_features"));
                module.accessories = res.getString(res.getColumnIndex("accessories"));
                module.you_have_earn2_points=res.getString(res.getColumnIndex("you_have_earn2_points"));

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // If reading the name columns fails, the exception is printed and module, as
                // refreshed above, is written back with updateContact before the cursor closes.
                if (!res.getString(res.getColumnIndex("product_name")).equals(null)) {
                    module.product_name = res
                            .getString(res.getColumnIndex("product_name"));
                    Log.d("fff", "module.product_name: " + module.product_name);
                    module.title_type = res
                            .getString(res.getColumnIndex("title_type"));
                    module.product_type = res
                            .getString(res.getColumnIndex("product_type"));

                }
            } catch (Exception e) {
                e.printStackTrace();
                mydb.updateContact(module);
            }

            if (!res.isClosed()) {
                res.close();
            }
        }
    }


    //================================= Single Instance of Product ID ===========//
    static public void storeProductId(String product_id1, String product_name1, String title_type1, String product_type1) {
        // Inserts a row for product_id1 only when that id is absent from getAllCotacts. A null
        // list, a duplicate or an exception returns without inserting. Concatenating with ""
        // stores a null argument as the text "null".
        try {
            //Save data to DB
            boolean flag = true;
            // The current module's id, name, title type and product type are overwritten before
            // the duplicate check, even when no row is added.
            module.product_id = "" + product_id1;
            module.product_name = "" + product_name1;
            module.title_type = "" + title_type1;
            module.product_type = "" + product_type1;
            ArrayList<String> allCollege = mydb.getAllCotacts();
            if (allCollege == null) {
                return;
            } else {
                for (int i = 0; i < allCollege.size(); i++) {
                    if (allCollege.get(i).equals("" + product_id1)) {
                        flag = false;
                    }
                }
            }
            if (flag == false) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // On insert, module is replaced by a fresh Module carrying only these four values, so
            // its earlier flags are discarded.
            module = new Module();
            module.product_id = "" + product_id1;
            module.product_name = "" + product_name1;
            module.title_type = "" + title_type1;
            module.product_type = "" + product_type1;

            mydb.insertContact(module);
        } catch (Exception e) {
        }
    }


    //=============================================================================//

    private void resumePopPupForProduct() {
        // Offers to resume the stored product training. OK picks one of four detail screens from
        // module.product_type: the two special types, a third named type, smile in either case
        // (which also passes product_name as SMILE_TITLE), or the default details screen. Each
        // branch sets envyDetailTestTitle and closes the dialog; Cancel only closes it.
        resume_falg = false;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_resume_training);
        TextView title = (TextView) dialog.findViewById(R.id.textViewTitle);
        title.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        TextView msg = (TextView) dialog.findViewById(R.id.textViewMsg);
        Button bok = (Button) dialog.findViewById(R.id.textViewOk);
        Button bCancel = (Button) dialog.findViewById(R.id.textViewCancel);
        bok.setTextColor(getResources().getColor(R.color.hp_gray_light));
        bCancel.setTextColor(getResources().getColor(R.color.hp_gray_light));
        msg.setText("" + getResources().getString(R.string.you_have_a_ongoing_training));

        msg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        bok.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        bCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        dialog.show();

        bok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                //=============================For Product Resume Flag =============================//
                if (module.product_type
                        .equals("Special_Module") || module.product_type
                        .equals("Special_Ink")) {
                    Intent intent = new Intent(HomeScrnActivity.this, SpecialModulesCategoryDetailsActivity.class);
                    Constant.envyDetailTestTitle = "" + sub_category_name;
                    startActivity(intent);
                    dialog.cancel();
                } else if (module.product_type
                        .equals("Intel")) {
                    Intent intent = new Intent(HomeScrnActivity.this, IntelProductDetails.class);
                    Constant.envyDetailTestTitle = "" + sub_category_name;
                    startActivity(intent);
                    dialog.cancel();
                } else if (module.product_type
                        .equals("smile") || module.product_type
                        .equals("Smile")) {
                    Intent intent = new Intent(HomeScrnActivity.this, SoftSkillsCategoryDetailsActivity.class);
                    intent.putExtra(Constant.SMILE_TITLE, module.product_name);
                    Constant.envyDetailTestTitle = "" + sub_category_name;
                    startActivity(intent);
                    dialog.cancel();
                } else {
                    Intent intent = new Intent(HomeScrnActivity.this, ProductDesktopHPEnvyDetails.class);
                    Constant.envyDetailTestTitle = "" + sub_category_name;
                    startActivity(intent);
                    dialog.cancel();
                }

            }
        });
        bCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        // The show count is incremented and saved as soon as the popup appears, whichever button
        // is later pressed; "1" becomes "2". The product id is also stored under the
        // "sub_category_id" preference key.
        int show_count = Integer.parseInt(module.product_popup_show_count);
        show_count = show_count + 1;
        module.product_popup_show_count = "" + show_count;
        new WebService().storeDataInPreference(HomeScrnActivity.this, "sub_category_id", "" + module.product_id);
        ModuleDBHelper helper = new ModuleDBHelper(getApplicationContext());
        helper.updateContact(module);
    }

    /**
     * Same dialog layout as the product popup, but OK always opens the soft-skills screen with
     * module.product_name as SMILE_TITLE, and no show count is updated.
     */
    private void resumePopPupForSmile() {
        resume_falg = false;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_resume_training);
        TextView title = (TextView) dialog.findViewById(R.id.textViewTitle);
        title.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        TextView msg = (TextView) dialog.findViewById(R.id.textViewMsg);
        Button bok = (Button) dialog.findViewById(R.id.textViewOk);
        Button bCancel = (Button) dialog.findViewById(R.id.textViewCancel);
        bok.setTextColor(getResources().getColor(R.color.hp_gray_light));
        bCancel.setTextColor(getResources().getColor(R.color.hp_gray_light));
        msg.setText("" + getResources().getString(R.string.you_have_a_ongoing_training));
        msg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        bok.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        bCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        dialog.show();

        bok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeScrnActivity.this, SoftSkillsCategoryDetailsActivity.class);
                intent.putExtra(Constant.SMILE_TITLE, module.product_name);
                startActivity(intent);

            }
        });
        bCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }

    /**
     * Loads the home payload in the background and applies it on the UI thread. The json field
     * carries the response from doInBackground to paserResult.
     */
    private class AlertModuleAsynch extends AsyncTask<Void, Void, Void> {
        private JSONObject json;

        @Override
        protected void onPreExecute() {
            // Non-cancelable, so the screen stays blocked until the task chain dismisses it.
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            Asycdialog.setCancelable(false);
            Asycdialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Online, resolution_type is chosen from the screen size in this order: height
            // 2001–2240 sends 2240, height 2560–2880 sends 1440, widths 360, 540, 600, 720, 800
            // and 1080 are sent as-is, width 1440 sends 1080, width 320 sends 360, and anything
            // else sends 720. Example: 1080×1920 sends 1080, while 1440×2560 matches a height rule
            // first and sends 1440.
            boolean chkAllCon = new ConnectionAPI().checkAllCon(HomeScrnActivity.this);
            if (chkAllCon) {


                Log.d("aaa", "2 width: " + width + " , height: " + height);
                String url;
                if (height > 2000&&
                        height<=2240) {
                    url = Constant.BASE_URL + "mobile/home_api_p6.php?promo_id=" + Constant.promo_id + "&device_type=Android&resolution_type=2240";

                } else if(height>=2560&&height<=2880){
                    url = Constant.BASE_URL + "mobile/home_api_p6.php?promo_id=" + Constant.promo_id + "&device_type=Android&resolution_type=1440";

                }else if (width == 360 || width == 540 || width == 720 || width == 1080) {
                    url = Constant.BASE_URL + "mobile/home_api_p6.php?promo_id=" + Constant.promo_id + "&device_type=Android&resolution_type=" + width;
                } else if (width == 600 || width == 800) {
                    url = Constant.BASE_URL + "mobile/home_api_p6.php?promo_id=" + Constant.promo_id + "&device_type=Android&resolution_type=" + width;

                } else if (width == 1440) {
                    url = Constant.BASE_URL + "mobile/home_api_p6.php?promo_id=" + Constant.promo_id + "&device_type=Android&resolution_type=1080";
                } else if (width == 320) {
                    url = Constant.BASE_URL + "mobile/home_api_p6.php?promo_id=" + Constant.promo_id + "&device_type=Android&resolution_type=360";
                } else if (height == 2240) {
                    url = Constant.BASE_URL + "mobile/home_api_p6.php?promo_id=" + Constant.promo_id + "&device_type=Android&resolution_type=1080";
                } else {
                    url = Constant.BASE_URL + "mobile/home_api_p6.php?promo_id=" + Constant.promo_id + "&device_type=Android&resolution_type=720";
                }
                json = new WebService().getJSONFromUrl(url);

                // Only a non-null response is cached, under FILE_NAME plus the user id, which the
                // offline branch reads back.
                if (json != null) {
                    //save data in preference
                    Util.setPreference(HomeScrnActivity.this, json.toString(), FILE_NAME + Login_Activity.login_user_id);
                }
            } else {
                // offline
                String data = Util.getPreference(HomeScrnActivity.this, FILE_NAME + Login_Activity.login_user_id);
                // Offline, the cached string is parsed. A missing or invalid cache leaves json
                // null, and paserResult then changes nothing.
                try {
                    json = new JSONObject(data);
                } catch (Exception e) {
                }

            }
            // paserResult runs on the worker thread. onPostExecute reads newsAlert only after
            // doInBackground returns.
            paserResult(json);
            if (new ConnectionAPI().checkAllCon(HomeScrnActivity.this)) {

                // Each image URL is downloaded to home_sliding plus its index, replacing any
                // earlier file with that index.
                for (int i = 0; i < newsAlert.NewsImageArr.size(); i++) {
                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard.getAbsolutePath() + "/HPPROTRAIN");
                    File f = new File(dir, "home_sliding" + i + "");
                    String newImage = newsAlert.NewsImageArr.get(i).toString();
                    String fileName = "home_sliding" + i;
                    downloadFile(newImage, fileName);
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // With a connection, saved offline data is uploaded. Test points and alert reads go
            // only when their per-user preferences are non-empty; sales, leave, time sheet and
            // product availability are always sent.
            boolean chkAllCon = new ConnectionAPI().checkAllCon(HomeScrnActivity.this);

            if (chkAllCon) {
                WebService webService = new WebService();
                String testPoints = webService.getDataFromPreference(HomeScrnActivity.this, "test_points" + Login_Activity.login_user_id);
                if (!testPoints.equals("")) {
                    SendTestOfflinePoints sendTestPoints = new SendTestOfflinePoints(HomeScrnActivity.this);
                    sendTestPoints.execute();

                }
                if (!webService.getDataFromPreference(HomeScrnActivity.this,NewsAlertsAdapter.FILE_AlertRead+Login_Activity.login_user_id).equals("")){
                    AlertReadOfflineDataSend alertReadOfflineDataSend=new AlertReadOfflineDataSend(HomeScrnActivity.this);
                    alertReadOfflineDataSend.execute();
                }
                new AsynchSendOfflineSalesData(HomeScrnActivity.this).execute();

                //--------------- Send Leave Data
                new AsynchSendOfflineLeaveData(HomeScrnActivity.this).execute();
                new AsynchSendOfflineTimeSheetData(HomeScrnActivity.this).execute();
                new AsynchSendOfflineProductAvailability(HomeScrnActivity.this).execute();
            }
            // A count other than "0" fills the badge and the notification texts, and
            // TakingImageAsynch later makes them visible. A count of "0" removes both views from
            // the layout with GONE.
            if (!newsAlert.alert_count.equals("0")) {

                tvAlertsCount.setText("" + newsAlert.alert_count);
                tvYouHave.setText(""+getResources().getString(R.string.txt_youhave_4notification));
                tvCountNotification.setText(" "+newsAlert.alert_count);
                tvUnreadNotification.setText(" "+getResources().getString(R.string.txt_unread_notification));

            }
            else {
                notificationLay.setVisibility(View.GONE);
                tvAlertsCount.setVisibility(View.GONE);

            }
            // Greeting, last login, score and rank show whatever newsAlert holds, including values
            // kept from an earlier load if parsing failed.
            tvWelcome.setText(getResources().getString(R.string.welcome) + " " + newsAlert.promoter_name);
            tvLastLogin.setText(getResources().getString(R.string.last_login) + " " + newsAlert.last_login);
            tvScore.setText(" " + newsAlert.score);
            tvRanking.setText(" " + newsAlert.rank);
            // With images, the decode task takes over and dismisses the dialog; without any, it is
            // dismissed here.
            if (newsAlert.NewsImageArr.size() != 0) {
                callForSlidingImagesHere_Offline();
            } else {
                try {
                    Asycdialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The membership code sets the tile colour and star count: P shows three stars, G two,
            // S one and B none. Any other code leaves the default colour and the stars as they
            // were.
            if (newsAlert.membership.equals("P")) {
                rlMembership.setBackgroundColor(getResources().getColor(R.color.platinum_color));
                ivStar_One.setTextColor(getResources().getColor(R.color.platinum_image_color));
                ivStar_Two.setTextColor(getResources().getColor(R.color.platinum_image_color));
                ivStar_Three.setTextColor(getResources().getColor(R.color.platinum_image_color));
                ivStar_One.setVisibility(View.VISIBLE);
                ivStar_Two.setVisibility(View.VISIBLE);
                ivStar_Three.setVisibility(View.VISIBLE);
            } else if (newsAlert.membership.equals("G")) {
                rlMembership.setBackgroundColor(getResources().getColor(R.color.gold_color));
                ivStar_One.setTextColor(getResources().getColor(R.color.gold_image_color));
                ivStar_Two.setTextColor(getResources().getColor(R.color.gold_image_color));
                ivStar_One.setVisibility(View.VISIBLE);
                ivStar_Two.setVisibility(View.VISIBLE);
                ivStar_Three.setVisibility(View.GONE);
            } else if (newsAlert.membership.equals("S")) {
                rlMembership.setBackgroundColor(getResources().getColor(R.color.silver_color));
                ivStar_One.setTextColor(getResources().getColor(R.color.silver_image_color));
                ivStar_One.setVisibility(View.VISIBLE);
                ivStar_Two.setVisibility(View.GONE);
                ivStar_Three.setVisibility(View.GONE);
            } else if (newsAlert.membership.equals("B")) {
                rlMembership.setBackgroundColor(getResources().getColor(R.color.normal_color));
                ivStar_One.setVisibility(View.GONE);
                ivStar_Two.setVisibility(View.GONE);
                ivStar_Three.setVisibility(View.GONE);
            }

        }
    }

    //=====================================================================================//
    private void downloadFile(String fileUrl, String fileName) {
        // Streams fileUrl into fileName inside a fixed folder on external storage, creating the
        // folder if needed and replacing any existing file. It reads 1024-byte chunks until read
        // returns -1. Any Throwable, from network or storage, is only logged, so a failed image
        // leaves the earlier file or none.
        try {
            InputStream is = new URL(fileUrl).openStream();
            try {
                File sdCard = Environment.getExternalStorageDirectory();
                File dir = new File(sdCard.getAbsolutePath() + "/HPPROTRAIN");

                dir.mkdirs();
                File f = new File(dir, fileName);

                OutputStream output = new FileOutputStream(f);
                try {
                    // Read through the input buffer and write the contents to the
                    // file
                    byte[] buffer = new byte[1024];
                    int read;

                    while ((read = is.read(buffer, 0, buffer.length)) >= 0) {
                        output.write(buffer, 0, read);
                    }
                } finally {
                    // The nested finally blocks close the output and then the input, even when
                    // copying fails.
                    output.close();
                }
            } finally {
                is.close();
            }
        } catch (Throwable e) {
            Log.i("fff", "Thread  exception " + e);
        }
    }


    /**
     * Decodes the downloaded slides, then on the UI thread builds the pager, the indicator dots,
     * the alert animations and the auto-scroll timer.
     */
    private class TakingImageAsynch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ConnectionAPI connectionAPI = new ConnectionAPI();
            boolean flag = connectionAPI.checkAllCon(HomeScrnActivity.this);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Files are looked up by index, home_sliding0 up to the current NewsImageArr size
            // minus one.
            slidingImgs.clear();
            for (int i = 0; i < newsAlert.NewsImageArr.size(); i++) {

                File sdCard;
                try {
                    sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard.getAbsolutePath() + "/HPPROTRAIN");
                    File f = new File(dir, "home_sliding" + i + "");

                    Uri uri = Uri.fromFile(f);
                    if (uri != null) {

                        try {

                            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                            bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            // Decoded at full size in ARGB_8888. decodeFile returns null for a
                            // missing or unreadable file.
                            bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bmOptions);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Online, only non-null bitmaps are kept. Offline, the result is added
                        // even when null, so the list keeps one entry per index.
                        boolean chkAllCon = new ConnectionAPI().checkAllCon(HomeScrnActivity.this);
                        if (chkAllCon) {
                            if (bitmap != null) {
                                slidingImgs.add(bitmap);
                            }
                        } else {
                            slidingImgs.add(bitmap);
                        }
                        System.gc();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            try {
                // Closes the dialog opened by AlertModuleAsynch. With no images, AlertModuleAsynch
                // dismisses it itself.
                Asycdialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }

            //===================================================== Animation ==============================//

            slidingImageAdapter = new SlidingImageHomeAdapter(HomeScrnActivity.this, slidingImgs);
            // A new adapter is built on every pass, so the pager always shows the latest decoded
            // list.
            mViewPager.setAdapter(slidingImageAdapter);
            slidingImageAdapter.notifyDataSetChanged();


            // With unread alerts, the notification layout slides in when Constant.alertFlag is set
            // and the badge becomes visible. SleepBeforeAnimation slides the layout out about five
            // seconds later.
            if (!newsAlert.alert_count.equals("0")) {
                if(Constant.alertFlag){
                    notificationLay.startAnimation(animationShow);
                }
                tvAlertsCount.setVisibility(View.VISIBLE);

                new SleepBeforeAnimation().execute();
            }

            // One dot per page, all outlined except the first, which starts solid: three slides
            // give solid, outlined, outlined.
            count = mViewPager.getAdapter().getCount();
            page_text = new TextAwesome[count];
            count_layout.removeAllViews();

            for (int i = 0; i < count; i++) {
                page_text[i] = new TextAwesome(HomeScrnActivity.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // setPadding takes pixels, so the dot spacing changes with screen density; the
                // text size of 12 is in sp.
                page_text[i].setPadding(13, 0, 0, 0);
                page_text[i].setLayoutParams(params);
                page_text[i].setTextSize(12);
                page_text[i].setText(getResources().getString(R.string.circle_outlined));
                page_text[i].setTextColor(HomeScrnActivity.this.getResources().getColor(R.color.white));
                count_layout.addView(page_text[i]);
                if (i == 0) {
                    page_text[i].setText(getResources().getString(R.string.circle_solid));
                }
            }

            // Only onPageScrolled does work. It stores the page index in the static position and
            // redraws the dots.
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {


                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                    HomeScrnActivity.position = arg0;
                    for (int i = 0; i < count; i++) {
                        // All dots are reset to outlined first, so exactly one dot ends up solid.
                        page_text[i].setText(getResources().getString(R.string.circle_outlined));
                    }

                    try {
                        // An index outside page_text is ignored by the catch.
                        page_text[HomeScrnActivity.position].setText(getResources().getString(R.string.circle_solid));
                    } catch (Exception e) {
                    }

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }

            });
            //############################### Automatically Scrolling Sliding images ##################################################

            try {
                // Any earlier timer is cancelled first, so repeated passes do not stack schedules.
                timer.cancel();
            } catch (Exception e) {

            }
            timer = new Timer();
            myTimerTask = new MyTimerTask(mViewPager, position, count);
            // The first run is after 4 s and then every 4 s, with the stored position and slide
            // count handed to MyTimerTask.
            timer.schedule(myTimerTask, 4000, 4000);



        }

    }

    /**
     * Waits five seconds on a worker thread, then slides the notification layout out when
     * Constant.alertFlag is set, matching the slide-in started by TakingImageAsynch.
     */
    private class SleepBeforeAnimation extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Void doInBackground(Void... params) {

            try {
                // If interrupted, the trace is printed and the hide animation runs early.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(Constant.alertFlag){
                notificationLay.startAnimation(animationAndHide);
            }

        }
    }

}
