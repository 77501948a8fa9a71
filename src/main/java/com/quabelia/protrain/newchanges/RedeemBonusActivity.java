/*
 * Shows a full-screen bonus screen built from intent extras. It reads the membership status, bonus
 * and reward balance, writes an unlock message with the combined total, picks a membership logo
 * and counts the bonus figure up on screen. A background thread drives the count through the
 * handler, which runs each update on the main thread. Tapping the unlock button fires a background
 * server request and opens RedeemMainActivity with the bonus values.
 */
package com.quabelia.protrain.newchanges;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.redeem.RedeemMainActivity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

public class RedeemBonusActivity extends Activity implements OnClickListener {

	private TextView tvCongratulations, tvBonus, tvBonuspointEarned,
			tvUnlockNowToBoost;
	TextView btnUnlockYourBonusPoints;
	MembershipDetails membershipDetails;

	int height, width;
	private ImageView ivLogo;

	private SlidingMenu menu;

	public Typeface HPSimplifiedW01_Light, HPSimplifiedW01_Regular,
			HPSimplifiedW01_Bold, HPSimplifiedW01_LightItalic;
	int totalUsedPoints = 0;
	int totalRewardPoint = 0;
	public static String login_user_checkout = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, which Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.redeem_bonus_activity);

		// Views must be bound before the text and logo are set below, because those calls use the
		// fields that initViews fills.
		initViews();

		// When no extras arrive, the defaults of empty strings and zeros stand, so the total below
		// is then 0.
		membershipDetails = new MembershipDetails();

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {

			membershipDetails.Membership_Status = bundle
					.getString("Membership_Status");
			membershipDetails.bonus = bundle.getInt("bonus");
			membershipDetails.Reward_balance = bundle.getInt("Reward_balance");
			membershipDetails.Notify_Status = bundle.getString("Notify_Status");
			membershipDetails.country = bundle.getString("country");
			membershipDetails.first_time_status = bundle
					.getString("first_time_status");
		}

		try {
			// Example: a bonus of 200 and a Reward_balance of 300 give 500, so the message ends
			// "300 to 500!".
			totalRewardPoint = membershipDetails.bonus
					+ membershipDetails.Reward_balance;
		} catch (Exception e) {
		}

		tvUnlockNowToBoost.setText(getResources().getString(
				R.string.unlock_now_to_boost_your)
				+ " "
				+ membershipDetails.Reward_balance
				+ " "
				+ getResources().getString(R.string.str_to)
				+ " "
				+ totalRewardPoint + "!");

		// Only G, S and P pick a logo; any other status, including the empty default, keeps the
		// layout's image.
		if (membershipDetails.Membership_Status.equals("G")) {
			ivLogo.setImageResource(R.drawable.gold_pro);

		} else if (membershipDetails.Membership_Status.equals("S")) {
			ivLogo.setImageResource(R.drawable.silver_pro);
		} else if (membershipDetails.Membership_Status.equals("P")) {
			ivLogo.setImageResource(R.drawable.platinum_pro);
		}

		new Thread(new Runnable() {
			public void run() {
				// progressStatus starts at 1 and is incremented before each post, so the text runs
				// 2, 3, and so on up to bonus. With a bonus of 0 or 1 the loop never runs and
				// tvBonus keeps its layout text. At 10 ms a step, a bonus of 500 takes about five
				// seconds.
				while (progressStatus < membershipDetails.bonus) {
					progressStatus++;

					// Update the bonus counter
					handler.post(new Runnable() {
						public void run() {

							tvBonus.setText("");
							tvBonus.setText("" + progressStatus);
						}
					});

					try {
						// Just to display the count slowly
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * Created while the activity is constructed on the main thread, so the runnables posted to it
	 * run there.
	 */
	Handler handler = new Handler();
	int progressStatus = 1;

	private class Amimate extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			try {

				Thread.sleep(10000);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			for (int i = 1; i <= membershipDetails.bonus; i++) {

				tvBonus.setText("");

				tvBonus.setText("" + i);

				try {

					Thread.sleep(10000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
	}

	private class MembershipDetails {

		String Membership_Status, Notify_Status, first_time_status, country;

		int bonus, Reward_balance;

		public MembershipDetails() {

			Membership_Status = "";
			bonus = 0;
			Reward_balance = 0;
			Notify_Status = "";
			first_time_status = "";
			country = "";

		}

	}

	/**
	 * Binds the views, applies the shared Login_Activity typefaces and registers this activity as
	 * the button's click listener; onCreate calls it right after setContentView.
	 */
	private void initViews() {

		tvCongratulations = (TextView) findViewById(R.id.tvCongratulations);
		tvBonus = (TextView) findViewById(R.id.tvBonus);
		tvBonuspointEarned = (TextView) findViewById(R.id.tvBonuspointEarned);

		tvUnlockNowToBoost = (TextView) findViewById(R.id.tvUnlockNowToBoost);

		btnUnlockYourBonusPoints = (TextView) findViewById(R.id.btnUnlockYourBonusPoints);

		ivLogo = (ImageView) findViewById(R.id.ivLogo);

		tvCongratulations.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvBonus.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvBonuspointEarned
				.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvUnlockNowToBoost
				.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnUnlockYourBonusPoints
				.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		btnUnlockYourBonusPoints.setOnClickListener(this);
	}

	/**
	 * Sends the unlock call for the logged-in user off the main thread, using BASE_URL plus
	 * mobile/login_unlock_api.php with the user id and notify_mem_status=1.
	 */
	private class AsynchToUnlockLogin extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			String url_username = "";

			url_username = Constant.BASE_URL + "mobile/"
					+ "login_unlock_api.php?id=" + Login_Activity.login_user_id
					+ "&notify_mem_status=1";

			WebService sh = new WebService();
			String jsonStr_news = ""+sh.getJSONFromUrl(url_username);

			return null;
		}

	}

	@SuppressWarnings("unused")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// All keys are swallowed on this screen
		return false;
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btnUnlockYourBonusPoints) {

			// The request runs in the background, and the next screen starts without waiting for
			// it to finish.
			new AsynchToUnlockLogin().execute();

			Intent intent = new Intent(RedeemBonusActivity.this,
					RedeemMainActivity.class);

			// Passes the bonus values on, with redeem_bonus set to true.
			intent.putExtra("bonus", membershipDetails.bonus);
			intent.putExtra("Reward_balance", membershipDetails.Reward_balance);
			intent.putExtra("redeem_bonus", true);
			startActivity(intent);
		}
	}
}
