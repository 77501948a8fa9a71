/*
 * Uploads queued soft-skill points in the background: doInBackground reads the per-user queue,
 * wraps it as {"points_details": [...]} and posts it, and onPostExecute has WebService clear what
 * was sent only when Output.Success equals "1".
 */
package com.quabelia.protrain.softskills;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads soft-skill points saved offline for the current user. After a successful reply the sent
 * points leave the stored copy.
 */
public class SoftSkillSavedOfflinePointsSendBkEnd extends AsyncTask<Void, Void, Void> {


	
	Activity activity;
	
	WebService webService;
	public SoftSkillSavedOfflinePointsSendBkEnd(Activity activity) {
		this.activity=activity;
	}

	/** The preference that queues the points, per user. */
	protected String key() {
		// Reads the static login_user_id on every call; both doInBackground and onPostExecute call
		// this, so the id must not change while the task runs.
		return "softskil_points"+Login_Activity.login_user_id;
	}

	int width;
	int height;
	JSONObject response;
	String sent = "";
	JSONObject responseJson ;
	@Override
    protected Void doInBackground(Void... arg) {
		Log.e(Constant.TAG, "offline--softskill");
		webService = new WebService();
		String points = webService.getDataFromPreference(activity, key());
		// Keeps the exact text that was uploaded, so points queued after this read are not part of
		// sent.
		sent = points;
		Log.e(Constant.TAG, "SoftSkillSaved:doInBackground: "+points);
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
			// A null response or any other Success value leaves the queue alone; a missing Output
			// or Success key throws JSONException, which is caught below.
			if(response!=null && response.getJSONObject("Output").getString("Success").equals("1")){
				webService.clearSent(activity, key(), sent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
