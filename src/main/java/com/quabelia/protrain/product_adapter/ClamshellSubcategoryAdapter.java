/*
 * Binds ClamshellSubcategory entries to cells showing an HTML-rendered name, a Glide-loaded icon,
 * and a completed label plus bottom view that appear only when the module is finished. A tap
 * always opens the details activity with title_type and str_ga extras. The same handler then
 * stores the chosen subcategory in Constant globals, in preferences under fixed keys, and in
 * HomeScrnActivity's static module. The color lists are made once in the constructor and reused by
 * every row.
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
import com.quabelia.protrain.product.ClamshellSubcategory;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.util.ArrayList;

public class ClamshellSubcategoryAdapter extends BaseAdapter {
    Activity activity;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    String title_type = "";
    String strGA = "";
    ColorStateList colorStateList;
    ColorStateList colorStateListTitle;
    ArrayList<ClamshellSubcategory> data;
    private RelativeLayout rlForumCell;
    private ImageView ivForumIcon;
    TextView tvForumName;
    TextView tvModuleCompleted;
    TextView tvBottom;

    public ClamshellSubcategoryAdapter(Activity activity, ArrayList<ClamshellSubcategory> data, String title_type, String str_ga) {
        this.data = data;
        // Read from the global Constant.title_type at construction, not from the title_type
        // parameter, so the adapter keeps the value the global had at that moment.
        this.title_type = Constant.title_type;
        this.strGA = str_ga;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(this.activity);
        // ColorStateList checks the sets in order. Pressed or selected text turns white, and any
        // other state falls through to the empty set and turns black.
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

        // A second list for the completed label with the same states; only its fallback color
        // differs, parsed from a hex string.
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
        // The boxed position comes back, not the ClamshellSubcategory object.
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

        // Reassigned on every bind, so these fields hold the views of whichever cell was bound
        // last.
        ivForumIcon = (ImageView) convertView.findViewById(R.id.ivForumIcon);
        tvForumName = (TextView) convertView.findViewById(R.id.tvForumName);
        rlForumCell = (RelativeLayout) convertView.findViewById(R.id.rlForumCell);
        tvModuleCompleted = (TextView) convertView.findViewById(R.id.tvModuleCompleted);
        tvBottom = (TextView) convertView.findViewById(R.id.tvBottom);
        // Markup in the name is parsed by Html.fromHtml, and the "" concatenation reduces the
        // result to plain text. For example, "X &lt;Y&gt;" is displayed as "X <Y>".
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
        // The label is shown for a value of exactly 1 only. Setting GONE explicitly in the else
        // branch keeps a recycled cell from showing the previous row's label.
        if (data.get(posi).Module_Completed == 1) {
            tvModuleCompleted.setVisibility(View.VISIBLE);
            tvBottom.setVisibility(View.VISIBLE);
        } else {
            tvModuleCompleted.setVisibility(View.GONE);
            tvBottom.setVisibility(View.GONE);
        }
        // Replaced on every bind, so the captured posi always matches the cell's current row.
        rlForumCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(activity, ProductDesktopHPEnvyDetails.class);
                Constant.envyDetailTestTitle = "" + data.get(posi).sub_category_name;
                intent.putExtra("title_type", "" + title_type);
                intent.putExtra("str_ga", "" + strGA);
                // startActivity returns before the new screen starts, so the globals assigned
                // after it in this handler are set in time.
                activity.startActivity(intent);
                Constant.product_version = "" + data.get(posi).product_version;
                Constant.index_sub_category_name = "" + data.get(posi).sub_category_name;
                WebService webService = new WebService();
                // The subcategory id is written twice: under sub_category_id here and under
                // product_id through storeProductIdInPref.
                webService.storeDataInPreference(activity, "title_type", "" + title_type);
                webService.storeDataInPreference(activity, "sub_category_id", "" + data.get(posi).sub_category_id);
                webService.storeDataInPreference(activity, "sub_category_name", "" + data.get(posi).sub_category_name);
                storeProductIdInPref(data.get(posi).sub_category_id);
                // All three module fields are set before storeProductId and setModuleForTest are
                // called with the same id.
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
     * Puts the id under the "product_id" key via a fresh WebService. Being protected, a subclass
     * can override it.
     */
    protected void storeProductIdInPref(String product_id) {
        WebService webService = new WebService();
        webService.storeDataInPreference(activity, "product_id", product_id);
    }
}
