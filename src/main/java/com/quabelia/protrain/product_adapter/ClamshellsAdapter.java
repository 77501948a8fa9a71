/*
 * Binds Clamshell entries to rows showing a category name and a Glide-loaded icon. The constructor
 * also hands the title type to Util.setPreference. A tap branches on the global
 * Constant.title_type: "category" opens ClamshellSubcategoryActivity with the row's ids and names,
 * while "title" opens the details activity and saves the row as the current selection in
 * preferences and in HomeScrnActivity's static state. Rows are recycled, so every getView call
 * binds all of them again.
 */
package com.quabelia.protrain.product_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import com.quabelia.protrain.product.Clamshell;
import com.quabelia.protrain.product.ClamshellSubcategoryActivity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.util.ArrayList;

public class ClamshellsAdapter extends BaseAdapter {
    Activity activity;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    String title_type = "";
    String product_name = "";
    ColorStateList colorStateList;
    ArrayList<Clamshell> data;
    private RelativeLayout rlForumCell;
    private ImageView ivForumIcon;
    TextView tvForumName;

    public ClamshellsAdapter(Activity activity, ArrayList<Clamshell> data, String title_type, String product_name) {
        this.data = data;
        this.title_type = title_type;
        // The title type is stored as soon as the adapter is built; a null argument is stored as
        // the text "null".
        Util.setPreference(activity, "" + this.title_type, "title_type");
        this.product_name = product_name;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(this.activity);
        // The first matching state set decides the color. Pressed or selected text is white, and
        // the empty set catches every other state as black, so it must come last.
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
    }

    @Override
    public int getCount() {
        // data must be non-null, since its size drives the row count and its entries are read in
        // getView.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the Clamshell entry.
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

        // Overwritten on each call, so these fields only track the row bound most recently.
        ivForumIcon = (ImageView) convertView.findViewById(R.id.ivForumIcon);
        tvForumName = (TextView) convertView.findViewById(R.id.tvForumName);
        rlForumCell = (RelativeLayout) convertView.findViewById(R.id.rlForumCell);
        // A null category name is shown as the text "null" rather than throwing.
        tvForumName.setText("" + this.data.get(posi).category_name);
        Glide.with(activity)
                .load(data.get(posi).category_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivForumIcon);
        tvForumName.setTextColor(colorStateList);
        tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        // A new listener replaces the old one on the recycled row, keeping the captured posi in
        // step with the row shown.
        rlForumCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Tests the global, not the title_type field. A null global throws, and any value
                // other than "category" or "title" leaves the tap with no effect.
                if (Constant.title_type.equals("category")) {
                    Intent intent = new Intent(activity, ClamshellSubcategoryActivity.class);
                    intent.putExtra("product_category_id", "" + data.get(posi).product_category_id);
                    intent.putExtra("product_name", "" + product_name);
                    intent.putExtra("category_name", "" + data.get(posi).category_name);
                    intent.putExtra("title_type", "" + Constant.title_type);
                    intent.putExtra("position_index", posi);
                    // Carried to the next screen in a global rather than as an extra.
                    Constant.product_version = "" + data.get(posi).product_version;
                    activity.startActivity(intent);
                } else if (Constant.title_type.equals("title")) {
                    Intent intent = new Intent(activity, ProductDesktopHPEnvyDetails.class);
                    Constant.envyDetailTestTitle = "" + data.get(posi).category_name;
                    // The launch is only queued, so the assignments below finish before the
                    // details screen runs its lifecycle on the main thread.
                    activity.startActivity(intent);
                    Constant.product_version = "" + data.get(posi).product_version;

                    WebService webService = new WebService();
                    // Uses the adapter's own title_type field. The row's category id is saved both
                    // as sub_category_id and, through storeProductIdInPref, as product_id.
                    webService.storeDataInPreference(activity, "title_type", "" + title_type);
                    webService.storeDataInPreference(activity, "sub_category_id", "" + data.get(posi).product_category_id);
                    webService.storeDataInPreference(activity, "sub_category_name", "" + data.get(posi).category_name);
                    storeProductIdInPref(data.get(posi).product_category_id);
                    // Only product_id is set on the static module here, then the same id and name
                    // go to the two helpers.
                    HomeScrnActivity.module.product_id = "" + data.get(posi).product_category_id;
                    HomeScrnActivity.storeProductId(data.get(posi).product_category_id, data.get(posi).category_name, title_type, "");
                    HomeScrnActivity.setModuleForTest(data.get(posi).product_category_id);
                }
            }
        });

        return convertView;
    }

    /**
     * Stores the id under "product_id" through a new WebService. Being protected, a subclass can
     * override it.
     */
    protected void storeProductIdInPref(String product_id) {
        WebService webService = new WebService();
        webService.storeDataInPreference(activity, "product_id", product_id);
    }
}
