/*
 * List adapter for the product availability rows of LandinPage1. Each row shows the title with
 * "/n" turned into line breaks, plus an icon whose normal and pressed or focused images are
 * decoded from files, named by row position, in a folder on external storage. A tap opens
 * SubmitRangeAndStockActivity when order_id is 1 and ViewEditPastProductAvailabilityActivity when
 * it is 2; any other value does nothing. The display's pixel width and height are read once in the
 * constructor.
 */
package com.quabelia.protrain.productavail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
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

import java.io.File;
import java.util.ArrayList;

public class ProductAvailabilityAdapter extends BaseAdapter {
	Activity activity;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	/**
	 * Rows backing the list; getCount and getView index into it directly.
	 */
	ArrayList<ProductAvailabilityActivity.LandinPage1> data;
	private ImageView ivForumIcon;
	TextView tvForumName;
	String menu_id = "";
	ColorStateList colorStateList;
	StateListDrawable states;
	private RelativeLayout rlForumCell;
	/**
	 * Screen size in pixels, read once in the constructor.
	 */
	int width, height;
	ImageLoader imageLoader1, imageLoader2;

	public ProductAvailabilityAdapter(Activity act, ArrayList<ProductAvailabilityActivity.LandinPage1> result) {
		data = result;

		activity = act;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity);

		// Click Css for TextBox
    	colorStateList =  new ColorStateList(
    		    new int[][]{
    		        new int[]{ android.R.attr.state_pressed}, // pressed
    		        new int[]{ android.R.attr.state_selected}, // selected
    		        new int[]{}  // default
    		    },
    		    new int[] {
    		    		Color.WHITE,Color.WHITE,Color.BLACK        
    		    }
    		);
    	
		DisplayMetrics displaymetrics = activity.getResources().getDisplayMetrics();
		width = displaymetrics.widthPixels;
		height = displaymetrics.heightPixels;

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the literal two characters "/n" (slash then n, not the escape) with the system line
	 * separator; for example, "Submit/nStock" shows as two lines.
	 */
	public String setSubtitle(String title_one) {
		String replaced = title_one.replace("/n",
				System.getProperty("line.separator"));

		return replaced;

	}

	/**
	 * Shared by all rows and overwritten on each bind. decodeFile returns null for a missing or
	 * unreadable file, which gives a BitmapDrawable with no bitmap.
	 */
	Bitmap bitmap = null;
	Bitmap bitmap2 = null;
	Drawable drawable = null;
	Drawable drawable2 = null;
	@Override
	public View getView(final int posi, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.pcs_cell, null);
		ivForumIcon = (ImageView) vi.findViewById(R.id.ivForumIcon);
		tvForumName = (TextView) vi.findViewById(R.id.tvForumName);
		rlForumCell = (RelativeLayout) vi.findViewById(R.id.rlForumCell);
		tvForumName.setText("" + setSubtitle(data.get(posi).title));

		tvForumName.setTextColor(colorStateList);
		tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

		// Icon states from cached images: normal and pressed/focused
		states = new StateListDrawable();
		// Runs only on API levels above 8; below that no icon is set, and a recycled row keeps its
		// old one. The permitAll policy lets the file reads below run on the UI thread without a
		// StrictMode violation.
		if (Build.VERSION.SDK_INT > 8) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			states = new StateListDrawable();
			
			try {
				File folder = new File(Environment.getExternalStorageDirectory() + "/HPPROTRAIN" );
				// The normal image for row 2 is read from "productav2", and its pressed image from
				// "productav_w2".
				File file = new File(folder,"productav" + posi);
				 
				 if( Uri.fromFile(file) != null)
				 {
					 try
					 {
					 BitmapFactory.Options options = new BitmapFactory.Options();
					 options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					 bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(),
					 options);
					 drawable = new BitmapDrawable(activity.getResources(), bitmap);
					 }catch (Exception e) {
						e.printStackTrace();
					 }
				 }
				

				File file2 = new File(folder,"productav_w" + posi);
				if( Uri.fromFile(file2) != null)
				 {
					 try
					 {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					bitmap2 = BitmapFactory.decodeFile(file2.getAbsolutePath(),
							options);
					drawable2 =  new BitmapDrawable(activity.getResources(), bitmap2);
					 }catch (Exception e) {
						 e.printStackTrace();
					 }
				 }
				
				
				 // Pressed and focused show drawable2. The empty state set is added last as the
				 // fallback to drawable, because the first matching entry wins.
				 states.addState(new int[] { android.R.attr.state_pressed }, drawable2);
				 states.addState(new int[] { android.R.attr.state_focused }, drawable2);
				 states.addState(new int[] {}, drawable);
			} catch (Exception e) {

			}
			ivForumIcon.setImageDrawable(states);
		}

		rlForumCell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// order_id picks the screen: 1 opens the submit screen and 2 opens past
					// submissions.
					if(data.get(posi).order_id==1)
					{
						// Submit range and stock
												
							Intent it=new Intent(activity,SubmitRangeAndStockActivity.class);
							activity.startActivity(it);
					}
					
					if(data.get(posi).order_id==2)
					{
						// View or edit past submissions
											
							Intent it=new Intent(activity,ViewEditPastProductAvailabilityActivity.class);
							activity.startActivity(it);
							
					}
			}
		});
		return vi;
	}

}
