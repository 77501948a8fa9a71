/*
 * Runs in the background to fetch the quiz list for the user id currently held in
 * Login_Activity.login_user_id. It stores the raw JSON text under DailyQuizActivity.FILE_NAME plus
 * that id, the same key DailyQuizActivity.onResume reads. Nothing is done on the UI thread
 * afterwards, so the screen only shows the new data the next time it resumes.
 */
package com.quabelia.protrain.learn;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import org.json.JSONObject;

/**
 * Asynchronously downloads the daily quiz list from the server and stores
 * the response on the device.
 */
public class DailyQuizAsynch extends AsyncTask<Void, Void, Void> {
    JSONObject responseJson = null;
    Activity activity;

    public DailyQuizAsynch(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The user id is read when the task runs, not when it is constructed, so it must already
        // be set in Login_Activity.
        String daily_quiz_url = Constant.BASE_URL
                + "mobile/daily_quiz_test_api.php?user_id=" + Login_Activity.login_user_id;
        try {
            WebService service = new WebService();
            responseJson = service.getJSONFromUrl(daily_quiz_url);
            Log.d("fff", "responseProduct2: " + responseJson);
            // A null response or any exception leaves the earlier cached copy untouched.
            if (responseJson != null) {
                service.storeDataInPreference(activity, DailyQuizActivity.FILE_NAME + Login_Activity.login_user_id, responseJson.toString() + "");
            }
        } catch (Exception e2) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

}
