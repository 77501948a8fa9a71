/*
 * Adapts a list of bitmaps for an AdapterView, one image per row. A row is inflated from
 * image_cell only when no view is passed in, and its imageView1 is given the bitmap for the
 * current position on every call.
 */
package com.quabelia.protrain.learn;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quabelia.protrain.R;
import com.quabelia.protrain.imagehandle.ImageLoader;

import java.util.ArrayList;

public class IntelSlidingImageAdapter extends BaseAdapter {
    LayoutInflater inflater;
    private Context context;
    ImageLoader imageLoader;
    ArrayList<Bitmap> slide_show;

        public IntelSlidingImageAdapter(Context context, ArrayList<Bitmap> slide_show) {
        this.context = context;
        inflater   = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.slide_show = slide_show;
        imageLoader = new ImageLoader(this.context);
    }

    @Override
    public int getCount() {
        // The list is kept by reference; getItem and getItemId return the position rather than the
        // bitmap.
        return slide_show.size();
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
    public View getView(int position, View v, ViewGroup parent) {

        // Recycled rows can be reused because the bitmap is reset on every call, replacing the
        // image from their earlier position.
        if(v == null) {
            v = inflater.inflate(R.layout.image_cell, null);
        }

        ImageView imageView = (ImageView) v.findViewById(R.id.imageView1);
        imageView.setImageBitmap(slide_show.get(position));

        return v;
    }

}
