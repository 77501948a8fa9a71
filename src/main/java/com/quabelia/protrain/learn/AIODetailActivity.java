/*
 * Shows the sub-categories of one product category that arrive in the intent extras, with a
 * right-hand sliding menu and a custom action bar. When the connection check passes, a background
 * task fetches the list from the server; otherwise the JSON last cached in preferences under the
 * category id is parsed. Both paths go through paserResult, which refills the productDetails list
 * the adapter shares, and then notify the adapter. Each non-null server reply is cached again
 * under the same key. onResume reloads session values into static Login_Activity and Constant
 * fields and sends an analytics screen view.
 */
package com.quabelia.protrain.learn;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AIODetailActivity extends AppCompatActivity implements OnClickListener {

    private ListView listView;
    Button btnMenu;
    /**
     * Screen size in pixels; width picks the resolution_type sent with the request.
     */
    int width, height;
    private SlidingMenu menu;
    /**
     * These defaults hold only when no extras arrive; a missing key inside present extras stores
     * null, and onResume calls equals on title_type, so callers must pass title_type.
     */
    String category_name = "", product_name = "", product_category_id = "", title_type = "";
    AIODetailAdapter adapterAIODetails;
    /**
     * The adapter gets this same list object, so clear and add calls in paserResult reach it once
     * notifyDataSetChanged runs.
     */
    ArrayList<AIOProductDetails> productDetails = new ArrayList<>();
    String strGA = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aio_details_activity);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        listView = (ListView) findViewById(R.id.listView);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            product_category_id = extras.getString("product_category_id");
            product_name = extras.getString("product_name");
            category_name = extras.getString("category_name");
            title_type = extras.getString("title_type");
        }

        // The menu slides in from the right and can be opened by swiping anywhere on the screen,
        // as well as through btnMenu.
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
        // The mask clears only the custom-view flag; the next line sets it again, leaving the
        // other display flags as set above.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        View view = getSupportActionBar().getCustomView();
        // Removing the toolbar's padding and content insets lets the custom action bar layout fill
        // its full width.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));

        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.showMenu();
            }
        });
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        // Html.fromHtml decodes markup and entities in the name; concatenating with an empty
        // string turns the result into plain text.
        tvTitle.setText("" + Html.fromHtml(category_name));

        //set the left menu in to the menu frame layout
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment())
                .commit();

        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        // strGA is still empty at this point, since onResume fills it only later.
        adapterAIODetails = new AIODetailAdapter(this, productDetails, title_type, strGA);
        listView.setAdapter(adapterAIODetails);
        if (new ConnectionAPI().checkAllCon(this)) {
            new AIOProductAsyncTask().execute();
        } else {

            // The key is the category id, the same key onPostExecute writes the server reply
            // under, so each category keeps its own cached list.
            String jsonforum_list = Util.getPreference(AIODetailActivity.this, "" + product_category_id);
            // An empty value is treated as nothing cached, and the user sees a centred toast
            // instead of a list.
            if (!jsonforum_list.equals("")) {

                try {
                    JSONObject jobj = new JSONObject(jsonforum_list);
                    // If the cached text is not valid JSON, the exception is dropped and the list
                    // stays as it was.
                    paserResult(jobj);
                } catch (Exception e) {
                }
                adapterAIODetails.notifyDataSetChanged();
            } else {
                Toast t = Toast.makeText(this, "" + getResources().getString(R.string.unable_to_view), Toast.LENGTH_LONG);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
        }
    }

    /**
     * Reads the product_sub_category_list array and rebuilds productDetails from it. With a null
     * object or a missing array the exception is caught before clear, so the old list stays. If an
     * element lacks one of the four keys, the loop stops there and the elements added before it
     * remain.
     */
    private void paserResult(JSONObject jObj) {
        JSONArray productJsonArray;
        try {
            productJsonArray = jObj.getJSONArray("product_sub_category_list");
            productDetails.clear();
            for (int i = 0; i < productJsonArray.length(); i++) {
                JSONObject jsonObject = productJsonArray.getJSONObject(i);
                AIOProductDetails aioProductDetails = new AIOProductDetails();
                aioProductDetails.sub_category_id = jsonObject.getString("sub_category_id");
                aioProductDetails.sub_category_name = jsonObject.getString("sub_category_name");
                aioProductDetails.category_icon = jsonObject.getString("category_icon");
                aioProductDetails.product_version = jsonObject.getString("product_version");
                // Overwritten on every element, so after the loop it holds the last element's
                // version; with versions "1", "2" and "3" it ends as "3".
                Constant.product_version = aioProductDetails.product_version;

                productDetails.add(aioProductDetails);
            }
        } catch (Exception e) {
            Log.d("ddd", "ex: " + e.getMessage());
        }
    }

    @Override
    public void onClick(View arg0) {

    }

    /**
     * Runs on every return to the screen: replaces the menu fragment again and copies the stored
     * session into the static user fields other screens read.
     */
    protected void onResume() {
        super.onResume();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment())
                .commit();
        SessionManager session = new SessionManager(AIODetailActivity.this);
        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user = session.getUserFName() + " " + session.getUserLName();
        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user_type = session.getUserType();
        Login_Activity.login_user_f_name = session.getUserFName();
        Login_Activity.login_user_l_name = session.getUserLName();
        Login_Activity.login_user_mobile = session.getMobile();
        // The stored user id must be a numeric string; anything else makes parseInt throw here.
        Constant.promo_id = Integer.parseInt(session.getUserId());


        Tracker t = ((MyApplication) getApplication()).getDefaultTracker();

        // With title_type "category", country "X", product "P" and category "C", the path is
        // "X/Learn/Products/PCs/P/All-in-Ones/C"; any other title_type gives
        // "X/Learn/Products/PCs/P/Tablets".
        if (title_type.equals("category"))
            strGA = Login_Activity.login_user_country + "/Learn/Products/PCs/" + product_name + "/All-in-Ones/" + category_name;
        else
            strGA = Login_Activity.login_user_country + "/Learn/Products/PCs/" + product_name + "/Tablets";

        t.setScreenName(strGA);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // when user touches the screen
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * The reply is fetched on the background thread; paserResult changes productDetails, which the
     * adapter reads, on the UI thread in onPostExecute.
     */
    private class AIOProductAsyncTask extends AsyncTask<Void, Void, Void> {
        private JSONObject json;
        JSONObject jsonObjForPost;
        ProgressDialog Asycdialog = new ProgressDialog(AIODetailActivity.this);
        JSONObject jsonObject = null;

        protected void onPreExecute() {
            super.onPreExecute();
            // The blocking dialog appears only while the list is still empty, so a refresh over
            // cached rows runs without it; dismiss later is called either way.
            if (productDetails.size() == 0) {
                Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
                Asycdialog.setCancelable(false);
                Asycdialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String _url;
            // Widths 360, 540, 720 and 1080 are sent as they are, along with title_type. A width
            // of 320 is sent as 360, and any other width, such as 1440, is sent as 720; both of
            // those requests leave out title_type.
            if (width == 360 || width == 540 || width == 720 || width == 1080)
                _url = Constant.BASE_URL + "Mobile/products_menu3.php?category_id=" + product_category_id + "&title_type=" + title_type + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=" + width;
            else if (width == 320)
                _url = Constant.BASE_URL + "Mobile/products_menu3.php?category_id=" + product_category_id + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=360";
            else
                _url = Constant.BASE_URL + "Mobile/products_menu3.php?category_id=" + product_category_id + "&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=720";
            Log.d("ddd", "_url: " + _url);

            try {
                // On any failure jsonObject stays null, which onPostExecute tolerates.
                jsonObject = new WebService().getJSONFromUrl(_url);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A null reply leaves productDetails unchanged, because paserResult catches the
            // failure before it clears the list.
            paserResult(jsonObject);
            adapterAIODetails.notifyDataSetChanged();
            Log.d("fff responseJson", "" + jsonObject);
            // Only a non-null reply replaces the cache, so a failed fetch keeps the last good copy
            // for offline use.
            if (jsonObject != null)
                Util.setPreference(AIODetailActivity.this, jsonObject.toString(), "" + product_category_id);
            Asycdialog.dismiss();
        }
    }
}
