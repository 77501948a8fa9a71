/*
 * Collects a delivery address for a voucher, prefills name, email, mobile and country from the
 * static login state in Login_Activity, and posts the form as JSON on a background AsyncTask.
 * onCreate builds the sliding right-hand menu and custom action bar, then calls initViews before
 * setFormValues, because setFormValues writes into the EditTexts that initViews looks up. The save
 * button checks connectivity, then submitFormHere fills the deliveryDetails field, checks the
 * required fields and starts SubmitAsych. The task writes the Success and delivery_id fields from
 * the server reply, and onPostExecute reads them to either open DeliveryReviewEVoucher or show a
 * message dialog. onResume reloads the user data from SessionManager into Login_Activity's static
 * fields each time the screen returns.
 */
package com.quabelia.protrain.redeem;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * Screen that holds the delivery form; its fields carry the submitted values and the server reply
 * between the UI thread and SubmitAsych.
 */
public class DeliveryDetailBothVoucher extends AppCompatActivity {

    Button btnMenu;
    TextView textviewTitle;
    private SlidingMenu menu;
    private TextView tvSaveChage;
    private RelativeLayout rlSaveChanges;
    TextView tvFirstName, tvLName, tvEmail, tvMobile, tvAdrsline_1, tvAdrsline_2, tvCity, tvCountry, tvZipCode;
    EditText edFirstName, edLaststName, edEmail, edMobile, edAdrsline_1, edAdrsline_2, edCity, edCountry, edZipCode;
    /**
     * Success holds the server's reply flag: doInBackground resets it to "" before each parse, and
     * onPostExecute moves on only when it equals "1".
     */
    String f_name = "", l_name = "", email = "", mobile = "", existing_pwd = "", new_pwd = "", confirm_pwd = "", Success = "";
    /**
     * Filled from the reply's Output object and forwarded as a string extra to the review screen.
     */
    String delivery_id = "";
    /**
     * Rebuilt on every submit attempt; the background task reads it to build the request, and
     * onPostExecute passes it to the next screen.
     */
    DeliveryDetails deliveryDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_detail_bothvoucher);
        // The menu slides in from the right over the whole window, and any point on screen can
        // start the drag; its content frame is filled by the MenuFragment transaction further
        // down.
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
        // Clearing the custom-view flag here has no lasting effect, because the next line sets it
        // again and the later call wins.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);

        View view = getSupportActionBar().getCustomView();
        // The custom view's parent is cast to Toolbar so its padding and content insets can be
        // zeroed, letting the custom bar span the full width; a parent of any other type would
        // throw ClassCastException here.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        TextView textviewTitle = (TextView) view.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        Button btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));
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
            }
        });
        textviewTitle.setTextColor(getResources().getColor(R.color.black));
        textviewTitle.setText("" + getResources().getString(R.string.delivery_details));
        // The menu fragment goes into menu_frame, which exists only after setMenu inflated the
        // menu layout above; onResume replaces it again on every resume.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        MenuFragment mFrag = new MenuFragment();
        ft.replace(R.id.menu_frame, mFrag);
        ft.commit();
        textviewTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        // Order matters: setFormValues uses the EditText fields that initViews assigns, so
        // swapping these calls would fail with a NullPointerException.
        initViews();
        setFormValues();
    }

    /**
     * Prefills the form from Login_Activity's static fields. Because onResume runs after onCreate,
     * these are the values as they were before this screen's first onResume refresh.
     */
    private void setFormValues() {
        // First and last name share one field, e.g. "Ana" and "Lee" give "Ana Lee"; string
        // concatenation turns a null part into the text "null".
        String combine_name = Login_Activity.login_user_f_name + " " + Login_Activity.login_user_l_name;
        edFirstName.setText("" + combine_name);
        edEmail.setText("" + Login_Activity.user);
        edMobile.setText("" + Login_Activity.login_user_mobile);
        // Puts the cursor after the prefilled text in each field.
        edFirstName.setSelection(edFirstName.getText().length());
        edEmail.setSelection(edEmail.getText().length());
        edMobile.setSelection(edMobile.getText().length());

        // Maps the login country code to a display name; Login_Activity.loginResult and its
        // country must be non-null here. Codes not listed leave the field blank, which then fails
        // the required-field check in submitFormHere unless the user types a country.
        if (Login_Activity.loginResult.country.equals("SG")) {
            edCountry.setText("Singapore");
        } else if (Login_Activity.loginResult.country.equals("ID")) {
            edCountry.setText("Indonesia");
        } else if (Login_Activity.loginResult.country.equals("IN")) {
            edCountry.setText("India");
        } else if (Login_Activity.loginResult.country.equals("KR")) {
            edCountry.setText("Korea");
        } else if (Login_Activity.loginResult.country.equals("VN")) {
            edCountry.setText("Vietnam");
        } else if (Login_Activity.loginResult.country.equals("TW")) {
            edCountry.setText("Taiwan");
        } else if (Login_Activity.loginResult.country.equals("CN")) {
            edCountry.setText("China");
        } else if (Login_Activity.loginResult.country.equals("PH")) {
            edCountry.setText("Philippines");
        } else if (Login_Activity.loginResult.country.equals("JP")) {
            edCountry.setText("Japan");
        } else if (Login_Activity.loginResult.country.equals("MY")) {
            edCountry.setText("Malaysia");
        } else if (Login_Activity.loginResult.country.equals("HK")) {
            edCountry.setText("Hong Kong");
        } else if (Login_Activity.loginResult.country.equals("TH")) {
            edCountry.setText("Thailand");
        } else if (Login_Activity.loginResult.country.equals("APJ")) {
            edCountry.setText("APJ");
        } else if (Login_Activity.loginResult.country.equals("TC")) {
            edCountry.setText("Test Country");
        } else {
            edCountry.setText("");
        }
    }

    /**
     * Looks up every label and input, applies the shared fonts, and wires the save button; it must
     * run before any method that reads the EditText fields.
     */
    private void initViews() {
        tvSaveChage = (TextView) findViewById(R.id.tvSaveChage);
        tvSaveChage.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvFirstName = (TextView) findViewById(R.id.tvFirstName);
        edFirstName = (EditText) findViewById(R.id.edFirstName);
        tvFirstName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        edFirstName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        edEmail = (EditText) findViewById(R.id.edEmail);
        tvEmail.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        edEmail.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvMobile = (TextView) findViewById(R.id.tvMobile);
        edMobile = (EditText) findViewById(R.id.edMobile);
        tvMobile.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        edMobile.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        // address
        tvAdrsline_1 = (TextView) findViewById(R.id.tvAdrsline_1);
        edAdrsline_1 = (EditText) findViewById(R.id.edAdrsline_1);
        tvAdrsline_1.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        edAdrsline_1.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvAdrsline_2 = (TextView) findViewById(R.id.tvAdrsline_2);
        edAdrsline_2 = (EditText) findViewById(R.id.edAdrsline_2);
        tvAdrsline_2.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        edAdrsline_2.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvCity = (TextView) findViewById(R.id.tvCity);
        edCity = (EditText) findViewById(R.id.edCity);
        tvCity.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        edCity.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvCountry = (TextView) findViewById(R.id.tvCountry);
        edCountry = (EditText) findViewById(R.id.edCountry);
        tvCountry.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        edCountry.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvZipCode = (TextView) findViewById(R.id.tvZipCode);
        edZipCode = (EditText) findViewById(R.id.edZipCode);
        tvZipCode.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        edZipCode.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvMobile = (TextView) findViewById(R.id.tvMobile);
        edMobile = (EditText) findViewById(R.id.edMobile);
        tvMobile.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        edMobile.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // save button
        rlSaveChanges = (RelativeLayout) findViewById(R.id.rlSaveChanges);
        // A submit runs only when ConnectionAPI reports a connection; otherwise a long toast is
        // shown centred on screen and nothing is sent.
        rlSaveChanges.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (new ConnectionAPI().checkAllCon(DeliveryDetailBothVoucher.this)) {
                    submitFormHere();
                } else {
                    Toast toast = Toast.makeText(DeliveryDetailBothVoucher.this, ""
                            + getResources().getString(R.string.string_check_network), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

    }

    /**
     * Reads and trims every input, so a field holding only spaces counts as empty in the check
     * below.
     */
    protected void submitFormHere() {
        f_name = edFirstName.getText().toString().trim();
        email = edEmail.getText().toString().trim();
        mobile = edMobile.getText().toString().trim();
        String city = edCity.getText().toString().trim();
        String country = edCountry.getText().toString().trim();
        String add_1 = edAdrsline_1.getText().toString().trim();
        String add_2 = edAdrsline_2.getText().toString().trim();
        String postal_code = edZipCode.getText().toString().trim();


        // The object is filled before validation, so after a rejected attempt the field still
        // holds that attempt's values until the next submit.
        deliveryDetails = new DeliveryDetails();
        deliveryDetails.name = f_name;
        deliveryDetails.email = email;
        deliveryDetails.mobile = mobile;
        deliveryDetails.address_line1 = add_1;
        deliveryDetails.address_line2 = add_2;
        deliveryDetails.postal_code = postal_code;
        deliveryDetails.city = city;
        deliveryDetails.country = country;

        // address line 2 is optional
        if (!f_name.equals("") && !email.equals("")
                && !mobile.equals("") && !add_1.equals("") && !postal_code.equals("") && !city.equals("")
                && !country.equals("")) {
            // A fresh task is created on each valid submit because an AsyncTask instance can be
            // executed only once.
            SubmitAsych mAsych = new SubmitAsych();
            mAsych.execute();
        } else {
            Toast toast = Toast.makeText(DeliveryDetailBothVoucher.this, ""
                    + getResources().getString(R.string.please_enter_delivery_details), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Shows a modal one-button dialog with no title bar; the OK button only cancels it, so the
     * user stays on this screen.
     */
    private void ShowDialog(String message) {
        final Dialog dialog = new Dialog(DeliveryDetailBothVoucher.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_ok_view);

        TextView textViewMsg = (TextView) dialog.findViewById(R.id.textViewMsg);
        Button tvOk = (Button) dialog.findViewById(R.id.textViewOk);
        textViewMsg.setText("" + message);
        textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        dialog.show();

        tvOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Each resume replaces the menu fragment with a new instance; any exception from the
     * transaction is printed and ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            MenuFragment mFrag = new MenuFragment();
            ft.replace(R.id.menu_frame, mFrag);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reloads the logged-in user's data from SessionManager into Login_Activity's static
        // fields, which setFormValues and the submit task read.
        try {
            SessionManager session = new SessionManager(DeliveryDetailBothVoucher.this);
            Login_Activity.login_user_id = session.getUserId();
            Login_Activity.login_user = session.getUserFName() + " " + session.getUserLName();
            // login user data
            Login_Activity.login_user_id = session.getUserId();
            Login_Activity.login_user_type = session.getUserType();
            Login_Activity.login_user_f_name = session.getUserFName();
            Login_Activity.login_user_l_name = session.getUserLName();
            Login_Activity.login_user_mobile = session.getMobile();

            // passing promo id
            Constant.promo_id = Integer.parseInt(session.getUserId());
        } catch (NumberFormatException e) {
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
     * Asynctask that submits the delivery details
     */

    private class SubmitAsych extends AsyncTask<Void, Void, Void> {

        /**
         * Created when the task object is constructed, which happens on the UI thread in
         * submitFormHere, so the dialog is bound to this activity.
         */
        ProgressDialog Asycdialog = new ProgressDialog(DeliveryDetailBothVoucher.this);
        private JSONObject json;
        JSONObject jsonObjForPost;

        /**
         * Reads Output.Success and Output.delivery_id from the reply. Any failure, including a
         * null reply or a missing key, is swallowed. If Success is present but delivery_id is
         * missing, Success is updated while delivery_id keeps its earlier value.
         */
        private void paserResult(JSONObject json) {
            try {
                JSONObject jsonObj = json.getJSONObject("Output");
                Success = jsonObj.getString("Success");
                delivery_id = jsonObj.getString("delivery_id");

            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The endpoint path is appended to the shared base URL from Constant.
            String url = Constant.BASE_URL + "mobile/add_delivery_details.php";
            try {
                JSONObject jsonObject = new JSONObject();
                // Every value is prefixed with "", so each is sent as a JSON string, and a null
                // field goes out as the text "null".
                jsonObject.put("promoter_id", "" + Login_Activity.login_user_id);
                jsonObject.put("name", "" + deliveryDetails.name);
                jsonObject.put("email", "" + deliveryDetails.email);
                jsonObject.put("mobile", "" + deliveryDetails.mobile);
                jsonObject.put("address_line1", "" + deliveryDetails.address_line1);
                jsonObject.put("address_line2", "" + deliveryDetails.address_line2);
                jsonObject.put("country", "" + deliveryDetails.country);
                jsonObject.put("city", "" + deliveryDetails.city);
                jsonObject.put("postal_code", "" + deliveryDetails.postal_code);

                // json object
                jsonObjForPost = new JSONObject();
                jsonObjForPost.put("add_delivery_details", jsonObject);
                WebService mClassForPost = new WebService();
                JSONObject jsonObj = mClassForPost.postData(url, jsonObjForPost);
                // Clearing Success before parsing means a reply that fails to parse can't reuse a
                // "1" left over from an earlier request.
                Success = "";
                paserResult(jsonObj);

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Asycdialog.dismiss();
            // Only the exact string "1" moves on to the review screen. Any other value, including
            // the "" set before the request or a reply that failed to parse, shows a message
            // dialog after the progress dialog closes.
            if (Success.equals("1")) {
                Intent intent=new Intent(DeliveryDetailBothVoucher.this,DeliveryReviewEVoucher.class);
                // Hands the filled DeliveryDetails and the server's delivery id to the review
                // screen; this screen stays on the back stack.
                intent.putExtra("deliveryDetails",deliveryDetails);
                intent.putExtra("delivery_id",""+delivery_id);
                startActivity(intent);
            } else {
                // Every non-"1" outcome shows the same network-check message, whether the server
                // refused the request or its reply could not be read.
                ShowDialog("" + getResources().getString(R.string.string_check_network));
            }
        }
    }

}
