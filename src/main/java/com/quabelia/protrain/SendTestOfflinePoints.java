package com.quabelia.protrain;

import android.app.Activity;

import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.softskills.SoftSkillSavedOfflinePointsSendBkEnd;

/**
 * Uploads product test points saved offline for the current user, as the soft-skill points are
 * sent: after a successful reply the sent points leave the stored copy.
 */
public class SendTestOfflinePoints extends SoftSkillSavedOfflinePointsSendBkEnd {

	public SendTestOfflinePoints(Activity activity) {
		super(activity);
	}

	@Override
	protected String key() {
		// The queue is kept per user: the test-points file name followed by the login id, so each
		// user's points stay apart.
		return Constant.FILE_NAME_TestPoints + Login_Activity.login_user_id;
	}
}
