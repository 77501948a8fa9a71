package com.quabelia.protrain.product_adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import com.quabelia.protrain.product.IntelCategory;
import com.quabelia.protrain.product.PrinterSubcategoryActivity;

import java.util.ArrayList;

/**
 * Grid or list of printer categories; a tap opens PrinterSubcategoryActivity for that category.
 */
public class PrintersCategoryAdapter extends BaseAdapter {

    Activity activity; //the activity hosting this adapter
    ArrayList<IntelCategory> data; //an array list to contain the categories.
    LayoutInflater inflater;
    /**
     * These view fields are overwritten on every getView call and only point at the last row that
     * was bound.
     */
    private ImageView ivForumIcon;  // ivForumIcon defined as ImageView
    TextView tvForumName;
    private RelativeLayout rlForumCell;
    ImageLoader imageLoader;
    /**
     * Order matters: ColorStateList uses the first matching state set, so pressed and selected
     * (white) must come before the empty default set (black).
     */
    ColorStateList colorStateList; //text colors for the pressed, selected and default states
    String title_type = "";
    String product_name = "";


    public PrintersCategoryAdapter(Activity activity, ArrayList<IntelCategory> data, String title_type, String product_name) {
        this.data = data; //assigning the category list
        this.title_type = title_type;
        this.product_name = product_name;
        this.activity = activity;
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
        colorStateList = new ColorStateList(states, colors); // new color state list with an array of states and an array of colors
    }

    @Override
    public int getCount() {
        return data.size(); //return the size of the array list
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the IntelCategory; callers must index data themselves.
        return position; //return the position
    }

    @Override
    public long getItemId(int position) {
        return position; //return the position as id
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused, so every per-row value below must be set on each call or an
        // old row's content would remain.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_category, null); //inflating the cell which shows a category
        }
        //finding the view by their Id's
        ivForumIcon = (ImageView) convertView.findViewById(R.id.ivForumIcon);
        tvForumName = (TextView) convertView.findViewById(R.id.tvForumName);
        rlForumCell = (RelativeLayout) convertView.findViewById(R.id.rlForumCell);

        tvForumName.setText("" + data.get(position).category_name); //setting the textView of Category Name

        // DiskCacheStrategy.SOURCE caches the original downloaded image, not resized copies.
        Glide.with(activity).load(data.get(position).category_icon).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivForumIcon); //glide to show the category icon

        tvForumName.setTextColor(colorStateList); // colorStateList is assigned to the textView tvForumName
        tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular); //setting the font of the name of the category in the cell
        rlForumCell.setOnClickListener(new View.OnClickListener() //setOnClickListener on cell
        {
            @Override
            public void onClick(View v) { //starting the printer subcategory screen for the selected category
                Intent i = new Intent(activity, PrinterSubcategoryActivity.class); // intent to go to Printers Subcategory
                i.putExtra("product_category_id", data.get(position).product_category_id + ""); // putting the product_category_id
                i.putExtra("product_name", "" + product_name);
                i.putExtra("category_name", data.get(position).category_name + ""); // putting the category name
                i.putExtra("title_type", "" + title_type); // putting the title type
                // position_index is passed as an int extra; the other extras are Strings.
                i.putExtra("position_index", position); // putting the position index
                activity.startActivity(i);  // starting the activity
            }
        });

        return convertView;
    }
}
