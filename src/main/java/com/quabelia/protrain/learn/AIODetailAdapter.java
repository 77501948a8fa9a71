/*
 * Binds each AIOProductDetails in the shared list to a pcs_cell row that shows the decoded
 * sub-category name and the icon loaded through ImageLoader. Tapping a row opens the product
 * detail activity with the analytics path and title type as extras. It also records the chosen
 * sub-category in Constant fields, in preferences and through HomeScrnActivity's static helpers.
 */
package com.quabelia.protrain.learn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

public class AIODetailAdapter extends BaseAdapter {
    ArrayList<AIOProductDetails> data;
    Activity activity;
    LayoutInflater inflater;
    /**
     * Fields reassigned on each getView call; they point at whichever row was bound last.
     */
    private ImageView ivForumIcon;
    TextView tvForumName;
    private RelativeLayout rlForumCell;
    ImageLoader imageLoader;
    ColorStateList colorStateList;
    String title_type = "", strGA = "";

    public AIODetailAdapter(Activity a, ArrayList<AIOProductDetails> d, String title_type, String strGA) {
        this.data = d;
        // The title_type stored here, later sent to the detail screen and preferences, is the
        // shared Constant.title_type value.
        this.title_type = Constant.title_type;
        this.strGA = strGA;
        this.activity = a;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(this.activity);


        // The first matching state wins: pressed and selected rows get white text, and the empty
        // state set matches all others and gives black.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_selected}, new int[]{}};
        int[] colors = new int[]{
                Color.WHITE,
                Color.WHITE,
                Color.BLACK
        };
        colorStateList = new ColorStateList(states, colors);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row object; callers must index data
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled row view is reused, but its children are looked up again and rebound on every
        // call, so old text and click handlers are overwritten.
        if (view == null)
            view = inflater.inflate(R.layout.pcs_cell, null);

        ivForumIcon = (ImageView) view.findViewById(R.id.ivForumIcon);
        tvForumName = (TextView) view.findViewById(R.id.tvForumName);
        rlForumCell = (RelativeLayout) view.findViewById(R.id.rlForumCell);
        tvForumName.setText("" + Html.fromHtml(data.get(position).sub_category_name));
        imageLoader.DisplayImage("" + data.get(position).category_icon, ivForumIcon);

        tvForumName.setTextColor(colorStateList);
        tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);


        // Position is final so the handler reads the row it was bound for; on a reused view this
        // listener replaces the earlier one.
        rlForumCell.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProductDesktopHPEnvyDetails.class);
                Constant.envyDetailTestTitle = "" + data.get(position).sub_category_name;
                intent.putExtra("str_ga", "" + strGA);
                intent.putExtra("title_type", "" + title_type);
                activity.startActivity(intent);
                Constant.product_version = "" + data.get(position).product_version;
                WebService webService = new WebService();
                webService.storeDataInPreference(activity, "title_type", "" + title_type);
                webService.storeDataInPreference(activity, "sub_category_id", "" + data.get(position).sub_category_id);
                webService.storeDataInPreference(activity, "sub_category_name", "" + data.get(position).sub_category_name);
                storeProductIdInPref(data.get(position).sub_category_id);
                // Passes an empty string as the last argument, alongside the same id, name and
                // title_type stored in preferences above.
                HomeScrnActivity.storeProductId(data.get(position).sub_category_id, data.get(position).sub_category_name, title_type, "");
                HomeScrnActivity.setModuleForTest(data.get(position).sub_category_id);
            }
        });
        return view;
    }

    /**
     * Saves the id under the key "product_id", separate from the "sub_category_id" key written in
     * the click handler.
     */
    protected void storeProductIdInPref(String sub_category_id) {
        WebService sObj = new WebService();
        sObj.storeDataInPreference(activity, "product_id", sub_category_id);
    }


}
