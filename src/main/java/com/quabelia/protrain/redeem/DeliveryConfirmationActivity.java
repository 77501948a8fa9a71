/*
 * Shows a confirmation screen with a right-hand sliding menu holding MenuFragment, a custom action
 * bar whose back button is hidden, and a description chosen from the voucher types in
 * Constant.checkoutItemArr. Taps on the remaining-points icon or text return to RedeemMainActivity
 * with Constant.select_flag set to 3. Taps on the earn-more icon or text open LearnHome_Activity
 * with select_flag set to 2. Each resume reloads the signed-in user's details from SessionManager
 * into static fields of Login_Activity and into Constant.promo_id.
 */
package com.quabelia.protrain.redeem;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.MenuFragment;
import com.quabelia.protrain.R;
import com.quabelia.protrain.SessionManager;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.learn.LearnHome_Activity;
import com.quabelia.protrain.server.Constant;

public class DeliveryConfirmationActivity extends AppCompatActivity implements View.OnClickListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delivery_confirmation);
        // initViews has to run first because it assigns tvDescOne, which the voucher-type check at
        // the end of this method writes to.
        initViews();

        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);

        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.attachToActivity(DeliveryConfirmationActivity.this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // setDisplayOptions(0, DISPLAY_SHOW_CUSTOM) clears only the custom-view bit, and the next
        // call sets it again, so the custom layout ends up shown.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        View view = getSupportActionBar().getCustomView();

        view.setBackgroundColor(getResources().getColor(R.color.hp_default_color));
        // The custom view sits inside the support Toolbar; zeroing that toolbar's padding and
        // content insets lets the custom layout reach both edges.
        Toolbar parent =(Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        TextView tvABTitle = (TextView)view.findViewById(R.id.tvABTitle);
        final Button btnBack = (Button)view.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        btnBack.setTextColor(Color.WHITE);

        Button btnMenu=(Button)view.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));
        btnMenu.setTextColor(Color.WHITE);
        // With the back button hidden, its finish listener below only runs if the button is made
        // visible again.
        btnBack.setVisibility(View.GONE);

        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                finish();
            }
        });

        btnMenu.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                menu.showMenu();
            }
        });

        tvABTitle.setTextColor(getResources().getColor(R.color.white));
        tvABTitle.setText(""+getResources().getString(R.string.confirmation));

        //Fragment for Menu Control
        Fragment legalscontent = new MenuFragment();
        FragmentManager legaltransaction = getSupportFragmentManager();
        // replace keeps a single MenuFragment in menu_frame. onResume replaces it once more, so on
        // first start it is committed twice.
        legaltransaction.beginTransaction().replace(R.id.menu_frame, legalscontent).commit();

        tvABTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        
        // bo marks an e-voucher ("d") in the checkout list and bg a physical voucher ("p" or
        // "v"), as CheckoutActivity sorts them.
        boolean bo =  false, bg = false;
        // Every item is checked, so both flags can end up true. For types "d" and "v", bo and bg
        // are both true and the combined text is chosen; for "d" alone, only the e-voucher text is
        // chosen.
        for(int i = 0; i< Constant.checkoutItemArr.size(); i++)
        {
            if(Constant.checkoutItemArr.get(i).voucher_type.equals("d"))
            {
                bo = true;
            }
            if(Constant.checkoutItemArr.get(i).voucher_type.equals("p") || Constant.checkoutItemArr.get(i).voucher_type.equals("v"))
            {
                bg = true;
            }
        }
        // When neither flag is set, for example with an empty list or only other types, tvDescOne
        // keeps the text from the layout.
        if((bo != false) && (bg != false))
        {
            tvDescOne.setText(getResources().getString(R.string.confirmation_desc_bothvoucher));
        }
        else if(bo != false)
        {
            tvDescOne.setText(getResources().getString(R.string.confirmation_desc_evoucher));
        }
        else if(bg != false)
        {
            tvDescOne.setText(getResources().getString(R.string.confirmation_desc_phvoucher));
        }
    }

    private void initViews()
    {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDescOne = (TextView) findViewById(R.id.tvDescOne);
        tvRemain = (TextView) findViewById(R.id.tvRemain);
        tvEarnMorePoint = (TextView) findViewById(R.id.tvEarnMorePoint);

        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvDescOne.setTypeface(Login_Activity.HPSimplifiedW01_Light);
        tvRemain.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        tvEarnMorePoint.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        ivRemainingPoint = (TextAwesome) findViewById(R.id.ivRemainingPoint);
        ivRemainingPoint.setOnClickListener(this);
        ivEarnMorePoint = (TextAwesome) findViewById(R.id.ivEarnMorePoint);
        ivEarnMorePoint.setOnClickListener(this);

        tvRemain.setOnClickListener(this);
        tvEarnMorePoint.setOnClickListener(this);
    }

    /**
     * The icon and the text of each pair do the same thing. select_flag is set before the start,
     * so it already holds 3 or 2 when the target activity launches. FLAG_ACTIVITY_CLEAR_TOP closes
     * the activities above an existing RedeemMainActivity in the task rather than stacking a new
     * copy on top.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivRemainingPoint:
                Constant.select_flag = 3;
                Intent intent = new Intent(DeliveryConfirmationActivity.this, RedeemMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;

            case R.id.ivEarnMorePoint:
                Constant.select_flag = 2;
                startActivity(new Intent(DeliveryConfirmationActivity.this, LearnHome_Activity.class));
                break;

            case R.id.tvRemain:
                Constant.select_flag = 3;
                Intent intent_two = new Intent(DeliveryConfirmationActivity.this, RedeemMainActivity.class);
                intent_two.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_two);
                break;

            case R.id.tvEarnMorePoint:
                Constant.select_flag = 2;
                startActivity(new Intent(DeliveryConfirmationActivity.this, LearnHome_Activity.class));
                break;
        }
    }

    /**
     * tvDescOne is filled in onCreate once initViews has assigned it; the other three views only
     * get fonts and click handling.
     */
    TextView tvTitle, tvDescOne, tvRemain, tvEarnMorePoint;
    private TextAwesome ivRemainingPoint, ivEarnMorePoint;

    /**
     * Created in onCreate and read by the menu button's listener at tap time.
     */
    private SlidingMenu menu;
    @Override
    protected void onResume()
    {
        super.onResume();
        
        //Fragment for Menu Control
        Fragment legalscontent = new MenuFragment();
        FragmentManager legaltransaction = getSupportFragmentManager();
        legaltransaction.beginTransaction().replace(R.id.menu_frame, legalscontent).commit();

        // The stored session is copied into the static login fields each time the screen comes to
        // the foreground, so those fields match SessionManager from then on.
        SessionManager sessionManager = new SessionManager(DeliveryConfirmationActivity.this);
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user = sessionManager.getUserFName() + " " + sessionManager.getUserLName();
        Login_Activity.login_user_id = sessionManager.getUserId();
        Login_Activity.login_user_type = sessionManager.getUserType();
        Login_Activity.login_user_f_name = sessionManager.getUserFName();
        Login_Activity.login_user_l_name = sessionManager.getUserLName();
        Login_Activity.login_user_mobile = sessionManager.getMobile();
        // parseInt throws NumberFormatException when the stored user id is null or not a plain
        // integer; an id of "42" sets promo_id to 42.
        Constant.promo_id = Integer.parseInt(sessionManager.getUserId());
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onUserInteraction()
    {
        super.onUserInteraction();
    }
}
