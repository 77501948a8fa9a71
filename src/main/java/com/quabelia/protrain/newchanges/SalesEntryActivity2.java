/*
 * Fetches a product catalog (from the server when online, otherwise from the last cached response
 * in preferences) and shows it as a three-level expandable list of products, menu groups and
 * items, where quantities are collected into the shared static list salesCheckouts. onCreate binds
 * the views and starts SalesEntryAsynch. Its background step fills arrayList through paserResult,
 * and its post step builds the rows with addListData. onResume first copies checkout counts back
 * onto the catalog with checkDataReview and then rebuilds the rows. Tapping an item with status 1
 * opens a dialog of sub-items; confirming it merges their counts into salesCheckouts. Submit
 * prunes zero-count rows, adds a placeholder no-sale row if nothing remains, saves the list as
 * JSON in default preferences, and opens SalesEntrySelectedReviewActivity.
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
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.quabelia.protrain.utility.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity behind the sales entry screen. The catalog (arrayList) and the expand/collapse flags
 * are instance state, while the checkout rows and the dialog's working list are static fields. The
 * static lists outlive any single instance of this screen and can be read through the class name.
 */
public class SalesEntryActivity2 extends AppCompatActivity {
    /**
     * Right-side sliding menu built in onCreate, filled with MenuFragment, and opened by the
     * action bar's menu button.
     */
    private SlidingMenu menu;
    private RelativeLayout rlInfo, rlSubmit;
    ScrollView scrollView;
    View viewBakgroung;
    ExpandableListView listViewExp;
    TextView tvItemSummary, tvSaveChage;
    /**
     * Static list that onCreate clears just after starting the load task; nothing else in this
     * class adds to it.
     */
    public static ArrayList<Sales_Product> sales_Products = new ArrayList<>();
    /**
     * Checkout rows, one per category_id when added through the plus button, or one per category
     * and sub-category pair when merged from the sub-item dialog. paserResult clears it on each
     * successful catalog parse, and submit saves it as JSON.
     */
    public static ArrayList<SalesCheckout> salesCheckouts = new ArrayList<>();
    /**
     * Working list for the currently open sub-item dialog. A row tap fills it, SubcategoryAdapter
     * edits its countSub values in place, and addSubItemsToCheckoutList merges it into
     * salesCheckouts and then empties it.
     */
    public static ArrayList<SalesSubcatItem> subcatItemArr = new ArrayList<>();
    SubcategoryAdapter subcategoryAdapter;
    Dialog builder;
    /**
     * Preference key prefix for the cached catalog response; the logged-in user's id is appended,
     * so each login keeps its own cache.
     */
    public static String FILE_NAME = "sales_entry";
    /**
     * Progress dialog shown from onPreExecute to onPostExecute of SalesEntryAsynch; it is created
     * in onCreate before the task starts.
     */
    ProgressDialog Asycdialog;
    ImageLoader imageLoader;
    SalesEntryAdapter adapter;
    Configuration config;
    Locale locale;
    TextAwesome ivSalesM;
    /**
     * Screen size in pixels, read once in onCreate. width selects the fixed size of the sub-item
     * dialog in openPdfFromInternet.
     */
    int width,height;
    /**
     * Expanded state of the product rows at positions 0 to 5, one flag per position. Because they
     * are fields, a rebuild by addListData redraws each row expanded or collapsed as it was
     * before.
     */
    boolean isFirstViewClick0 = false;
    boolean isFirstViewClick1 = false;
    boolean isFirstViewClick2 = false;
    boolean isFirstViewClick3 = false;
    boolean isFirstViewClick4 = false;
    boolean isFirstViewClick5 = false;
    /**
     * Single expanded flag shared by every product row past position 5, so on a rebuild all of
     * those rows are drawn in the same state.
     */
    boolean isFirstViewClick = false;
    /**
     * Expanded state of menu groups by their index j inside a product, with isSecondViewClick
     * covering every j above 3. The index is not tied to a product, so group j of one product and
     * group j of another use the same flag.
     */
    boolean isSecondViewClick0 = false;
    boolean isSecondViewClick1 = false;
    boolean isSecondViewClick2 = false;
    boolean isSecondViewClick3 = false;
    boolean isSecondViewClick = false;

    /**
     * Parsed catalog tree: Product1 holds productCategories (menu groups), each group holds
     * productSubcategory items, and each item holds productSubcategory2 sub-items. paserResult
     * writes it on the background thread; the row builders and click handlers read it on the UI
     * thread.
     */
    ArrayList<Product1> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout must be set before the action bar and the views in iniViews are looked up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales_entry);
        Constant.select_flag = 3;

        // Screen metrics are taken from resources at creation time and are not refreshed later.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        // Sliding menu opens from the right and can be dragged from anywhere on the screen.
        // SLIDING_WINDOW attaches it to the whole window, so the action bar slides along with the
        // content.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this,
                SlidingMenu.SLIDING_WINDOW);
        // menu_frame comes from this layout and is the container that the MenuFragment transaction
        // below targets.
        menu.setMenu(R.layout.menu_frame);
        // Replaces the standard action bar title with the actionbar_buttons layout. Display
        // options are first cleared and then the custom flag is set again, which leaves only the
        // custom view showing.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);

        // The custom view sits inside the support Toolbar. Removing the toolbar's padding and
        // content insets lets the custom layout span the full width with no left gap.
        View view = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        TextView tvABTitle = (TextView) view.findViewById(R.id.tvABTitle);

        Button btnBack = (Button) view.findViewById(R.id.btnBack);
        // Labels are set from string resources; the leading "" + turns the result into a plain
        // String.
        btnBack.setText(""+getResources().getString(R.string.back));
        Button btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText(""+getResources().getString(R.string.menu));
        btnBack.setVisibility(View.VISIBLE);
        // Back simply finishes this activity, leaving salesCheckouts as it is because the list is
        // static.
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

        tvABTitle.setTextColor(getResources().getColor(R.color.black));
        tvABTitle.setText(""+getResources().getString(R.string.sales_entry));

        // Puts the navigation menu into the sliding menu's frame; commit() schedules the
        // transaction rather than running it immediately.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment())
                .commit();

        // Typefaces come from static fields on Login_Activity and are reused across screens.
        tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // Views are bound before the load task starts. onPostExecute calls addListData, which
        // needs the root layout inflated above.
        iniViews();
        Asycdialog = new ProgressDialog(SalesEntryActivity2.this);
        imageLoader = new ImageLoader(this);
        // Catalog load runs off the UI thread. Its parse step clears salesCheckouts and arrayList
        // before refilling them.
        new SalesEntryAsynch().execute();
        // Runs right after execute() returns, so it does not wait for the background load.
        sales_Products.clear();
    }

    /**
     * Binds the top-level views and wires the submit area and the mail icon. All submit logic
     * lives in the click listener set here.
     */
    private void iniViews() {

        // Icon that opens the email chooser through sendMail; it is made visible explicitly here.
        ivSalesM = (TextAwesome) findViewById(R.id.ivSalesM);
        ivSalesM.setVisibility(View.VISIBLE);

        // Dim overlay, hidden at start, shown while the sub-item dialog is open and hidden again
        // by both of the dialog's buttons.
        viewBakgroung = findViewById(R.id.viewBakgroung);
        viewBakgroung.setVisibility(View.GONE);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tvItemSummary = (TextView) findViewById(R.id.tvItemSummary);
        tvItemSummary.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        tvSaveChage = (TextView) findViewById(R.id.tvSaveChage);
        tvSaveChage.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        rlSubmit = (RelativeLayout) findViewById(R.id.rlSubmit);
        // Submit handler: prune, fill a placeholder if empty, persist, then go to review or ask
        // for confirmation.
        rlSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Drops rows whose count fell to zero. Removing at index i shifts the next row
                // into i, which the loop then steps past, so the same pass is run three times in a
                // row to catch neighbouring zero rows.
                for (int i = 0; i < salesCheckouts.size(); i++) {
                    if (salesCheckouts.get(i).count == 0) {
                        salesCheckouts.remove(i);
                    }
                }
                for (int i = 0; i < salesCheckouts.size(); i++) {
                    if (salesCheckouts.get(i).count == 0) {
                        salesCheckouts.remove(i);
                    }
                }
                for (int i = 0; i < salesCheckouts.size(); i++) {
                    if (salesCheckouts.get(i).count == 0) {
                        salesCheckouts.remove(i);
                    }
                }
                // With no rows left, a placeholder is added: ids "0", count 0, status 0, and the
                // localized no_sale text in every name field. This way the saved list and the
                // review screen always have one row.
                if (salesCheckouts.size() == 0) {
                    SalesCheckout salesCheckout = new SalesCheckout();
                    salesCheckout.category_id = "0";
                    salesCheckout.category_name = ""+getResources().getString(R.string.no_sale);
                    salesCheckout.category_icon = ""+getResources().getString(R.string.no_sale);
                    salesCheckout.status = 0;
                    salesCheckout.count = 0;
                    salesCheckout.product_id = "0";
                    salesCheckout.product_name = ""+getResources().getString(R.string.no_sale);
                    salesCheckout.menu_name = ""+getResources().getString(R.string.no_sale);
                    salesCheckout.sales_sub_category_id = "0";
                    salesCheckout.sales_sub_category_name = ""+getResources().getString(R.string.no_sale);

                    // Rows are stamped with the local time only when checkAllCon reports no
                    // connection; when online, offline_sales_date is left unset.
                    boolean sts = (new ConnectionAPI()).checkAllCon(SalesEntryActivity2.this);
                    if (sts == false) {
                        salesCheckout.offline_sales_date = ""+getTime();
                    }

                    salesCheckouts.add(salesCheckout);
                }

                // The list is saved as JSON under the key "salesCheckouts" in default preferences.
                // commit() writes synchronously, so the data is on disk before the next activity
                // is started below.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SalesEntryActivity2.this).edit();
                editor.putString("salesCheckouts", new Gson().toJson(salesCheckouts));
                editor.commit();

                // A single row with count 0 is the placeholder case and goes through
                // confirmShowDialog first. Any other list opens review directly. For example, rows
                // with counts 3 and 1 skip the dialog.
                if (salesCheckouts.size() == 1) {
                    if (salesCheckouts.get(0).count == 0) {
                        confirmShowDialog();
                    } else {
                        Intent i = new Intent(SalesEntryActivity2.this, SalesEntrySelectedReviewActivity.class);
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(SalesEntryActivity2.this, SalesEntrySelectedReviewActivity.class);
                    startActivity(i);
                }
            }
        });

        // Mail icon switches the locale and opens an email chooser; it does not touch the sales
        // data.
        ivSalesM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMail();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard each time the screen comes back to the foreground.
        Util.hideSoftKeyboard2(SalesEntryActivity2.this);

        // On the first resume the catalog is normally still loading, and onPostExecute will build
        // the rows. On later resumes, counts are copied from salesCheckouts into the catalog and
        // the rows are rebuilt so the shown numbers match the checkout list.
        if (arrayList.size() > 0) {
            checkDataReview();
            addListData();
        }
    }

    /**
     * Copies checkout counts into the catalog. It first zeroes every item, then for each checkout
     * row finds the product by product_id, the group by menu_name and the item by category_id.
     * Example: a row with product "12", menu "A", category "7" and count 3 makes item 7 under
     * group A of product 12 hold 3. When several rows share a category_id, they are applied in
     * list order, so the last one wins.
     */
    private void checkDataReview() {

        // Reset step, so that an item whose checkout row was removed returns to 0 instead of
        // keeping its old count.
        for (int i = 0; i < arrayList.size(); i++) {
            for (int j = 0; j < arrayList.get(i).productCategories.size(); j++) {
                for (int k = 0; k < arrayList.get(i).productCategories.get(j).productSubcategory.size(); k++) {
                    arrayList.get(i).productCategories.get(j).productSubcategory.get(k).count = 0;
                }
            }
        }

        // Values are read once per row. A null product_id, category_id or menu_name would throw on
        // equals, so rows built in this class always set all three.
        for (int i = 0; i < salesCheckouts.size(); i++) {

            String product_id = salesCheckouts.get(i).product_id;
            String category_id = salesCheckouts.get(i).category_id;
            String menu_name = salesCheckouts.get(i).menu_name;
            int count = salesCheckouts.get(i).count;

            for (int j = 0; j < arrayList.size(); j++) {

                if (product_id.equals(arrayList.get(j).product_id)) {

                    for (int k = 0; k < arrayList.get(j).productCategories.size(); k++) {

                        // Group match uses menu_name, which paserResult also copies onto every
                        // item; the item's category_id must then match within that group.
                        if (menu_name.equals(arrayList.get(j).productCategories.get(k).menu_name)) {

                            for (int m = 0; m < arrayList.get(j).productCategories.get(k).productSubcategory.size(); m++) {
                                if (category_id.equals(arrayList.get(j).productCategories.get(k).productSubcategory.get(m).category_id)) {
                                    arrayList.get(j).productCategories.get(k).productSubcategory.get(m).count = count;
                                }

                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Parses the server JSON into arrayList. Expected shape: Sales_Products[] of {product_id,
     * product_name, image_icon, image_icon_highlight, category_list[] of {menu_name, category[] of
     * {category_id, category_name, status, Sub_cetegory_view[] of {sales_sub_category_id,
     * sales_sub_category_name}}}}. Each level has its own try, so a missing or malformed inner
     * array only cuts that level short. Parent entries already added stay, with whatever children
     * were parsed before the failure.
     */
    private void paserResult(JSONObject json) {

        try {
            // If this key is missing, getJSONArray throws before the clears below run, so the
            // previous catalog and checkout rows stay as they were.
            JSONArray Sales_Products = json.getJSONArray("Sales_Products");

            // Checkout rows are dropped on every successful parse, so counts entered before a
            // reload are lost.
            salesCheckouts.clear();
            arrayList.clear();

            for (int i = 0; i < Sales_Products.length(); i++) {
                JSONObject objMain = Sales_Products.getJSONObject(i);
                Product1  product = new Product1();

                // A missing product field throws to the outermost catch, which ends the whole
                // loop; products parsed up to that point are kept.
                product.product_id = objMain.getString("product_id");
                product.product_name = objMain.getString("product_name");
                product.image_icon = objMain.getString("image_icon");
                product.image_icon_highlight = objMain.getString("image_icon_highlight");

                // The product is appended before its groups are parsed. Because the list was just
                // cleared and one product is added per pass, arrayList.get(i) below is this
                // product.
                arrayList.add(product);
                try {
                    JSONArray category_list = objMain.getJSONArray("category_list");

                    for (int j = 0; j < category_list.length(); j++) {
                        JSONObject objMainList = category_list.getJSONObject(j);

                        ProductCategory productCategory=new ProductCategory();

                        productCategory.menu_name = objMainList.getString("menu_name");

                        // Same pattern one level down: the group is added first, so
                        // productCategories.get(j) refers to it while its items are parsed.
                        arrayList.get(i).productCategories.add(productCategory);
                        try {
                            JSONArray category = objMainList.getJSONArray("category");

                            for (int k = 0; k < category.length(); k++) {
                                JSONObject objMainListItem = category.getJSONObject(k);

                                ProductSubcategory productSubcategory=new ProductSubcategory();

                                productSubcategory.category_id= objMainListItem.getString("category_id");
                                productSubcategory.category_name= objMainListItem.getString("category_name");
                                // Each item keeps its group's menu_name, which checkDataReview and
                                // the checkout rows use to find the group again.
                                productSubcategory.menu_name= arrayList.get(i).productCategories.get(j).menu_name;
                                // getInt throws if status is missing or not numeric, ending this
                                // group's item loop through the catch below. A value of 1 enables
                                // the sub-item dialog on row tap.
                                productSubcategory.status= objMainListItem.getInt("status");

                                arrayList.get(i).productCategories.get(j).productSubcategory.add(productSubcategory);

                                try {
                                    JSONArray Sub_cetegory_view = objMainListItem.getJSONArray("Sub_cetegory_view");

                                    for (int l = 0; l < Sub_cetegory_view.length(); l++) {
                                        JSONObject objMainListItem2 = Sub_cetegory_view.getJSONObject(l);

                                        ProductSubcategory2 productSubcategory2=new ProductSubcategory2();

                                        productSubcategory2.sales_sub_category_id= objMainListItem2.getString("sales_sub_category_id");
                                        productSubcategory2.sales_sub_category_name= objMainListItem2.getString("sales_sub_category_name");

                                        // productSubcategory.get(k) is the item added just above
                                        // in this same pass of the k loop.
                                        arrayList.get(i).productCategories.get(j).productSubcategory.get(k).productSubcategory2.add(productSubcategory2);
                                    }
                                }catch (JSONException ex) {
                                    Log.d("ddd", "json ex: "+ex.getMessage());
                                }
                            }
                        }catch (JSONException ex) {
                            Log.d("ddd", "json ex: "+ex.getMessage());
                        }
                    }
                }catch (JSONException ex) {
                    Log.d("ddd", "json ex: "+ex.getMessage());
                }
            }

        }catch (JSONException ex) {
            Log.d("ddd", "json ex: "+ex.getMessage());
        }

    }

    /**
     * Rebuilds the whole list on each call: one row_first view per product, holding one row_second
     * per menu group, each holding one row_third per item. Expanded state comes from the flag
     * fields, and item counts come from arrayList. Called from onPostExecute and from onResume.
     */
    public void addListData() {

        // Root container is looked up on each call, so the method works whether or not it was
        // built before.
        mLinearListView = (LinearLayout) findViewById(R.id.linear_listview);
        mLinearListView.setBackgroundColor(getResources().getColor(R.color.grey_dark));
        // Old rows are cleared first, so a rebuild from onResume does not append a second copy of
        // the tree.
        mLinearListView.removeAllViewsInLayout();

        LayoutInflater mInflater;
        View rowView;

        for (int i = 0; i < arrayList.size(); i++) {

            final int iPos = i;

            // Inflating with a null parent means the layout parameters on each row's root element
            // are ignored, and the rows get the LinearLayout defaults when added.
            mInflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = mInflater.inflate(R.layout.row_first, null);

            final RelativeLayout mLinearFirstArrow = (RelativeLayout) rowView.findViewById(R.id.linearFirst);
            final TextAwesome mImageArrowFirst = (TextAwesome) rowView.findViewById(R.id.imageFirstArrow);
            final LinearLayout mLinearScrollSecond = (LinearLayout) rowView.findViewById(R.id.linear_scroll);
            final TextView mProductName = (TextView) rowView.findViewById(R.id.textViewName);
            final TextAwesome ivProduct = (TextAwesome) rowView.findViewById(R.id.ivProduct);
            mProductName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

            // Product name is set immediately; colours and the icon glyph are applied later by the
            // posted runnables below.
            mProductName.setText(arrayList.get(i).product_name);

            // Initial look of product row 0. Collapsed: glyph e907 in the default colour, children
            // hidden, white background, light grey name, icon in the default colour. Expanded:
            // glyph e908 in white, children shown, default-colour background, name and icon in
            // white. The work is posted, so it runs after this method returns.
            if(i==0) {
                if (!isFirstViewClick0) {
                    mImageArrowFirst.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                            mImageArrowFirst.setTextColor(getResources().getColor(R.color.hp_default_color));
                            mLinearScrollSecond.setVisibility(View.GONE);
                            mLinearFirstArrow.setBackgroundResource(R.color.white);

                            mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
                            // image_icon is parsed as a hexadecimal code point and turned into a
                            // one- or two-char string. A value that is not valid hex throws
                            // NumberFormatException when the runnable runs.
                            ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                            ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

                        }
                    });
                } else {
                    mImageArrowFirst.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                            mImageArrowFirst.setTextColor(Color.WHITE);
                            mLinearScrollSecond.setVisibility(View.VISIBLE);
                            mLinearFirstArrow.setBackgroundResource(R.color.hp_default_color);

                            mProductName.setTextColor(getResources().getColor(R.color.white));
                            ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                            ivProduct.setTextColor(Color.WHITE);

                        }
                    });
                }
            }

            // Same initial styling as position 0, driven by isFirstViewClick1.
            if(i==1) {
                if (!isFirstViewClick1) {
                    mImageArrowFirst.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                            mImageArrowFirst.setTextColor(getResources().getColor(R.color.hp_default_color));
                            mLinearScrollSecond.setVisibility(View.GONE);
                            mLinearFirstArrow.setBackgroundResource(R.color.white);

                            mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
                            ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                            ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

                        }
                    });
                } else {
                    mImageArrowFirst.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                            mImageArrowFirst.setTextColor(Color.WHITE);
                            mLinearScrollSecond.setVisibility(View.VISIBLE);
                            mLinearFirstArrow.setBackgroundResource(R.color.hp_default_color);

                            mProductName.setTextColor(getResources().getColor(R.color.white));
                            ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                            ivProduct.setTextColor(Color.WHITE);

                        }
                    });
                }
            }

            // Same initial styling, driven by isFirstViewClick2.
            if(i==2) {
                if (!isFirstViewClick2) {
                    mImageArrowFirst.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                            mImageArrowFirst.setTextColor(getResources().getColor(R.color.hp_default_color));
                            mLinearScrollSecond.setVisibility(View.GONE);
                            mLinearFirstArrow.setBackgroundResource(R.color.white);

                            mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
                            ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                            ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

                        }
                    });
                } else {
                    mImageArrowFirst.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                            mImageArrowFirst.setTextColor(Color.WHITE);
                            mLinearScrollSecond.setVisibility(View.VISIBLE);
                            mLinearFirstArrow.setBackgroundResource(R.color.hp_default_color);

                            mProductName.setTextColor(getResources().getColor(R.color.white));
                            ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                            ivProduct.setTextColor(Color.WHITE);

                        }
                    });
                }
            }

            // Same initial styling, driven by isFirstViewClick3.
            if(i==3) {
                if (!isFirstViewClick3) {
                    mImageArrowFirst.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                            mImageArrowFirst.setTextColor(getResources().getColor(R.color.hp_default_color));
                            mLinearScrollSecond.setVisibility(View.GONE);
                            mLinearFirstArrow.setBackgroundResource(R.color.white);

                            mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
                            ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                            ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

                        }
                    });
                } else {
                    mImageArrowFirst.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                            mImageArrowFirst.setTextColor(Color.WHITE);
                            mLinearScrollSecond.setVisibility(View.VISIBLE);
                            mLinearFirstArrow.setBackgroundResource(R.color.hp_default_color);

                            mProductName.setTextColor(getResources().getColor(R.color.white));
                            ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                            ivProduct.setTextColor(Color.WHITE);

                        }
                    });
                }
            }

            // Same initial styling, driven by isFirstViewClick4.
            if(i==4) {
                if (!isFirstViewClick4) {
                    mImageArrowFirst.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                            mImageArrowFirst.setTextColor(getResources().getColor(R.color.hp_default_color));
                            mLinearScrollSecond.setVisibility(View.GONE);
                            mLinearFirstArrow.setBackgroundResource(R.color.white);

                            mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
                            ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                            ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

                        }
                    });
                } else {
                    mImageArrowFirst.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                            mImageArrowFirst.setTextColor(Color.WHITE);
                            mLinearScrollSecond.setVisibility(View.VISIBLE);
                            mLinearFirstArrow.setBackgroundResource(R.color.hp_default_color);

                            mProductName.setTextColor(getResources().getColor(R.color.white));
                            ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                            ivProduct.setTextColor(Color.WHITE);

                        }
                    });
                }
            }

            // Same initial styling, driven by isFirstViewClick5.
            if(i==5) {
                if (!isFirstViewClick5) {
                    mImageArrowFirst.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                            mImageArrowFirst.setTextColor(getResources().getColor(R.color.hp_default_color));
                            mLinearScrollSecond.setVisibility(View.GONE);
                            mLinearFirstArrow.setBackgroundResource(R.color.white);

                            mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
                            ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                            ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

                        }
                    });
                } else {
                    mImageArrowFirst.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                            mImageArrowFirst.setTextColor(Color.WHITE);
                            mLinearScrollSecond.setVisibility(View.VISIBLE);
                            mLinearFirstArrow.setBackgroundResource(R.color.hp_default_color);

                            mProductName.setTextColor(getResources().getColor(R.color.white));
                            ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                            ivProduct.setTextColor(Color.WHITE);

                        }
                    });
                }
            }

            // Every product past position 5 reads the shared isFirstViewClick, so all of those
            // rows start in the same state.
            if(i>5) {
                if (!isFirstViewClick) {
                    mImageArrowFirst.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                            mImageArrowFirst.setTextColor(getResources().getColor(R.color.hp_default_color));
                            mLinearScrollSecond.setVisibility(View.GONE);
                            mLinearFirstArrow.setBackgroundResource(R.color.white);

                            mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
                            ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                            ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

                        }
                    });
                } else {
                    mImageArrowFirst.post(new Runnable() {
                        @Override
                        public void run() {
                            mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                            mImageArrowFirst.setTextColor(Color.WHITE);
                            mLinearScrollSecond.setVisibility(View.VISIBLE);
                            mLinearFirstArrow.setBackgroundResource(R.color.hp_default_color);

                            mProductName.setTextColor(getResources().getColor(R.color.white));
                            ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                            ivProduct.setTextColor(Color.WHITE);

                        }
                    });
                }
            }

            // The click listener fires once per completed tap, and each call flips the flag.
            mLinearFirstArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Position 0: a tap flips isFirstViewClick0 and posts the matching look.
                    // Because the flag is a field, the choice also survives the next rebuild.
                    if (iPos == 0) {
                        if (!isFirstViewClick0) {
                            isFirstViewClick0 = true;

                            mImageArrowFirst.post(new Runnable() {
                                @Override
                                public void run() {
                                    mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                                    mImageArrowFirst.setTextColor(Color.WHITE);
                                    mLinearScrollSecond.setVisibility(View.VISIBLE);
                                    mLinearFirstArrow.setBackgroundResource(R.color.hp_default_color);

                                    mProductName.setTextColor(getResources().getColor(R.color.white));
                                    ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                                    ivProduct.setTextColor(Color.WHITE);

                                }
                            });
                        } else {
                            // Collapse branch. It also resets the glyph view's scroll offset to
                            // 0,0 before hiding the children.
                            isFirstViewClick0 = false;

                            mImageArrowFirst.post(new Runnable() {
                                @Override
                                public void run() {
                                    mImageArrowFirst.scrollTo(0,0);
                                    mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                                    mImageArrowFirst.setTextColor(getResources().getColor(R.color.hp_default_color));
                                    mLinearScrollSecond.setVisibility(View.GONE);
                                    mLinearFirstArrow.setBackgroundResource(R.color.white);

                                    mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
                                    ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                                    ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

                                }
                            });

                        }
                    }

                    // Position 1, same toggle using isFirstViewClick1.
                    if (iPos == 1) {
                        if (!isFirstViewClick1) {
                            isFirstViewClick1 = true;

                            mImageArrowFirst.post(new Runnable() {
                                @Override
                                public void run() {
                                    mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                                    mImageArrowFirst.setTextColor(Color.WHITE);
                                    mLinearScrollSecond.setVisibility(View.VISIBLE);
                                    mLinearFirstArrow.setBackgroundResource(R.color.hp_default_color);

                                    mProductName.setTextColor(getResources().getColor(R.color.white));
                                    ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                                    ivProduct.setTextColor(Color.WHITE);

                                }
                            });
                        } else {
                            isFirstViewClick1 = false;

                            mImageArrowFirst.post(new Runnable() {
                                @Override
                                public void run() {
                                    mImageArrowFirst.scrollTo(0,0);
                                    mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                                    mImageArrowFirst.setTextColor(getResources().getColor(R.color.hp_default_color));
                                    mLinearScrollSecond.setVisibility(View.GONE);
                                    mLinearFirstArrow.setBackgroundResource(R.color.white);

                                    mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
                                    ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                                    ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

                                }
                            });

                        }
                    }

                    // Position 2, same toggle using isFirstViewClick2.
                    if (iPos == 2) {
                        if (!isFirstViewClick2) {
                            isFirstViewClick2 = true;

                            mImageArrowFirst.post(new Runnable() {
                                @Override
                                public void run() {
                                    mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                                    mImageArrowFirst.setTextColor(Color.WHITE);
                                    mLinearScrollSecond.setVisibility(View.VISIBLE);
                                    mLinearFirstArrow.setBackgroundResource(R.color.hp_default_color);

                                    mProductName.setTextColor(getResources().getColor(R.color.white));
                                    ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                                    ivProduct.setTextColor(Color.WHITE);

                                }
                            });
                        } else {
                            isFirstViewClick2 = false;

                            mImageArrowFirst.post(new Runnable() {
                                @Override
                                public void run() {
                                    mImageArrowFirst.scrollTo(0,0);
                                    mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                                    mImageArrowFirst.setTextColor(getResources().getColor(R.color.hp_default_color));
                                    mLinearScrollSecond.setVisibility(View.GONE);
                                    mLinearFirstArrow.setBackgroundResource(R.color.white);

                                    mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
                                    ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                                    ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

                                }
                            });

                        }
                    }

                    // Position 3, same toggle using isFirstViewClick3, with a debug log of the
                    // flag before it flips.
                    if (iPos == 3) {
                        if (!isFirstViewClick3) {
                            Log.d("ddd", "isFirstViewClick3: "+isFirstViewClick3+" iPos: "+iPos);
                            isFirstViewClick3 = true;

                            mImageArrowFirst.post(new Runnable() {
                                @Override
                                public void run() {
                                    mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                                    mImageArrowFirst.setTextColor(Color.WHITE);
                                    mLinearScrollSecond.setVisibility(View.VISIBLE);
                                    mLinearFirstArrow.setBackgroundResource(R.color.hp_default_color);

                                    mProductName.setTextColor(getResources().getColor(R.color.white));
                                    ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                                    ivProduct.setTextColor(Color.WHITE);

                                }
                            });
                        } else {
                            isFirstViewClick3 = false;

                            mImageArrowFirst.post(new Runnable() {
                                @Override
                                public void run() {
                                    mImageArrowFirst.scrollTo(0,0);
                                    mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                                    mImageArrowFirst.setTextColor(getResources().getColor(R.color.hp_default_color));
                                    mLinearScrollSecond.setVisibility(View.GONE);
                                    mLinearFirstArrow.setBackgroundResource(R.color.white);

                                    mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
                                    ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                                    ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

                                }
                            });

                        }
                    }

                    // Position 4, same toggle using isFirstViewClick4.
                    if (iPos == 4) {
                        if (!isFirstViewClick4) {
                            isFirstViewClick4 = true;

                            mImageArrowFirst.post(new Runnable() {
                                @Override
                                public void run() {
                                    mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                                    mImageArrowFirst.setTextColor(Color.WHITE);
                                    mLinearScrollSecond.setVisibility(View.VISIBLE);
                                    mLinearFirstArrow.setBackgroundResource(R.color.hp_default_color);

                                    mProductName.setTextColor(getResources().getColor(R.color.white));
                                    ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                                    ivProduct.setTextColor(Color.WHITE);

                                }
                            });
                        } else {
                            isFirstViewClick4 = false;

                            mImageArrowFirst.post(new Runnable() {
                                @Override
                                public void run() {
                                    mImageArrowFirst.scrollTo(0,0);
                                    mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                                    mImageArrowFirst.setTextColor(getResources().getColor(R.color.hp_default_color));
                                    mLinearScrollSecond.setVisibility(View.GONE);
                                    mLinearFirstArrow.setBackgroundResource(R.color.white);

                                    mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
                                    ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                                    ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

                                }
                            });

                        }
                    }

                    // Position 5, same toggle using isFirstViewClick5.
                    if (iPos == 5) {
                        if (!isFirstViewClick5) {
                            isFirstViewClick5 = true;

                            mImageArrowFirst.post(new Runnable() {
                                @Override
                                public void run() {
                                    mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                                    mImageArrowFirst.setTextColor(Color.WHITE);
                                    mLinearScrollSecond.setVisibility(View.VISIBLE);
                                    mLinearFirstArrow.setBackgroundResource(R.color.hp_default_color);

                                    mProductName.setTextColor(getResources().getColor(R.color.white));
                                    ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                                    ivProduct.setTextColor(Color.WHITE);

                                }
                            });
                        } else {
                            isFirstViewClick5 = false;

                            mImageArrowFirst.post(new Runnable() {
                                @Override
                                public void run() {
                                    mImageArrowFirst.scrollTo(0,0);
                                    mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                                    mImageArrowFirst.setTextColor(getResources().getColor(R.color.hp_default_color));
                                    mLinearScrollSecond.setVisibility(View.GONE);
                                    mLinearFirstArrow.setBackgroundResource(R.color.white);

                                    mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
                                    ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                                    ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

                                }
                            });

                        }
                    }

                    // Products past position 5 share isFirstViewClick. A tap flips it and restyles
                    // only the tapped row; the other rows past 5 pick up the new state at the next
                    // rebuild.
                    if (iPos > 5) {
                        if (!isFirstViewClick) {
                            isFirstViewClick = true;

                            mImageArrowFirst.post(new Runnable() {
                                @Override
                                public void run() {
                                    mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                                    mImageArrowFirst.setTextColor(Color.WHITE);
                                    mLinearScrollSecond.setVisibility(View.VISIBLE);
                                    mLinearFirstArrow.setBackgroundResource(R.color.hp_default_color);

                                    mProductName.setTextColor(getResources().getColor(R.color.white));
                                    ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                                    ivProduct.setTextColor(Color.WHITE);

                                }
                            });
                        } else {
                            isFirstViewClick = false;

                            mImageArrowFirst.post(new Runnable() {
                                @Override
                                public void run() {
                                    mImageArrowFirst.scrollTo(0,0);
                                    mImageArrowFirst.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                                    mImageArrowFirst.setTextColor(getResources().getColor(R.color.hp_default_color));
                                    mLinearScrollSecond.setVisibility(View.GONE);
                                    mLinearFirstArrow.setBackgroundResource(R.color.white);

                                    mProductName.setTextColor(getResources().getColor(R.color.hp_gray_light));
                                    ivProduct.setText(new String(Character.toChars(Integer.parseInt("" + arrayList.get(iPos).image_icon, 16))));
                                    ivProduct.setTextColor(getResources().getColor(R.color.hp_default_color));

                                }
                            });

                        }
                    }
                }

            });

            // Set directly during the build. The posted runnable for an expanded row runs
            // afterwards and replaces this with the default colour.
            mLinearFirstArrow.setBackgroundResource(R.color.white);

            // Second level: one row_second per menu group of product i, added to that product's
            // hidden-or-shown container.
            for (int j = 0; j < arrayList.get(i).productCategories.size(); j++) {

                final int jPos = j;

                LayoutInflater mInflater2 = (LayoutInflater) this.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rowView2 = mInflater2.inflate(R.layout.row_second, null);

                final RelativeLayout mLinearSecondArrow = (RelativeLayout) rowView2.findViewById(R.id.linearSecond);
                final TextAwesome mImageArrowSecond = (TextAwesome) rowView2.findViewById(R.id.imageSecondArrow);
                final LinearLayout mLinearScrollThird = (LinearLayout) rowView2.findViewById(R.id.linear_scroll_third);

                final TextView tvCategoryTitle = (TextView) rowView2.findViewById(R.id.textViewTitle);
                tvCategoryTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

                // Group rows are styled directly rather than posted. Collapsed hides the item
                // container and shows glyph e907, expanded shows it with glyph e908; both use the
                // default colour.
                if (j == 0) {
                    if (!isSecondViewClick0) {
                        mLinearScrollThird.setVisibility(View.GONE);
                        mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                        mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                    } else {
                        mLinearScrollThird.setVisibility(View.VISIBLE);
                        mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                        mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                    }
                }

                if (j == 1) {
                    if (!isSecondViewClick1) {
                        mLinearScrollThird.setVisibility(View.GONE);
                        mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                        mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                    } else {
                        mLinearScrollThird.setVisibility(View.VISIBLE);
                        mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                        mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                    }
                }

                if (j == 2) {
                    if (!isSecondViewClick2) {
                        mLinearScrollThird.setVisibility(View.GONE);
                        mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                        mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                    } else {
                        mLinearScrollThird.setVisibility(View.VISIBLE);
                        mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                        mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                    }
                }

                if (j == 3) {
                    if (!isSecondViewClick3) {
                        mLinearScrollThird.setVisibility(View.GONE);
                        mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                        mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                    } else {
                        mLinearScrollThird.setVisibility(View.VISIBLE);
                        mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                        mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                    }
                }

                // Every group index above 3 reads the shared isSecondViewClick.
                if (j > 3) {
                    if (!isSecondViewClick) {
                        mLinearScrollThird.setVisibility(View.GONE);
                        mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                        mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                    } else {
                        mLinearScrollThird.setVisibility(View.VISIBLE);
                        mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                        mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                    }
                }

                // The same flip happens on every tap as for product rows, and the flag is shared
                // across products for the same j.
                mLinearSecondArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Group taps flip the flag for their index and apply the look immediately,
                        // without posting.
                        if (jPos == 0) {
                            if (!isSecondViewClick0) {
                                isSecondViewClick0 = true;
                                mLinearScrollThird.setVisibility(View.VISIBLE);
                                mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                                mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                            } else {
                                isSecondViewClick0 = false;
                                mLinearScrollThird.setVisibility(View.GONE);
                                mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                                mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                            }
                        }

                        if (jPos == 1) {
                            if (!isSecondViewClick1) {
                                isSecondViewClick1 = true;
                                mLinearScrollThird.setVisibility(View.VISIBLE);
                                mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                                mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                            } else {
                                isSecondViewClick1 = false;
                                mLinearScrollThird.setVisibility(View.GONE);
                                mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                                mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                            }
                        }

                        if (jPos == 2) {
                            if (!isSecondViewClick2) {
                                isSecondViewClick2 = true;
                                mLinearScrollThird.setVisibility(View.VISIBLE);
                                mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                                mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                            } else {
                                isSecondViewClick2 = false;
                                mLinearScrollThird.setVisibility(View.GONE);
                                mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                                mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                            }
                        }

                        if (jPos == 3) {
                            if (!isSecondViewClick3) {
                                isSecondViewClick3 = true;
                                mLinearScrollThird.setVisibility(View.VISIBLE);
                                mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                                mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                            } else {
                                isSecondViewClick3 = false;
                                mLinearScrollThird.setVisibility(View.GONE);
                                mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                                mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                            }
                        }

                        // Indices above 3 share one flag, so a tap on any of those groups flips
                        // the state that every such group will use on rebuild.
                        if (jPos > 3) {
                            if (!isSecondViewClick) {
                                isSecondViewClick = true;
                                mLinearScrollThird.setVisibility(View.VISIBLE);
                                mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e908", 16))));
                                mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                            } else {
                                isSecondViewClick = false;
                                mLinearScrollThird.setVisibility(View.GONE);
                                mImageArrowSecond.setText(new String(Character.toChars(Integer.parseInt("e907", 16))));
                                mImageArrowSecond.setTextColor(getResources().getColor(R.color.hp_default_color));
                            }
                        }
                    }

                });

                // Group title is the menu_name parsed for this group.
                tvCategoryTitle.setText(arrayList.get(i).productCategories.get(j).menu_name);

                // Third level: one row_third per item of group j, each holding a name, a count and
                // plus/minus buttons.
                for (int k = 0; k < arrayList.get(i).productCategories.get(j).productSubcategory.size(); k++) {

                    LayoutInflater mInflater3 = (LayoutInflater) this.getApplicationContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View rowView3 = mInflater3.inflate(R.layout.row_third, null);

                    final TextView tvItemName = (TextView) rowView3.findViewById(R.id.textViewItemName);
                    tvItemName.setTypeface(Login_Activity.HPSimplifiedW01_Light);
                    Button btnPlus = (Button) rowView3.findViewById(R.id.btnPlus);
                    Button btnMinus = (Button) rowView3.findViewById(R.id.btnMinus);
                    final TextView tvNumber = (TextView) rowView3.findViewById(R.id.tvNumber);
                    tvNumber.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                    String item = arrayList.get(i).productCategories.get(j).productSubcategory.get(k).category_name;

                    // i, j and k are copied into finals so the listeners below can locate the same
                    // item in arrayList later.
                    final int kPos = k;

                    // Shows the count stored in the catalog item, which checkDataReview refreshes
                    // from salesCheckouts before a rebuild.
                    tvNumber.setText(""+arrayList.get(i).productCategories.get(j).productSubcategory.get(k).count);
                    tvItemName.setText(item);

                    // Plus raises the catalog count, updates the label, and records the unit in
                    // salesCheckouts through addSalesCheckoutData.
                    btnPlus.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).count=arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).count+1;
                            tvNumber.setText(""+arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).count);

                                // Product id, product name and group name are passed separately
                                // because the item itself does not hold the product fields.
                                addSalesCheckoutData(arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos), arrayList.get(iPos).product_id, arrayList.get(iPos).product_name, arrayList.get(iPos).productCategories.get(jPos).menu_name);
                        }
                    });

                    btnMinus.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            int value = arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).count;
                            // Guard keeps the catalog count at zero or above.
                            // minusSalesCheckoutData is only called when a unit was actually
                            // removed here.
                            if (value > 0) {
                                value = value - 1;
                                arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).count=value;
                                tvNumber.setText("" + value);

                                minusSalesCheckoutData(arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos));
                            }
                        }
                    });

                    // Row tap: for a status 1 item it copies the item's sub-items into
                    // subcatItemArr, tags each copy with the item's, group's and product's ids and
                    // names, and opens the sub-item dialog. Any other status shows a centred
                    // coming_soon toast.
                    rowView3.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            if (arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).status == 1) {
                                // Emptied first so items left from an earlier dialog do not mix
                                // with this item's list.
                                subcatItemArr.clear();
                                int listsize = arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).productSubcategory2.size();
                                // This loop's i is local to the listener and is unrelated to the
                                // outer product index, which the listener reads through iPos.
                                for (int i = 0; i < listsize; i++) {
                                    SalesSubcatItem salesSubcatItem = new SalesSubcatItem();
                                    salesSubcatItem.sales_sub_category_id = arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).productSubcategory2.get(i).sales_sub_category_id;
                                    salesSubcatItem.sales_sub_category_name = arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).productSubcategory2.get(i).sales_sub_category_name;

                                    salesSubcatItem.category_id = ""+arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).category_id;
                                    salesSubcatItem.category_name = ""+arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).category_name;
                                    salesSubcatItem.menu_name = ""+arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).menu_name;
                                    salesSubcatItem.product_id = ""+arrayList.get(iPos).product_id;
                                    salesSubcatItem.product_name = ""+arrayList.get(iPos).product_name;
                                    subcatItemArr.add(salesSubcatItem);
                                }
                                // Opens the sub-item dialog titled with this item's category_name;
                                // the list it shows is subcatItemArr, filled above.
                                openPdfFromInternet(arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).category_id, arrayList.get(iPos).productCategories.get(jPos).productSubcategory.get(kPos).category_name);
                            } else {
                                Toast toast = Toast.makeText(SalesEntryActivity2.this, ""+getResources().getString(R.string.coming_soon), Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                    });
                    // Plus, minus, the count label and the minus icon are hidden on every item
                    // row. This leaves the row tap, and the dialog it opens, as the visible way to
                    // enter quantities.
                    btnMinus.setVisibility(View.GONE);
                    tvNumber.setVisibility(View.GONE);
                    btnPlus.setVisibility(View.GONE);
                    final TextAwesome ivMinus = (TextAwesome) rowView3.findViewById(R.id.ivMinus);
                    ivMinus.setVisibility(View.GONE);
                    // Item row goes into its group's third-level container, which group taps show
                    // or hide.
                    mLinearScrollThird.addView(rowView3);
                }

                // Group row goes into the product's second-level container, which product taps
                // show or hide.
                mLinearScrollSecond.addView(rowView2);

            }

            // Product row goes into the root container only after its whole subtree is built.
            mLinearListView.addView(rowView);
        }
    }

    /**
     * Root container of the product rows, assigned at the start of each addListData call.
     */
    private LinearLayout mLinearListView;

    /**
     * Adds one unit for an item to salesCheckouts, keyed by category_id. Every row with that id is
     * incremented; if none exists, a new row with count 1 is appended. Example: an empty list plus
     * item 7 gives [7:1], again gives [7:2], then item 9 gives [7:2, 9:1].
     */
    protected void addSalesCheckoutData(ProductSubcategory productSubcategory, String product_id, String product_name, String menu_name) {
        SalesCheckout salesCheckout;

        boolean isAdd=true;
        int size = salesCheckouts.size();
        // Empty-list branch builds the row the same way as the append branch. Here menu_name comes
        // from the item, which paserResult filled from the same group passed in as menu_name.
        if (size == 0) {
            salesCheckout = new SalesCheckout();
            salesCheckout.category_id = productSubcategory.category_id;
            salesCheckout.category_name = productSubcategory.category_name;
            salesCheckout.category_icon = productSubcategory.category_icon;
            salesCheckout.menu_name = productSubcategory.menu_name;
            salesCheckout.status = productSubcategory.status;
            salesCheckout.count = 1;
            salesCheckout.product_id = product_id;
            salesCheckout.product_name = product_name;

            // Offline rows get the local time from getTime; online rows leave offline_sales_date
            // unset.
            boolean sts = (new ConnectionAPI()).checkAllCon(SalesEntryActivity2.this);
            if (sts == false) {
                salesCheckout.offline_sales_date = ""+getTime();
            }
            salesCheckouts.add(salesCheckout);
        } else {
            // Every match is incremented, not just the first, so a category split into several
            // sub-category rows gains one on each of them.
            int totalCount = 0;
            for (int i = 0; i < size; i++) {

                if (salesCheckouts.get(i).category_id.equals(productSubcategory.category_id)) {
                    totalCount = salesCheckouts.get(i).count + 1;
                    salesCheckouts.get(i).count = totalCount;
                    isAdd = false;
                }
            }
            // No row had this category_id, so a fresh row is appended with count 1.
            if (isAdd) {
                salesCheckout = new SalesCheckout();
                salesCheckout.category_id = productSubcategory.category_id;
                salesCheckout.category_name = productSubcategory.category_name;
                salesCheckout.category_icon = productSubcategory.category_icon;
                salesCheckout.status = productSubcategory.status;
                salesCheckout.count = 1;
                salesCheckout.product_id = product_id;
                salesCheckout.product_name = product_name;
                salesCheckout.menu_name = menu_name;

                boolean sts = (new ConnectionAPI()).checkAllCon(SalesEntryActivity2.this);
                if (sts == false) {
                    salesCheckout.offline_sales_date = ""+getTime();
                }

                salesCheckouts.add(salesCheckout);
            }
        }
    }

    /**
     * Removes one unit from every row with the item's category_id. The count here has no floor and
     * the row is not removed; rows that reach 0 are dropped by the submit handler.
     */
    protected void minusSalesCheckoutData(ProductSubcategory productSubcategory) {

        int size = salesCheckouts.size();
        if (size != 0) {
            int totalCount = 0;
            for (int i = 0; i < size; i++) {

                if (salesCheckouts.get(i).category_id.equals(productSubcategory.category_id)) {
                    totalCount = salesCheckouts.get(i).count - 1;
                    salesCheckouts.get(i).count = totalCount;
                }
            }
        }
    }


    /**
     * Shows the sub-item dialog. It is a full-theme dialog that cannot be cancelled, titled with
     * category_name, and lists subcatItemArr with counts seeded from matching checkout rows. Back
     * closes it and discards the edits. The menu button closes it and merges the counts through
     * addSubItemsToCheckoutList. The category_id argument is not read here.
     */
    private void openPdfFromInternet(String category_id, String category_name) {
        // Overlay shown first and hidden by both button handlers, since the dialog cannot be
        // dismissed any other way.
        viewBakgroung.setVisibility(View.VISIBLE);
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sales_sub2_layout);
        // Back key and outside touches do not close the dialog, so the overlay is never left
        // visible without a way to hide it.
        dialog.setCancelable(false);

        TextView tvABTitle = (TextView) dialog.findViewById(R.id.tvABTitle);
        tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        Button btnBack = (Button) dialog.findViewById(R.id.btnBack);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setVisibility(View.VISIBLE);
        Button btnMenu = (Button) dialog.findViewById(R.id.btnMenu);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        // On API 21 and above the state list animator is cleared, removing the default elevation
        // change when the buttons are pressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnMenu.setStateListAnimator(null);
            btnBack.setStateListAnimator(null);
        }
        tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvABTitle.setText(""+category_name);

        ListView listView = (ListView) dialog.findViewById(R.id.listView);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBakgroung.setVisibility(View.GONE);
                // Edits made in the adapter stay in subcatItemArr without merging; the next row
                // tap clears and rebuilds that list.
                dialog.cancel();

            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewBakgroung.setVisibility(View.GONE);
                dialog.cancel();
                // Merged after cancel; the merge reads subcatItemArr, which the adapter has been
                // editing in place.
                addSubItemsToCheckoutList();
            }
        });


        // Starts from the dialog window's current attributes and replaces the size by screen
        // width. Example: width 1080 gives 800×1500, width 720 gives 660×1030, width 450 gives
        // 400×650. At 300 pixels or less no branch matches and the copied size is kept.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        if (width > 1200) {
            params.width = 1100;
            params.height = 2100;
        } else if (width > 1000) {
            params.width = 800;
            params.height = 1500;
        } else if (width > 700) {
            params.width = 660;
            params.height = 1030;
        } else if (width > 500) {
            params.width = 480;
            params.height = 850;
        } else if (width > 400) {
            params.width = 400;
            params.height = 650;
        } else if (width > 300) {
            params.width = 300;
            params.height = 400;
        }
        // The second assignment overwrites the first, so the window's gravity ends up
        // CENTER_VERTICAL.
        params.gravity = Gravity.CENTER;
        params.gravity = Gravity.CENTER_VERTICAL;
        dialog.getWindow().setAttributes(params);

        // Seeds each sub-item's count from checkout rows with the same sales_sub_category_id,
        // compared as strings. When several rows match, the last one's count is used. Sub-items
        // with no matching row keep countSub as constructed.
        for (int j = 0; j < salesCheckouts.size(); j++) {
            String current_sales_sub_category_id = "" + salesCheckouts.get(j).sales_sub_category_id;

            for (int i = 0; i < subcatItemArr.size(); i++) {

                String sub_item_id = "" + subcatItemArr.get(i).sales_sub_category_id;
                if (current_sales_sub_category_id.equals("" + sub_item_id)) {
                    subcatItemArr.get(i).countSub = salesCheckouts.get(j).count;
                }
            }
        }

        // Adapter gets the same list object, so its plus and minus buttons change subcatItemArr
        // directly.
        subcategoryAdapter = new SubcategoryAdapter(this, subcatItemArr);
        listView.setAdapter(subcategoryAdapter);
        dialog.show();
    }

    /**
     * Merges dialog counts into salesCheckouts, keyed by category_id plus sales_sub_category_id.
     * Example: sub-item "5" with count 2 and no matching row appends a status 1 row with count 2.
     * Reopening and setting 4 overwrites that row with 4, and setting 0 zeroes it for the submit
     * pass to drop.
     */
    private void addSubItemsToCheckoutList() {


        int listsize = subcatItemArr.size();
        for (int i = 0; i < listsize; i++) {
            // An item lowered to 0 sets its existing checkout row to 0, which the submit pass
            // drops. Only items above 0 are merged below.
            if (subcatItemArr.get(i).countSub == 0) {
                for (int j = 0; j < salesCheckouts.size(); j++) {
                    if (subcatItemArr.get(i).category_id.equals("" + salesCheckouts.get(j).category_id)
                            && ("" + salesCheckouts.get(j).sales_sub_category_id).equals("" + subcatItemArr.get(i).sales_sub_category_id)) {
                        salesCheckouts.get(j).count = 0;
                    }
                }
            }
            // Positive count: overwrite every row with the same category and sub-category ids; if
            // none matched, append a new row.
            if (subcatItemArr.get(i).countSub > 0) {
                boolean isAdd=true;
                for (int j = 0; j < salesCheckouts.size(); j++) {
                    if (subcatItemArr.get(i).category_id.equals(""+salesCheckouts.get(j).category_id)) {

                        // Debug log of both sub-category ids being compared.
                        Log.d("ddd", "111: "+salesCheckouts.get(j).sales_sub_category_id+" : "+subcatItemArr.get(i).sales_sub_category_id);
                        if (salesCheckouts.get(j).sales_sub_category_id.equals(""+subcatItemArr.get(i).sales_sub_category_id)) {
                            salesCheckouts.get(j).count = subcatItemArr.get(i).countSub;
                            isAdd=false;
                        }
                    }
                }
                // New row copies the product, group, item and sub-item ids and names carried on
                // the sub-item, with status fixed at 1.
                if (isAdd) {
                    SalesCheckout salesCheckout = new SalesCheckout();
                    salesCheckout.product_id = subcatItemArr.get(i).product_id;
                    salesCheckout.product_name = subcatItemArr.get(i).product_name;
                    salesCheckout.category_id = subcatItemArr.get(i).category_id;
                    salesCheckout.category_name = subcatItemArr.get(i).category_name;
                    salesCheckout.menu_name = subcatItemArr.get(i).menu_name;
                    salesCheckout.status = 1;
                    salesCheckout.count = subcatItemArr.get(i).countSub;

                    salesCheckout.sales_sub_category_id = subcatItemArr.get(i).sales_sub_category_id;
                    salesCheckout.sales_sub_category_name = subcatItemArr.get(i).sales_sub_category_name;
                    salesCheckouts.add(salesCheckout);
                }
            }
        }

        // Cleared after merging so a later dialog starts from a fresh list built by the row tap.
        subcatItemArr.clear();
    }

    /**
     * List adapter for the sub-item dialog. Each row shows a sub-item's name and countSub, and its
     * plus and minus icons change that count in place.
     */
    public class SubcategoryAdapter extends BaseAdapter {

        Activity activity;
        ArrayList<SalesSubcatItem> dataSub;
        ColorStateList colorStateList;
        ColorStateList colorStateListTitle;
        LayoutInflater inflater;
        /**
         * Colour lists and title_type are declared but not assigned in the shown code.
         */
        String title_type = "";

        public SubcategoryAdapter(Activity activity, ArrayList<SalesSubcatItem> data) {
            this.activity = activity;
            this.dataSub = data;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return dataSub.size();
        }

        /**
         * Returns the position itself rather than the item; the shown code does not call it.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is ignored, so each bind
            // builds new listeners tied to that row's position.
            View vi = inflater.inflate(R.layout.sales_checkout_review_cell, null);
            final TextView tvItemName = (TextView) vi.findViewById(R.id.textViewItemName);
            final TextView tvNumber = (TextView) vi.findViewById(R.id.tvNumber);

            // Multi-line so long sub-item names wrap instead of being cut.
            tvItemName.setSingleLine(false);
            try {
                // Text setting is wrapped so a bad index only prints a stack trace instead of
                // ending the bind.
                tvItemName.setText(""+dataSub.get(position).sales_sub_category_name);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                tvNumber.setText(""+dataSub.get(position).countSub);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            tvItemName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
            tvNumber.setTypeface(Login_Activity.HPSimplifiedW01_Regular);


            final TextAwesome ivPlus = (TextAwesome) vi.findViewById(R.id.ivPlus);
            final TextAwesome ivMinus = (TextAwesome) vi.findViewById(R.id.ivMinus);

            ivPlus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    try {
                        // Reads subcatItemArr rather than dataSub. They are the same list here
                        // because openPdfFromInternet passes subcatItemArr in.
                        int qty = subcatItemArr.get(position).countSub;
                        // Plus has no upper limit and only updates this row's label, without
                        // notifying the adapter.
                        qty++;
                        subcatItemArr.get(position).countSub = qty;
                        tvNumber.setText(""+qty);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            ivMinus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    try {
                        int qty = subcatItemArr.get(position).countSub;
                        // Minus stops at zero. Example: 1 becomes 0, and at 0 a further tap does
                        // nothing.
                        if (qty > 0) {
                            qty--;
                            subcatItemArr.get(position).countSub = qty;
                            tvNumber.setText(""+qty);
                            // After a decrement the adapter is notified, so the list redraws its
                            // rows from subcatItemArr.
                            SubcategoryAdapter.this.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Delete controls from the shared cell layout are hidden, because removal happens by
            // lowering the count to 0.
            ImageView ivDelete = (ImageView) vi.findViewById(R.id.ivDelete);
            ivDelete.setVisibility(View.GONE);
            LinearLayout llDelete = (LinearLayout) vi.findViewById(R.id.llDelete);
            llDelete.setVisibility(View.GONE);

            return vi;
        }
    }

    /**
     * Loads the catalog. When online it fetches from the server and caches the raw JSON; when
     * offline it reads that cache. The result is parsed on the worker thread, and the UI is built
     * when the task finishes.
     */
    private class SalesEntryAsynch extends AsyncTask<Void, Void, Void> {

        private JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress dialog cannot be cancelled, so the screen waits until the load ends.
            Asycdialog.setMessage(""+getResources().getString(R.string.please_wait));
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Connectivity check chooses between a network fetch and the cached copy.
            boolean sts = (new ConnectionAPI()).checkAllCon(SalesEntryActivity2.this);
            if (sts == true) {
                // Request URL is the shared base URL plus this endpoint, with the promo id passed
                // as user_id.
                String url = (Constant.BASE_URL + "mobile/sales_product_tmp_api_V5.10.php?user_id=" + Constant.promo_id);

                WebService web = new WebService();
                json = web.getJSONFromUrl(url);
                // Cache is written only for a non-null response, so a failed fetch keeps the
                // previous cached copy.
                if (json != null) Util.setPreference(SalesEntryActivity2.this, json.toString(), FILE_NAME + Login_Activity.login_user_id);
            } else {
                // Offline: fall back to the last cached response
                String json_string = Util.getPreference(SalesEntryActivity2.this, FILE_NAME + Login_Activity.login_user_id);
                // If the cached text cannot be parsed, the exception is swallowed and json stays
                // null.
                try {
                    json = new JSONObject(json_string);
                } catch (Exception e) {
                }
            }

            // With no JSON the parse is skipped and arrayList keeps its earlier content, which is
            // empty on a first load. The parse writes arrayList and salesCheckouts from this
            // worker thread.
            if (json != null) paserResult(json);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Progress is closed before the rows are built from whatever arrayList now holds.
            Asycdialog.cancel();
            addListData();
        }
    }

    /**
     * Confirmation popup used when submit leaves only the zero-count placeholder. OK opens the
     * review activity and Cancel stays on this screen.
     */
    private void confirmShowDialog() {
        builder = new Dialog(this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.popup_resume_training);
        TextView tvTitle = (TextView) builder.findViewById(R.id.textViewTitle);
        TextView tvMessage = (TextView) builder.findViewById(R.id.textViewMsg);
        Button btnOk = (Button) builder.findViewById(R.id.textViewOk);
        Button btnCancel = (Button) builder.findViewById(R.id.textViewCancel);

        tvTitle.setText(""+getResources().getString(R.string.confirmation));

        // Message count: a single row with count 0 shows "(0)", otherwise the number of rows.
        // Example: three rows give "(3)".
        if (salesCheckouts.size() == 1) {
            if (salesCheckouts.get(0).count == 0) {
                tvMessage.setText(getResources().getString(R.string.txt_youhave) + " (0) " + getResources().getString(R.string.product_for_submisstion));
            } else {
                tvMessage.setText(getResources().getString(R.string.txt_youhave) + " (" + salesCheckouts.size() + ") " + getResources().getString(R.string.product_for_submisstion));
            }
        } else {
            tvMessage.setText(getResources().getString(R.string.txt_youhave) + " (" + salesCheckouts.size() + ") " + getResources().getString(R.string.product_for_submisstion));
        }
        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvMessage.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnCancel.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnOk.setTextColor(getResources().getColor(R.color.hp_default_color));
        btnCancel.setTextColor(getResources().getColor(R.color.light_gray));

        // Listeners are attached after show(); this works because clicks are only delivered later,
        // on the UI thread.
        builder.show();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.cancel();

                Intent i = new Intent(SalesEntryActivity2.this, SalesEntrySelectedReviewActivity.class);
                startActivity(i);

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
     * Returns the current local time as "yyyy-MM-dd HH:mm:ss" for offline-stamped checkout rows.
     * The formatter uses the default locale, which sendMail can change.
     */
    public String getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return ""+(dateFormat.format(calendar.getTime()));
    }

    /**
     * Returns false for every key without calling the superclass, so the activity's default key
     * handling is skipped. Leaving the screen goes through the action bar's Back button, which
     * calls finish().
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Sets the app locale from Splash_Activity.language_code, then opens an email chooser. The
     * recipient is preset and the subject and body are empty.
     */
    private void sendMail() {
        if (Splash_Activity.language_code.equals("zh_Hant")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if (Splash_Activity.language_code.equals("zh_Hant_TW")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else {
            locale = new Locale(Splash_Activity.language_code);
        }
        // Changes both the JVM default locale and the base context's resource configuration, so
        // later resource lookups, including the chooser title below, use the selected language.
        Locale.setDefault(locale);
        config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"salesentry@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        // message/rfc822 as the type limits the chooser to apps that handle email.
        intent.setType("message/rfc822");
        startActivity(Intent.createChooser(intent, ""+getResources().getString(R.string.choose_an_email_client)));
    }
}
