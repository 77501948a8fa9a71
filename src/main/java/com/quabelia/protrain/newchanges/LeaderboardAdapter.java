/*
 * Binds a list of Leaderboard entries into ListView rows. getView inflates a row layout, shows
 * either a loaded profile bitmap or an icon placeholder, fills in the rank, name, score, course
 * and login texts, and then styles the row. Position 0 gets a highlighted red background with
 * white text. Later rows get a white background and a star band chosen by the entry's membership
 * code. The view fields are instance fields reassigned on every getView call, so between calls
 * they refer to the views of the row built most recently.
 */
package com.quabelia.protrain.newchanges;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.fontawesome.TextAwesome;
import com.quabelia.protrain.imagehandle.ImageLoaderTwo;
import com.quabelia.protrain.server.Constant;

import java.util.ArrayList;

public class LeaderboardAdapter extends BaseAdapter {

	TextView tvPoints, tvName, tvScore, tvTotalCourse,tvCourseCompltd, tvLogins, tvDiv;
	ImageView thumb;
	RelativeLayout llMain;
	TextAwesome ivIcon, ivStar_One, ivStar_Two, ivStar_Three, thumbFA;
	LinearLayout rlStars;

	Activity activity;
	private LayoutInflater layoutInflater;
	public ImageLoaderTwo imageLoader;
	/**
	 * The caller's list is kept as given, and getCount and getView read it directly, so changes
	 * made to it appear after notifyDataSetChanged.
	 */
	ArrayList<Leaderboard> data;

	public LeaderboardAdapter(Activity activity, ArrayList<Leaderboard> data) {
		Log.e(Constant.TAG, "LeaderboardAdapter: ");
		this.activity = activity;
		layoutInflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoaderTwo(this.activity.getApplicationContext());
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself, not the Leaderboard entry; callers that need the entry must
		// read data.get(position).
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@SuppressLint("InflateParams") @SuppressWarnings("deprecation")
	public View getView(final int i, View view, ViewGroup parent) {
		// A new row is inflated on each call without reusing the passed-in view; false leaves
		// attaching the row to the ListView itself.
		View v = layoutInflater.inflate(R.layout.list_item_leaderboard, parent,
				false);

		thumb = (ImageView) v.findViewById(R.id.thumb);
		ivIcon = (TextAwesome) v.findViewById(R.id.ivIcon);
		thumbFA = (TextAwesome) v.findViewById(R.id.thumbFA);
		// Hidden by default; only the first row shows it, further down.
		ivIcon.setVisibility(View.GONE);
		ivStar_One = (TextAwesome) v.findViewById(R.id.ivStar_One);
		ivStar_Two = (TextAwesome) v.findViewById(R.id.ivStar_Two);
		ivStar_Three = (TextAwesome) v.findViewById(R.id.ivStar_Three);
		tvPoints = (TextView) v.findViewById(R.id.tvPoints);
		tvLogins = (TextView) v.findViewById(R.id.tvLogins);
		tvCourseCompltd = (TextView) v.findViewById(R.id.tvCourseCompltd);
		tvDiv = (TextView) v.findViewById(R.id.tvDiv);
		tvTotalCourse = (TextView) v.findViewById(R.id.tvTotalCourse);
		tvName = (TextView) v.findViewById(R.id.tvName);
		tvScore = (TextView) v.findViewById(R.id.tvScore);
		rlStars = (LinearLayout) v.findViewById(R.id.rlStars);
		llMain = (RelativeLayout) v.findViewById(R.id.llMain);
		RelativeLayout textlay = (RelativeLayout) v.findViewById(R.id.textLay);

		// The bitmap is fetched only when profile_img is set; an empty value shows the icon
		// placeholder instead.
		if (!data.get(i).profile_img.equals("")) {

			thumb.setVisibility(View.VISIBLE);
			thumbFA.setVisibility(View.INVISIBLE);
			// getBitmap returns its result directly here, and a null result falls back to the
			// placeholder just as an empty profile_img does.
			Bitmap bt = imageLoader.getBitmap("" + data.get(i).profile_img);
			if (bt != null) {
				thumb.setImageBitmap(bt);
			} else {
				thumb.setVisibility(View.INVISIBLE);
				thumbFA.setVisibility(View.VISIBLE);
			}

		} else {
			thumb.setVisibility(View.INVISIBLE);
			thumbFA.setVisibility(View.VISIBLE);
		}

		tvPoints.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
		tvLogins.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvCourseCompltd.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvTotalCourse.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvCourseCompltd.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvTotalCourse.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		tvScore.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		// tvPoints shows the sno field, while the score goes to tvScore.
		tvPoints.setText(data.get(i).sno);
		tvName.setText(data.get(i).promoter_name);
		tvScore.setText(data.get(i).score);
		tvCourseCompltd.setText(data.get(i).completed_course);
		tvTotalCourse.setText(data.get(i).total_course);
		tvLogins.setText(data.get(i).login);

		// Gray is the band's default. Only memberships P, G, S and B replace it below, so any
		// other code keeps gray and the layout's own star visibility.
		rlStars.setBackgroundColor(activity.getResources().getColor(
				R.color.gray));

		// Position 0 is styled as the highlighted row whatever its contents: its star band is
		// hidden and ivIcon is shown instead.
		if (i == 0) {
			rlStars.setVisibility(View.GONE);
			ivIcon.setVisibility(View.VISIBLE);
			llMain.setBackgroundColor(activity.getResources().getColor(
					R.color.redbg_for_leaderboad_cell));
			tvPoints.setTextColor(activity.getResources()
					.getColor(R.color.white));
			tvName.setTextColor(activity.getResources().getColor(R.color.white));
			tvScore.setTextColor(activity.getResources().getColor(R.color.white));
			tvCourseCompltd.setTextColor(activity.getResources()
					.getColor(R.color.white));
			tvDiv.setTextColor(activity.getResources().getColor(R.color.white));
			tvTotalCourse.setTextColor(activity.getResources()
					.getColor(R.color.white));
			tvLogins.setTextColor(activity.getResources()
					.getColor(R.color.white));
		} else {

			// textLay is set to white only for rows after the first; row 0 keeps the layout's
			// textLay background under the red llMain.
			textlay.setBackgroundColor(activity.getResources().getColor(
					R.color.white));
			llMain.setBackgroundColor(activity.getResources().getColor(
					R.color.white));

			// The star count follows membership: P shows three platinum stars, G two gold, S one
			// silver, and B none on the normal color. Example: membership "G" tints ivStar_One and
			// ivStar_Two gold and hides ivStar_Three.
			if (data.get(i).membership.equals("P")) {
				rlStars.setBackgroundColor(activity.getResources().getColor(R.color.platinum_color));
				ivStar_One.setTextColor(activity.getResources().getColor(R.color.platinum_image_color));
				ivStar_Two.setTextColor(activity.getResources().getColor(R.color.platinum_image_color));
				ivStar_Three.setTextColor(activity.getResources().getColor(R.color.platinum_image_color));
				ivStar_One.setVisibility(View.VISIBLE);
				ivStar_Two.setVisibility(View.VISIBLE);
				ivStar_Three.setVisibility(View.VISIBLE);
			} else if (data.get(i).membership.equals("G")) {
				rlStars.setBackgroundColor(activity.getResources().getColor(R.color.gold_color));
				ivStar_One.setTextColor(activity.getResources().getColor(R.color.gold_image_color));
				ivStar_Two.setTextColor(activity.getResources().getColor(R.color.gold_image_color));
				ivStar_One.setVisibility(View.VISIBLE);
				ivStar_Two.setVisibility(View.VISIBLE);
				ivStar_Three.setVisibility(View.GONE);
			} else if (data.get(i).membership.equals("S")) {
				rlStars.setBackgroundColor(activity.getResources().getColor(R.color.silver_color));
				ivStar_One.setTextColor(activity.getResources().getColor(R.color.silver_image_color));
				ivStar_One.setVisibility(View.VISIBLE);
				ivStar_Two.setVisibility(View.GONE);
				ivStar_Three.setVisibility(View.GONE);
			} else if (data.get(i).membership.equals("B")) {
				rlStars.setBackgroundColor(activity.getResources().getColor(R.color.normal_color));
				ivStar_One.setVisibility(View.GONE);
				ivStar_Two.setVisibility(View.GONE);
				ivStar_Three.setVisibility(View.GONE);
			}
		}
		return v;
	}
}
