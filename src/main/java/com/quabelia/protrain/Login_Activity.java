/*
 * Signs a user in. onCreate applies the stored language, loads the shared typefaces and validates
 * the two fields before starting LoginAsynch, which posts the credentials in the background and
 * parses the reply. On success, loginSucceeded copies the reply into the public static fields that
 * other screens read and persists them through SessionManager and preferences. It then starts the
 * search and product fetches and opens the next screen when the product sync finishes. The static
 * fields are process-wide and are overwritten by each successful login.
 */
package com.quabelia.protrain;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.newchanges.RedeemBonusActivity;
import com.quabelia.protrain.product.SearchDataAsynch;
import com.quabelia.protrain.product.SynchProductData;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login screen (e-mail and password), and the logged-in user's details kept in static fields
 * for every other screen, together with the app's fonts.
 */
public class Login_Activity extends AppCompatActivity {

    /**
     * Shared typefaces filled by LoadingFontFace. They are null until it runs, and MenuFragment
     * applies them to its views directly.
     */
    public static Typeface HPSimplifiedW01_Regular;
    public static Typeface HPSimplifiedW01_Bold;
    public static Typeface HPSimplifiedW01_Light;
    public static Typeface HPSimplifiedW01_LightItalic;

    /**
     * Details of the logged-in user, filled by loginSucceeded. Each starts as an empty string
     * rather than null; MenuFragment compares login_user_type and login_user_country with equals.
     */
    public static String login_user_id = "";
    public static String login_user = "";
    /**
     * user and pass hold the e-mail and password as typed (trimmed); loginSucceeded passes them to
     * the session.
     */
    public static String user = "";
    public static String pass = "";
    public static String login_user_type = "";
    public static String login_user_f_name = "";
    public static String login_user_l_name = "";
    public static String login_user_mobile = "";
    public static String login_user_country = "";
    /** "0" right after a first login: Home then shows the "you have earned" popup once. */
    public static String first_time_status = "1";
    public static String pomoter_img = "";
    /**
     * Replaced by a new object on each successful login, so code that kept the old reference keeps
     * the earlier country.
     */
    public static LoginResult loginResult = new LoginResult();

    /** What the last login reply said about the user, beyond the fields above. */
    public static class LoginResult {
        public String country = "";
    }

    EditText edEmail, edPassword;
    Button btnLogin;
    TextView tvLoginTitle;

    /**
     * Reads the four font files from assets. onCreate calls it only while the regular face is
     * null, so a later onCreate reuses the faces already loaded.
     */
    public static void LoadingFontFace(Context context) {
        HPSimplifiedW01_Regular = Typeface.createFromAsset(context.getAssets(), "fonts/HPSimplifiedW01-Regular.ttf");
        HPSimplifiedW01_Bold = Typeface.createFromAsset(context.getAssets(), "fonts/HPSimplifiedW01-Bold.ttf");
        HPSimplifiedW01_Light = Typeface.createFromAsset(context.getAssets(), "fonts/HPSimplifiedW01-Light.ttf");
        HPSimplifiedW01_LightItalic = Typeface.createFromAsset(context.getAssets(), "fonts/HPSimplifiedW01-LightItalic.ttf");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the code saved in preferences when the static one is empty.
        // LanguageSetting runs only for a non-empty code, and it runs before setContentView.
        if (Splash_Activity.language_code.equals("")) {
            Splash_Activity.language_code = new WebService().getDataFromPreference(Login_Activity.this, "language_code");
        }
        if (!Splash_Activity.language_code.equals("")) {
            new LanguageSetting(this, Splash_Activity.language_code);
        }
        // Only the regular face is checked, because LoadingFontFace sets all four together; the
        // application context keeps the faces independent of this activity.
        if (HPSimplifiedW01_Regular == null) {
            LoadingFontFace(getApplicationContext());
        }
        setContentView(R.layout.login_activity);

        tvLoginTitle = (TextView) findViewById(R.id.tvLoginTitle);
        edEmail = (EditText) findViewById(R.id.edEmail);
        edPassword = (EditText) findViewById(R.id.edPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        tvLoginTitle.setTypeface(HPSimplifiedW01_Bold);
        edEmail.setTypeface(HPSimplifiedW01_Regular);
        edPassword.setTypeface(HPSimplifiedW01_Regular);
        btnLogin.setTypeface(HPSimplifiedW01_Bold);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so an entry of only spaces counts as empty. The checks
                // run in order (e-mail, password, network) and only the first failure is shown.
                String email = edEmail.getText().toString().trim();
                String password = edPassword.getText().toString().trim();
                if (email.equals("")) {
                    showToast(getResources().getString(R.string.login_please_enter_email));
                } else if (password.equals("")) {
                    showToast(getResources().getString(R.string.login_please_enter_password));
                } else if (new ConnectionAPI().checkAllCon(Login_Activity.this)) {
                    new LoginAsynch(email, password).execute();
                } else {
                    showToast(getResources().getString(R.string.string_check_network));
                }
            }
        });
    }

    private void showToast(String message) {
        Toast toast = Toast.makeText(Login_Activity.this, "" + message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Posts the credentials to login_api_new.php; the reply's "Output" carries Success ("1" = ok)
     * and, on success, the user's details, otherwise a Message to show.
     */
    private class LoginAsynch extends AsyncTask<Void, Void, Void> {
        JSONObject jsonObjForPost;
        ProgressDialog Asycdialog = new ProgressDialog(Login_Activity.this);
        private JSONObject json;
        String email, password;
        /**
         * Stays "" unless the reply parses, so onPostExecute treats a missing or malformed reply
         * as a failed login.
         */
        String Success = "";
        String message = "";
        /**
         * Null when the reply had no "Output" object; onPostExecute uses this to show the network
         * message instead of the invalid-login one.
         */
        JSONObject output;

        LoginAsynch(String email, String password) {
            this.email = email;
            this.password = password;
        }

        /**
         * The order of reads matters. If "Output" is missing, getJSONObject throws and output,
         * Success and message all keep their defaults. If "Output" exists but "Success" does not,
         * output is set while Success stays "". The broad catch also absorbs an exception from a
         * null reply.
         */
        private void paserResult(JSONObject jObj) {
            try {
                output = jObj.getJSONObject("Output");
                Success = output.getString("Success");
                message = output.optString("Message", "");
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            // Not cancelable, so the user cannot dismiss it and act during the request. It is
            // dismissed in onPostExecute on failure, and on success only after the product sync in
            // loginSucceeded ends.
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The query string carries type=Android; the body sent is
            // {"chk_login":{"usr":email,"pwd":password}}.
            String login_url = Constant.BASE_URL + "mobile/login_api_new.php?type=Android";
            JSONObject j_new = new JSONObject();
            try {
                j_new.put("usr", "" + email);
                j_new.put("pwd", "" + password);

                jsonObjForPost = new JSONObject();
                jsonObjForPost.put("chk_login", j_new);
                json = new WebService().postData(login_url, jsonObjForPost);
                paserResult(json);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Only the exact string "1" counts as success. On success, the dialog is handed to
            // loginSucceeded instead of being dismissed here.
            if (Success.equals("1")) {
                loginSucceeded(output, email, password, Asycdialog);
            } else {
                Asycdialog.dismiss();
                // Message precedence: no Output gives the network message, a non-empty server
                // Message is shown as sent, and otherwise the generic invalid-login text is shown.
                if (output == null) {
                    showToast(getResources().getString(R.string.string_check_network));
                } else if (!message.equals("")) {
                    showToast(message);
                } else {
                    showToast(getResources().getString(R.string.login_invalid));
                }
            }
        }
    }

    /**
     * Keeps the user's details (statics, session, preferences), then fetches the search list and
     * the offline product menu, and opens Home once the menu is stored.
     */
    private void loginSucceeded(JSONObject output, String email, String password, final ProgressDialog dialog) {
        // optString with "" defaults turns any missing field into an empty string instead of
        // throwing. login_user joins first and last name with a space, so two missing names give "
        // ".
        login_user_id = output.optString("user_id", "");
        login_user_f_name = output.optString("first_name", "");
        login_user_l_name = output.optString("last_name", "");
        login_user = login_user_f_name + " " + login_user_l_name;
        user = email;
        pass = password;
        login_user_type = output.optString("user_type", "");
        login_user_mobile = output.optString("mobile", "");
        login_user_country = output.optString("country", "");
        loginResult = new LoginResult();
        loginResult.country = login_user_country;
        // Defaults to "1" when the reply omits it, so a reply without the field is not treated as
        // a first login.
        first_time_status = output.optString("first_time_status", "1");
        pomoter_img = output.optString("pomoter_img", "");
        // A language sent by the server replaces the current one and is applied at once; an empty
        // code leaves the current language in place.
        String language_code = output.optString("language_code", "");
        if (!language_code.equals("")) {
            Splash_Activity.language_code = language_code;
            new LanguageSetting(this, Splash_Activity.language_code);
        }
        Log.d("ddd", "login_user_id: " + login_user_id);
        try {
            // promo_id changes only when user_id parses as an integer; an empty or non-numeric id
            // leaves its previous value.
            Constant.promo_id = Integer.parseInt(login_user_id);
        } catch (NumberFormatException e) {
        }

        // Positional arguments in this order: e-mail, password, id, first name, last name, mobile,
        // type, country, promoter image, language.
        new SessionManager(Login_Activity.this).createLoginSession(user, pass, login_user_id, login_user_f_name,
                login_user_l_name, login_user_mobile, login_user_type, login_user_country, pomoter_img,
                Splash_Activity.language_code);
        WebService webService = new WebService();
        // Saved under "language_code", the key onCreate reads back when the static code is empty.
        webService.storeDataInPreference(Login_Activity.this, "language_code", "" + Splash_Activity.language_code);
        // "no" marks an active session; MenuFragment's logout marks the flag again through
        // SessionManager.logoutUser.
        webService.storeDataInPreference(Login_Activity.this, "logout_flag", "no");

        // The search list is the logged-in user's: the menu loads it afresh from what this fetches.
        Constant.searchArr.clear();
        // Both fetches are started one after the other. Navigation is tied only to the product
        // sync's onPostExecute, not to the search fetch.
        new SearchDataAsynch(Login_Activity.this).execute();
        // An anonymous subclass hooks onPostExecute; calling super first lets the sync's own
        // completion run before the dialog closes and the next screen opens.
        new SynchProductData(Login_Activity.this) {
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dialog.dismiss();
                Intent intent = new Intent(Login_Activity.this, HomeScrnActivity.class);
                // A bonus waiting to be unlocked opens its screen first.
                if (output.optString("Notify_Status").equals("1")) {
                    intent = new Intent(Login_Activity.this, RedeemBonusActivity.class);
                    // The bonus screen receives the membership, bonus, reward balance and
                    // first-login values from the reply; optInt gives 0 when a number is missing
                    // or not numeric.
                    intent.putExtra("Membership_Status", output.optString("Membership_Status"));
                    intent.putExtra("bonus", output.optInt("bonus"));
                    intent.putExtra("Reward_balance", output.optInt("Reward_balance"));
                    intent.putExtra("Notify_Status", "1");
                    intent.putExtra("first_time_status", first_time_status);
                }
                // Added to whichever screen is chosen, Home or the bonus screen.
                intent.putExtra("country", "" + login_user_country);
                startActivity(intent);
                // finish removes the login screen from the back stack, so Back from the next
                // screen does not return here.
                finish();
            }
        }.execute();
    }
}
