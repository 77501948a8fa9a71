/*
 * Fetches the logged-in user's dashboard JSON on a background thread and caches its text in shared
 * preferences. The cache key is DashboardMain.FILE_NAME followed by the user id. The task only
 * fills the cache, so other code has to read the preference to see the result.
 */
package com.quabelia.protrain.newchanges;

import android.app.Activity;
import android.os.AsyncTask;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import org.json.JSONObject;

public class DashboardAsynch extends AsyncTask<Void, Void, Void> {
	Activity activity;
	/**
	 * Stays null when there is no connection or the request fails, and in those cases nothing is
	 * cached.
	 */
	JSONObject responseJson = null;

	public DashboardAsynch(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// Any exception is swallowed, so a failed fetch leaves the earlier cached copy in place.
		try {
			ConnectionAPI connectionAPI = new ConnectionAPI();
			boolean internet = connectionAPI.checkAllCon(activity);
			if (internet) {
				String url = Constant.BASE_URL + "mobile/dashboard_api.php";
				// The user id goes in as the promo_id query parameter, so a user id of 42 gives
				// "...mobile/dashboard_api.php?promo_id=42".
				url = url + "?promo_id=" + Login_Activity.login_user_id;

				WebService webService = new WebService();
				responseJson = webService.getJSONFromUrl(url);
				if (responseJson != null) {
					// cache the response for this user
					webService.storeDataInPreference(activity,
							DashboardMain.FILE_NAME + Login_Activity.login_user_id, responseJson.toString());
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Does nothing beyond the superclass, so the task gives no completion signal or UI update.
		super.onPostExecute(result);
	}
}
