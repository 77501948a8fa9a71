/*
 * Collects a delivery address for a voucher redemption and posts it to the server. If the server
 * accepts it, the review screen opens with the entered details and the returned delivery id.
 * onCreate sets up a right-hand sliding menu and a custom action bar, binds the form views and
 * prefills name, mobile and country from static login fields on Login_Activity. Tapping the save
 * area checks connectivity and validates the fields into a DeliveryDetails object, then runs
 * SubmitAsych. Its background step posts JSON, and its result step reads the shared Success and
 * delivery_id fields. onResume reloads the static login fields from SessionManager each time the
 * screen comes back.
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

public class DeliveryDetailPhVoucher extends AppCompatActivity {

    private SlidingMenu menu;
    Button btnMenu;

    private RelativeLayout rlSaveChanges;

    TextView textviewTitle;
    DeliveryDetails deliveryDetails;

    TextView tvFirstName, tvAdrsline_1, tvAdrsline_2, tvCity, tvCountry, tvZipCode, tvMobile;

    EditText edFirstName, edAdrsline_1, edAdrsline_2, edCity, edCountry, edZipCode, edMobile;


    String f_name = "", l_name = "", email = "", mobile = "";
    String existing_pwd = "", new_pwd = "", confirm_pwd = "";
    private TextView tvSaveChage;
    /**
     * Set by SubmitAsych from the server's Output.Success on the background thread and read in
     * onPostExecute on the UI thread.
     */
    String Success = "";

    /**
     * Delivery id returned by the server and forwarded to the review screen; it keeps its earlier
     * value if a response lacks it.
     */
    String delivery_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_detail_phvoucher);
        // configure the SlidingMenu
        menu = new SlidingMenu(this);
        // The menu slides in from the right and can be dragged open from anywhere on the screen,
        // with the content behind fading as it opens.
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
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);

        // The custom view sits inside the support Toolbar; zeroing the Toolbar's padding and
        // content insets lets the back and menu buttons reach the screen edges.
        View actionBar = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) actionBar.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        TextView tvABTitle = (TextView) actionBar.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) actionBar.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        Button btnMenu = (Button) actionBar.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));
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
        tvABTitle.setText("" + getResources().getString(R.string.delivery_details));
        // The menu layout holds only an empty frame; MenuFragment fills it here, and onResume
        // replaces it again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment())
                .commit();
        tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // initViews must run first because setFormValues writes into the EditText fields that it
        // looks up.
        initViews();

        setFormValues();
    }

    /**
     * Fills the name field with first and last name joined by a space and the mobile field from
     * Login_Activity statics. It clears the address lines and zip code and puts each cursor at the
     * end of its text.
     */
    private void setFormValues() {

        String name = Login_Activity.login_user_f_name + " " + Login_Activity.login_user_l_name;
        String mobile = Login_Activity.login_user_mobile;
        edFirstName.setText("" + name);
        edMobile.setText("" + mobile);
        edAdrsline_1.setText("");
        edAdrsline_2.setText("");
        edZipCode.setText("");
        edFirstName.setSelection(edFirstName.getText().length());
        edAdrsline_1.setSelection(edAdrsline_1.getText().length());
        edAdrsline_2.setSelection(edAdrsline_2.getText().length());
        edZipCode.setSelection(edZipCode.getText().length());

        // Maps the login country code to a display name, so "PH" gives "Philippines". An unlisted
        // code such as "US" leaves the country empty, and submitFormHere then refuses the form
        // until the user types one.
        if (Login_Activity.login_user_country.equals("SG")) {
            edCountry.setText("Singapore");
        } else if (Login_Activity.login_user_country.equals("ID")) {
            edCountry.setText("Indonesia");
        } else if (Login_Activity.login_user_country.equals("IN")) {
            edCountry.setText("India");
        } else if (Login_Activity.login_user_country.equals("KR")) {
            edCountry.setText("Korea");
        } else if (Login_Activity.login_user_country.equals("VN")) {
            edCountry.setText("Vietnam");
        } else if (Login_Activity.login_user_country.equals("TW")) {
            edCountry.setText("Taiwan");
        } else if (Login_Activity.login_user_country.equals("CN")) {
            edCountry.setText("China");
        } else if (Login_Activity.login_user_country.equals("PH")) {
            edCountry.setText("Philippines");
        } else if (Login_Activity.login_user_country.equals("JP")) {
            edCountry.setText("Japan");
        } else if (Login_Activity.login_user_country.equals("MY")) {
            edCountry.setText("Malaysia");
        } else if (Login_Activity.login_user_country.equals("HK")) {
            edCountry.setText("Hong Kong");
        }else if (Login_Activity.login_user_country.equals("TH")) {
            edCountry.setText("Thailand");
        }
        else if (Login_Activity.login_user_country.equals("APJ")) {
            edCountry.setText("APJ");
        }
        else if (Login_Activity.login_user_country.equals("TC")) {
            edCountry.setText("Test Country");
        }
        else
            edCountry.setText("");
    }


    /**
     * Looks up each label and input pair and applies the shared typefaces; the save area is the
     * only click target set up here.
     */
    private void initViews() {

        tvSaveChage = (TextView) findViewById(R.id.tvSaveChage);
        tvSaveChage.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        tvFirstName = (TextView) findViewById(R.id.tvFirstName);
        edFirstName = (EditText) findViewById(R.id.edFirstName);
        tvFirstName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        edFirstName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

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


        rlSaveChanges = (RelativeLayout) findViewById(R.id.rlSaveChanges);
        rlSaveChanges.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectionAPI conn = new ConnectionAPI();
                // Without a connection nothing is validated or sent, and only a centred toast
                // appears.
                if (conn.checkAllCon(DeliveryDetailPhVoucher.this)) {

                    submitFormHere();
                } else {
                    Toast customtoast = Toast.makeText(DeliveryDetailPhVoucher.this, "" + getResources().getString(R.string.string_check_network), Toast.LENGTH_LONG);
                    customtoast.setGravity(Gravity.CENTER, 0, 0);
                    customtoast.show();
                }
            }
        });
    }


    /**
     * Every field is trimmed, so an entry of only spaces counts as empty in the check below.
     */
    protected void submitFormHere() {

        f_name = edFirstName.getText().toString().trim();
        String adrsline_1 = edAdrsline_1.getText().toString().trim();
        String adrsline_2 = edAdrsline_2.getText().toString().trim();
        String city = edCity.getText().toString().trim();
        String country = edCountry.getText().toString().trim();
        String mobile = edMobile.getText().toString().trim();
        String zipcode = edZipCode.getText().toString().trim();

        // A new DeliveryDetails is built on each tap, before validation, so the task and the
        // review screen see the latest entries; email and promoter_id keep their empty defaults.
        deliveryDetails = new DeliveryDetails();
        deliveryDetails.name = f_name;
        deliveryDetails.address_line1 = adrsline_1;
        deliveryDetails.address_line2 = adrsline_2;
        deliveryDetails.city = city;
        deliveryDetails.country = country;
        deliveryDetails.mobile = mobile;
        deliveryDetails.postal_code = zipcode;


        if (f_name.equals("") || adrsline_1.equals("") || zipcode.equals("") || city.equals("") || country.equals("")) {
            Toast customtoast = Toast.makeText(DeliveryDetailPhVoucher.this, "" + getResources().getString(R.string.please_enter_delivery_details), Toast.LENGTH_LONG);
            customtoast.setGravity(Gravity.CENTER, 0, 0);
            customtoast.show();
            return;
        }
        new SubmitAsych().execute();

    }


    private class SubmitAsych extends AsyncTask<Void, Void, Void> {

        JSONObject jsonObjForPost;

        /**
         * Non-cancellable progress dialog that blocks the form while the request runs;
         * onPostExecute dismisses it.
         */
        ProgressDialog Asycdialog = new ProgressDialog(DeliveryDetailPhVoucher.this);
        private JSONObject json;

        /**
         * Expects an "Output" object holding string members "Success" and "delivery_id". Success
         * is assigned first, so a reply without delivery_id still sets Success and leaves the
         * earlier delivery_id in place.
         */
        private void paserResult(JSONObject obj) {
            try {

                JSONObject c = obj.getJSONObject("Output");
                Success = c.getString("Success");
                delivery_id = c.getString("delivery_id");


            } catch (Exception e) {
                // a missing or malformed response leaves Success empty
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

            // The request body has the shape {"add_delivery_details": {promoter_id, name, email,
            // mobile, address_line1, address_line2, city, country, postal_code}}, with every value
            // sent as a string through the "" + prefix.
            String URL = Constant.BASE_URL + "mobile/add_delivery_details.php";

            JSONObject jdata = new JSONObject();
            try {

                jdata.put("promoter_id", "" + Login_Activity.login_user_id);
                jdata.put("name", "" + deliveryDetails.name);
                jdata.put("email", "" + deliveryDetails.email);
                jdata.put("mobile", "" + deliveryDetails.mobile);
                jdata.put("address_line1", "" + deliveryDetails.address_line1);
                jdata.put("address_line2", "" + deliveryDetails.address_line2);
                jdata.put("city", "" + deliveryDetails.city);
                jdata.put("country", "" + deliveryDetails.country);
                jdata.put("postal_code", "" + deliveryDetails.postal_code);

                jsonObjForPost = new JSONObject();
                jsonObjForPost.put("add_delivery_details", jdata);

                WebService web = new WebService();
                json = web.postData(URL, jsonObjForPost);
                // Success is cleared before parsing, so a "1" left over from an earlier submit
                // cannot make a failed request look successful.
                Success = "";
                paserResult(json);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Asycdialog.dismiss();
            // Only the exact string "1" counts as success; any other value, or a failed request,
            // shows a message dialog after the progress dialog closes.
            if (Success.equals("1")) {
                Intent i = new Intent(DeliveryDetailPhVoucher.this, DeliveryReviewEVoucher.class);
                // DeliveryDetails travels as a Serializable extra, which is why that class
                // implements Serializable.
                i.putExtra("deliveryDetails", deliveryDetails);
                i.putExtra("delivery_id", "" + delivery_id);
                startActivity(i);
            } else {
                // A server rejection and a network failure both show the same connectivity
                // message.
                ShowDialog("" + getResources().getString(R.string.string_check_network));
            }
        }


    }


    /**
     * Shows a title-less dialog built from pop_ok_view with the given message. Its OK button only
     * cancels the dialog, so the user stays on this screen with the form intact.
     */
    private void ShowDialog(String msg) {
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

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground. It rebuilds the menu fragment and reloads the
        // login statics from SessionManager so this and other screens read current values.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment())
                .commit();
        SessionManager session = new SessionManager(DeliveryDetailPhVoucher.this);
        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user = session.getUserFName() + " " + session.getUserLName();
        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user_type = session.getUserType();
        Login_Activity.login_user_f_name = session.getUserFName();
        Login_Activity.login_user_l_name = session.getUserLName();
        Login_Activity.login_user_mobile = session.getMobile();
        // Integer.parseInt throws NumberFormatException if the stored user id is not numeric.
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
