/*
 * Binds IntelDetails rows to cells showing an HTML-decoded name and an icon loaded through
 * ImageLoader, and routes taps by available_status and title_type. Unavailable rows only show a
 * toast, worded by network state. "category" rows open IntelDetailActivity with extras. "title"
 * rows open IntelProductDetails and record the selection in preferences, in static fields on
 * Constant and through static HomeScrnActivity methods.
 */
package com.quabelia.protrain.learn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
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
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.server.ConnectionAPI;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.util.ArrayList;

public class IntelAdapter extends BaseAdapter{


	/**
	 * These view fields are overwritten on every getView call and only hold the row currently
	 * being bound.
	 */
	private ImageView ivForumIcon;
	private RelativeLayout rlForumCell;
	TextView tvForumName;
	Activity activity;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	ArrayList<IntelDetails> data;

	String title_type="";
	ColorStateList colorStateList;

	public IntelAdapter(Activity activity, ArrayList<IntelDetails> data,String title_type) {
		this.data=data;
		this.title_type=title_type;
		this.activity=activity;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader=new ImageLoader(this.activity);
		// The first matching state wins, so pressed or selected text uses -1, which as an ARGB int
		// is opaque white, and every other state uses black.
		colorStateList = new ColorStateList(
				new int[][] {
						new int[] { android.R.attr.state_pressed}, // pressed
						new int[] { android.R.attr.state_selected}, // selected
						new int[] {}  // default
				},
				new int[] {-1,
						-1,
						Color.BLACK
				}
		);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// The row position is returned instead of the IntelDetails item, so callers of getItem get
		// an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int posi, View view, ViewGroup parent) {
		// A recycled row view is reused; a new one is inflated without a parent, so the ViewGroup
		// argument is ignored.
		if(view==null)
			view = inflater.inflate(R.layout.pcs_cell, null);
		ivForumIcon = (ImageView) view.findViewById(R.id.ivForumIcon);
		tvForumName = (TextView) view.findViewById(R.id.tvForumName);
		rlForumCell = (RelativeLayout) view.findViewById(R.id.rlForumCell);


		// Concatenating with an empty string turns the Spanned from fromHtml into plain text,
		// keeping decoded entities but dropping any styling.
		tvForumName.setText(""+Html.fromHtml(data.get(posi).category_name));
		imageLoader.DisplayImage("" + data.get(posi).category_icon, ivForumIcon);
		tvForumName.setTextColor(colorStateList);
		tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		// The listener is replaced on every bind, so a recycled cell always acts on the row it
		// currently shows.
		rlForumCell.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Only status "0" blocks the tap; any other value, such as "1", goes on to the
				// title_type branches.
				if(data.get(posi).available_status.equals("0"))
				{
					ConnectionAPI connection = new ConnectionAPI();
					// Online, the row is reported as coming soon; offline, the user is asked to
					// check the network instead.
					if(connection.checkAllCon(activity)==true)
					{
						Toast toast = Toast.makeText(
								activity,
								""
										+ activity.getResources()
										.getString(
												R.string.coming_soon),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					else
					{
						Toast toast = Toast.makeText(
								activity,
								""
										+ activity.getResources()
										.getString(
												R.string.string_check_network),
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

				}
				else
				{
					// A title_type other than "category" or "title" makes the tap do nothing.
					if(data.get(posi).title_type.equals("category"))
					{

						Intent intent=new Intent(activity,IntelDetailActivity.class);
						intent.putExtra("product_category_id",""+data.get(posi).product_category_id);
						intent.putExtra("category_name",""+data.get(posi).category_name);
						// This passes the adapter-wide title_type, while Constant.title_type below
						// takes the row's own value.
						intent.putExtra("title_type",""+title_type);

						Constant.title_type=""+data.get(posi).title_type;
						activity.startActivity(intent);

						Constant.product_version=""+data.get(posi).product_version;
						Util.setPreference(activity, ""+data.get(posi).title_type, "title_type");


					}
					else if(data.get(posi).title_type.equals("title"))
					{
						Intent intent=new Intent(activity,IntelProductDetails.class);
						Constant.envyDetailTestTitle=""+data.get(posi).category_name;
						activity.startActivity(intent);
						 Util.setPreference(activity,""+data.get(posi).title_type,"title_type");
						Constant.product_version=""+data.get(posi).product_version;

						// The selection is stored as product type "Intel" with the category id and
						// name, so later screens can read it back from preferences.
						WebService webService = new WebService();
						webService.storeDataInPreference(activity,"product_type","Intel");
						webService.storeDataInPreference(activity,"title_type",""+title_type);
						webService.storeDataInPreference(activity,"category_id",""+data.get(posi).product_category_id);
                        webService.storeDataInPreference(activity,"category_name",""+data.get(posi).category_name);
                        storeProductIdInPref(data.get(posi).product_category_id);

                        HomeScrnActivity.storeProductId(data.get(posi).product_category_id
                        ,data.get(posi).category_name,title_type,"Intel");


                        HomeScrnActivity.setModuleForTest(data.get(posi).product_category_id);
					}
				}

			}
		});

		return view;
	}


	/**
	 * Stores the given category id under the "product_id" preference key, replacing whatever
	 * product id was stored there before.
	 */
	protected void storeProductIdInPref(String productCategoryId) {
        WebService webService = new WebService();
        webService.storeDataInPreference(activity,"product_id",
                        productCategoryId);
    }

}
