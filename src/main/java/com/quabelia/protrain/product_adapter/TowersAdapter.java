/*
 * Binds Tower entries to product_category rows, each showing its category_name and an icon loaded
 * by Glide. A tap is routed by the global Constant.title_type at click time. "category" opens
 * TowerSubcategoryActivity with the row's ids as extras. "title" opens the details screen and
 * records the row as the current module in preferences and HomeScrnActivity's static state. Any
 * other value makes the tap do nothing. The constructor's product_name goes out as an extra in the
 * first path, and its title_type is stored and passed on in the second.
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
import com.quabelia.protrain.product.Tower;
import com.quabelia.protrain.product.TowerSubcategoryActivity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

public class TowersAdapter extends BaseAdapter {
    ArrayList<Tower> data;
    Activity activity;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    /**
     * Built once and shared by every row.
     */
    ColorStateList colorStateList;

    /**
     * Used in the "title" branch for the stored preference and storeProductId; the branch itself
     * is chosen by Constant.title_type, not this field.
     */
    String title_type="";

    private ImageView ivForumIcon;
    TextView tvForumName;
    private RelativeLayout rlForumCell;
    String product_name = "";

    public TowersAdapter(Activity activity, ArrayList<Tower> data, String title_type, String product_name) {
        super();

        this.data = data;
        this.title_type=title_type;
        this.product_name=product_name;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = new ImageLoader(this.activity);


        // The first state set that matches wins and the empty set matches anything, so the default
        // must stay last: white when pressed or selected, black otherwise.
        colorStateList = new ColorStateList( new int[][]{
                new int[]{ android.R.attr.state_pressed},
                new int[]{ android.R.attr.state_selected},
                new int[]{}
        },new int[]{Color.WHITE, Color.WHITE, Color.BLACK} );
        Log.d("ddd", "title_type: " + this.title_type);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the Tower; callers that need the Tower
        // must index data themselves.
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
            vi = inflater.inflate(R.layout.product_category, null);

        ivForumIcon = (ImageView) vi.findViewById(R.id.ivForumIcon);
        tvForumName = (TextView) vi.findViewById(R.id.tvForumName);
        rlForumCell = (RelativeLayout) vi.findViewById(R.id.rlForumCell);

        tvForumName.setText(data.get(posi).category_name+"");

        // Glide loads category_icon asynchronously into the icon. DiskCacheStrategy.SOURCE keeps
        // the downloaded original on disk.
        Glide.with(activity)
                .load(data.get(posi).category_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivForumIcon);

        tvForumName.setTextColor(colorStateList);

        tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // A new listener is set on every bind, so a recycled row always acts on its current
        // position.
        rlForumCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read at click time, so a change to Constant.title_type after the list is built
                // changes what a tap does.
                if (Constant.title_type.equals("category")) {
                    Intent subcategoryI = new Intent(activity, TowerSubcategoryActivity.class);
                    subcategoryI.putExtra("product_category_id", data.get(posi).product_category_id + "");
                    subcategoryI.putExtra("product_name", product_name + "");
                    subcategoryI.putExtra("category_name", data.get(posi).category_name + "");
                    subcategoryI.putExtra("title_type", Constant.title_type + "");
                    // Sent as an int extra, unlike the other extras, which are strings.
                    subcategoryI.putExtra("position_index", posi);
                    Constant.product_version=data.get(posi).product_version+"";
                    activity.startActivity(subcategoryI);
                }else if (Constant.title_type.equals("title")){
                    Intent intent = new Intent(activity,ProductDesktopHPEnvyDetails.class);
                    Constant.envyDetailTestTitle = data.get(posi).category_name + "";
                    activity.startActivity(intent);
                    Constant.product_version=data.get(posi).product_version+"";
                    WebService ws = new WebService();
                    ws.storeDataInPreference(activity, "title_type", title_type + "");
                    ws.storeDataInPreference(activity, "sub_category_id", data.get(posi).product_category_id + "");
                    ws.storeDataInPreference(activity, "sub_category_name", data.get(posi).category_name + "");
                    // The same product_category_id is also saved under "product_id" by the helper
                    // below.
                    storeProductIdInPref(data.get(posi).product_category_id);
                    HomeScrnActivity.module.product_id = data.get(posi).product_category_id+"";
                    HomeScrnActivity.storeProductId(data.get(posi).product_category_id,
                            data.get(posi).category_name, title_type, "");
                    HomeScrnActivity.setModuleForTest(data.get(posi).product_category_id);
                }
            }
        });

        return vi;
    }

    /**
     * Writes the given value under the "product_id" preference key; callers pass an id, not a
     * name.
     */
    protected void storeProductIdInPref(String product_name) {
        WebService ws = new WebService();
        ws.storeDataInPreference(activity, "product_id", product_name);
    }

}
