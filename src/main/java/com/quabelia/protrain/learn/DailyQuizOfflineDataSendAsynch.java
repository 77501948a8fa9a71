/*
 * Uploads quiz points kept on the device under "quiz_test_points" plus the user id. doInBackground
 * reads that JSON array and stamps every record with an online_submission time. It then posts the
 * records as {"daily_quiz_points": [...]} and keeps the raw text it read in sent. onPostExecute
 * then runs on the UI thread and, only when the reply's Output.Success is "1", passes that same
 * text to clearSent for the same key. The fields carry state between the two steps.
 */
package com.quabelia.protrain.learn;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyQuizOfflineDataSendAsynch extends AsyncTask<Void, Void, Void> {
    WebService webService;
    JSONObject response = null;
    String sent = "";
    JSONObject jsonObjForPost;
    JSONObject response2 = null;
    Activity activity;

    public DailyQuizOfflineDataSendAsynch(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            webService = new WebService();
            String quiz_test_points = webService.getDataFromPreference(activity, "quiz_test_points" + Login_Activity.login_user_id);
            // The exact text read is kept so that only what was uploaded is handed to clearSent,
            // even if more points are stored while the request is in flight.
            sent = quiz_test_points;
            // Stored text that is not a JSON array throws here; the exception is swallowed,
            // nothing is posted, response stays null and nothing is cleared.
            JSONArray arr = new JSONArray(quiz_test_points);
            // An empty array sends no request, so response stays null and onPostExecute does
            // nothing.
            if (arr.length() > 0) {
                for (int a = 0; a < arr.length(); a++) {
                    JSONObject arrData = arr.getJSONObject(a);
                    // put replaces any existing online_submission value, so every record carries
                    // the time of this upload attempt.
                    arrData.put("online_submission", getTime() + "");
                }
                String url = Constant.BASE_URL
                        + "mobile/daily_quiz_points_api.php";
                jsonObjForPost = new JSONObject();
                jsonObjForPost.put("daily_quiz_points", arr);
                response = webService.postData(url, jsonObjForPost);
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            if (response != null) {
                // The reply must look like {"Output":{"Success":"1"}}; a missing key or any other
                // value leaves the stored points in place for a later attempt.
                JSONObject output = response.getJSONObject("Output");
                if (output.getString("Success").equals("1")) {
                    webService.clearSent(activity, "quiz_test_points" + Login_Activity.login_user_id, sent);
                    Log.d("fff", "empty quiz offline data");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats the current moment as yyyy-MM-dd HH:mm:ss in the device's default time zone, for
     * example 09:05 on the first of a month gives a zero-padded value such as "...-01 09:05:00".
     */
    public String getTime() {
        Calendar c = Calendar.getInstance();
        c.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(c.getTime()) + "";
    }
}
