/*
 * Background refresh that fetches the timesheet landing JSON with the same width-mapped URL and
 * stores any non-null result under the shared cache key, without parsing it. When it completes, it
 * dismisses the caller's dialog if one was given and then finishes the calling activity without
 * restarting it. The finish happens even if the fetch failed, because fetch errors are swallowed
 * in doInBackground.
 */
package com.quabelia.protrain.timesheet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import org.json.JSONObject;

public class TimeSheetAsynch12 extends AsyncTask<Void, Void, Void> {
	ProgressDialog Asycdialog = null;
	JSONObject responseJson;
	WebService webService = null;
	int width = 0;
	Activity activity;

	public TimeSheetAsynch12(Activity activity1, int width, ProgressDialog dialog) {
		activity = activity1;
		this.width = width;
		Asycdialog = dialog;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		String url;
		// Widths 320 and 1440 are sent as 360 and 1080, and unlisted widths as 720.
		if (width == 360 || width == 540 || width == 720 || width == 1080) {
			url = Constant.BASE_URL + "mobile/time_sheet_31days_api.php?promoter_id=" + Login_Activity.login_user_id +
					"&device_type=Android&resolution_type=" + width;
		} else if (width == 320) {
			url = Constant.BASE_URL + "mobile/time_sheet_31days_api.php?promoter_id=" + Login_Activity.login_user_id
					+ "&device_type=Android&resolution_type=" + 360;
		} else if (width == 1440) {
			url = Constant.BASE_URL + "mobile/time_sheet_31days_api.php?promoter_id=" + Login_Activity.login_user_id
					+ "&device_type=Android&resolution_type=" + 1080;
		} else {
			url = Constant.BASE_URL + "mobile/time_sheet_31days_api.php?promoter_id=" + Login_Activity.login_user_id
					+ "&device_type=Android&resolution_type=" + 720;
		}
		try {
			if (webService == null) {
				webService = new WebService();
			}

			responseJson = webService.getJSONFromUrl(url);

			if (responseJson != null) {
				webService.storeDataInPreference(activity, "" + TimeSheetActivity.FILE_NAME + Login_Activity.login_user_id, responseJson.toString());
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		try {
			if (Asycdialog != null) {
				Asycdialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after the dismiss attempt, even if dismissing threw.
		activity.finish();
	}
}
