/*
 * Lets the user change or delete one leave entry, which arrives through the intent as a
 * LeaveDetail together with its date. onCreate starts two background tasks that fetch the leave
 * types and the leave statuses, falling back to JSON cached in preferences when there is no
 * connection. Their onPostExecute callbacks fill the two spinners and preselect the entry's
 * current values, and the spinner listeners write the choices into leave_type and leave_status.
 * Submit validates the input and runs SendAsynch, and the info button runs DeleteAsynch. Online,
 * each task posts a one-item edit_leave array; offline, it appends that item to a JSON queue kept
 * in preferences. A successful online edit also refreshes the cached past-leave list in the
 * background.
 */
package com.quabelia.protrain.sales_entry;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.timesheet.TimeSheetAsynch12;
import com.quabelia.protrain.utility.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesEntryEditLeaveActivity extends AppCompatActivity
        implements View.OnClickListener {

    TextView tvFromDate, tvToDate, tvLeaveType, tvLeaveStatus, tvRemarks, dtFromDate, dtToDate;
    Spinner spLeaveType, spLeaveStatus;
    EditText edRemarks;
    private RelativeLayout rlSubmit;
    private SlidingMenu menu;
    TextView tvSaveChage;
    int width, height;
    /**
     * Set to true only after a successful online edit, just before the screen closes; nothing in
     * this class sets it back to false.
     */
    public static boolean submitFlag;
    /**
     * One dialog is shared by the load, edit and delete tasks: LeaveTypeSyncAsynch shows it,
     * StatusAsynch closes it, and the edit and delete tasks show it again for their own requests.
     */
    ProgressDialog Asycdialog;
    JSONObject responseJsonStatus, responseJson;
    /**
     * FILE_NAME and FILE_NAME_status are the preference keys that cache the last leave-type and
     * status responses for offline use. leave_type and leave_status hold the current spinner
     * selections and start empty.
     */
    String FILE_NAME = "leave_type", FILE_NAME_status = "status_type", strRemarks = "", leave_type = "", leave_status = "";
    ArrayAdapter<String> adapterLeave, adapterStatus;
    /**
     * These lists back the two spinners: the background tasks append to them and the adapters
     * built in the spinner methods display them.
     */
    List<String> leaveCategories = new ArrayList<String>();
    List<String> statusCategories = new ArrayList<String>();
    /**
     * This is the leave date exactly as given in the intent, expected in yyyy-MM-dd form; it is
     * shown reformatted but sent to the server unchanged as leave_date.
     */
    String selected_date = "";
    /**
     * This is the entry being edited, read from the intent; its stored type, status and remarks
     * drive preselection, and its leave_remarks is overwritten before sending.
     */
    LeaveDetail leaveDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_edit_activity);
        iniViews();
        // The right-side sliding menu is opened by the Menu button; its content is the
        // MenuFragment placed into menu_frame further down.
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
        getSupportActionBar().setElevation(0);
        // The custom action bar view sits inside a Toolbar, whose padding and content insets are
        // zeroed so the custom buttons reach the edges.
        View customNav = getSupportActionBar().getCustomView();
        Toolbar parent =(Toolbar) customNav.getParent();
        parent.setPadding(0,0,0,0);
        parent.setContentInsetsAbsolute(0,0);

        TextView tvtitle = (TextView) customNav.findViewById(R.id.tvABTitle);
        View linetitle = (View) customNav.findViewById(R.id.line4);
        linetitle.setVisibility(View.VISIBLE);
        Button btnBack = (Button) customNav.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        Button btnMenu = (Button) customNav.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menu.showMenu();
            }
        });
        tvtitle.setTextColor(getResources().getColor(R.color.black));
        tvtitle.setText("" + getResources().getString(R.string.edit_leave));
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame,
                new MenuFragment()).commit();
        tvtitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        Asycdialog = new ProgressDialog(SalesEntryEditLeaveActivity.this);
        // Both loads start before the intent is read below. Their onPostExecute callbacks run on
        // the main thread only after onCreate returns, so leaveDetail is already assigned when the
        // spinner methods read it. With the default serial executor, the status task runs after
        // the leave-type task.
        new LeaveTypeSyncAsynch().execute();
        new StatusAsynch().execute();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selected_date = bundle.getString("selected_date");
            leaveDetail = (LeaveDetail) getIntent().getSerializableExtra("leaveDetail");
            try {
                // Converts the incoming yyyy-MM-dd date to day, full month name and year for
                // display. If parsing fails, the exception is swallowed and the from-date field
                // keeps its layout text, while selected_date is still sent as received.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date date = sdf.parse(selected_date);
                SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMMM yyyy");
                String tdate = sdf1.format(date);
                dtFromDate.setText(tdate);
            } catch (Exception e) {
            }
        }
    }

    private void iniViews() {
        tvFromDate = (TextView) findViewById(R.id.tvFromDate);
        dtFromDate = (TextView) findViewById(R.id.dtFromDate);
        tvToDate = (TextView) findViewById(R.id.tvToDate);
        dtToDate = (TextView) findViewById(R.id.dtToDate);
        tvLeaveType = (TextView) findViewById(R.id.tvLeaveType);
        tvLeaveStatus = (TextView) findViewById(R.id.tvLeaveStatus);
        tvRemarks = (TextView) findViewById(R.id.tvRemarks);
        edRemarks = (EditText) findViewById(R.id.edRemarks);
        spLeaveType = (Spinner) findViewById(R.id.spLeaveType);
        spLeaveStatus = (Spinner) findViewById(R.id.spLeaveStatus);
        rlSubmit = (RelativeLayout) findViewById(R.id.rlSubmit);
        tvSaveChage = (TextView) findViewById(R.id.tvSaveChage);
        tvSaveChage.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvFromDate.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        dtFromDate.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvToDate.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        dtToDate.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvLeaveType.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvLeaveStatus.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvRemarks.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        edRemarks.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        // Remarks are capped at 50 characters as they are typed.
        edRemarks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        tvFromDate.setText(getResources().getString(R.string.date_text));
        tvToDate.setText(getResources().getString(R.string.to_txt));
        tvLeaveType.setText(getResources().getString(R.string.type_txt));
        tvLeaveStatus.setText(getResources().getString(R.string.status_txt));
        tvRemarks.setText(getResources().getString(R.string.remarks_txt));
        rlSubmit.setOnClickListener(this);
        // The remarks and to-date rows start hidden; the leave-type listener shows the remarks
        // field only for the others type.
        tvRemarks.setVisibility(View.GONE);
        edRemarks.setVisibility(View.GONE);
        tvToDate.setVisibility(View.GONE);
        dtToDate.setVisibility(View.GONE);
        TextView tvInfo = (TextView) findViewById(R.id.tvInfo);
        tvInfo.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        RelativeLayout rlInfo = (RelativeLayout)findViewById(R.id.rlInfo);
        rlInfo.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlSubmit:
                submitWorkHere();
                break;
            case R.id.rlInfo:
                // the info button deletes the leave entry
                if (!leaveDetail.leave_id.equals(""))
                    new DeleteAsynch().execute();
                break;
        }
    }

    private void submitWorkHere() {
        // strRemarks and leave_remarks both take the trimmed text, which the "others" check below
        // measures.
        strRemarks = "" + edRemarks.getText().toString().trim();
        leaveDetail.leave_remarks = "" + edRemarks.getText().toString().trim();
        // Type others needs a non-empty remark. Any other type only needs a selection, since
        // leave_type stays empty until the spinner reports one. The status is not checked here.
        if (leave_type.equals(getResources().getString(R.string.others))) {
            if (strRemarks.length() == 0) {
                Toast toast = Toast.makeText(SalesEntryEditLeaveActivity.this, ""
                        + getResources().getString(R.string.please_enter_remark), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                new SendAsynch().execute();
            }
        } else {
            if (leave_type.length() == 0) {
                Toast toast = Toast.makeText(SalesEntryEditLeaveActivity.this, ""
                        + getResources().getString(R.string.please_enter_valid_date), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                new SendAsynch().execute();
            }
        }
    }

    /**
     * Runs on the main thread from LeaveTypeSyncAsynch.onPostExecute, after leaveCategories has
     * been filled. It builds the adapter over that list and installs a listener that copies the
     * selected text into leave_type and toggles the remarks field. It then preselects the entry's
     * stored type.
     */
    private void spinnerWorkHere() {
        Spinner spinner = (Spinner) findViewById(R.id.spLeaveType);
        adapterLeave = new ArrayAdapter<String>(SalesEntryEditLeaveActivity.this, android.R.layout.simple_spinner_item, leaveCategories);
        adapterLeave.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapterLeave);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                leave_type = "" + leaveCategories.get(position);
                Log.d("ddd", "leave_type: " + leave_type);
                if (leave_type.equals(getResources().getString(R.string.others))) {
                    tvRemarks.setVisibility(View.VISIBLE);
                    edRemarks.setVisibility(View.VISIBLE);

                } else {
                    tvRemarks.setVisibility(View.GONE);
                    edRemarks.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Selects the index whose text equals the stored type. If several match, the last one
        // wins; if none match, the spinner keeps its current selection, normally the first item.
        for (int j = 0; j < leaveCategories.size(); j++) {
            if (leaveDetail.leave_type.equals(leaveCategories.get(j) + "")) {
                spinner.setSelection(j);
            }
        }
        // For a stored others entry, the remarks field is shown and prefilled at once rather than
        // waiting for the selection callback.
        if (leaveDetail.leave_type.equals(getResources().getString(R.string.others) + "")) {
            tvRemarks.setVisibility(View.VISIBLE);
            edRemarks.setVisibility(View.VISIBLE);
            edRemarks.setText(leaveDetail.leave_remarks);
        }
    }

    /**
     * Follows the same pattern for the status spinner and is called from
     * StatusAsynch.onPostExecute; its listener only records leave_status and has no remarks
     * handling.
     */
    private void spinnerWorkHereStatus() {
        Spinner spinner = (Spinner) findViewById(R.id.spLeaveStatus);
        adapterStatus = new ArrayAdapter<String>(SalesEntryEditLeaveActivity.this, android.R.layout.simple_spinner_item, statusCategories);
        adapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapterStatus);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                leave_status = "" + statusCategories.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        for (int i = 0; i < statusCategories.size(); i++) {
            if (leaveDetail.leave_status.equals(statusCategories.get(i) + "")) {
                spinner.setSelection(i);
            }
        }
    }

    /**
     * Runs on the background thread of LeaveTypeSyncAsynch. It appends the leave_type string of
     * each object in the Leave_type array to leaveCategories in order. Any exception stops the
     * loop and is only logged, so types added before it stay in the list.
     */
    private void paserResult(JSONObject result) {

        try {
            JSONArray cast = result.getJSONArray("Leave_type");
            for (int i = 0; i < cast.length(); i++) {
                JSONObject phon = cast.getJSONObject(i);

                String type = phon.getString("leave_type");

                leaveCategories.add(type);
            }
            adapterLeave.notifyDataSetChanged();
        } catch (Exception e) {
            Log.d("ddd", "json ex: " + e.getMessage());
        }
    }

    /**
     * Loads the leave statuses. Online, it fetches them for the current promoter and country and
     * caches the raw response under FILE_NAME_status; offline, it rebuilds the response from that
     * cache.
     */
    private class StatusAsynch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ConnectionAPI connectionAPI = new ConnectionAPI();
                if (connectionAPI.checkAllCon(SalesEntryEditLeaveActivity.this)) {

                    String Url = Constant.BASE_URL + "mobile/promoter_leave_status_api.php?promoter_id="
                            + Constant.promo_id + "&country_code=" + Login_Activity.login_user_country;
                    WebService webService = new WebService();
                    responseJsonStatus = webService.getJSONFromUrl(Url);

                    // Only a non-null response replaces the cache, so a failed request keeps the
                    // last stored copy.
                    if (responseJsonStatus != null)
                        Util.setPreference(SalesEntryEditLeaveActivity.this, responseJsonStatus.toString(), FILE_NAME_status);

                } else {
                    String strStatus = Util.getPreference(SalesEntryEditLeaveActivity.this, FILE_NAME_status);
                    // If the cached text is not valid JSON, the constructor throws and the outer
                    // catch leaves statusCategories empty.
                    responseJsonStatus = new JSONObject(strStatus);
                }

                if (responseJsonStatus != null)
                    paserResultStatus(responseJsonStatus);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Parses the same way as the outer paserResult, but reads the Leave_status array into
         * statusCategories; it also runs on the background thread.
         */
        private void paserResultStatus(JSONObject result) {
            try {
                JSONArray cast = result.getJSONArray("Leave_status");
                for (int i = 0; i < cast.length(); i++) {
                    JSONObject phon = cast.getJSONObject(i);
                    String id = phon.getString("leave_status");
                    statusCategories.add(id);
                }
                adapterStatus.notifyDataSetChanged();
            } catch (Exception e) {
                Log.d("ddd", "json ex: " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            spinnerWorkHereStatus();
            // Closes the dialog that LeaveTypeSyncAsynch.onPreExecute opened.
            Asycdialog.cancel();
        }
    }

    /**
     * Loads the leave types the same way StatusAsynch loads statuses, using FILE_NAME as the cache
     * key. It opens the shared dialog but leaves closing it to StatusAsynch.
     */
    private class LeaveTypeSyncAsynch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            // The dialog is not cancelable, so the user cannot dismiss it before the lists are
            // loaded.
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                ConnectionAPI connectionAPI = new ConnectionAPI();
                if (connectionAPI.checkAllCon(SalesEntryEditLeaveActivity.this)) {

                    String Url = Constant.BASE_URL + "mobile/promoter_leave_typ_api.php?promoter_id="
                            + Constant.promo_id + "&country_code=" + Login_Activity.login_user_country;
                    WebService webService = new WebService();
                    responseJson = webService.getJSONFromUrl(Url);

                    if (responseJson != null)
                        Util.setPreference(SalesEntryEditLeaveActivity.this, responseJson.toString(), FILE_NAME);

                } else {
                    String str = Util.getPreference(SalesEntryEditLeaveActivity.this, FILE_NAME);
                    responseJson = new JSONObject(str);
                }

                // In the online branch, responseJson is null when the request yields nothing, and
                // this check skips parsing then.
                if (responseJson != null)
                    paserResult(responseJson);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            spinnerWorkHere();
        }
    }

    /**
     * Submits the edited entry. online is fixed once in doInBackground and reused in
     * onPostExecute. Success becomes 1 either from the server reply when online or directly once
     * the item is queued offline.
     */
    private class SendAsynch extends AsyncTask<Void, Void, Void> {
        private JSONObject json;
        boolean online;
        String Success = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Remarks are kept only for type others; for any other type, an empty remark is stored
            // on leaveDetail and sent.
            if (!leave_type.equals(getResources().getString(R.string.others))) {
                leaveDetail.leave_remarks = "";
            }
            ConnectionAPI connectionAPI = new ConnectionAPI();
            online = connectionAPI.checkAllCon(SalesEntryEditLeaveActivity.this);
            if (online) {

                String URL = Constant.BASE_URL + "mobile/sales_entry_edit_leave_offline_api.php?promoter_id="
                        + Login_Activity.login_user_id + "&type=edit";
                try {
                    // The body is an object whose edit_leave array holds one item with id, type,
                    // status, remarks, the original leave date and the current time from getTime.
                    JSONObject jsonobj = new JSONObject();
                    JSONObject jsonobjDetail = new JSONObject();
                    jsonobjDetail.put("leave_id", "" + leaveDetail.leave_id);
                    jsonobjDetail.put("leave_type", "" + leave_type);
                    jsonobjDetail.put("leave_status", "" + leave_status);
                    jsonobjDetail.put("leave_remarks", "" + leaveDetail.leave_remarks);
                    jsonobjDetail.put("leave_date", "" + selected_date);
                    jsonobjDetail.put("submission_date", "" + getTime());

                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(jsonobjDetail);

                    jsonobj.put("edit_leave", jsonArray);
                    WebService webService = new WebService();
                    JSONObject jsonObject = webService.postData(URL, jsonobj);
                    // This call resolves to SendAsynch's own paserResult, which shadows the outer
                    // one and reads Output.Success. A null reply or a missing key throws inside it
                    // and leaves Success empty.
                    paserResult(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // offline: queue the edit for later sending
                try {
                    WebService webService = new WebService();
                    // Reads the pending offline edits stored under
                    // AsynchSendOfflineLeaveData.OfflineFile. An empty string starts a new array;
                    // otherwise the new item is appended after the existing ones, and the whole
                    // array is written back.
                    String strData = webService.getDataFromPreference(SalesEntryEditLeaveActivity.this,
                            AsynchSendOfflineLeaveData.OfflineFile + "");
                    JSONArray jsonArrayNew;
                    if (strData.equals("")) {
                        jsonArrayNew = new JSONArray();
                    } else {
                        jsonArrayNew = new JSONArray(strData);
                    }

                    JSONObject jsonobj = new JSONObject();
                    JSONObject jsonobjDetail = new JSONObject();
                    jsonobjDetail.put("leave_id", "" + leaveDetail.leave_id);
                    jsonobjDetail.put("leave_type", "" + leave_type);
                    jsonobjDetail.put("leave_status", "" + leave_status);
                    jsonobjDetail.put("leave_remarks", "" + leaveDetail.leave_remarks);
                    jsonobjDetail.put("leave_date", "" + selected_date);
                    jsonobjDetail.put("submission_date", "" + getTime());

                    jsonArrayNew.put(jsonobjDetail);

                    webService.storeDataInPreference(SalesEntryEditLeaveActivity.this,
                            AsynchSendOfflineLeaveData.OfflineFile + "", jsonArrayNew.toString());
                    // Success is set only after the write succeeds, though the offline branch of
                    // onPostExecute does not read it.
                    Success = "1";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        private void paserResult(JSONObject result) {
            try {
                JSONObject phon = result.getJSONObject("Output");
                Success = phon.getString("Success");
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Asycdialog.dismiss();
            // The branch taken in doInBackground is remembered, so a connection that changes in
            // between does not select the other branch.
            if (online) {
                // Only a Success of 1 closes the screen; any other reply leaves the form as it is,
                // with no message.
                if (Success.equals("1")) {
                    edRemarks.setText("");
                    submitFlag = true;
                    finish();
                    // The task still runs after finish(). It refreshes the cached past-leave list
                    // on the thread pool, so it does not queue behind other tasks on the serial
                    // executor.
                    new SalesEnrtyLeaveAsynch().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                // Offline, the screen closes with the queued-data message whether or not the queue
                // write succeeded.
                edRemarks.setText("");
                Toast toast = Toast.makeText(SalesEntryEditLeaveActivity.this, ""
                        + getResources().getString(R.string.the_data_you_have_submitted_leave), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                finish();
            }
        }
    }

    /**
     * Deletes the entry using the same request body and online/offline split as SendAsynch, but
     * with type=delete in the URL and OfflineFileDelete as the queue key. Remarks are sent as they
     * currently stand on leaveDetail.
     */
    private class DeleteAsynch extends AsyncTask<Void, Void, Void> {
        private JSONObject json;
        boolean online;
        String Success = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage("" + Util.LOADING_MESSAGE);
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            ConnectionAPI connectionAPI = new ConnectionAPI();
            online = connectionAPI.checkAllCon(SalesEntryEditLeaveActivity.this);
            if (online) {

                String URL = Constant.BASE_URL + "mobile/sales_entry_edit_leave_offline_api.php?promoter_id="
                        + Login_Activity.login_user_id + "&type=delete";
                try {
                    JSONObject jsonobj = new JSONObject();
                    JSONObject jsonobjDetail = new JSONObject();
                    jsonobjDetail.put("leave_id", "" + leaveDetail.leave_id);
                    jsonobjDetail.put("leave_type", "" + leave_type);
                    jsonobjDetail.put("leave_status", "" + leave_status);
                    jsonobjDetail.put("leave_remarks", "" + leaveDetail.leave_remarks);
                    jsonobjDetail.put("leave_date", "" + selected_date);
                    jsonobjDetail.put("submission_date", "" + getTime());

                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(jsonobjDetail);

                    jsonobj.put("edit_leave", jsonArray);
                    WebService webService = new WebService();
                    JSONObject jsonObject = webService.postData(URL, jsonobj);
                    // As in SendAsynch, this calls the task's own paserResult, which reads
                    // Output.Success.
                    paserResult(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // offline: queue the deletion for later sending
                try {
                    WebService webService = new WebService();
                    String strData = webService.getDataFromPreference(SalesEntryEditLeaveActivity.this,
                            AsynchSendOfflineLeaveData.OfflineFileDelete + "");
                    JSONArray jsonArrayNew;
                    if (strData.equals("")) {
                        jsonArrayNew = new JSONArray();
                    } else {
                        jsonArrayNew = new JSONArray(strData);
                    }

                    JSONObject jsonobj = new JSONObject();
                    JSONObject jsonobjDetail = new JSONObject();
                    jsonobjDetail.put("leave_id", "" + leaveDetail.leave_id);
                    jsonobjDetail.put("leave_type", "" + leave_type);
                    jsonobjDetail.put("leave_status", "" + leave_status);
                    jsonobjDetail.put("leave_remarks", "" + leaveDetail.leave_remarks);
                    jsonobjDetail.put("leave_date", "" + selected_date);
                    jsonobjDetail.put("submission_date", "" + getTime());

                    jsonArrayNew.put(jsonobjDetail);

                    webService.storeDataInPreference(SalesEntryEditLeaveActivity.this,
                            AsynchSendOfflineLeaveData.OfflineFileDelete + "", jsonArrayNew.toString());
                    Success = "1";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        private void paserResult(JSONObject result) {
            try {
                JSONObject phon = result.getJSONObject("Output");
                Success = phon.getString("Success");
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The branch taken in doInBackground is remembered, so a connection that changes in
            // between does not select the other branch.
            if (online) {
                if (Success.equals("1")) {
                    edRemarks.setText("");
                    DisplayMetrics displaymetrics = SalesEntryEditLeaveActivity.this.getResources().getDisplayMetrics();
                    width = displaymetrics.widthPixels;
                    // On success, the dialog stays open and is passed to TimeSheetAsynch12
                    // together with the screen width in pixels; this code does not finish the
                    // screen.
                    new TimeSheetAsynch12(SalesEntryEditLeaveActivity.this, width, Asycdialog).execute();
                } else {
                    // A failed online delete closes the dialog and keeps the screen open without a
                    // message.
                    Asycdialog.dismiss();
                }
            } else {
                Asycdialog.dismiss();
                edRemarks.setText("");
                finish();
                Toast toast = Toast.makeText(SalesEntryEditLeaveActivity.this, ""
                        + getResources().getString(R.string.the_data_you_have_submitted_leave), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * Refreshes the cached past-leave list after a successful edit. Its responseJson and
     * Asycdialog fields shadow the activity's fields of the same names, so it touches neither the
     * shared dialog nor the leave-type response. Offline, it does nothing.
     */
    private class SalesEnrtyLeaveAsynch extends AsyncTask<Void, Void, Void> {
        JSONObject responseJson;

        ProgressDialog Asycdialog = new ProgressDialog(SalesEntryEditLeaveActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            WebService ws;
            try {
                ws = new WebService();
                ConnectionAPI connectionAPI = new ConnectionAPI();

                if (connectionAPI.checkAllCon(SalesEntryEditLeaveActivity.this)) {
                    String Url;
                    Url = Constant.BASE_URL + "mobile/sales_entry_leave_30_api_p8.php?promoter_id=" + Login_Activity.login_user_id;
                    responseJson = ws.getJSONFromUrl(Url);
                    // The raw response is stored under view_edit_past_leave plus the user id, and
                    // paserResultCal then stores its last_updated_time separately; a null response
                    // leaves both untouched.
                    if (responseJson != null) {
                        ws.storeDataInPreference(SalesEntryEditLeaveActivity.this,
                                "view_edit_past_leave" + Login_Activity.login_user_id, "" + responseJson.toString());
                        paserResultCal(responseJson);
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }


        /**
         * Replaces each single space with %20 by splitting and rejoining. For example, a b c
         * becomes a%20b%20c, and two spaces in a row give %20%20. Because split drops trailing
         * empty parts, a trailing space is lost, so a b with a trailing space becomes a%20b. An
         * empty string returns empty.
         */
        public String replace(String s) {
            String[] parts = s.split(" ");
            StringBuilder strNew = new StringBuilder(parts[0]);
            for (int i = 1; i < parts.length; i++) {
                strNew.append("%20");
                strNew.append(parts[i]);
            }
            return strNew.toString();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Returns the current device time in the default time zone as yyyy-MM-dd HH:mm:ss; the edit
     * and delete tasks send it as submission_date.
     */
    public String getTime() {
        Calendar cl = Calendar.getInstance();
        Date date = cl.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strTime = "" + sdf.format(cl.getTime());
        return strTime;
    }

    /**
     * Called on the background thread of SalesEnrtyLeaveAsynch, it stores the response's
     * last_updated_time under update_datetime_past_leave plus the user id. If the key is missing,
     * getString throws, the stack trace is printed and nothing is stored.
     */
    private void paserResultCal(JSONObject jsonObject) {
        try {
            String strTime = jsonObject.getString("last_updated_time");

            WebService webService = new WebService();
            Log.d("ddd","last_updated_time2222: "+strTime);
            webService.storeDataInPreference(SalesEntryEditLeaveActivity.this,
                    "update_datetime_past_leave" + Login_Activity.login_user_id, strTime + "");

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
