/*
 * Uploads leave changes that were queued on the device while offline, then removes them from the
 * queue once the server confirms them. doInBackground reads two preference entries, one holding
 * edited leave records and one holding deleted ones. It wraps each JSON array under the key
 * edit_leave and posts it to the same endpoint with type=edit or type=delete and the logged-in
 * user id. Each response's Output.Success value is kept in a field. onPostExecute runs on the UI
 * thread and clears a queue only when its value is "1", passing the exact string that was posted.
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

public class AsynchSendOfflineLeaveData extends AsyncTask<Void, Void, Void> {
    Activity activity;
    public static String OfflineFile = "leave-offline";
    public static String OfflineFileDelete = "leave-offline-delete";

    String Success = "";

    public AsynchSendOfflineLeaveData(Activity activity) {
        this.activity = activity;
    }

    /**
     * Stores Output.Success from the edit response. A null response, or one without that field,
     * throws inside the try and leaves Success at "", so the edit queue is kept.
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
        WebService webService = new WebService();
        String PreferenceString = webService.getDataFromPreference(activity, "" +
                OfflineFile);
        // The string is kept so that onPostExecute can hand clearSent exactly what was posted, not
        // whatever the preference holds later.
        sent = PreferenceString;
        // An empty preference means nothing is queued, so no request is made and Success stays "".
        if (!PreferenceString.equals("")) {
            try {

                JSONArray jsonArray = new JSONArray(PreferenceString.
                        toString());
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("edit_leave", jsonArray);

                WebService myChannel = new WebService();
                JSONObject json = myChannel.postData(Constant.BASE_URL +
                        "mobile/sales_entry_edit_leave_offline_api.php?promoter_id=" +
                        Login_Activity.login_user_id + "&type=edit", jsonobject);

                paserResult(json);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This block runs whether or not the edit upload succeeded. The block above catches its
        // own JSONException, so a bad edit queue does not stop the delete queue.
        try {
            String PreferenceStringDelete = webService.getDataFromPreference(activity, "" +
                    OfflineFileDelete);
            sentDelete = PreferenceStringDelete;
            if (!PreferenceStringDelete.equals("")) {
                JSONArray jsonArrayDelete = new JSONArray(PreferenceStringDelete.
                        toString());
                JSONObject jsonobjectDelete = new JSONObject();
                jsonobjectDelete.put("edit_leave", jsonArrayDelete);

                WebService chennel = new WebService();
                JSONObject jsonresponseDelete = chennel.postData(Constant.BASE_URL +
                        "mobile/sales_entry_edit_leave_offline_api.php?promoter_id=" +
                        Login_Activity.login_user_id + "&type=delete", jsonobjectDelete);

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

        // Any value other than "1" keeps the queued data for a later run, including the initial ""
        // left by a failed or skipped request. The two queues are judged separately.
        if (Success.equals("1")) {
            new WebService().clearSent(activity, OfflineFile, sent);
        }

        if (SuccessDelete.equals("1")) {
            new WebService().clearSent(activity, OfflineFileDelete, sentDelete);
        }
    }

}
