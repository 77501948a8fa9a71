/*
 * Shows a promoter's dashboard overview: it inflates one of two layouts by screen width, binds
 * every widget in initViews, then fills them from the hosting activity's intent extras and from a
 * Dashboard object taken from the fragment arguments. setDashboardOverviewData writes points,
 * monthly totals and next-tier targets, picking images and visibility by the promoter's tier, and
 * colours the membership badge. setValueForPieChart configures a PieChart and hands off to
 * setData, which builds one slice per scored section plus a remainder slice. Widgets must be bound
 * before any text is set, and dashboard must be assigned before either fill step runs. Two click
 * listeners open a gift-info screen and an email chooser.
 */
package com.quabelia.protrain.newchanges;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.quabelia.protrain.CircularProgressBar;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.Splash_Activity;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.utility.Util;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Implements the chart selection callbacks, which here only write to the log.
 */
public class DashboardOverview1 extends Fragment implements
		OnChartValueSelectedListener {

	private static final String TAG = "FirstFragment";
	/**
	 * Header values copied from the activity intent. They start as empty strings, so when the
	 * intent carries no extras the welcome and last-login lines show no null; they are forwarded
	 * again to the gift-info screen.
	 */
	String promoter_name = "", last_login = "", score = "", rank = "",
			membership = "", membership_name = "";
	/**
	 * Views bound once in initViews and then written by onCreateView and setDashboardOverviewData;
	 * any of them used before initViews would still be null.
	 */
	TextView tvWelcome, tvLastLogin, tvScore, tvScoreText, tvRanking,
			tvRankingText, tvPonisProg, tvPonisProgType, tvYouHave, tvPoints,
			tvFMonth, tvFMonthPonts, tvSeMonth, tvSeMonthPonts, tvFrMonth,
			tvFrMonthPonts, tvThrMonth, tvThrMonthPonts, tvMonthUnderline,
			tvPonisScore, pointScore, tvPointModule, pointModule,
			tvPointFrequency, pointFrequency, tvToGold, numPointsToGold,
			tvPointPlatinum, numPointsToPlatinum, txtPointsToGold,
			txtPointsToPlatinum, txtPointsLeft, txtPointsRight, tvValidBetween,
			actualTextvNormal, totalTextvNormal;

	RelativeLayout llProgress3, llProgress1, rlMembership;
	CircularProgressBar circularprogressbar1, circularprogressbar2,
			circularprogressbar3;
	ImageView ivleftProgress, ivrightProgress, ivrightRedeem;
	TextAwesome ivSalesM, ivDotScore, ivDotModule, ivDotFrequency,
			ivStar_One, ivStar_Two, ivStar_Three;
	/**
	 * Model behind every figure on this screen, read from the fragment arguments; both fill
	 * methods and the gift click handler dereference it, so it must be set before any of them
	 * runs.
	 */
	Dashboard dashboard;
	PieChart mChart;
	public static String FILE_NAME = "overview";
	View view = null;
	/**
	 * Used only by sendMail to switch the resource language before opening the chooser.
	 */
	Locale locale;
	Configuration config;

	int width, height;

	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		// Layout choice depends on the raw pixel width, not density, so two devices of the same
		// physical size can get different layouts.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		Log.d("fff", "width: "+width);
		// 600 and 800 pick the same layout as any other width up to 1080, so only widths above
		// 1080, such as 1440, get dashboard_overview_high.
		if (width == 600 || width == 800) {
			view = inflater.inflate(R.layout.dashboard_overview, container,
					false);
		} else {
			if (width <= 1080) {
				view = inflater.inflate(R.layout.dashboard_overview, container,
						false);
			} else {
				view = inflater.inflate(R.layout.dashboard_overview_high,
						container, false);
			}
		}

		// Binding must come first because every setText below writes to a field that initViews
		// assigns.
		initViews(view);

		// Header strings come from the activity's intent, while dashboard comes from this
		// fragment's own arguments and is read only when the intent has extras.
		Bundle bundlez = this.getActivity().getIntent().getExtras();
		if (bundlez != null) {
			promoter_name = bundlez.getString("promoter_name");
			last_login = bundlez.getString("last_login");
			score = bundlez.getString("score");
			rank = bundlez.getString("rank");
			membership = bundlez.getString("membership");
			membership_name = bundlez.getString("membership_name");
			dashboard = (Dashboard) getArguments().getSerializable("dashboard");
		}

		// The localized prefix and the value are joined with one space, e.g. the welcome string
		// followed by the promoter name.
		tvWelcome.setText(getResources().getString(R.string.welcome) + " "
				+ promoter_name);
		tvLastLogin.setText(getResources().getString(R.string.last_login) + " "
				+ last_login);
		// The leading space separates the value from the label text placed beside it in the
		// layout.
		tvScore.setText(" " + score);
		tvRanking.setText(" " + rank);

		// Text fields are filled before the chart; both steps read dashboard.
		setDashboardOverviewData();

		setValueForPieChart(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the keyboard is hidden again after returning from the gift or
		// email screens.
		Util.hideSoftKeyboard2(getActivity());
	}

	/**
	 * Configures the pie's look, then derives the slice count and scale and delegates slice
	 * building to setData.
	 */
	private void setValueForPieChart(View view) {

		mChart = (PieChart) view.findViewById(R.id.chart1);
		// Slices show raw values rather than the chart's own percentage conversion.
		mChart.setUsePercentValues(false);
		mChart.setDrawSliceText(true);
		mChart.getLegend().setEnabled(false);

		mChart.setDescription("");

		mChart.setExtraOffsets(5.f, 10.f, 5.f, 5.f);

		mChart.setDragDecelerationFrictionCoef(0.95f);
		mChart.setCenterTextTypeface(Login_Activity.HPSimplifiedW01_Light);

		mChart.setDrawHoleEnabled(true);
		// The transparent hole turns the pie into a ring; the hole sits at 58% of the radius and
		// the translucent white band at 61%, leaving a thin 3% ring between them.
		mChart.setHoleColorTransparent(true);

		mChart.setTransparentCircleColor(Color.WHITE);
		mChart.setTransparentCircleAlpha(110);

		mChart.setHoleRadius(58f);
		mChart.setTransparentCircleRadius(61f);

		mChart.setDrawCenterText(false);

		// An angle of 270 degrees starts the first slice at the top; rotation and tap highlighting
		// are off, so the chart is static.
		mChart.setRotationAngle(270);
		mChart.setRotationEnabled(false);
		mChart.setHighlightPerTapEnabled(false);

		// One entry per section plus one remainder entry, e.g. 4 sections give 5; the string round
		// trip through parseInt yields the same int.
		int maxValuesCount = Integer.parseInt(""
				+ dashboard.pieChart_Details.size()) + 1;
		// Total points serve as the scale factor passed to setData as range.
		int totalPoints = Integer.parseInt("" + dashboard.total_points);

		// A zero-length animation draws the chart in its final state at once.
		mChart.animateY(0, Easing.EasingOption.EaseInOutQuad);

		Legend l = mChart.getLegend();

		l.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);
		l.setXEntrySpace(7);
		l.setYEntrySpace(0);
		l.setYOffset(0);

		setData(maxValuesCount, totalPoints);

	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

		if (e == null)
			return;

		Log.i("ddd",
				"Value: " + e.getVal() + ", xIndex: " + e.getXIndex()
						+ ", DataSet index: " + dataSetIndex);
	}

	@Override
	public void onNothingSelected() {

		Log.i("ddd", "nothing selected");

	}

	/**
	 * Builds entries, labels and colours for the pie. count is the section count plus one, and
	 * range is the total points used to scale each slice; the resulting data replaces whatever the
	 * chart showed.
	 */
	private void setData(int count, float range) {

		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		int points_count = 0;
		int space = 0;
		// Runs count-1 times, once for every section index; sections whose score string is exactly
		// "0" get no entry.
		for (int i = 0; i < count - 1; i++) {
			// sections without a score are skipped so no blank slice is drawn
			if (!dashboard.pieChart_Details.get(i).section_score.equals("0")) {
				// Throws NumberFormatException if a non-zero section score is not an integer
				// string.
				space = Integer.parseInt(""
						+ dashboard.pieChart_Details.get(i).section_score);
				// Each slice is score times range plus one fifth of range, e.g. score 3 with range
				// 100 gives 300 + 20 = 320, so even small scores keep a visible slice.
				float val = (space * range) + (range / 5);
				yVals1.add(new Entry(val, i));
				// Sums the raw scores of the drawn sections so the remainder can be computed.
				points_count = points_count + space;
			}
		}
		int total_points = Integer.parseInt("" + dashboard.total_points);
		// Remainder is total minus scored points, e.g. total 100 with scores 30 and 20 leaves 50,
		// giving 50*100 + 20 = 5020.
		space = total_points - points_count;
		float val_last = (space * range) + (range / 5);
		// The remainder slice is appended last, after all section slices.
		yVals1.add(new Entry(val_last, count));

		ArrayList<String> xVals = new ArrayList<String>();

		// Labels use the same zero test as the entries, so there is one title for each drawn
		// section slice.
		for (int i = 0; i < count - 1; i++) {
			if (!dashboard.pieChart_Details.get(i).section_score.equals("0"))
				xVals.add(dashboard.pieChart_Details.get(i).section_title + "");
			else continue;
		}

		// The remainder slice carries an empty label.
		xVals.add("");
		// A blank label string keeps any legend caption empty.
		PieDataSet dataSet = new PieDataSet(yVals1, "      ");

		dataSet.setSliceSpace(2f);
		dataSet.setSelectionShift(5f);

		ArrayList<Integer> colors = new ArrayList<Integer>();

		// Colours follow the same zero test, keeping them in step with the section slices;
		// section_color must be a string Color.parseColor accepts, or it throws.
		for (int i = 0; i < dashboard.pieChart_Details.size(); i++) {
			if (!dashboard.pieChart_Details.get(i).section_score.equals("0")) {
				colors.add(Color
						.parseColor(""
								+ dashboard.pieChart_Details.get(i).section_color));
			}
		}
		// Light grey for the remainder slice; the holo blue after it makes the colour list one
		// longer than the entry list.
		colors.add(Color.parseColor("#DDDDDC"));
		colors.add(ColorTemplate.getHoloBlue());
		dataSet.setColors(colors);

		PieData data = new PieData(xVals, dataSet);

		// Values are shown with a percent sign in white text of the light typeface.
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.WHITE);
		data.setValueTypeface(Login_Activity.HPSimplifiedW01_Light);

		mChart.setData(data);

		// Forces a redraw so the new data appears without waiting for another layout pass.
		mChart.invalidate();

	}

	/**
	 * Writes every text, image and visibility on the overview from dashboard and membership, so
	 * both must be set first.
	 */
	public void setDashboardOverviewData() {

		actualTextvNormal.setText("" + dashboard.actual_points);
		totalTextvNormal.setText("" + dashboard.total_points);
		tvMonthUnderline.setText(dashboard.current_month_name + ":");
		// Each figure is shown against the shared maximum, e.g. "7/10" for a score of 7 out of 10
		// points.
		pointScore.setText(dashboard.Score + "/" + dashboard.Points);

		pointModule.setText(dashboard.Module + "/" + dashboard.Points);
		pointFrequency.setText(dashboard.Frequency + "/" + dashboard.Points);

		txtPointsLeft.setText("" + dashboard.reward_left);
		txtPointsRight.setText("" + dashboard.reward_right);

		// Counts of 0 or 1 use the singular string; for other counts tvPonisProg keeps the text
		// from the layout.
		if (dashboard.actual_points == 0 || dashboard.actual_points == 1) {
			tvPonisProg.setText("" + getResources().getString(R.string.point_sent));
		} else {
			if (dashboard.actual_points == 0) {
				tvPonisProg.setText(""
						+ getResources().getString(R.string.points_sent));
			}
		}

		tvValidBetween.setText("" + dashboard.valid_month_info);

		// tvPonisProgType was hidden in initViews, and nothing in this class shows it again.
		tvPonisProgType.setText(" (" + membership_name + ")");

		// Tier branches compare exact lowercase strings; any other value leaves the target texts,
		// images and visibility as the layout defines them.
		if (dashboard.promoter_membership.equals("blue")) {

			// For blue and silver the two targets shown are reaching silver and reaching gold; the
			// gold branch shifts to gold and platinum.
			tvToGold.setText("" + dashboard.achieve_silver_status);
			numPointsToGold.setText("" + dashboard.achieve_silver);

			tvPointPlatinum.setText("" + dashboard.achieve_gold_status);
			numPointsToPlatinum.setText("" + dashboard.achieve_gold);

			ivleftProgress.setImageResource(R.drawable.left_chart_silver);
			ivrightProgress.setImageResource(R.drawable.right_chart_gold);
			ivrightRedeem.setImageResource(R.drawable.left_chart_silver);

			// For blue and silver the gift area llProgress3 is hidden, so its click handler is
			// reachable only for gold and platinum.
			llProgress1.setVisibility(View.VISIBLE);
			ivrightRedeem.setVisibility(View.GONE);
			llProgress3.setVisibility(View.GONE);
			// The strings "0" and "1" take the singular label, anything else the plural; the
			// comparison is on text, so "01" counts as plural.
			if (dashboard.achieve_silver.equals("0")
					|| dashboard.achieve_silver.equals("1")) {
				txtPointsToGold.setText(""
						+ getActivity().getResources().getString(
								R.string.point_caps));
			} else {
				txtPointsToGold.setText(""
						+ getActivity().getResources().getString(R.string.points));
			}

			if (dashboard.achieve_gold.equals("0")
					|| dashboard.achieve_gold.equals("1")) {
				txtPointsToPlatinum.setText(""
						+ getActivity().getResources().getString(
								R.string.point_caps));
			} else {
				txtPointsToPlatinum.setText(""
						+ getActivity().getResources().getString(R.string.points));
			}
		} else if (dashboard.promoter_membership.equals("silver")) {

			tvToGold.setText("" + dashboard.achieve_silver_status);
			numPointsToGold.setText("" + dashboard.achieve_silver);

			tvPointPlatinum.setText("" + dashboard.achieve_gold_status);
			numPointsToPlatinum.setText("" + dashboard.achieve_gold);

			ivleftProgress.setImageResource(R.drawable.left_chart_silver);
			ivrightProgress.setImageResource(R.drawable.right_chart_gold);
			ivrightRedeem.setImageResource(R.drawable.left_chart_gold);

			llProgress1.setVisibility(View.VISIBLE);
			ivrightRedeem.setVisibility(View.GONE);
			llProgress3.setVisibility(View.GONE);
			if (dashboard.achieve_silver.equals("0")
					|| dashboard.achieve_silver.equals("1")) {
				txtPointsToGold.setText(""
						+ getActivity().getResources().getString(
								R.string.point_caps));
			} else {
				txtPointsToGold.setText(""
						+ getActivity().getResources().getString(R.string.points));
			}

			if (dashboard.achieve_gold.equals("0")
					|| dashboard.achieve_gold.equals("1")) {
				txtPointsToPlatinum.setText(""
						+ getActivity().getResources().getString(
								R.string.point_caps));
			} else {
				txtPointsToPlatinum.setText(""
						+ getActivity().getResources().getString(R.string.points));
			}

		} else if (dashboard.promoter_membership.equals("gold")) {

			tvToGold.setText("" + dashboard.achieve_gold_status);
			numPointsToGold.setText("" + dashboard.achieve_gold);

			tvPointPlatinum.setText("" + dashboard.achieve_platinum_status);
			numPointsToPlatinum.setText("" + dashboard.achieve_platinum);

			ivleftProgress.setImageResource(R.drawable.left_chart_gold);
			ivrightProgress.setImageResource(R.drawable.right_chart_platinum);
			// This image is overwritten a few lines below, so ivrightRedeem ends up showing
			// right_chart_platinum.
			ivrightRedeem.setImageResource(R.drawable.left_chart_gold);

			llProgress1.setVisibility(View.VISIBLE);
			// Gold shows both the target progress area and the gift area.
			llProgress3.setVisibility(View.VISIBLE);

			ivrightRedeem.setVisibility(View.VISIBLE);
			ivrightRedeem.setImageResource(R.drawable.right_chart_platinum);
			if (dashboard.achieve_gold.equals("0")
					|| dashboard.achieve_gold.equals("1")) {
				txtPointsToGold.setText(""
						+ getActivity().getResources().getString(
								R.string.point_caps));
			} else {
				txtPointsToGold.setText(""
						+ getActivity().getResources().getString(R.string.points));
			}

			if (dashboard.achieve_platinum.equals("0")
					|| dashboard.achieve_platinum.equals("1")) {
				txtPointsToPlatinum.setText(""
						+ getActivity().getResources().getString(
								R.string.point_caps));
			} else {
				txtPointsToPlatinum.setText(""
						+ getActivity().getResources().getString(R.string.points));
			}
		} else if (dashboard.promoter_membership.equals("platinum")) {

			// Platinum has one target, so its value goes into the first slot and the second
			// target's number and image are hidden.
			tvToGold.setText("" + dashboard.achieve_platinum_status);
			numPointsToGold.setText("" + dashboard.achieve_platinum);

			ivrightProgress.setVisibility(View.GONE);
			numPointsToPlatinum.setVisibility(View.GONE);
			// The first progress area is hidden while the gift area stays visible for platinum.
			llProgress1.setVisibility(View.GONE);

			ivrightRedeem.setVisibility(View.VISIBLE);
			llProgress3.setVisibility(View.VISIBLE);

			ivleftProgress.setImageResource(R.drawable.left_chart_platinum);
			ivrightRedeem.setImageResource(R.drawable.right_chart_platinum);

			if (dashboard.achieve_platinum.equals("0")
					|| dashboard.achieve_platinum.equals("1")) {
				txtPointsToGold.setText(""
						+ getActivity().getResources().getString(
								R.string.point_caps));
			} else {
				txtPointsToGold.setText(""
						+ getActivity().getResources().getString(R.string.points));
			}
		}

		// Total points get a singular or plural suffix, e.g. "1/20 point" versus "15/20 points".
		if (dashboard.actual_points == 0 || dashboard.actual_points == 1) {
			tvPoints.setText(dashboard.actual_points + "/"
					+ dashboard.total_points + " "
					+ getResources().getString(R.string.point_small));
		} else {
			tvPoints.setText(dashboard.actual_points + "/"
					+ dashboard.total_points + " "
					+ getResources().getString(R.string.points_small));
		}

		// Month points of "0" leave the layout's text; above 1 use the plural, 1 or a negative
		// number the singular; a non-numeric value throws inside the try and is ignored, leaving
		// the field unchanged.
		tvFMonth.setText("" + dashboard.month1_name);
		if (!dashboard.month1_points.equals("0")) {
			try {
				if (Integer.parseInt("" + dashboard.month1_points) > 1) {
					tvFMonthPonts.setText(dashboard.month1_points + " "
							+ getResources().getString(R.string.points_small));
				} else {
					tvFMonthPonts.setText(dashboard.month1_points + " "
							+ getResources().getString(R.string.point_small));
				}
			} catch (Exception e) {
			}
		}

		tvSeMonth.setText("" + dashboard.month2_name);
		if (!dashboard.month2_points.equals("0")) {
			try {
				if (Integer.parseInt("" + dashboard.month2_points) > 1) {
					tvSeMonthPonts.setText(dashboard.month2_points + " "
							+ getResources().getString(R.string.points_small));
				} else {
					tvSeMonthPonts.setText(dashboard.month2_points + " "
							+ getResources().getString(R.string.point_small));
				}
			} catch (Exception e) {
			}
		}

		tvThrMonth.setText("" + dashboard.month3_name);
		if (!dashboard.month3_points.equals("0")) {
			try {
				if (Integer.parseInt("" + dashboard.month3_points) > 1) {
					tvThrMonthPonts.setText(dashboard.month3_points + " "
							+ getResources().getString(R.string.points_small));
				} else {
					tvThrMonthPonts.setText(dashboard.month3_points + " "
							+ getResources().getString(R.string.point_small));
				}
			} catch (Exception e) {
			}
		}

		// The fourth month goes to tvFrMonth, while tvThrMonth holds the third.
		tvFrMonth.setText("" + dashboard.month4_name);

		if (!dashboard.month4_points.equals("0")) {
			try {
				if (Integer.parseInt("" + dashboard.month4_points) > 1) {
					tvFrMonthPonts.setText(dashboard.month4_points + " "
							+ getResources().getString(R.string.points_small));
				} else {
					tvFrMonthPonts.setText(dashboard.month4_points + " "
							+ getResources().getString(R.string.point_small));
				}
			} catch (Exception e) {
			}
		}

		// Start for Membership Sign

		if (membership.equals("P")) {
			// P colours the badge platinum and shows three stars, G two, S one and B none; any
			// other letter keeps the default background and the invisible stars set in initViews.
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
			rlMembership.setBackgroundColor(getResources().getColor(
					R.color.silver_color));
			ivStar_One.setTextColor(getResources().getColor(
					R.color.silver_image_color));
			ivStar_One.setVisibility(View.VISIBLE);
			ivStar_Two.setVisibility(View.GONE);
			ivStar_Three.setVisibility(View.GONE);
		} else if (membership.equals("B")) {
			rlMembership.setBackgroundColor(getResources().getColor(
					R.color.normal_color));
			// B uses GONE rather than INVISIBLE, so the stars give up their space in the layout.
			ivStar_One.setVisibility(View.GONE);
			ivStar_Two.setVisibility(View.GONE);
			ivStar_Three.setVisibility(View.GONE);
		}

		// End for Membership Sign

	}

	/**
	 * Binds every view from the inflated root, applies typefaces and fixed texts, and attaches the
	 * two click listeners; callers must run it before any method that writes to these fields.
	 */
	private void initViews(View view) {

		ivSalesM = (TextAwesome) view.findViewById(R.id.ivSalesM);
		// Forced visible because its click opens the email chooser.
		ivSalesM.setVisibility(View.VISIBLE);
		actualTextvNormal = (TextView) view.findViewById(R.id.actualTextvNormal);
		totalTextvNormal = (TextView) view.findViewById(R.id.totalTextvNormal);

		actualTextvNormal.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		totalTextvNormal.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		tvWelcome = (TextView) view.findViewById(R.id.tvWelcome);

		tvLastLogin = (TextView) view.findViewById(R.id.tvLastLogin);
		tvScore = (TextView) view.findViewById(R.id.tvScore);
		tvScoreText = (TextView) view.findViewById(R.id.tvScoreText);
		tvRanking = (TextView) view.findViewById(R.id.tvRanking);
		tvRankingText = (TextView) view.findViewById(R.id.tvRankingText);
		rlMembership = (RelativeLayout) view.findViewById(R.id.rlMembership);
		// Neutral background until setDashboardOverviewData picks a membership colour.
		rlMembership.setBackgroundColor(getResources().getColor(
				R.color.hp_default_color));

		tvPonisProg = (TextView) view.findViewById(R.id.tvPonisProg);
		tvPonisProgType = (TextView) view.findViewById(R.id.tvPonisProgType);
		tvPonisProgType.setVisibility(View.GONE);
		tvYouHave = (TextView) view.findViewById(R.id.tvYouHave);
		tvPoints = (TextView) view.findViewById(R.id.tvPoints);

		tvFMonth = (TextView) view.findViewById(R.id.tvFMonth);
		tvFMonthPonts = (TextView) view.findViewById(R.id.tvFMonthPonts);
		tvSeMonth = (TextView) view.findViewById(R.id.tvSeMonth);
		tvSeMonthPonts = (TextView) view.findViewById(R.id.tvSeMonthPonts);
		tvFrMonth = (TextView) view.findViewById(R.id.tvFrMonth);
		tvFrMonthPonts = (TextView) view.findViewById(R.id.tvFrMonthPonts);
		tvThrMonth = (TextView) view.findViewById(R.id.tvThrMonth);
		tvThrMonthPonts = (TextView) view.findViewById(R.id.tvThrMonthPonts);
		tvMonthUnderline = (TextView) view.findViewById(R.id.tvMonthUnderline);

		ivDotScore = (TextAwesome) view.findViewById(R.id.ivDotScore);
		ivDotModule = (TextAwesome) view.findViewById(R.id.ivDotModule);
		ivDotFrequency = (TextAwesome) view.findViewById(R.id.ivDotFrequency);

		circularprogressbar1 = (CircularProgressBar) view
				.findViewById(R.id.circularprogressbar1);
		circularprogressbar2 = (CircularProgressBar) view
				.findViewById(R.id.circularprogressbar2);
		circularprogressbar3 = (CircularProgressBar) view
				.findViewById(R.id.circularprogressbar3);

		tvPonisScore = (TextView) view.findViewById(R.id.tvPonisScore);
		pointScore = (TextView) view.findViewById(R.id.pointScore);
		tvPointModule = (TextView) view.findViewById(R.id.tvPointModule);
		pointModule = (TextView) view.findViewById(R.id.pointModule);
		tvPointFrequency = (TextView) view.findViewById(R.id.tvPointFrequency);
		pointFrequency = (TextView) view.findViewById(R.id.pointFrequency);
		tvToGold = (TextView) view.findViewById(R.id.tvToGold);
		numPointsToGold = (TextView) view.findViewById(R.id.numPointsToGold);
		txtPointsToGold = (TextView) view.findViewById(R.id.txtPointsToGold);
		tvPointPlatinum = (TextView) view.findViewById(R.id.tvPointPlatinum);
		numPointsToPlatinum = (TextView) view
				.findViewById(R.id.numPointsToPlatinum);
		txtPointsToPlatinum = (TextView) view
				.findViewById(R.id.txtPointsToPlatinum);
		txtPointsLeft = (TextView) view.findViewById(R.id.txtPointsLeft);
		txtPointsRight = (TextView) view.findViewById(R.id.txtPointsRight);
		tvValidBetween = (TextView) view.findViewById(R.id.tvValidBetween);

		llProgress3 = (RelativeLayout) view.findViewById(R.id.progress3);
		llProgress1 = (RelativeLayout) view.findViewById(R.id.progress1);
		ivrightRedeem = (ImageView) view.findViewById(R.id.ivrightRedeem);
		ivrightProgress = (ImageView) view.findViewById(R.id.ivrightProgress);
		ivleftProgress = (ImageView) view.findViewById(R.id.ivleftProgress);

		// Star
		ivStar_One = (TextAwesome) view.findViewById(R.id.ivStar_One);
		// INVISIBLE keeps the stars' space so the badge does not shift before the membership
		// letter decides which stars to show.
		ivStar_One.setVisibility(View.INVISIBLE);
		ivStar_Two = (TextAwesome) view.findViewById(R.id.ivStar_Two);
		ivStar_Two.setVisibility(View.INVISIBLE);
		ivStar_Three = (TextAwesome) view.findViewById(R.id.ivStar_Three);
		ivStar_Three.setVisibility(View.INVISIBLE);


		tvWelcome.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

		tvLastLogin.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvScore.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvScoreText.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvRanking.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvRankingText.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		txtPointsLeft.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		txtPointsRight.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		tvPonisProg.setTypeface(Login_Activity.HPSimplifiedW01_Light);
		tvPonisProgType.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvYouHave.setTypeface(Login_Activity.HPSimplifiedW01_Light);
		tvPoints.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		tvFMonth.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvFMonthPonts.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvSeMonth.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvSeMonthPonts.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvFrMonth.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvFrMonthPonts.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvThrMonth.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvThrMonthPonts.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvMonthUnderline.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		// OR-ing the flag adds underline while keeping the paint flags already set.
		tvMonthUnderline.setPaintFlags(tvMonthUnderline.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);

		tvPonisScore.setTypeface(Login_Activity.HPSimplifiedW01_Light);
		pointScore.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvPointModule.setTypeface(Login_Activity.HPSimplifiedW01_Light);
		pointModule.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvPointFrequency.setTypeface(Login_Activity.HPSimplifiedW01_Light);
		pointFrequency.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvToGold.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		numPointsToGold.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		txtPointsToGold.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvPointPlatinum.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		numPointsToPlatinum
				.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		txtPointsToPlatinum
				.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvValidBetween
				.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		tvYouHave.setTextColor(getResources().getColor(R.color.gray));
		tvPonisProg.setTextColor(getResources()
				.getColor(R.color.gray));

		// All three circular bars are drawn full at 100, regardless of the data.
		circularprogressbar1.setProgress(100);
		circularprogressbar2.setProgress(100);
		circularprogressbar3.setProgress(100);

		// Labels get a trailing colon, e.g. "Score:", followed by the value set later.
		tvPonisScore.setText(getResources().getString(R.string.txtscore) + ":");
		tvPointModule.setText(getResources().getString(R.string.module) + ":");
		tvPointFrequency.setText(getResources().getString(R.string.frequency)
				+ ":");

		// Opens the gift screen with gift_info and a title, and forwards the header fields so that
		// screen can show the same header; the "" + prefix turns a null value into the text "null"
		// instead of a null extra.
		llProgress3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						DashboardGiftInfoActivity.class);
				intent.putExtra("info_chart", "" + dashboard.gift_info);
				intent.putExtra("title",
						""
								+ getResources().getString(R.string.gift_chart));
				intent.putExtra("promoter_name", "" + promoter_name);
				intent.putExtra("last_login", "" + last_login);
				intent.putExtra("score", "" + score);
				intent.putExtra("rank", "" + rank);
				intent.putExtra("membership", "" + membership);
				intent.putExtra("membership_name", "" + membership_name);

				startActivity(intent);
			}
		});


		// Tapping the sales icon starts the language switch and email chooser.
		ivSalesM.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendMail();
			}
		});
	}

	/**
	 * Applies the app's language code to the resources, then offers an email app to write to a
	 * fixed address.
	 */
	private void sendMail() {

		// For Language Change
		if (Splash_Activity.language_code.equals("zh_Hant"))
			locale = Locale.SIMPLIFIED_CHINESE;
		else if (Splash_Activity.language_code.equals("zh_Hant_TW"))
			locale = Locale.TRADITIONAL_CHINESE;
		else
			locale = new Locale(Splash_Activity.language_code);
		// setDefault changes the default locale for the whole process, and updateConfiguration
		// swaps the locale in the activity's resources, so later string lookups, including the
		// chooser title, resolve in that language.
		Locale.setDefault(locale);
		config = new Configuration();
		config.locale = locale;
		getActivity()
				.getResources()
				.updateConfiguration(config,
						getActivity().getResources().getDisplayMetrics());
		// EXTRA_EMAIL expects an array of addresses, even for a single recipient.
		String[] TO = {"contact@mail.example"};
		Intent emailIntent = new Intent(Intent.ACTION_SEND);

		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "");

		// The message/rfc822 type steers the chooser toward email clients rather than every app
		// that can share text.
		emailIntent.setType("message/rfc822");

		// The chooser lets the user pick an email app, titled with the localized prompt.
		startActivity(Intent.createChooser(emailIntent, ""+getResources().getString(R.string.choose_an_email_client)));
	}
}
