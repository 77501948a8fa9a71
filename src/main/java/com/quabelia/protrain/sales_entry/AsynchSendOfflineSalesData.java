/*
 * Uploads sales records queued on the device while offline and clears each queue after the server
 * confirms it. doInBackground first posts the edit queue, wrapped under sales_entry_record, to the
 * edit endpoint. It then posts the delete queue, wrapped under sales_entry_delete, to a separate
 * delete endpoint that carries the logged-in user id. Each response's Output.Success is kept in a
 * field. onPostExecute, on the UI thread, clears a queue only when its value is "1", passing the
 * string that was posted.
 */
package com.quabelia.protrain.sales_entry;

import android.app.Activity;
import android.os.AsyncTask;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynchSendOfflineSalesData extends AsyncTask<Void, Void, Void> {
    Activity activity;
    public static String OfflineFile = "sales-offline";
    public static String OfflineFileDelete = "sales-offline-delete";

    String Success = "";

    public AsynchSendOfflineSalesData(Activity activity) {
        this.activity = activity;
    }

    /**
     * A null or malformed response throws inside the try and leaves Success at "", which keeps the
     * edit queue.
     */
    private void paserResult(JSONObject result) {
        try {
            JSONObject output = result.getJSONObject("Output");
            Success = output.getString("Success");

        } catch (Exception e) {
        }
    }

    private void paserResult4Delete(JSONObject result) {
        try {
            JSONObject output = result.getJSONObject("Output");
            SuccessDelete = output.getString("Success");

        } catch (Exception e) {
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        //  Sales Data
        String feedUrl = Constant.BASE_URL + "mobile/sales_entry_submit_updated_api_p62_1.php?type=edit";
        WebService webService = new WebService();
        String PreferenceString = webService.getDataFromPreference(activity, "" +
                OfflineFile);
        // The string is kept as posted so that onPostExecute clears exactly this text from the
        // queue.
        sent = PreferenceString;
        if (!PreferenceString.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(PreferenceString.
                        toString());
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("sales_entry_record", jsonArray);

                WebService myChannel = new WebService();
                JSONObject json = myChannel.postData(feedUrl, jsonobject);

                paserResult(json);

            } catch (JSONException e) {
                // Only JSONException is caught here. A stored string that is not a JSON array
                // skips the edit upload, but the delete block below still runs.
                e.printStackTrace();
            }
        }

        try {
            String feedUrlDelete = Constant.BASE_URL + "mobile/sales_entry_delete_api1.php?promoter_id=" +
                    Login_Activity.login_user_id;
            String PreferenceStringDelete = webService.getDataFromPreference(activity, "" +
                    OfflineFileDelete);
            // This is the snapshot of the delete queue that clearSent later receives.
            sentDelete = PreferenceStringDelete;
            if (!PreferenceStringDelete.equals("")) {
                JSONArray jsonArrayDelete = new JSONArray(PreferenceStringDelete.
                        toString());
                JSONObject jsonobjectDelete = new JSONObject();
                jsonobjectDelete.put("sales_entry_delete", jsonArrayDelete);

                WebService chennel = new WebService();
                JSONObject jsonresponseDelete = chennel.postData(feedUrlDelete, jsonobjectDelete);

                paserResult4Delete(jsonresponseDelete);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    String SuccessDelete = "";
    String sent = "", sentDelete = "";

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        //Sales Data
        if (Success.equals("1")) {
            new WebService().clearSent(activity, OfflineFile, sent);
        }

        // Each queue is judged on its own result, so one queue can be cleared while the other is
        // kept for the next run.
        if (SuccessDelete.equals("1")) {
            new WebService().clearSent(activity, OfflineFileDelete, sentDelete);
        }
    }

}
