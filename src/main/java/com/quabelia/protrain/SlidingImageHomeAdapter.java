/*
 * ViewPager adapter with one page per bitmap in slide_show. Each page's view is inflated and added
 * to the pager container, returned as its own key object, and removed again in destroyItem.
 * Tapping an image replaces the Timer and MyTimerTask held statically in HomeScrnActivity with a
 * new pair, which advances HomeScrnActivity.mViewPager. A long press cancels only the task. That
 * static timer state is shared with the home screen and with every page.
 */
package com.quabelia.protrain;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quabelia.protrain.learn.MyTimerTask;
import com.quabelia.protrain.newchanges.HomeScrnActivity;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Pages the home screen's sliding bitmaps. Each page's tap controls the shared auto-scroll timer
 * held in HomeScrnActivity.
 */
public class SlidingImageHomeAdapter extends PagerAdapter {

    private Context context;
    LayoutInflater inflater;
    ArrayList<Bitmap> slide_show;

    public SlidingImageHomeAdapter(Context context, ArrayList<Bitmap> slide_show) {
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.slide_show = slide_show;
    }

    @Override
    public int getCount() {
        // The page count follows the list size at each call.
        return slide_show.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity because instantiateItem returns the inflated view itself
        // as the key; the cast expects the cell's root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View itemView = inflater.inflate(R.layout.home_sliding_image_cell, container, false);

        ImageView images = (ImageView) itemView.findViewById(R.id.imageView1);

        // Offline a slot may hold null, which leaves the page empty.
        images.setImageBitmap(slide_show.get(position));

        // A PagerAdapter must add the page to the container itself before returning its key.
        container.addView(itemView);

        // A tap restarts the auto-scroll timer, a long press stops it
        images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The catch lets the restart go on when the task or timer is still null, as before
                // any scheduling.
                try {
                    HomeScrnActivity.myTimerTask.cancel();
                    HomeScrnActivity.timer.cancel();
                } catch (Exception e) {
                }
                HomeScrnActivity.timer = new Timer();
                // A new task and timer are needed because a cancelled TimerTask cannot be
                // scheduled again and a cancelled Timer accepts no new tasks; the task starts from
                // the current HomeScrnActivity.position.
                HomeScrnActivity.myTimerTask = new MyTimerTask(HomeScrnActivity.mViewPager, HomeScrnActivity.position, slide_show.size());
                // The first advance comes 4000 ms after the tap, then one every 4000 ms.
                HomeScrnActivity.timer.schedule(HomeScrnActivity.myTimerTask, 4000, 4000);
            }
        });
        images.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    // Only the task is cancelled; its timer stays until the next tap cancels it.
                    HomeScrnActivity.myTimerTask.cancel();
                } catch (Exception e) {
                }
                // Returning true consumes the long press, so the click listener does not also
                // restart the timer.
                return true;
            }
        });

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added for this position.
        container.removeView((RelativeLayout) object);

    }


}
