/*
 * Launcher screen. It applies the stored language, loads the shared fonts and, after a 1000 ms
 * delay, decides where to go. With a stored session, it copies the session into Login_Activity's
 * static fields and Constant.promo_id. Online, it starts SearchDataAsynch and SynchProductData,
 * and only the second one's completion opens Home. Offline, Home opens at once. Without a session
 * it opens the login screen. Either way the splash finishes itself, so Back never returns to it.
 */
package com.quabelia.protrain;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.product.SearchDataAsynch;
import com.quabelia.protrain.product.SynchProductData;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

/**
 * The launcher: applies the saved language, loads the fonts, then opens Home when a session is
 * stored, otherwise the login screen.
 */
public class Splash_Activity extends AppCompatActivity {

    /** The app's language ("" = device default), kept in preference "language_code". */
    public static String language_code = "";

    private static final int SPLASH_TIME_OUT = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a static so other screens can reuse it without reading the preference again.
        language_code = new WebService().getDataFromPreference(Splash_Activity.this, "language_code");
        if (!language_code.equals("")) {
            // Runs before setContentView, so the language is set before the splash layout is
            // inflated.
            new LanguageSetting(this, language_code);
        }
        Login_Activity.LoadingFontFace(getApplicationContext());
        setContentView(R.layout.splash_activity);
        TextView tvSplashTitle = (TextView) findViewById(R.id.tvSplashTitle);
        tvSplashTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        // Posted on the main thread, so openNext runs on the UI thread once SPLASH_TIME_OUT has
        // passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openNext();
            }
        }, SPLASH_TIME_OUT);
    }

    private void openNext() {
        SessionManager session = new SessionManager(Splash_Activity.this);
        if (session.isLoggedIn()) {
            Login_Activity.login_user_id = session.getUserId();
            Login_Activity.login_user = session.getUserFName() + " " + session.getUserLName();
            Login_Activity.user = session.getUserEmail();
            Login_Activity.pass = session.getUserPassword();
            Login_Activity.login_user_type = session.getUserType();
            Login_Activity.login_user_f_name = session.getUserFName();
            Login_Activity.login_user_l_name = session.getUserLName();
            Login_Activity.login_user_mobile = session.getMobile();
            Login_Activity.login_user_country = session.getCountry();
            Login_Activity.loginResult.country = session.getCountry();
            Login_Activity.pomoter_img = session.getUserImage();
            // Guards parseInt against an empty id; a non-numeric id would still throw
            // NumberFormatException.
            if (!session.getUserId().equals("")) {
                Constant.promo_id = Integer.parseInt(session.getUserId());
            }
            // Online, the search list and the offline product menu are refreshed first, and Home
            // opens once the menu is stored.
            if (new ConnectionAPI().checkAllCon(Splash_Activity.this)) {
                // Not awaited; Home may open before this task has finished.
                new SearchDataAsynch(Splash_Activity.this).execute();
                new SynchProductData(Splash_Activity.this) {
                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        // Home opens only after the product menu sync has completed.
                        openHome();
                    }
                }.execute();
            } else {
                openHome();
            }
        } else {
            startActivity(new Intent(Splash_Activity.this, Login_Activity.class));
            finish();
        }
    }

    private void openHome() {
        Intent intent = new Intent(Splash_Activity.this, HomeScrnActivity.class);
        // The "" + concatenation turns a null country into the text "null" rather than passing
        // null.
        intent.putExtra("country", "" + Login_Activity.login_user_country);
        startActivity(intent);
        // Removes the splash from the back stack.
        finish();
    }
}
