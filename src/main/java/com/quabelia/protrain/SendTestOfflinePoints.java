package com.quabelia.protrain;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads product test points saved offline for the current user. After a successful reply the
 * stored copy is cleared.
 */
public class SendTestOfflinePoints extends AsyncTask<Void, Void, Void> {



	Activity activity;

	WebService webService;
	public SendTestOfflinePoints(Activity activity) {
		this.activity=activity;
	}

	JSONObject response;
	@Override
    protected Void doInBackground(Void... arg) {
		Log.e(Constant.TAG, "offline--test points");
		webService = new WebService();
		String points = webService.getDataFromPreference(activity, Constant.FILE_NAME_TestPoints+Login_Activity.login_user_id);
		Log.e(Constant.TAG, "SendTestOfflinePoints:doInBackground: "+points);
		if(!TextUtils.isNullOrEmpty(points)){
			JSONObject jsonObjForPost = null;
			try {
				JSONArray jsonarr = new JSONArray(points);
				jsonObjForPost = new JSONObject();
				jsonObjForPost.put("points_details", jsonarr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String _url = Constant.BASE_URL + "mobile/offline_points_api.php";
			response = webService.postData(_url, jsonObjForPost);
			Log.d(Constant.TAG,"_url "+ _url);
			Log.d(Constant.TAG,"responseT: "+ response);

		}


		return null;
	}
	@Override
    protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			// Only a reply whose Output.Success is "1" clears the stored points. Any other reply
			// keeps them for a later retry.
			if(response!=null && response.getJSONObject("Output").getString("Success").equals("1")){
				webService.storeDataInPreference(activity, Constant.FILE_NAME_TestPoints+Login_Activity.login_user_id, "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
