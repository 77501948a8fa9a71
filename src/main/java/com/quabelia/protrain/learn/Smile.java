/*
 * Shows a five-section lesson as an expandable list, with a web-view header for an HTML
 * description, an image and a footer that leads to a test. The section titles come from string
 * resources. The section bodies, the description and the image address are fetched by a background
 * task and copied into the map shared with the list adapter. Each group tap records a "yes" flag
 * for that section in preferences. The footer opens the test when all five flags are set or when
 * the launching intent marks the module completed. Saved flags are reloaded on start when the
 * stored login id matches the current one, and cleared otherwise.
 */
package com.quabelia.protrain.learn;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Smile extends AppCompatActivity implements View.OnClickListener {

    /**
     * headerView's height feeds the scroll offset in the group-click handler, and viewSubmit is
     * the footer row used as the test button.
     */
    View headerView, viewSubmit;
    ImageLoader imageLoader;
    int width, height;
    ArrayList<String> stringTiles;
    HashMap<String, List<String>> stringBody;
    ProgressDialog progressDialog;
    private ExpandableListView listViewExp;
    SmileAdapter adapterSmile;
    WebView webViewHeader, webview;
    RelativeLayout rlLearnS, rlLearnL, rlLearnI, rlLearnM, rlLearnE;
    ImageView ivSmile, ivLearnS;
    SmileSoft smileSoft;
    /**
     * Each flag stays "" until set to "yes". Validation reads the five section flags, and
     * you_have_earn3_points decides whether the points message is shown before the test.
     */
    String you_have_earn3_points = "", smile_resume_flag = "", smile_test_flag = "", smile_great = "", make = "", initial = "", lock = "", encourage = "";
    private SlidingMenu menu;
    /**
     * -1 means no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;

    String login_user_id = "";
    /**
     * Taken from the launching intent. When true, the footer goes straight to the test without
     * checking the section flags.
     */
    private boolean moduleCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.soft_skill);

        // The raw pixel width later picks the resolution value sent to the server.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        // Must run before the list setup below, because that setup uses listViewExp.
        iniViews();
        // configure the SlidingMenu
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);
        /*
        * SetActionBar
        * */

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        View view = getSupportActionBar().getCustomView();
        Toolbar parent = (Toolbar) view.getParent();
        // Zero insets let the custom action bar view span the toolbar's full width.
        parent.setContentInsetsAbsolute(0, 0);

        TextView tvABTitle = (TextView) view.findViewById(R.id.tvABTitle);
        final Button btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        Button btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));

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
        tvABTitle.setText("" + getResources().getString(R.string.selling_with_a_smile));
        /*
        * Sliding menu content
        * */
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment())
                .commit();

        tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        headerView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.soft_skill_top_cell, null);
        // The header and footer are added before setAdapter, which older platform versions require
        // for ListView.
        listViewExp.addHeaderView(headerView);
        webViewHeader = (WebView) headerView.findViewById(R.id.webview);
        ivSmile = (ImageView) findViewById(R.id.ivSmile);


        viewSubmit = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.soft_skill_cell, null);
        viewSubmit.setBackgroundColor(Color.parseColor("#F05232"));
        TextView tvLearnSoft = (TextView) viewSubmit.findViewById(R.id.tvLearnS);
        TextView ivLearnSoft = (TextView) viewSubmit.findViewById(R.id.ivLearnS);
        tvLearnSoft.setTextColor(Color.WHITE);
        tvLearnSoft.setText("" + getResources().getString(R.string.test));
        tvLearnSoft.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        listViewExp.addFooterView(viewSubmit);
        smileSoft = new SmileSoft();
        // stringBody starts empty and is filled in SoftSkillAsych.onPostExecute. The adapter holds
        // this same map and title list, so that fill plus notifyDataSetChanged is what makes the
        // bodies appear.
        stringBody = new HashMap<String, List<String>>();
        stringTiles = new ArrayList<String>();

        // The title order fixes group positions 0 to 4, which both the click handler and
        // onPostExecute index by.
        stringTiles.add("" + getResources().getString(R.string.smile_and_great));
        stringTiles.add("" + getResources().getString(R.string.make_recommendations));
        stringTiles.add("" + getResources().getString(R.string.initiate_a_demonstrate));
        stringTiles.add("" + getResources().getString(R.string.lock_in_the_deal));
        stringTiles.add("" + getResources().getString(R.string.encourage_them_to_bundle));
        adapterSmile = new SmileAdapter(Smile.this, stringTiles, stringBody, smileSoft);

        listViewExp.setAdapter(adapterSmile);

        listViewExp.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapsing the previous group keeps at most one group open. Re-expanding the
                // same group collapses nothing.
                if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
                    listViewExp.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
        listViewExp.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            // Starts at 0, so the first click collapses group 0 whether or not it was open.
            private int lastClickedPosition = 0;
            private WebService service;

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Each group index from 0 to 4 marks its own section flag. Every one of them also
                // stores smile_resume_flag "yes", product_first "no" and smile_first "yes" in
                // preferences. The in-memory flag is what Validation reads during this session.
                service = new WebService();
                if (groupPosition == 0) {
                    smile_great = "yes";
                    smile_resume_flag = "yes";
                    service.storeDataInPreference(Smile.this, "smile_great", "" + smile_great);
                    service.storeDataInPreference(Smile.this, "smile_resume_flag", "" + smile_resume_flag);
                    service.storeDataInPreference(Smile.this, "product_first", "no");
                    service.storeDataInPreference(Smile.this, "smile_first", "yes");
                }
                if (groupPosition == 1) {
                    make = "yes";
                    smile_resume_flag = "yes";
                    service.storeDataInPreference(Smile.this, "make", "" + make);
                    service.storeDataInPreference(Smile.this, "smile_resume_flag", "" + smile_resume_flag);
                    service.storeDataInPreference(Smile.this, "product_first", "no");
                    service.storeDataInPreference(Smile.this, "smile_first", "yes");
                }
                if (groupPosition == 2) {
                    initial = "yes";
                    smile_resume_flag = "yes";
                    service.storeDataInPreference(Smile.this, "initial", "" + initial);
                    service.storeDataInPreference(Smile.this, "smile_resume_flag", "" + smile_resume_flag);
                    service.storeDataInPreference(Smile.this, "product_first", "no");
                    service.storeDataInPreference(Smile.this, "smile_first", "yes");
                }
                if (groupPosition == 3) {
                    lock = "yes";
                    smile_resume_flag = "yes";
                    service.storeDataInPreference(Smile.this, "lock", "" + lock);
                    service.storeDataInPreference(Smile.this, "smile_resume_flag", "" + smile_resume_flag);
                    service.storeDataInPreference(Smile.this, "product_first", "no");
                    service.storeDataInPreference(Smile.this, "smile_first", "yes");
                }
                if (groupPosition == 4) {
                    encourage = "yes";
                    smile_resume_flag = "yes";
                    service.storeDataInPreference(Smile.this, "encourage", "" + encourage);
                    service.storeDataInPreference(Smile.this, "smile_resume_flag", "" + smile_resume_flag);
                    service.storeDataInPreference(Smile.this, "product_first", "no");
                    service.storeDataInPreference(Smile.this, "smile_first", "yes");
                }
                adapterSmile.notifyDataSetChanged();

                // Read before the collapse below. Tapping the open, last-clicked group collapses
                // it and does not re-expand it, which gives a toggle.
                Boolean wasCollapsed = !listViewExp.isGroupExpanded(groupPosition);
                listViewExp.collapseGroup(lastClickedPosition);
                if (wasCollapsed) {
                    // The offset uses the tapped row's height for each earlier group. For example,
                    // a 200 px header with 100 px rows and a tap on group 2 gives -(200 + 2 * 100)
                    // = -400.
                    listViewExp.expandGroup(groupPosition);
                    // Scroll so the expanded group sits at the top, past the header and earlier groups
                    listViewExp.setSelectionFromTop(groupPosition, -(headerView.getHeight() + (groupPosition) * v.getHeight()));
                }
                lastClickedPosition = groupPosition;
                // Returning true consumes the click, so the list's default expand or collapse does
                // not also run.
                return true;
            }
        });
        listViewExp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions the tapped row 5 px below the list's top edge.
                listViewExp.setSelectionFromTop(position, 5);
            }
        });

        viewSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moduleCompleted) {
                    callForSmileTestScreen();
                } else {
                    // With all five flags set, the first visit shows the points message and opens
                    // the test only from its OK button. Once you_have_earn3_points is "yes", the
                    // test opens directly.
                    if (Validation().equals("yes")) {
                        if (!you_have_earn3_points.equals("yes")) {
                            final Dialog builder = new Dialog(Smile.this);
                            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            builder.setContentView(R.layout.pop_ok_view);
                            TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
                            TextView textViewOk = (TextView) builder.findViewById(R.id.textViewOk);
                            textViewMsg.setText("" + getResources().getString(R.string.you_have_earn_3_points));
                            textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
                            textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
                            builder.show();

                            textViewOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    callForSmileTestScreen();
                                    builder.cancel();
                                }
                            });
                        } else {
                            callForSmileTestScreen();
                        }
                    } else {
                        // If any section flag is still unset, the test_is_only message is shown
                        // instead.
                        ShowDialog("" + getResources().getString(R.string.test_is_only));
                    }
                }
            }
        });
        ConnectionAPI connectionAPI = new ConnectionAPI();
        // The content fetch only runs with a connection. Otherwise a centered toast is shown and
        // the list keeps its empty bodies.
        if (connectionAPI.checkAllCon(Smile.this)) {
            new SoftSkillAsych().execute();
        } else {
            Toast toast = Toast.makeText(Smile.this, "" + getResources().getString(R.string.string_check_network), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }


        // Read before CallStoreData, which compares it with the static login id to decide whether
        // the saved flags belong to this user.
        login_user_id = new WebService().getDataFromPreference(Smile.this, "login_user_id");


        CallStoreData();
    }

    /**
     * Returns "yes" only when all five section flags are non-empty, and "" otherwise. Callers
     * compare the result with equals("yes"), and the order of the checks does not change the
     * result.
     */
    public String Validation() {
        if (smile_great.equals("")) {
            return "";
        } else if (make.equals("")) {
            return "";
        } else if (initial.equals("")) {
            return "";
        } else if (lock.equals("")) {
            return "";
        } else if (encourage.equals("")) {
            return "";
        }

        return "yes";
    }

    private void iniViews() {
        listViewExp = (ExpandableListView) findViewById(R.id.listViewExp);
        // getBooleanExtra falls back to false when the extra is absent.
        moduleCompleted = getIntent().getBooleanExtra(Constant.SMILE_MODULE_COMPLETED, false);
    }

    //back button in actionbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Fetches the lesson content off the main thread behind a non-cancelable progress dialog. It
     * fills smileSoft in doInBackground, then moves that content into the list map, header and
     * image in onPostExecute.
     */
    private class SoftSkillAsych extends AsyncTask<Void, Void, Void> {

        private JSONObject json;
        ProgressDialog Asycdialog = new ProgressDialog(
                Smile.this);
        JSONObject jsonObjForPost;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String _url;

            // Only widths of 360, 540, 720 or 1080 are sent as they are. Any other width, for
            // example 1440 or 480, is sent as 720.
            if (width == 360 || width == 540 || width == 720 || width == 1080)
                _url = Constant.BASE_URL + "mobile/smile.php?learn_id=2&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=" + width;
            else
                _url = Constant.BASE_URL + "mobile/smile.php?learn_id=2&user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=720";

            Log.d("ddd", "_url: " + _url);
            try {

                // Any exception thrown by the fetch is swallowed, so onPostExecute still runs with
                // whatever smileSoft holds.
                paserResult(new WebService().getJSONFromUrl(_url));
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Reads the first object of the "smile" array. If a key or the array is missing, the
         * exception is caught: fields already read keep their values and the rest stay "".
         */
        private void paserResult(JSONObject jsonOb) {
            JSONObject jsonObject;
            try {

                jsonObject = jsonOb.getJSONArray("smile").getJSONObject(0);
                smileSoft.learn_id = jsonObject.getString("learn_id");
                smileSoft.smile_image = jsonObject.getString("smile_image");
                smileSoft.description = jsonObject.getString("description");
                smileSoft.smile_s = jsonObject.getString("smile_s");
                smileSoft.smile_m = jsonObject.getString("smile_m");
                smileSoft.smile_i = jsonObject.getString("smile_i");
                smileSoft.smile_l = jsonObject.getString("smile_l");
                smileSoft.smile_e = jsonObject.getString("smile_e");

            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
            Asycdialog.dismiss();

            // Each title maps to a one-element list holding its body, keyed by the title string,
            // so two equal titles would share one entry.
            ArrayList<String> smileS = new ArrayList<String>();
            smileS.add(smileSoft.smile_s);
            stringBody.put(stringTiles.get(0), smileS);

            ArrayList<String> makeM = new ArrayList<String>();
            makeM.add(smileSoft.smile_m);
            stringBody.put(stringTiles.get(1), makeM);

            ArrayList<String> initialI = new ArrayList<String>();
            initialI.add(smileSoft.smile_i);
            stringBody.put(stringTiles.get(2), initialI);

            ArrayList<String> lock = new ArrayList<String>();
            lock.add(smileSoft.smile_l);
            stringBody.put(stringTiles.get(3), lock);

            ArrayList<String> encourage = new ArrayList<String>();
            encourage.add(smileSoft.smile_e);
            stringBody.put(stringTiles.get(4), encourage);


            ArrayList<String> childs = new ArrayList<String>();

            imageLoader = new ImageLoader(getApplicationContext());
            webViewHeader.getSettings().setJavaScriptEnabled(true);
            // The description is HTML, rendered with JavaScript enabled and no base URL.
            webViewHeader.loadDataWithBaseURL(null, smileSoft.description, "text/html", "utf-8", null);


            // The image address comes straight from the server response.
            imageLoader.DisplayImage("" + smileSoft.smile_image, ivSmile);

            adapterSmile.notifyDataSetChanged();
        }
    }

    /**
     * Holder for one lesson record. All fields default to "", so the list and header show empty
     * text when the fetch fails.
     */
    public class SmileSoft {

        public String learn_id = "";
        public String smile_image = "";
        public String smile_video = "";
        public String description = "";
        public String smile_s = "";
        public String smile_m = "";
        public String smile_i = "";
        public String smile_l = "";
        public String smile_e = "";

    }


    /**
     * Posts a 3-point softskills record for the current static user id and learn id 2, wrapped
     * under points_details. The response is only logged, and nothing updates the screen.
     */
    private class SendTestpontAsynch extends AsyncTask<Void, Void, Void> {

        private JSONObject json;
        ProgressDialog Asycdialog = new ProgressDialog(
                Smile.this);
        JSONObject jsonObjForPost;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The request body is built below from fixed values plus the user id. A JSONException
            // is printed and the task ends without posting.
            String login_url = Constant.BASE_URL + "mobile/points_api.php";
            Log.d("ddd", "login_url: " + login_url);
            JSONObject promoReq = new JSONObject();

            try {
                promoReq.put("user_id", Login_Activity.login_user_id + "");
                promoReq.put("type", "softskills");
                promoReq.put("learn_id", "2");
                promoReq.put("course_id", "0");
                promoReq.put("points", "3");
                promoReq.put("title_type", "");

                jsonObjForPost = new JSONObject();
                jsonObjForPost.put("points_details", promoReq);

                WebService ws = new WebService();
                String response = "" + ws.postData(login_url, jsonObjForPost);

                Log.d("ddd", "response: " + response);


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        private void paserResult(JSONObject jsonOb) {

        }

        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);
        }
    }

    /**
     * When the id saved in preferences equals the current static login id, restores the five
     * section flags and the two test flags. Otherwise it blanks those seven preference keys and
     * leaves the in-memory flags at "". For example, after a different user logs in, every section
     * must be tapped again before Validation returns "yes".
     */
    private void CallStoreData() {

        if (Login_Activity.login_user_id.equals("" + login_user_id)) {
            WebService webServer = new WebService();
            smile_great = webServer.getDataFromPreference(Smile.this, "smile_great");
            make = webServer.getDataFromPreference(Smile.this, "make");
            initial = webServer.getDataFromPreference(Smile.this, "initial");
            lock = webServer.getDataFromPreference(Smile.this, "lock");
            encourage = webServer.getDataFromPreference(Smile.this, "encourage");

            smile_test_flag = webServer.getDataFromPreference(Smile.this, "smile_test_flag");
            you_have_earn3_points = webServer.getDataFromPreference(Smile.this, "you_have_earn3_points");
        } else {
            WebService webServer = new WebService();
            webServer.storeDataInPreference(Smile.this, "smile_great", "");
            webServer.storeDataInPreference(Smile.this, "make", "");
            webServer.storeDataInPreference(Smile.this, "initial", "");
            webServer.storeDataInPreference(Smile.this, "lock", "");
            webServer.storeDataInPreference(Smile.this, "encourage", "");
            webServer.storeDataInPreference(Smile.this, "smile_test_flag", "");
            webServer.storeDataInPreference(Smile.this, "you_have_earn3_points", "");
        }


    }

    /**
     * Marks the points as earned so later footer taps skip the message, stores the test and
     * first-screen flags, then starts the test screen. The points post runs afterwards only when
     * connected, but the test opens either way.
     */
    private void callForSmileTestScreen() {

        you_have_earn3_points = "yes";
        smile_test_flag = "yes";
        WebService webServer = new WebService();
        webServer.storeDataInPreference(Smile.this, "smile_test_flag", "" + smile_test_flag);
        webServer.storeDataInPreference(Smile.this, "smile_first", "no");
        webServer.storeDataInPreference(Smile.this, "product_first", "yes");
        webServer.storeDataInPreference(Smile.this, "you_have_earn3_points", "yes");
        Intent myIntent = new Intent(Smile.this, TestActivty.class);
        startActivity(myIntent);

        ConnectionAPI connectionAPI = new ConnectionAPI();
        if (connectionAPI.checkAllCon(Smile.this)) {
            new SendTestpontAsynch().execute();
        } else {
            Toast toast = Toast.makeText(Smile.this, "" + getResources().getString(R.string.string_check_network), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * Shows a single-button message dialog whose OK only dismisses it.
     */
    private void ShowDialog(String text) {
        final Dialog builder = new Dialog(Smile.this);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.pop_ok_view);
        TextView textViewMsg = (TextView) builder.findViewById(R.id.textViewMsg);
        TextView textViewOk = (TextView) builder.findViewById(R.id.textViewOk);
        textViewMsg.setText("" + text);
        textViewMsg.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        builder.show();

        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.cancel();
            }
        });
    }

    /**
     * Runs after onCreate, so these static login fields are refreshed only after CallStoreData has
     * already compared ids.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /*
        * Sliding menu content
        * */
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment())
                .commit();
        /*
      Here we are getting user id and user details from session manager class
        */
        SessionManager session = new SessionManager(Smile.this);
        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user = session.getUserFName() + " " + session.getUserLName();
        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user_type = session.getUserType();
        Login_Activity.login_user_f_name = session.getUserFName();
        Login_Activity.login_user_l_name = session.getUserLName();
        Login_Activity.login_user_mobile = session.getMobile();
        // Integer.parseInt throws NumberFormatException if the session's user id is not a decimal
        // integer.
        Constant.promo_id = Integer.parseInt(session.getUserId());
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
