/*
 * Shows one soft-skills category screen with a right-side sliding menu and a custom action bar.
 * onCreate reads smile_title and smile_cat_id from the intent extras. onResume always follows
 * onCreate, and on each resume it rebuilds the side menu fragment and restores the Login_Activity
 * session statics from SessionManager. It also reparses the cached soft-skills JSON written by
 * SoftSkillsAsynchForOffline, filling smileArr with the sub-items of the matching category, and
 * sends an analytics screen view named after the title.
 */
package com.quabelia.protrain.softskills;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoftSkillsCategorysActivity extends AppCompatActivity {

    private SlidingMenu menu;
    Button btnMenu;
    private ListView listView;
    SoftSkills softSkill;
    /**
     * Cleared at the start of each parse that finds the "Soft Skills" array, so repeated resumes
     * do not add duplicates.
     */
    public ArrayList<Smile> smileArr = new ArrayList<Smile>();
    /**
     * These stay "" when there are no extras. If the extras lack a key, getString returns null,
     * and ""+null compares as "null" in paserResult.
     */
    String smile_title = "", smile_cat_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aio_details_activity);


        // configure the SlidingMenu
        menu = new SlidingMenu(this);
        // The menu opens from the right and can be dragged from anywhere on the screen. Its
        // menu_frame container is filled with a MenuFragment on each resume.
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
        // Passing 0 with the DISPLAY_SHOW_CUSTOM mask clears the custom flag, and the next line
        // turns it back on. The custom view is only shown because of that later call.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        View v = getSupportActionBar().getCustomView();
        // Zeroing the parent Toolbar's padding and content insets lets the custom bar span the
        // full width.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        TextView tvTitile = (TextView) v.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) v.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        btnMenu = (Button) v.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));



        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                MenuFragment.etSearch.setText("");
                MenuFragment.adapter.notifyDataSetChanged();
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.showMenu();
                MenuFragment.etSearch.setText("");
                MenuFragment.adapter.notifyDataSetChanged();
            }
        });
        tvTitile.setText("" + getResources().getString(R.string.softskill));
        tvTitile.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        iniViews();

        // Get the extras from the intent
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null)
        {
            smile_title=bundle.getString("smile_title");
            smile_cat_id=bundle.getString("smile_cat_id");
        }

    }




    private void iniViews() {
        listView = (ListView) findViewById(R.id.listView);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new MenuFragment replaces the previous one on every resume. commit is asynchronous, so
        // the static search fields may still be null on the first resume, and the try swallows the
        // resulting exception.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.menu_frame, new MenuFragment());
        transaction.commit();
        try {
            MenuFragment.etSearch.setText("");
            MenuFragment.adapter.notifyDataSetChanged();
        }catch (Exception e){}

        SessionManager pref = new SessionManager(this);

        // The login statics are reloaded from the stored session on every resume.
        Login_Activity.login_user_id = pref.getUserId();
        Login_Activity.login_user    = pref.getUserFName() + " " +pref.getUserLName();
        Login_Activity.login_user_id          = pref.getUserId();
        Login_Activity.login_user_type        = pref.getUserType();
        Login_Activity.login_user_f_name      = pref.getUserFName();
        Login_Activity.login_user_l_name      = pref.getUserLName();
        Login_Activity.login_user_mobile      = pref.getMobile();

        // parseInt throws NumberFormatException for a null or non-numeric user id, and this call
        // is outside any try.
        Constant.promo_id = Integer.parseInt(pref.getUserId());
          /*Load JSON from shared Preference*/
        try {
            WebService service = new WebService();
            // If nothing is cached, building the JSONObject fails, the exception is swallowed, and
            // smileArr keeps its earlier contents.
            String jsonString = service.getDataFromPreference(this, "SoftSkills"+Login_Activity.login_user_id);
            JSONObject responseJson = new JSONObject(jsonString);
            paserResult(responseJson);
        }catch (Exception e)
        {

        }

        // Get tracker.
        Tracker t = ((MyApplication) this.getApplication()).getDefaultTracker();

        // Set screen name.
        t.setScreenName(Login_Activity.login_user_country+"/Learn/Soft_Skills/"+smile_title);

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Reads four fields from every "Soft Skills" entry, but only the entry whose smile_cat_id
     * equals the extra has its "Category" array turned into Smile objects. For example, with the
     * extra "3" and entries "1" and "3", only the second entry's categories are added. A missing
     * field in any entry ends the outer loop. A bad sub-item ends only the inner loop, keeping the
     * items added before it.
     */
    private void paserResult(JSONObject json) {
        try {
            JSONArray menuArray = json.getJSONArray("Soft Skills");
            smileArr.clear();
            for (int i = 0; i < menuArray.length(); i++) {
                JSONObject jsonObject = menuArray.getJSONObject(i);
                SoftSkills smle = new SoftSkills();
                smle.smile_cat_id = jsonObject.getString("smile_cat_id");
                smle.smile_title = jsonObject.getString("smile_title");
                smle.smile_icon_img = jsonObject.getString("smile_icon_img");
                smle.highlighted_icon_img = jsonObject.getString("highlighted_icon_img");

                if(smle.smile_cat_id.equals(""+smile_cat_id))
                {
                    try {
                        JSONArray softSkillsArray = jsonObject.getJSONArray("Category");
                        for (int i1 = 0; i1 < softSkillsArray.length(); i1++) {
                            JSONObject softSkillsjsonObject = softSkillsArray.getJSONObject(i1);
                            Smile smileObj = new Smile();
                            smileObj.smile_id = softSkillsjsonObject.getString("smile_id");
                            smileObj.smile_name = softSkillsjsonObject.getString("smile_name");
                            smileObj.smile_sub_name = softSkillsjsonObject.getString("smile_sub_name");
                            smileObj.icon_img = softSkillsjsonObject.getString("icon_img");
                            smileObj.smile_type = softSkillsjsonObject.getString("smile_type");
                            smileObj.completed_status = softSkillsjsonObject.getInt("completed_status");
                            smileArr.add(smileObj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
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


}
