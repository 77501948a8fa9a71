/*
 * Binds PrinterDetails rows to pcs_cell views that show the category name and a remotely loaded
 * icon, with white text when pressed or selected and black otherwise. getView reuses recycled
 * cells, looks their views up again and attaches a fresh tap listener that captures the bound
 * position. Every tap opens AIODetailActivity with the row's category id and name and the
 * title_type given to the constructor, with no branching on global state.
 */
package com.quabelia.protrain.learn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.imagehandle.ImageLoader;

import java.util.ArrayList;

public class PrinterDetailsAdapter extends BaseAdapter {

	/**
	 * These fields are overwritten on every getView call, so they refer to the last bound cell
	 * only.
	 */
	private ImageView ivForumIcon;
	private RelativeLayout rlForumCell;
	TextView tvForumName;

	ArrayList<PrinterDetails> data;
	Activity activity;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	String title_type = "";
	ColorStateList colorStateList;

	public PrinterDetailsAdapter(Activity activity, ArrayList<PrinterDetails> data,
								 String title_type) {
		this.data = data;
		this.title_type = title_type;
		this.activity = activity;

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader=new ImageLoader(activity);
		int [][]states={
				{android.R.attr.state_pressed},
				{android.R.attr.state_selected},
				{}
		};
		int []colors1={
				Color.WHITE,
				Color.WHITE,
				Color.BLACK
		};
		colorStateList=new ColorStateList(states, colors1);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the PrinterDetails element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int posi, View view, ViewGroup arg2) {

		if (view == null) {
			view = inflater.inflate(R.layout.pcs_cell, null);
		}
		ivForumIcon = (ImageView) view.findViewById(R.id.ivForumIcon);
		tvForumName = (TextView) view.findViewById(R.id.tvForumName);

		rlForumCell = (RelativeLayout) view.findViewById(R.id.rlForumCell);

		tvForumName.setText(""+data.get(posi).category_name);

		// The icon value is passed as a string, so a null icon becomes the text "null".
		imageLoader.DisplayImage(""+data.get(posi).category_icon, ivForumIcon);
		tvForumName.setTextColor(colorStateList);
		tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		rlForumCell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each extra is built with "" + value, so a null field arrives as the string
				// "null" and the key is always present in the intent.
				Intent i = new Intent(activity,
							AIODetailActivity.class);
					i.putExtra("product_category_id", ""+data.get(posi).product_category_id);
					i.putExtra("category_name", ""+data.get(posi).category_name);
					i.putExtra("title_type", ""+title_type);
					activity.startActivity(i);
				}

		});
		return view;
	}

}
