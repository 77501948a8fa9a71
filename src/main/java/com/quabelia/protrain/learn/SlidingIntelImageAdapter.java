/*
 * Supplies the pages of an image slideshow, one page per bitmap in the list. Each page is inflated
 * from a larger cell layout when the given width is exactly 1440, and from the regular cell
 * otherwise. A tap on an image cancels the repeating timer task held in another screen's static
 * field, then schedules a fresh one built from that screen's static pager and position. A long
 * press only cancels it.
 */
package com.quabelia.protrain.learn;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quabelia.protrain.R;
import com.quabelia.protrain.imagehandle.ImageLoader;

import java.util.ArrayList;
import java.util.Timer;

public class SlidingIntelImageAdapter extends PagerAdapter {
    ArrayList<Bitmap> slide_show;
    View itemView = null;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    private Context context;
    int width = 0;

    public SlidingIntelImageAdapter(Context context, ArrayList<Bitmap> slide_show, int width) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.slide_show = slide_show;
        this.width = width;
        imageLoader = new ImageLoader(this.context);
    }

    @Override
    public int getCount() {
        return slide_show.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the view that instantiateItem returned, so an identity check pairs each
        // page with its view. The cast assumes the cell layout's root is a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Only an exact width of 1440 selects the xlarge cell, so widths such as 1439 or 1536 get
        // the regular one.
        if (width == 1440) {
            itemView = inflater.inflate(R.layout.image_cell_xlarge, container, false);
        } else {
            itemView = inflater.inflate(R.layout.image_cell, container, false);
        }

        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView1);

        imageView.setImageBitmap(slide_show.get(position));

        // The pager requires instantiateItem to add the page to the container itself, and
        // destroyItem removes that same view.
        container.addView(itemView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntelProductDetails.myTimerTask.cancel();
                Timer myTimer = new Timer();
                IntelProductDetails.myTimerTask = new MyTimerTask(ProductDesktopHPEnvyDetails.mViewPager,
                        ProductDesktopHPEnvyDetails.position, slide_show.size());
                // A cancelled TimerTask cannot be scheduled again, hence the new task. It runs
                // first after 3000 ms and then every 3000 ms. It replaces the cancelled one in the
                // shared field, so a later tap or long press cancels this one.
                myTimer.schedule(IntelProductDetails.myTimerTask, 3000, 3000);
                Log.d("aaa", "setOnClickListener: ");

            }
        });

        imageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                IntelProductDetails.myTimerTask.cancel();
                Log.d("aaa", "setOnLongClickListener: ");
                return true;
            }
        });

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((RelativeLayout) object);
    }
}
