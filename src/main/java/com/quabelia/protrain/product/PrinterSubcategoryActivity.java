/*
 * Shows the subcategories of one printer category in a list, with a right-side sliding menu and a
 * custom action bar. onCreate reads the category name, product name and category index from the
 * launching intent and builds the screen chrome. onResume copies the stored session into
 * Login_Activity's static fields, parses the product JSON cached in preferences into a Product,
 * and sends an analytics screen view. It then picks the list to show using two indexes: the
 * printer index held statically by PrinterDetailsActivity and this activity's own category index.
 * When either index is out of range or the chosen list is empty, a coming-soon toast appears
 * instead.
 */
package com.quabelia.protrain.product;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.crashresponse.MyApplication;
import com.quabelia.protrain.learn.PrinterDetailsActivity;
import com.quabelia.protrain.product_adapter.PrintersSubcategoryAdapter;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.utility.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrinterSubcategoryActivity extends AppCompatActivity implements View.OnClickListener {
    private SlidingMenu menu;
    /**
     * Public and static, so it keeps the last opened product's name after this activity ends; it
     * is set from the intent and used in the analytics path.
     */
    public static String product_name = "";
    public static String product_version = "";
    String category_name = "";
    String product_category_id = "";
    String title_type = "";
    PrintersSubcategoryAdapter printersSubcategoryAdapter;

    private ListView listView;
    Product product;
    int width;
    String strGA = "";
    int height;

    Button btnMenu;

    /**
     * Category index within the selected printer, taken from the intent; it stays 0 when no extras
     * are passed and is checked against the category count in onResume before use.
     */
    int position_index = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aio_details_activity);


        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;


        listView = (ListView) findViewById(R.id.listView);

        // Without extras every string field keeps its empty default. With extras present but a key
        // missing, Bundle.getString gives null, which would then appear as "null" in the analytics
        // path.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            product_category_id = extras.getString("product_category_id");
            product_name = extras.getString("product_name");
            category_name = extras.getString("category_name");
            title_type = extras.getString("title_type");
            position_index = extras.getInt("position_index");

        }


        // The menu slides in from the right and opens with a swipe anywhere on the screen. It is
        // attached to the whole window, so the action bar moves with the content.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);


        //////////////////////////////////Custom Action Bar Manage/////////////////////
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        View view = getSupportActionBar().getCustomView();
        // The cast relies on the appcompat action bar hosting the custom view directly in a
        // Toolbar; clearing its padding and content insets lets the custom layout span the full
        // width.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        TextView tvABTitle = (TextView) view.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);

        btnBack.setText(getResources().getString(R.string.back) + "");
        btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText(getResources().getString(R.string.menu) + "");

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
        // Html.fromHtml decodes entities and tags in the category name; concatenating with an
        // empty string turns the Spanned result into plain text, so any styling is dropped.
        tvABTitle.setText("" + Html.fromHtml(category_name));

        // Puts a new MenuFragment into the menu container; onResume does the same again, so the
        // menu is rebuilt each time the screen returns to the foreground.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment())
                .commit();

        // The typefaces are static fields on Login_Activity; if they have not been set there yet,
        // the views fall back to the default typeface.
        tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);


    }

    /**
     * Replaces product with a fresh Product before parsing, so a failure part way through leaves
     * only what was read up to that point. Only the first two entries of the Products array are
     * used: entry 0 supplies the PC list and entry 1 the printers with their categories and
     * subcategories; later entries are walked but ignored. Any exception outside the inner try
     * blocks ends the whole parse and is only logged.
     */
    private void paserResult(JSONObject responseObject) {
        product = new Product();
        try {
            JSONArray array = responseObject.getJSONArray("Products");
            for (int intProd = 0; intProd < array.length(); intProd++) {

                JSONObject subObject = array.getJSONObject(intProd);

                if (intProd == 0) {

                    JSONArray array2 = subObject.getJSONArray("Pcs");
                    Log.d("fff", "pc.size: " + array2.length());
                    for (int innerPC = 0; innerPC < array2.length(); innerPC++) {
                        JSONObject innerPCObject = array2.getJSONObject(innerPC);
                        PC pc = new PC();
                        pc.product_id = innerPCObject.getString("product_id");
                        pc.product_name = innerPCObject.getString("product_name");
                        pc.image_icon = innerPCObject.getString("image_icon");
                        pc.image_icon_highlight = innerPCObject.getString("image_icon_highlight");
                        pc.title_type = innerPCObject.getString("title_type");
                        pc.available_status = innerPCObject.getString("available_status");
                        product.PCs.add(pc);
                    }
                    Log.d("ppp", "product.PCs size" + product.PCs.size());


                    for (int notScroll = 0; notScroll < array2.length(); notScroll++) {
                        JSONObject innerPCObject = array2.getJSONObject(notScroll);
                        if (product.PCs.get(notScroll).product_id.equals("2")) {
                            innerPCObject.getJSONObject("category");
                        }
                        if (product.PCs.get(notScroll).product_id.equals("11")) {

                        }
                    }
                } else if (intProd == 1) {
                    // Each printer is added before its categories are read, so
                    // product.Printers.get(inner) below refers to this printer. A missing printer
                    // field throws to the outer catch and ends the parse, so the list position and
                    // inner never drift apart.
                    JSONArray Printers = subObject.getJSONArray("Printers");
                    for (int inner = 0; inner < Printers.length(); inner++) {
                        JSONObject innerPrinters = Printers.getJSONObject(inner);

                        Printer printer = new Printer();
                        printer.product_id = innerPrinters.getString("product_id");
                        printer.product_name = innerPrinters.getString("product_name");
                        printer.image_icon = innerPrinters.getString("image_icon");
                        printer.image_icon_highlight = innerPrinters.getString("image_icon_highlight");
                        printer.title_type = innerPrinters.getString("title_type");
                        printer.available_status = innerPrinters.getString("available_status");
                        product.Printers.add(printer);
                        JSONObject category = innerPrinters.getJSONObject("category");
                        // A malformed category list only skips the remaining categories of this printer
                        try {
                            JSONArray Printers2 = category.getJSONArray("Printers");
                            for (int inner2 = 0; inner2 < Printers2.length(); inner2++) {

                                JSONObject innerPrinters2 = Printers2.getJSONObject(inner2);

                                IntelCategory intelCategory = new IntelCategory();
                                intelCategory.product_category_id = innerPrinters2.getString("product_category_id");

                                intelCategory.category_name = innerPrinters2.getString("category_name");
                                intelCategory.category_icon = innerPrinters2.getString("category_icon");
                                intelCategory.title_type = innerPrinters2.getString("title_type");
                                intelCategory.available_status = innerPrinters2.getString("available_status");


                                // A category without product_version is not added, and the loop
                                // over this printer's categories stops. As a result every added
                                // category sits at list index inner2, which the get(inner2) call
                                // below relies on. Example: versions present for entries 0 and 1
                                // but missing for 2 leaves two categories, and entries 3 onward
                                // are not read.
                                try {
                                    intelCategory.product_version = innerPrinters2.getString("product_version");
                                    product.Printers.get(inner).intelCategorys.add(intelCategory);
                                } catch (Exception ex) {
                                    break;
                                }


                                // A failure inside the subcategory list stops only the remaining
                                // subcategories of this category; parsing continues with the next
                                // category.
                                try {
                                    JSONArray Printers3 = innerPrinters2.getJSONArray("Sub_category");
                                    for (int inner3 = 0; inner3 < Printers3.length(); inner3++) {
                                        JSONObject innerPrinters3 = Printers3.getJSONObject(inner3);
                                        AIOSubcategory printersSubcategory = new AIOSubcategory();

                                        printersSubcategory.sub_category_id = innerPrinters3.getString("sub_category_id");
                                        printersSubcategory.sub_category_name = innerPrinters3.getString("sub_category_name");
                                        printersSubcategory.category_icon = innerPrinters3.getString("category_icon");
                                        printersSubcategory.title_type = innerPrinters3.getString("title_type");
                                        printersSubcategory.product_version = innerPrinters3.getString("product_version");


                                        // Module_Completed is stored as 1 only when the check for
                                        // this sub_category_id reports exactly 1; any other value
                                        // becomes 0.
                                        if (new CheckingForModuleCompleted(PrinterSubcategoryActivity.this, printersSubcategory.sub_category_id).Module_Completed == 1) {
                                            printersSubcategory.Module_Completed = 1;
                                        } else {
                                            printersSubcategory.Module_Completed = 0;
                                        }

                                        product.Printers.get(inner).intelCategorys.get(inner2).printersSubcategorys.add(printersSubcategory);
                                    }

                                } catch (Exception ex) {

                                }
                            }
                        } catch (Exception ex) {

                        }
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("eee", "ex: " + ex.getMessage());

        }

    }

    /**
     * Required by View.OnClickListener; the action bar buttons use their own listeners, so clicks
     * routed here do nothing.
     */
    @Override
    public void onClick(View view) {

    }


    /**
     * Runs on every return to the foreground, so the list is rebuilt from the current cache,
     * session and static indexes each time, not only on first launch.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment())
                .commit();
        // Refreshes the static login fields in Login_Activity from the stored session so other
        // screens read current values.
        SessionManager sessionManager = new SessionManager(PrinterSubcategoryActivity.this);
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user = sessionManager.getUserFName() + " " + sessionManager.getUserLName();

        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user_type = sessionManager.getUserType();
        Login_Activity.login_user_f_name = sessionManager.getUserFName();
        Login_Activity.login_user_l_name = sessionManager.getUserLName();
        Login_Activity.login_user_mobile = sessionManager.getMobile();


        // The stored user id must be a decimal integer string; Integer.parseInt throws otherwise,
        // and onResume does not catch it.
        int promo_id = Integer.parseInt(sessionManager.getUserId());
        Constant.promo_id = promo_id;

        // The cache key joins the product file name with the user id, so each user has a separate
        // cached response. An empty value skips parsing and leaves product unchanged. On a first
        // resume product is still null, so the index check below throws and is only logged,
        // showing neither the list nor the toast.
        String htmlString = Util.getPreference(this, SynchProductData.FILE_NAME_Product + Login_Activity.login_user_id);
        if (!htmlString.equals("")) {
            try {
                // Malformed JSON throws here and is ignored, leaving product as it was.
                JSONObject responseObject = new JSONObject(htmlString);
                paserResult(responseObject);

            } catch (Exception ex) {
            }
        }


        try {

            Tracker t = ((MyApplication) getApplication()).getDefaultTracker();
            // The screen name is the user's country followed by a fixed path and the product and
            // category names. For example, country X, product A and category B give
            // X/Learn/Products/Printers/A/B. The same string is passed to the adapter.
            strGA = Login_Activity.login_user_country + "/Learn/" + "Products/" + "Printers/" + product_name + "/" + category_name;
            t.setScreenName(strGA);
            t.send(new HitBuilders.ScreenViewBuilder().build());

        } catch (Exception ex) {
            ex.printStackTrace();

        }


        // The two flags guard both list lookups. bul_index1 checks the printer index from
        // PrinterDetailsActivity against the printer count, and bul_index2 checks this screen's
        // category index against that printer's category count. Example: with 3 printers, printer
        // index 1 and 4 categories, category index 2 shows printer 1's category 2; a printer index
        // of 3 shows the toast instead.
        try {

            boolean bul_index1 = false;
            if (PrinterDetailsActivity.position_index < product.Printers.size()) {
                bul_index1 = true;
            } else {
                bul_index1 = false;
            }


            boolean bul_index2 = false;
            if (bul_index1) {
                if (position_index < product.Printers.get(PrinterDetailsActivity.position_index).intelCategorys.size()) {
                    bul_index2 = true;
                } else {
                    bul_index2 = false;
                }
            }


            if (bul_index1 && bul_index2) {

                // An empty subcategory list also gets the coming-soon toast rather than an empty
                // list.
                if (product.Printers.get(PrinterDetailsActivity.position_index).intelCategorys.get(position_index).printersSubcategorys.size() > 0) {
                    // The adapter receives the subcategory list itself, the printer's title_type
                    // and the analytics path built above.
                    printersSubcategoryAdapter = new
                            PrintersSubcategoryAdapter(PrinterSubcategoryActivity.this,
                            product.Printers.get(PrinterDetailsActivity.position_index).intelCategorys.get(position_index).printersSubcategorys,
                            product.Printers.get(PrinterDetailsActivity.position_index).title_type, strGA);
                    listView.setAdapter(printersSubcategoryAdapter);
                    printersSubcategoryAdapter.notifyDataSetChanged();
                } else {
                    Toast toast = Toast.makeText(PrinterSubcategoryActivity.this, getResources().getString(R.string.coming_soon) + "", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            } else {
                Toast toast7 = Toast.makeText(PrinterSubcategoryActivity.this, getResources().getString(R.string.coming_soon) + "", Toast.LENGTH_LONG);
                toast7.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast7.show();

            }
        } catch (Exception ex) {
            ex.printStackTrace();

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


}
