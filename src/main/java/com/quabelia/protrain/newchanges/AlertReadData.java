/*
 * Posts one "alert read" record to the server on a background thread. The constructor keeps the
 * ids passed in. doInBackground wraps them, together with the current local time, in a "news_read"
 * object and posts it to the news-read endpoint. No onPostExecute is defined, so the server's
 * reply is never inspected.
 */
package com.quabelia.protrain.newchanges;

import android.app.Activity;
import android.os.AsyncTask;

import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Reports to the server that an alert was read
 */
public class AlertReadData extends AsyncTask<Void, Void, Void> {
    String promoter_id = "";
    String alert_id = "";
    String country_code = "";
    String news_type = "";
    String sub_category_id = "";
    private JSONObject jsonObjForPost;
    private WebService service;
    private JSONObject response;
   
    Activity activity;

    public AlertReadData(Activity activity, String promoter_id, String alert_id, String country_code, String news_type, String sub_category_id) {
        this.activity = activity;
        this.promoter_id = promoter_id;
        this.alert_id = alert_id;
        this.country_code = country_code;
        this.news_type = news_type;
        this.sub_category_id = sub_category_id;

    }

    @Override
    protected Void doInBackground(Void... params) {
        ConnectionAPI ConAPI = new ConnectionAPI();
        ConAPI.checkAllCon(activity);
        String url = Constant.BASE_URL + "mobile/news_read_api.php";
        JSONObject newsReadObj = new JSONObject();
        try {
            // Each value is joined with "", so a null id is sent as the text "null" and its key is
            // not dropped.
            newsReadObj.put("promoter_id", promoter_id + "");
            newsReadObj.put("alert_id", alert_id + "");
            newsReadObj.put("country_code", country_code + "");
            newsReadObj.put("news_type", news_type + "");
            newsReadObj.put("sub_category_id", sub_category_id + "");
            newsReadObj.put("alert_view_date", getTime() + "");
            jsonObjForPost = new JSONObject();
            jsonObjForPost.put("news_read", newsReadObj);
            service = new WebService();
            response = service.postData(url, jsonObjForPost);
        } catch (Exception e) {
            // A JSON or network failure is only printed, and this task does not retry or queue the
            // read.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Formats the current moment in the default time zone as year-month-day and 24-hour
     * hours:minutes:seconds. The post above sends this string as alert_view_date.
     */
    public String getTime() {
        Calendar cal = Calendar.getInstance();
        cal.getTime();
        SimpleDateFormat simpleDateFormatShort = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timedata = "" + simpleDateFormatShort.format(cal.getTime());
        return timedata;
    }


}
