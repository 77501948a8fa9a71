/*
 * Binds a list of SpecialModuleCatg entries to reusable category cells, and turns a tap on a cell
 * into opening SpecialModulesCategoryDetailsActivity. getView fills each cell from the entry at
 * its position: the name, an icon loaded through Glide, and a completion label shown only when
 * Module_Completed is 1. The click handler then copies the tapped entry's fields into static state
 * on Constant and HomeScrnActivity.module, and calls HomeScrnActivity.storeProductId and
 * setModuleForTest. All of that shared state therefore describes whichever cell was tapped last.
 * The constructor builds two text color lists that react to press and selection, and records the
 * screen size once.
 */
package com.quabelia.protrain.product_adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.DisplayMetrics;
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
import com.quabelia.protrain.imagehandle.ImageThreadLoader;
import com.quabelia.protrain.newchanges.HomeScrnActivity;
import com.quabelia.protrain.product.SpecialModuleCatg;
import com.quabelia.protrain.product.SpecialModulesCategoryDetailsActivity;
import com.quabelia.protrain.server.Constant;
import com.quabelia.protrain.server.WebService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class SpecialModulesCategorysAdapter extends BaseAdapter {
    Activity activity;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    /**
     * The list is held by reference, not copied, and getCount and getView read it live, so changes
     * the caller makes to it show only after the adapter's notifyDataSetChanged.
     */
    ArrayList<SpecialModuleCatg> data;
    String product_name = "";
    ColorStateList colorStateList;
    ColorStateList colorStateListTitle;
    /**
     * These cell view fields are overwritten on every getView call, so they refer only to the most
     * recently bound cell; the click listener reads data through the captured position, not
     * through these fields.
     */
    private ImageView ivForumIcon;
    TextView tvForumName;
    private RelativeLayout rlForumCell;
    StateListDrawable states;
    int width;
    int height;
    TextView tvModuleCompleted;
    TextView tvBottom;
    ImageThreadLoader imageThreadLoader;
    ImageLoader imageLoader1;
    ImageLoader imageLoader2;

    public SpecialModulesCategorysAdapter(Activity activity, ArrayList<SpecialModuleCatg> data, String product_name) {
        this.data = data;
        this.product_name = product_name;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(this.activity);
        // A ColorStateList picks the color of the first state set that matches: white when pressed
        // or selected, black otherwise. The empty set matches everything, so it must stay last.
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
        // Uses the same state order as colorStateList but defaults to #0096D6; it is applied to
        // the completion label.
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



        // Width and height in pixels are read once here and are not refreshed later, for example
        // after a rotation.
        DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        imageThreadLoader =new ImageThreadLoader(this.activity);


    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the SpecialModuleCatg at
        // that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int posi, View convertView, ViewGroup parent) {
        // A recycled cell is reused when one is supplied. Inflating with a null parent drops any
        // layout parameters the root would take from a parent.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pcs_cell_category, null);
        }

        ivForumIcon = (ImageView) convertView.findViewById(R.id.ivForumIcon);
        tvForumName = (TextView) convertView.findViewById(R.id.tvForumName);
        rlForumCell = (RelativeLayout) convertView.findViewById(R.id.rlForumCell);
        tvModuleCompleted = (TextView)convertView.findViewById(R.id.tvModuleCompleted);
        tvBottom = (TextView)convertView.findViewById(R.id.tvBottom);

        // category_name may contain HTML; fromHtml turns tags and entities into text, and
        // concatenating with "" flattens the result to a plain String, dropping any styling.
        tvForumName.setText("" + Html.fromHtml(data.get(posi).category_name));
        // DiskCacheStrategy.SOURCE keeps the original downloaded image on disk, so rebinding the
        // same icon URL in a reused cell can load it from the cache.
        Glide.with(activity)
                .load(data.get(posi).category_icon)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into( ivForumIcon);

        tvForumName.setTextColor(colorStateList);
        tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);
        tvModuleCompleted.setTextColor(colorStateListTitle);
        tvModuleCompleted.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        // Both branches are needed because cells are reused: a cell last bound to a completed
        // entry would otherwise keep its label visible. Only the value 1 counts as completed.
        if (data.get(posi).Module_Completed == 1){
            tvModuleCompleted.setVisibility(View.VISIBLE);
            tvBottom.setVisibility(View.VISIBLE);
        }else {
            tvModuleCompleted.setVisibility(View.GONE);
            tvBottom.setVisibility(View.GONE);
        }
        // Each bind sets a new listener that replaces the one from the cell's earlier position;
        // posi is final so the anonymous listener can capture it.
        rlForumCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              //special module learn section

                Intent intentCategory = new Intent(activity, SpecialModulesCategoryDetailsActivity.class);
                // These values are static, so they always hold the last tapped entry.
                // envyDetailTestTitle is written before startActivity is called, while
                // product_version and index_sub_category_name are written after it.
                Constant.envyDetailTestTitle = ""+data.get(posi).category_name;
                intentCategory.putExtra("title_type", ""+data.get(posi).title_type);
                intentCategory.putExtra("product_name",""+product_name);
                activity.startActivity(intentCategory);
                Constant.product_version = ""+data.get(posi).product_version;
                Constant.index_sub_category_name = ""+data.get(posi).category_name;

                // Mutates the shared HomeScrnActivity.module instance. The "" + prefix turns a
                // null field into the string "null" instead of passing null.
                HomeScrnActivity.module.product_id = ""+data.get(posi).product_category_id;
                HomeScrnActivity.module.product_name = ""+data.get(posi).category_name;
                HomeScrnActivity.module.title_type = ""+data.get(posi).title_type;
                HomeScrnActivity.module.product_type = ""+data.get(posi).special_module_type;

                // Only special_module_type is converted to a String here; the id, name and
                // title_type are passed as they are.
                HomeScrnActivity.storeProductId(data.get(posi).product_category_id, data.get(posi).category_name,data.get(posi).title_type,""+data.get(posi).special_module_type);

                HomeScrnActivity.setModuleForTest(data.get(posi).product_category_id);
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

    private class ImageLoadAsych extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... arg0) {

            return null;
        }
    }

    /**
     * Opens the connection and decodes the image on the calling thread, so it blocks until the
     * download finishes. An IOException from opening or reading the connection propagates to the
     * caller; if decodeStream cannot decode the data it returns null, and the BitmapDrawable is
     * built without a bitmap.
     */
    public static Drawable drawableFromUrl(String url) throws IOException {
        Bitmap x;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.connect();
        InputStream input = connection.getInputStream();

        x = BitmapFactory.decodeStream(input);
        return new BitmapDrawable(x);
    }
}
