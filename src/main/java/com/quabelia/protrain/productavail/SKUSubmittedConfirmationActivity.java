/*
 * Shows a fixed thank-you screen after product availability is submitted, with a right-side
 * sliding menu and two links: remaining points opens the redeem screen and earn more points opens
 * the learn home. onCreate builds the layout and action bar, then starts ProductAvailabilityAsynch
 * on the thread pool only if ConnectionAPI reports a connection. That task downloads the 30-day
 * data into preferences and toggles the static flagAsynch at its start and end. onResume reloads
 * the user details from SessionManager into Login_Activity's static fields and Constant.promo_id.
 */
package com.quabelia.protrain.productavail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.learn.LearnHome_Activity;
import com.quabelia.protrain.redeem.RedeemMainActivity;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import org.json.JSONObject;

/**
 * Confirmation screen shown after product availability is submitted; when a connection is
 * available it refreshes the cached 30-day product availability data in the background
 * (sibling of newchanges.SalesEntryConfirmationActivity).
 */
public class SKUSubmittedConfirmationActivity extends AppCompatActivity implements View.OnClickListener{

    private RelativeLayout deliveryConfirmation,rlMain;
    private TextAwesome ivRemainingPoint,ivEarnMorePoint,ivThumb;
    TextView tvTitle,tvDescOne,tvRemain,tvEarnMorePoint;
    private SlidingMenu menu;
    /**
     * Static so ViewEditPastProductAvailabilityActivity can cancel the running refresh task.
     */
    public static ProductAvailabilityAsynch asynchForViewEditPastProductAvailability;
    /**
     * True from onPreExecute until onPostExecute of the refresh task.
     */
    public static boolean flagAsynch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_confirmation);

        // initViews must run before the connection check further down, because that check writes
        // into tvDescOne.
        initViews();

        //creating of Slider menu
        menu = new SlidingMenu(SKUSubmittedConfirmationActivity.this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // The menu is attached to the whole window, and setMenu inflates menu_frame, into which a
        // MenuFragment is placed below.
        menu.attachToActivity(SKUSubmittedConfirmationActivity.this , SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        View view = getSupportActionBar().getCustomView();
        // The custom view's parent is the support Toolbar; zeroing its padding and content insets
        // lets the custom bar span the full width.
        Toolbar parent =(Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        View vvv=view.findViewById(R.id.line4);
        vvv.setVisibility(View.VISIBLE);

        final TextView tvTitleActionBar= (TextView)view.findViewById(R.id.tvABTitle);
        Button btnBack= (Button)view.findViewById(R.id.btnBack);
        btnBack.setText(""+getResources().getString(R.string.back));
        Button btnMenu= (Button)view.findViewById(R.id.btnMenu);
        btnMenu.setText(""+getResources().getString(R.string.menu));

        btnBack.setVisibility(View.GONE);

        btnMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menu.showMenu();
            }
        });

        tvTitleActionBar.setTextColor(getResources().getColor(R.color.black));
        tvTitleActionBar.setText(""+getResources().getString(R.string.product_availability));

        // Fills the menu_frame inflated by menu.setMenu above; onResume puts in a fresh
        // MenuFragment again each time the screen resumes.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();

        tvTitleActionBar.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // Online: the cache of the past 30 days is refreshed; offline: the data waits in the queue.
        if (new ConnectionAPI().checkAllCon(SKUSubmittedConfirmationActivity.this)){
            tvDescOne.setText(getResources().getString(R.string.the_information_will_be));

            // Stored in the static field before it starts; each onCreate that finds a connection
            // replaces the reference with a new task.
            asynchForViewEditPastProductAvailability=new ProductAvailabilityAsynch();
            // THREAD_POOL_EXECUTOR lets this run alongside other AsyncTasks instead of waiting
            // behind them on the default serial executor.
            asynchForViewEditPastProductAvailability.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            tvDescOne.setText(getResources().getString(R.string.the_data_you_have_submitted_offline));
        }
    }

    private void initViews() {
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvDescOne = (TextView)findViewById(R.id.tvDescOne);
        tvRemain = (TextView)findViewById(R.id.tvRemain);
        tvEarnMorePoint = (TextView)findViewById(R.id.tvEarnMorePoint);

        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvDescOne.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        tvRemain.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvEarnMorePoint.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        ivRemainingPoint = (TextAwesome)findViewById(R.id.ivRemainingPoint);
        ivRemainingPoint.setOnClickListener(this);
        ivEarnMorePoint = (TextAwesome)findViewById(R.id.ivEarnMorePoint);
        ivEarnMorePoint.setOnClickListener(this);
        tvRemain.setOnClickListener(this);
        tvEarnMorePoint.setOnClickListener(this);

        deliveryConfirmation = (RelativeLayout)findViewById(R.id.deliveryConfirmation);
        // The deliveryConfirmation block of the layout is hidden, leaving rlMain, on a white
        // background, with the title, description and the two links.
        deliveryConfirmation.setVisibility(View.GONE);

        rlMain = (RelativeLayout)findViewById(R.id.rlMain);
        rlMain.setBackgroundResource(R.color.white);

        ivThumb = (TextAwesome)findViewById(R.id.ivThumb);
        ivThumb.setTextColor(getResources().getColor(R.color.hp_default_color));

        tvTitle.setTextColor(getResources().getColor(R.color.normal_color));
        tvDescOne.setTextColor(getResources().getColor(R.color.normal_color));
    }

    @Override
    public void onClick(View view) {
        // The icon and the text of each link share one case, so a tap on either does the same.
        switch (view.getId()){
            case R.id.ivRemainingPoint:
            case R.id.tvRemain:
                // Constant.select_flag is set before each start: 4 here and 2 for the learn link.
                Constant.select_flag=4;
                Intent i = new Intent(SKUSubmittedConfirmationActivity.this, RedeemMainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if RedeemMainActivity is already in the task, the
                // activities above it are closed instead of a new copy being stacked on top.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
            case R.id.ivEarnMorePoint:
            case R.id.tvEarnMorePoint:
                Constant.select_flag=2;
                Intent in = new Intent(SKUSubmittedConfirmationActivity.this,LearnHome_Activity.class);
                startActivity(in);
                break;
        }
    }

    /**
     * Fetches the user's product availability of the past 30 days and stores it under the keys
     * ViewEditPastProductAvailabilityActivity reads.
     */
    public class ProductAvailabilityAsynch extends AsyncTask<Void, Void, Void> {

        JSONObject responseJson;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            flagAsynch = true;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Rebuilt on each run from Constant.BASE_URL and the static
            // Login_Activity.login_user_id.
            String url = Constant.BASE_URL + "mobile/product_available_30days_api_V5.9.php?user_id=" + Login_Activity.login_user_id;
            try {
                WebService mywebservice = new WebService();
                responseJson = mywebservice.getJSONFromUrl(url);
                if (responseJson != null) {
                    // The whole response goes under FILE_NAME plus the user id, so each user keeps
                    // a separate cache; a null response leaves the previous cache untouched.
                    mywebservice.storeDataInPreference(SKUSubmittedConfirmationActivity.this, (ViewEditPastProductAvailabilityActivity.FILE_NAME+Login_Activity.login_user_id), ""+responseJson.toString());
                    // getString throws if last_updated_time is missing. The full JSON is already
                    // stored by then, so only the timestamp key is skipped, and the exception ends
                    // in the catch below.
                    String update_date_time=""+responseJson.getString("last_updated_time");
                    mywebservice.storeDataInPreference(SKUSubmittedConfirmationActivity.this, (ViewEditPastProductAvailabilityActivity.FILE_NAME_update_datetime+Login_Activity.login_user_id), ""+update_date_time);
                }
            } catch (Exception e1) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            flagAsynch = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // A fresh MenuFragment is put in each time the screen resumes; an exception from the
            // transaction is only logged.
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //getting Session details
        try
        {
            // Copies the stored session into Login_Activity's statics on every resume, so they
            // match the stored session whenever this screen is shown.
            SessionManager sessionManager = new SessionManager(this);

            Login_Activity.login_user_id = sessionManager.getUserId();
            Login_Activity.login_user = sessionManager.getUserFName() +" "+ sessionManager.getUserLName();
            Login_Activity.login_user_type = sessionManager.getUserType() ;
            Login_Activity.login_user_f_name = sessionManager.getUserFName();
            Login_Activity.login_user_l_name = sessionManager.getUserLName();
            Login_Activity.login_user_mobile = sessionManager.getMobile() ;
            // parseInt throws NumberFormatException for an id that is not a number. It is caught
            // below, and the Login_Activity fields set above keep their new values; only promo_id
            // stays as it was.
            Constant.promo_id=Integer.parseInt(sessionManager.getUserId());
        }
        catch(NumberFormatException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Like the sales sibling: Back does nothing, the way out is the menu or the links.
        return false;
    }

}
