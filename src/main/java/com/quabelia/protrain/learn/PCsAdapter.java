/*
 * Binds a list of AIOProductDetail rows to pcs_cell views that show a name and a remotely loaded
 * icon, and turns a tap on a row into navigation. getCount and getView read the list passed to the
 * constructor by position, and each tap handler reads the row captured when it was bound. Which
 * screen a tap opens depends on the static Constant.title_type at tap time, not on the
 * constructor's title_type. The "title" branch also records the chosen row in preferences, in
 * Constant and in HomeScrnActivity's static state.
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
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

public class PCsAdapter extends BaseAdapter {

	/**
	 * These fields hold the views of the most recently bound cell only, because every getView call
	 * overwrites them.
	 */
	private ImageView ivForumIcon;
	private RelativeLayout rlForumCell;
	TextView tvForumName;

	ArrayList<AIOProductDetail> data;
	Activity activity;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	/**
	 * This field is read only by the "title" branch of a tap, which saves it to preferences; the
	 * choice of branch uses Constant.title_type instead.
	 */
	String title_type = "";
	ColorStateList colorStateList;

	public PCsAdapter(Activity activity, ArrayList<AIOProductDetail> data,
			String title_type) {
		this.data = data;
		this.title_type = title_type;
		this.activity = activity;

		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader=new ImageLoader(activity);
		// Rules are matched in order and the first match wins; the empty set matches every state,
		// so a pressed or selected row shows white text and any other row shows black.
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
		// Returns the position as an Integer, not the AIOProductDetail, so getItem cannot be used
		// to fetch row data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int posi, View view, ViewGroup arg2) {

		// Reuses a recycled cell when one is supplied; inflating with a null parent ignores the
		// root layout params declared in pcs_cell.
		if (view == null) {
			view = inflater.inflate(R.layout.pcs_cell, null);
		} 
		ivForumIcon = (ImageView) view.findViewById(R.id.ivForumIcon);
		tvForumName = (TextView) view.findViewById(R.id.tvForumName);

		rlForumCell = (RelativeLayout) view.findViewById(R.id.rlForumCell);

		// Concatenating with "" turns a null name into the text "null" instead of throwing.
		tvForumName.setText(""+data.get(posi).category_name);

		imageLoader.DisplayImage(""+data.get(posi).category_icon, ivForumIcon);
		tvForumName.setTextColor(colorStateList);
		tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		// A new listener replaces the old one on every bind, so a recycled cell always opens the
		// row it currently shows.
		rlForumCell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A title_type other than "category" or "title" makes the tap do nothing.
				if(Constant.title_type.equals("category")){
					Intent i = new Intent(activity,
							AIODetailActivity.class);				
					i.putExtra("product_category_id", ""+data.get(posi).product_category_id);
					i.putExtra("category_name", ""+data.get(posi).category_name);
					i.putExtra("title_type", ""+Constant.title_type);
					Constant.product_version = ""+data.get(posi).product_version;
					activity.startActivity(i);
				} else if (Constant.title_type.equals("title")) {
					Intent intent = new Intent(activity, ProductDesktopHPEnvyDetails.class);					
					Constant.envyDetailTestTitle = ""+data.get(posi).category_name;
					activity.startActivity(intent);
					Constant.product_version = ""+data.get(posi).product_version;
					WebService webService = new WebService();
					webService.storeDataInPreference(activity, "title_type", ""+title_type);
					webService.storeDataInPreference(activity, "sub_category_id", ""+data.get(posi).product_category_id);
					webService.storeDataInPreference(activity, "sub_category_name", ""+data.get(posi).category_name);
					storeProductIdInPref(data.get(posi).product_category_id);
					HomeScrnActivity.module.product_id = ""+data.get(posi).product_category_id;
					HomeScrnActivity.storeProductId(data.get(posi).product_category_id, data.get(posi).category_name, title_type, "");
					HomeScrnActivity.setModuleForTest(data.get(posi).product_category_id);
				}
			}
		});
		return view;
	}

	protected void storeProductIdInPref(String product_category_id) {
		WebService webService = new WebService();
		webService.storeDataInPreference(activity, "product_id", product_category_id);

	}
}
