/*
 * Shows the confirmation screen after a sales entry, with a right-side sliding menu and a custom
 * action bar. During creation it checks connectivity and, when online, shows the "will be" message
 * and starts SalesEntryEditAsynch1; when offline it shows the offline-submitted message and makes
 * no request. The task calls getJSONFromUrl for the logged-in promoter and stores the whole
 * response, plus its last_updated_time, in preferences under keys ending in the user id. The
 * static flagAsynch stays true while the task runs. The point icons and labels set
 * Constant.select_flag and open the redeem or learn screens, and onResume reloads the
 * Login_Activity statics from SessionManager.
 */
package com.quabelia.protrain.newchanges;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesEntryConfirmationActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * initViews hides deliveryConfirmation and gives rlMain a white background, so these two
     * layouts are only adjusted there.
     */
    private RelativeLayout deliveryConfirmation,rlMain;
    private TextAwesome ivRemainingPoint,ivEarnMorePoint,ivThumb;
    TextView tvTitle,tvDescOne,tvRemain,tvEarnMorePoint;
    InputStream is;
    private SlidingMenu menu;
    /**
     * Public static, so it outlives this instance; each online onCreate replaces it with a newly
     * started task.
     */
    public static SalesEntryEditAsynch1 asynchForViewEditPastProductAvailability;
    /**
     * Set true in the task's onPreExecute and false in its onPostExecute; being static, it is
     * shared by every instance of this screen.
     */
    public static boolean flagAsynch = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_confirmation);

        // Must run before the connectivity check below, because that branch writes to tvDescOne,
        // which is only looked up here.
        initViews();

        //creating of Slider menu
        menu = new SlidingMenu(SalesEntryConfirmationActivity.this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // SLIDING_WINDOW attaches the menu to the whole window, so the action bar slides along
        // with the content.
        menu.attachToActivity(SalesEntryConfirmationActivity.this , SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        View view = getSupportActionBar().getCustomView();
        // In the appcompat action bar the custom view sits inside a Toolbar; zeroing its padding
        // and content insets lets the custom layout span the full width.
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

        // The back button is hidden, so its finish listener only fires if something makes the
        // button visible again.
        btnBack.setVisibility(View.GONE);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menu.showMenu();
            }
        });

        tvTitleActionBar.setTextColor(getResources().getColor(R.color.black));
        tvTitleActionBar.setText(""+getResources().getString(R.string.sales_entry));

        // R.id.menu_frame lives in the menu layout set above; the same replacement is repeated in
        // onResume.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();


        tvTitleActionBar.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        ConnectionAPI api=new ConnectionAPI();
        // This single result decides both the message shown and whether any network request is
        // made.
        boolean con_avail=api.checkAllCon(SalesEntryConfirmationActivity.this);

        if (con_avail){
            tvDescOne.setText(getResources().getString(R.string.the_information_will_be));

            asynchForViewEditPastProductAvailability=new  SalesEntryEditAsynch1();
            // THREAD_POOL_EXECUTOR runs the task in parallel instead of queueing it on the default
            // serial executor behind other AsyncTasks.
            asynchForViewEditPastProductAvailability.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            tvDescOne.setText(getResources().getString(R.string.the_data_you_have_submitted_offline));
        }



    }

    /**
     * Finds views in the delivery_confirmation layout, so it has to run after setContentView.
     */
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
        // Icon and label of each pair behave the same: 3 is set before opening the redeem screen
        // with CLEAR_TOP, and 2 before opening the learn screen with no flags.
        switch (view.getId()){
            case R.id.ivRemainingPoint:
                Constant.select_flag=3;
                Intent i = new Intent(SalesEntryConfirmationActivity.this, RedeemMainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if a RedeemMainActivity already exists in the
                // task, the activities above it are finished and it comes to the front rather than
                // a second copy being stacked.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                break;
            case R.id.tvRemain:
                Constant.select_flag=3;
                Intent ii = new Intent(SalesEntryConfirmationActivity.this, RedeemMainActivity.class);
                ii.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ii);
                break;
            case R.id.ivEarnMorePoint:
                Constant.select_flag=2;
                Intent in = new Intent(SalesEntryConfirmationActivity.this,LearnHome_Activity.class);
                startActivity(in);

                break;
            case R.id.tvEarnMorePoint:
                Constant.select_flag=2;
                Intent ini = new Intent(SalesEntryConfirmationActivity.this,LearnHome_Activity.class);
                startActivity(ini);

                break;
        }
    }

    /**
     * Takes no parameters and returns no result; its only effects are the preference writes in
     * doInBackground and toggling flagAsynch.
     */
    public class SalesEntryEditAsynch1 extends AsyncTask<Void, Void, Void> {

        ProgressDialog Asycdialog = new ProgressDialog(SalesEntryConfirmationActivity.this);
        JSONObject responseJson;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            flagAsynch = true;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The promoter id is read from the static Login_Activity.login_user_id when the
            // background work runs and is sent as a query parameter on the POST URL.
            String url = Constant.BASE_URL + "mobile/sales_entry_cal_30_api_p8.php?promoter_id=" + Login_Activity.login_user_id;

            try {
                WebService mywebservice = new WebService();

                responseJson = new JSONObject();

                // getJSONFromUrl returns null when the body could not be parsed, and the check
                // below then skips all storage.
                responseJson = getJSONFromUrl(url);

                if (responseJson != null) {
                    // For user id "17" the keys become "view_edit_past17" and
                    // "update_datetime_sales_entry17". If last_updated_time is missing, getString
                    // throws after the full response has already been stored, so only the second
                    // write is lost.
                    mywebservice.storeDataInPreference(SalesEntryConfirmationActivity.this, ("view_edit_past"+Login_Activity.login_user_id), ""+responseJson.toString());

                    String update_date_time=""+responseJson.getString("last_updated_time");

                    mywebservice.storeDataInPreference(SalesEntryConfirmationActivity.this, ("update_datetime_sales_entry"+Login_Activity.login_user_id), ""+update_date_time);

                }

            } catch (Exception e1) {
            }

            // Any exception from the fetch or the storing is caught above, so the method always
            // returns and onPostExecute still resets the flag.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // AsyncTask calls onPostExecute on the main thread only for a task that was not
            // cancelled.
            flagAsynch = false;

        }

    }

    /**
     * Works in three stages, each with its own try: send the POST and keep the response stream in
     * the field is, read it into a string, then parse. When the request or the read fails, result
     * stays "", new JSONObject("") throws JSONException, and null is returned.
     */
    public JSONObject getJSONFromUrl(String url) {
        String result = "";

        JSONObject jArray = null;
        Log.d("ddd", "Url: " + url);
        // Download JSON from the URL and save it to a string.
        try {
            HttpClient httpclient = new DefaultHttpClient();

            // Create a new HttpPost object to the address you want to connect to.
            HttpPost httppost = new HttpPost(url);

            BasicHttpParams basicHttpParams = new BasicHttpParams();

            new DefaultHttpClient(basicHttpParams);

            // Connect to the PHP script and get a response.
            HttpResponse response = httpclient.execute(httppost);

            // Open an input stream from the HttpResponse object.
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
        } catch (Exception e) {
            Log.d("aaa :", "d : " + e.getMessage());
        }

        // Convert the contents of the input stream to a string.
        try {

            try {
                // The body is decoded as ISO-8859-1 through a reader with an 8-character buffer.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, "iso-8859-1"), 8);

                StringBuilder sb = new StringBuilder();

                String line = null;

                // read all lines of the response, each followed by a newline
                while ((line = reader.readLine()) != null) {

                    // Readline strips line endings, so a newline is appended back to each line;
                    // JSON parsing ignores that whitespace.
                    sb.append(line + "\n");

                }

                // The stream is only closed once every line has been read without error.
                is.close();

                result = sb.toString();

            } catch (Exception e) {
                Log.e("aaa :", "hello : " + e.getMessage());
            }
        } catch (Exception e) {
            Log.e("aaa", "Error converting result " + e.toString());
        }

        // Parse the string to a JSON object.
        try {
            // This also fails, leaving jArray null, when the body is a JSON array or any text that
            // is not a JSON object.
            jArray = new JSONObject(result);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }

        // Return the JSON Object.
        Log.d("ddd", "Response: " + jArray);
        return jArray;
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Rebuilds the menu fragment on every resume; any exception from the transaction is
            // printed and then ignored.
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //getting Session details
        try
        {
            SessionManager sessionManager = new SessionManager(this);

            // Copies the session into the Login_Activity statics, which other screens and this
            // screen's task URL read.
            Login_Activity.login_user_id = sessionManager.getUserId();
            Login_Activity.login_user = sessionManager.getUserFName() +" "+ sessionManager.getUserLName();
            Login_Activity.login_user_id = sessionManager.getUserId() ;
            Login_Activity.login_user_type = sessionManager.getUserType() ;
            Login_Activity.login_user_f_name = sessionManager.getUserFName();
            Login_Activity.login_user_l_name = sessionManager.getUserLName();
            Login_Activity.login_user_mobile = sessionManager.getMobile() ;

            // parseInt throws NumberFormatException for a missing or non-numeric id. The catch
            // leaves promo_id unchanged, but the string statics above have already been assigned.
            Constant.promo_id=Integer.parseInt(sessionManager.getUserId());
        }
        catch(NumberFormatException e)
        {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so Activity's own onKeyDown handling is skipped for
        // every key and the event is reported as not consumed.
        return false;
    }

}
