/*
 * Refreshes two cached server responses for the logged-in user on a background thread. The search
 * data is saved under "Search" plus the user id, and the product download date is saved together
 * with the user id it belongs to. Both requests use Login_Activity's static user id, so it must be
 * set before execute. Any failure is swallowed.
 */
package com.quabelia.protrain.product;

import android.app.Activity;
import android.os.AsyncTask;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import org.json.JSONObject;

public class SearchDataAsynch extends AsyncTask<Void, Void, Void> {
    Activity activity;
    public SearchDataAsynch(Activity activity) {
        this.activity=activity;

    }

    String product_download_date_online = "";

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            String strURLSearch = Constant.BASE_URL + "mobile/search_updated_api.php?user_id=" + Login_Activity.login_user_id + "";
            WebService searchService = new WebService();
            JSONObject searchObject = searchService.getJSONFromUrl(strURLSearch);
            if (searchObject != null) {
                // Util.setPreference takes the value before the key; a null search response leaves
                // the previous cache in place.
                Util.setPreference(activity, "" + searchObject.toString(), "Search" + Login_Activity.login_user_id);
            }

            String strURL1 = Constant.BASE_URL + "mobile/product_status_api.php?user_id=" + Login_Activity.login_user_id + "";
            WebService wService1 = new WebService();
            JSONObject responseProductJson = wService1.getJSONFromUrl(strURL1);
            // If this response is null or lacks product_download_date, the exception skips both
            // stores below.
            product_download_date_online = responseProductJson.getString("product_download_date");
            wService1.storeDataInPreference(activity, "product_download_date_svd", "" + product_download_date_online);
            wService1.storeDataInPreference(activity, "user_loginid_4_product_download", "" + Login_Activity.login_user_id);


        } catch (Exception ex) {

        }
        return null;
    }

}
