/*
 * Lists convertible subcategories, each row showing an HTML-decoded name, a Glide-loaded icon and
 * completion markers. A tap always opens ProductDesktopHPEnvyDetails, passing title_type and
 * str_ga as extras. The tap also records the chosen subcategory in Constant, in preferences
 * through WebService and in HomeScrnActivity's static module and helpers. The title_type used for
 * both the extras and the preferences is copied from Constant.title_type when the adapter is
 * built.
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
import com.quabelia.protrain.product.ConvertibleSubcategory;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

public class ConvertiblesSubcategoryAdapter extends BaseAdapter {

    Activity activity;
    private ImageView ivForumIcon;
    /**
     * These view fields are rebound on each getView call and point at the last row drawn. Click
     * handlers use the captured position instead.
     */
    TextView tvForumName, tvModuleCompleted, tvBottom;
    String title_type = "";
    LayoutInflater inflater;
    ImageLoader imageLoader;
    ArrayList<ConvertibleSubcategory> data;
    String strGA = "";
    ColorStateList colorStateList;
    ColorStateList colorStateListTitle;
    private RelativeLayout rlForumCell;

    public ConvertiblesSubcategoryAdapter(Activity activity, ArrayList<ConvertibleSubcategory> data, String title_type, String str_ga) {
        this.data = data;
        // Takes a snapshot of the global Constant.title_type, not the constructor argument. Later
        // changes to the global do not reach this adapter's taps.
        this.title_type = Constant.title_type;
        // str_ga is kept only to be forwarded as an extra when a row is tapped.
        this.strGA = str_ga;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(this.activity);

        // Name text is white when pressed or selected and black otherwise. The empty state set
        // must come last because it matches any state.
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

        // Same pressed and selected handling as above, but the default colour for the completion
        // label is #0096D6.
        colorStateListTitle = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed}, // pressed
                        new int[]{android.R.attr.state_selected}, // selected
                        new int[]{} // default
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
    public Object getItem(int i) {
        // Returns the position itself as an Integer, not the ConvertibleSubcategory element.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int posi, View view, ViewGroup viewGroup) {

        // A recycled view is reused. Visibility is reset for every row below, so a hidden marker
        // from another position does not carry over.
        if (view == null) {
            view = inflater.inflate(R.layout.pcs_cell_category, null);

        }
        ivForumIcon = (ImageView) view.findViewById(R.id.ivForumIcon);
        tvForumName = (TextView) view.findViewById(R.id.tvForumName);
        tvModuleCompleted = (TextView) view.findViewById(R.id.tvModuleCompleted);
        tvBottom = (TextView) view.findViewById(R.id.tvBottom);
        rlForumCell = (RelativeLayout) view.findViewById(R.id.rlForumCell);

        tvModuleCompleted.setVisibility(View.VISIBLE);
        tvBottom.setVisibility(View.VISIBLE);
        // Html.fromHtml turns markup or entities in the name into plain display text. For example
        // "A &amp; B" shows as "A & B".
        tvForumName.setText("" + Html.fromHtml(data.get(posi).sub_category_name));

        Glide.with(this.activity)
                .load(data.get(posi).category_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivForumIcon);

        tvForumName.setTextColor(colorStateList);
        tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvModuleCompleted.setTextColor(colorStateListTitle);
        tvModuleCompleted.setTypeface(Login_Activity.HPSimplifiedW01_Bold);
        // Only a value of exactly 1 shows the markers. A value of 0 or 2 hides both, and GONE also
        // frees their layout space.
        if (data.get(posi).Module_Completed == 1) {
            tvModuleCompleted.setVisibility(View.VISIBLE);
            tvBottom.setVisibility(View.VISIBLE);
        } else {
            tvModuleCompleted.setVisibility(View.GONE);
            tvBottom.setVisibility(View.GONE);
        }
        rlForumCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, ProductDesktopHPEnvyDetails.class);
                // The detail title travels through the static Constant, while title_type and
                // str_ga go as intent extras.
                Constant.envyDetailTestTitle = "" + data.get(posi).sub_category_name;
                intent.putExtra("title_type", "" + title_type);
                intent.putExtra("str_ga", "" + strGA);
                activity.startActivity(intent);
                // The product version and subcategory name are stored in static Constant fields
                // for later screens to read.
                Constant.product_version = "" + data.get(posi).product_version;
                Constant.index_sub_category_name = "" + data.get(posi).sub_category_name;
                WebService webSrv = new WebService();
                // Persists the selection under the keys title_type, sub_category_id and
                // sub_category_name.
                webSrv.storeDataInPreference(activity, "title_type", "" + title_type);
                webSrv.storeDataInPreference(activity, "sub_category_id", "" + data.get(posi).sub_category_id);
                webSrv.storeDataInPreference(activity, "sub_category_name", "" + data.get(posi).sub_category_name);
                storeProductIdInPref(data.get(posi).sub_category_id);
                // Sets the product id directly on the shared HomeScrnActivity.module before the
                // two static helpers receive the same id.
                HomeScrnActivity.module.product_id = "" + data.get(posi).sub_category_id;
                HomeScrnActivity.storeProductId(data.get(posi).sub_category_id, data.get(posi).sub_category_name, title_type, "");
                HomeScrnActivity.setModuleForTest(data.get(posi).sub_category_id);
            }
        });
        return view;
    }

    /**
     * Builds a new WebService for each write and stores the id under the key product_id.
     */
    protected void storeProductIdInPref(String id) {
        WebService webService = new WebService();
        webService.storeDataInPreference(activity, "product_id", id);
    }
}
