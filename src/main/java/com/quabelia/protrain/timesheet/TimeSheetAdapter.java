/*
 * List adapter over LandingPage entries that inflates pcs_cell rows. Each row shows the title,
 * with literal "/n" turned into line breaks, and a state icon whose pressed and focused image is
 * time_img1 and whose default image is time_img. Tapping a row opens SubmitTimeInOutActivity for
 * order_id 1 or TimeSheetEditActivity for order_id 2. The list is held by reference, so changes
 * made by the caller show on the next getView.
 */
package com.quabelia.protrain.timesheet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.imagehandle.ImageThreadLoader;

import java.util.ArrayList;

public class TimeSheetAdapter extends BaseAdapter {
	ArrayList<LandingPage> data;
	Activity activity;
	LayoutInflater inflater;
	private RelativeLayout rlForumCell;
	private ImageView ivForumIcon;
	TextView tvForumName;
	ImageLoader imageLoader, imageLoader1, imageLoader2;
	String menu_id = "";
	ColorStateList colorStateList;
	StateListDrawable states;
	ImageThreadLoader imageThreadLoader;

	public TimeSheetAdapter(Activity activity, ArrayList<LandingPage> Data) {
		data = Data;
		this.activity = activity;
		inflater = (LayoutInflater) TimeSheetAdapter.this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(TimeSheetAdapter.this.activity);

		colorStateList = new ColorStateList(
				new int[][] {
						new int[] { android.R.attr.state_pressed }, // pressed
						new int[] { android.R.attr.state_selected }, // selected
						new int[] {} // default
				}, new int[] { Color.WHITE, Color.WHITE, Color.BLACK });

		DisplayMetrics displayMetrics = activity.getResources()
				.getDisplayMetrics();
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;

		imageThreadLoader = new ImageThreadLoader(activity);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	int width, height;

	@Override
	public Object getItem(int posi) {
		// Returns the position itself, not the LandingPage at that position.
		return posi;
	}

	@Override
	public long getItemId(int posi) {
		return posi;
	}

	/**
	 * Swaps each literal "/n" for the platform line separator; for example "Submit/nTime" becomes
	 * two lines.
	 */
	public String setSubtitle(String subtitle) {
		String replace = "/n";
		String desc = System.getProperty("line.separator");
		return subtitle.replace(replace, desc);
	}

	@Override
	public View getView(final int posi, View convertView, ViewGroup parent) {

		// Inflates only when no recycled row is given; the view fields are reassigned on every
		// call, so they point to the row bound last.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pcs_cell, null);
		}

		ivForumIcon = (ImageView) convertView.findViewById(R.id.ivForumIcon);
		tvForumName = (TextView) convertView.findViewById(R.id.tvForumName);
		rlForumCell = (RelativeLayout) convertView
				.findViewById(R.id.rlForumCell);

		tvForumName.setText("" + setSubtitle(data.get(posi).title));
		tvForumName.setTextColor(colorStateList);

		tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		states = new StateListDrawable();

		// On SDK 8 and below no icon is set, so a recycled row keeps the drawable from its earlier
		// use.
		if (Build.VERSION.SDK_INT > 8) {
			// the icon bitmaps are fetched synchronously on the UI thread
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

			states = new StateListDrawable();
			// The default (empty) state is added last because StateListDrawable uses the first
			// matching state. If a bitmap load throws, the states added before it remain and the
			// drawable is still set.
			try {
				states.addState(new int[] { android.R.attr.state_pressed },
						new BitmapDrawable(activity.getResources(), imageLoader
								.getBitmap("" + data.get(posi).time_img1)));
				states.addState(new int[] { android.R.attr.state_focused },
						new BitmapDrawable(activity.getResources(), imageLoader
								.getBitmap("" + data.get(posi).time_img1)));
				states.addState(new int[] { }, new BitmapDrawable(
						activity.getResources(),
						imageLoader.getBitmap("" + data.get(posi).time_img)));
			} catch (Exception e) {
			}

			ivForumIcon.setImageDrawable(states);
		}

		rlForumCell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any order_id other than 1 or 2 makes the tap do nothing.
				if (data.get(posi).order_id == 1) {
					Intent intent = new Intent(activity,
							SubmitTimeInOutActivity.class);
					activity.startActivity(intent);
				} else if (data.get(posi).order_id == 2) {
					Intent intent1 = new Intent(activity,
							TimeSheetEditActivity.class);
					activity.startActivity(intent1);
				}
			}
		});

		return convertView;
	}
}
