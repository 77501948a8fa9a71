/*
 * Shows a trainee dashboard with three tabs (score, modules completed and login frequency) and a
 * colored membership panel holding a circular progress ring. onCreateView inflates the layout and
 * initViews binds and styles the views. The promoter details then come from the host activity's
 * intent extras, and the Dashboard object comes from the fragment's own arguments. Each tab click
 * sets exactly one of scoreFlag, moduleFlag and frequencyFlag and calls the matching WorkHere
 * method. That method fills the texts and the static actual2/total2 counts, then calls setData,
 * which uses the flags and the membership code to pick which tier's panel, ring and stars to show.
 */
package com.quabelia.protrain.newchanges;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelia.protrain.CircularProgressBar;
import com.quabelia.protrain.CircularProgressBar.ProgressAnimationListener;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.product.ModuleProgressActivity;
import com.quabelia.protrain.product.TestScoreSummaryActivity;
import com.quabelia.protrain.utility.Util;

import java.util.Locale;

/**
 * Acts as the click listener for every tappable view it binds, so all taps are routed through the
 * single onClick switch on view ids.
 */
public class DashboardScore extends Fragment implements OnClickListener {

	/**
	 * Root of the inflated layout, kept so onCreateView can return it after initViews has bound
	 * the children.
	 */
	View view = null;
	RelativeLayout rlMembership;
	RelativeLayout llProgressSilver, llProgressGold, llProgressNormal, llProgressPlatinum;
	Locale locale;
	Configuration config;
	LinearLayout llLayout;
 /**
  * A public static name that any class can read; nothing in this class reads it.
  */
 public static String FILE_NAME = "score";

	/**
	 * Starts true and is set to false once the first view of any instance has been built; being
	 * static, it is shared by all instances of this fragment.
	 */
	public static boolean screenFlag = true;

	TextAwesome ivStar_One, ivStar_Two, ivStar_Three, ivSalesM;
	TextView tvFrequency, tvModuleCompleted, tvScoreDashboard, tvAttained,
			tvYouHave, tvOverview, tvAverageScore, tvPointsModule;
	TextView tvWelcome, tvLastLogin, tvScore, tvRanking, tvScoreText,
			tvRankingText, tvPoints, tvPontAttained, btnViewCalculatedPoints,
			btnViewCalculatedPoints2, btnSummary;
	View lineScore, lineModuleCompleted, lineFrequency;

	/**
	 * Screen width in physical pixels, read once in onCreateView only to choose between the two
	 * layouts.
	 */
	int width;
	/**
	 * The header strings start empty so the welcome and last-login lines still render, for example
	 * "Welcome " with no name, when the activity has no extras. If extras exist but lack a key,
	 * getString returns null, and the later concatenations print "null".
	 */
	String promoter_name = "";
	String last_login = "";
	String score = "";
	String rank = "";
	String membership = "";
	String membership_name = "";

	/**
	 * Exactly one of these three flags is true after onCreateView or any tab click. setData and
	 * the summary button read them to decide what the panel shows and where the summary leads.
	 */
	boolean frequencyFlag = false;
	boolean scoreFlag = false;
	boolean moduleFlag = false;

	/**
	 * Holds the scores, module counts, login count and points as strings; it is read from the
	 * fragment arguments rather than from the activity intent that supplies the other fields.
	 */
	Dashboard dashboard;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		// The raw pixel width is used, not dp, so only a screen exactly 1440 px wide gets the
		// extra-large layout, whatever its density.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;

		// 1440px-wide screens get the extra-large layout
		if (width == 1440) {
			view = inflater.inflate(R.layout.dashboard_score_xlarge, container,
					false);
		} else {
			view = inflater.inflate(R.layout.dashboard_score, container, false);
		}
		initViews(view);

		// This assignment block runs only when the host activity's intent carries extras.
		// Otherwise the strings stay empty and dashboard stays null, and the score tab's parsing
		// then throws inside scoreWorkHere's try blocks.
		Bundle args = getActivity().getIntent().getExtras();
		if (args != null) {
			promoter_name = args.getString("promoter_name");
			last_login = args.getString("last_login");
			score = args.getString("score");
			rank = args.getString("rank");
			membership = args.getString("membership");
			membership_name = args.getString("membership_name");
			dashboard = (Dashboard) getArguments().getSerializable("dashboard");
		}

		tvWelcome.setText(getResources().getString(R.string.welcome) + " "
				+ promoter_name);
		tvLastLogin.setText(getResources().getString(R.string.last_login) + " "
				+ last_login);
		tvScore.setText(" " + score);
		tvRanking.setText(" " + rank);
		// The score tab is the default, so its flag is set before scoreWorkHere runs; setData
		// inside it reads these flags.
		scoreFlag = true;
		moduleFlag = false;
		frequencyFlag = false;

		scoreWorkHere();
		screenFlag = false;
		
		return view;
	}

		@Override
	public void onResume() {
		super.onResume();
		
		Util.hideSoftKeyboard2(getActivity());
	}


	
	/**
	 * Turns the shared actual2/total2 pair into a whole-number percentage and animates the gold
	 * ring from 0 to it. For example, 45 of 60 gives 75.0 and so 75, while 2 of 3 gives 66.67,
	 * which the int cast truncates to 66. The listener callbacks are empty, so nothing follows the
	 * animation.
	 */
	public static void setCircularProgressGold() {
		
		float circularProgressFloat = ((float) actual2 / (float) total2) * 100;
		int circularProgressInt = (int) circularProgressFloat;
		circularProgressBarGold.setProgress(circularProgressInt);
		circularProgressBarGold.animateProgressTo(0, circularProgressInt,
				new ProgressAnimationListener() {

					@Override
					public void onAnimationStart() {

					}

					@Override
					public void onAnimationProgress(int progress) {

					}

					@Override
					public void onAnimationFinish() {
					}
				});
	}

	/**
	 * Same percentage and animation as the gold method, applied to the silver ring.
	 */
	public static void setCircularProgressSilver() {
		float circularProgressFloat = ((float) actual2 / (float) total2) * 100;
		int circularProgressInt = (int) circularProgressFloat;
		circularprogressbarSilver.setProgress(circularProgressInt);
		circularprogressbarSilver.animateProgressTo(0, circularProgressInt,
				new ProgressAnimationListener() {

					@Override
					public void onAnimationStart() {
					}

					@Override
					public void onAnimationProgress(int progress) {
					}

					@Override
					public void onAnimationFinish() {
					}
				});
	}

	/**
	 * Same percentage and animation as the gold method, applied to the platinum ring.
	 */
	public static void setCircularProgressPlatinum() {
		float circularProgressFloat = ((float) actual2 / (float) total2) * 100;
		int circularProgressInt = (int) circularProgressFloat;
		circularprogressbarPlatinum.setProgress(circularProgressInt);
		circularprogressbarPlatinum.animateProgressTo(0, circularProgressInt,
				new ProgressAnimationListener() {

					@Override
					public void onAnimationStart() {
					}

					@Override
					public void onAnimationProgress(int progress) {
					}

					@Override
					public void onAnimationFinish() {
					}
				});

	}

	/**
	 * Same percentage and animation as the gold method, applied to the normal ring. After
	 * frequencyWorkHere both counts are 0, so 0f/0f is NaN, and casting NaN to int gives 0, so the
	 * ring animates to 0.
	 */
	public static void setCircularProgressNormal() {
		float circularProgressFloat = ((float) actual2 / (float) total2) * 100;

		int circularProgressInt = (int) circularProgressFloat;

		circularprogressbarNormal.setProgress(circularProgressInt);
		circularprogressbarNormal.animateProgressTo(0, circularProgressInt,
				new ProgressAnimationListener() {
					@Override
					public void onAnimationStart() {
					}

					@Override
					public void onAnimationProgress(int progress) {
					}

					@Override
					public void onAnimationFinish() {
					}
				});
	}

	/**
	 * Shows the panel for the member's tier: "P", "G", "S" and "B" each light up their own ring,
	 * counts, background color and stars (three, two, one and none). Any other code, including an
	 * empty one, changes nothing, leaving the panels, stars and default background as initViews
	 * set them. The current counts must already be in actual2/total2, since the ring methods read
	 * them.
	 */
	public void setData() {

		// Outside the frequency tab the tier panel shows actual over total. On the score tab the
		// actual is the raw score string, such as "87.6", while the ring uses the rounded actual2,
		// 88. On the module tab both come from actual2.
		if (membership.equals("P")) {
			if (!frequencyFlag) {
				if (scoreFlag) {
					actualTextvPlatinum.setText(""
							+ dashboard.Score_actual_score);
				} else if (moduleFlag) {
					actualTextvPlatinum.setText(actual2 + "");
				}

				totalTextvPlatinum.setText(total2 + "");
				actualTextvPlatinum.setVisibility(View.VISIBLE);
				totalTextvPlatinum.setVisibility(View.VISIBLE);
				lineTwoPlatinum.setVisibility(View.VISIBLE);
				tvFrequencyLoginCountPlatinium.setVisibility(View.GONE);

			} else {
				actualTextvPlatinum.setVisibility(View.GONE);
				totalTextvPlatinum.setVisibility(View.GONE);
				lineTwoPlatinum.setVisibility(View.GONE);
				tvFrequencyLoginCountPlatinium.setVisibility(View.VISIBLE);
				tvFrequencyLoginCountPlatinium
						.setText("" + dashboard.frequency_actual_score);

				if (dashboard.frequency_actual_score.equals("1")) {
					tvAverageScore.setText(""
							+ getResources().getString(R.string.login_sent));
				} else {
					tvAverageScore.setText(""
							+ getResources().getString(R.string.logins));
				}

			}

			// Showing the panel here matters because initViews left all four tier panels
			// INVISIBLE. A tier's panel once shown stays visible, but the membership code does not
			// change within the fragment, so only one ever appears.
			llProgressPlatinum.setVisibility(View.VISIBLE);
			setCircularProgressPlatinum();
			rlMembership.setBackgroundColor(getResources().getColor(
					R.color.platinum_color));
			ivStar_One.setTextColor(getResources().getColor(
					R.color.platinum_image_color));
			ivStar_Two.setTextColor(getResources().getColor(
					R.color.platinum_image_color));
			ivStar_Three.setTextColor(getResources().getColor(
					R.color.platinum_image_color));
			ivStar_One.setVisibility(View.VISIBLE);
			ivStar_Two.setVisibility(View.VISIBLE);
			ivStar_Three.setVisibility(View.VISIBLE);
		} else if (membership.equals("G")) {

			if (!frequencyFlag) {
				if (scoreFlag) {
					actualTextvGold.setText("" + dashboard.Score_actual_score);
				} else if (moduleFlag) {
					actualTextvGold.setText(actual2 + "");
				}
				totalTextvGold.setText(total2 + "");
				actualTextvGold.setVisibility(View.VISIBLE);
				totalTextvGold.setVisibility(View.VISIBLE);
				lineTwoGold.setVisibility(View.VISIBLE);
				tvFrequencyLoginCountGold.setVisibility(View.GONE);
			} else {
				actualTextvGold.setVisibility(View.GONE);
				totalTextvGold.setVisibility(View.GONE);
				lineTwoGold.setVisibility(View.GONE);
				tvFrequencyLoginCountGold.setVisibility(View.VISIBLE);
				tvFrequencyLoginCountGold
						.setText(dashboard.frequency_actual_score + "");

				if (dashboard.frequency_actual_score.equals("1")) {
					tvAverageScore.setText(""
							+ getResources().getString(R.string.login_sent));
				} else {
					tvAverageScore.setText(""
							+ getResources().getString(R.string.logins));
				}

			}
			llProgressGold.setVisibility(View.VISIBLE);
			setCircularProgressGold();

			rlMembership.setBackgroundColor(getResources().getColor(
					R.color.gold_color));
			ivStar_One.setTextColor(getResources().getColor(
					R.color.gold_image_color));
			ivStar_Two.setTextColor(getResources().getColor(
					R.color.gold_image_color));
			ivStar_One.setVisibility(View.VISIBLE);
			ivStar_Two.setVisibility(View.VISIBLE);
			ivStar_Three.setVisibility(View.GONE);

		} else if (membership.equals("S")) {

			if (!frequencyFlag) {
				if (scoreFlag) {
					actualTextvSilver.setText("" + dashboard.Score_actual_score);
				} else if (moduleFlag) {
					actualTextvSilver.setText(actual2 + "");
				}

				totalTextvSilver.setText(total2 + "");
				actualTextvSilver.setVisibility(View.VISIBLE);
				totalTextvSilver.setVisibility(View.VISIBLE);
				lineTwoSilver.setVisibility(View.VISIBLE);
				tvFrequencyLoginCountSilver.setVisibility(View.GONE);
			} else {
				actualTextvSilver.setVisibility(View.GONE);
				totalTextvSilver.setVisibility(View.GONE);
				lineTwoSilver.setVisibility(View.GONE);
				tvFrequencyLoginCountSilver.setVisibility(View.VISIBLE);
				tvFrequencyLoginCountSilver
						.setText(dashboard.frequency_actual_score + "");

				if (dashboard.frequency_actual_score.equals("1")) {
					tvAverageScore.setText(""
							+ getResources().getString(R.string.login_sent));
				} else {
					tvAverageScore.setText(""
							+ getResources().getString(R.string.logins));
				}

			}

			llProgressSilver.setVisibility(View.VISIBLE);
			setCircularProgressSilver();
			rlMembership.setBackgroundColor(getResources().getColor(
					R.color.silver_color));
			ivStar_One.setTextColor(getResources().getColor(
					R.color.silver_image_color));
			ivStar_One.setVisibility(View.VISIBLE);
			ivStar_Two.setVisibility(View.GONE);
			ivStar_Three.setVisibility(View.GONE);

		} else if (membership.equals("B")) {

			if (!frequencyFlag) {
				if (scoreFlag) {
					actualTextvNormal.setText("" + dashboard.Score_actual_score);
				} else if (moduleFlag) {
					actualTextvNormal.setText(actual2 + "");
				}

				totalTextvNormal.setText(total2 + "");
				actualTextvNormal.setVisibility(View.VISIBLE);
				totalTextvNormal.setVisibility(View.VISIBLE);
				lineTwoNormal.setVisibility(View.VISIBLE);
				tvFrequencyLoginCountNormal.setVisibility(View.GONE);
			} else {
				actualTextvNormal.setVisibility(View.GONE);
				totalTextvNormal.setVisibility(View.GONE);
				lineTwoNormal.setVisibility(View.GONE);
				tvFrequencyLoginCountNormal.setVisibility(View.VISIBLE);
				tvFrequencyLoginCountNormal
						.setText(dashboard.frequency_actual_score + "");

				if (dashboard.frequency_actual_score.equals("1")) {
					tvAverageScore.setText(""
							+ getResources().getString(R.string.login_sent));
				} else {
					tvAverageScore.setText(""
							+ getResources().getString(R.string.logins));
				}
			}

			llProgressNormal.setVisibility(View.VISIBLE);
			setCircularProgressNormal();
			rlMembership.setBackgroundColor(getResources().getColor(
					R.color.normal_color));
			ivStar_One.setVisibility(View.GONE);
			ivStar_Two.setVisibility(View.GONE);
			ivStar_Three.setVisibility(View.GONE);
		}
	}

	/**
	 * These views and counts are static, so every instance of the fragment shares them, and the
	 * most recent call to initViews decides which views the static progress methods update.
	 */
	static CircularProgressBar circularProgressBarGold,
			circularprogressbarSilver, circularprogressbarPlatinum,
			circularprogressbarNormal;
	static TextView actualTextvGold, totalTextvGold;
	/**
	 * The frequency count view and divider for each tier are instance fields, unlike the static
	 * actual/total views beside them.
	 */
	TextView tvFrequencyLoginCountGold;
	View lineTwoGold;
	static TextView actualTextvSilver, totalTextvSilver;
	TextView tvFrequencyLoginCountSilver;
	View lineTwoSilver;

	static TextView actualTextvPlatinum, totalTextvPlatinum;
	TextView tvFrequencyLoginCountPlatinium;
	View lineTwoPlatinum;
	static TextView actualTextvNormal, totalTextvNormal;
	TextView tvFrequencyLoginCountNormal;
	View lineTwoNormal;

	/**
	 * The numerator and denominator for the progress rings. Each WorkHere method writes them: the
	 * score tab only when scoreFlag is set, the module tab from the module counts, and the
	 * frequency tab with zeros.
	 */
	public static int actual2, total2;

	/**
	 * Binds every view from the given root, sets typefaces from fonts held statically by the login
	 * activity, and sets the neutral starting state. That state is all four tier panels and all
	 * three stars hidden, the default background color, and the second points button gone. It must
	 * run before any WorkHere method or setData, since they use these fields without checks.
	 */
	private void initViews(View rootView) {

		ivSalesM = (TextAwesome) rootView.findViewById(R.id.ivSalesM);
		ivSalesM.setVisibility(View.VISIBLE);

		llLayout = (LinearLayout) rootView.findViewById(R.id.llLayout);
		llProgressGold = (RelativeLayout) rootView
				.findViewById(R.id.llProgressGold);
		// INVISIBLE rather than GONE keeps the panel's space in the layout until setData reveals
		// the right tier.
		llProgressGold.setVisibility(View.INVISIBLE);
		tvFrequencyLoginCountGold = (TextView) rootView
				.findViewById(R.id.tvFrequencyLoginCountGold);
		lineTwoGold = (View) rootView.findViewById(R.id.lineTwoGold);
		circularProgressBarGold = (CircularProgressBar) rootView
				.findViewById(R.id.circularprogressbarGold);
		actualTextvGold = (TextView) rootView.findViewById(R.id.actualTextvGold);
		totalTextvGold = (TextView) rootView.findViewById(R.id.totalTextvGold);
		actualTextvGold.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		totalTextvGold.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvFrequencyLoginCountGold
				.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

		llProgressSilver = (RelativeLayout) rootView
				.findViewById(R.id.llProgressSilver);
		llProgressSilver.setVisibility(View.INVISIBLE);
		tvFrequencyLoginCountSilver = (TextView) rootView
				.findViewById(R.id.tvFrequencyLoginCountSilver);
		lineTwoSilver = (View) rootView.findViewById(R.id.lineTwoSilver);
		circularprogressbarSilver = (CircularProgressBar) rootView
				.findViewById(R.id.circularprogressbarSilver);
		actualTextvSilver = (TextView) rootView
				.findViewById(R.id.actualTextvSilver);
		totalTextvSilver = (TextView) rootView
				.findViewById(R.id.totalTextvSilver);
		actualTextvSilver.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		totalTextvSilver.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvFrequencyLoginCountSilver
				.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

		llProgressPlatinum = (RelativeLayout) rootView
				.findViewById(R.id.llProgressPlatinum);
		llProgressPlatinum.setVisibility(View.INVISIBLE);
		tvFrequencyLoginCountPlatinium = (TextView) rootView
				.findViewById(R.id.tvFrequencyLoginCountPlatinium);
		lineTwoPlatinum = (View) rootView.findViewById(R.id.lineTwoPlatinum);
		circularprogressbarPlatinum = (CircularProgressBar) rootView
				.findViewById(R.id.circularprogressbarPlatinum);
		actualTextvPlatinum = (TextView) rootView
				.findViewById(R.id.actualTextvPlatinum);
		totalTextvPlatinum = (TextView) rootView
				.findViewById(R.id.totalTextvPlatinum);
		actualTextvPlatinum.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		totalTextvPlatinum.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvFrequencyLoginCountPlatinium
				.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

		llProgressNormal = (RelativeLayout) rootView
				.findViewById(R.id.llProgressNormal);
		llProgressNormal.setVisibility(View.INVISIBLE);
		tvFrequencyLoginCountNormal = (TextView) rootView
				.findViewById(R.id.tvFrequencyLoginCountNormal);
		lineTwoNormal = (View) rootView.findViewById(R.id.lineTwoNormal);
		circularprogressbarNormal = (CircularProgressBar) rootView
				.findViewById(R.id.circularprogressbarNormal);
		actualTextvNormal = (TextView) rootView
				.findViewById(R.id.actualTextvNormal);
		totalTextvNormal = (TextView) rootView
				.findViewById(R.id.totalTextvNormal);
		actualTextvNormal.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		totalTextvNormal.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvFrequencyLoginCountNormal
				.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

		tvWelcome = (TextView) rootView.findViewById(R.id.tvWelcome);
		tvLastLogin = (TextView) rootView.findViewById(R.id.tvLastLogin);
		tvScore = (TextView) rootView.findViewById(R.id.tvScore);
		tvScoreText = (TextView) rootView.findViewById(R.id.tvScoreText);
		tvRanking = (TextView) rootView.findViewById(R.id.tvRanking);
		tvRankingText = (TextView) rootView.findViewById(R.id.tvRankingText);
		ivStar_One = (TextAwesome) rootView.findViewById(R.id.ivStar_One);
		ivStar_One.setVisibility(View.INVISIBLE);
		ivStar_Two = (TextAwesome) rootView.findViewById(R.id.ivStar_Two);
		ivStar_Two.setVisibility(View.INVISIBLE);
		ivStar_Three = (TextAwesome) rootView.findViewById(R.id.ivStar_Three);
		ivStar_Three.setVisibility(View.INVISIBLE);

		rlMembership = (RelativeLayout) rootView
				.findViewById(R.id.rlMembership);
		// This default background stays when the membership code matches none of the four tiers.
		rlMembership.setBackgroundColor(getResources().getColor(
				R.color.hp_default_color));

		tvOverview = (TextView) rootView.findViewById(R.id.tvOverview);
		tvAverageScore = (TextView) rootView.findViewById(R.id.tvAverageScore);
		tvYouHave = (TextView) rootView.findViewById(R.id.tvYouHave);
		tvPoints = (TextView) rootView.findViewById(R.id.tvPoints);
		tvPointsModule = (TextView) rootView.findViewById(R.id.tvPointsModule);
		tvPontAttained = (TextView) rootView.findViewById(R.id.tvPontAttained);
		tvAttained = (TextView) rootView.findViewById(R.id.tvAttained);

		tvScoreDashboard = (TextView) rootView
				.findViewById(R.id.tvScoreDashboard);
		tvModuleCompleted = (TextView) rootView
				.findViewById(R.id.tvModuleCompleted);
		tvFrequency = (TextView) rootView.findViewById(R.id.tvFrequency);

		lineScore = (View) rootView.findViewById(R.id.lineScore);
		lineModuleCompleted = (View) rootView
				.findViewById(R.id.lineModuleCompleted);
		lineFrequency = (View) rootView.findViewById(R.id.lineFrequency);

		btnViewCalculatedPoints = (TextView) rootView
				.findViewById(R.id.btnViewCalculatedPoints);
		btnViewCalculatedPoints2 = (TextView) rootView
				.findViewById(R.id.btnViewCalculatedPoints2);
		// Only the frequency tab shows this second points button, because that tab hides llLayout,
		// which holds the first.
		btnViewCalculatedPoints2.setVisibility(View.GONE);

		btnSummary = (TextView) rootView.findViewById(R.id.btnSummary);

		tvWelcome.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvLastLogin.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvScore.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvScoreText.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvRanking.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvRankingText.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		tvOverview.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvAverageScore.setTypeface(Login_Activity.HPSimplifiedW01_Light);
		tvYouHave.setTypeface(Login_Activity.HPSimplifiedW01_Light);
		tvPoints.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvPointsModule.setTypeface(Login_Activity.HPSimplifiedW01_Light);
		tvPontAttained.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvAttained.setTypeface(Login_Activity.HPSimplifiedW01_Light);

		tvScoreDashboard.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

		btnViewCalculatedPoints
				.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		btnViewCalculatedPoints2
				.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		btnSummary.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

		// These seven views share this fragment as their listener, and onClick tells them apart by
		// view id, so any new clickable view needs both a listener line here and a case there.
		tvScoreDashboard.setOnClickListener(this);
		tvModuleCompleted.setOnClickListener(this);
		tvFrequency.setOnClickListener(this);
		btnViewCalculatedPoints.setOnClickListener(this);
		btnViewCalculatedPoints2.setOnClickListener(this);
		btnSummary.setOnClickListener(this);
		ivSalesM.setOnClickListener(this);

		tvYouHave.setTextColor(getResources().getColor(R.color.gray));
		tvPointsModule.setTextColor(getResources().getColor(
				R.color.gray));
		tvAttained.setTextColor(getResources()
				.getColor(R.color.gray));
		tvAverageScore.setTextColor(getResources().getColor(
				R.color.gray));
	}

	/**
	 * Tab cases set the three flags first and the layout visibility second, and only then call the
	 * WorkHere method, because setData reads the flags. The frequency tab hides llLayout and shows
	 * the second points button instead.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivSalesM:
			sendMail();
			break;
		case R.id.tvScoreDashboard:
			scoreFlag = true;
			moduleFlag = false;
			frequencyFlag = false;
			llLayout.setVisibility(View.VISIBLE);
			btnViewCalculatedPoints2.setVisibility(View.GONE);
			scoreWorkHere();
			break;
		case R.id.tvModuleCompleted:
			scoreFlag = false;
			moduleFlag = true;
			frequencyFlag = false;
			llLayout.setVisibility(View.VISIBLE);
			btnViewCalculatedPoints2.setVisibility(View.GONE);
			moduleWorkHere();
			break;
		case R.id.tvFrequency:
			scoreFlag = false;
			moduleFlag = false;
			frequencyFlag = true;
			llLayout.setVisibility(View.GONE);
			btnViewCalculatedPoints2.setVisibility(View.VISIBLE);
			frequencyWorkHere();
			break;
		// Both points buttons start the same activity with the same extras. Prefixing "" turns a
		// null value into the text "null" instead of passing null, and dashboard.point_info is
		// read directly, so dashboard must be set.
		case R.id.btnViewCalculatedPoints:
			Intent intent = new Intent(getActivity(),
					DashboardViewCalculatedPointsActivity.class);
			intent.putExtra("promoter_name", "" + promoter_name);
			intent.putExtra("last_login", "" + last_login);
			intent.putExtra("score", "" + score);
			intent.putExtra("rank", "" + rank);
			intent.putExtra("membership", "" + membership);
			intent.putExtra("membership_name", "" + membership_name);
			intent.putExtra("point_info", "" + dashboard.point_info);
			startActivity(intent);

			break;
		case R.id.btnViewCalculatedPoints2:
			Intent intent2 = new Intent(getActivity(),
					DashboardViewCalculatedPointsActivity.class);
			intent2.putExtra("promoter_name", "" + promoter_name);
			intent2.putExtra("last_login", "" + last_login);
			intent2.putExtra("score", "" + score);
			intent2.putExtra("rank", "" + rank);
			intent2.putExtra("membership", "" + membership);
			intent2.putExtra("membership_name", "" + membership_name);
			intent2.putExtra("point_info", "" + dashboard.point_info);
			startActivity(intent2);
			break;
		// The summary leads to test scores on the score tab and module progress on the module tab.
		// On the frequency tab no case matches and the tap does nothing.
		case R.id.btnSummary:

			if (scoreFlag) {
				Intent intent3 = new Intent(getActivity(),
						TestScoreSummaryActivity.class);
				startActivity(intent3);
			} else if (moduleFlag) {
				Intent intent3 = new Intent(getActivity(),
						ModuleProgressActivity.class);
				startActivity(intent3);

			}

			break;

		}
	}

	/**
	 * Fills the score tab: highlights its title and underline, dims the other two tabs, then
	 * parses the totals and fills the texts before calling setData. The outer try also covers
	 * setData, so any exception there is printed and swallowed; the module and frequency tabs call
	 * setData without such a guard.
	 */
	public void scoreWorkHere() {
		tvOverview.setText("" + getResources().getString(R.string.score_sent));
		tvYouHave.setText("" + getResources().getString(R.string.you_have));
		try {

			tvScoreDashboard.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
			tvScoreDashboard.setTextColor(getActivity().getResources()
					.getColor(R.color.hp_default_color));
			lineScore.setBackgroundColor(getActivity().getResources().getColor(
					R.color.hp_default_color));
			lineScore.setVisibility(View.VISIBLE);

			tvModuleCompleted
					.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
			tvModuleCompleted.setTextColor(getActivity().getResources()
					.getColor(R.color.light_gray));
			lineModuleCompleted.setVisibility(View.GONE);

			tvFrequency.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
			tvFrequency.setTextColor(getActivity().getResources().getColor(
					R.color.light_gray));
			lineFrequency.setVisibility(View.GONE);

			// The total must be an integer string, while the actual score may be decimal and is
			// rounded, so "87.6" becomes 88. If a parse throws, the texts after it stay as they
			// were, but setData still runs with whatever actual2/total2 were last set.
			try {
				if (scoreFlag) {
					total2 = Integer.parseInt(dashboard.Score_total_score);
					actual2 = (int) Math
							.round(Double
									.parseDouble(dashboard.Score_actual_score));
				}

				tvAverageScore.setText(""
						+ getResources().getString(R.string.average_score));
				// The fraction uses the raw strings, so the user sees, for example, "87.6/100"
				// here even though the ring works from 88 and 100.
				tvPoints.setText(" " + dashboard.Score_actual_score + "/"
						+ dashboard.Score_total_score);
				tvPointsModule.setVisibility(View.GONE);
				tvPontAttained.setText(dashboard.Score_achieve_points + " "
						+ getResources().getString(R.string.points_small));

			} catch (Exception e) {
				e.printStackTrace();
			}

			setData();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the module tab: highlights its title and underline and dims the others. Both module
	 * counts must parse as integers, for example "3" and "12", which put the ring at 25. A parse
	 * failure skips the text updates and leaves the previous counts for setData.
	 */
	private void moduleWorkHere() {
		tvYouHave.setText("" + getResources().getString(R.string.you_have_completed));
		tvOverview.setText("" + getResources().getString(R.string.module_completed));

		tvScoreDashboard.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvScoreDashboard.setTextColor(getActivity().getResources().getColor(
				R.color.light_gray));
		lineScore.setVisibility(View.GONE);

		tvModuleCompleted.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvModuleCompleted.setTextColor(getActivity().getResources()
				.getColor(R.color.hp_default_color));
		lineModuleCompleted.setBackgroundColor(getActivity().getResources().getColor(R.color.hp_default_color));
		lineModuleCompleted.setVisibility(View.VISIBLE);

		tvFrequency.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvFrequency.setTextColor(getActivity().getResources().getColor(
				R.color.light_gray));
		lineFrequency.setVisibility(View.GONE);

		try {
			total2 = Integer.parseInt(dashboard.Modules_total_module);
			actual2 = Integer.parseInt(dashboard.Modules_actual_module);

			tvAverageScore.setText(""
					+ getResources().getString(R.string.modules));
			tvPoints.setText(" " + dashboard.Modules_actual_module + "/"
					+ dashboard.Modules_total_module);
			// The score tab hides this unit label, so this tab must show it again before setting
			// the modules text.
			tvPointsModule.setVisibility(View.VISIBLE);
			tvPointsModule.setText(" "
					+ getResources().getString(R.string.modules_small));
			tvPontAttained.setText(dashboard.Modules_achieve_points + " "
					+ getResources().getString(R.string.points_small));

		} catch (Exception e) {
			e.printStackTrace();
		}

		setData();
	}

	/**
	 * Fills the frequency tab. The counts are zeroed so the ring shows nothing, and the texts show
	 * the raw login count and the frequency points, with the unit label shown again as on the
	 * module tab.
	 */
	private void frequencyWorkHere() {

		tvYouHave.setText(""
				+ getResources().getString(R.string.you_have_no_score));
		tvOverview.setText("" + getResources().getString(R.string.frequency));

		tvScoreDashboard.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvScoreDashboard.setTextColor(getActivity().getResources().getColor(
				R.color.light_gray));
		lineScore.setVisibility(View.GONE);

		tvModuleCompleted.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvModuleCompleted.setTextColor(getActivity().getResources().getColor(
				R.color.light_gray));
		lineModuleCompleted.setVisibility(View.GONE);

		tvFrequency.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvFrequency.setTextColor(getActivity().getResources()
				.getColor(R.color.hp_default_color));
		lineFrequency.setBackgroundColor(getActivity().getResources().getColor(
				R.color.hp_default_color));
		lineFrequency.setVisibility(View.VISIBLE);

		try {
			total2 = 0;
			actual2 = 0;

			// setData replaces this label straight after, choosing singular or plural from the
			// login count.
			tvAverageScore.setText(""
					+ getResources().getString(R.string.login_sent));
			tvPoints.setText(" " + dashboard.frequency_actual_score);
			tvPointsModule.setVisibility(View.VISIBLE);
			tvPointsModule.setText(" "
					+ getResources().getString(R.string.logins_small));
			tvPontAttained.setText(dashboard.Frequency_achieve_points + " "
					+ getResources().getString(R.string.points_small));

		} catch (Exception e) {
			e.printStackTrace();
		}

		setData();
	}
	
	/**
	 * Switches the app's locale before building the chooser so its title string resolves in the
	 * chosen language. Locale.setDefault changes the default for the whole process, and
	 * updateConfiguration changes the activity's shared resources, not just this fragment's.
	 */
	private void sendMail() {

		// Two codes map to the predefined Chinese locales; any other code is passed to the Locale
		// constructor as a language, so "fr" gives French.
		if (Splash_Activity.language_code.equals("zh_Hant")) {
			locale = Locale.SIMPLIFIED_CHINESE;

		} else if (Splash_Activity.language_code.equals("zh_Hant_TW")) {
			locale = Locale.TRADITIONAL_CHINESE;
		} else {
			locale = new Locale(Splash_Activity.language_code);
		}

		Locale.setDefault(locale);
		config = new Configuration();
		config.locale = locale;
		getActivity().getResources().updateConfiguration(config,
				getActivity().getResources().getDisplayMetrics());

		// The message/rfc822 type narrows the chooser to apps that handle email. The recipient is
		// fixed, and the subject and body start empty for the user to fill.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(
				android.content.Intent.EXTRA_EMAIL,
				new String[] { "support@mail.example" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
		emailIntent.setType("message/rfc822");

		startActivity(Intent.createChooser(emailIntent, ""
				+ getResources().getString(R.string.choose_an_email_client)));
	}

	
}
