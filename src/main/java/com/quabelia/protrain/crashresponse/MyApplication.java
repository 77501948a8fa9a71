/*
 * Sets up process-wide state before any activity runs. attachBaseContext installs MultiDex first.
 * onCreate starts ACRA with ACRAReportSender and gets the GoogleAnalytics instance. It then loads
 * fonts, the module database helper and the saved session into static fields of Login_Activity,
 * HomeScrnActivity, Splash_Activity and Constant. onConfigurationChanged repeats that loading, and
 * getDefaultTracker lazily builds one Tracker from the analytics instance.
 */
package com.quabelia.protrain.crashresponse;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.quabelia.protrain.LanguageSetting;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.ModuleDBHelper;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;

// The fields ACRAReportSender mails.
@ReportsCrashes(formKey = "", customReportContent = {ReportField.BRAND, ReportField.PHONE_MODEL,
        ReportField.ANDROID_VERSION, ReportField.APP_VERSION_CODE, ReportField.STACK_TRACE})

public class MyApplication extends Application {
    private Tracker sTracker;
    private GoogleAnalytics sAnalytics;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can be
        // loaded by everything that runs later.
        MultiDex.install(this);
    }

    // Synchronized so that concurrent first calls create only one Tracker. It needs onCreate to
    // have set sAnalytics first.
    synchronized public Tracker getDefaultTracker() {
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }
        return sTracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // ACRA 4.5 starts in onCreate and reads @ReportsCrashes; crash reports are mailed by
        // ACRAReportSender with the account in the default preferences, which the package doesn't
        // carry.
        ACRA.init(this);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Absent preference keys give empty strings for the username and password. The sender is
        // attached before the rest of the setup, so crashes later in onCreate go through it.
        ACRA.getErrorReporter().setReportSender(new ACRAReportSender(settings.getString("crash_mail_user", ""), settings.getString("crash_mail_password", "")));
        // A failure here is only printed, and start-up continues without analytics.
        try {
            sAnalytics = GoogleAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // All steps share one try block. An exception in any step skips every step after it,
        // including the user and language restore, but it does not stop the app.
        try {
            Login_Activity.LoadingFontFace(getApplicationContext());
            HomeScrnActivity.module = new com.quabelia.protrain.Module();
            HomeScrnActivity.mydb = new ModuleDBHelper(getApplicationContext());
            HomeScrnActivity.checkResumePopupId();

            SessionManager session = new SessionManager(this);
            // Copies the saved session into the static user fields that other screens and
            // ACRAReportSender read.
            Login_Activity.login_user_id = session.getUserId();
            Login_Activity.login_user = "" + session.getUserFName() + " " + session.getUserLName();
            Login_Activity.user = session.getUserEmail();
            Login_Activity.pass = session.getUserPassword();
            Login_Activity.login_user_type = session.getUserType();
            Login_Activity.login_user_f_name = session.getUserFName();
            Login_Activity.login_user_l_name = session.getUserLName();
            Login_Activity.login_user_mobile = session.getMobile();
            Login_Activity.login_user_country = session.getCountry();
            Splash_Activity.language_code = session.getLanguageCode();

            // promo_id is set only for a non-empty id. A non-numeric id makes parseInt throw
            // NumberFormatException; the catch below handles it, and the language setup is
            // skipped.
            if (!session.getUserId().equals("")) {
                Constant.promo_id = Integer.parseInt(session.getUserId());
            }

            // The session's language code is replaced by the value stored under "language_code"
            // through WebService. A LanguageSetting is built for this context only when that value
            // is non-empty.
            WebService web = new WebService();
            Splash_Activity.language_code = web.getDataFromPreference(this, "language_code");
            if (!Splash_Activity.language_code.equals("")) {
                LanguageSetting chlang = new LanguageSetting(MyApplication.this, Splash_Activity.language_code);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Repeats the onCreate loading, apart from ACRA, so the static user state and language are
    // read again after a configuration change.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            sAnalytics = GoogleAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Login_Activity.LoadingFontFace(getApplicationContext());
            HomeScrnActivity.module = new com.quabelia.protrain.Module();
            HomeScrnActivity.mydb = new ModuleDBHelper(getApplicationContext());
            HomeScrnActivity.checkResumePopupId();

            SessionManager session = new SessionManager(this);
            Login_Activity.login_user_id = session.getUserId();
            Login_Activity.login_user = "" + session.getUserFName() + " " + session.getUserLName();
            Login_Activity.user = session.getUserEmail();
            Login_Activity.pass = session.getUserPassword();
            Login_Activity.login_user_type = session.getUserType();
            Login_Activity.login_user_f_name = session.getUserFName();
            Login_Activity.login_user_l_name = session.getUserLName();
            Login_Activity.login_user_mobile = session.getMobile();
            Login_Activity.login_user_country = session.getCountry();
            Splash_Activity.language_code = session.getLanguageCode();

            if (!session.getUserId().equals("")) {
                Constant.promo_id = Integer.parseInt(session.getUserId());
            }

            WebService web = new WebService();
            Splash_Activity.language_code = web.getDataFromPreference(this, "language_code");
            if (!Splash_Activity.language_code.equals("")) {
                LanguageSetting chlang = new LanguageSetting(MyApplication.this, Splash_Activity.language_code);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
