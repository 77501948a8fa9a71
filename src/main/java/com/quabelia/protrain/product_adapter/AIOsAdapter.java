/*
 * Binds a list of AIO entries to rows that show each entry's category name and an icon loaded with
 * Glide. A tap reads the global Constant.title_type. The value "category" opens
 * AIOSubcategoryActivity with the row's ids and names as extras. The value "title" opens the
 * details activity and records the row as the current selection in preferences and in
 * HomeScrnActivity's static state. Rows are recycled, so getView binds text, icon and listener
 * again on every call.
 */
package com.quabelia.protrain.product_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import com.quabelia.protrain.product.AIO;
import com.quabelia.protrain.product.AIOSubcategoryActivity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

public class AIOsAdapter extends BaseAdapter {
    Activity activity;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    String title_type = "";
    String product_name;
    ColorStateList colorStateList;
    ArrayList<AIO> data;
    /**
     * These are overwritten on every getView call, so they only ever point at the row bound most
     * recently.
     */
    private RelativeLayout rlForumCell;
    private ImageView ivForumIcon;
    TextView tvForumName;

    public AIOsAdapter(Activity activity, ArrayList<AIO> data, String title_type, String product_name) {
        this.data = data;
        this.title_type = title_type;
        this.product_name = product_name;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(this.activity);
        // ColorStateList uses the first state set that matches. A pressed or selected row gets
        // white text, and the empty set, which matches any state, gives black; it must stay last
        // or it would hide the other two.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        int[] colors = new int[]{
                android.graphics.Color.WHITE,
                android.graphics.Color.WHITE,
                android.graphics.Color.BLACK
        };
        colorStateList = new ColorStateList(states, colors);
        Log.d("ddd", "title_type: " + this.title_type);
    }

    @Override
    public int getCount() {
        // The list passed in must not be null, since its size is read here and its entries in
        // getView.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Hands back the boxed position itself, not the AIO entry, so code that needs the entry
        // must read data directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int posi, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = inflater.inflate(R.layout.product_category, null);

        ivForumIcon = (ImageView) convertView.findViewById(R.id.ivForumIcon);
        tvForumName = (TextView) convertView.findViewById(R.id.tvForumName);
        rlForumCell = (RelativeLayout) convertView.findViewById(R.id.rlForumCell);
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        tvForumName.setText("" + this.data.get(posi).category_name);
        Glide.with(activity)
                .load(data.get(posi).category_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivForumIcon);
        tvForumName.setTextColor(colorStateList);
        tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // Each bind puts a new listener on the row in place of the old one, so the captured posi
        // always matches the entry now shown.
        rlForumCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Branches on the global Constant.title_type, not on the title_type field. A null
                // global throws here, and any value other than "category" or "title" makes the tap
                // do nothing.
                if (Constant.title_type.equals("category")) {
                    Intent intent = new Intent(activity, AIOSubcategoryActivity.class);
                    intent.putExtra("product_category_id", "" + data.get(posi).product_category_id);
                    intent.putExtra("product_name", "" + product_name);
                    intent.putExtra("category_name", "" + data.get(posi).category_name);
                    intent.putExtra("title_type", "" + Constant.title_type);
                    intent.putExtra("position_index", posi);
                    Constant.product_version = "" + data.get(posi).product_version;
                    activity.startActivity(intent);
                } else if (Constant.title_type.equals("title")) {
                    Intent intent = new Intent(activity, ProductDesktopHPEnvyDetails.class);
                    Constant.envyDetailTestTitle = "" + data.get(posi).category_name;
                    // startActivity only queues the launch, so values set after it in this same
                    // handler are in place before the new screen's lifecycle runs on the main
                    // thread.
                    activity.startActivity(intent);
                    Constant.product_version = "" + data.get(posi).product_version;

                    // These writes use this adapter's title_type field, while the branch above
                    // tested the global. The row's category id is stored twice: as sub_category_id
                    // and, through storeProductIdInPref, as product_id.
                    WebService webService = new WebService();
                    webService.storeDataInPreference(activity, "title_type", "" + title_type);
                    webService.storeDataInPreference(activity, "sub_category_id", "" + data.get(posi).product_category_id);
                    webService.storeDataInPreference(activity, "sub_category_name", "" + data.get(posi).category_name);
                    storeProductIdInPref(data.get(posi).product_category_id);
                    // Only product_id is set on the static module here; the helpers that follow
                    // receive the same id and name that were just written to preferences.
                    HomeScrnActivity.module.product_id = "" + data.get(posi).product_category_id;
                    HomeScrnActivity.storeProductId(data.get(posi).product_category_id, data.get(posi).category_name, title_type, "");
                    HomeScrnActivity.setModuleForTest(data.get(posi).product_category_id);
                }
            }
        });

        return convertView;
    }

    /**
     * Writes the id under the "product_id" key through a new WebService. Being protected, a
     * subclass can override it.
     */
    protected void storeProductIdInPref(String product_id) {
        WebService webService = new WebService();
        webService.storeDataInPreference(activity, "product_id", product_id);
    }
}
