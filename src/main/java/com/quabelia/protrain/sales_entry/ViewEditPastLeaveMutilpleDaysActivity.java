/*
 * Lists leave records for a range of dates, one card per matching date, reusing the
 * sales_entry_main layout with its first two sections hidden. onCreate clears the card container,
 * sets the static sales_entry_multiple_days flag, takes the date list from the intent and sets up
 * an action bar that shows only a back button. It then loads a stored JSON response from
 * WebService preferences, keyed by the logged-in user id, and hands it to paserResult. paserResult
 * walks the "Sales_Entry_Leave" array from last to first, stores each record in leaveDetailsArr,
 * and inflates a card for each range date equal to the record's date_nam, with a header built by
 * getHeaderString. onResume copies session values into Login_Activity's static fields and
 * Constant.promo_id.
 */
package com.quabelia.protrain.sales_entry;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewEditPastLeaveMutilpleDaysActivity extends AppCompatActivity {
    Button btnMenu;
    private SlidingMenu menu;
    int width, height;
    /**
     * Public and static, so other classes can read it; it is set to true in onCreate and is not
     * reset anywhere in this class.
     */
    public static boolean sales_entry_multiple_days = false;
    /**
     * Dates as yyyy-MM-dd strings, because they are compared with each record's date_nam and
     * parsed in that format by getHeaderString.
     */
    ArrayList<String> stringsRangeDates;
    TextView tvToViewthe, tvToEmail, tvEdit;
    ArrayList<LeaveDetails> leaveDetailsArr = new ArrayList<>();
    private ListView listView;
    /**
     * Cards are added straight into this layout one by one instead of going through listView.
     */
    LinearLayout linearLayout = null;
    private SalesAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_entry_main);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        linearLayout = (LinearLayout) findViewById(R.id.linear_listview);
        // Removes any children the shared layout already holds, so only the leave cards built
        // later are shown.
        if (linearLayout.getChildCount() > 0) {
            linearLayout.removeAllViews();
        }
        linearLayout.setBackgroundColor(getResources().getColor(R.color.white));

        // The info panel is shown and the two sections hidden in iniViews, which adapts the shared
        // sales-entry screen to leave viewing.
        RelativeLayout rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);
        rlInfo.setVisibility(View.VISIBLE);
        sales_entry_multiple_days = true;
        iniViews();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            stringsRangeDates = (ArrayList<String>) getIntent().getSerializableExtra("stringsRangeDates");
        }
        // Only reverses this list; card order comes from the reversed walk over the JSON array in
        // paserResult, with this list deciding which records get a card.
        Collections.reverse(stringsRangeDates);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0.0f);
        View v = getSupportActionBar().getCustomView();

        Toolbar parent =(Toolbar) v.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0,0);
        TextView tvABTitle = (TextView) v.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) v.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        btnMenu = (Button) v.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));
        // Shows the separator line, while the menu button is hidden and given an empty handler
        // below.
        v.findViewById(R.id.line4).setVisibility(View.VISIBLE);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnMenu.setVisibility(View.GONE);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvABTitle.setText("" + getResources().getString(R.string.leave_submissions));
        tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        //leaves are read from the locally stored response
        WebService webService=new WebService();
        // The key joins a fixed prefix with Login_Activity.login_user_id, so each user's cached
        // response is stored separately; onCreate runs before onResume, so the id is whatever the
        // static field already held.
        String data= webService.getDataFromPreference(ViewEditPastLeaveMutilpleDaysActivity.this, "view_edit_past_leave"+ Login_Activity.login_user_id);
        // Missing or non-JSON data throws here and is swallowed, which leaves the screen with no
        // cards.
        try {
            JSONObject object = new JSONObject(data);
            paserResult(object);
        }catch (Exception e){

        }
    }

    private void iniViews() {
        tvToViewthe = (TextView) findViewById(R.id.tvToViewthe);
        tvToViewthe.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvToEmail = (TextView)findViewById(R.id.tvToEmail);
        tvToEmail.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvEdit = (TextView) findViewById(R.id.tvEdit);
        tvEdit.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        RelativeLayout llFirst = (RelativeLayout) findViewById(R.id.llFirst);
        llFirst.setVisibility(View.GONE);
        RelativeLayout llSeconds = (RelativeLayout) findViewById(R.id.llSeconds);
        llSeconds.setVisibility(View.GONE);
        tvEdit.setText("" + getResources().getString(R.string.editing_submission_leave));
    }

    private void paserResult(JSONObject jsonObject) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Clearing first keeps repeated calls from adding the same records twice.
            if (leaveDetailsArr.size() > 0) {
                leaveDetailsArr.clear();
            }
            JSONArray jsonArray = jsonObject.getJSONArray("Sales_Entry_Leave");
            // Walks from the last element to the first, so cards appear in the reverse of the
            // stored array's order.
            for (int i = jsonArray.length() - 1; i >= 0; i--) {
                JSONObject obj = jsonArray.getJSONObject(i);
                LeaveDetails leaveDetails = new LeaveDetails();
                leaveDetails.date_nam = obj.getString("date_nam");
                // The four keys below are read with getString, which throws if any is missing; the
                // outer catch then stops the whole walk, and cards already added stay on screen.
                JSONObject leave_details = obj.getJSONObject("Leave_details");
                leaveDetails.leave_details.leave_id = leave_details.getString("leave_id");
                leaveDetails.leave_details.leave_type = leave_details.getString("leave_type");
                leaveDetails.leave_details.leave_status = leave_details.getString("leave_status");
                leaveDetails.leave_details.leave_remarks = leave_details.getString("leave_remarks");
                leaveDetailsArr.add(leaveDetails);
                // A record gets one card for each range entry equal to its date_nam; records
                // outside the range are still kept in leaveDetailsArr but are not shown.
                for(int j=0; j<stringsRangeDates.size();j++){

                    if(stringsRangeDates.get(j).equals(leaveDetails.date_nam)){
                        String sales_entry_date_and_day = "" + getHeaderString(stringsRangeDates.get(j));
                        final View view = inflater.inflate(R.layout.multiple_days_items_layout, null);
                        TextView tvSalesDateAndAgo = (TextView) view.findViewById(R.id.tvSalesDateAndAgo);
                        tvSalesDateAndAgo.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
                        tvSalesDateAndAgo.setText("" + sales_entry_date_and_day);
                        ImageView ivMailBlueSale = (ImageView) view.findViewById(R.id.ivMailBlueSale);
                        // The mail and edit icons are hidden, so the cards here can only be
                        // viewed.
                        ivMailBlueSale.setVisibility(View.GONE);
                        ImageView ivEditSale = (ImageView) view.findViewById(R.id.ivEditSale);
                        ivEditSale.setVisibility(View.GONE);
                        LinearLayout ll_items = (LinearLayout) view.findViewById(R.id.llListItems);
                        TextView textViewItems = new TextView(ViewEditPastLeaveMutilpleDaysActivity.this);
                        textViewItems.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                        // Same width rule as the other rows, with different values: exactly 600
                        // pixels gives 18, exactly 800 gives 22, and any other width gives 13.
                        if (width == 600) {
                            textViewItems.setTextSize(18.0f);
                        } else if (width == 800) {
                            textViewItems.setTextSize(22.0f);
                        } else {
                            textViewItems.setTextSize(13.0f);
                        }
                        // A non-empty type shows as "type - status"; an empty type shows the
                        // localized no-leave text instead.
                        if (!leaveDetails.leave_details.leave_type.equals("")) {
                            textViewItems.setText(leaveDetails.leave_details.leave_type + " - " + leaveDetails.leave_details.leave_status);
                            ll_items.addView(textViewItems);
                            // The type is compared with the localized "others" resource string, so
                            // remarks appear only when the stored type matches that text in the
                            // current language.
                            if (leaveDetails.leave_details.leave_type.equals("" + getResources().getString(R.string.others))) {
                                textViewItems = new TextView(ViewEditPastLeaveMutilpleDaysActivity.this);
                                textViewItems.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                                if (width == 600) {
                                    textViewItems.setTextSize(18.0f);
                                } else if (width == 800) {
                                    textViewItems.setTextSize(22.0f);
                                } else {
                                    textViewItems.setTextSize(13.0f);
                                }
                                textViewItems.setText("" + leaveDetails.leave_details.leave_remarks);
                                ll_items.addView(textViewItems);
                            }
                        }else{
                            textViewItems = new TextView(ViewEditPastLeaveMutilpleDaysActivity.this);
                            textViewItems.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                            if (width == 600) {
                                textViewItems.setTextSize(18.0f);
                            } else if (width == 800) {
                                textViewItems.setTextSize(22.0f);
                            } else {
                                textViewItems.setTextSize(13.0f);
                            }
                            textViewItems.setText("" + getResources().getString(R.string.no_leave));
                            ll_items.addView(textViewItems);
                        }

                        // The card is added once all of its lines are in place.
                        linearLayout.addView(view);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //getting custom header for list view
    private String getHeaderString(String date) {
        // Stays empty if parsing fails, so the caller then shows a blank header.
        String headerString = "";
        try {
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
            Date date_left = inputFormat.parse(date);
            String sales_date_local = outputFormat.format(date_left).toString();
            long timeNow = System.currentTimeMillis();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String currentDate = simpleDateFormat.format(timeNow);
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
            Date currentDate_date = dateformat.parse(currentDate);//current date
            Date nextDate_Date = dateformat.parse(date);//next Date
            // Both dates are parsed from yyyy-MM-dd, so each falls at the start of its day, and
            // the absolute value makes a future date count the same as a past one.
            long difference = Math.abs(currentDate_date.getTime() - nextDate_Date.getTime());
            // Whole days come from dividing by 86,400,000 ms, so a gap of 259,200,000 ms gives 3,
            // and the header reads as the date followed by ", 3" and the days-ago text.
            String numberOfDays = Long.toString(difference / (24 * 60 * 60 * 1000));
            if (Integer.parseInt(numberOfDays) > 1) {
                headerString = sales_date_local + ", " + numberOfDays + " " + getResources().getString(R.string.days_ago);
            } else if (Integer.parseInt(numberOfDays) == 1) {
                headerString = sales_date_local + ", " + numberOfDays + " " + getResources().getString(R.string.day_ago);
            } else if (Integer.parseInt(numberOfDays) == 0) {
                headerString = sales_date_local + ", " + getResources().getString(R.string.today);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "" + headerString;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen and refreshes the logged-in user's details in the
        // static fields from the stored session.
        SessionManager sessionManager = new SessionManager(ViewEditPastLeaveMutilpleDaysActivity.this);
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user = sessionManager.getUserFName() + " " + sessionManager.getUserLName();
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user_type = sessionManager.getUserType();
        Login_Activity.login_user_f_name = sessionManager.getUserFName();
        Login_Activity.login_user_l_name = sessionManager.getUserLName();
        Login_Activity.login_user_mobile = sessionManager.getMobile();
        // Integer.parseInt throws NumberFormatException if the stored user id is not a plain
        // integer.
        Constant.promo_id = Integer.parseInt(sessionManager.getUserId());//getting user id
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
