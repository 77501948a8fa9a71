/*
 * Screen that lists the subcategories of one tower, built from product JSON cached in preferences.
 * onCreate reads the intent extras, attaches a right-side sliding menu and sets up a custom action
 * bar with back and menu buttons. onResume copies session values into the Login_Activity statics,
 * sends an analytics screen view and reparses the cached data into a fresh Product tree. It then
 * gives the subcategories of the tower at position_index to the list adapter, or shows a "coming
 * soon" toast. While parsing, each subcategory's completion flag comes from
 * CheckingForModuleCompleted.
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
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.crashresponse.MyApplication;
import com.quabelia.protrain.product_adapter.TowersSubcategoryAdapter;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.utility.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class TowerSubcategoryActivity extends AppCompatActivity implements View.OnClickListener
{

    int width, height;

    private com.jeremyfeinstein.slidingmenu.lib.SlidingMenu menu;
    Button btnMenu;

    /**
     * Filled with a TowersSubcategoryAdapter on every onResume that finds subcategories.
     */
    private ListView listView;
    String category_name = "";
    /**
     * Analytics screen path, built in onResume and also passed to the adapter.
     */
    String strGA = "";
    String product_category_id = "",title_type = "";

    String product_name = "";
    public static String product_version = "";
    /**
     * Index of the chosen tower in the parsed tower list; it defaults to 0 when the extra is
     * absent.
     */
    int position_index = 0;

    /**
     * Stays null until the first successful read of cached data; each later parse replaces it with
     * a new tree.
     */
    Product product;
    TowersSubcategoryAdapter aiOsSubcategoryAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aio_details_activity);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        listView = (ListView)findViewById(R.id.listView);

        // Without extras, every id and name stays empty and the tower index stays 0.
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
        // The menu slides in from the right over the whole window, and a swipe anywhere on screen
        // can open it.
        menu.setMode(com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.RIGHT);
        menu.setTouchModeAbove(com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.SLIDING_WINDOW);
        // menu_frame is the container that the MenuFragment transaction fills a few lines below.
        menu.setMenu(R.layout.menu_frame);



        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        View view = getSupportActionBar().getCustomView();
        Toolbar parent =(Toolbar) view.getParent();
        parent.setPadding(0,0,0,0);//for tab otherwise give space in tab
        // Zero insets let the custom view use the full toolbar width.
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
        // Html.fromHtml turns markup or entities in the name into text; joining it with "" keeps
        // only the plain string, not any styling.
        tv.setText("" + Html.fromHtml(category_name));
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
        tv.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
    }

    /**
     * Rebuilds the product tree from cached JSON; only the first "Products" entry is read, and
     * only PCs whose product_id is "1" get towers. Any missing key throws from getString, and the
     * try that catches it decides how much is lost.
     */
    private void paserResult(JSONObject response)
    {
        product = new Product();
        try
        {
            JSONArray productArray = response.getJSONArray("Products");

            for (int i = 0; i < productArray.length(); i++)
            {
                JSONObject productObj = productArray.getJSONObject(i);

                if (i == 0) {

                    JSONArray pcArray = productObj.getJSONArray("Pcs");
                    Log.d("fff","pc.size: "+pcArray.length());
                    // The first pass records every PC, so index k in the second pass points at the
                    // PC built from the same JSON entry.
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

                        product.PCs.add(pc);
                    }

                    for (int k = 0; k < pcArray.length(); k++)
                    {
                        JSONObject pcObj2 = pcArray.getJSONObject(k);
                        if(product.PCs.get(k).product_id.equals("1")){
                            JSONObject categoryObj = pcObj2.getJSONObject("category");

                            try {
                                categoryObj.getJSONArray("AIO");

                            }
                            catch (Exception e){}

                            // a missing or broken tower list is skipped without logging
                            try {
                                // An exception in any tower ends the loop, so that tower and every
                                // later one are lost, while towers already added stay.
                                JSONArray towerArray = categoryObj.getJSONArray("Towers");
                                for (int l = 0; l < towerArray.length(); l++) {
                                    JSONObject towerObj = towerArray.getJSONObject(l);
                                    Tower tower = new Tower();

                                    tower.product_category_id = towerObj.getString("product_category_id");
                                    tower.category_name = towerObj.getString("category_name");
                                    tower.category_icon = towerObj.getString("category_icon");
                                    tower.title_type = towerObj.getString("title_type");
                                    tower.available_status = towerObj.getString("available_status");
                                    tower.product_version = towerObj.getString("product_version");

                                    // The tower is added before its subcategories are read, so a
                                    // tower with a missing or broken Sub_category array still
                                    // appears with an empty or partial list.
                                    product.PCs.get(k).Towers.add(tower);

                                    try {
                                        // A failure here drops only the rest of this tower's
                                        // subcategories; the tower loop continues.
                                        JSONArray sub_categoryArray = towerObj.getJSONArray("Sub_category");
                                        for (int m = 0; m < sub_categoryArray.length(); m++) {
                                            JSONObject subcategoryObj = sub_categoryArray.getJSONObject(m);
                                            TowerSubcategory towerSubcategory = new TowerSubcategory();

                                            towerSubcategory.sub_category_id = subcategoryObj.getString("sub_category_id");
                                            towerSubcategory.sub_category_name = subcategoryObj.getString("sub_category_name");
                                            towerSubcategory.category_icon = subcategoryObj.getString("category_icon");
                                            towerSubcategory.title_type = subcategoryObj.getString("title_type");
                                            towerSubcategory.product_version = subcategoryObj.getString("product_version");

                                            CheckingForModuleCompleted check = new CheckingForModuleCompleted(TowerSubcategoryActivity.this, towerSubcategory.sub_category_id);
                                            // Only a value of exactly 1 marks the subcategory
                                            // completed; any other value stores 0.
                                            if (check.Module_Completed == 1) {
                                                towerSubcategory.Module_Completed = 1;
                                            }
                                            else {
                                                towerSubcategory.Module_Completed = 0;
                                            }

                                            // Towers.get(l) is the tower just added, because the
                                            // Product is new on each call and towers are appended
                                            // in order; for example, the third tower (l = 2) sits
                                            // at index 2.
                                            product.PCs.get(k).Towers.get(l).TowerSubcategorys.add(towerSubcategory);
                                        }
                                    }
                                    catch (Exception n){}
                                }
                            }
                            catch (Exception e){}
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            Log.d("eee","ex: "+ex.getMessage());
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        MenuFragment fragment = new MenuFragment();
        // The menu fragment is replaced again on each resume, so it is rebuilt after returning
        // from another screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, fragment).commit();

        SessionManager sessionManager = new SessionManager(this);
        // The user id must be set before the preference read below, since the cache key ends with
        // it.
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user = sessionManager.getUserFName() + " " + sessionManager.getUserLName();
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user_type = sessionManager.getUserType();
        Login_Activity.login_user_f_name = sessionManager.getUserFName();
        Login_Activity.login_user_l_name = sessionManager.getUserLName();
        Login_Activity.login_user_mobile = sessionManager.getMobile();
        // Integer.parseInt throws if the stored user id is not a decimal integer string.
        Constant.promo_id = Integer.parseInt(sessionManager.getUserId());

        MyApplication application = (MyApplication) getApplication();
        Tracker t = application.getDefaultTracker();

        // This gives a path shaped like <country>/Learn/Products/PCs/<product>/Towers/<category>.
        strGA= Login_Activity.login_user_country +"/Learn/Products/PCs/"+product_name+"/Towers/"+category_name;
        t.setScreenName(strGA);
        t.send(new HitBuilders.ScreenViewBuilder().build());

        String productData = Util.getPreference(this, SynchProductData.FILE_NAME_Product + Login_Activity.login_user_id);
        // With no cached data, paserResult is skipped; on the first resume product stays null and
        // the toast is shown.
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

        // The list comes from the PC at index 1, and towers are filled only for PCs with
        // product_id "1", so a list appears only when that PC sits at index 1. The tower at
        // position_index must also exist there.
        if (product != null && product.PCs.get(1).Towers.get(position_index).TowerSubcategorys.size() > 0)
        {

            aiOsSubcategoryAdapter = new TowersSubcategoryAdapter(TowerSubcategoryActivity.this, product.PCs.get(1).Towers.get(position_index).TowerSubcategorys,title_type,strGA);
            listView.setAdapter(aiOsSubcategoryAdapter);
            aiOsSubcategoryAdapter.notifyDataSetChanged();
        }
        else
        {
            Toast toast = Toast.makeText(TowerSubcategoryActivity.this, "" + getResources().getString(R.string.coming_soon), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Back and menu clicks are handled by the anonymous listeners set in onCreate; this method has
     * no body.
     */
    @Override
    public void onClick(View view)
    {
    }

    @Override
    protected void onStop()
    {
        super.onStop();

    }

    @Override
    public void onUserInteraction()
    {
        super.onUserInteraction();

    }
}
