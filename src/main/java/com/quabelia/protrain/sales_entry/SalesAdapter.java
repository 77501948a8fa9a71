/*
 * Feeds a list of ProductDetails to a list view, showing each product as one text row made of its
 * name, a colon and its sales count in the app's regular typeface. The adapter keeps a reference
 * to the list it was given rather than a copy.
 */
package com.quabelia.protrain.sales_entry;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quabelia.protrain.Login_Activity;
import com.quabelia.protrain.R;
import com.quabelia.protrain.imagehandle.ImageLoader;
import com.quabelia.protrain.imagehandle.ImageThreadLoader;

import java.util.ArrayList;

public class SalesAdapter extends BaseAdapter {
    ImageLoader imageLoader, imageLoader1, imageLoader2;
    ArrayList<ProductDetails> data;
    Activity activity;
    LayoutInflater inflater;
    TextView tvForumName;
    ImageThreadLoader imageThreadLoader;
    private ImageView ivForumIcon;
    private RelativeLayout rlForumCell;
    StateListDrawable states;
    ColorStateList colorStateList;
    int width, height;
    String menu_id = "";

    public SalesAdapter(Activity activity, ArrayList<ProductDetails> data) {
        this.data = data;
        this.activity = activity;
        inflater = (LayoutInflater) this.activity
                .getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        imageThreadLoader = new ImageThreadLoader(this.activity);

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses a recycled row when the list offers one and inflates sales_cell only otherwise.
        // The text is set on every call, so a reused row never keeps an old product.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.sales_cell, null);

        // tvForumName is a field that is overwritten on every call, so it holds only the row bound
        // most recently.
        tvForumName = (TextView) convertView.findViewById(R.id.tvSalesCell);
        // For example, product_name "Printer" with sales_count 3 gives the text "Printer: 3".
        tvForumName.setText(data.get(position).product_name + ": " + data.get(position).sales_count);
        tvForumName.setTypeface(Login_Activity.HPSimplifiedW01_Regular);

        return convertView;
    }

}
