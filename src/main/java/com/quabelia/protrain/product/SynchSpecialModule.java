/*
 * Fetches the logged-in user's special-module data in the background and caches the raw JSON reply
 * in preferences under "SpecialModule" plus the user id. The constructor reads the screen width,
 * and doInBackground maps that width to a resolution bucket for the request URL. The post-execute
 * step does nothing beyond the superclass call, so callers see the result only through the stored
 * preference. paserResult walks the same reply shape and loads each category icon through
 * ImageLoader so that the icon is cached.
 */
package com.quabelia.protrain.product;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

public class SynchSpecialModule extends AsyncTask<Void, Void, Void> {

    WebService service;
    Product product;
    JSONObject response = null;
    Activity activity;
    int width;
    int height;

    /**
     * The screen size is captured here on the calling thread, before the task runs, and
     * doInBackground later reads width.
     */
    public SynchSpecialModule(Activity activity) {
        super();
        this.activity = activity;
        DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    private JSONObject json;
    JSONObject responseJson;

    @Override
    protected Void doInBackground(Void... params) {

        String url = null;

        // Known widths map to a resolution bucket: 360, 540, 720 and 1080 pass through unchanged,
        // 320 is sent as 360, 1440 is sent as 1080, and any other width falls back to 720; for
        // example, a 1440-pixel-wide screen requests resolution_type=1080.
        if (width == 360) {
            url = Constant.BASE_URL + "mobile/special_module_V5.10.php?user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=" + 360;
        } else if (width == 540) {
            url = Constant.BASE_URL + "mobile/special_module_V5.10.php?user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=" + 540;
        } else if (width == 720) {
            url = Constant.BASE_URL + "mobile/special_module_V5.10.php?user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=" + 720;
        } else if (width == 1080) {
            url = Constant.BASE_URL + "mobile/special_module_V5.10.php?user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=" + 1080;
        } else if (width == 320) {
            url = Constant.BASE_URL + "mobile/special_module_V5.10.php?user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=" + 360;
        } else if (width == 1440) {
            url = Constant.BASE_URL + "mobile/special_module_V5.10.php?user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=" + 1080;
        } else {
            url = Constant.BASE_URL + "mobile/special_module_V5.10.php?user_id=" + Login_Activity.login_user_id + "&device_type=Android&resolution_type=" + 720;
        }

        // If the request throws or returns null, nothing is stored and the earlier cached reply
        // under the same key stays as it was; the empty catch means the failure leaves no trace.
        try {
            WebService service = new WebService();
            responseJson = service.getJSONFromUrl(url);
            if (responseJson != null) {

                // The key includes the user id, so each user on the device keeps a separate cached
                // copy.
                service.storeDataInPreference(activity, "SpecialModule" + Login_Activity.login_user_id, responseJson.toString() + "");
            }
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

    }

    /**
     * Reads the special_modules_details array; each product's category array is parsed inside its
     * own try, so one product with a missing or bad category list is logged and skipped while the
     * outer loop moves on to the next product.
     */
    private void paserResult(JSONObject jsonObject) {

        try {
            JSONArray productsArray = jsonObject.getJSONArray("special_modules_details");
            for (int i = 0; i < productsArray.length(); i++) {
                JSONObject c = productsArray.getJSONObject(i);
                // The filled product object is not kept anywhere once the loop step ends; only the
                // icon-loading side effect remains.
                SpecialModulePrd results = new SpecialModulePrd();

                results.product_id = c.getString("product_id");
                results.product_name = c.getString("product_name");
                results.product_icon = c.getString("product_icon");
                results.product_icon_highlight = c.getString("product_icon_highlight");
                results.title_type = c.getString("title_type");
                results.available_status = c.getString("available_status");

                try {
                    JSONArray productDetailArray = c.getJSONArray("category");
                    for (int j = 0; j < productDetailArray.length(); j++) {
                        JSONObject detailobject = productDetailArray.getJSONObject(j);

                        SpecialModuleCatg detailsResults = new SpecialModuleCatg();

                        detailsResults.product_category_id = detailobject.getString("product_category_id");
                        detailsResults.category_name = detailobject.getString("category_name");
                        detailsResults.category_icon = detailobject.getString("category_icon");
                        detailsResults.title_type = detailobject.getString("title_type");
                        detailsResults.available_status = detailobject.getString("available_status");
                        detailsResults.product_version = detailobject.getString("product_version");
                        // Module_Completed is read as an int, so a non-numeric value throws and
                        // ends this product's category loop at that entry.
                        detailsResults.Module_Completed = detailobject.getInt("Module_Completed");

                        // Loads the icon so that it gets cached
                        ImageLoader imageLoader = new ImageLoader(activity);
                        // A throwaway ImageView gives DisplayImage a target; the view is never
                        // attached to a layout.
                        ImageView imageView2 = new ImageView(activity);

                        imageLoader.DisplayImage(detailsResults.category_icon + "", imageView2);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
