/*
 * Replays alert reads that were queued while offline. doInBackground reads the logged-in user's
 * queued JSON array text, wraps it as "offline_news_read" and posts it. onPostExecute then runs on
 * the UI thread and removes the posted entries from the queue, but only when the reply's
 * Output.Success is "1".
 */
package com.quabelia.protrain.newchanges;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends alert read data stored while offline
 */
public class AlertReadOfflineDataSend extends AsyncTask<Void, Void, Void> {
    JSONObject response;
    /**
     * Holds the queue text exactly as doInBackground read it, and onPostExecute passes that same
     * text to clearSent.
     */
    String sent = "";
    WebService webService;
    Activity activity;

    public AlertReadOfflineDataSend(Activity activity) {
        this.activity = activity;

    }

    @Override
    protected Void doInBackground(Void... params) {
        webService = new WebService();
        String responsedata = webService.getDataFromPreference(activity, NewsAlertsAdapter.FILE_AlertRead+ Login_Activity.login_user_id);
        sent = responsedata;
        try {
            // If the stored text is empty or is not a JSON array, this constructor throws and the
            // empty catch swallows it. In that case response stays null and onPostExecute does
            // nothing.
            JSONArray jsonArray = new JSONArray(responsedata);
            JSONObject newsReadObj = new JSONObject();
            newsReadObj.put("offline_news_read", jsonArray);
            String url = Constant.BASE_URL + "mobile/offline_news_read_api.php";
            response = webService.postData(url, newsReadObj);
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (response != null) {
            try {
                JSONObject jsonobj1 = response.getJSONObject("Output");
                String Success = jsonobj1.getString("Success");
                if (Success.equals("1")) {
                    // Only the sent entries leave the queue; reads queued meanwhile stay for the next run.
                    webService.clearSent(activity, NewsAlertsAdapter.FILE_AlertRead + Login_Activity.login_user_id, sent);
                    Log.d("aaa", "news_read1111111: ");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
