/*
 * Binds each ProductCategoryDetails in the activity's list to a pcs_cell row that shows the
 * decoded sub-category name, in a colour that depends on state, and an icon loaded by ImageLoader.
 * Tapping a row records the chosen sub-category. It sets Constant.envyDetailTestTitle, starts
 * IntelProductDetails, saves the id under the product_id preference, and passes the id, name,
 * title_type and the label Intel to HomeScrnActivity.
 */
package com.quabelia.protrain.learn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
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
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.util.ArrayList;

public class IntelDetailAdapter extends BaseAdapter {

	Activity activity;
	/**
	 * This is the same list instance the activity fills, so getCount follows it after
	 * notifyDataSetChanged.
	 */
	ArrayList<IntelDetailActivity.ProductCategoryDetails> data;

	LayoutInflater inflater;
	ImageLoader imageLoader;
	ColorStateList colorStateList;



	/**
	 * Overwritten with the current row's views on every getView call; the click listener reads
	 * data by position, not these fields.
	 */
	private ImageView ivForumIcon;
	private RelativeLayout rlForumCell;
	TextView tvForumName;
	String title_type ="";


	public IntelDetailAdapter(Activity activity,
							ArrayList<IntelDetailActivity.ProductCategoryDetails> data ) {
		super();
		this.data = data;
		this.activity = activity;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(this.activity);

		// States are checked in order and the first match wins: text is white when pressed or
		// selected, and black in every other state.
		colorStateList = new ColorStateList(
				new int[][]{
						new int[]{android.R.attr.state_pressed},  // Pressed state
						new int[]{android.R.attr.state_selected}, // Selected state
						new int[]{}                             // Default state
				},
				new int[]{
						Color.WHITE,   // color pressed
						Color.WHITE,  // color selected
						Color.BLACK // color default
				}
		);

		// Read once here, so a title_type preference changed after construction is not seen by the
		// click handler.
		title_type = ""+ Util.getPreference(activity, "title_type");
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself, not the row object; row contents are read from data by index.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Recycled rows are reused, but their views are looked up and their text, icon, colour and
		// listener are all set again below.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.pcs_cell, null);
		}

		ivForumIcon = (ImageView) vi.findViewById(R.id.ivForumIcon);
		tvForumName = (TextView) vi.findViewById(R.id.tvForumName);
		rlForumCell = (RelativeLayout) vi.findViewById(R.id.rlForumCell);

		tvForumName.setText("" + Html.fromHtml(data.get(position).sub_category_name));
		imageLoader.DisplayImage(""
				+ data.get(position).category_icon, ivForumIcon);
		tvForumName.setTextColor(colorStateList);
		tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		// The listener captures position, so each recycled row gets a new listener for its current
		// index.
		rlForumCell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(activity,IntelProductDetails.class);
				Constant.envyDetailTestTitle = ""+ data.get(position).sub_category_name;
				activity.startActivity(i);
				storeProductIdInPref(data.get(position).sub_category_id);
				HomeScrnActivity.storeProductId(data.get(position).sub_category_id,data.get(position).sub_category_name,title_type,"Intel");
				HomeScrnActivity.setModuleForTest(data.get(position).sub_category_id);
			}
		});

		return vi;
	}

	protected void storeProductIdInPref(String id)
	{
		WebService w = new WebService();
		w.storeDataInPreference(activity, "product_id", id);

	}




}
