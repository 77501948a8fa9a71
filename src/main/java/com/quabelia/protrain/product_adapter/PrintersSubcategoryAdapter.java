package com.quabelia.protrain.product_adapter;

import android.app.Activity;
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

/**
 * List of printer subcategories; a tap opens ProductDesktopHPEnvyDetails and records the chosen
 * module in shared statics and preferences.
 */
public class PrintersSubcategoryAdapter extends BaseAdapter {

    Activity activity; //the activity hosting this adapter
    ArrayList<AIOSubcategory> data; //an array list to contain the subcategories.
    LayoutInflater inflater;
    ImageLoader imageLoader;
    private ImageView ivForumIcon; // ivForumIcon defined as ImageView
    TextView tvForumName;
    private RelativeLayout rlForumCell;
    TextView tvModuleCompleted; //shown when the module is completed
    TextView tvBottom; //shown below tvModuleCompleted when the module is completed
    String title_type = "";
    String strGA = "";//GA tracking path passed on to the details screen
    ColorStateList colorStateList; //text colors for the pressed, selected and default states
    ColorStateList colorStateListTitle; //same with colorStateList, with a blue default color

    /**
     * The title_type argument is ignored; the value is taken from Constant.title_type when the
     * adapter is built.
     */
    public PrintersSubcategoryAdapter(Activity activity, ArrayList<AIOSubcategory> data, String title_type, String strGA) {
        this.data = data;
        this.title_type = Constant.title_type; //assign the title type
        this.strGA = strGA;
        this.activity = activity; //this activity
        inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(this.activity);
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{}  // default
        };
        int[] colors = new int[]{
                Color.WHITE,
                Color.WHITE,
                Color.BLACK
        };
        colorStateList = new ColorStateList(states, colors);
        // Same states as colorStateList, but the default colour for the completion label is blue
        // instead of black.
        colorStateListTitle = new ColorStateList(states, new int[]{
                Color.WHITE,
                Color.WHITE,
                Color.parseColor("#0096D6") // darker HPBLUE
        });

    }

    @Override
    public int getCount() {
        return data.size(); //return the size of the whole list
    }

    @Override
    public Object getItem(int position) {
        return position; // return the position
    }

    @Override
    public long getItemId(int position) {
        return position; //return the position as id
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Rows are recycled, so visibility must be set in both branches below or a completed badge
        // could show on an incomplete row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.pcs_cell_category, null); //inflate the cell which is contain in pcs cell category ui
        }
        ivForumIcon = (ImageView) convertView.findViewById(R.id.ivForumIcon);
        tvForumName = (TextView) convertView.findViewById(R.id.tvForumName);
        rlForumCell = (RelativeLayout) convertView.findViewById(R.id.rlForumCell);
        tvModuleCompleted = (TextView) convertView.findViewById(R.id.tvModuleCompleted);
        tvBottom = (TextView) convertView.findViewById(R.id.tvBottom);

        tvForumName.setText("" + Html.fromHtml(data.get(position).sub_category_name)); // setting the sub category name from html

        Glide.with(activity).load(data.get(position).category_icon).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivForumIcon); //to showing images
        tvForumName.setTextColor(colorStateList); //setting the color of the font.
        tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        tvModuleCompleted.setTextColor(colorStateListTitle);
        tvModuleCompleted.setTypeface(Login_Activity.HPSimplifiedW01_Bold);

        // Only the exact value 1 counts as completed; any other value hides the badge.
        if (data.get(position).Module_Completed == 1) { //if module is completed
            tvModuleCompleted.setVisibility(View.VISIBLE); // show the completion views
            tvBottom.setVisibility(View.VISIBLE);
        } else {
            tvModuleCompleted.setVisibility(View.GONE);
            tvBottom.setVisibility(View.GONE);
        }

        rlForumCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, ProductDesktopHPEnvyDetails.class); // inkjet Printers
                Constant.envyDetailTestTitle = data.get(position).sub_category_name + "";
                i.putExtra("str_ga", strGA + ""); // putting the GA path into the intent
                i.putExtra("title_type", "" + title_type); // setting the title type of the product
                // The screen starts before product_version and the preferences below are written,
                // as in the other adapters.
                activity.startActivity(i); // starting the activity
                Constant.product_version = "" + data.get(position).product_version; //assigning the version of the selected test
                Constant.index_sub_category_name = data.get(position).sub_category_name + ""; //assigning the sub category name to the index
                WebService ws = new WebService();
                ws.storeDataInPreference(activity, "title_type", title_type + "");//set the title type
                ws.storeDataInPreference(activity, "sub_category_id", data.get(position).sub_category_id + ""); // setting the sub category id
                ws.storeDataInPreference(activity, "sub_category_name", data.get(position).sub_category_name + "");

                // product_id is stored in preferences, and then HomeScrnActivity.storeProductId is
                // also given the same id.
                storeProductIdInPref(data.get(position).sub_category_id); //store the product id into preference
                HomeScrnActivity.module.product_id = data.get(position).sub_category_id + ""; //storing product id
                HomeScrnActivity.module.product_name = data.get(position).sub_category_name + "";
                HomeScrnActivity.module.title_type = title_type + "";
                // The product type is always passed as "Printers" here, whatever the subcategory's
                // own data holds.
                HomeScrnActivity.storeProductId(data.get(position).sub_category_id, data.get(position).sub_category_name, title_type, "Printers");
                HomeScrnActivity.setModuleForTest(data.get(position).sub_category_id);
            }
        });

        return convertView; // return the convertView
    }

    //creating a method to store the product id in a preference
    protected void storeProductIdInPref(String productId) {
        WebService ws = new WebService();
        ws.storeDataInPreference(activity, "product_id", productId);
    }

}
