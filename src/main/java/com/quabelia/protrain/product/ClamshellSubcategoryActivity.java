/*
 * onCreate reads the intent extras, builds a right-side sliding menu and a custom action bar. Each
 * onResume reloads the login fields from SessionManager, sends an analytics screen view, rebuilds
 * product from the cached JSON, and asks adapter() for the list of the PC whose product_id is
 * pc_id. Subclasses change pc_id, category_key and ga_name in instance initializers, which run
 * after this class's field initializers, and override addCategory and adapter as a pair so the
 * list they fill is the one they read. strGA is set in onResume before adapter() is called,
 * because adapter() passes it on.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.crashresponse.MyApplication;
import com.quabelia.protrain.product_adapter.ClamshellSubcategoryAdapter;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.utility.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the sub-categories of one clamshell category, read from the cached product data for
 * the logged-in user.
 */
public class ClamshellSubcategoryActivity extends AppCompatActivity
{

    int width, height;

    /**
     * Slides in from the right. Its content is the MenuFragment placed in R.id.menu_frame.
     */
    private com.jeremyfeinstein.slidingmenu.lib.SlidingMenu menu;
    Button btnMenu;

    private ListView listView;
    String category_name = "";
    String strGA = "";
    String product_category_id = "",title_type = "";

    String product_name = "";
    /**
     * Index into the list of the PC with product_id pc_id; 0 when the intent does not
     * send it.
     */
    int position_index = 0;

    /**
     * Replaced only when paserResult runs. It stays null until the first successful read of the
     * cache.
     */
    Product product;
    /** The PC whose list this screen shows, its list's key in the cached menu and its GA name. */
    String pc_id = "2", category_key = "Clamshells", ga_name = "Clamshells";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aio_details_activity);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        listView = (ListView)findViewById(R.id.listView);

        // Without extras, the strings keep their "" defaults and position_index stays 0.
        Bundle bd = getIntent().getExtras();
        if (bd != null)
        {
            product_category_id = bd.getString("product_category_id");
            product_name = bd.getString("product_name");
            category_name = bd.getString("category_name");

            title_type = bd.getString("title_type");
            position_index = bd.getInt("position_index", 0);
        }

        //configure the menu
        menu = new com.jeremyfeinstein.slidingmenu.lib.SlidingMenu(this);
        menu.setMode(com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.RIGHT);
        menu.setTouchModeAbove(com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // Must run before setMenu so the menu has a window to attach its layout to.
        menu.attachToActivity(this, com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);



        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Clears only the custom-view flag, which the next line sets again.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        View view = getSupportActionBar().getCustomView();
        // The custom view's parent is the support Toolbar. Its padding and content insets are
        // zeroed so the custom bar spans the full width.
        Toolbar parent =(Toolbar) view.getParent();
        parent.setPadding(0,0,0,0);//for tab otherwise give space in tab
        parent.setContentInsetsAbsolute(0,0);

        TextView tv =(TextView)view.findViewById(R.id.tvABTitle);
        Button btnBack = (Button)view.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        btnMenu = (Button)view.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                menu.showMenu();

            }
        });
        tv.setTextColor(getResources().getColor(R.color.black));
        // Html.fromHtml renders entities in category_name. Concatenating with "" turns the Spanned
        // into a plain String, which drops any styling.
        tv.setText("" + Html.fromHtml(category_name));
        // The menu fragment is placed here and replaced again on each onResume.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
        tv.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
    }

    /**
     * Builds a new Product from the cached JSON; only the first "Products" entry is read, and only
     * the PC whose product_id is pc_id gets its list, each entry through addCategory.
     */
    private void paserResult(JSONObject response)
    {
        // A fresh Product on each call, so repeated onResume calls do not add the same PCs twice.
        product = new Product();
        try
        {
            JSONArray productArray = response.getJSONArray("Products");
            // Only the first "Products" entry is read. Later entries are ignored.
            JSONArray pcArray = productArray.getJSONObject(0).getJSONArray("Pcs");
            Log.d("fff","pc.size: "+pcArray.length());
            for (int j = 0; j < pcArray.length(); j++)
            {
                JSONObject pcObj = pcArray.getJSONObject(j);
                PC pc = new PC();

                pc.product_id = pcObj.getString("product_id");
                pc.product_name = pcObj.getString("product_name");
                pc.image_icon = pcObj.getString("image_icon");
                pc.image_icon_highlight = pcObj.getString("image_icon_highlight");
                pc.title_type = pcObj.getString("title_type");
                pc.available_status = pcObj.getString("available_status");

                // Every PC is kept, but only the one matching pc_id gets its category list filled.
                product.PCs.add(pc);

                if (pc.product_id.equals(pc_id))
                {
                    // a missing or broken list is skipped without logging
                    try {
                        // category_key picks which list under "category" to read, such as
                        // "Clamshells" for this class.
                        JSONArray categoryArray = pcObj.getJSONObject("category").getJSONArray(category_key);
                        for (int l = 0; l < categoryArray.length(); l++) {
                            // If addCategory throws, the rest of this list is abandoned, so later
                            // entries are dropped too.
                            addCategory(pc, categoryArray.getJSONObject(l));
                        }
                    }
                    catch (Exception e){}
                }
            }
        }
        catch (Exception ex)
        {
            // PCs parsed before the failure stay in product.
            ex.printStackTrace();
            Log.d("eee","ex: "+ex.getMessage());
        }
    }

    /** Adds to the PC the clamshell of one entry of its list, with its sub-categories. */
    void addCategory(PC pc, JSONObject clamshellObj) throws JSONException
    {
        Clamshell clamshell = new Clamshell();

        clamshell.product_category_id = clamshellObj.getString("product_category_id");
        clamshell.category_name = clamshellObj.getString("category_name");
        clamshell.category_icon = clamshellObj.getString("category_icon");
        clamshell.title_type = clamshellObj.getString("title_type");
        clamshell.available_status = clamshellObj.getString("available_status");
        clamshell.product_version = clamshellObj.getString("product_version");

        // Added before its sub-categories are parsed, so list positions follow the JSON order for
        // position_index. A missing key among the six above throws before this line, and the
        // category is not added.
        pc.Clamshells.add(clamshell);

        // A clamshell whose sub-category list fails to parse keeps the
        // sub-categories added before the failure.
        try {
            JSONArray sub_categoryArray = clamshellObj.getJSONArray("Sub_category");
            for (int m = 0; m < sub_categoryArray.length(); m++) {
                JSONObject subcategoryObj = sub_categoryArray.getJSONObject(m);
                ClamshellSubcategory clamshellSubcategory = new ClamshellSubcategory();

                clamshellSubcategory.sub_category_id = subcategoryObj.getString("sub_category_id");
                clamshellSubcategory.sub_category_name = subcategoryObj.getString("sub_category_name");
                clamshellSubcategory.category_icon = subcategoryObj.getString("category_icon");
                clamshellSubcategory.title_type = subcategoryObj.getString("title_type");
                clamshellSubcategory.product_version = subcategoryObj.getString("product_version");

                // Completion is decided separately for each sub-category.
                clamshellSubcategory.Module_Completed = new CheckingForModuleCompleted(this, clamshellSubcategory.sub_category_id).Module_Completed == 1 ? 1 : 0;

                clamshell.ClamshellSubcategorys.add(clamshellSubcategory);
            }
        }
        catch (Exception n){}
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        MenuFragment fragment = new MenuFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, fragment).commit();

        SessionManager sessionManager = new SessionManager(this);
        // The static login fields are refreshed from the stored session on every resume, before
        // strGA and the cache key use them.
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user = sessionManager.getUserFName() + " " + sessionManager.getUserLName();
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user_type = sessionManager.getUserType();
        Login_Activity.login_user_f_name = sessionManager.getUserFName();
        Login_Activity.login_user_l_name = sessionManager.getUserLName();
        Login_Activity.login_user_mobile = sessionManager.getMobile();
        // Integer.parseInt throws NumberFormatException unless the stored user id is numeric.
        Constant.promo_id = Integer.parseInt(sessionManager.getUserId());

        MyApplication application = (MyApplication) getApplication();
        Tracker t = application.getDefaultTracker();

        // For example "IN/Learn/Products/PCs/X/Clamshells/Y".
        strGA= Login_Activity.login_user_country +"/Learn/Products/PCs/"+product_name+"/"+ga_name+"/"+category_name;
        // The screen name includes the user's country and the category name, so each category is
        // recorded as a separate screen.
        t.setScreenName(strGA);
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // The cache is keyed per user. An empty value skips parsing, which leaves product as it
        // was after the last resume, or null.
        String productData = Util.getPreference(this, SynchProductData.FILE_NAME_Product + Login_Activity.login_user_id);
        if (!productData.equals(""))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(productData);
                paserResult(jsonObject);
            }
            catch (Exception ex)
            {
            }
        }

        // No cached menu, no PC pc_id or a position_index outside its list all leave the
        // list empty and show the coming-soon toast.
        BaseAdapter adapter = null;
        try
        {
            // When product is still null, this loop throws a NullPointerException, which is
            // caught, so adapter stays null.
            for (PC pc : product.PCs)
            {
                if (pc.product_id.equals(pc_id))
                {
                    // If more than one PC matches pc_id, the last one wins. An out-of-range
                    // position_index throws inside adapter() and is caught below.
                    adapter = adapter(pc);
                }
            }
        }
        catch (Exception ex)
        {
        }

        // Only a non-empty list replaces the current adapter. Otherwise the toast shows, and any
        // adapter set on an earlier resume stays on screen.
        if (adapter != null && adapter.getCount() > 0)
        {

            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        else
        {
            Toast toast = Toast.makeText(ClamshellSubcategoryActivity.this, "" + getResources().getString(R.string.coming_soon), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /** The adapter of the sub-categories of the PC's category at position_index. */
    BaseAdapter adapter(PC pc) {
        // position_index must be a valid index into pc.Clamshells. Example: two clamshells with
        // index 2 throws IndexOutOfBoundsException, which onResume catches.
        return new ClamshellSubcategoryAdapter(this, pc.Clamshells.get(position_index).ClamshellSubcategorys, title_type, strGA);
    }
}
