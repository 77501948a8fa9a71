/*
 * Downloads the soft-skills JSON for the logged-in user in the background and caches it in
 * preferences under "SoftSkills" plus the user id. SoftSkillsCategorysActivity.onResume reads that
 * cache back. The resolution_type sent with the request is chosen from the screen width, which the
 * constructor reads from the activity. No work is done on the UI thread after the download.
 */
package com.quabelia.protrain.softskills;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.product.Product;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoftSkillsAsynchForOffline extends AsyncTask<Void, Void, Void> {

    JSONObject response = null, responseJson;
    Activity activity;
    int width, height;
    WebService service;

    private JSONObject json;
    Product product;

    public SoftSkillsAsynchForOffline(Activity activity) {
        this.activity = activity;
        // Width and height are in pixels from the current display metrics, so the activity must be
        // non-null when the task is built.
        DisplayMetrics metric = this.activity.getResources().getDisplayMetrics();
        width = metric.widthPixels;
        height = metric.heightPixels;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... params) {
        String url = "";


        // Widths 360, 540, 720 and 1080 are sent unchanged, and 320 and 1440 are mapped as the
        // comments below say. Any other width, such as 480 or 768, falls through to 720.
        if(width == 360 || width == 540 || width == 720 || width == 1080)
        {
            url = Constant.BASE_URL+"mobile/smile1_V5.10.php?user_id="+Login_Activity.login_user_id+"&device_type=Android&resolution_type="+width;
        }
        else if(width == 320)
        {
            // for smallest device calling 360 image and setting them to lower 320 device
            url = Constant.BASE_URL+"mobile/smile1_V5.10.php?user_id="+Login_Activity.login_user_id+"&device_type=Android&resolution_type=360";
        }
        else if(width == 1440)
        {
            // for largest device calling 1080 image and setting them to 1440 pixel device
            url = Constant.BASE_URL+"mobile/smile1_V5.10.php?user_id="+Login_Activity.login_user_id+"&device_type=Android&resolution_type=1080";
        }
        else {
            url = Constant.BASE_URL+"mobile/smile1_V5.10.php?user_id="+Login_Activity.login_user_id+"&device_type=Android&resolution_type=720";
        }


        try {
            WebService service = new WebService();
            responseJson = service.getJSONFromUrl(url);

            // The cache is overwritten only when a response is parsed. On a failure the earlier
            // cached copy stays, and the empty catch lets the task end with no signal.
            if (responseJson != null) {
                service.storeDataInPreference(activity, "SoftSkills"+Login_Activity.login_user_id, "" + responseJson.toString());
            }
        }
        catch (Exception e) {
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    private void paserResult(JSONObject json) {
        try {
            JSONArray menuArray = json.getJSONArray("Soft Skills");
            for (int i = 0; i < menuArray.length(); i++) {
                JSONObject jsonObject = menuArray.getJSONObject(i);
                SoftSkills smle = new SoftSkills();
                smle.smile_cat_id         = jsonObject.getString("smile_cat_id");
                smle.smile_title          = jsonObject.getString("smile_title");
                smle.smile_icon_img        = jsonObject.getString("smile_icon_img");
                smle.highlighted_icon_img  = jsonObject.getString("highlighted_icon_img");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
