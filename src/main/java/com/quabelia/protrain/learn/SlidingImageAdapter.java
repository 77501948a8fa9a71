/*
 * Pages a list of bitmaps in a ViewPager, one inflated page per bitmap, and lets taps control the
 * auto-scroll timer held statically in ProductDesktopHPEnvyDetails. instantiateItem picks the page
 * layout from the width passed in, sets the bitmap and adds the page to the container; destroyItem
 * removes it again.
 */
package com.quabelia.protrain.learn;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quabelia.protrain.R;
import com.quabelia.protrain.imagehandle.ImageLoader;

import java.util.ArrayList;
import java.util.Timer;

public class SlidingImageAdapter extends PagerAdapter {

    private Context context;
    LayoutInflater inflater;
    ArrayList<Bitmap> slide_show;
    ImageLoader imageLoader;
    int width=0;

    public SlidingImageAdapter(Context context, ArrayList<Bitmap> slide_show,int width) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The object is the page that instantiateItem returned, so each page layout's root must be
        // a RelativeLayout, or this cast and the one in destroyItem throw.
        return view == ((RelativeLayout) object);
    }

    /**
     * Overwritten on every instantiateItem call, so it holds only the last page created.
     */
    View itemView=null;

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Only an exact width of 1440 pixels picks the xlarge layout; any other width uses the
        // default cell.
        if(width == 1440){
            itemView = inflater.inflate(R.layout.image_cell_xlarge, container, false);
        }
        else{
            itemView = inflater.inflate(R.layout.image_cell, container, false);
        }

        ImageView images = (ImageView) itemView.findViewById(R.id.imageView1);

        images.setImageBitmap(slide_show.get(position));

        container.addView(itemView);

        // A tap restarts the auto-scroll timer, a long press stops it
        images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    ProductDesktopHPEnvyDetails.myTimerTask.cancel();
                    Timer timer = new Timer();
                    // The new task gets the pager, the current static position and the number of
                    // slides, then runs after 3000 ms and every 3000 ms after that.
                    ProductDesktopHPEnvyDetails.myTimerTask = new MyTimerTask(ProductDesktopHPEnvyDetails.mViewPager, ProductDesktopHPEnvyDetails.position, slide_show.size());
                    timer.schedule(ProductDesktopHPEnvyDetails.myTimerTask, 3000, 3000);
            }
        });
        images.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ProductDesktopHPEnvyDetails.myTimerTask.cancel();
                // Returning true consumes the long press, so the click listener does not also run
                // and restart the timer.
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
