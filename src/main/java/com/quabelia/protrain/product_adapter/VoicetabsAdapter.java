/*
 * Fills a list with one row per Voicetab, showing its category name, an icon loaded through Glide
 * and a completion marker, and sends a tap on a row to one of two detail screens. The route is
 * chosen at tap time by the shared Constant.title_type, not by the title_type given to the
 * constructor. For "category" the tap opens AIODetailActivity with the ids as extras. For "title"
 * it opens ProductDesktopHPEnvyDetails and records the chosen sub-category in Constant fields,
 * preferences and HomeScrnActivity. Any other value makes the tap do nothing.
 */
package com.quabelia.protrain.product_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.learn.AIODetailActivity;
import com.quabelia.protrain.learn.ProductDesktopHPEnvyDetails;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.product.Voicetab;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

public class VoicetabsAdapter extends BaseAdapter {
    Activity activity;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    /**
     * Rows backing the list; getCount and getView index into it directly, so it must be set and
     * not null.
     */
    ArrayList<Voicetab> data;
    
    /**
     * These view fields are overwritten on every getView call, so outside getView they point at
     * whichever row was bound last.
     */
    private ImageView ivForumIcon;
    TextView tvForumName,tvModuleCompleted,tvBottom;
    /**
     * title_type is only written to preferences on a "title" tap; strGA is passed on as the
     * "str_ga" extra.
     */
    String title_type="",strGA="";
	ColorStateList colorStateList,colorStateListTitle;
	private RelativeLayout rlForumCell;
    /**
     * Builds the two color state lists once so that every row shares them. The name turns white
     * when pressed or selected and black otherwise; the completion label turns white in the same
     * states and a fixed accent color otherwise. The first matching state set wins, so the empty
     * set has to stay last as the fallback.
     */
    public VoicetabsAdapter(Activity act,
			ArrayList<Voicetab> result, String title_type,String strGA) {
		data = result;
		this.title_type=title_type;
		this.strGA=strGA;
		activity = act;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity);
		//Click Css for TextBox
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
    	//Click Css for TextBox
    	colorStateListTitle =  new ColorStateList(
    		    new int[][]{
    		        new int[]{ android.R.attr.state_pressed}, // pressed
    		        new int[]{ android.R.attr.state_selected}, // selected
    		        new int[]{}  // default
    		    },
    		    new int[] {
    		    		Color.WHITE,Color.WHITE,Color.parseColor("#0096D6")        
    		    }
    		);
	}
	@Override
	public int getCount() {
		// One row per element of data.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Voicetab, so callers that need the item must
		// read data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int posi, View convertView, ViewGroup parent) {
		// A recycled row still shows the previous row's text, icon and visibility, so every field
		// is bound again below.
		View vi = convertView;if (convertView == null)
			vi = inflater.inflate(R.layout.pcs_cell_category, null);
		ivForumIcon=(ImageView) vi.findViewById(R.id.ivForumIcon);
		tvForumName=(TextView) vi.findViewById(R.id.tvForumName);
		rlForumCell=(RelativeLayout) vi.findViewById(R.id.rlForumCell);
		tvModuleCompleted=(TextView) vi.findViewById(R.id.tvModuleCompleted);
		tvBottom=(TextView) vi.findViewById(R.id.tvBottom);
		// Prefixing with "" turns a null category_name into the text "null" instead of throwing.
		tvForumName.setText(""+data.get(posi).category_name);
		// DiskCacheStrategy.SOURCE caches the downloaded original, so rows scrolled back into view
		// load the icon from disk.
		Glide.with(activity).load(data.get(posi).category_icon)
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.into(ivForumIcon);
		
		tvForumName.setTextColor(colorStateList);
		tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
		
		tvModuleCompleted.setTextColor(colorStateListTitle);
		tvModuleCompleted.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
			// Only a value of exactly 1 shows the label and bottom text. Any other value hides
			// both with GONE, which also frees their space and resets a recycled row.
			if(data.get(posi).Module_Completed==1)
			{
				tvModuleCompleted.setVisibility(vi.VISIBLE);
				tvBottom.setVisibility(vi.VISIBLE);
			}
			else
			{
				tvModuleCompleted.setVisibility(vi.GONE);
				tvBottom.setVisibility(vi.GONE);
			}
			
			// A new listener is set on each bind and captures posi, so a tap always acts on the
			// row this view currently shows.
			rlForumCell.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(Constant.title_type.equals("category"))
					{
					Intent it = new Intent(activity, AIODetailActivity.class);
					it.putExtra("product_category_id", ""
							+ data.get(posi).product_category_id);
					it.putExtra("category_name", ""
							+ data.get(posi).category_name);
					it.putExtra("title_type", ""
							+ Constant.title_type);
					// The version is kept in the shared Constant field, not in an extra.
					Constant.product_version=""+data.get(posi).product_version;
					activity.startActivity(it);
					}
					else if (Constant.title_type.equals("title")) {
					
					Intent it = new Intent(activity, ProductDesktopHPEnvyDetails.class);
					// The detail screen's title goes through Constant.envyDetailTestTitle, not an
					// extra.
					Constant.envyDetailTestTitle = "" + data.get(posi).category_name;
					it.putExtra("str_ga", ""+strGA);
					activity.startActivity(it);
					// startActivity returns before the new screen is created, so setting these
					// fields just after it still comes before that screen's onCreate.
					Constant.product_version=""+data.get(posi).product_version;
					Constant.index_sub_category_name=""+data.get(posi).category_name;
					
					// Saves the constructor's title_type, the sub-category id and its name to
					// preferences.
					WebService webService =new WebService();
					webService.storeDataInPreference(activity, "title_type", "" + title_type);
					webService.storeDataInPreference(activity, "sub_category_id", "" + data.get(posi).product_category_id);
					webService.storeDataInPreference(activity, "sub_category_name", "" + data.get(posi).category_name);
					// Saves the same id again under "product_id".
					storeProductIdInPref(data.get(posi).product_category_id);
					
					// Then hands the id, name and title_type to HomeScrnActivity's static methods.
					HomeScrnActivity.storeProductId(data.get(posi).product_category_id,data.get(posi).category_name, title_type, "");
					HomeScrnActivity.setModuleForTest(data.get(posi).product_category_id );

					}
				}
			});
		return vi;
	}

	/**
	 * Saves the id under the preference key "product_id"; it is protected, so a subclass can call
	 * or override it.
	 */
	protected void storeProductIdInPref(String product_category_id) {
		WebService webService = new WebService();
		webService.storeDataInPreference(activity, "product_id", product_category_id);
	}
}
