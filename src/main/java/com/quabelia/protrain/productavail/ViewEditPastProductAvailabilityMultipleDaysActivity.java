/*
 * Shows stored product-availability figures as one card per day across a chosen date range, and
 * lets the user request an email of that range. onCreate reads the range, a list of yyyy-MM-dd
 * strings, from the launching intent and sets up a custom action bar. It then hands cached JSON to
 * paserResult, which inflates a card for each server day whose date is in the range and lists each
 * product with its stock count. The first card carries a mail icon leading to
 * mailSendConfirmation, whose Yes button runs SendMailAsynch to post the range's first and last
 * dates. All three steps read the same range list; onResume refreshes the static login fields from
 * the saved session.
 */
package com.quabelia.protrain.productavail;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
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
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.sales_entry.ProductDetails;
import com.quabelia.protrain.sales_entry.SalesAdapter;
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
 * Screen for one user's availability over several days; the static login fields on Login_Activity
 * must be filled before onCreate, since the preference key, fonts and mail request all read them.
 */
public class ViewEditPastProductAvailabilityMultipleDaysActivity extends AppCompatActivity {
    private SlidingMenu menu;
    Button btnMenu;
    private ListView listView;
    private SalesAdapter adapter;
    int width, height;
    /**
     * Public static flag set to true on every creation and never cleared in this class.
     */
    public static boolean sales_entry_multiple_days;
    TextView tvToViewthe, tvToEmail, tvEdit;

    /**
     * Index 0 is used as the range start and the last index as the end by both the mail dialog and
     * the mail request, and paserResult matches server dates against these strings by exact
     * equality, so both sides must use the same yyyy-MM-dd form.
     */
    ArrayList<String> stringsRangeDates;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_entry_main);

        // The pixel width is kept so paserResult can choose a text size for the product lines.
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        linearLayout = (LinearLayout) findViewById(R.id.linear_listview);
        // Clears any children the layout already holds so the container only ends up with the day
        // cards added by paserResult.
        if (linearLayout.getChildCount() > 0) {
            linearLayout.removeAllViews();
        }
        linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
        RelativeLayout rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);
        rlInfo.setVisibility(View.VISIBLE);
        sales_entry_multiple_days = true;
        iniViews();

        // Without extras the list stays null; paserResult then throws on its first matching check,
        // the outer catch swallows it and no cards are shown.
        if (getIntent().getExtras() != null) {
            stringsRangeDates = (ArrayList<String>) getIntent().getSerializableExtra("stringsRangeDates");
        }

        getSupportActionBar().setDisplayShowHomeEnabled(false);

        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Passing 0 with the DISPLAY_SHOW_CUSTOM mask clears that one flag; the next line turns it
        // back on, so the net result is the custom view replacing the default title.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);

        View view = getSupportActionBar().getCustomView();
        // The custom view sits inside a Toolbar; zeroing its padding and content insets lets the
        // custom buttons reach the screen edges.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        TextView tvABTitle = (TextView) view.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));

        btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));
        view.findViewById(R.id.line4).setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                // Resets the search field and list held statically by MenuFragment; any exception,
                // for example when those statics are not set up, is ignored so closing the screen
                // still works.
                try {
                    MenuFragment.etSearch.setText("");
                    MenuFragment.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });
        // The menu button is hidden and its click handler does nothing on this screen.
        btnMenu.setVisibility(View.GONE);
        btnMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        tvABTitle.setText("" + getResources().getString(R.string.product_availability));

        tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // Data comes from a JSON string stored in preferences under a key suffixed with the user
        // id, not from a network call; if it is missing or not valid JSON the exception is
        // swallowed and the list stays empty.
        String jsonData = new WebService().getDataFromPreference(this, "view_edit_past_productavail" + Login_Activity.login_user_id);
        try {
            JSONObject json = new JSONObject(jsonData);
            paserResult(json);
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
     * Builds a Yes/Cancel dialog that names the date range and, on Yes, starts the mail request;
     * Cancel only closes the dialog.
     */
    private void mailSendConfirmation() {
        Dialog builder = new Dialog(ViewEditPastProductAvailabilityMultipleDaysActivity.this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.popup_ok_cancel);
        TextView textviewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
        Button btnOk = (Button) builder.findViewById(R.id.textViewOk);
        btnOk.setText(getResources().getString(R.string.yes_text));
        Button btnCancel = (Button) builder.findViewById(R.id.textViewCancel);
        btnCancel.setTextColor(getResources().getColor(R.color.hp_default_color));
        // With an empty list, get(size - 1) throws, the catch below skips the message text, and
        // the dialog still shows with its layout's default text.
        int size = stringsRangeDates.size();
        try {
            DateFormat inputDF = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat wantedDF = new SimpleDateFormat("dd-MMM-yyyy");
            // Reformats yyyy-MM-dd to dd-MMM-yyyy; wantedDate2 (first entry) is shown as the start
            // and wantedDate1 (last entry) as the end.
            String wantedDate1 = wantedDF.format(inputDF.parse(stringsRangeDates.get(size - 1)));
            String wantedDate2 = wantedDF.format(inputDF.parse(stringsRangeDates.get(0)));
            // The country code picks which pair of wrapping strings surrounds the two dates; HK
            // and TW use their own prefix and suffix, and every other country ends with a question
            // mark string.
            if (Login_Activity.login_user_country.equals("HK")) {
                textviewMsg.setText(getResources().getString(R.string.sales_entry_from_1) + " [" + wantedDate2 + "] " + getResources().getString(R.string.sales_entry_to) + " [" + wantedDate1 + "] " + getResources().getString(R.string.sales_entry_from_2));
            } else if (Login_Activity.login_user_country.equals("TW")) {
                textviewMsg.setText(getResources().getString(R.string.sales_entry_from_3) + " [" + wantedDate2 + "] " + getResources().getString(R.string.sales_entry_to) + " [" + wantedDate1 + "]" + getResources().getString(R.string.sales_entry_from_4));
            } else {
                textviewMsg.setText(getResources().getString(R.string.sales_entry_from) + " [" + wantedDate2 + "] " + getResources().getString(R.string.sales_entry_to) + " [" + wantedDate1 + "]" + getResources().getString(R.string.question_mark));
            }
        } catch (Exception ex) {
        }
        textviewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnCancel.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        builder.show();
        // Listeners are attached after show(); this works because no click can arrive before this
        // method returns on the UI thread.
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.cancel();
                new SendMailAsynch().execute();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.cancel();
            }
        });
    }

    /**
     * Sends the mail request off the UI thread behind a non-cancelable progress dialog, then
     * reports the outcome on the UI thread.
     */
    private class SendMailAsynch extends AsyncTask<Void, Void, Void> {

        JSONObject response = null;
        private JSONObject json;
        /**
         * Stays empty unless the server reply has Output.Success, so no connection, no reply or a
         * reply without that field all skip the success toast.
         */
        String Success = "";
        ProgressDialog Asycdialog = new ProgressDialog(ViewEditPastProductAvailabilityMultipleDaysActivity.this);

        /**
         * Reads only Output.Success from the mail reply; any missing field or null reply is
         * swallowed and leaves Success unchanged.
         */
        private void paserResult(JSONObject json) {
            try {
                JSONObject jsonObj = json.getJSONObject("Output");
                Success = jsonObj.getString("Success");
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            // Not cancelable, so the user cannot leave the wait dialog before onPostExecute
            // dismisses it.
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            ConnectionAPI commonMethod = new ConnectionAPI();
            // With no connection the request is skipped entirely and doInBackground returns with
            // Success still empty.
            if (commonMethod.checkAllCon(ViewEditPastProductAvailabilityMultipleDaysActivity.this)) {

                // The user id and type=multiple travel in the query string, while the dates travel
                // in the JSON body.
                String url = Constant.BASE_URL + "mobile/product_avail_mail.php?user_id=" + Login_Activity.login_user_id + "&type=multiple";

                String date_start = "" + stringsRangeDates.get(0);
                String date_end = "" + stringsRangeDates.get(stringsRangeDates.size() - 1);
                try {
                    JSONObject jsonObj_ = new JSONObject();
                    JSONObject objSend = new JSONObject();
                    objSend.put("start_date", "" + date_start);
                    objSend.put("end_date", "" + date_end);
                    // The posted body is {"product_details":{"start_date":first,"end_date":last}}
                    // using the raw yyyy-MM-dd strings from the range list.
                    jsonObj_.put("product_details", objSend);
                    WebService ws = new WebService();
                    response = ws.postData(url, jsonObj_);
                    paserResult(response);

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
            ConnectionAPI cd = new ConnectionAPI();
            // Connectivity is checked again instead of passing a result from doInBackground; if it
            // is down now, a network-error dialog is shown and the success check is skipped.
            if (!cd.checkAllCon(ViewEditPastProductAvailabilityMultipleDaysActivity.this)) {
                Dialog builder = new Dialog(ViewEditPastProductAvailabilityMultipleDaysActivity.this);
                builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                builder.setContentView(R.layout.pop_ok_view);
                builder.setCancelable(false);
                TextView textviewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
                Button btnOk = (Button) builder.findViewById(R.id.textViewOk);
                btnOk.setText(getResources().getString(R.string.ok));
                textviewMsg.setText("" + getResources().getString(R.string.string_check_network));
                textviewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
                builder.show();
                btnOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }

                });
                return;
            }

            // Only the exact string "1" counts as success; any other value ends the task silently
            // with no message to the user.
            if (Success.equals("1")) {

                Toast toast = Toast.makeText(ViewEditPastProductAvailabilityMultipleDaysActivity.this, "" + getResources().getString(R.string.mail_send_successfully), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }
    }

    ArrayList<ProductDetails> productArr = new ArrayList<ProductDetails>();

    LinearLayout linearLayout = null;

    /**
     * Walks product_avail_30 and, for each entry whose date_nam equals a date in the range,
     * inflates a day card with a header and one TextView per product; any exception stops the
     * whole pass, keeping only the cards added before it.
     */
    private void paserResult(JSONObject json) {
        try {
            JSONArray jArrProduct_avail_30 = json.getJSONArray("product_avail_30");
            LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // productArr is cleared here but nothing in this method adds to it.
            productArr.clear();
            for (int i = 0; i < jArrProduct_avail_30.length(); i++) {
                JSONObject obj_product_avail_30 = jArrProduct_avail_30.getJSONObject(i);
                ProductAvilability product = new ProductAvilability();

                product.sales_type = obj_product_avail_30.getString("sales_type");
                product.date_nam = obj_product_avail_30.getString("date_nam");
                // The inner loop finds the range position of this server date; a date outside the
                // range adds no card, and a date listed twice in the range adds one card per
                // occurrence.
                for (int j = 0; j < stringsRangeDates.size(); j++) {
                    if (!stringsRangeDates.get(j).equals(product.date_nam)) {
                        continue;
                    }
                    // Header text is built by getHeaderString, for example the formatted date
                    // followed by how many days ago it was, or the today string.
                    String days = "";
                    days = days + getHeaderString(stringsRangeDates.get(j));

                    // Inflated with a null parent, so the card gets its real layout parameters
                    // only when it is added to linearLayout below.
                    final View multipleView = mInflater.inflate(R.layout.multiple_days_items_layout, null);
                    final TextView tvSalesDateAndAgo = (TextView) multipleView.findViewById(R.id.tvSalesDateAndAgo);
                    tvSalesDateAndAgo.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
                    tvSalesDateAndAgo.setText("" + days);
                    final ImageView ivMailBlueSale = (ImageView) multipleView.findViewById(R.id.ivMailBlueSale);
                    // Only the first day of the range offers the mail action
                    if (j == 0) {
                        ivMailBlueSale.setVisibility(View.VISIBLE);
                        ivMailBlueSale.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mailSendConfirmation();
                            }
                        });
                    } else {
                        ivMailBlueSale.setVisibility(View.INVISIBLE);
                    }

                    final ImageView ivEditSale = (ImageView) multipleView.findViewById(R.id.ivEditSale);
                    // The edit icon is always hidden here, making the cards read-only.
                    ivEditSale.setVisibility(View.INVISIBLE);

                    LinearLayout llListItems = (LinearLayout) multipleView.findViewById(R.id.llListItems);

                    JSONArray jArrProduct_category = obj_product_avail_30.getJSONArray("product_category");
                    for (int k = 0; k < jArrProduct_category.length(); k++) {
                        JSONObject obj_product_category = jArrProduct_category.getJSONObject(k);
                        ProductCategory productCategory = new ProductCategory();

                        productCategory.product_name = "" + obj_product_category.getString("product_name");
                        // stock_count is optional; when it is missing the product line shows just
                        // the name rather than failing the whole record.
                        try {
                            productCategory.stock_count = obj_product_category.getString("stock_count");
                        } catch (Exception ex) {
                            productCategory.stock_count = "";
                            ex.printStackTrace();
                        }
                        TextView tv = new TextView(this);
                        tv.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                        // Only exact pixel widths of 600 and 800 get the larger sizes; every other
                        // width, including ones in between, uses 13.
                        if (width == 600) {
                            tv.setTextSize(18);
                        } else if (width == 800) {
                            tv.setTextSize(22);
                        } else {
                            tv.setTextSize(13);
                        }


                        // An empty stock count, from a missing field or an empty server value,
                        // shows only the product name; otherwise the line reads name: count.
                        if (productCategory.stock_count.equals("")) {
                            tv.setText("" + obj_product_category.getString("product_name"));
                        } else {
                            tv.setText(obj_product_category.getString("product_name") + ": " + obj_product_category.getString("stock_count"));
                        }
                        llListItems.addView(tv);

                    }
                    // Cards are appended in the order of the server array, not in range order.
                    linearLayout.addView(multipleView);

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the date as dd-MMM-yyyy followed by a days-ago phrase or the today string, or an
     * empty string if the date cannot be parsed.
     */
    private String getHeaderString(String dateS) {
        String strReturn = "";
        try {

            DateFormat inputDF = new SimpleDateFormat("yyyy-MM-dd");

            DateFormat wantedDF = new SimpleDateFormat("dd-MMM-yyyy");

            // The input must match yyyy-MM-dd; otherwise parse throws and the method falls through
            // to return the empty string.
            String wantedDate = wantedDF.format(inputDF.parse(dateS));

            long lnow = System.currentTimeMillis();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            String sdate = sdf1.format(lnow);
            SimpleDateFormat myFormatGMT = new SimpleDateFormat("yyyy-MM-dd");

            // Today is formatted and parsed back with the same pattern so both dates are local
            // midnights and the difference counts whole days.
            Date nowDay = myFormatGMT.parse(sdate);
            Date gmtDate = myFormatGMT.parse(dateS);
            long diff = nowDay.getTime() - gmtDate.getTime();
            // Integer division truncates, then the absolute value is taken, so a future date also
            // gives a positive count; for example a date three days before today gives 3 *
            // 86400000 ms / 86400000 = 3, shown as the date plus 3 and the days-ago string.
            long daysPassed = Math.abs(diff / ((1000 * 60 * 60 * 24)));

            String strDays = Long.toString(daysPassed);

            // More than one day uses the plural string, exactly one uses the singular, and zero
            // shows the today string with no number.
            if (Integer.parseInt(strDays) > 1) {
                return wantedDate + ", " + strDays + " " + getResources().getString(R.string.days_ago);
            } else if (Integer.parseInt(strDays) == 1) {
                return wantedDate + ", " + strDays + " " + getResources().getString(R.string.day_ago);
            } else if (Integer.parseInt(strDays) == 0) {
                return wantedDate + ", " + getResources().getString(R.string.today);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only on a parse failure, since every non-negative count returns from one of the
        // branches above.
        return strReturn;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the user fields from the stored session each time the screen returns to the
        // foreground, so the static copies on Login_Activity match the saved session.
        SessionManager session = new SessionManager(ViewEditPastProductAvailabilityMultipleDaysActivity.this);

        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user = session.getUserFName() + " " + session.getUserLName();

        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user_type = session.getUserType();
        Login_Activity.login_user_f_name = session.getUserFName();
        Login_Activity.login_user_l_name = session.getUserLName();
        Login_Activity.login_user_mobile = session.getMobile();

        // The user id must be a numeric string; otherwise parseInt throws NumberFormatException,
        // which is not caught here.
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
