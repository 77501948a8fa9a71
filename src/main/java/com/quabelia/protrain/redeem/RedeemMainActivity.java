/*
 * Shows the redeem home screen: the user's reward point balance from the server, the number of
 * items in a locally saved checkout, and buttons that open the checkout or the voucher list.
 * onCreate sets the locale, the layout, a right-side sliding menu and a custom action bar. It then
 * discards a checkout saved for another user and either shows a bonus popup first or loads data
 * straight away. Loading starts two background tasks that share one progress dialog: the first
 * stores the point balance in Constant.rewardPoint and totals the points used by saved items, the
 * second refills RedeemNowActivity.vouchersDetails. Both button handlers compare that used total
 * with the balance and clear the saved checkout when the total exceeds it.
 */
package com.quabelia.protrain.redeem;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.CircularProgressBar;
import com.quabelia.protrain.LanguageSetting;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks on the checkout and redeem-now rows itself; the action bar menu button has its
 * own listener.
 */
public class RedeemMainActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rlRedeemnow;
    private TextView tvItemsNo;
    private RelativeLayout mainLayout;

    /**
     * Static, so it is shared by every instance and replaced on each onCreate; the menu button's
     * listener shows whichever instance is current.
     */
    public static SlidingMenu menu;
    private RelativeLayout rlCheckout;
    private TextView totalAttemp, totalQn, tvRedeemnow, tvLearnS;
    ProgressDialog Asycdialog;
    View viewActionBar;
    /**
     * Id of the user the saved checkout belongs to, read from the login_user_checkout preference
     * and compared with Login_Activity.login_user_id to decide whether the saved rows may be kept.
     */
    public static String login_user_checkout = "";
    DBHelperCheckout dbHelperCheckout;
    /**
     * Points needed by the items saved in the local checkout, as voucher_points times quantity
     * summed over them; only checkForSavedData raises it and only LocaleCheckoutDelete resets it
     * to zero.
     */
    int totalUsedPoints = 0;
    /**
     * Extras from the launching intent; they are only shown in the bonus popup, where the new
     * balance is their sum.
     */
    int bonus = 0, Reward_balance = 0;
    /**
     * When the launching intent sets this, the bonus popup is shown before any data is loaded.
     */
    boolean redeem_bonus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty cached language code means the static has not been set yet, so it is read back
        // from preferences; either way LanguageSetting is built before setContentView inflates the
        // layout.
        if (!Splash_Activity.language_code.equals("")) {
            new LanguageSetting(RedeemMainActivity.this, Splash_Activity.language_code);
        } else {
            Splash_Activity.language_code = new WebService().getDataFromPreference(this, "language_code");
            new LanguageSetting(RedeemMainActivity.this, Splash_Activity.language_code);
        }
        setContentView(R.layout.redeem_main_activity);
        // One dialog serves both background tasks: LoadRewardPointAsynch shows it and
        // RedeemNowSynchData dismisses it.
        Asycdialog = new ProgressDialog(this);
        Bundle extras = getIntent().getExtras();
        // Without extras the three fields keep their defaults, so no popup is shown and loading
        // starts at once.
        if (extras != null) {
            redeem_bonus = extras.getBoolean("redeem_bonus");
            bonus = extras.getInt("bonus");
            Reward_balance = extras.getInt("Reward_balance");

        }
        initViews();

        // The menu slides in from the right over the full screen; its menu_frame is filled with a
        // MenuFragment in onResume.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(RedeemMainActivity.this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Clears only the custom-view flag; the next call turns it back on, so the custom view
        // from actionbar_buttons is what shows.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        viewActionBar = getSupportActionBar().getCustomView();
        // Zero padding and zero content insets on the parent Toolbar let the custom view span the
        // whole bar.
        Toolbar parent = (Toolbar) viewActionBar.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        TextView tv = (TextView) viewActionBar.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) viewActionBar.findViewById(R.id.btnBack);
        // The back button is hidden, and only the menu button from the shared action bar layout is
        // used.
        btnBack.setVisibility(View.GONE);
        Button btnMenu = (Button) viewActionBar.findViewById(R.id.btnMenu);

        btnMenu.setText("" + getResources().getString(R.string.menu));
        btnMenu.setTextColor(ContextCompat.getColor(RedeemMainActivity.this, R.color.white));
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                menu.showMenu();
            }
        });
        tv.setText("" + getResources().getString(R.string.redeem));
        tv.setTextColor(ContextCompat.getColor(RedeemMainActivity.this, R.color.white));
        tv.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        viewActionBar.setBackgroundColor(ContextCompat.getColor(RedeemMainActivity.this, R.color.hp_default_color));
        callForCircularProgress();

        // Refreshed from preferences here and again in checkOutWorkHwere, so each check uses the
        // owner currently stored.
        login_user_checkout = new WebService().getDataFromPreference(RedeemMainActivity.this, "login_user_checkout");

        // a checkout saved by another user is discarded
        if (login_user_checkout != null && !login_user_checkout.equals(Login_Activity.login_user_id)) {
            dbHelperCheckout = new DBHelperCheckout(RedeemMainActivity.this);
            dbHelperCheckout.deleteAll();

        }

        // The popup path dims the screen to a quarter opacity and defers loadDataAsych until the
        // popup's OK button is pressed, so the progress dialog does not open behind the popup.
        if (redeem_bonus) {
            mainLayout.setAlpha(0.25f);
            viewActionBar.setAlpha(0.25f);
            dialogCongratulationPopup();
            // Cleared once the popup is shown, so the flag is not acted on again by this instance.
            redeem_bonus = false;
        } else {
            mainLayout.setAlpha(1);
            viewActionBar.setAlpha(1);
            loadDataAsych();
        }


    }

    /**
     * Binds the screen's views, applies the shared typefaces and routes both clickable rows to
     * onClick.
     */
    private void initViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        totalAttemp = (TextView) findViewById(R.id.totalAttemp);
        totalQn = (TextView) findViewById(R.id.totalQn);
        tvRedeemnow = (TextView) findViewById(R.id.tvRedeemnow);
        tvLearnS = (TextView) findViewById(R.id.tvLearnS);
        tvItemsNo = (TextView) findViewById(R.id.tvItemsNo);

        totalAttemp.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        totalQn.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        tvRedeemnow.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        tvLearnS.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvItemsNo.setTypeface(Login_Activity.HPSimplifiedW01_Regular);


        rlCheckout = (RelativeLayout) findViewById(R.id.rlCheckout);
        rlRedeemnow = (RelativeLayout) findViewById(R.id.rlRedeemnow);
        rlCheckout.setOnClickListener(this);
        rlRedeemnow.setOnClickListener(this);
    }


    /**
     * Both rows first check that the saved items do not need more points than the balance. For
     * example, with rewardPoint 120 and saved items totalling 130, the saved checkout is deleted
     * and the count label cleared instead of navigating. totalUsedPoints stays 0 until
     * LoadRewardPointAsynch finishes, so the check passes before then.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlCheckout:

                if (totalUsedPoints <= Constant.rewardPoint) {
                    checkOutWorkHwere();

                } else {
                    LocaleCheckoutDelete();
                    tvItemsNo.setText("");
                }


                break;
            case R.id.rlRedeemnow:
                if (totalUsedPoints <= Constant.rewardPoint) {
                    startActivity(new Intent(RedeemMainActivity.this, RedeemNowActivity.class));
                } else {
                    LocaleCheckoutDelete();
                    tvItemsNo.setText("");
                }
                break;


        }
    }


    /**
     * Opens CheckoutActivity only when the saved checkout belongs to the logged-in user and holds
     * at least one row. Otherwise it shows the empty-checkout toast, first deleting all rows if
     * the owner differs.
     */
    private void checkOutWorkHwere() {
        login_user_checkout = new WebService().getDataFromPreference(RedeemMainActivity.this, "login_user_checkout");
        Log.d("ddd", "login_user_checkout: " + login_user_checkout + " 2nd: " + Login_Activity.login_user_id);
        dbHelperCheckout = new DBHelperCheckout(RedeemMainActivity.this);
        // The empty-string prefix turns the user id into a String for the comparison, so a null id
        // compares as the text null.
        if (login_user_checkout.equals("" + Login_Activity.login_user_id)) {
            // The shared list is cleared before getAllData, so its size afterwards counts only
            // what that call adds.
            Constant.checkoutItemArr.clear();
            dbHelperCheckout.getAllData();

            if (Constant.checkoutItemArr.size() > 0) {
                startActivity(new Intent(RedeemMainActivity.this, CheckoutActivity.class));
            } else {
                Toast toast = Toast.makeText(RedeemMainActivity.this, "" + getResources().getString(R.string.no_item_on_checkout), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else {
            dbHelperCheckout.deleteAll();
            Toast toast = Toast.makeText(RedeemMainActivity.this, "" + getResources().getString(R.string.no_item_on_checkout), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }


    /**
     * Rebuilds the menu fragment and copies the session's user details into Login_Activity's
     * static fields, so they match the stored session whenever this screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, new
                        MenuFragment())
                .commit();

        SessionManager session = new SessionManager(this);

        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user = session.getUserFName() + " " + session.getUserLName();
        Login_Activity.login_user_id = session.getUserId();
        Login_Activity.login_user_type = session.getUserType();
        Login_Activity.login_user_f_name = session.getUserFName();
        Login_Activity.login_user_l_name = session.getUserLName();
        Login_Activity.login_user_mobile = session.getMobile();
        // The session user id must be numeric, or Integer.parseInt throws NumberFormatException
        // here.
        Constant.promo_id = Integer.parseInt(session.getUserId());

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // all key presses are swallowed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;

    }

    /**
     * Starts both server tasks only when ConnectionAPI reports a connection, and between the two
     * starts fills the item count from the local database. AsyncTask.execute runs background work
     * one task after another, so the voucher task finishes after the point task and its
     * onPostExecute dismisses the dialog the point task showed.
     */
    private void loadDataAsych() {
        if (new ConnectionAPI().checkAllCon(this)) {
            new LoadRewardPointAsynch().execute(new Void[0]);
        }


        dbHelperCheckout = new DBHelperCheckout(RedeemMainActivity.this);
        Constant.checkoutItemArr.clear();
        dbHelperCheckout.getAllData();
        // For example, three saved rows show as an open bracket, 3, the localized items word and a
        // closing bracket; with no rows the label is emptied.
        if (Constant.checkoutItemArr.size() > 0) {
            tvItemsNo.setText("(" + Constant.checkoutItemArr.size() + " " + getResources().getString(R.string.items) + ")");
        } else {
            tvItemsNo.setText("");
        }
        // Without a connection neither task runs, so the progress dialog never appears and only
        // the network toast is shown.
        if (new ConnectionAPI().checkAllCon(this)) {

            new RedeemNowSynchData().execute(new Void[0]);
        } else {
            Toast toast = Toast.makeText(RedeemMainActivity.this, "" + getResources().getString(R.string.string_check_network), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }


    }

    /**
     * Fetches the user's redeemable point balance into Constant.rewardPoint, then totals the
     * points already used by saved items and displays the balance.
     */
    private class LoadRewardPointAsynch extends AsyncTask<Void, Void, Void> {
        private JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Asycdialog.setMessage("" + getResources().getString(R.string.please_wait));
            // Not cancelable, so the dialog stays up until RedeemNowSynchData dismisses it.
            Asycdialog.setCancelable(false);
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String operation = "mobile/redeem_count_api.php?id=" + Login_Activity.login_user_id;

            json = new WebService().getJSONFromUrl(Constant.BASE_URL + operation);
            paserResult(json);

            return null;
        }

        /**
         * Any failure, such as a null response, a missing redeem_points key or a non-numeric
         * value, is ignored and leaves the previous Constant.rewardPoint in place.
         */
        private void paserResult(JSONObject josnObject) {
            try {
                Constant.rewardPoint = Integer.parseInt(josnObject.getString("redeem_points"));
            } catch (Exception ex) {
            }

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the main thread after the balance is stored, so both the used total and the
            // displayed balance reflect this response.
            checkForSavedData();
            totalAttemp.setText("" + Constant.rewardPoint);

        }
    }

    /**
     * Adds each saved item's voucher_points times its quantity to totalUsedPoints without
     * resetting it first. For example, items of 50 points x2 and 30 points x1 add 130. A
     * non-numeric voucher_points throws NumberFormatException.
     */
    public void checkForSavedData() {
        DBHelperCheckout dbHelperCheckout = new DBHelperCheckout(this);
        dbHelperCheckout.getAllDataTwo();
        for (int i = 0; i < Constant.sv_checkoutItemArr.size(); i++) {
            totalUsedPoints += Integer.parseInt(Constant.sv_checkoutItemArr.get(i).voucher_points) * Constant.sv_checkoutItemArr.get(i).number_quantity.intValue();
        }
    }

    /**
     * Draws the circular bar full, at progress 100, on a transparent background.
     */
    public void callForCircularProgress() {
        CircularProgressBar c1 = (CircularProgressBar) findViewById(R.id.circularprogressbar1);
        c1.setBackgroundColor(Color.TRANSPARENT);
        c1.setProgress(100);
    }

    /**
     * Deletes each saved row by voucher_id, using the list that getAllDataTwo loads, then zeroes
     * the used total so the next click compares against the balance from zero.
     */
    public void LocaleCheckoutDelete() {
        DBHelperCheckout dbHelperCheckout = new DBHelperCheckout(this);
        dbHelperCheckout.getAllDataTwo();
        for (int i = 0; i < Constant.sv_checkoutItemArr.size(); i++) {
            dbHelperCheckout.deleteContact(Constant.sv_checkoutItemArr.get(i).voucher_id);
        }
        totalUsedPoints = 0;
        tvItemsNo.setText("");
    }


    /**
     * Builds a non-cancelable popup showing the reward balance, the bonus and their sum; for
     * example, Reward_balance 200 and bonus 50 show a new balance of 250.
     */
    private void dialogCongratulationPopup() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.bonus_points_popup);
        dialog.setCancelable(false);

        Button textViewOk = (Button) dialog.findViewById(R.id.textViewOk);
        final TextView tvCongratulations4Unlock = (TextView) dialog.findViewById(R.id.tvCongratulations4Unlock);
        final TextView tvRewardBalance = (TextView) dialog.findViewById(R.id.tvRewardBalance);
        final TextView tvBalancePoints = (TextView) dialog.findViewById(R.id.tvBalancePoints);
        final TextView tvNewBalance = (TextView) dialog.findViewById(R.id.tvNewBalance);
        final TextView tvRewardBalancePnt = (TextView) dialog.findViewById(R.id.tvRewardBalancePnt);
        final TextView tvBalancePointsPnt = (TextView) dialog.findViewById(R.id.tvBalancePointsPnt);
        final TextView tvNewBalancePnt = (TextView) dialog.findViewById(R.id.tvNewBalancePnt);

        final TextView tvColn1 = (TextView) dialog.findViewById(R.id.tvColn1);
        final TextView tvColn2 = (TextView) dialog.findViewById(R.id.tvColn2);
        final TextView tvColn3 = (TextView) dialog.findViewById(R.id.tvColn3);

        textViewOk.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvCongratulations4Unlock.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvRewardBalance.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvBalancePoints.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvNewBalance.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvRewardBalancePnt.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvBalancePointsPnt.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvNewBalancePnt.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvColn1.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvColn2.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvColn3.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvRewardBalancePnt.setText("" + Reward_balance);
        tvBalancePointsPnt.setText("" + bonus);
        tvNewBalancePnt.setText("" + (Reward_balance + bonus));

        dialog.show();
        // OK closes the popup, restores full opacity and only then starts loading, the same steps
        // the direct path in onCreate takes.
        textViewOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                mainLayout.setAlpha(1);
                viewActionBar.setAlpha(1);
                loadDataAsych();
            }
        });
    }


    /**
     * Downloads the user's voucher list into RedeemNowActivity.vouchersDetails and ends the
     * loading phase by dismissing the shared dialog.
     */
    private class RedeemNowSynchData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            RedeemNowActivity.vouchersDetails.size();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String operation = "mobile/vouchers_list.php?user_id=" + Login_Activity.login_user_id;
            // Network and parse errors are swallowed here, so onPostExecute still runs and the
            // dialog is still dismissed.
            try {
                paserResult(new WebService().getJSONFromUrl(Constant.BASE_URL + operation));
            } catch (Exception ex) {

            }

            return null;
        }


        private void paserResult(JSONObject json) {
            try {
                // The list is cleared only after vouchers_details is found, so a response without
                // it keeps the previous vouchers. A bad entry stops the loop and leaves only the
                // entries before it.
                JSONArray vouchersArr = json.getJSONArray("vouchers_details");
                RedeemNowActivity.vouchersDetails.clear();
                for (int i = 0; i < vouchersArr.length(); i++) {
                    JSONObject jObj = vouchersArr.getJSONObject(i);

                    // Each entry copies nine string fields; getString throws if any of them is
                    // absent.
                    CheckoutItemDetail checkoutItemDetail = new CheckoutItemDetail();
                    checkoutItemDetail.voucher_price = jObj.getString("voucher_price");
                    checkoutItemDetail.voucher_icon = jObj.getString("voucher_icon");
                    checkoutItemDetail.voucher_type = jObj.getString("voucher_type");
                    checkoutItemDetail.display_voucher_type = jObj.getString("display_voucher_type");
                    checkoutItemDetail.voucher_name = jObj.getString("voucher_name");
                    checkoutItemDetail.voucher_id = jObj.getString("voucher_id");
                    checkoutItemDetail.voucher_points = jObj.getString("voucher_points");
                    checkoutItemDetail.redeem_status = jObj.getString("redeem_status");
                    checkoutItemDetail.stock_status = jObj.getString("stock_status");

                    RedeemNowActivity.vouchersDetails.add(checkoutItemDetail);
                }
            } catch (Exception ex) {
                Log.d("ddd", "ex: " + ex.getMessage());
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Asycdialog.dismiss();
        }
    }

}
