/*
 * Shows the sales recorded on each day of a date range passed in the launching intent, and lets
 * the user email the whole range. onCreate sets up a custom action bar, then reads a JSON string
 * through WebService.getDataFromPreference. paserResult turns each product_info entry whose date
 * is in the range into a row, with a header from getHeaderString and one text line per product.
 * The mail icon on the first row opens mailSendConfirmation, whose Yes button starts
 * SendMailAsynch. That task posts the first and last range dates to the server and reports back
 * with a toast or a network dialog. stringsRangeDates is read by all three paths, so it must be
 * set before parsing.
 */
package com.quabelia.protrain.sales_entry;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing multiple days of sales entries as read-only rows; each row's edit icon is hidden.
 */
public class SalesEntryEditMultipleDaysItemsShowActivity extends AppCompatActivity {

    /**
     * These three labels only get a typeface here; their text comes from the layout.
     */
    TextView tvToViewthe, tvToEmail, tvEdit;

    /**
     * Container that receives one inflated row per matching day; its child count also decides
     * which row gets the mail icon.
     */
    LinearLayout linearLayout = null;
    /**
     * Public static flag set true each time this screen is created; nothing in this class resets
     * it.
     */
    public static boolean sales_entry_multiple_days;

    private ListView listView;
    private SalesAdapter adapter;
    ArrayList<ProductDetails> productArr = new ArrayList<ProductDetails>();
    /**
     * Range dates as yyyy-MM-dd strings; stays null when the intent carries no extras.
     */
    ArrayList<String> stringsRangeDates;
    private SlidingMenu menu;
    Button btnMenu;
    /**
     * Only width is assigned; paserResult compares it with exact pixel values to pick a text size.
     */
    int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_entry_main);
        width = getResources().getDisplayMetrics().widthPixels;
        linearLayout = (LinearLayout) findViewById(R.id.linear_listview);
        // Emptying the container makes the child count start at zero, which paserResult relies on
        // to put the mail icon on the first row only.
        if (linearLayout.getChildCount() > 0)
            linearLayout.removeAllViews();

        linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
        RelativeLayout rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);
        rlInfo.setVisibility(View.VISIBLE);
        sales_entry_multiple_days = true;
        iniViews();
        // Without extras the list stays null; paserResult then throws on its size() call, catches
        // the exception and adds no rows.
        if (getIntent().getExtras() != null){
            stringsRangeDates = (ArrayList<String>) getIntent().getSerializableExtra("stringsRangeDates");}

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // This call clears the custom-view flag and the next one sets it again, so the final state
        // shows only the custom view.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setElevation(0);
        // get actionbar current view
        View getSupportActionBar = getSupportActionBar().getCustomView();


        // The custom view's parent is cast to Toolbar; zeroing its padding and content insets lets
        // the custom bar span the full width.
        Toolbar parent = (Toolbar) getSupportActionBar.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        // To get the action bar views id


        final TextView ABtext = (TextView) getSupportActionBar.findViewById(R.id.tvABTitle);
        final Button back = (Button) getSupportActionBar.findViewById(R.id.btnBack);
        back.setText("" + getResources().getString(R.string.back));
        btnMenu = (Button) getSupportActionBar.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));
        View line4 = getSupportActionBar.findViewById(R.id.line4);
        line4.setVisibility(View.VISIBLE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The menu button is hidden and its click handler does nothing, so only Back is usable on
        // this screen.
        btnMenu.setVisibility(View.GONE);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        ABtext.setText("" + getResources().getString(R.string.sales_submission));
        ABtext.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        back.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        WebService def = new WebService();
        // The key joins "view_edit_past" with the static login id as it stands when onCreate runs;
        // onResume refreshes that id only afterwards.
        String getresult = def.getDataFromPreference(SalesEntryEditMultipleDaysItemsShowActivity.this, "view_edit_past" + Login_Activity.login_user_id);
        // Any failure to parse the stored string is swallowed, leaving the screen with no rows.
        try {
            JSONObject jsonObject = new JSONObject(getresult);
            paserResult(jsonObject);
        } catch (Exception e) {

        }
    }

    private void iniViews() {
        tvToViewthe = (TextView) findViewById(R.id.tvToViewthe);
        tvToViewthe.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvToEmail = (TextView) findViewById(R.id.tvToEmail);
        tvToEmail.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvEdit = (TextView) findViewById(R.id.tvEdit);
        tvEdit.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
    }

    /**
     * Builds a Yes/Cancel dialog naming the range's first and last dates; only Yes starts the mail
     * task.
     */
    private void mailSendConfirmation() {
        final Dialog dialog = new Dialog(SalesEntryEditMultipleDaysItemsShowActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_ok_cancel);
        final TextView textViewMsg = (TextView) dialog.findViewById(R.id.textViewMsg);
        final Button textViewOk = (Button) dialog.findViewById(R.id.textViewOk);
        textViewOk.setText(getResources().getString(R.string.yes_text));
        final Button textViewCancel = (Button) dialog.findViewById(R.id.textViewCancel);
        textViewCancel.setTextColor(getResources().getColor(R.color.hp_default_color));
        int lastIndex = stringsRangeDates.size();

        try{
            // MMM is rendered in the device's default locale, so month names follow the phone's
            // language.
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
            // The list is oldest first, so index 0 (held in toDate here) is the start of the range
            // and the last index the end. An empty list makes lastIndex - 1 equal to -1, so get()
            // throws. That exception is caught below, and the message text is then never set.
            String fromDate = outputFormat.format(inputFormat.parse(stringsRangeDates.get(lastIndex - 1)));
            String toDate = outputFormat.format(inputFormat.parse(stringsRangeDates.get(0))).toString();

            // HK and TW use their own sentence pieces around the two dates. In every branch the
            // message shows toDate (index 0, the start) first and fromDate (last index, the end)
            // second.
            if (Login_Activity.login_user_country.equals("HK")) {
                textViewMsg.setText(getResources().getString(R.string.sales_entry_from_1) + " [" + toDate + "] " + getResources().getString(R.string.sales_entry_to) + " [" + fromDate + "] " + getResources().getString(R.string.sales_entry_from_2));
            } else if (Login_Activity.login_user_country.equals("TW")) {
                textViewMsg.setText(getResources().getString(R.string.sales_entry_from_3) + " [" + toDate + "] " + getResources().getString(R.string.sales_entry_to) + " [" + fromDate +"]" + getResources().getString(R.string.sales_entry_from_4));
            } else
            {
            textViewMsg.setText(getResources().getString(R.string.sales_entry_from) + " [" + toDate + "] " +getResources().getString(R.string.sales_entry_to) + " [" + fromDate +"]" + getResources().getString(R.string.question_mark));}


        }catch (Exception e){}

        textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        textViewCancel.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        // The dialog is shown even when parsing failed and the message text was never set.
        dialog.show();

        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is closed before the task starts; the task then shows its own
                // progress dialog.
                dialog.cancel();

                SendMailAsynch mailAsynch = new SendMailAsynch();
                mailAsynch.execute();
            }
        });

        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    /**
     * Sends the mail request off the UI thread and reports the outcome once it finishes.
     */
    private class SendMailAsynch extends AsyncTask<Void, Void, Void> {

        JSONObject result = null;
        private JSONObject json;
        /**
         * Stays empty unless the server reply carries Output.Success, so only an explicit "1"
         * counts as sent.
         */
        String Success = "";
        /**
         * Built when the task is constructed, which happens on the UI thread inside the Yes click
         * handler.
         */
        ProgressDialog Asycdialog = new ProgressDialog(SalesEntryEditMultipleDaysItemsShowActivity.this);

        /**
         * Reads Output.Success from the reply; a null reply or a missing key throws inside the try
         * and leaves Success unchanged.
         */
        private void paserResult(JSONObject jsonObject) {
            try {
                JSONObject output = jsonObject.getJSONObject("Output");

                Success = output.getString("Success");
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage(""+getResources().getString(R.string.please_wait));
            // The non-cancelable progress dialog blocks the screen until onPostExecute dismisses
            // it.
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            ConnectionAPI ConnectionAPI = new ConnectionAPI();
            // When offline, no request is made and Success stays empty; onPostExecute then shows
            // the network dialog.
            if (ConnectionAPI.checkAllCon(SalesEntryEditMultipleDaysItemsShowActivity.this)) {
                // user_id and type=multiple go in the query string, while the dates travel in the
                // posted JSON body.
                String url = Constant.BASE_URL + "mobile/sales_mail_api.php?";
                    url = url + "user_id=" + Login_Activity.login_user_id;
                    url = url + "&type=multiple";

                String toDate = "";
                // The range arrives oldest first (ViewEditPastSalesActivity.workForRange), so
                // start_date is the first element and end_date the last. This runs on the
                // background thread. An empty list throws IndexOutOfBoundsException here, and only
                // JSONException is caught below.
                int lastIndex = stringsRangeDates.size();
                toDate = toDate + stringsRangeDates.get(lastIndex - 1);

                String fromDate = "";
                fromDate = fromDate + stringsRangeDates.get(0);

                try {
                    json = new JSONObject();
                    JSONObject prodDetails = new JSONObject();

                    // start_date receives element 0 and end_date the last element, matching the
                    // order of the list.
                    prodDetails.put("start_date", "" + fromDate);
                    prodDetails.put("end_date", "" + toDate);
                    json.put("product_details", prodDetails);
                    WebService service = new WebService();
                    // The reply is parsed right away on the background thread; only the Success
                    // string is kept for onPostExecute.
                    result = service.postData(url, json);
                    paserResult(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Asycdialog.dismiss();
            ConnectionAPI connectionAPI = new ConnectionAPI();
            // Connectivity is checked again here. If the device is online but Success is not "1",
            // the user sees no message at all.
            if (connectionAPI.checkAllCon(SalesEntryEditMultipleDaysItemsShowActivity.this)) {
                if (Success.equals("1")) {
                    Toast toast = Toast.makeText(SalesEntryEditMultipleDaysItemsShowActivity.this, "" + getResources().getString(R.string.mail_send_successfully), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
            else {
                // Non-cancelable dialog telling the user to check the network; its OK button only
                // dismisses it.
                final Dialog dialog = new Dialog(SalesEntryEditMultipleDaysItemsShowActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.pop_ok_view);
                dialog.setCancelable(false);
                final TextView textViewMsg = (TextView) dialog.findViewById(R.id.textViewMsg);
                final Button textViewOk = (Button) dialog.findViewById(R.id.textViewOk);
                textViewOk.setText(SalesEntryEditMultipleDaysItemsShowActivity.this.getResources().getString(R.string.ok));
                textViewMsg.setText(""+getResources().getString(R.string.string_check_network));
                textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
                dialog.show();
                textViewOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * For each product_info entry, scans the whole range for its date_nam and inflates one row per
     * equal date. So a date listed twice in the range gives two rows, and entries outside the
     * range are skipped. Rows follow product_info order, not range order.
     */
    private void paserResult(JSONObject result) {
        JSONArray jsonArray;
        try {
            jsonArray = result.getJSONArray("product_info");
            LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The list is cleared on each call.
            productArr.clear();
            for(int m = 0; m < jsonArray.length(); m++) {
                JSONObject object = jsonArray.getJSONObject(m);
                SalesEntryEdit salesEntry = new SalesEntryEdit();
                salesEntry.sales_type = object.getInt("sales_type");
                salesEntry.date_nam = object.getString("date_nam");

                for(int n = 0; n< stringsRangeDates.size(); n ++){
                    if(stringsRangeDates.get(n).equals(salesEntry.date_nam)){
                        String dateWithDaysAgo = "";
                        dateWithDaysAgo = dateWithDaysAgo + getHeaderString(stringsRangeDates.get(n));

                        View view = vi.inflate(R.layout.multiple_days_items_layout, null);

                        final TextView tvSalesData = (TextView) view.findViewById(R.id.tvSalesDateAndAgo);
                        tvSalesData.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
                        tvSalesData.setText("" + dateWithDaysAgo);

                        ImageView ivMailBlueSale = (ImageView)view.findViewById(R.id.ivMailBlueSale);
                        // Only the first row added to the container gets the mail icon. That
                        // icon sends the whole range, not just one day.
                        if(linearLayout.getChildCount() == 0){
                            ivMailBlueSale.setVisibility(View.VISIBLE);
                            ivMailBlueSale.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                mailSendConfirmation();
                                }
                            });}else{
                        ivMailBlueSale.setVisibility(View.INVISIBLE);}

                        ImageView imageEdit = (ImageView) view.findViewById(R.id.ivEditSale);
                        imageEdit.setVisibility(View.INVISIBLE);

                        LinearLayout llListItems = (LinearLayout) view.findViewById(R.id.llListItems);
                        JSONArray prod_arr = object.getJSONArray("product_category");
                        for(int a = 0; a < prod_arr.length(); a++){
                            JSONObject prodOb = prod_arr.getJSONObject(a);

                            ProductDetails productDetails = new ProductDetails();
                            productDetails.product_name =""+prodOb.getString("product_name");
                            // A missing or non-integer sales_count falls back to 0, which then
                            // shows the product name alone.
                            try{
                                productDetails.sales_count = prodOb.getInt("sales_count");
                            }catch (Exception e){
                                productDetails.sales_count = 0;
                            }

                            TextView textView = new TextView(SalesEntryEditMultipleDaysItemsShowActivity.this);
                            textView.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

                            // Only widths of exactly 600 or 800 pixels get the larger sizes; any
                            // other width, such as 720, uses 13.
                            if(width == 600) {
                                textView.setTextSize(18);
                            }
                            else if (width == 800){
                                textView.setTextSize(22);
                            }else{
                                textView.setTextSize(13);
                            }

                            // For example, product_name "A" with sales_count 3 shows "A: 3", while
                            // a count of 0 shows just "A".
                            if(productDetails.sales_count == 0){
                                textView.setText(""+prodOb.getString("product_name"));
                            }else {
                                textView.setText(prodOb.getString("product_name") + ": " + prodOb.getInt("sales_count"));
                            }

                            llListItems.addView(textView);
                        }

                        // The row is added only after all its product lines are built, so a JSON
                        // error midway leaves that row out.
                        linearLayout.addView(view);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the logged-in user's details from the session into Login_Activity's static fields
     * each time the screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SessionManager manager = new SessionManager(this);
        Login_Activity.login_user_id = manager.getUserId(); // get user id
        Login_Activity.login_user = manager.getUserFName() + " " + manager.getUserLName(); // get user name
        Login_Activity.login_user_id = manager.getUserId(); // get user id
        Login_Activity.login_user_type = manager.getUserType(); // get user type
        Login_Activity.login_user_f_name = manager.getUserFName(); // get user first name
        Login_Activity.login_user_l_name = manager.getUserLName(); // get user last name
        Login_Activity.login_user_mobile = manager.getMobile();
        // The user id must be numeric; parseInt throws NumberFormatException otherwise, and
        // nothing here catches it.
        Constant.promo_id = Integer.parseInt(manager.getUserId());
    }

    /**
     * Builds a header of the reformatted date plus how far it lies from today. A date string that
     * fails to parse makes it return "".
     */
    private String getHeaderString(String previousDate) {
        String HeaderString = "";
        try {
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
            String previousDateWithDaysAgo = outputFormat.format(inputFormat.parse(previousDate));
            long millis = System.currentTimeMillis();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String dat = simpleDateFormat.format(millis);
            SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");
            //Setting dates
            Date date1 = dates.parse(dat);
            Date date2 = dates.parse(previousDate);
            //Comparing dates
            long difference = Math.abs(date1.getTime() - date2.getTime());
            // Integer division by 86,400,000 ms per day: a difference of 172,800,000 ms gives 2,
            // which selects the days_ago wording.
            long differenceDates = difference / (24 * 60 * 60 * 1000);
            //Convert long to String
            String dayDifference = Long.toString(differenceDates);
            // A difference over 1 uses days_ago, exactly 1 uses day_ago, and 0 shows the today
            // string with no number.
            if (Integer.parseInt(dayDifference) > 1) {
                HeaderString = HeaderString + previousDateWithDaysAgo + ", " + dayDifference + " " + getResources().getString(R.string.days_ago);
            }else if(Integer.parseInt(dayDifference) == 1){
                HeaderString = HeaderString + previousDateWithDaysAgo + ", " + dayDifference + " " + getResources().getString(R.string.day_ago);
            } else if (Integer.parseInt(dayDifference) == 0) {
                HeaderString = HeaderString+ previousDateWithDaysAgo + ", " +getResources().getString(R.string.today);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return HeaderString;
    }

    /**
     * Only delegates to the superclass; no extra work is done when the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only delegates to the superclass; user touches trigger no extra handling here.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }
}
