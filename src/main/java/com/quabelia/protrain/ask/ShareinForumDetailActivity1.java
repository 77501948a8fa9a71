/*
 * Shows the questions of one forum, chosen by the forum_id extra, in a pull-to-refresh list, and
 * lets the user either post a new question or filter the list from a single text field. The
 * field's hint doubles as the mode flag: the action-bar button swaps the hint, label and IME
 * action, and the editor-action and text-watcher paths compare the hint to decide what to do.
 * Questions load through GetQuestionAsynch on resume, on pull and after a successful post; the
 * JSON is parsed into the shared forum_questions list, wrapped in a new adapter, and cached in
 * preferences under one key for each of the forum ids 1 to 4. When no connection is found, the
 * cached JSON for that forum is parsed instead. AddQuesnAsynch posts a question and, when the
 * server reports success, clears the field and reloads the list.
 */
package com.quabelia.protrain.ask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareinForumDetailActivity1 extends AppCompatActivity implements View.OnClickListener {

    static JSONObject jObj;
    static String json = "";
    static String result = "";
    public InputStream is;
    /**
     * Both stay empty when the intent has no extras; forum_id picks the request parameter, the
     * cache key and the posted forum, and title fills the action-bar title.
     */
    private String title = "", forum_id = "";
    /**
     * Null until the first list is shown, which is why the text watcher checks it before
     * filtering; each load replaces it with a new instance rather than updating the old one.
     */
    ShareInForumDetailAdapter adapter;
    private SlidingMenu menu;
    Button btnMenu;
    private EditText edtxt;
    private ImageView ivClearText;
    private PullToRefreshListView listView;
    /**
     * Preference keys for the cached list response, one for each forum id "1" to "4". Any other id
     * is never cached, so offline it can only show a list already loaded in this activity.
     */
    public static final String FILE_NAME_PCs = "ForumDetail_PCs";
    public static final String FILE_NAME_Printers = "ForumDetail_Printers";
    public static final String FILE_NAME_Softskills = "ForumDetail_Softskills";
    public static final String FILE_NAME_Other = "ForumDetail_Other";
    private TextView tvAsk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.shareforum_detail_activity);
        initViews();
        // Read after initViews so the views exist, and before the action bar is built so the title
        // shown below is the one passed in.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            title = b.getString("title");
            forum_id = b.getString("forum_id");
        }

        // Right-side menu that opens from a swipe anywhere on screen; its menu_frame layout is
        // filled with a MenuFragment further down and again on each resume.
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

        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        View view = getSupportActionBar().getCustomView();

        getSupportActionBar().setElevation(0);

        // The custom action-bar view sits inside a Toolbar; zeroing its padding and content insets
        // lets the custom layout use the bar's full width.
        Toolbar parent =(Toolbar) view.getParent();
        parent.setPadding(0,0,0,0);
        parent.setContentInsetsAbsolute(0,0);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);

        btnBack.setText("" + getResources().getString(R.string.back));
        btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.search));


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();


            }
        });

        // Toggles the input between asking a question and searching the forum
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                // Worked case: in ask mode the hint is the what_is_your_question text, which
                // differs from the search hint, so this branch switches to search mode and the
                // button then offers the way back to asking.
                if (!(edtxt.getHint()).equals("" + getResources().getString(R.string.what_are_you_searching_for))) {

                    edtxt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

                    btnMenu.setText("" + getResources().getString(R.string.ask_cap));
                    tvAsk.setText("" + getResources().getString(R.string.search_the_forum));
                    edtxt.setText("");
                    edtxt.setHint("" + getResources().getString(R.string.what_are_you_searching_for));

                } else {
                    edtxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    btnMenu.setText("" + getResources().getString(R.string.search));
                    tvAsk.setText("" + getResources().getString(R.string.ask_a_question));
                    edtxt.setText("");
                    edtxt.setHint("" + getResources().getString(R.string.what_is_your_question));


                }

            }
        });


        tvTitle.setText("" + title);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment())
                .commit();

        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        edtxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent keyEvent) {

                Log.d("aaa", "callToSendData111: ");
                // In ask mode any editor action, including the done key, submits the question; in
                // search mode the list has already been filtered as the text changed, so the
                // action only hides the keyboard.
                if (!(edtxt.getHint()).equals("" + getResources().getString(R.string.what_are_you_searching_for))) {


                    callToSendData();

                } else if (edtxt.getHint().equals("" + getResources().getString(R.string.what_are_you_searching_for))) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtxt.getWindowToken(), 0);
                }

                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // for it still runs.
                return false;
            }
        });

        edtxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a field holding only spaces keeps the clear icon hidden.
                if (!edtxt.getText().toString().trim().equals("")) {
                    ivClearText.setVisibility(View.VISIBLE);
                } else {
                    ivClearText.setVisibility(View.GONE);
                }

                // The IME action is set again on every edit so the keyboard button matches the
                // mode. In search mode the adapter filters on each change once a list has
                // loaded; before that there is nothing to filter.
                if ((edtxt.getHint()).equals("" + getResources().getString(R.string.what_are_you_searching_for))) {
                    edtxt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                    if (adapter != null) {
                        adapter.getFilter().filter(s);
                    }
                } else {
                    edtxt.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {

                // Applied on every pull so the pull indicator's text uses the app's bold typeface.
                refreshView.getLoadingLayoutProxy().setTextTypeface(Login_Activity.HPSimplifiedW01_Bold);

                // Online, the refresh is closed by GetQuestionAsynch.onPostExecute once the
                // request returns.
                if (new ConnectionAPI().checkAllCon(ShareinForumDetailActivity1.this)) {
                    new GetQuestionAsynch().execute();
                } else {
                    // Offline: fall back to the cached response for this forum
                    listView.onRefreshComplete();
                    String jsonObj = "";
                    JSONObject Jobj = null;
                    if (forum_id.equals("1")) {
                        jsonObj = Util.getPreference(ShareinForumDetailActivity1.this, FILE_NAME_PCs);
                    } else if (forum_id.equals("2")) {
                        jsonObj = Util.getPreference(ShareinForumDetailActivity1.this, FILE_NAME_Printers);
                    } else if (forum_id.equals("3")) {
                        jsonObj = Util.getPreference(ShareinForumDetailActivity1.this, FILE_NAME_Softskills);
                    } else if (forum_id.equals("4")) {
                        jsonObj = Util.getPreference(ShareinForumDetailActivity1.this, FILE_NAME_Other);
                    }
                    // When forum_id is outside 1 to 4 the string stays empty, new JSONObject
                    // throws, the exception is swallowed and forum_questions keeps whatever an
                    // earlier load put in it.
                    try {
                        Jobj = new JSONObject(jsonObj);
                        paserResult(Jobj);
                    } catch (Exception e) {
                    }

                    // A list kept from an earlier load is shown again, so the toast appears only
                    // when nothing has loaded at all.
                    if (forum_questions.size() > 0) {
                        adapter = new ShareInForumDetailAdapter(ShareinForumDetailActivity1.this, forum_questions);
                        listView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast toast = Toast.makeText(ShareinForumDetailActivity1.this, "" + getResources().getString(R.string.unable_to_view_forum), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            }
        });

    }

    private void initViews() {

        edtxt = (EditText) findViewById(R.id.edtxt);
        tvAsk = (TextView) findViewById(R.id.tvAsk);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        ivClearText = (ImageView) findViewById(R.id.ivClearText);
        // The activity's onClick is registered only on the clear icon.
        ivClearText.setOnClickListener(this);
        edtxt.setTypeface(Login_Activity.HPSimplifiedW01_LightItalic);
        tvAsk.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

    }

    @Override
    public void onClick(View v) {
        // Emptying the field fires afterTextChanged, which hides the icon and, in search mode,
        // filters with empty text.
        edtxt.setText("");
    }

    /**
     * Trims before checking, so whitespace-only input gets the please-provide toast; the network
     * is checked before the task starts, so AddQuesnAsynch never starts offline from this method.
     */
    private void callToSendData() {

        String question = edtxt.getText().toString().trim();

        if (!question.equals("")) {
            if (new ConnectionAPI().checkAllCon(this)) {
                new AddQuesnAsynch(question).execute();
            } else {
                Toast toast = Toast.makeText(ShareinForumDetailActivity1.this, "" + getResources().getString(R.string.string_check_network), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "" + getResources().getString(R.string.please_provide_a_question), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Formats today's date as a two-digit day, the full English month name and a four-digit year;
     * Locale.ENGLISH keeps the month name the same whatever the device language.
     */
    public String getDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy",Locale.ENGLISH);
        String date = dateFormat.format(calendar.getTime());
        return date;
    }


    /**
     * Shared by the parser, every adapter built here and GetQuestionAsynch's check for whether to
     * show a blocking dialog.
     */
    ArrayList<ForumQuestionDetail> forum_questions = new ArrayList<ForumQuestionDetail>();


    /**
     * Fills forum_questions in place from the list_forum_questions array. If the array is missing,
     * getJSONArray throws before clear, so the old list stays; if, say, the third entry lacks a
     * key, the list holds the first two and the rest are dropped. Every exception is swallowed.
     */
    private void paserResult(JSONObject jObj_1) {

        try {
            JSONArray jsonForum = jObj_1.getJSONArray("list_forum_questions");
            forum_questions.clear();
            for (int i = 0; i < jsonForum.length(); i++) {
                JSONObject jsonobj = jsonForum.getJSONObject(i);
                ForumQuestionDetail data = new ForumQuestionDetail();
                data.answer_count = jsonobj.getInt("answer_count");
                data.questioned_date = jsonobj.getString("questioned_date");
                data.questions = jsonobj.getString("questions");
                data.question_id = jsonobj.getString("question_id");
                forum_questions.add(data);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Replaced again on resume so the menu shows a fresh MenuFragment each time the activity
        // returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment())
                .commit();

        // Copies the session into Login_Activity's static fields before loading, so the request
        // below sends the current user's id.
        SessionManager session = new SessionManager(ShareinForumDetailActivity1.this);
        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user = session.getUserFName() + " " + session.getUserLName();
        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user_type = session.getUserType();
        Login_Activity.login_user_f_name = session.getUserFName();
        Login_Activity.login_user_l_name = session.getUserLName();
        Login_Activity.login_user_mobile = session.getMobile();
        // Integer.parseInt throws NumberFormatException unless the stored user id is a decimal
        // integer, so this line needs a numeric id in the session.
        Constant.promo_id = Integer.parseInt(session.getUserId());

        // Runs on every resume, including the first one after onCreate, so the list reloads
        // whenever the activity comes back to the front.
        if (new ConnectionAPI().checkAllCon(this)) {
            new GetQuestionAsynch().execute();
        } else {

            String jsonObj = "";
            JSONObject Jobj = null;
            if (forum_id.equals("1")) {
                jsonObj = Util.getPreference(ShareinForumDetailActivity1.this, FILE_NAME_PCs);
            } else if (forum_id.equals("2")) {
                jsonObj = Util.getPreference(ShareinForumDetailActivity1.this, FILE_NAME_Printers);
            } else if (forum_id.equals("3")) {
                jsonObj = Util.getPreference(ShareinForumDetailActivity1.this, FILE_NAME_Softskills);
            } else if (forum_id.equals("4")) {
                jsonObj = Util.getPreference(ShareinForumDetailActivity1.this, FILE_NAME_Other);
            }
            try {
                Jobj = new JSONObject(jsonObj);
                paserResult(Jobj);
            } catch (Exception e) {
            }

            // Same fallback as the offline pull-to-refresh branch, except no refresh indicator
            // needs closing here.
            if (forum_questions.size() > 0) {
                adapter = new ShareInForumDetailAdapter(this, forum_questions);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                Toast toast = Toast.makeText(this, "" + getResources().getString(R.string.unable_to_view_forum), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Fetches the question list for forum_id and the logged-in user; the request runs off the UI
     * thread, while parsing, display and caching happen in onPostExecute on the UI thread.
     */
    private class GetQuestionAsynch extends AsyncTask<Void, Void, Void> {

        ProgressDialog Asycdialog = new ProgressDialog(ShareinForumDetailActivity1.this);
        private JSONObject jsonResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The blocking dialog appears only when no questions are loaded yet; a pull on a
            // filled list relies on the list's own indicator instead.
            if (forum_questions.size() == 0) {
                Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
                Asycdialog.setCancelable(false);
                Asycdialog.show();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Worked example: forum_id "2" and user id "15" give BASE_URL followed by
            // mobile/listForumQuestions.php?forum_id=2&user_id=15.
            String URL = Constant.BASE_URL + "mobile/listForumQuestions.php?forum_id=" + forum_id + "&user_id=" + Login_Activity.login_user_id;
            jsonResponse = new WebService().getJSONFromUrl(URL);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Parsed on the UI thread: the shown adapter reads forum_questions. A null response
            // makes the call throw inside paserResult, where the exception is caught and the list
            // is left unchanged.
            paserResult(jsonResponse);
            // Dismissed whether or not it was shown; dismissing a dialog that is not showing does
            // nothing.
            Asycdialog.dismiss();
            listView.onRefreshComplete();
            // Built even when parsing failed, so the list then shows forum_questions as it stood
            // before the request.
            adapter = new ShareInForumDetailAdapter(ShareinForumDetailActivity1.this, forum_questions);
            listView.setAdapter(adapter);

            // Cache the latest response for offline use
            if (jsonResponse != null) {
                if (forum_id.equals("1")) {
                    Util.setPreference(ShareinForumDetailActivity1.this, jsonResponse.toString(), FILE_NAME_PCs);
                } else if (forum_id.equals("2")) {
                    Util.setPreference(ShareinForumDetailActivity1.this, jsonResponse.toString(), FILE_NAME_Printers);
                } else if (forum_id.equals("3")) {
                    Util.setPreference(ShareinForumDetailActivity1.this, jsonResponse.toString(), FILE_NAME_Softskills);
                } else if (forum_id.equals("4")) {
                    Util.setPreference(ShareinForumDetailActivity1.this, jsonResponse.toString(), FILE_NAME_Other);
                }
            }

        }
    }

    /**
     * Posts one question to the server and, on success, reloads the list through
     * GetQuestionAsynch.
     */
    private class AddQuesnAsynch extends AsyncTask<Void, Void, Void> {

        ProgressDialog Asycdialog = new ProgressDialog(ShareinForumDetailActivity1.this);
        /**
         * Success stays empty unless the server's Output.Success value is read, and only the value
         * "1" counts as success.
         */
        String question = "", Success = "";
        JSONObject jsonObjForPost;
        private JSONObject json;

        public AddQuesnAsynch(String question) {
            this.question = question;
        }



        /**
         * Shadows the activity's paserResult and only sets Success; it runs on the background
         * thread. A null response or a missing key throws, the exception is swallowed and Success
         * keeps its empty value.
         */
        private void paserResult(JSONObject json) {

            try {
                JSONObject Output = json.getJSONObject("Output");
                Success = Output.getString("Success");
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Unlike the list task, this dialog is shown on every post, since it always waits for
            // the server's reply.
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            Asycdialog.setCancelable(false);
            Asycdialog.show();


        }

        @Override
        protected Void doInBackground(Void... params) {
            String URL = Constant.BASE_URL + "mobile/addForumQuestions.php";
            JSONObject forum_questions = new JSONObject();
            try {

                // The body sent is an add_forum_questions object holding forum_id, questioned_by,
                // questions and questioned_date, each added as a string.
                forum_questions.put("forum_id", "" + forum_id);
                forum_questions.put("questioned_by", "" + Login_Activity.login_user_id);
                forum_questions.put("questions", "" + question);
                forum_questions.put("questioned_date", "" + getDate());

                jsonObjForPost = new JSONObject();
                jsonObjForPost.put("add_forum_questions", forum_questions);


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Parsed here on the background thread; onPostExecute reads only the resulting Success
            // string.
            json = new WebService().postData(URL, jsonObjForPost);
            paserResult(json);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Asycdialog.dismiss();
            // On any result other than "1" the text stays in the field and no message is shown.
            if (Success.equals("1")) {
                edtxt.setText("");
                // The connection is checked again because it may have dropped while the post was
                // running.
                if (new ConnectionAPI().checkAllCon(ShareinForumDetailActivity1.this)) {
                    new GetQuestionAsynch().execute();
                } else {
                    Toast toast = Toast.makeText(ShareinForumDetailActivity1.this, "" + getResources().getString(R.string.string_check_network), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }
}
