/*
 * Shows one product family's catalogue as two tabs over a single ListView, filled from product
 * JSON cached in preferences per user. onCreate reads the launch extras, sets up the right-hand
 * sliding menu and the custom action bar, parses the cached JSON into a Product tree with
 * paserResult, and selects the first tab. Tab taps go through onClick to callAIOWorkHere or
 * callTowerWorkHere. Each restyles both tab headers and binds a new adapter over one list of
 * product.PCs.get(position_index). A product_id of "1" maps the tabs to AIOs and Towers, and "3"
 * maps them to Tablets and Voicetabs. onResume reloads the session values into Login_Activity's
 * static fields and parses the cache again, so the shared product field is rebuilt on every
 * resume.
 */
package com.quabelia.protrain.learn;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.quabelia.protrain.product.AIO;
import com.quabelia.protrain.product.AIOSubcategory;
import com.quabelia.protrain.product.CheckingForModuleCompleted;
import com.quabelia.protrain.product.IntelCategory;
import com.quabelia.protrain.product.PC;
import com.quabelia.protrain.product.Product;
import com.quabelia.protrain.product.SynchProductData;
import com.quabelia.protrain.product.Tablet;
import com.quabelia.protrain.product.Tower;
import com.quabelia.protrain.product.TowerSubcategory;
import com.quabelia.protrain.product.Voicetab;
import com.quabelia.protrain.product_adapter.AIOsAdapter;
import com.quabelia.protrain.product_adapter.TabletsAdapter;
import com.quabelia.protrain.product_adapter.TowersAdapter;
import com.quabelia.protrain.product_adapter.VoicetabsAdapter;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.utility.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the two tab headers registered in initViews; the action
 * bar buttons use their own anonymous listeners.
 */
public class PCsActicity extends AppCompatActivity implements View.OnClickListener {

    String menu_id = "3";
    /**
     * Headers of the first and second tab; their text depends on product_id and is set in onCreate
     * after initViews has bound them.
     */
    private TextView tvAIO, tvTower;
    /**
     * Underlines under the first and second tab; the tab methods keep exactly one of them visible,
     * marking the selected tab.
     */
    private View linePCs, linePrinters;

    private ListView listView;

    /**
     * Filled from the launch extras; product_id chooses which pair of lists the tabs show, and
     * product_name becomes the title and part of each analytics screen name.
     */
    String product_name = "", title_type = "", product_id = "";
    PCsAdapter adapterPCs;
    /**
     * Stays null until paserResult runs, and both tab methods return right after restyling while
     * it is null.
     */
    Product product;
    AIOsAdapter aiOsAdapter;
    TowersAdapter towersAdapter;
    TabletsAdapter tabletsAdapter;
    VoicetabsAdapter voicetabsAdapter;
    ArrayList<AIOProductDetail> productDetailsAIO = new ArrayList<>();
    int height, width;
    /**
     * Index into product.PCs of the entry whose lists the adapters show; it defaults to 0 when the
     * extra is absent.
     */
    int position_index = 0;
    Intent serviceIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_activity);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;
        // Extras are read before anything else because product_id and product_name drive the
        // labels, the title and the screen names below; with no extras the empty-string defaults
        // are kept.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            product_id = bundle.getString("product_id");
            product_name = bundle.getString("product_name");
            title_type = bundle.getString("title_type");
            position_index = bundle.getInt("position_index",0);
        }


        // Must run before the product_id check further down, which writes into tvAIO and tvTower.
        initViews();

        // configure the SlidingMenu
        // Nav Drawer
        menu = new SlidingMenu(this);
        // The menu opens from the right edge and can be dragged from anywhere on the screen;
        // setMenu then inflates menu_frame, the container later filled by MenuFragment.
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);
        // Inflate the custom action bar view with back and menu buttons
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setElevation(0);
        // Customize the Custom Action Bar View via View.findViewById()
        View customActionBarView = getSupportActionBar().getCustomView();
        // Remove extra view padding
        Toolbar parent = (Toolbar) customActionBarView.getParent();
        // Clearing the Toolbar's padding and content insets lets the custom action bar view span
        // the full width, with no gap before the back button.
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        TextView tvTitle = (TextView) customActionBarView.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) customActionBarView.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        btnMenu = (Button) customActionBarView.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes this screen and returns to whatever activity started it.
                finish();

            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu button is the only code here that opens the sliding menu; swiping can
                // also open it because of the full-screen touch mode.
                menu.showMenu();
            }
        });
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        tvTitle.setText("" + product_name);
        // Puts a MenuFragment into the menu_frame container that setMenu inflated; onResume
        // replaces it again each time the screen comes back.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        // Any product_id other than "1" or "3" leaves both headers with the text from the layout.
        if (product_id.equals("1")) {
            tvAIO.setText("" + getResources().getString(R.string.txt_aio));
            tvTower.setText("" + getResources().getString(R.string.txt_tower));
        } else if (product_id.equals("3")) {
            tvAIO.setText("" + getResources().getString(R.string.tablets));
            tvTower.setText("" + getResources().getString(R.string.voicetabs));
        }

        // The key is FILE_NAME_Product followed by the logged-in user id, so each user reads their
        // own cache: user id "42" reads the entry named FILE_NAME_Product + "42".
        String data = Util.getPreference(PCsActicity.this, SynchProductData.FILE_NAME_Product + Login_Activity.login_user_id);
        if (!data.equals("")) {
            JSONObject resultObj = null;
            // If the stored text is not valid JSON, the JSONObject constructor throws before
            // paserResult runs, the exception is swallowed, and product stays null.
            try {
                resultObj = new JSONObject(data);
                paserResult(resultObj);
            } catch (Exception e) {

            }
        }
        // Selects the first tab on launch; if no data was parsed it still applies the selected
        // styling and leaves the list empty.
        callAIOWorkHere();

        // Sends an All-in-Ones screen view for every product_id; when data was parsed,
        // callAIOWorkHere above has already sent its own screen view as well.
        Tracker tracker = ((MyApplication) PCsActicity.this.getApplication()).getDefaultTracker();
        String ScreenName = Login_Activity.login_user_country + "/Learn/Products/PCs/" + product_name +  "/All-in-Ones";
        tracker.setScreenName(ScreenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }



    /**
     * The first tab header is the view with id tvPCs and the second is tvPrinters; both report to
     * this activity's onClick.
     */
    private void initViews() {
        tvAIO = (TextView) findViewById(R.id.tvPCs);
        tvAIO.setOnClickListener(this);
        tvTower = (TextView) findViewById(R.id.tvPrinters);
        tvTower.setOnClickListener(this);
        tvAIO.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvTower.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        linePCs = (View) findViewById(R.id.linePCs);
        linePrinters = (View) findViewById(R.id.linePrinters);
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, so only the two tab headers do anything and any other view passed
        // in is ignored.
        switch (v.getId()) {
            case R.id.tvPCs:
                callAIOWorkHere();
                break;
            case R.id.tvPrinters:

                callTowerWorkHere();

                break;
        }
    }

    /**
     * Selects the first tab: it highlights its header and underline, resets the second tab, and
     * for the current product_id binds the matching list or shows a coming-soon toast.
     */
    private void callAIOWorkHere() {
        // The selected header gets this colour and the bold face; the other header gets the plain
        // colour and regular face, as in callTowerWorkHere with the roles swapped.
        tvAIO.setTextColor(Color.parseColor("#0096D6"));
        tvAIO.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        linePCs.setVisibility(View.VISIBLE);
        tvTower.setTextColor(Color.parseColor("#231F20"));
        tvTower.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        linePrinters.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.VISIBLE);

        // Without parsed data the method stops here, so the header styling changes but the list
        // keeps whatever adapter it had.
        if (product == null) return;
        if (product_id.equals("1")) {
            if (product.PCs.get(1).AIOs.size() > 0) {
                // A new adapter is created on each selection, over the AIOs of the entry at
                // position_index, with that entry's title_type and the screen title product_name.
                aiOsAdapter = new AIOsAdapter(PCsActicity.this, product.PCs.get(position_index).AIOs, product.PCs.get(position_index).title_type, product_name);
                listView.setAdapter(aiOsAdapter);
                aiOsAdapter.notifyDataSetChanged();
            } else {
                // When the checked list is empty, a long toast with the coming-soon string appears
                // centred on screen, and the ListView keeps its previous adapter.
                Toast toast = Toast.makeText(PCsActicity.this, "" + getResources().getString(R.string.coming_soon),
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            // Logs the All-in-Ones screen whether or not the list was bound, using the same path
            // format as onCreate.
            Tracker tracker = ((MyApplication) PCsActicity.this.getApplication()).getDefaultTracker();
            String ScreenName = Login_Activity.login_user_country + "/Learn/Products/PCs/" + product_name + "/All-in-Ones";
            tracker.setScreenName(ScreenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else if (product_id.equals("3")) {
            // For product_id "3" the screen name is built first because TabletsAdapter receives it
            // as its last argument.
            Tracker tracker = ((MyApplication) PCsActicity.this.getApplication()).getDefaultTracker();
            String ScreenName = Login_Activity.login_user_country + "/Learn/Products/PCs/" + product_name + "/Tablets";
            tracker.setScreenName(ScreenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());


            if (product.PCs.get(2).Tablets.size() > 0) {
                // Binds the Tablets of the entry at position_index, passing that entry's
                // title_type, the screen title and the screen name built above.
                tabletsAdapter = new TabletsAdapter(PCsActicity.this, product.PCs.get(position_index).Tablets, product.PCs.get(position_index).title_type, product_name, ScreenName);
                listView.setAdapter(tabletsAdapter);
                tabletsAdapter.notifyDataSetChanged();
            } else {
                Toast toast = Toast.makeText(PCsActicity.this, "" + getResources().getString(R.string.coming_soon),
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }

    }


    /**
     * Selects the second tab with the same steps as callAIOWorkHere, but highlights the second
     * header and binds the Towers or Voicetabs list.
     */
    private void callTowerWorkHere() {

        tvAIO.setTextColor(Color.parseColor("#231F20"));
        tvAIO.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        linePCs.setVisibility(View.INVISIBLE);
        tvTower.setTextColor(Color.parseColor("#0096D6"));
        tvTower.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        linePrinters.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);

        // As in the first tab, nothing is bound while no data has been parsed.
        if (product == null) return;
        if (product_id.equals("1")) {
            // Here the adapter is bound before the emptiness check, so an empty Towers list still
            // replaces the previous adapter; the check only decides whether the toast appears.
            towersAdapter = new TowersAdapter(PCsActicity.this, product.PCs.get(position_index).Towers, product.PCs.get(position_index).title_type, product_name);
            listView.setAdapter(towersAdapter);
            towersAdapter.notifyDataSetChanged();
            if (product.PCs.get(1).Towers.size() > 0) {

            } else {
                Toast toast = Toast.makeText(PCsActicity.this, "" + getResources().getString(R.string.coming_soon),
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            Tracker tracker = ((MyApplication) PCsActicity.this.getApplication()).getDefaultTracker();
            // The screen name for this tab ends in /Towers, e.g. country + "/Learn/Products/PCs/"
            // + product_name + "/Towers".
            String ScreenName = Login_Activity.login_user_country + "/Learn/Products/PCs/" + product_name + "/Towers";
            tracker.setScreenName(ScreenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } else if (product_id.equals("3")) {

            // Built before the adapter because VoicetabsAdapter takes the screen name as its last
            // argument.
            Tracker tracker = ((MyApplication) PCsActicity.this.getApplication()).getDefaultTracker();
            String ScreenName = Login_Activity.login_user_country + "/Learn/Products/PCs/" + product_name + "/Voicetabs";
            tracker.setScreenName(ScreenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build());


            // Like the Towers case, the Voicetabs adapter is bound whatever the list size, and the
            // check below only controls the coming-soon toast.
            voicetabsAdapter = new VoicetabsAdapter(PCsActicity.this, product.PCs.get(position_index).Voicetabs, product.PCs.get(position_index).title_type, ScreenName);
            listView.setAdapter(voicetabsAdapter);
            voicetabsAdapter.notifyDataSetChanged();
            if (product.PCs.get(2).Voicetabs.size() > 0) {

            } else {
                Toast toast = Toast.makeText(PCsActicity.this, "" + getResources().getString(R.string.coming_soon),
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }


        }



    }


    public static final String FILE_NAME_AllInOne = "AllInOne";
    public static final String FILE_NAME_Tablet = "Tablet";
    public static final String FILE_NAME_Voicetabs = "Voicetabs";
    public static final String FILE_NAME_Tower = "Tower";


    //Paser Product Data
    private void paserResult(JSONObject jsonObject) {
        // A fresh Product replaces the old one on every call, so parsing again in onResume
        // rebuilds the tree instead of adding duplicate entries.
        product = new Product();
        try {
            // Only the first element of the Products array is read; the p == 0 test skips all
            // later elements.
            JSONArray Products = jsonObject.getJSONArray("Products");
            for (int p = 0; p < Products.length(); p++) {
                JSONObject Productsobj = Products.getJSONObject(p);
                if (p == 0) {
                    JSONArray pcs = Productsobj.getJSONArray("Pcs");
                    Log.d("fff", "pc.size: " + pcs.length());
                    // The first pass appends one entry per element of "Pcs" in array order, so
                    // index i in product.PCs matches index i in pcs, and the second pass relies on
                    // that match.
                    for (int i = 0; i < pcs.length(); i++) {
                        JSONObject pcObj = pcs.getJSONObject(i);
                        PC pc = new PC();
                        pc.product_id = pcObj.getString("product_id");
                        pc.product_name = pcObj.getString("product_name");
                        pc.image_icon = pcObj.getString("image_icon");
                        pc.image_icon_highlight = pcObj.getString("image_icon_highlight");
                        pc.title_type = pcObj.getString("title_type");
                        pc.available_status = pcObj.getString("available_status");
                        product.PCs.add(pc);
                    }

                    // The second pass picks the category layout by each entry's product_id: "1"
                    // and "3" expect a category object, while "11" expects a category array.
                    for (int i = 0; i < pcs.length(); i++) {
                        JSONObject pcObj = pcs.getJSONObject(i);
                        if (product.PCs.get(i).product_id.equals("1")) {
                            // getJSONObject sits outside the inner try blocks, so a missing or
                            // non-object "category" throws to the outer catch and stops parsing
                            // all later entries.
                            JSONObject categoryObj = pcObj.getJSONObject("category");
                            try {
                                // The AIO and Towers arrays are parsed in separate try blocks, so
                                // a failure while reading AIOs still lets Towers be parsed.
                                JSONArray Optiplex = categoryObj.getJSONArray("AIO");

                                for (int j = 0; j < Optiplex.length(); j++) {
                                    JSONObject optiplexobj = Optiplex.getJSONObject(j);
                                    AIO aio = new AIO();
                                    // org.json getString throws when a key is missing; the item is
                                    // then not added and the rest of that array is skipped. For
                                    // example, if the second of three items lacks product_version,
                                    // AIOs ends with one item.
                                    aio.product_category_id = optiplexobj.getString("product_category_id");
                                    aio.category_name = optiplexobj.getString("category_name");
                                    aio.category_icon = optiplexobj.getString("category_icon");
                                    aio.title_type = optiplexobj.getString("title_type");
                                    aio.available_status = optiplexobj.getString("available_status");
                                    aio.product_version = optiplexobj.getString("product_version");
                                    // The item is added before its sub-categories are read, so
                                    // AIOs.get(j) below refers to it; a failing sub-category keeps
                                    // the item and only the sub-categories read before the
                                    // failure.
                                    product.PCs.get(i).AIOs.add(aio);
                                    try {
                                        JSONArray sub_category = optiplexobj.getJSONArray("Sub_category");

                                        for (int s = 0; s < sub_category.length(); s++) {
                                            JSONObject sub_categoryObj = sub_category.getJSONObject(s);
                                            AIOSubcategory subcategory = new AIOSubcategory();
                                            subcategory.sub_category_id = sub_categoryObj.getString("sub_category_id");
                                            subcategory.sub_category_name = sub_categoryObj.getString("sub_category_name");
                                            subcategory.category_icon = sub_categoryObj.getString("category_icon");
                                            subcategory.title_type = sub_categoryObj.getString("title_type");
                                            subcategory.product_version = sub_categoryObj.getString("product_version");
                                            product.PCs.get(i).AIOs.get(j).AIOSubcategorys.add(subcategory);
                                        }
                                    } catch (Exception ex) {

                                    }


                                }

                            } catch (Exception ex) {

                            }

                            try {
                                // Mirrors the AIO block: each tower is added, then its
                                // Sub_category array fills TowerSubcategorys, with the same
                                // partial-result behaviour on a missing key.
                                JSONArray Towers = categoryObj.getJSONArray("Towers");
                                for (int j = 0; j < Towers.length(); j++) {
                                    JSONObject optiplexobj = Towers.getJSONObject(j);
                                    Tower tower = new Tower();
                                    tower.product_category_id = optiplexobj.getString("product_category_id");
                                    tower.category_name = optiplexobj.getString("category_name");
                                    tower.category_icon = optiplexobj.getString("category_icon");
                                    tower.title_type = optiplexobj.getString("title_type");
                                    tower.available_status = optiplexobj.getString("available_status");
                                    tower.product_version = optiplexobj.getString("product_version");
                                    product.PCs.get(i).Towers.add(tower);

                                    try {
                                        JSONArray sub_category = optiplexobj.getJSONArray("Sub_category");
                                        for (int s = 0; s < sub_category.length(); s++) {
                                            JSONObject sub_categoryObj = sub_category.getJSONObject(s);
                                            TowerSubcategory subcategory = new TowerSubcategory();
                                            subcategory.sub_category_id = sub_categoryObj.getString("sub_category_id");
                                            subcategory.sub_category_name = sub_categoryObj.getString("sub_category_name");
                                            subcategory.category_icon = sub_categoryObj.getString("category_icon");
                                            subcategory.title_type = sub_categoryObj.getString("title_type");
                                            subcategory.product_version = sub_categoryObj.getString("product_version");
                                            product.PCs.get(i).Towers.get(j).TowerSubcategorys.add(subcategory);
                                        }
                                    } catch (Exception ex) {

                                    }
                                }
                            } catch (Exception ex) {

                            }

                        }
                        if (product.PCs.get(i).product_id.equals("3")) {
                            JSONObject categoryObj = pcObj.getJSONObject("category");
                            try {
                                // For product_id "3" the category object holds Tablets and
                                // Voicetabs arrays, each parsed in its own try block.
                                JSONArray Towers = categoryObj.getJSONArray("Tablets");
                                for (int j = 0; j < Towers.length(); j++) {
                                    JSONObject optiplexobj = Towers.getJSONObject(j);
                                    Tablet tower = new Tablet();
                                    tower.product_category_id = optiplexobj.getString("product_category_id");
                                    tower.category_name = optiplexobj.getString("category_name");
                                    tower.category_icon = optiplexobj.getString("category_icon");
                                    tower.title_type = optiplexobj.getString("title_type");
                                    tower.available_status = optiplexobj.getString("available_status");
                                    tower.product_version = optiplexobj.getString("product_version");

                                    // A CheckingForModuleCompleted object is built for each item's
                                    // category id, and its Module_Completed field is copied to the
                                    // item; any value other than 1 is stored as 0.
                                    CheckingForModuleCompleted MC = new CheckingForModuleCompleted(PCsActicity.this, tower.product_category_id);
                                    if (MC.Module_Completed == 1) {
                                        tower.Module_Completed = 1;
                                    } else {
                                        tower.Module_Completed = 0;
                                    }

                                    product.PCs.get(i).Tablets.add(tower);
                                }
                            } catch (Exception ex) {

                            }

                            try {
                                JSONArray Towers = categoryObj.getJSONArray("Voicetabs");
                                for (int j = 0; j < Towers.length(); j++) {
                                    JSONObject optiplexobj = Towers.getJSONObject(j);
                                    Voicetab tower = new Voicetab();
                                    tower.product_category_id = optiplexobj.getString("product_category_id");
                                    tower.category_name = optiplexobj.getString("category_name");
                                    tower.category_icon = optiplexobj.getString("category_icon");
                                    tower.title_type = optiplexobj.getString("title_type");
                                    tower.available_status = optiplexobj.getString("available_status");
                                    tower.product_version = optiplexobj.getString("product_version");
                                    // Voicetabs get the same completion flag as Tablets, so both
                                    // adapters can read Module_Completed from every item.
                                    CheckingForModuleCompleted MC = new CheckingForModuleCompleted(PCsActicity.this, tower.product_category_id);
                                    if (MC.Module_Completed == 1) {
                                        tower.Module_Completed = 1;
                                    } else {
                                        tower.Module_Completed = 0;
                                    }

                                    product.PCs.get(i).Voicetabs.add(tower);
                                }
                            } catch (Exception ex) {

                            }

                        }
                        if (product.PCs.get(i).product_id.equals("11")) {
                            try {
                                // Here "category" is read as an array; if it is an object instead,
                                // getJSONArray throws, the catch leaves Intels empty, and parsing
                                // moves on to the next entry.
                                JSONArray Intelcategory = pcObj.getJSONArray("category");
                                for (int j = 0; j < Intelcategory.length(); j++) {
                                    JSONObject optiplexobj = Intelcategory.getJSONObject(j);
                                    IntelCategory intels = new IntelCategory();
                                    intels.product_category_id = optiplexobj.getString("product_category_id");
                                    intels.category_name = optiplexobj.getString("category_name");
                                    intels.category_icon = optiplexobj.getString("category_icon");
                                    intels.title_type = optiplexobj.getString("title_type");
                                    intels.available_status = optiplexobj.getString("available_status");
                                    intels.product_version = optiplexobj.getString("product_version");
                                    product.PCs.get(i).Intels.add(intels);
                                }

                            } catch (Exception ex) {

                            }
                        }


                    }



                }

            }

        } catch (Exception e) {
            // Errors that reach this point are logged, and product keeps every entry parsed before
            // the failure, so product is non-null even when parsing stops early.
            e.printStackTrace();
            Log.d("eee", "ex: " + e.getMessage());
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu fragment is replaced on every resume, so the menu is rebuilt with the session
        // values loaded below.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
        SessionManager sessionManager = new SessionManager(PCsActicity.this);
        // Copies the stored session into Login_Activity's static fields, which other code here
        // reads, such as the user id in the cache key and the country in screen names.
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user = sessionManager.getUserFName() + " " + sessionManager.getUserLName();
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user_type = sessionManager.getUserType();
        Login_Activity.login_user_f_name = sessionManager.getUserFName();
        Login_Activity.login_user_l_name = sessionManager.getUserLName();
        Login_Activity.login_user_mobile = sessionManager.getMobile();
        // Integer.parseInt throws NumberFormatException if the stored user id is not a decimal
        // integer, and nothing here catches it.
        Constant.promo_id = Integer.parseInt(sessionManager.getUserId());

        // The cache is read again with the user id just refreshed. On first launch this follows
        // onCreate, so the cache is parsed twice. Adapters bound earlier keep their old lists
        // until a tab is tapped again.
        String data = Util.getPreference(PCsActicity.this, SynchProductData.FILE_NAME_Product + Login_Activity.login_user_id);
        if (!data.equals("")) {
            JSONObject resultObj = null;
            try {
                resultObj = new JSONObject(data);
                paserResult(resultObj);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    /**
     * Set in onCreate and opened by the menu button's listener; it is declared here but used from
     * the start of onCreate.
     */
    private SlidingMenu menu;
    Button btnMenu;

}
