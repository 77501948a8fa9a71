/*
 * Works in two phases. In the background it reads the whole offline leave queue and posts each
 * leave as JSON under "Leave_Apply", sorting the entries into answered and unanswered. Back on the
 * main thread it rewrites the queue only if at least one leave was answered. The rewritten queue
 * holds the unanswered leaves plus any added after the read. The size recorded at the first read
 * is what separates the old entries from the new ones.
 */
package com.quabelia.protrain.newchanges;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the leaves queued offline by LeaveIndicatorActivity (prefs file "SalesLeave"), one request
 * each, as the online submit does. A leave the server answered is taken off the queue, whatever
 * the answer; one that got no answer, or was queued meanwhile, stays for the next run.
 */
public class SendOfflineLeaveToBkEndAsynch extends AsyncTask<Void, Void, Void> {
    Activity activity;
    /**
     * Leaves that got no usable answer, kept in their original order.
     */
    List<LeaveData> unsent = new ArrayList<LeaveData>();
    /**
     * Stays false when every request fails; in that case the stored queue is left untouched.
     */
    boolean sent = false;
    /**
     * Queue length when doInBackground loaded it. Entries from this index on were added while the
     * task ran.
     */
    int read;

    public SendOfflineLeaveToBkEndAsynch(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<LeaveData> leaves = LeaveIndicatorActivity.loadSharedPreferencesLogList(activity);
        read = leaves.size();
        for (int i = 0; i < leaves.size(); i++) {
            LeaveData data = leaves.get(i);
            // Stays "" if anything below throws, including a reply without "Leave" or "Success",
            // so "" means the leave was not sent. A server that answers with an empty Success is
            // treated the same way.
            String Success = "";
            try {
                JSONObject feedBackObj1 = new JSONObject();
                feedBackObj1.put("promoter_id", "" + data.promoter_id);
                feedBackObj1.put("country_code", "" + data.country_code);
                feedBackObj1.put("from_date", "" + data.from_date);
                feedBackObj1.put("to_date", "" + data.to_date);
                feedBackObj1.put("leave_type", "" + data.leave_type);
                feedBackObj1.put("submission_date", "" + data.submission_date);
                feedBackObj1.put("offline_submission_date", "" + data.offline_submission_date);
                feedBackObj1.put("leave_status", "" + data.leave_status);
                feedBackObj1.put("leave_remarks", "" + data.leave_remarks);
                JSONObject json = new JSONObject();
                json.put("Leave_Apply", feedBackObj1);
                JSONObject response = new WebService().postData(Constant.BASE_URL + "mobile/leave_apply_api_new_p7.php", json);
                Success = response.getJSONObject("Leave").getString("Success");
                Log.d("ddd", "offline leave " + data.from_date + " - " + data.to_date + ": " + Success);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Success.equals("")) {
                unsent.add(data);
            } else {
                sent = true;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (sent) {
            List<LeaveData> queued = LeaveIndicatorActivity.loadSharedPreferencesLogList(activity);
            // For example, with read 3, one unanswered leave and a queue now 5 long, the saved
            // list is that leave plus entries 3 and 4, three in all. Math.min guards against a
            // queue that has shrunk below read.
            unsent.addAll(queued.subList(Math.min(read, queued.size()), queued.size()));
            LeaveIndicatorActivity.saveSharedPreferencesLogList(activity, unsent);
        }
    }
}
