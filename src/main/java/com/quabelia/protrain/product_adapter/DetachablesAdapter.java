/*
 * Lists product categories, each with an icon and a name. What a tap does depends on
 * Constant.title_type at the moment of the click. "category" opens DetachableSubcategoryActivity
 * with the category's id, name, product name, title_type and position as extras. "title" opens the
 * details screen directly and records the selection with the same preference keys and
 * HomeScrnActivity calls as DetachableSubcategoryAdapter. Any other value makes the tap do
 * nothing.
 */
package com.quabelia.protrain.product_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.Log;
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
import com.quabelia.protrain.learn.ProductDesktopHPEnvyDetails;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.product.Detachable;
import com.quabelia.protrain.product.DetachableSubcategoryActivity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class DetachablesAdapter extends BaseAdapter {
    ArrayList<Detachable> data;
    Activity activity;
    ImageLoader imageLoader;
    LayoutInflater inflater;
    ColorStateList colorStateList;
    private ImageView ivForumIcon;
    TextView tvForumName;
    private  RelativeLayout rlForumCell;
    String title_type="";
    /**
     * Passed on only in the "category" branch, as the "product_name" extra.
     */
    String product_name="";

    /**
     * Unlike the subcategory adapter, this one keeps the title_type it is given, and it also saves
     * that value as a preference through Util.
     */
    public DetachablesAdapter(Activity activity, ArrayList<Detachable> data,String title_type, String product_name) {
        this.data = data;
        this.title_type=title_type;
        Util.setPreference(activity, ""+title_type,"title_type");
        this.product_name=product_name;
        this.activity = activity;
        this.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = new ImageLoader(activity);

        // Gives white text when pressed or selected and black otherwise, shared by every row's
        // name.
        colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_selected},
                        new int[]{}
                },
                new int[]{
                        Color.WHITE,Color.WHITE,Color.BLACK
                }
        );
        // Logs the title_type that was passed in, under the tag "ddd".
        Log.d("ddd","title_type: "+this.title_type);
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

    @Override
    public View getView(final int posi, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no row is recycled. The name, the icon and the listener are all
            // rebound below.
            convertView = inflater.inflate(R.layout.product_category, null);
        }
        ivForumIcon=(ImageView)convertView.findViewById(R.id.ivForumIcon);
        tvForumName=(TextView)convertView.findViewById(R.id.tvForumName);
        rlForumCell=(RelativeLayout) convertView.findViewById(R.id.rlForumCell);

        // The category name is shown as is, without the HTML parsing used for subcategory names.
        tvForumName.setText(""+data.get(posi).category_name);

        Glide.with(activity)
                .load(data.get(posi).category_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivForumIcon);

        tvForumName.setTextColor(colorStateList);
        tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        rlForumCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch is chosen from Constant.title_type, while the preferences in the
                // "title" branch use this adapter's own title_type field.
                if(Constant.title_type.equals("category")) {
                    Intent intent = new Intent(activity, DetachableSubcategoryActivity.class);
                    intent.putExtra("product_category_id",""+ data.get(posi).product_category_id);
                    intent.putExtra("product_name",""+product_name);
                    intent.putExtra("category_name",""+ data.get(posi).category_name);
                    intent.putExtra("title_type",""+Constant.title_type);
                    // Sends the tapped row index as an int extra next to the string extras.
                    intent.putExtra("position_index",posi);
                    Constant.product_version=""+data.get(posi).product_version;
                    activity.startActivity(intent);
                }

                else if(Constant.title_type.equals("title")){

                    // This branch adds no extras. The details screen gets its title only through
                    // Constant.envyDetailTestTitle.
                    Intent intent = new Intent(activity, ProductDesktopHPEnvyDetails.class);
                    Constant.envyDetailTestTitle=""+data.get(posi).category_name;
                    activity.startActivity(intent);
                    Constant.product_version=""+data.get(posi).product_version;
                    WebService service = new WebService();
                    service.storeDataInPreference(activity,"title_type",""+title_type);
                    // The same keys as DetachableSubcategoryAdapter are used, with the category's
                    // id and name in place of the subcategory's.
                    service.storeDataInPreference(activity,"sub_category_id",""+data.get(posi).product_category_id);
                    service.storeDataInPreference(activity,"sub_category_name",""+data.get(posi).category_name);
                    storeProductIdInPref(data.get(posi).product_category_id);
                    HomeScrnActivity.module.product_id =""+data.get(posi).product_category_id;
                    HomeScrnActivity.storeProductId(data.get(posi).product_category_id,data.get(posi).category_name,title_type,"");
                    HomeScrnActivity.setModuleForTest(data.get(posi).product_category_id);
                }
            }
        });
        return convertView;
    }

    /**
     * Writes the given id under the "product_id" preference key, as the subcategory adapter does.
     */
    protected void storeProductIdInPref(String product_category_id){
        new WebService().storeDataInPreference(activity,"product_id",product_category_id);
    }
}
