/*
 * Refreshes the cached test-score summary in the background when a network connection is
 * available. It sends the stored server time to the sync endpoint, and when the reply's
 * Output.Sync equals 1 it downloads the full summary and stores it under
 * TestScoreSummaryActivity.FILE_NAME plus the user id. When Sync has any other value, it reads the
 * cached summary instead. In both branches paserResult may record the reply's last_updated_time
 * under the activity's FILE_NAME_update_datetime key, and that stored value is the time sent on
 * the next sync.
 */
package com.quabelia.protrain.product;

import android.app.Activity;
import android.os.AsyncTask;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import org.json.JSONObject;

public class SynchTestScoreSummary extends AsyncTask<Void, Void, Void> {

    WebService service;
    Product product;
    JSONObject response = null;
    Activity activity;

    public SynchTestScoreSummary(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    private JSONObject json;
    int width;
    int height;
    JSONObject responseJson;

    @Override
    protected Void doInBackground(Void... params) {

        try {

            String url = "";

            // Both the general network check and ConnectionAPI.checkAllCon must pass; otherwise
            // the task does nothing at all.
            if (Util.isNetworkAvailable(activity)) {

                WebService service = new WebService();
                ConnectionAPI connectionAPI = new ConnectionAPI();
                if (connectionAPI.checkAllCon(activity)) {

                    // On the first run no time is stored, so the request is sent with an empty
                    // server_time.
                    String data_update = service.getDataFromPreference2(activity, TestScoreSummaryActivity.FILE_NAME_update_datetime + Login_Activity.login_user_id, "");
                    url = Constant.BASE_URL + "mobile/test_progress_sync_api.php?user_id=" + Login_Activity.login_user_id + "&server_time=" + data_update;
                    // Util.replace is applied to the sync URL, so characters such as spaces in the
                    // stored time are made URL-safe before the request.
                    JSONObject syncResponse = service.getJSONFromUrl(Util.replace(url));
                    JSONObject mObject1 = syncResponse.getJSONObject("Output");
                    int SyncUPA = mObject1.getInt("Sync");
                    // Sync == 1 means fresh data should be fetched; any other value keeps the
                    // cached copy.
                    if (SyncUPA == 1) {

                        String url1 = Constant.BASE_URL + "mobile/test_score_progress_api_V5.9.php?user_id=" + Login_Activity.login_user_id;
                        JSONObject responseJson = service.getJSONFromUrl(url1);

                        if (responseJson != null) {

                            service.storeDataInPreference(activity, TestScoreSummaryActivity.FILE_NAME + Login_Activity.login_user_id, responseJson.toString() + "");

                            // An empty data_update makes paserResult save this reply's
                            // last_updated_time as the new stored server time.
                            paserResult(responseJson, "");
                        }
                    } else {

                        WebService service2 = new WebService();
                        String dataFromPreference = service2.getDataFromPreference(activity, TestScoreSummaryActivity.FILE_NAME + Login_Activity.login_user_id);
                        // If the cached text is not valid JSON, the constructor throws and the
                        // outer catch ends the task.
                        JSONObject responseJsonObject = new JSONObject(dataFromPreference);

                        // Passing the stored time keeps it from being overwritten; only an empty
                        // stored time is replaced from the cached reply.
                        paserResult(responseJsonObject, data_update);

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

    }

    /**
     * Saves the reply's last_updated_time as the stored server time when data_update is empty
     * (a freshly fetched summary passes "").
     */
    private void paserResult(JSONObject jsonObject, String data_update) {

        try {

            if (data_update.equals("")) {
                String last_updated_time = jsonObject.getString("last_updated_time");
                WebService service1 = new WebService();
                service1.storeDataInPreference(activity, TestScoreSummaryActivity.FILE_NAME_update_datetime + Login_Activity.login_user_id, last_updated_time + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
