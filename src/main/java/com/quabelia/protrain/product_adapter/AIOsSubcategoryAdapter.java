/*
 * Binds AIOSubcategory entries to cells that show the name rendered from HTML and an icon loaded
 * with Glide. A completed label and a bottom view appear only for finished modules. Every tap
 * opens the details activity with str_ga and title_type extras. It then records the subcategory as
 * the current selection in Constant globals, in preferences and in HomeScrnActivity's static
 * module. Both text color lists are built once in the constructor and shared by all rows.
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
import com.quabelia.protrain.product.AIOSubcategory;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

public class AIOsSubcategoryAdapter extends BaseAdapter {
    Activity activity;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    String title_type = "";
    String strGA = "";
    ColorStateList colorStateList;
    ColorStateList colorStateListTitle;
    ArrayList<AIOSubcategory> data;
    private RelativeLayout rlForumCell;
    private ImageView ivForumIcon;
    TextView tvForumName;
    TextView tvModuleCompleted;
    TextView tvBottom;

    public AIOsSubcategoryAdapter(Activity activity, ArrayList<AIOSubcategory> data, String title_type, String str_ga) {
        this.data = data;
        // Taken from the global Constant.title_type when the adapter is built, not from the
        // title_type argument, so a later change to the global does not reach this adapter.
        this.title_type = Constant.title_type;
        this.strGA = str_ga;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(this.activity);
        // The first matching state set wins. Pressed or selected gives white, and the empty set,
        // which matches any state, gives black, so it has to stay last.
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

        // Same states for the completed label, but its default color is the hex-parsed one instead
        // of black.
        states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        colors = new int[]{
                android.graphics.Color.WHITE,
                android.graphics.Color.WHITE,
                Color.parseColor("#0096D6")
        };
        colorStateListTitle = new ColorStateList(states, colors);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the AIOSubcategory entry; callers must index data
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int posi, View convertView, ViewGroup parent) {

        if (convertView == null)
            convertView = inflater.inflate(R.layout.pcs_cell_category, null);

        // These fields are reassigned on each call, so they only refer to the cell bound most
        // recently.
        ivForumIcon = (ImageView) convertView.findViewById(R.id.ivForumIcon);
        tvForumName = (TextView) convertView.findViewById(R.id.tvForumName);
        rlForumCell = (RelativeLayout) convertView.findViewById(R.id.rlForumCell);
        tvModuleCompleted = (TextView) convertView.findViewById(R.id.tvModuleCompleted);
        tvBottom = (TextView) convertView.findViewById(R.id.tvBottom);
        // Html.fromHtml turns markup in the name into styled text, and concatenating with "" keeps
        // only its plain characters. For example, a name of "A &amp; B" shows as "A & B".
        tvForumName.setText("" + Html.fromHtml(this.data.get(posi).sub_category_name));
        Glide.with(activity)
                .load(data.get(posi).category_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivForumIcon);
// set color state list for text color
        tvForumName.setTextColor(colorStateList);
        tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvModuleCompleted.setTextColor(colorStateListTitle);
        tvModuleCompleted.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        // Only exactly 1 counts as completed; 0 or any other number hides both views. The else
        // branch is needed because cells are recycled, and a reused cell would otherwise keep the
        // previous row's visible label.
        if (data.get(posi).Module_Completed == 1) {
            tvModuleCompleted.setVisibility(View.VISIBLE);
            tvBottom.setVisibility(View.VISIBLE);
        } else {
            tvModuleCompleted.setVisibility(View.GONE);
            tvBottom.setVisibility(View.GONE);
        }

        // Replaced on every bind, so the captured posi always refers to the row now on screen.
        rlForumCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(activity, ProductDesktopHPEnvyDetails.class);
                Constant.envyDetailTestTitle = "" + data.get(posi).sub_category_name;
                intent.putExtra("str_ga", "" + strGA);
                intent.putExtra("title_type", "" + title_type);
                // The launch is only queued, so the globals set below are ready before the details
                // screen starts on the main thread.
                activity.startActivity(intent);
                Constant.product_version = "" + data.get(posi).product_version;
                Constant.index_sub_category_name = "" + data.get(posi).sub_category_name;

                WebService webService = new WebService();
                // The subcategory id reaches preferences twice: as sub_category_id and, via
                // storeProductIdInPref, as product_id.
                webService.storeDataInPreference(activity, "title_type", "" + title_type);
                webService.storeDataInPreference(activity, "sub_category_id", "" + data.get(posi).sub_category_id);
                webService.storeDataInPreference(activity, "sub_category_name", "" + data.get(posi).sub_category_name);
                storeProductIdInPref(data.get(posi).sub_category_id);
                // Sets product id, name and title type on HomeScrnActivity's static module, then
                // passes the same id to its store and test-module helpers.
                HomeScrnActivity.module.product_id = "" + data.get(posi).sub_category_id;
                HomeScrnActivity.module.product_name = "" + data.get(posi).sub_category_name;
                HomeScrnActivity.module.title_type = "" + title_type;
                HomeScrnActivity.storeProductId(data.get(posi).sub_category_id, data.get(posi).sub_category_name, title_type, "");
                HomeScrnActivity.setModuleForTest(data.get(posi).sub_category_id);
            }
        });

        return convertView;
    }

    /**
     * Saves the id under "product_id" using a new WebService. Being protected, a subclass can
     * override it.
     */
    protected void storeProductIdInPref(String product_id) {
        WebService webService = new WebService();
        webService.storeDataInPreference(activity, "product_id", product_id);
    }
}
