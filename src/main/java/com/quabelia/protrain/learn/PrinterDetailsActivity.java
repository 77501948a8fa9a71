/*
 * Shows the categories of one printer, chosen by its position in the catalogue, as a list under a
 * custom action bar with back and menu buttons and a right-side sliding menu. onCreate reads the
 * intent extras, builds the bar and menu, then loads the product catalogue JSON cached in
 * preferences for the current user and hands it to paserResult. paserResult rebuilds a Product
 * tree of PCs and printers, with their categories and subcategories. Only the printer at
 * position_index is passed to PrintersCategoryAdapter. onResume rebuilds the menu fragment, copies
 * session data into static fields of Login_Activity and sends an analytics screen view named after
 * the product.
 */
package com.quabelia.protrain.learn;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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
import com.quabelia.protrain.product.Clamshell;
import com.quabelia.protrain.product.ClamshellSubcategory;
import com.quabelia.protrain.product.Convertible;
import com.quabelia.protrain.product.ConvertibleSubcategory;
import com.quabelia.protrain.product.Detachable;
import com.quabelia.protrain.product.DetachableSubcategory;
import com.quabelia.protrain.product.IntelCategory;
import com.quabelia.protrain.product.PC;
import com.quabelia.protrain.product.Printer;
import com.quabelia.protrain.product.Product;
import com.quabelia.protrain.product.SynchProductData;
import com.quabelia.protrain.product.Tablet;
import com.quabelia.protrain.product.Tower;
import com.quabelia.protrain.product.TowerSubcategory;
import com.quabelia.protrain.product.Voicetab;
import com.quabelia.protrain.product_adapter.PrintersCategoryAdapter;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.utility.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for one printer's categories; all its data comes from the cached catalogue and the intent
 * extras, with no network call made here.
 */
public class PrinterDetailsActivity extends AppCompatActivity {
    /**
     * product_name comes from the intent and is used both as the action bar title and as the last
     * part of the analytics screen name; title_type is read from the intent, but the adapter takes
     * its title type from the parsed printer instead.
     */
    String product_name = "", title_type ="", strGA = "";
    String product_id ="";
    /**
     * width is set in onCreate to the screen width in pixels.
     */
    int height;
    int width;
    Button btnMenu;
    private SlidingMenu menu;
    /**
     * Created only when the chosen printer exists in the parsed catalogue, so it stays null
     * otherwise.
     */
    PrintersCategoryAdapter printersCategoryAdapter;
    /**
     * Stays null until paserResult runs; after that it holds the whole rebuilt catalogue, not just
     * the chosen printer.
     */
    Product product ;
    /**
     * Index into product.Printers of the printer to show. Because it is static and public, it is
     * shared by every instance, and it keeps its previous value when the intent carries no extras.
     */
    public static int position_index = 0;
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with the AIO screen; only its listView is looked up here.
        setContentView(R.layout.aio_details_activity);
        width = getResources().getDisplayMetrics().widthPixels;
        listView = (ListView) findViewById(R.id.listView);
        Bundle extras = getIntent().getExtras();
        // Without extras the string fields keep their empty defaults, and position_index keeps
        // whatever value an earlier instance left in it.
        if(extras != null){
            product_id = extras.getString("product_id");
            product_name = extras.getString("product_name");
            title_type = extras.getString("title_type");
            // Defaults to 0, the first printer, when the key is absent.
            position_index = extras.getInt("position_index",0);
        }
        // Builds a sliding menu that opens from the right, can be dragged open from anywhere on
        // the screen and wraps the whole window rather than only the content view; its layout is
        // attached last.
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
        // The mask limits this call to the DISPLAY_SHOW_CUSTOM bit, clearing only that option;
        // custom display is switched back on right after, once the custom view is in place.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);

        // The custom view sits inside a Toolbar, so that parent is fetched to remove its padding
        // and content insets; without this the buttons would be pushed in from the bar's edges.
        View customNav = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) customNav.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        final TextView abTitle = (TextView) customNav.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) customNav.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        btnMenu = (Button) customNav.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the activity is the whole back action, so the user returns to whichever
                // screen started it.
                PrinterDetailsActivity.this.finish();
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the right-side sliding menu set up above, the same menu a swipe would
                // reveal.
                menu.showMenu();
            }
        });
        abTitle.setTextColor(getResources().getColor(R.color.black));
        abTitle.setText("" + product_name);
        // Puts a new MenuFragment into the menu_frame container; onResume repeats this, so the
        // menu is rebuilt each time the screen comes back.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment())
                .commit();
        // The typefaces are shared static fields on Login_Activity, not loaded here.
        abTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // The cache key is the product file name followed by the user id, so each user has a
        // separate cached catalogue. onCreate runs before this activity's onResume, so the id used
        // here is the one already stored in Login_Activity before this screen resumed.
        String result = Util.getPreference(PrinterDetailsActivity.this, SynchProductData.FILE_NAME_Product+ Login_Activity.login_user_id);
        // An empty string means nothing is cached; parsing is skipped and product stays null, so
        // the list remains empty.
        if(!result.equals("")){
            try {
                JSONObject object = new JSONObject(result);
                // paserResult catches its own exceptions, so only a failure in the JSONObject
                // constructor lands in the catch below; it is ignored and product stays null.
                paserResult(object);
            }catch (Exception e){

            }
        }
        // The list is filled only when the cached JSON parsed into at least position_index + 1
        // printers. Otherwise it is left empty.
        if (product != null && position_index < product.Printers.size()) {
            // Example: with position_index 2 and a cache holding three printers, the adapter gets
            // the third printer's category list, its title_type and the product name from the
            // intent.
            printersCategoryAdapter = new PrintersCategoryAdapter(PrinterDetailsActivity.this, product.Printers.get(position_index).intelCategorys, product.Printers.get(position_index).title_type, product_name);
            listView.setAdapter(printersCategoryAdapter);
            printersCategoryAdapter.notifyDataSetChanged();
        }
    }

    // Rebuilds the product tree (PCs and printers with their categories) from the cached product JSON.
    private void paserResult(JSONObject object){
        // product is set before anything is read, so once this method runs product is never null,
        // even if the JSON lacks every expected key; lists that parsing did not reach simply stay
        // empty.
        product = new Product();
        try {
            // A missing Products array throws straight to the outer catch and leaves product with
            // empty lists.
            JSONArray Products = object.getJSONArray("Products");
            for (int i=0;i<Products.length();i++){
                JSONObject products=Products.getJSONObject(i);
                // The Products array is positional: entry 0 holds the PCs and entry 1 holds the
                // printers. Any further entries are read but ignored.
                if(i==0){
                    JSONArray pcs = products.getJSONArray("Pcs");
                    // The first pass creates one PC per JSON entry, in order. Any missing field
                    // throws to the outer catch and stops the rest of the parse, printers
                    // included.
                    for (int s=0; s< pcs.length();s++){
                        JSONObject pc = pcs.getJSONObject(s);
                        PC pcs1 = new PC();
                        pcs1.product_id = pc.getString("product_id");
                        pcs1.product_name = pc.getString("product_name");
                        pcs1.image_icon = pc.getString("image_icon");
                        pcs1.image_icon_highlight = pc.getString("image_icon_highlight");
                        pcs1.title_type = pc.getString("title_type");
                        pcs1.available_status = pc.getString("available_status");
                        product.PCs.add(pcs1);
                    }
                    // The second pass walks the same JSON array by index, so product.PCs.get(pc)
                    // is the PC built from the same entry in the first pass; the product_id of
                    // that PC chooses which category families are read.
                    for (int pc=0; pc< pcs.length();pc++){
                        JSONObject pcss = pcs.getJSONObject(pc);
                        // PC id 2 carries Clamshells, Detachables and Convertibles, each read in
                        // its own try, so a missing or malformed family only skips that family.
                        if(product.PCs.get(pc).product_id.equals("2")){
                            // This read is outside the family try blocks, so a PC of this id
                            // without a category object throws to the outer catch and ends the
                            // whole parse.
                            JSONObject category = pcss.getJSONObject("category");
                            try {
                                JSONArray Clamshells = category.getJSONArray("Clamshells");
                                JSONObject ClamshellSubcategory;
                                for (int cc = 0; cc < Clamshells.length(); cc++) {
                                    ClamshellSubcategory = Clamshells.getJSONObject(cc);
                                    Clamshell c = new Clamshell();
                                    c.product_category_id = ClamshellSubcategory.getString("product_category_id");
                                    c.category_name = ClamshellSubcategory.getString("category_name");
                                    c.category_icon = ClamshellSubcategory.getString("category_icon");
                                    c.title_type = ClamshellSubcategory.getString("title_type");
                                    c.available_status = ClamshellSubcategory.getString("available_status");
                                    c.product_version = ClamshellSubcategory.getString("product_version");
                                    product.PCs.get(pc).Clamshells.add(c);
                                }
                                // Subcategories are attached by position: index cs in the JSON
                                // matches the cs-th Clamshell added above. This holds because both
                                // loops share one try, so if the first loop fails part way, the
                                // second never runs.
                                for (int cs = 0; cs < Clamshells.length(); cs++) {
                                    JSONObject clamshellSubcategory = Clamshells.getJSONObject(cs);
                                    JSONArray sub_category = clamshellSubcategory.getJSONArray("Sub_category");
                                    for (int sc = 0; sc < sub_category.length(); sc++) {
                                        JSONObject sccc = sub_category.getJSONObject(sc);
                                        ClamshellSubcategory cs1 = new ClamshellSubcategory();
                                        cs1.sub_category_id = sccc.getString("sub_category_id");
                                        cs1.sub_category_name = sccc.getString("sub_category_name");
                                        cs1.category_icon = sccc.getString("category_icon");
                                        cs1.title_type = sccc.getString("title_type");
                                        cs1.product_version = sccc.getString("product_version");
                                        product.PCs.get(pc).Clamshells.get(cs).ClamshellSubcategorys.add(cs1);
                                    }
                                }
                            }catch (Exception e){}

                            // Same two-pass pattern as the clamshells: first the Detachable
                            // entries, then their Sub_category arrays attached by matching index.
                            try {
                                JSONArray Detachables = category.getJSONArray("Detachables");
                                for (int dd = 0; dd < Detachables.length(); dd++) {
                                    JSONObject jsonObjDetachables = Detachables.getJSONObject(dd);
                                    Detachable d =new Detachable();
                                    d.product_category_id = jsonObjDetachables.getString("product_category_id");
                                    d.category_name = jsonObjDetachables.getString("category_name");
                                    d.category_icon = jsonObjDetachables.getString("category_icon");
                                    d.title_type = jsonObjDetachables.getString("title_type");
                                    d.available_status = jsonObjDetachables.getString("available_status");
                                    d.product_version = jsonObjDetachables.getString("product_version");
                                    product.PCs.get(pc).Detachables.add(d);
                                }
                                JSONObject Detachabless;
                                JSONArray Sub_category_s ;
                                // A Detachable entry without a Sub_category array throws here,
                                // which drops subcategories for it and for every later entry,
                                // while the Detachables already added are kept.
                                for (int d = 0; d < Detachables.length(); d++) {
                                    Detachabless = Detachables.getJSONObject(d);
                                    Sub_category_s = Detachabless.getJSONArray("Sub_category");
                                    for (int scs = 0; scs < Sub_category_s.length(); scs++) {
                                        JSONObject sct = Sub_category_s.getJSONObject(scs);
                                        DetachableSubcategory dd = new DetachableSubcategory();
                                        dd.sub_category_id = sct.getString("sub_category_id");
                                        dd.sub_category_name = sct.getString("sub_category_name");
                                        dd.category_icon = sct.getString("category_icon");
                                        dd.title_type = sct.getString("title_type");
                                        dd.product_version = sct.getString("product_version");
                                        product.PCs.get(pc).Detachables.get(d).DetachableSubcategorys.add(dd);
                                    }
                                }
                            }catch (Exception e){}

                            // Convertibles follow the same pattern, and their subcategories go
                            // into the ConvertableSubcategorys list.
                            try {
                                JSONArray Convertibles = category.getJSONArray("Convertibles");
                                for (int cc = 0; cc < Convertibles.length(); cc++) {
                                    JSONObject jsonObjConvertibles = Convertibles.getJSONObject(cc);
                                    Convertible cs = new Convertible();
                                    cs.product_category_id = jsonObjConvertibles.getString("product_category_id");
                                    cs.category_name = jsonObjConvertibles.getString("category_name");
                                    cs.category_icon = jsonObjConvertibles.getString("category_icon");
                                    cs.title_type = jsonObjConvertibles.getString("title_type");
                                    cs.available_status = jsonObjConvertibles.getString("available_status");
                                    cs.product_version = jsonObjConvertibles.getString("product_version");
                                    product.PCs.get(pc).Convertibles.add(cs);
                                }
                                JSONArray Sub_category_c ;
                                for (int cc = 0; cc < Convertibles.length(); cc++) {
                                    JSONObject object1 = Convertibles.getJSONObject(cc);
                                    Sub_category_c = object1.getJSONArray("Sub_category");
                                    for (int sc = 0; sc < Sub_category_c.length(); sc++) {
                                        JSONObject convertibletsub = Sub_category_c.getJSONObject(sc);
                                        ConvertibleSubcategory c = new ConvertibleSubcategory();
                                        c.sub_category_id = convertibletsub.getString("sub_category_id");
                                        c.sub_category_name = convertibletsub.getString("sub_category_name");
                                        c.category_icon = convertibletsub.getString("category_icon");
                                        c.title_type = convertibletsub.getString("title_type");
                                        c.product_version = convertibletsub.getString("product_version");
                                        product.PCs.get(pc).Convertibles.get(cc).ConvertableSubcategorys.add(c);
                                    }
                                }
                            }catch (Exception e){}
                        }
                        // PC id 1 carries AIO and Towers families, each with its own try so one
                        // can fail without losing the other.
                        if(product.PCs.get(pc).product_id.equals("1")){
                            // As for id 2, a missing category object here ends the whole parse
                            // through the outer catch.
                            JSONObject category = pcss.getJSONObject("category");
                            try {
                                JSONArray AIO = category.getJSONArray("AIO");
                                JSONObject obj;
                                for (int aio = 0; aio < AIO.length(); aio++) {
                                    obj = AIO.getJSONObject(aio);
                                    AIO a = new AIO();
                                    a.product_category_id = obj.getString("product_category_id");
                                    a.category_name = obj.getString("category_name");
                                    a.category_icon = obj.getString("category_icon");
                                    a.title_type = obj.getString("title_type");
                                    a.available_status = obj.getString("available_status");
                                    a.product_version = obj.getString("product_version");
                                    product.PCs.get(pc).AIOs.add(a);
                                }
                                // Example: with two AIO entries whose Sub_category arrays hold
                                // three and zero items, AIOs.get(0) gets three subcategories and
                                // AIOs.get(1) gets none.
                                for (int aios = 0; aios < AIO.length(); aios++) {
                                    JSONObject subCategory = AIO.getJSONObject(aios);
                                    JSONArray sub_category = subCategory.getJSONArray("Sub_category");
                                    for (int sc = 0; sc < sub_category.length(); sc++) {
                                        JSONObject ss = sub_category.getJSONObject(sc);
                                        AIOSubcategory as = new AIOSubcategory();
                                        as.sub_category_id = ss.getString("sub_category_id");
                                        as.sub_category_name = ss.getString("sub_category_name");
                                        as.category_icon = ss.getString("category_icon");
                                        as.title_type = ss.getString("title_type");
                                        as.product_version = ss.getString("product_version");
                                        product.PCs.get(pc).AIOs.get(aios).AIOSubcategorys.add(as);
                                    }
                                }
                            }catch (Exception e){}

                            // Towers use the same two-pass pattern, with subcategories attached by
                            // the index of their tower.
                            try {
                                JSONArray Towers = category.getJSONArray("Towers");
                                for (int tt = 0; tt < Towers.length(); tt++) {
                                    JSONObject jsonObjTowers = Towers.getJSONObject(tt);
                                    Tower t = new Tower();
                                    t.product_category_id = jsonObjTowers.getString("product_category_id");
                                    t.category_name = jsonObjTowers.getString("category_name");
                                    t.category_icon = jsonObjTowers.getString("category_icon");
                                    t.title_type = jsonObjTowers.getString("title_type");
                                    t.available_status = jsonObjTowers.getString("available_status");
                                    t.product_version = jsonObjTowers.getString("product_version");
                                    product.PCs.get(pc).Towers.add(t);
                                }
                                JSONObject Towerss;
                                JSONArray Sub_category_t ;
                                for (int t = 0; t < Towers.length(); t++) {
                                    Towerss = Towers.getJSONObject(t);
                                    Sub_category_t = Towerss.getJSONArray("Sub_category");
                                    for (int u = 0; u < Sub_category_t.length(); u++) {
                                        JSONObject sct = Sub_category_t.getJSONObject(u);
                                        TowerSubcategory tt = new TowerSubcategory();
                                        tt.sub_category_id = sct.getString("sub_category_id");
                                        tt.sub_category_name = sct.getString("sub_category_name");
                                        tt.category_icon = sct.getString("category_icon");
                                        tt.title_type = sct.getString("title_type");
                                        tt.product_version = sct.getString("product_version");
                                        product.PCs.get(pc).Towers.get(t).TowerSubcategorys.add(tt);
                                    }
                                }
                            }catch (Exception e){}
                        }
                        // PC id 3 carries Tablets and Voicetabs, read with no subcategory pass, so
                        // each holds only its own category fields.
                        if(product.PCs.get(pc).product_id.equals("3")){
                            JSONObject category = pcss.getJSONObject("category");
                            try {
                                JSONArray Tablets = category.getJSONArray("Tablets");
                                for (int tt = 0; tt < Tablets.length(); tt++) {
                                    JSONObject jsonObjTablets = Tablets.getJSONObject(tt);
                                    Tablet t = new Tablet();
                                    t.product_category_id = jsonObjTablets.getString("product_category_id");
                                    t.category_name = jsonObjTablets.getString("category_name");
                                    t.category_icon = jsonObjTablets.getString("category_icon");
                                    t.title_type = jsonObjTablets.getString("title_type");
                                    t.available_status = jsonObjTablets.getString("available_status");
                                    t.product_version = jsonObjTablets.getString("product_version");
                                    product.PCs.get(pc).Tablets.add(t);
                                }
                            }catch (Exception e){}
                            try {
                                JSONArray Voicetabs = category.getJSONArray("Voicetabs");
                                for (int tt = 0; tt < Voicetabs.length(); tt++) {
                                    JSONObject jsonObjVoicetabs = Voicetabs.getJSONObject(tt);
                                    Voicetab v = new Voicetab();
                                    v.product_category_id = jsonObjVoicetabs.getString("product_category_id");
                                    v.category_name = jsonObjVoicetabs.getString("category_name");
                                    v.category_icon = jsonObjVoicetabs.getString("category_icon");
                                    v.title_type = jsonObjVoicetabs.getString("title_type");
                                    v.available_status = jsonObjVoicetabs.getString("available_status");
                                    v.product_version = jsonObjVoicetabs.getString("product_version");
                                    product.PCs.get(pc).Voicetabs.add(v);
                                }
                            }catch (Exception e){}
                        }
                        // For PC id 11 the category value is a JSON array rather than an object,
                        // read inside the try, so a missing or wrongly typed value here only skips
                        // this PC's Intels list.
                        if(product.PCs.get(pc).product_id.equals("11")){
                            try {
                                JSONArray category = pcss.getJSONArray("category");
                                for (int tt = 0; tt < category.length(); tt++) {
                                    JSONObject jsonObjCategory = category.getJSONObject(tt);
                                    IntelCategory intelCategory = new IntelCategory();
                                    intelCategory.product_category_id = jsonObjCategory.getString("product_category_id");
                                    intelCategory.category_name = jsonObjCategory.getString("category_name");
                                    intelCategory.category_icon = jsonObjCategory.getString("category_icon");
                                    intelCategory.title_type = jsonObjCategory.getString("title_type");
                                    intelCategory.available_status = jsonObjCategory.getString("available_status");
                                    intelCategory.product_version = jsonObjCategory.getString("product_version");
                                    product.PCs.get(pc).Intels.add(intelCategory);
                                }
                            }catch (Exception e){}
                        }
                    }
                }
                // Entry 1 holds the printers; it is read only after entry 0 has been parsed
                // without reaching the outer catch.
                if(i==1){
                    JSONArray printers = products.getJSONArray("Printers");
                    // One Printer per JSON entry, in order, so later index lookups into
                    // product.Printers line up with the JSON array.
                    for (int s=0; s< printers.length();s++){

                        JSONObject printer = printers.getJSONObject(s);
                        Printer pcs = new Printer();
                        pcs.product_id = printer.getString("product_id");
                        pcs.product_name = printer.getString("product_name");
                        pcs.image_icon = printer.getString("image_icon");
                        pcs.image_icon_highlight = printer.getString("image_icon_highlight");
                        pcs.title_type = printer.getString("title_type");
                        pcs.available_status = printer.getString("available_status");
                        product.Printers.add(pcs);
                    }

                    for (int pc=0; pc< printers.length();pc++){
                        JSONObject pcss = printers.getJSONObject(pc);
                        // Read outside the inner try, so a printer without a category object stops
                        // the parse at that printer; later printers keep their headers but get no
                        // categories.
                        JSONObject category = pcss.getJSONObject("category");
                        try {
                            // A printer's categories sit under a nested Printers array and are
                            // stored as IntelCategory objects in that printer's intelCategorys
                            // list, which is what the adapter displays.
                            JSONArray Printers = category.getJSONArray("Printers");
                            for (int tt = 0; tt < Printers.length(); tt++) {
                                JSONObject jsonObjPrinters = Printers.getJSONObject(tt);
                                IntelCategory intelCategory = new IntelCategory();
                                intelCategory.product_category_id = jsonObjPrinters.getString("product_category_id");
                                intelCategory.category_name = jsonObjPrinters.getString("category_name");
                                intelCategory.category_icon = jsonObjPrinters.getString("category_icon");
                                intelCategory.title_type = jsonObjPrinters.getString("title_type");
                                intelCategory.available_status = jsonObjPrinters.getString("available_status");
                                intelCategory.product_version = jsonObjPrinters.getString("product_version");
                                product.Printers.get(pc).intelCategorys.add(intelCategory);
                            }
                            JSONObject printerss;
                            JSONArray Sub_category_t ;
                            // Subcategories are matched to categories by index t, the same way as
                            // for the PC families; both loops share one try, so a failure in
                            // either leaves this printer's later data unread.
                            for (int t = 0; t < Printers.length(); t++) {
                                printerss = Printers.getJSONObject(t);
                                Sub_category_t = printerss.getJSONArray("Sub_category");
                                for (int u = 0; u < Sub_category_t.length(); u++) {
                                    JSONObject sct = Sub_category_t.getJSONObject(u);
                                    // Printer subcategories reuse the AIOSubcategory type and go
                                    // into the category's printersSubcategorys list.
                                    AIOSubcategory tt = new AIOSubcategory();
                                    tt.sub_category_id = sct.getString("sub_category_id");
                                    tt.sub_category_name = sct.getString("sub_category_name");
                                    tt.category_icon = sct.getString("category_icon");
                                    tt.title_type = sct.getString("title_type");
                                    tt.product_version = sct.getString("product_version");
                                    product.Printers.get(pc).intelCategorys.get(t).printersSubcategorys.add(tt);
                                }
                            }
                        }catch (Exception e){}
                    }
                }
            }
        } catch (Exception ex) {
            // Reached when the top-level structure does not match; whatever was parsed before the
            // failure is kept in product.
            ex.printStackTrace();
            Log.d("eee", "ex: " + ex.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the menu fragment on every resume, so the menu shows current session data after
        // returning from another screen.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment())
                .commit();
        // Session values are copied into static fields of Login_Activity, which other screens and
        // the next cache lookup read.
        SessionManager session = new SessionManager(PrinterDetailsActivity.this);
        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user = session.getUserFName() + " " + session.getUserLName();
        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user_type = session.getUserType();
        Login_Activity.login_user_f_name = session.getUserFName();
        Login_Activity.login_user_l_name = session.getUserLName();
        Login_Activity.login_user_mobile = session.getMobile();
        // Throws NumberFormatException if the stored user id is not a decimal integer.
        Constant.promo_id = Integer.parseInt(session.getUserId());
        Tracker t = ((MyApplication) PrinterDetailsActivity.this.getApplication()).getDefaultTracker();
        // Example: with login_user_country set to IN and product_name set to Mono, the screen name
        // becomes IN/Learn/Products/Printers/Mono.
        strGA = Login_Activity.login_user_country+"/Learn/Products/Printers/"+product_name;
        t.setScreenName(strGA);
        // One screen view hit is sent per resume, so returning to this screen counts again.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Only defers to the superclass; nothing here is released or saved when the screen stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Only defers to the superclass; user interactions have no extra handling on this screen.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }
}
