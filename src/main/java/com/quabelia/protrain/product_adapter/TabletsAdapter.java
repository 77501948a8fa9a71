/*
 * Binds a list of Tablet entries to reusable category cells, and routes a tap to one of two detail
 * activities chosen by the static Constant.title_type. getView fills each cell with its name, a
 * Glide-loaded icon and a completion label, from the entry at that position. On a tap, "category"
 * opens AIODetailActivity, passing the entry's id, names and title type as extras. "title" opens
 * the other detail activity, sets static values on Constant, writes the selection to preferences
 * and calls HomeScrnActivity.storeProductId and setModuleForTest. With any other title_type, the
 * tap does nothing.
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
import com.quabelia.protrain.product.Tablet;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

public class TabletsAdapter extends BaseAdapter {
    Activity activity;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    ArrayList<Tablet> data;
    /**
     * The branch chosen on a tap is decided by Constant.title_type, not by this field. This field
     * is only written to preferences and to HomeScrnActivity in the "title" branch, so the two
     * values can differ.
     */
    String title_type="";
    String product_name="";
    /**
     * Forwarded only in the "title" branch, as the "str_ga" extra.
     */
    String strGA = "";

    ColorStateList colorStateList;
    ColorStateList colorStateListTitle;
    private ImageView ivForumIcon;
    TextView tvForumName;
    private RelativeLayout rlForumCell;
    TextView tvModuleCompleted;
    TextView tvBottom;
    public TabletsAdapter(Activity activity, ArrayList<Tablet> data, String title_type, String productCat, String strGA) {
        this.data = data;
        this.title_type = title_type;
        this.product_name = productCat;
        this.strGA = strGA;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(this.activity);
        // The first matching state set wins, so the empty default set must stay last: white when
        // pressed or selected, black otherwise here, and #0096D6 as the default for
        // colorStateListTitle.
        colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed}, // pressed
                        new int[]{android.R.attr.state_selected}, // selected
                        new int[]{}  // default

                },
                new int[]{
                        Color.WHITE,
                        Color.WHITE,
                        Color.BLACK,
                }
        );
        colorStateListTitle = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed}, // pressed
                        new int[]{android.R.attr.state_selected}, // selected
                        new int[]{}  // default

                },
                new int[]{
                        Color.WHITE,
                        Color.WHITE,
                        Color.parseColor("#0096D6"),
                }
        );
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
        // A recycled cell is reused when one is supplied, so every view below must be reset for
        // the new position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pcs_cell_category, null);
        }
//------------------------------------------------FORUMS---------------------------------------------------
        ivForumIcon = (ImageView) convertView.findViewById(R.id.ivForumIcon);
        tvForumName = (TextView) convertView.findViewById(R.id.tvForumName);
        rlForumCell = (RelativeLayout) convertView.findViewById(R.id.rlForumCell);

        tvModuleCompleted = (TextView)convertView.findViewById(R.id.tvModuleCompleted);
        tvBottom = (TextView)convertView.findViewById(R.id.tvBottom);



        // The name is shown as it is, with no HTML parsing; a null name shows as "null".
        tvForumName.setText("" + data.get(posi).category_name);
        Glide.with(activity)
                .load(data.get(posi).category_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivForumIcon);
        tvForumName.setTextColor(colorStateList);
        tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvModuleCompleted.setTextColor(colorStateListTitle);
        tvModuleCompleted.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        // Both branches reset visibility, because a reused cell would otherwise keep the label
        // state of its previous entry. Only the value 1 shows the label.
        if (data.get(posi).Module_Completed == 1){
            tvModuleCompleted.setVisibility(View.VISIBLE);
            tvBottom.setVisibility(View.VISIBLE);
        }else {
            tvModuleCompleted.setVisibility(View.GONE);
            tvBottom.setVisibility(View.GONE);
        }

        rlForumCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Constant.title_type is read when the cell is tapped, not when it is bound. It
                // must be non-null by then, or equals throws.
                if (Constant.title_type.equals("category")){
                    Intent intentCategory = new Intent(activity, AIODetailActivity.class);

                    // The + "" converts each value to a String extra; a null id becomes "null".
                    intentCategory.putExtra("product_category_id", data.get(posi).product_category_id + "");
                    intentCategory.putExtra("product_name", product_name + "");
                    intentCategory.putExtra("category_name", ""+data.get(posi).category_name + "");
                    intentCategory.putExtra("title_type", ""+Constant.title_type);

                    // In this branch product_version is set before startActivity is called; in the
                    // "title" branch it is set after.
                    Constant.product_version = data.get(posi).product_version + "";

                    activity.startActivity(intentCategory);

                }else if (Constant.title_type.equals("title")) {
                    Intent intentCategory = new Intent(activity, ProductDesktopHPEnvyDetails.class);
                    // These are static, so they always hold the last tapped entry.
                    Constant.envyDetailTestTitle = data.get(posi).category_name + "";
                    intentCategory.putExtra("str_ga", strGA+"");
                    activity.startActivity(intentCategory);
                    Constant.product_version = data.get(posi).product_version + "";
                    Constant.index_sub_category_name = data.get(posi).category_name + "";

                    // The tapped entry is recorded under the title_type, sub_category_id and
                    // sub_category_name keys here, and storeProductIdInPref then adds product_id
                    // through another WebService instance.
                    WebService webService = new WebService();
                    webService.storeDataInPreference(activity, "title_type", title_type + "");
                    webService.storeDataInPreference(activity, "sub_category_id", data.get(posi).product_category_id + "");
                    webService.storeDataInPreference(activity, "sub_category_name", data.get(posi).category_name + "");
                    storeProductIdInPref(data.get(posi).product_category_id);

                    // An empty string is passed as the fourth argument, where the special-modules
                    // adapter passes special_module_type.
                    HomeScrnActivity.storeProductId(data.get(posi).product_category_id, data.get(posi).category_name,title_type,"");
                    HomeScrnActivity.setModuleForTest(data.get(posi).product_category_id);
                }
            }
        });
        return convertView;
    }

    /**
     * Writes the id under the "product_id" key through a new WebService instance on each call.
     */
    protected  void storeProductIdInPref(String product_category_id){
        WebService webService = new WebService();
        webService.storeDataInPreference(this.activity, "product_id", product_category_id);
    }
}
