/*
 * Collects a name, email and mobile number for delivering an e-voucher, posts them with the
 * logged-in user's id to the server's add_delivery_details endpoint, and opens
 * DeliveryReviewEVoucher with the details and the returned delivery id when the reply's Success
 * value is "1". onCreate builds a right-side sliding menu and a custom action bar, then initViews
 * wires the save button and setFormValues fills the fields from static login data held in
 * Login_Activity. A save click checks connectivity, then submitFormHere validates the fields and
 * builds a DeliveryDetails. SubmitAsych then posts it on a background thread, leaving the outcome
 * in the activity's Success and delivery_id fields for the UI thread to read. onResume reloads the
 * static login data from SessionManager; because onResume runs after onCreate, the form is filled
 * from whatever those static fields held before the refresh.
 */
package com.quabelia.protrain.redeem;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryDetailsEVouucher extends AppCompatActivity{
    TextView textviewTitle;
    private SlidingMenu menu;
    Button btnMenu;
    private  RelativeLayout rlSaveChanges;
    private TextView tvSaveChage;
    TextView tvFirstName,tvEmail,tvMobile;
    EditText edFirstName,edEmail,edMobile;

    String f_name="";
    String l_name="";
    String email="";
    String mobile="";
    String existing_pwd="";
    String new_pwd="";
    String confirm_pwd="";
    /**
     * Success and delivery_id are written by SubmitAsych's background work and read in its
     * onPostExecute, so they carry the server reply from one thread to the other.
     */
    String Success="";
    String delivery_id="";
    TextView tvExistingPwd,tvNewPwd,tvConfirmPwd,tvLName;
    EditText edExistingPwd,edNewPwd,edConfirmPwd;
    /**
     * Built fresh on each valid submit, read by SubmitAsych when it builds the request, and handed
     * to the review screen as an intent extra.
     */
    DeliveryDetails deliveryDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_detail_evoucher);
        // configure the SlidingMenu
        menu = new SlidingMenu(this);
        // RIGHT mode puts the menu on the right edge; the action bar's menu button opens it with
        // showMenu.
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // SLIDING_WINDOW attaches the menu to the whole window, so the action bar slides along
        // with the content.
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The custom view from actionbar_buttons replaces the default title and home icon, which
        // the calls before it hide.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        View customText = getSupportActionBar().getCustomView();
        // The custom view sits inside a Toolbar whose padding and content insets are set to zero
        // so the buttons can reach both edges.
        Toolbar parent = (Toolbar) customText.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        TextView textviewTitle = (TextView) customText.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) customText.findViewById(R.id.btnBack);
        btnBack.setText(""+getResources().getString(R.string.back));
        Button btnMenu = (Button) customText.findViewById(R.id.btnMenu);
        btnMenu.setText(""+getResources().getString(R.string.menu));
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
        textviewTitle.setTextColor(getResources().getColor(R.color.black));
        textviewTitle.setText(""+getResources().getString(R.string.delivery_details));
        // Fills the menu_frame container, which comes from the menu_frame layout given to the
        // sliding menu, with the menu fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();

        textviewTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        // initViews must run first because it assigns the EditTexts that setFormValues writes
        // into.
        initViews();
        setFormValues();

    }

    private void setFormValues() {
        // First and last name are joined with one space, e.g. "Ann" and "Lee" give "Ann Lee", so
        // the single name field holds the full name.
        String name = Login_Activity.login_user_f_name+" "+Login_Activity.login_user_l_name;
        edFirstName.setText(""+name);
        edEmail.setText(""+Login_Activity.user);
        edMobile.setText(""+Login_Activity.login_user_mobile);

        // Puts each cursor after the prefilled text so typing appends to it.
        edFirstName.setSelection(edFirstName.getText().length());
        edEmail.setSelection(edEmail.getText().length());
        edMobile.setSelection(edMobile.getText().length());
    }


    private void initViews() {
        tvSaveChage = (TextView)findViewById(R.id.tvSaveChage);
        tvSaveChage.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvFirstName = (TextView)findViewById(R.id.tvFirstName);
        edFirstName = (EditText)findViewById(R.id.edFirstName);
        tvFirstName.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        edFirstName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvEmail = (TextView)findViewById(R.id.tvEmail);
        edEmail = (EditText)findViewById(R.id.edEmail);
        tvEmail.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        edEmail.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvMobile = (TextView)findViewById(R.id.tvMobile);
        edMobile = (EditText)findViewById(R.id.edMobile);
        tvMobile.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        edMobile.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        rlSaveChanges = (RelativeLayout)findViewById(R.id.rlSaveChanges);
        rlSaveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionAPI connectionAPI = new ConnectionAPI();
                // Without a connection the request is never built and only a centered toast is
                // shown.
                boolean isConnected = connectionAPI.checkAllCon(DeliveryDetailsEVouucher.this);
                if(isConnected){
                    submitFormHere();// call api
                }else {
                    Toast toast = Toast.makeText(DeliveryDetailsEVouucher.this, ""+getResources().getString(R.string.string_check_network), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL,0,0);
                    toast.show();
                }
            }
        });

    }





    /**
     * Values are trimmed before the check, so a mobile of "  " becomes "" and fails validation;
     * all three fields must be non-empty for the task to start.
     */
    protected void submitFormHere() {
        f_name = edFirstName.getText().toString().trim();
        email = edEmail.getText().toString().trim();
        mobile = edMobile.getText().toString().trim();

        // Only name, email and mobile are set here; the address fields sent later keep whatever
        // values DeliveryDetails starts with.
        deliveryDetails = new DeliveryDetails();
        deliveryDetails.name=f_name;
        deliveryDetails.email=email;
        deliveryDetails.mobile=mobile;

        if(!deliveryDetails.name.equals("") && !deliveryDetails.email.equals("") && !deliveryDetails.mobile.equals("")){
            new SubmitAsych().execute();
        }else {

            Toast toast = Toast.makeText(DeliveryDetailsEVouucher.this, ""+getResources().getString(R.string.please_enter_delivery_details), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL,0,0);
            toast.show();
        }
    }
    private class SubmitAsych extends AsyncTask<Void, Void, Void> {
        /**
         * Created when the task is constructed, which happens on the UI thread in submitFormHere,
         * and shown in onPreExecute before the network call.
         */
        ProgressDialog Asycdialog = new ProgressDialog(DeliveryDetailsEVouucher.this);
        private JSONObject json;
        JSONObject jsonObjForPost;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage(""+getResources().getString(R.string.please_wait));
            // A non-cancelable dialog keeps the user from tapping save again while the post is
            // running.
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            String actual_url = "";
            actual_url =Constant.BASE_URL+"mobile/add_delivery_details.php";

            JSONObject request = new JSONObject();
            try
            {
                request.put("promoter_id", ""+ Login_Activity.login_user_id);
                request.put("name", ""+ deliveryDetails.name);
                request.put("email", ""+ deliveryDetails.email);
                request.put("mobile", ""+ deliveryDetails.mobile);
                request.put("address_line1", ""+ deliveryDetails.address_line1);
                request.put("address_line2", ""+ deliveryDetails.address_line2);
                request.put("postal_code", ""+ deliveryDetails.postal_code);
                request.put("mobile", ""+ deliveryDetails.mobile);
                request.put("city", ""+ deliveryDetails.city);
                request.put("country", ""+ deliveryDetails.country);


                // The server expects the fields nested under an "add_delivery_details" key rather
                // than at the top level.
                jsonObjForPost = new JSONObject();
                jsonObjForPost.put("add_delivery_details",request);

                JSONObject jsonObject = new WebService()
                        .postData(actual_url,jsonObjForPost);
                // Success is cleared before parsing, so a reply that cannot be parsed leaves it
                // empty rather than holding an earlier "1".
                Success= "";
                paserResult(jsonObject);


            } catch (JSONException e) {
                // A JSONException here skips the post entirely, and onPostExecute then acts on
                // whatever Success holds.
                e.printStackTrace();
            }


            return null;
        }




        /**
         * Reads a reply shaped like {"Output":{"Success":..., "delivery_id":...}}; if Success
         * parses but delivery_id is missing, Success is kept and delivery_id keeps its previous
         * value.
         */
        private void paserResult(JSONObject jsonObject) {
            JSONObject jsonRootOBj = null;
            try {
                jsonRootOBj = jsonObject.getJSONObject("Output");
                Success = jsonRootOBj.getString("Success");
                delivery_id  = jsonRootOBj.getString("delivery_id");
            } catch (Exception e) {
                // a missing or malformed response leaves Success empty
            }
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog is closed before either branch so the next screen or the message
            // dialog is not covered.
            Asycdialog.dismiss();
            // Only the exact string "1" counts as success; any other value, or none, shows a
            // message dialog after the progress dialog closes.
            if(Success.equals("1")){

                Intent intent = new Intent(DeliveryDetailsEVouucher.this,DeliveryReviewEVoucher.class);
                intent.putExtra("deliveryDetails", deliveryDetails);
                // The id is passed as a string; it is the value the server returned for the record
                // just added.
                intent.putExtra("delivery_id", ""+ delivery_id);
                startActivity(intent);
            }else {
                // Every failure, whether a server refusal or no usable reply, shows the same
                // network message in an OK dialog.
                ShowDialog(""+getResources().getString(R.string.string_check_network));
            }

        }

    }


    /**
     * Shows a title-less popup from the pop_ok_view layout with the given message; its OK button
     * just cancels the dialog.
     */
    private void ShowDialog(String message) {

        final Dialog dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.pop_ok_view);
        TextView tvMsg = (TextView) dialog1.findViewById(R.id.textViewMsg);
        Button btnOk = (Button) dialog1.findViewById(R.id.textViewOk);
        tvMsg.setText(""+message);
        tvMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        dialog1.show();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog1.cancel();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu fragment is replaced on each resume so it is rebuilt with the refreshed login
        // data.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
        SessionManager session = new SessionManager(this);
        Login_Activity.login_user_id = session.getUserId();

        // The display name is rebuilt as first name, a space, then last name, matching the form's
        // name field.
        Login_Activity.login_user = session.getUserFName()+" "+session.getUserLName();
        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user_type = session.getUserType();
        Login_Activity.login_user_f_name = session.getUserFName();
        Login_Activity.login_user_l_name = session.getUserLName();
        Login_Activity.login_user_mobile = session.getMobile();
        // parseInt throws NumberFormatException if the stored user id is not a whole number, which
        // would crash the resume.
        Constant.promo_id = Integer.parseInt(session.getUserId());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }




}
