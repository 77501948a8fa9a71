/*
 * Shows a list of vouchers the user can pick quantities for. On a checkout tap, it merges the
 * picked quantities into a local checkout table and then opens the checkout screen. The voucher
 * list is a static shared with other code. The adapter is given the done bar, the number-picker
 * panel and the picker. onClick copies picked rows into Constant.checkoutItemArr, calls
 * DBHelperCheckout to compare, update or insert rows, reloads, and decides whether to move on or
 * show a toast. onResume reloads session values into Login_Activity statics and zeroes every
 * quantity.
 */
package com.quabelia.protrain.redeem;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

public class RedeemNowActivity extends AppCompatActivity implements OnClickListener {

    /**
     * Recreated on each checkout tap and used only inside onClick.
     */
    DBHelperCheckout dbHelperCheckout;
    /**
     * Static, so the list outlives this activity; this class only reads it and resets quantities,
     * and a row counts as picked when number_quantity is above zero.
     */
    public static ArrayList<CheckoutItemDetail> vouchersDetails = new ArrayList<>();

    public static int selectedPosition = 0;
    private ListView listView;
    private RedeemNowAdapter adapterRedeemNow;

    private RelativeLayout rlDone;
    private RelativeLayout rlNumberPic;
    private NumberPicker numberPicker1;
    private TextView tvItemsNo;
    private TextView tvLearnS;
    private RelativeLayout rlCheckout;

    private SlidingMenu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_now);
        Constant.select_flag = 100;
        // Must run before the adapter is built below, since rlDone, rlNumberPic and numberPicker1
        // stay null until initViews assigns them.
        initViews();
        // menu slide
        menu = new SlidingMenu(this);
        // The menu slides in from the right, can be dragged from anywhere on the screen, and
        // covers the window, not just the content.
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);
        // Home actionbar
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Clears only the custom-view flag, and the next line sets it again, so the custom bar
        // ends up shown with the title and home icon off.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        final View viewActionBar = getSupportActionBar().getCustomView();
        // The custom view sits inside the support Toolbar; zeroing its padding and content insets
        // lets the custom layout span the full width.
        Toolbar parent = (Toolbar) viewActionBar.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);
        TextView tvActionTitle = (TextView) viewActionBar
                .findViewById(R.id.tvABTitle);
        Button backBtn = (Button) viewActionBar.findViewById(R.id.btnBack);
        backBtn.setText("" + getResources().getString(R.string.back));
        Button menuBtn = (Button) viewActionBar.findViewById(R.id.btnMenu);
        menuBtn.setText("" + getResources().getString(R.string.menu));
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        menuBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.showMenu();
            }
        });
        // action bar title set
        tvActionTitle.setTextColor(getResources().getColor(R.color.black));
        tvActionTitle.setText("" + getResources().getString(R.string.redeem));
        // set side menu layout
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment())
                .commit();

        tvActionTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        menuBtn.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        backBtn.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        // onResume always follows onCreate and builds a fresh adapter, so this one is replaced
        // before the user can act on it.
        adapterRedeemNow = new RedeemNowAdapter(RedeemNowActivity.this, vouchersDetails, rlDone, rlNumberPic, numberPicker1);
        listView.setAdapter(adapterRedeemNow);
    }

    @Override
    public void onClick(View v) {
        // Only rlCheckout is wired to this listener; the list is cleared first so repeated taps do
        // not add the same picks twice.
        Constant.checkoutItemArr.clear();
        for (int i = 0; i < vouchersDetails.size(); i++) {
            if (vouchersDetails.get(i).number_quantity > 0) {
                Constant.checkoutItemArr.add(vouchersDetails.get(i));
            }
        }
        dbHelperCheckout = new DBHelperCheckout(this);

        // Nothing is returned here; the branch below reads Constant.sv_checkoutItemArr as the
        // already stored checkout rows.
        dbHelperCheckout.getAllDataTwo();
        if (Constant.checkoutItemArr.size() > 0) {

            if (Constant.sv_checkoutItemArr.size() > 0) {
                // Saves the current user id under "login_user_checkout" before any rows are
                // written.
                new WebService().storeDataInPreference(this,
                        "login_user_checkout",
                        "" + Login_Activity.login_user_id);
                for (int i = 0; i < Constant.checkoutItemArr.size(); i++) {
                    CheckoutItemDetail checkoutItemDetailTemp = Constant.checkoutItemArr
                            .get(i);
                    String voucherId = checkoutItemDetailTemp.voucher_id;
                    boolean flag = true;
                    // Each picked voucher is matched by voucher_id against every stored row; a
                    // match clears flag so the voucher is not inserted again.
                    for (int j = 0; j < Constant.sv_checkoutItemArr.size(); j++) {
                        CheckoutItemDetail checkoutItemDetailTemp2 = Constant.sv_checkoutItemArr
                                .get(j);
                        if (voucherId.equals(checkoutItemDetailTemp2.voucher_id)) {
                            try {
                                // Example: picked quantity 2 and stored quantity 3 give 5 on the
                                // picked row, the stored row is set to 5, and updateContact writes
                                // that row back.
                                Constant.checkoutItemArr.get(i).number_quantity = Constant.checkoutItemArr
                                        .get(i).number_quantity
                                        + checkoutItemDetailTemp2.number_quantity;
                                checkoutItemDetailTemp2.number_quantity = Constant.checkoutItemArr
                                        .get(i).number_quantity;
                            } catch (Exception e) {
                            }

                            dbHelperCheckout
                                    .updateContact(checkoutItemDetailTemp2);

                            flag = false;
                        }
                    }

                    // No stored row had this voucher_id, so the pick is inserted as a new row and
                    // the stored data is reloaded.
                    if (flag) {
                        if (dbHelperCheckout
                                .insertContact(checkoutItemDetailTemp)) {
                            Log.d("ddd", "insert done...");
                        }

                        dbHelperCheckout.getAllDataTwo();
                    }

                }
            } else {
                // With no stored rows yet, every picked item is inserted directly, with no
                // merging.
                new WebService().storeDataInPreference(this,
                        "login_user_checkout",
                        "" + Login_Activity.login_user_id);
                for (int i = 0; i < Constant.checkoutItemArr.size(); i++) {
                    Log.d("aaa", "iiii: " + i);
                    CheckoutItemDetail checkoutItemDetailTemp = Constant.checkoutItemArr
                            .get(i);
                    if (dbHelperCheckout.insertContact(checkoutItemDetailTemp)) {
                        Log.d("ddd", "insert1 done...");
                    }

                }
            }

        }

        dbHelperCheckout = new DBHelperCheckout(this);
        // The list is cleared and refilled by getAllData, so the check below sees only what that
        // call loads, not the picks gathered at the top of this method.
        Constant.checkoutItemArr.clear();
        dbHelperCheckout.getAllData();

        if (Constant.checkoutItemArr.size() > 0) {
            Intent intentCheckout = new Intent(RedeemNowActivity.this,
                    CheckoutActivity.class);
            startActivity(intentCheckout);
            // Closing this screen keeps it from being returned to with back from checkout.
            finish();
        } else {
            Toast toast = Toast.makeText(this, ""
                    + getResources().getString(R.string.no_item_on_checkout),
                    Toast.LENGTH_LONG);
            // The toast is centered so it is not shown at the default bottom position.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listView);
        rlCheckout = (RelativeLayout) findViewById(R.id.rlCheckout);
        rlCheckout.setOnClickListener(this);
        rlDone = (RelativeLayout) findViewById(R.id.rlDone);
        // The done bar, picker panel and picker start hidden; the adapter receives them and
        // controls them from there.
        rlDone.setVisibility(View.GONE);
        rlNumberPic = (RelativeLayout) findViewById(R.id.rlNumberPic);
        rlNumberPic.setVisibility(View.GONE);
        numberPicker1 = (NumberPicker) findViewById(R.id.numberPicker1);
        numberPicker1.setVisibility(View.GONE);
        tvLearnS = (TextView) findViewById(R.id.tvLearnS);
        tvLearnS.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvItemsNo = (TextView) findViewById(R.id.tvItemsNo);
        tvItemsNo.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        TextView textDone = (TextView) findViewById(R.id.textDone);
        textDone.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from the fragment swap is printed and ignored, so the session reload below
        // still runs.
        try {
            // set side menu layout
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.menu_frame, new MenuFragment())
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SessionManager sessionManager = new SessionManager(
                    RedeemNowActivity.this);
            // Session values are copied into Login_Activity statics, which this screen and the
            // menu read.
            Login_Activity.login_user_id = sessionManager.getUserId();
            Login_Activity.login_user = sessionManager.getUserFName() + " "
                    + sessionManager.getUserLName();
            Login_Activity.login_user_id = sessionManager.getUserId();
            Login_Activity.login_user_type = sessionManager.getUserType();
            Login_Activity.login_user_f_name = sessionManager.getUserFName();
            Login_Activity.login_user_l_name = sessionManager.getUserLName();
            Login_Activity.login_user_mobile = sessionManager.getMobile();
            // Integer.parseInt throws NumberFormatException for a null or non-numeric id; the
            // catch below then also skips the adapter rebuild and the quantity reset.
            Constant.promo_id = Integer
                    .parseInt(sessionManager.getUserId());
            adapterRedeemNow = new RedeemNowAdapter(RedeemNowActivity.this, vouchersDetails, rlDone, rlNumberPic, numberPicker1);
            listView.setAdapter(adapterRedeemNow);
            if (vouchersDetails.size() > 0) {
                for (int i = 0; i < vouchersDetails.size(); i++) {
                    // Zeroing each quantity means every return to this screen starts with nothing
                    // picked.
                    vouchersDetails.get(i).number_quantity = 0;
                }
            }
            // Redraws rows so the zeroed quantities appear.
            adapterRedeemNow.notifyDataSetChanged();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Defers entirely to the default stop handling.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Let the default handling process every key press, including back
        return super.onKeyDown(keyCode, event);
    }
}
