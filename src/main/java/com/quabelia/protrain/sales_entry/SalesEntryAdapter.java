/*
 * Binds a list of sales entries to tappable menu cells, each showing a title and an icon whose
 * image changes when pressed or focused. The constructor prepares the inflater, the image loader
 * and a text colour list once. getView reuses or inflates a cell, fills it from the entry at that
 * position and attaches a click listener. The listener uses the entry's status and order_id to
 * open one of four screens or to show a coming-soon toast.
 */
package com.quabelia.protrain.sales_entry;

import android.annotation.SuppressLint;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.imagehandle.ImageThreadLoader;
import com.quabelia.protrain.newchanges.LeaveIndicatorActivity;
import com.quabelia.protrain.newchanges.SalesEntryActivity2;

import java.util.ArrayList;

public class SalesEntryAdapter extends BaseAdapter {
	Activity activity;
	LayoutInflater inflater;
	/**
	 * Entries are read directly by getCount and getView, so changes show only after the list is
	 * redrawn.
	 */
	ArrayList<SalesEntryActivity.SalesEntry> data;
	String menu_id = "";
	StateListDrawable states;
	ImageLoader imageLoader;
	ImageLoader imageLoader1,imageLoader2;
	private ImageView ivForumIcon;
	TextView tvForumName;
	ColorStateList colorStateList;
	int width, height;

	private RelativeLayout rlForumCell;
	ImageThreadLoader imageThreadLoader;

	public SalesEntryAdapter(Activity activity, ArrayList<SalesEntryActivity.SalesEntry> data
			) {

		this.data = data;
		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(this.activity);
		// Pressed or selected text is white and every other state is black; the empty state set
		// must stay last because the first matching entry wins.
		colorStateList = new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_pressed }, // PRESSED
				new int[] { android.R.attr.state_selected }, // SELECTED
				new int[] {} // DEFAULT
		}, new int[] {
				Color.WHITE,
				Color.WHITE, Color.BLACK});

		DisplayMetrics outMetrics = this.activity.getResources().getDisplayMetrics();
		width = outMetrics.widthPixels;
		height = outMetrics.heightPixels;

		imageThreadLoader = new ImageThreadLoader(this.activity);

	

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entry at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String setSubtitle(String content) {

		// Replaces each literal two-character "/n" with the platform line separator, so
		// "Daily/nSales" shows on two lines.
		String newString = content.replace("/n",
				System.getProperty("line.separator"));
		return newString;
	}

	@Override
	public View getView(final int posi, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Reuses the recycled row when one is given. The child views are looked up on every call
		// and kept in fields, so those fields hold only the row bound most recently.
		if (convertView == null)
			vi = inflater.inflate(R.layout.pcs_cell, null);
		ivForumIcon = (ImageView) vi.findViewById(R.id.ivForumIcon);

		tvForumName = (TextView) vi.findViewById(R.id.tvForumName);
		

		rlForumCell = (RelativeLayout) vi.findViewById(R.id.rlForumCell);

		tvForumName.setText("" + setSubtitle(data.get(posi).sales_title));

		tvForumName.setTextColor(colorStateList);
	
		tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
	
	
		// The drawable is built only on API levels above 8; on older levels the icon keeps
		// whatever image the layout or a recycled row already has.
		states = new StateListDrawable();
		if (Build.VERSION.SDK_INT > 8) {
			// Permits all operations on the calling thread, because the bitmaps below are fetched
			// inline while the row is being bound.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			states = new StateListDrawable();

			// sales_img1 serves both pressed and focused, and sales_img is the default. If any
			// fetch throws, the remaining states are skipped and the icon gets only the states
			// added so far.
			try {
				states.addState(
						new int[] { android.R.attr.state_pressed },
						new BitmapDrawable(activity.getResources(), imageLoader
								.getBitmap(""
										+ data.get(posi).sales_img1)));
				states.addState(new int[] { android.R.attr.state_focused },
						new BitmapDrawable(activity.getResources(), imageLoader
								.getBitmap(""
										+ data.get(posi).sales_img1)));

				states.addState(new int[] {},
						new BitmapDrawable(activity.getResources(), imageLoader
								.getBitmap(""
										+ data.get(posi).sales_img)));

			} catch (Exception e) {

			}

			ivForumIcon
					.setImageDrawable(states);
		}

		rlForumCell.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("ShowToast")
			public void onClick(View v) {

				// Status 0 opens the screen chosen by order_id 1 to 4, and any other order_id does
				// nothing; a non-zero status shows the centred toast instead.
				if(data.get(posi).status==0){
					if (data.get(posi).order_id == 1) {

						Intent additemIntent = new Intent(activity,
								SalesEntryActivity2.class);

						additemIntent.putExtra("sales_title", ""
								+ data.get(posi).sales_title);

						activity.startActivity(additemIntent);
					}
					if (data.get(posi).order_id == 2) {

						Intent additemIntent = new Intent(activity,
								ViewEditPastSalesActivity.class);

						additemIntent.putExtra("sales_title", ""
								+ data.get(posi).sales_title);

						activity.startActivity(additemIntent);
					}else if (data.get(posi).order_id == 3) {

						Intent additemIntent = new Intent(activity,
								LeaveIndicatorActivity.class);

						additemIntent.putExtra("sales_title", ""
								+ data.get(posi).sales_title);

						activity.startActivity(additemIntent);
					}else if (data.get(posi).order_id == 4) {

						// Unlike the other screens, this one receives no sales_title extra.
						Intent additemIntent = new Intent(activity,
								ViewEditPastLeaveActivity.class);

						activity.startActivity(additemIntent);
					}
				}else{
					Toast toast = Toast
							.makeText(
									activity,
									""
											+ activity
													.getResources()
													.getString(
															R.string.coming_soon),
									Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}


			}
		});


		return vi;
	}

}
