/*
 * Holds one login session in the private "ProTrainSession" preference file. createLoginSession
 * writes every user field and the logged-in flag, then commits them together. The getters read
 * those keys back, with "" as the default, and isLoggedIn defaults to false, so a fresh install
 * counts as logged out. Splash_Activity and DailyQuiz_TestActivity copy these values into
 * Login_Activity's static fields. logoutUser wipes the file, resets the static user id and
 * restarts at the login screen.
 */
package com.quabelia.protrain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.quabelia.protrain.server.WebService;

/**
 * Keeps the logged-in user's details in their own SharedPreferences file, so the session survives
 * a restart of the app.
 */
public class SessionManager {

    private static final String PREF_NAME = "ProTrainSession";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_F_NAME = "f_name";
    private static final String KEY_L_NAME = "l_name";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_COUNTRY = "country";
    private static final String KEY_USER_IMAGE = "user_image";
    private static final String KEY_LANGUAGE_CODE = "language_code";

    Context context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public SessionManager(Context context) {
        this.context = context;
        // One editor is kept for the object's life and reused by every write and by the logout
        // clear.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void createLoginSession(String email, String password, String userId, String fName, String lName,
                                   String mobile, String userType, String country, String userImage, String languageCode) {
        // isLoggedIn reads this flag, so a session counts only after createLoginSession has run.
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_PASSWORD, password);
        editor.putString(KEY_USER_ID, userId);
        editor.putString(KEY_F_NAME, fName);
        editor.putString(KEY_L_NAME, lName);
        editor.putString(KEY_MOBILE, mobile);
        editor.putString(KEY_USER_TYPE, userType);
        editor.putString(KEY_COUNTRY, country);
        editor.putString(KEY_USER_IMAGE, userImage);
        editor.putString(KEY_LANGUAGE_CODE, languageCode);
        // commit writes synchronously, so a SessionManager created right after, as in
        // Splash_Activity, already sees the new values.
        editor.commit();
    }

    public String getUserEmail() {
        return pref.getString(KEY_EMAIL, "");
    }

    public String getUserPassword() {
        return pref.getString(KEY_PASSWORD, "");
    }

    public String getUserId() {
        return pref.getString(KEY_USER_ID, "");
    }

    public String getUserFName() {
        return pref.getString(KEY_F_NAME, "");
    }

    public String getUserLName() {
        return pref.getString(KEY_L_NAME, "");
    }

    public String getMobile() {
        return pref.getString(KEY_MOBILE, "");
    }

    public String getUserType() {
        return pref.getString(KEY_USER_TYPE, "");
    }

    public String getCountry() {
        return pref.getString(KEY_COUNTRY, "");
    }

    public String getUserImage() {
        return pref.getString(KEY_USER_IMAGE, "");
    }

    public String getLanguageCode() {
        return pref.getString(KEY_LANGUAGE_CODE, "");
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    /**
     * Clears the session, marks the user as logged out for the push services and opens the login
     * screen as a new task.
     */
    public void logoutUser() {
        // Clears only this preference file; every getter then returns "" and isLoggedIn returns
        // false.
        editor.clear();
        editor.commit();
        // Written after the clear, so the clear above cannot remove this flag.
        new WebService().storeDataInPreference(context, "logout_flag", "yes");
        // Reset so code reading the static id no longer sees the logged-out user.
        Login_Activity.login_user_id = "";

        Intent intent = new Intent(context, Login_Activity.class);
        // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK drops the existing
        // back stack, so Back cannot return to screens of the old session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
