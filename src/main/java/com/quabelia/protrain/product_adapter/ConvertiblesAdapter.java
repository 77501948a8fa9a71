/*
 * Shows convertible product categories as list rows, each with a name and an icon that Glide
 * loads, and sends a tap to the next screen. The constructor records the title type through
 * Util.setPreference. getView binds each row and attaches a click listener. That listener reads
 * the global Constant.title_type: "category" opens ConvertibleSubcategoryActivity with extras.
 * "title" opens ProductDesktopHPEnvyDetails and records the chosen item in preferences, in
 * Constant and in HomeScrnActivity's static helpers.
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
import com.quabelia.protrain.product.Convertible;
import com.quabelia.protrain.product.ConvertibleSubcategoryActivity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;
import com.quabelia.protrain.utility.Util;

import java.util.ArrayList;

public class ConvertiblesAdapter extends BaseAdapter {

    Activity activity;
    /**
     * The view fields are reassigned on every getView call, so they hold whichever row was bound
     * last. Click handlers capture the position instead of relying on them.
     */
    private ImageView ivForumIcon;
    TextView tvForumName;
    private RelativeLayout rlForumCell;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    String title_type = "";
    String product_name = "";
    ArrayList<Convertible> data;
    ColorStateList colorStateList;

    public ConvertiblesAdapter(Activity activity, ArrayList<Convertible> data, String title_type, String product) {
        this.data = data;
        this.title_type = title_type;
        // Runs once at construction, before any row is bound, so the preference exists as soon as
        // the adapter is created.
        Util.setPreference(activity, "" + this.title_type, "title_type");
        this.product_name = product;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(this.activity);

        // States are matched in order and the first match wins. The empty set matches everything,
        // so it must stay last. Pressed or selected text turns white, and any other state is
        // black.
        colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed}, // pressed
                        new int[]{android.R.attr.state_selected}, // selected
                        new int[]{} // default
                },
                new int[]{
                        Color.WHITE,
                        Color.WHITE,
                        Color.BLACK,
                }
        );
        Log.d("ddd", "title_type: " + title_type);

    }

    @Override
    public int getCount() {
        // The row count comes straight from the list, so data must not be null.
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as an Integer, not the Convertible. Code that needs the
        // element reads data directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int posi, View view, ViewGroup viewGroup) {

        // A recycled row view is reused as-is. Every child is rebound below, so no stale text or
        // icon survives from another position.
        if (view == null) {
            view = inflater.inflate(R.layout.product_category, null);

        }
        ivForumIcon = (ImageView) view.findViewById(R.id.ivForumIcon);
        tvForumName = (TextView) view.findViewById(R.id.tvForumName);
        rlForumCell = (RelativeLayout) view.findViewById(R.id.rlForumCell);

        // Concatenating with "" turns a null category_name into the text "null" instead of
        // throwing.
        tvForumName.setText("" + data.get(posi).category_name);

        // Glide loads the icon asynchronously into the recycled ImageView. SOURCE caches the
        // original downloaded data on disk.
        Glide.with(this.activity)
                .load(data.get(posi).category_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivForumIcon);

        tvForumName.setTextColor(colorStateList);
        tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        rlForumCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The branch reads the global Constant.title_type, not this adapter's title_type
                // field. Any value other than "category" or "title" makes the tap do nothing.
                if (Constant.title_type.equals("category")) {
                    Intent intent = new Intent(activity, ConvertibleSubcategoryActivity.class);
                    // The id and names are passed as strings; position_index carries the tapped
                    // row's index.
                    intent.putExtra("product_category_id", "" + data.get(posi).product_category_id);
                    intent.putExtra("product_name", "" + product_name);
                    intent.putExtra("category_name", "" + data.get(posi).category_name);
                    intent.putExtra("title_type", "" + Constant.title_type);
                    intent.putExtra("position_index", (int) posi);
                    // The version goes into a shared static so the subcategory screen can read it
                    // rather than receive it as an extra.
                    Constant.product_version = "" + data.get(posi).product_version;
                    activity.startActivity(intent);
                } else if (Constant.title_type.equals("title")) {
                    Intent intent = new Intent(activity, ProductDesktopHPEnvyDetails.class);
                    // The detail screen's title is passed through Constant rather than an intent
                    // extra.
                    Constant.envyDetailTestTitle = "" + data.get(posi).category_name;
                    activity.startActivity(intent);
                    Constant.product_version = "" + data.get(posi).product_version;
                    WebService webSrv = new WebService();
                    // These preferences store the adapter's own title_type field, which can differ
                    // from Constant.title_type used for the branch.
                    webSrv.storeDataInPreference(activity, "title_type", "" + title_type);
                    webSrv.storeDataInPreference(activity, "sub_category_id", "" + data.get(posi).product_category_id);
                    webSrv.storeDataInPreference(activity, "sub_category_name", "" + data.get(posi).category_name);
                    storeProductIdInPref(data.get(posi).product_category_id);
                    // The fourth argument is always an empty string here.
                    HomeScrnActivity.storeProductId(data.get(posi).product_category_id, data.get(posi).category_name, title_type, "");
                    HomeScrnActivity.setModuleForTest(data.get(posi).product_category_id);

                }
            }
        });
        return view;
    }

    /**
     * Creates a fresh WebService for each call and writes the id under the key product_id.
     */
    protected void storeProductIdInPref(String id) {
        WebService webService = new WebService();
        webService.storeDataInPreference(activity, "product_id", id);
    }
}
