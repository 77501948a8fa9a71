/*
 * Runs the screen where pending sales rows are reviewed and submitted. It loads the rows saved as
 * JSON in the default preferences and lists them with plus, minus and delete controls. The user
 * picks a sales date and a store; the store list is fetched in the background when a connection
 * exists and cached, or read back from that cache when offline. On submit, rows are posted as one
 * JSON batch when online, followed by uploads of any attached images. Offline, the rows are
 * stamped with the chosen date, store and extra info and appended to a queue kept in the "Sales"
 * preferences file. The rows list, the chosen date and store, and the static extra-info object
 * shared with the add-info screen carry state between these steps.
 */
package com.quabelia.protrain.newchanges;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.UploadImage;
import com.quabelia.protrain.utility.Util;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the rows, the chosen date and the chosen store in fields that the adapter, the spinner
 * listeners and both background tasks read and change, all on this one activity instance.
 */
public class SalesEntrySelectedReviewActivity extends AppCompatActivity {

    private ListView listView;
    TextView tvItemSummary;
    private TextView tvItemSummaryCount;
    TextAwesome ivSalesM;
    private SlidingMenu menu;
    int height, width;
    ArrayList<Sales_Product> sales_Products = new ArrayList<>();
    ProgressDialog Asycdialog;
    Spinner spinStoreLocation;
    ArrayList<Store> storeArr = new ArrayList<>();
    /**
     * Built only after the store load finishes. Index 0 is the please-choose prompt, so its size
     * is one more than the number of stores with a non-empty name; the submit check and the picker
     * branch both rely on that offset.
     */
    List<String> categoriesStore;
    boolean isFirstViewClick = false, isSecondViewClick = false;
    ArrayList<Product1> arrayList = new ArrayList<>();
    /**
     * Both start empty. The date spinner sets sales_date; the store picker or the single-store
     * case sets store_location. With two or more named stores, the submit check treats an empty
     * store_location as no store chosen.
     */
    String sales_date = "", store_location = "";
    Dialog builder;
    /**
     * Deserialized in onCreate and handed to the adapter as its data, so adapter edits,
     * addSalesCheckoutData and the submit task all work on this same list object.
     */
    ArrayList<SalesCheckout> salesCheckouts = null;
    TextView tvSaveChage;
    private RelativeLayout rlSubmit, rlInfo;
    /**
     * Comes from the picker, from the lone named store, or is a Store with every field empty when
     * there is none; the submit task reads its id and partner fields for every row.
     */
    Store storeSelected;
    AIOsSubcategoryAdapter adapter;
    /**
     * FILE_NAME is the preference name under which the raw store-list response is cached, so the
     * store picker can still be filled when offline.
     */
    public static String FILE_NAME = "store_location", FILE_NAME_SvSalesCheckout = "SvSales";
    ImageLoader imageLoader;
    Locale locale;
    Configuration config;
    private LinearLayout mLinearListView;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_entry_selected);

        mLinearListView = (LinearLayout) findViewById(R.id.linear_listview);
        tvItemSummaryCount = (TextView) findViewById(R.id.tvItemSummaryCount);
        // Hidden here; the count text is still kept current by onCreate and the delete controls.
        tvItemSummaryCount.setVisibility(View.GONE);
        spinStoreLocation = (Spinner) findViewById(R.id.spinStoreLocation);
        // Hidden until the store load finishes; spinnerStoreLocationWorkHere shows it only when
        // there are two or more named stores.
        spinStoreLocation.setVisibility(View.GONE);

        // Raw pixel dimensions. The spinner code picks text sizes by comparing width with exact
        // pixel values.
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;
        // configure the SlidingMenu
        menu = new SlidingMenu(this);
        // Opens from the right. It hosts MenuFragment, which the transaction below puts into
        // menu_frame, and the Menu button opens it with showMenu.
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
        // Passing 0 with DISPLAY_SHOW_CUSTOM as the mask clears only that flag; the next call
        // turns the custom view on again.
        getSupportActionBar().setDisplayOptions(0,
                ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        View view = getSupportActionBar().getCustomView();
        // The custom bar's parent is the support Toolbar; zeroing its padding and content insets
        // lets the custom layout span the full width.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        TextView tvABTitle = (TextView) view.findViewById(R.id.tvABTitle);
        final Button btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        btnBack.setVisibility(View.VISIBLE);
        Button btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back just closes this screen; the rows stay in the preference key they were
                // loaded from, because nothing here writes that key.
                finish();
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                menu.showMenu();
            }
        });
        tvABTitle.setTextColor(getResources().getColor(R.color.black));
        tvABTitle.setText("" + getResources().getString(R.string.sales_entry));

        // Puts the menu content into the frame that the sliding menu inflated from menu_frame.
        FragmentTransaction t = this.getSupportFragmentManager()
                .beginTransaction();
        Fragment mFrag = new MenuFragment();
        t.replace(R.id.menu_frame, mFrag);
        t.commit();

        tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // Must run before the rows are loaded, because it binds listView, which the adapter is
        // attached to next.
        initViews();

        final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Gson gson = new Gson();
        // The rows are read from the default preferences key salesCheckouts as a Gson list of
        // SalesCheckout. This screen reads that key but never writes it.
        String json = mPrefs.getString("salesCheckouts", null);
        Type type = new TypeToken<ArrayList<SalesCheckout>>() {}.getType();
        salesCheckouts = gson.fromJson(json, type);
        tvItemSummaryCount.setText("" + salesCheckouts.size());
        // A single row with count 0 counts as an empty basket: no adapter is attached and the
        // count shows 0. In every other case every row is listed; with an empty list the adapter
        // simply has nothing to show.
        if (salesCheckouts.size() == 1) {
            if (salesCheckouts.get(0).count != 0) {
                adapter = new AIOsSubcategoryAdapter(SalesEntrySelectedReviewActivity.this, salesCheckouts);
                listView.setAdapter(adapter);
            } else {
                tvItemSummaryCount.setText("0");
            }
        } else {
            adapter = new AIOsSubcategoryAdapter(SalesEntrySelectedReviewActivity.this, salesCheckouts);
            listView.setAdapter(adapter);
        }
        spinnerWorkHere();
        TextView tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvInfo.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);
        rlInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addInfoWorkHere();
            }
        });
        // The shared extra-info object starts blank on each visit; SendAsynch rebuilds it from
        // preferences when the user submits.
        SalesEntryAddInfoActivity.salesInfo = new SalesInfo();
        // Starts the store load. categoriesStore stays null until its onPostExecute builds the
        // picker, and the non-cancelable progress dialog covers the screen meanwhile.
        new StoreAsynch().execute();
    }

    /**
     * Opens the add-info screen with the current sales date as an extra. At submit time,
     * SendAsynch reads the remark, note and attachment keys from preferences, not from this
     * intent.
     */
    protected void addInfoWorkHere() {
        Intent intent = new Intent(SalesEntrySelectedReviewActivity.this, SalesEntryAddInfoActivity.class);
        intent.putExtra("sales_date", "" + sales_date);
        startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Keyboard hiding is wrapped so that any exception is only printed and resuming goes on.
        try {
            Util.hideSoftKeyboard2(SalesEntrySelectedReviewActivity.this);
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

    private void initViews() {
        listView = (ListView) findViewById(R.id.listView);

        tvItemSummary = (TextView) findViewById(R.id.tvItemSummary);
        tvItemSummary.setTypeface(Login_Activity.HPSimplifiedW01_Light);

        // Finding the same id again returns the view already bound in onCreate; this call adds its
        // typeface.
        tvItemSummaryCount = (TextView) findViewById(R.id.tvItemSummaryCount);
        tvItemSummaryCount.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvSaveChage = (TextView) findViewById(R.id.tvSaveChage);
        tvSaveChage.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        ivSalesM = (TextAwesome) findViewById(R.id.ivSalesM);
        ivSalesM.setVisibility(View.VISIBLE);
        rlSubmit = (RelativeLayout) findViewById(R.id.rlSubmit);

        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases. With two or more named stores, a store must have been picked. With
                // no named store (only the prompt), submit goes ahead with the empty Store.
                // Otherwise a choose-store toast shows. In both allowed cases, an empty row list
                // does nothing. Example: one named store gives size 2 and an auto-filled
                // store_location, so it passes the first test.
                if (categoriesStore.size() > 1 && !store_location.equals("")) {
                    if (salesCheckouts.size() > 0) {
                        confirmShowDialog();
                    }
                } else if (categoriesStore.size() == 1) {
                    if (salesCheckouts.size() > 0) {
                        confirmShowDialog();
                    }
                } else {
                    Toast toast = Toast.makeText(SalesEntrySelectedReviewActivity.this, "" + getResources().getString(R.string.please_select_store_loca), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        // Opens an email chooser; it does not touch the rows or the submit state.
        ivSalesM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMail();
            }
        });

    }

    /**
     * Offers today and the five days before it, newest first, as yyyy-MM-dd strings. The chosen
     * string becomes sales_date, which is sent as submission_date.
     */
    private void spinnerWorkHere() {
        TextView tvSalesDate = (TextView) findViewById(R.id.tvSalesDate);
        tvSalesDate.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        Spinner spinSalesDate = (Spinner) findViewById(R.id.spinSalesDate);

        List<String> categories = new ArrayList<>();
        categories.add("" + getDate());
        categories.add("" + getYesterdayDateString());
        categories.add("" + getDayBeforeYesterdayDateString());
        categories.add("" + getDayBeforeYesterday2DateString());
        categories.add("" + getDayBeforeYesterday3DateString());
        categories.add("" + getDayBeforeYesterday4DateString());


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(SalesEntrySelectedReviewActivity.this, android.R.layout.simple_spinner_dropdown_item, categories) {
            @Override
            public boolean isEnabled(int position) {
                // Every date can be chosen, unlike the store picker, which disables its prompt
                // row.
                return true;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                try {
                    // Width is compared with exact pixel values, so only screens exactly 600 or
                    // 800 pixels wide get the larger sizes. A 720-pixel-wide screen, for example,
                    // falls through to 13.
                    if (width == 600) {
                        tv.setTextSize(24.0f);
                    } else if (width == 800) {
                        tv.setTextSize(28.0f);
                    } else {
                        tv.setTextSize(13.0f);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                return view;
            }
        };
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinSalesDate.setAdapter(dataAdapter);
        spinSalesDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view;
                try {
                    tv.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String brandSelected = (String) parent.getItemAtPosition(position);
                try {

                    if (width == 600) {
                        tv.setTextSize(24.0f);
                    } else if (width == 800) {
                        tv.setTextSize(28.0f);
                    } else {
                        tv.setTextSize(13.0f);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The first entry is selected by default and Spinner reports that initial
                // selection, so sales_date normally holds today's date before the user touches the
                // picker.
                sales_date = "";
                sales_date = "" + brandSelected;

            }

            public void onNothingSelected(android.widget.AdapterView<?> arg0) {

            }
        });
    }

    /**
     * Builds the confirmation popup from the popup_resume_training layout. Only OK starts
     * SendAsynch; Cancel just closes it.
     */
    private void confirmShowDialog() {
        //       custom dialog
        builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.popup_resume_training);
        TextView textViewTitle = (TextView) builder.findViewById(R.id.textViewTitle);
        TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
        Button textViewOk = (Button) builder.findViewById(R.id.textViewOk);
        Button textViewCancel = (Button) builder.findViewById(R.id.textViewCancel);

        textViewTitle.setText("" + getResources().getString(R.string.confirmation));

        // A single row with count 0 is reported as zero products, matching onCreate. Otherwise the
        // message shows the number of rows, not the sum of their counts. Example: rows with counts
        // 3 and 2 read as (2).
        if (salesCheckouts.size() == 1) {
            if (salesCheckouts.get(0).count == 0) {
                textViewMsg.setText(getResources().getString(R.string.txt_youhave) + " (0) " + getResources().getString(R.string.product_for_submisstion));
            } else {
                textViewMsg.setText(getResources().getString(R.string.txt_youhave) + " (" + salesCheckouts.size() + ") " + getResources().getString(R.string.product_for_submisstion));
            }
        } else {
            textViewMsg.setText(getResources().getString(R.string.txt_youhave) + " (" + salesCheckouts.size() + ") " + getResources().getString(R.string.product_for_submisstion));
        }


        textViewTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        textViewCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        textViewOk.setTextColor(getResources().getColor(R.color.hp_default_color));
        textViewCancel.setTextColor(getResources().getColor(R.color.light_gray));
        builder.show();
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.cancel();
                // The row list is checked again at tap time before the submit task starts.
                if (salesCheckouts.size() > 0) {
                    new SendAsynch().execute();
                }
            }
        });
        textViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.cancel();
            }
        });
    }


    /**
     * Adds one unit to the row matching the given entry, or appends a new row with count 1 when
     * none matches. Rows with status 0 match on category_id; other rows match on
     * sales_sub_category_id.
     */
    protected void addSalesCheckoutData(SalesCheckout salesCheckout) {
        int s = salesCheckouts.size(), flag = 1;
        // Empty list: a new row is built from the argument's category fields only.
        if (s == 0) {
            SalesCheckout s1 = new SalesCheckout();
            s1.category_id = salesCheckout.category_id;
            s1.category_name = salesCheckout.category_name;
            s1.category_icon = salesCheckout.category_icon;
            s1.count = 1;
            // Online leaves offline_sales_date unset; offline stamps it with the current time from
            // getTime.
            if (new ConnectionAPI().checkAllCon(SalesEntrySelectedReviewActivity.this)) {
            } else {
                s1.offline_sales_date = "" + getTime();
            }
            salesCheckouts.add(s1);
        } else {
            // Every row is checked, so if several rows match, each is incremented; flag drops to 0
            // on any match. Example: a row with status 0, category_id 7 and count 2, given an
            // argument with category_id 7, ends with count 3 and nothing is appended.
            for (int i = 0; i < s; i++) {
                if (salesCheckouts.get(i).status == 0) {
                    if (salesCheckouts.get(i).category_id.equals(salesCheckout.category_id)) {
                        salesCheckouts.get(i).count += 1;
                        flag = 0;
                    }
                } else {
                    if (salesCheckouts.get(i).sales_sub_category_id.equals(salesCheckout.sales_sub_category_id)) {
                        salesCheckouts.get(i).count += 1;
                        flag = 0;
                    }
                }
            }
            // No match: the appended row copies only the category id, name and icon with count 1.
            // Status, product and sub-category fields are not copied from the argument.
            if (flag != 0) {
                SalesCheckout s1 = new SalesCheckout();
                s1.category_id = salesCheckout.category_id;
                s1.category_name = salesCheckout.category_name;
                s1.category_icon = salesCheckout.category_icon;
                s1.count = 1;
                if (new ConnectionAPI().checkAllCon(SalesEntrySelectedReviewActivity.this)) {
                } else {
                    s1.offline_sales_date = "" + getTime();
                }
                salesCheckouts.add(s1);
            }
        }
    }

    /**
     * Loads the store list off the UI thread under a non-cancelable progress dialog, then builds
     * the store picker on the UI thread.
     */
    private class StoreAsynch extends AsyncTask<Void, Void, Void> {
        WebService mWebservice;
        private JSONObject responseJsonStatus;

        /**
         * Reads the store_list array. store_name1 is required for each entry. A missing store_id1,
         * partner_name1 or partner_id1 stops reading that entry's remaining fields, leaving them
         * as empty strings, and the entry is still added. A failure outside that inner block, such
         * as a missing store_name1 or store_list, ends parsing and keeps the stores added so far.
         */
        private void paserResultStatus(JSONObject json) {
            try {
                JSONArray mJsonArray = json.getJSONArray("store_list");
                JSONObject mJsonObject;

                for (int i = 0; i < mJsonArray.length(); i++) {
                    mJsonObject = mJsonArray.getJSONObject(i);
                    Store mValueObj = new Store();

                    mValueObj.store_name1 = mJsonObject
                            .getString("store_name1");
                    try {
                        mValueObj.store_id1 = mJsonObject.getString("store_id1");
                        mValueObj.partner_name1 = mJsonObject.getString("partner_name1");
                        mValueObj.partner_id1 = mJsonObject.getString("partner_id1");
                    } catch (Exception e) {
                        Log.d("ddd", "json ex: " + e.getMessage());
                    }
                    storeArr.add(mValueObj);
                }
            } catch (Exception e) {
                Log.d("ddd", "json ex: " + e.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog = new ProgressDialog(SalesEntrySelectedReviewActivity.this);
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Online, each non-null response is cached as raw text under FILE_NAME before
                // parsing. Offline, the last cached text is parsed instead, so the picker shows
                // the stores from the last successful load.
                if (new ConnectionAPI().checkAllCon(SalesEntrySelectedReviewActivity.this)) {
                    mWebservice = new WebService();
                    String endpoint = Constant.BASE_URL + "mobile/store_list_api1.php?" + "user_id=" + Constant.promo_id;
                    responseJsonStatus = mWebservice.getJSONFromUrl(endpoint);
                    if (responseJsonStatus != null) {
                        Util.setPreference(SalesEntrySelectedReviewActivity.this, responseJsonStatus.toString(), FILE_NAME);
                    }
                } else {
                    String json_string = Util.getPreference(SalesEntrySelectedReviewActivity.this, FILE_NAME);
                    responseJsonStatus = new JSONObject(json_string);
                }

                if (responseJsonStatus != null) {
                    paserResultStatus(responseJsonStatus);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The picker is built before the dialog closes, so categoriesStore exists by the time
            // the screen can be tapped.
            spinnerStoreLocationWorkHere();
            Asycdialog.cancel();

        }
    }

    /**
     * Submits the rows. Online, one POST is sent and its Output.Success value decides the outcome.
     * Offline, the rows are appended to the queued list in the Sales preferences file and the
     * confirmation screen opens straight away.
     */
    private class SendAsynch extends AsyncTask<Void, Void, Void> {
        WebService mWebservice;
        private JSONObject json;
        String Success = "";
        boolean online;

        /**
         * Success stays "" if the response has no Output/Success or the response is null. Online,
         * anything but "1" is a failed send and keeps the rows for another try.
         */
        private void paserResult(JSONObject json) {
            try {
                JSONObject output = json.getJSONObject("Output");
                Success = output.getString("Success");


            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses the shared Asycdialog field. On the online path, onPostExecute closes it on
            // failure or when there are no attachments; otherwise an upload callback closes it.
            Asycdialog = new ProgressDialog(SalesEntrySelectedReviewActivity.this);
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // The extra info is rebuilt from whatever the remark, note and attachment
                // preference keys hold, even though onCreate reset the shared object. If any read
                // throws, a blank SalesInfo is used instead.
                WebService mWebSevice = new WebService();
                SalesEntryAddInfoActivity.salesInfo = new SalesInfo();
                SalesEntryAddInfoActivity.salesInfo.remark_1 = mWebSevice.getDataFromPreference(SalesEntrySelectedReviewActivity.this, "remark_1");
                SalesEntryAddInfoActivity.salesInfo.remark_2 = mWebSevice.getDataFromPreference(SalesEntrySelectedReviewActivity.this, "remark_2");
                SalesEntryAddInfoActivity.salesInfo.note_1 = mWebSevice.getDataFromPreference(SalesEntrySelectedReviewActivity.this, "note_1");
                SalesEntryAddInfoActivity.salesInfo.note_2 = mWebSevice.getDataFromPreference(SalesEntrySelectedReviewActivity.this, "note_2");
                SalesEntryAddInfoActivity.salesInfo.attach_imgName_1 = mWebSevice.getDataFromPreference(SalesEntrySelectedReviewActivity.this, "attach_imgName_1");
                SalesEntryAddInfoActivity.salesInfo.attach_imgName_2 = mWebSevice.getDataFromPreference(SalesEntrySelectedReviewActivity.this, "attach_imgName_2");

                Log.d("ddd", "e:  " + ", " + SalesEntryAddInfoActivity.salesInfo.remark_1 + " , att1: " + SalesEntryAddInfoActivity.salesInfo.attach_imgName_1);

            } catch (Exception e) {
                Log.d("ddd", "e: " + e.getMessage());
                SalesEntryAddInfoActivity.salesInfo = new SalesInfo();
            }

            online = new ConnectionAPI().checkAllCon(SalesEntrySelectedReviewActivity.this);
            if (online) {
                // Every row carries the same promoter, store, partner, date and extra-info fields;
                // only the product, menu, category, sub-category and count values differ from row
                // to row.
                String endpoint = Constant.BASE_URL + "mobile/sales_entry_submit_updated_api_p62_1.php?type=new";
                int ss = salesCheckouts.size();
                try {
                    JSONObject jsonParams = new JSONObject();
                    JSONArray jsonArr = new JSONArray();

                    for (int i = 0; i < ss; i++) {
                        JSONObject group = new JSONObject();
                        group.put("promoter_id", "" + Login_Activity.login_user_id);
                        group.put("country_code", "" + Login_Activity.login_user_country);
                        group.put("product_id", "" + salesCheckouts.get(i).product_id);
                        group.put("product_name", "" + salesCheckouts.get(i).product_name);
                        group.put("menu_name", "" + salesCheckouts.get(i).menu_name);
                        group.put("category_id", "" + salesCheckouts.get(i).category_id);
                        group.put("category_name", "" + salesCheckouts.get(i).category_name);
                        group.put("sub_category_id", "" + salesCheckouts.get(i).sales_sub_category_id);
                        group.put("sub_category_name", "" + salesCheckouts.get(i).sales_sub_category_name);
                        group.put("sales", "" + salesCheckouts.get(i).count);
                        // sales_date and offline_sales_date both hold the send time from getTime,
                        // each taken separately; submission_date is the day picked in the date
                        // spinner.
                        group.put("sales_date", "" + getTime());

                        group.put("offline_sales_date", "" + getTime());
                        group.put("submission_date", "" + sales_date);
                        group.put("store_name", "" + store_location);
                        // When there is no named store, storeSelected has every field empty, so
                        // these three values are sent as empty strings.
                        group.put("store_id", "" + storeSelected.store_id1);
                        group.put("partner_id", "" + storeSelected.partner_id1);
                        group.put("partner_name", "" + storeSelected.partner_name1);

                        group.put("remark1", "" + SalesEntryAddInfoActivity.salesInfo.remark_1);
                        group.put("remark2", "" + SalesEntryAddInfoActivity.salesInfo.remark_2);
                        group.put("notes1", "" + SalesEntryAddInfoActivity.salesInfo.note_1);
                        group.put("notes2", "" + SalesEntryAddInfoActivity.salesInfo.note_2);
                        group.put("attach1", "" + SalesEntryAddInfoActivity.salesInfo.attach_imgName_1);
                        group.put("attach2", "" + SalesEntryAddInfoActivity.salesInfo.attach_imgName_2);

                        Log.i("ddd", " remark_1 " + SalesEntryAddInfoActivity.salesInfo.remark_1 + " , 2: " + SalesEntryAddInfoActivity.salesInfo.note_1 + " , 3: " + SalesEntryAddInfoActivity.salesInfo.attach_imgName_1);
                        jsonArr.put(group);
                    }

                    // All rows go in one request under sales_entry_record, and a single Success
                    // value in the response covers the whole batch.
                    jsonParams.put("sales_entry_record", jsonArr);
                    WebService mWebService = new WebService();
                    JSONObject json = mWebService.postData(endpoint, jsonParams);
                    paserResult(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // An empty queue is replaced by this screen's rows; a non-empty queue gets them
                // appended, and the whole list is written back. Example: two queued rows plus
                // three new ones store five.
                List<SalesCheckout> salesCheckoutList = loadSharedPreferencesLogList(SalesEntrySelectedReviewActivity.this);
                if (salesCheckoutList.size() == 0) {
                    for (int i = 0; i < salesCheckouts.size(); i++) {
                        // The queued rows carry the chosen date, the current time, the store and
                        // the extra info as their own fields, because the stored copy has no link
                        // back to this screen.
                        salesCheckouts.get(i).submission_date = "" + sales_date;
                        salesCheckouts.get(i).offline_sales_date = "" + getTime();
                        salesCheckouts.get(i).store_name = "" + store_location;
                        salesCheckouts.get(i).store_id = "" + storeSelected.store_id1;
                        salesCheckouts.get(i).partner_id = "" + storeSelected.partner_id1;
                        salesCheckouts.get(i).partner_name = "" + storeSelected.partner_name1;

                        salesCheckouts.get(i).remark1 = SalesEntryAddInfoActivity.salesInfo.remark_1;
                        salesCheckouts.get(i).remark2 = SalesEntryAddInfoActivity.salesInfo.remark_2;
                        salesCheckouts.get(i).notes1 = SalesEntryAddInfoActivity.salesInfo.note_1;
                        salesCheckouts.get(i).notes2 = SalesEntryAddInfoActivity.salesInfo.note_2;
                        salesCheckouts.get(i).attach1 = SalesEntryAddInfoActivity.salesInfo.attach_imgName_1;
                        salesCheckouts.get(i).attach2 = SalesEntryAddInfoActivity.salesInfo.attach_imgName_2;
                    }
                    saveSharedPreferencesLogList(SalesEntrySelectedReviewActivity.this, salesCheckouts);
                } else {
                    for (int i = 0; i < salesCheckouts.size(); i++) {
                        salesCheckouts.get(i).submission_date = "" + sales_date;
                        salesCheckouts.get(i).offline_sales_date = "" + getTime();
                        salesCheckouts.get(i).store_name = "" + store_location;
                        salesCheckouts.get(i).store_id = "" + storeSelected.store_id1;
                        salesCheckouts.get(i).partner_id = "" + storeSelected.partner_id1;
                        salesCheckouts.get(i).partner_name = "" + storeSelected.partner_name1;

                        salesCheckouts.get(i).remark1 = SalesEntryAddInfoActivity.salesInfo.remark_1;
                        salesCheckouts.get(i).remark2 = SalesEntryAddInfoActivity.salesInfo.remark_2;
                        salesCheckouts.get(i).notes1 = SalesEntryAddInfoActivity.salesInfo.note_1;
                        salesCheckouts.get(i).notes2 = SalesEntryAddInfoActivity.salesInfo.note_2;
                        salesCheckouts.get(i).attach1 = SalesEntryAddInfoActivity.salesInfo.attach_imgName_1;
                        salesCheckouts.get(i).attach2 = SalesEntryAddInfoActivity.salesInfo.attach_imgName_2;

                        salesCheckoutList.add(salesCheckouts.get(i));
                    }
                    saveSharedPreferencesLogList(SalesEntrySelectedReviewActivity.this, salesCheckoutList);
                }

                // The shared list is cleared and salesInfo is nulled; this screen's list, which
                // its adapter reads, is cleared on the UI thread in onPostExecute.
                SalesEntryActivity2.salesCheckouts.clear();
                SalesEntryAddInfoActivity.salesInfo = null;

                // Offline, the confirmation screen opens from the background thread, before
                // onPostExecute runs.
                Intent intent22 = new Intent(SalesEntrySelectedReviewActivity.this, SalesEntryConfirmationActivity.class);
                SalesEntrySelectedReviewActivity.this.startActivity(intent22);

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The branch taken in doInBackground is remembered, so a connection that changes in
            // between does not select the other branch.
            if (online) {
                // A failed send returns before the preference reset at the end, so the rows and
                // the stored remarks, notes and attachment names all remain for another try.
                if (!Success.equals("1")) {
                    Asycdialog.dismiss();
                    Toast.makeText(SalesEntrySelectedReviewActivity.this, "" + getResources().getString(R.string.fail_to_send), Toast.LENGTH_SHORT).show();
                    return;
                }
                // i counts the non-empty attachment names, from 0 to 2; a null salesInfo counts as
                // 0. Example: only attach_imgName_2 set gives 1.
                int i = 0;
                if (SalesEntryAddInfoActivity.salesInfo != null) {
                    if (!SalesEntryAddInfoActivity.salesInfo.attach_imgName_1.equals("")) {
                        i += 1;
                    }
                    if (!SalesEntryAddInfoActivity.salesInfo.attach_imgName_2.equals("")) {
                        i += 1;
                    }
                }

                // With no attachments, the flow ends here and the rows and shared info are
                // cleared. With attachments, the dialog stays up and the upload callbacks open the
                // confirmation screen and clear the state.
                if (i == 0) {
                    Asycdialog.dismiss();
                    Intent intent22 = new Intent(SalesEntrySelectedReviewActivity.this, SalesEntryConfirmationActivity.class);
                    SalesEntrySelectedReviewActivity.this.startActivity(intent22);

                    salesCheckouts.clear();
                    SalesEntryActivity2.salesCheckouts.clear();
                    SalesEntryAddInfoActivity.salesInfo = null;
                }
                // Each non-empty name gets its own upload task. When salesInfo was set to null
                // just above, the field access throws and is caught, so no upload starts.
                try {
                    if (!SalesEntryAddInfoActivity.salesInfo.attach_imgName_1.equals(""))
                        uploadImage(SalesEntryAddInfoActivity.salesInfo.attach_imgName_1);
                    if (!SalesEntryAddInfoActivity.salesInfo.attach_imgName_2.equals(""))
                        uploadImage2(SalesEntryAddInfoActivity.salesInfo.attach_imgName_2);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Offline, doInBackground has already queued the rows and opened the confirmation
                // screen; the list is cleared here on the UI thread, where the adapter reads it.
                salesCheckouts.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            // The stored remarks, notes and attachment names are cleared after every submit that
            // is sent or queued. The next entry therefore starts without extra info.
            WebService mWebSevice = new WebService();
            mWebSevice.storeDataInPreference(SalesEntrySelectedReviewActivity.this, "remark_1", "");
            mWebSevice.storeDataInPreference(SalesEntrySelectedReviewActivity.this, "remark_2", "");
            mWebSevice.storeDataInPreference(SalesEntrySelectedReviewActivity.this, "note_1", "");
            mWebSevice.storeDataInPreference(SalesEntrySelectedReviewActivity.this, "note_2", "");
            mWebSevice.storeDataInPreference(SalesEntrySelectedReviewActivity.this, "attach_imgName_1", "");
            mWebSevice.storeDataInPreference(SalesEntrySelectedReviewActivity.this, "attach_imgName_2", "");

        }
    }

    /**
     * Lists the rows. When built in onCreate, data is the same list as salesCheckouts, so removing
     * or changing an entry here changes what gets submitted.
     */
    public class AIOsSubcategoryAdapter extends BaseAdapter {

        TextView textViewItemName;
        String title_type = "";
        private ImageView ivForumIcon;
        private RelativeLayout rlForumCell;
        Activity activity;
        ArrayList<SalesCheckout> data;
        LayoutInflater inflater;

        ColorStateList colorStateList, colorStateListTitle;
        ImageLoader imageLoader;

        public AIOsSubcategoryAdapter(Activity activity, ArrayList<SalesCheckout> forumThreadsModels) {

            this.data = forumThreadsModels;
            this.activity = activity;
            inflater = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the row; nothing in this class calls it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int posi, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so the listeners
            // bound below always belong to this posi.
            View row = null;

            row = inflater.inflate(R.layout.sales_checkout_review_cell, null);
            textViewItemName = (TextView) row.findViewById(R.id.textViewItemName);
            final TextView tvNumber = (TextView) row.findViewById(R.id.tvNumber);
            View viewColor = (View) row.findViewById(R.id.viewColor);
            viewColor.setVisibility(View.VISIBLE);

            // Status 0 rows are labelled by category name; any other status uses the sub-category
            // name, matching the key addSalesCheckoutData uses.
            if (data.get(posi).status == 0) {
                textViewItemName.setText("" + data.get(posi).category_name);
            } else {
                textViewItemName.setText("" + data.get(posi).sales_sub_category_name);
            }
            tvNumber.setText("" + data.get(posi).count);

            textViewItemName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
            tvNumber.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

            final TextAwesome ivPlus = (TextAwesome) row.findViewById(R.id.ivPlus);
            TextAwesome ivMinus = (TextAwesome) row.findViewById(R.id.ivMinus);

            ivPlus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The shown number is raised at once. Then addSalesCheckoutData increments the
                    // matching entry in salesCheckouts, and notifyDataSetChanged redraws the rows
                    // from the stored counts. Example: a row showing 2 passes its own entry,
                    // matches itself and redraws as 3.
                    int i = Integer.parseInt(tvNumber.getText().toString());
                    i += 1;
                    tvNumber.setText("" + i);
                    addSalesCheckoutData(data.get(posi));
                    notifyDataSetChanged();
                }
            });
            ivMinus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int i = Integer.parseInt(tvNumber.getText().toString());
                    // This button never takes a count below 1; removing a row needs the delete
                    // controls. The check reads the shown text, but the new value comes from
                    // salesCheckouts at the same position.
                    if (i > 1) {
                        salesCheckouts.get(posi).count = salesCheckouts.get(posi).count - 1;
                        tvNumber.setText("" + salesCheckouts.get(posi).count);
                        notifyDataSetChanged();
                    }
                }
            });
            final ImageView ivDelete = (ImageView) row.findViewById(R.id.ivDelete);
            ivDelete.setVisibility(View.GONE);
            final LinearLayout llDelete = (LinearLayout) row.findViewById(R.id.llDelete);
            llDelete.setVisibility(View.GONE);
            // The long press is consumed, so the row's click doesn't fire on release and hide the
            // delete controls again.
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ivDelete.setVisibility(View.VISIBLE);
                    llDelete.setVisibility(View.VISIBLE);
                    return true;
                }
            });
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivDelete.setVisibility(View.GONE);
                    llDelete.setVisibility(View.GONE);
                    ivPlus.setVisibility(View.VISIBLE);
                }
            });
            // Removes by position and refreshes the rows and the summary count. The redraw
            // rebuilds every row, so later rows pick up their new positions.
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    data.remove(posi);
                    notifyDataSetChanged();
                    tvItemSummaryCount.setText("" + data.size());
                }
            });
            // The delete container does the same as the icon, so a tap on either one removes the
            // row.
            llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    data.remove(posi);
                    notifyDataSetChanged();
                    tvItemSummaryCount.setText("" + data.size());
                }
            });
            return row;
        }
    }

    /**
     * Runs only when a network is available; otherwise nothing happens and the dialog stays open.
     * On a 200 result it finishes the submit only when the first attachment is the sole
     * attachment; with two attachments, the second upload's callback finishes instead. Any other
     * result, including null, shows a failure toast.
     */
    private void uploadImage(final String picId) {
        if (Util.isNetworkAvailable(this)) {
            new AsyncTask<Void, Void, Integer>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Integer doInBackground(Void... params) {
                    return UploadImage.uploadImageSales(picId, SalesEntrySelectedReviewActivity.this);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    super.onPostExecute(result);

                    if (result != null && result == 200) {
                        int i = 0;
                        if (!SalesEntryAddInfoActivity.salesInfo.attach_imgName_1.equals("")) {
                            i += 1;
                        }
                        if (!SalesEntryAddInfoActivity.salesInfo.attach_imgName_2.equals("")) {
                            i += 1;
                        }
                        if (i == 1) {
                            if (!SalesEntryAddInfoActivity.salesInfo.attach_imgName_1.equals("")) {

                                Asycdialog.cancel();
                                Intent intent = new Intent(SalesEntrySelectedReviewActivity.this, SalesEntryConfirmationActivity.class);
                                startActivity(intent);
                                SalesEntryActivity2.salesCheckouts.clear();
                                salesCheckouts.clear();
                                SalesEntryAddInfoActivity.salesInfo = null;
                            }
                        }

                    } else {
                        Toast.makeText(SalesEntrySelectedReviewActivity.this, "Failed to post image!", Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            }.execute();
        }
    }

    /**
     * A 200 result closes the dialog, opens the confirmation screen and clears the rows and shared
     * info, without checking the first upload's result. Any other result shows a failure toast.
     */
    private void uploadImage2(final String picId) {
        if (Util.isNetworkAvailable(this)) {
            new AsyncTask<Void, Void, Integer>() {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                @Override
                protected Integer doInBackground(Void... params) {
                    return UploadImage.uploadImageSales(picId, SalesEntrySelectedReviewActivity.this);
                }

                @Override
                protected void onPostExecute(Integer result) {
                    super.onPostExecute(result);

                    if (result != null && result == 200) {

                        Asycdialog.cancel();
                        Intent intent = new Intent(SalesEntrySelectedReviewActivity.this, SalesEntryConfirmationActivity.class);
                        startActivity(intent);
                        SalesEntryActivity2.salesCheckouts.clear();
                        salesCheckouts.clear();
                        SalesEntryAddInfoActivity.salesInfo = null;

                    } else {
                        Toast.makeText(SalesEntrySelectedReviewActivity.this, "Failed to post image!", Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            }.execute();
        }
    }

    /**
     * Replaces the whole stored queue with the given list under key myJson in the Sales file.
     * commit writes synchronously, so a following load sees the new list.
     */
    public static void saveSharedPreferencesLogList(Context context, List<SalesCheckout> salesCheckoutlist) {
        SharedPreferences mPrefs = context.getSharedPreferences("Sales", 0);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(salesCheckoutlist);
        mEditor.putString("myJson", json);
        mEditor.commit();
    }

    /**
     * Returns a new empty list when nothing is stored, so the offline path can append to it;
     * otherwise it returns the Gson-parsed list.
     */
    public static List<SalesCheckout> loadSharedPreferencesLogList(Context context) {
        List<SalesCheckout> savedSalesCheckoutList = new ArrayList<>();
        SharedPreferences mPrefs = context.getSharedPreferences("Sales", 0);
        Gson gson = new Gson();
        String json = mPrefs.getString("myJson", "");
        if (json.isEmpty()) {
            savedSalesCheckoutList = new ArrayList<>();
        } else {
            Type type = new TypeToken<List<SalesCheckout>>() {
            }.getType();
            savedSalesCheckoutList = gson.fromJson(json, type);
        }
        return savedSalesCheckoutList;
    }

    /**
     * Formats the current time in the device's default time zone as yyyy-MM-dd HH:mm:ss;
     * SendAsynch and addSalesCheckoutData stamp rows with it.
     */
    public String getTime() {
        String time = null;
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        DateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time = "" + date.format(currentLocalTime);
        return time;
    }

    public String getDate() {
        String time = null;
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        DateFormat date = new SimpleDateFormat("yyyy-MM-dd");
        time = "" + date.format(currentLocalTime);
        return time;
    }

    /**
     * Calendar.add on DATE crosses month and year boundaries, so one day before the first of a
     * month gives the last day of the month before.
     */
    private String getYesterdayDateString() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        return dateFormat.format(cal.getTime());
    }

    private String getDayBeforeYesterdayDateString() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -2);
        return dateFormat.format(cal.getTime());
    }

    private String getDayBeforeYesterday2DateString() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -3);
        return dateFormat.format(cal.getTime());
    }

    private String getDayBeforeYesterday3DateString() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -4);
        return dateFormat.format(cal.getTime());
    }

    private String getDayBeforeYesterday4DateString() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -5);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Applies the app's language code to the default locale and to the base context's resources
     * before building the chooser, so the chooser title is read from the matching strings. The
     * mail has a fixed recipient and an empty subject and body.
     */
    private void sendMail() {

        if (Splash_Activity.language_code.equals("zh_Hant")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (Splash_Activity.language_code.equals("zh_Hant_TW")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            locale = new Locale(Splash_Activity.language_code);
        }

        Locale.setDefault(locale);
        config = new Configuration();
        config.locale = locale;
        this.getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"salesentry@sample.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "");
        email.putExtra(Intent.EXTRA_TEXT, "");
        email.setType("message/rfc822");
        startActivity(Intent.createChooser(email, "" + getResources().getString(R.string.choose_an_email_client)));

    }

    /**
     * Builds the store picker from storeArr after the load. It picks one of three layouts by how
     * many stores have a non-empty name: none, exactly one, or more.
     */
    public void spinnerStoreLocationWorkHere() {

        TextView tvStoreLocation = (TextView) findViewById(R.id.tvStoreLocation);
        tvStoreLocation.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        categoriesStore = new ArrayList<>();
        categoriesStore.add("" + getResources().getString(R.string.please_choose));
        int kk = 0;
        String storeName;
        // Stores with an empty name are skipped, and kk ends as the storeArr index of the last
        // named store. Example: an empty name followed by one named store gives the prompt plus
        // one name, with kk at 1.
        for (int l = 0; l < storeArr.size(); l++) {
            storeName = storeArr.get(l).store_name1;
            if (!storeName.equals("")) {
                categoriesStore.add(storeName);
                kk = l;
            }
        }
        ArrayAdapter<String> dataAdapter;
        // Size 2 means exactly one named store. It is selected automatically and shown as plain
        // text in place of the spinner, so submit sees a non-empty store_location.
        if (categoriesStore.size() == 2) {
            spinStoreLocation.setVisibility(View.GONE);
            TextView spinNoData = (TextView) findViewById(R.id.spinNoData);
            spinNoData.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
            spinNoData.setVisibility(View.VISIBLE);
            storeSelected = storeArr.get(kk);
            store_location = storeArr.get(kk).store_name1;
            spinNoData.setText("" + storeArr.get(kk).store_name1);
        } else if (categoriesStore.size() > 2) {
            spinStoreLocation.setVisibility(View.VISIBLE);
            dataAdapter = new ArrayAdapter<String>(SalesEntrySelectedReviewActivity.this, android.R.layout.simple_spinner_dropdown_item, categoriesStore) {
                @Override
                public boolean isEnabled(int position) {
                    // The prompt row cannot be picked from the dropdown and is drawn in grey.
                    if (position == 0) {
                        return false;
                    } else {
                        return true;
                    }
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    if (width == 600) {
                        tv.setTextSize(24.0f);
                    } else if (width == 800) {
                        tv.setTextSize(28.0f);
                    } else {
                        tv.setTextSize(13.0f);
                    }
                    if (position == 0) {
                        tv.setTextColor(Color.GRAY);
                    } else {
                        tv.setTextColor(Color.BLACK);
                    }
                    tv.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

                    return view;
                }
            };
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinStoreLocation.setAdapter(dataAdapter);
            spinStoreLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(android.widget.AdapterView<?> parent,View view, int position, long id) {
                    try {
                        TextView textView = (TextView) view;
                        textView.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                            if (width == 600) {
                                textView.setTextSize(24.0f);
                            } else if (width == 800) {
                                textView.setTextSize(28.0f);
                            } else {
                                textView.setTextSize(13.0f);
                            }

                        String brandSelected = (String) parent.getItemAtPosition(position);
                        // Position 0 is the prompt and leaves the earlier choice unchanged. Stores
                        // are matched by name, so when two stores share a name, the last one in
                        // storeArr is chosen.
                        if (position > 0) {
                            store_location = "";
                            store_location = "" + brandSelected;
                            for (int q = 0; q < storeArr.size(); q++) {
                                if (store_location.equals("" + storeArr.get(q).store_name1)) {
                                    storeSelected = storeArr.get(q);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                public void onNothingSelected(android.widget.AdapterView<?> arg0) {

                }
            });
        } else {
            // No named store: storeSelected becomes a Store with every field empty, so submitted
            // rows carry empty store and partner ids, and tapping the text shows the no-store
            // message.
            storeSelected = new Store();
            spinStoreLocation.setVisibility(View.GONE);
            TextView spinNoData = (TextView) findViewById(R.id.spinNoData);
            spinNoData.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
            spinNoData.setVisibility(View.VISIBLE);

            spinNoData.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast toast = Toast.makeText(SalesEntrySelectedReviewActivity.this, "" + getResources().getString(R.string.you_dont_have_store), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }
    }

    /**
     * All four fields default to empty strings, so a partly parsed entry, or the empty store used
     * when there is none, gives empty text rather than null when compared or concatenated.
     */
    private class Store {
        private String store_id1 = "",
                store_name1 = "",
                partner_name1 = "",
                partner_id1 = "";

        Store() {

        }
    }
}
