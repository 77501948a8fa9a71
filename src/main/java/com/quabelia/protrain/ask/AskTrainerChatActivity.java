/*
 * Screen for one chat push message. It attaches a right-side SlidingMenu that hosts MenuFragment
 * and sets up a custom action bar with Back and Menu buttons. The title is set once from
 * Constant.chat_user_name. The message text is reread from Constant.push_message on every resume.
 * chat_screen is true only between onResume and onPause, and the two static fields are how the
 * push-handling code learns this screen's state.
 */
package com.quabelia.protrain.ask;

import android.os.Bundle;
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
import com.quabelia.protrain.server.Constant;

/**
 * Chat screen opened from a chat push notification: shows the sender (Constant.chat_user_name)
 * and the message received (Constant.push_message), both set by the GCM services.
 */
public class AskTrainerChatActivity extends AppCompatActivity {

    /** Type of the last push ("chat"), set by the GCM services. */
    public static String message_type = "";
    /** True while this screen is shown, so the GCM services post no notification. */
    public static boolean chat_screen = false;
    private SlidingMenu menu;
    private TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ask_trainer_chat_activity);

        // The menu opens from the right and can be dragged open from anywhere on the screen.
        menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadowright);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // The menu is attached to this activity and its layout is set before the fragment
        // transaction below.
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.menu_frame);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setCustomView(R.layout.actionbar_buttons);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // This clears the custom-view display flag, and the next line sets it again, so the custom
        // view ends up shown.
        getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setElevation(0);
        View view = getSupportActionBar().getCustomView();
        // The custom view sits inside the support Toolbar; removing its padding and content insets
        // lets the buttons reach both edges.
        Toolbar parent = (Toolbar) view.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvABTitle);
        Button btnBack = (Button) view.findViewById(R.id.btnBack);
        btnBack.setText("" + getResources().getString(R.string.back));
        Button btnMenu = (Button) view.findViewById(R.id.btnMenu);
        btnMenu.setText("" + getResources().getString(R.string.menu));

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.showMenu();
            }
        });

        // Set only in onCreate, so a later push from another sender changes the message on resume
        // but not this title.
        tvTitle.setText("" + Constant.chat_user_name);
        // The commit is asynchronous, so the menu fragment is attached after onCreate returns.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.menu_frame, new MenuFragment())
                .commit();

        tvTitle.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        btnMenu.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        btnBack.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // Kept in a field because onResume writes the message into it.
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvMessage.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so the flag is true only while this screen is in the foreground.
        chat_screen = true;
        // Reread on every resume, so a message stored while the screen was paused shows on return;
        // a null message shows as "null".
        tvMessage.setText("" + Constant.push_message);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared as soon as the screen leaves the foreground.
        chat_screen = false;
    }
}
