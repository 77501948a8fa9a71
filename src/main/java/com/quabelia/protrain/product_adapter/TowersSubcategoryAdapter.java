/*
 * Binds TowerSubcategory rows to the pcs_cell_category layout. Each row shows its name with HTML
 * decoded, an icon through Glide, and a completion label plus bottom view only when
 * Module_Completed equals 1. A tap saves title_type as a preference and opens the details screen
 * with strGA as the "str_ga" extra. It also records the chosen subcategory as the current module
 * in Constant, preferences and HomeScrnActivity. Unlike TowersAdapter, every tap takes this one
 * path whatever title_type holds.
 */
package com.quabelia.protrain.product_adapter;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.learn.ProductDesktopHPEnvyDetails;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.product.TowerSubcategory;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.util.ArrayList;

public class TowersSubcategoryAdapter extends BaseAdapter {
    ArrayList<TowerSubcategory> data;
    Activity activity;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    ColorStateList colorStateList;
    ColorStateList colorStateListTitle;

    String title_type = "";
    /**
     * Given by the caller and sent unchanged with every row's tap.
     */
    String strGA = "";

    private ImageView ivForumIcon;
    TextView tvForumName;
    private RelativeLayout rlForumCell;
    TextView tvModuleCompleted;
    TextView tvBottom;


    public TowersSubcategoryAdapter(Activity activity, ArrayList<TowerSubcategory> data, String title_type, String strGA) {
        super();

        this.data = data;
        // Copies Constant.title_type as it is at construction; the title_type argument is not
        // read.
        this.title_type = Constant.title_type;
        this.strGA = strGA;

        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = new ImageLoader(this.activity);

        // In both lists the default empty state set comes last, because the first matching set
        // wins.
        colorStateList = new ColorStateList( new int[][]{
                new int[]{ android.R.attr.state_pressed},
                new int[]{ android.R.attr.state_selected},
                new int[]{}
        },new int[]{Color.WHITE, Color.WHITE, Color.BLACK} );

        // White when pressed or selected, otherwise the literal color given last.
        colorStateListTitle = new ColorStateList( new int[][]{
                new int[]{ android.R.attr.state_pressed},
                new int[]{ android.R.attr.state_selected},
                new int[]{}
        },new int[]{Color.WHITE, Color.WHITE, Color.parseColor("#0096D6")} );

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the TowerSubcategory.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int posi, View convertView, ViewGroup parent) {

        View vi = convertView;

        if (convertView == null)
            vi = inflater.inflate(R.layout.pcs_cell_category, null);

        ivForumIcon = (ImageView) vi.findViewById(R.id.ivForumIcon);
        tvForumName = (TextView) vi.findViewById(R.id.tvForumName);
        rlForumCell = (RelativeLayout) vi.findViewById(R.id.rlForumCell);
        tvModuleCompleted = (TextView) vi.findViewById(R.id.tvModuleCompleted);
        tvBottom = (TextView) vi.findViewById(R.id.tvBottom);


        // The "" prefix flattens the Spanned from Html.fromHtml to plain text, dropping any
        // styling.
        tvForumName.setText("" + Html.fromHtml(data.get(posi).sub_category_name));

        Glide.with(activity)
                .load(data.get(posi).category_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivForumIcon);

        tvForumName.setTextColor(colorStateList);
        tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvModuleCompleted.setTextColor(colorStateListTitle);
        tvModuleCompleted.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        // Both branches set visibility so a recycled row never keeps the previous item's state.
        // Only the exact value 1 shows the views; 0, 2 or any other value hides them.
        if (data.get(posi).Module_Completed==1){
            tvModuleCompleted.setVisibility(View.VISIBLE);
            tvBottom.setVisibility(View.VISIBLE);
        }else{
            tvModuleCompleted.setVisibility(View.GONE);
            tvBottom.setVisibility(View.GONE);
        }

        rlForumCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Saved before the launch so the details screen can read it.
                Util.setPreference(activity,title_type + "","title_type");

                    Intent intent = new Intent(activity, ProductDesktopHPEnvyDetails.class);
                    Constant.envyDetailTestTitle = data.get(posi).sub_category_name + "";
                    // strGA is the same for every row of this adapter.
                    intent.putExtra("str_ga",strGA+"");
                    activity.startActivity(intent);
                // These assignments come after startActivity in the same handler, so they are in
                // place before the new activity's callbacks run on the main thread.
                Constant.product_version=data.get(posi).product_version+"";
                    Constant.index_sub_category_name = data.get(posi).sub_category_name + "";
                    WebService ws = new WebService();
                    ws.storeDataInPreference(activity, "sub_category_id", data.get(posi).sub_category_id + "");
                    ws.storeDataInPreference(activity, "sub_category_name", data.get(posi).sub_category_name + "");
                    // sub_category_id is stored twice: under "sub_category_id" above and under
                    // "product_id" here.
                    storeProductIdInPref(data.get(posi).sub_category_id);
                    HomeScrnActivity.module.product_id = data.get(posi).sub_category_id+"";
                    HomeScrnActivity.storeProductId(data.get(posi).sub_category_id,
                            data.get(posi).sub_category_name, title_type, "");
                    HomeScrnActivity.setModuleForTest(data.get(posi).sub_category_id);


            }
        });

        return vi;
    }

    /**
     * Writes the given id under the "product_id" preference key despite the parameter's name.
     */
    protected void storeProductIdInPref(String product_name) {
        WebService ws = new WebService();
        ws.storeDataInPreference(activity, "product_id", product_name);
    }

}
