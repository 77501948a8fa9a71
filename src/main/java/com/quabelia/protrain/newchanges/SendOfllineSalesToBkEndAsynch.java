/*
 * Turns each queued SalesCheckout into a JSON object that carries the promoter id and country from
 * Login_Activity's static fields, posts them all under "sales_entry_record", and reads
 * Output.Success from the reply. The background step stores how many rows it sent in sentCount and
 * the outcome in Success. onPostExecute, which AsyncTask runs on the UI thread after
 * doInBackground, reads both to trim the queue. Attachments are uploaded in the background step
 * itself, and only after a Success of "1".
 */
package com.quabelia.protrain.newchanges;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.UploadImage;
import com.quabelia.protrain.utility.Util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Sends the new sales queued offline by SalesEntrySelectedReviewActivity (prefs file "Sales") in
 * one request, as the online submit does, then uploads their attachments. The rows sent leave
 * the queue only when the server answers Success "1"; rows queued meanwhile stay.
 */
public class SendOfllineSalesToBkEndAsynch extends AsyncTask<Void, Void, Void> {
    /**
     * Holds the server reply. It stays null if postData throws before returning.
     */
    JSONObject response;
    Activity activity;
    /**
     * Starts as "" so that any failure before the reply is read leaves it unequal to "1". That
     * skips the uploads and leaves the queue untouched.
     */
    String Success = "";
    /**
     * The size of the snapshot that was posted. onPostExecute removes this many rows from the
     * front of the reloaded queue.
     */
    int sentCount;

    public SendOfllineSalesToBkEndAsynch(Activity activity) {
        this.activity = activity;

    }

    @Override
    protected Void doInBackground(Void... params) {
        // A snapshot of the queue, read on the background thread.
        List<SalesCheckout> salesCheckouts = SalesEntrySelectedReviewActivity.loadSharedPreferencesLogList(activity);
        // With an empty queue nothing is posted, and Success stays "", so onPostExecute changes
        // nothing.
        if (salesCheckouts.size() == 0) {
            return null;
        }
        sentCount = salesCheckouts.size();
        try {
            JSONArray jsonArr = new JSONArray();
            for (int i = 0; i < salesCheckouts.size(); i++) {
                SalesCheckout s = salesCheckouts.get(i);
                JSONObject group = new JSONObject();
                // Every value is concatenated with "", so put always receives a String, and a null
                // field is sent as the text "null".
                group.put("promoter_id", "" + Login_Activity.login_user_id);
                group.put("country_code", "" + Login_Activity.login_user_country);
                group.put("product_id", "" + s.product_id);
                group.put("product_name", "" + s.product_name);
                group.put("menu_name", "" + s.menu_name);
                group.put("category_id", "" + s.category_id);
                group.put("category_name", "" + s.category_name);
                group.put("sub_category_id", "" + s.sales_sub_category_id);
                group.put("sub_category_name", "" + s.sales_sub_category_name);
                group.put("sales", "" + s.count);
                // The row was stamped with the time it was queued.
                group.put("sales_date", "" + s.offline_sales_date);
                group.put("offline_sales_date", "" + s.offline_sales_date);
                group.put("submission_date", "" + s.submission_date);
                group.put("store_name", "" + s.store_name);
                group.put("store_id", "" + s.store_id);
                group.put("partner_id", "" + s.partner_id);
                group.put("partner_name", "" + s.partner_name);
                group.put("remark1", "" + s.remark1);
                group.put("remark2", "" + s.remark2);
                group.put("notes1", "" + s.notes1);
                group.put("notes2", "" + s.notes2);
                group.put("attach1", "" + s.attach1);
                group.put("attach2", "" + s.attach2);
                jsonArr.put(group);
            }
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("sales_entry_record", jsonArr);
            String endpoint = Constant.BASE_URL + "mobile/sales_entry_submit_updated_api_p62_1.php?type=new";
            response = new WebService().postData(endpoint, jsonParams);
            // A reply without "Output" or "Success", or a null response, throws here. The catch
            // below then leaves Success as "".
            Success = response.getJSONObject("Output").getString("Success");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Attachments are sent only after the server has confirmed the rows.
        if (Success.equals("1")) {
            // Rows of one submission share their attachments, so each file is sent once.
            HashSet<String> pics = new HashSet<String>();
            for (int i = 0; i < salesCheckouts.size(); i++) {
                pics.add("" + salesCheckouts.get(i).attach1);
                pics.add("" + salesCheckouts.get(i).attach2);
            }
            for (String picId : pics) {
                try {
                    // Skips empty ids, the text "null" that the concatenation above produces for a
                    // null attachment, and ids with no file at Util.getImagePath. Each upload has
                    // its own catch, so one failing file does not stop the others.
                    if (!picId.equals("") && !picId.equals("null") && Util.getImagePath(picId).isFile()) {
                        int result = UploadImage.uploadImageSales(picId, activity);
                        // The upload result is only logged. It does not affect whether the rows
                        // leave the queue.
                        Log.d("ddd", "offline sales attachment " + picId + ": " + result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (Success.equals("1")) {
            // The queue is reloaded rather than the snapshot reused, so rows added while the
            // request ran are still present here.
            List<SalesCheckout> queued = SalesEntrySelectedReviewActivity.loadSharedPreferencesLogList(activity);
            // Example: 3 rows sent and 5 now queued keeps the last 2. If the queue has shrunk to
            // 2, Math.min gives 2 and an empty list is saved. The copy into a new ArrayList is
            // needed because subList is only a view of the loaded list.
            SalesEntrySelectedReviewActivity.saveSharedPreferencesLogList(activity, new ArrayList<SalesCheckout>(queued.subList(Math.min(sentCount, queued.size()), queued.size())));
        }
    }
}
