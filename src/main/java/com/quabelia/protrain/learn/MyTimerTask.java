package com.quabelia.protrain.learn;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.util.TimerTask;

/**
 * Timer task that moves a slide pager on by one page each time it runs, going back to the first
 * page after the last. The page change is posted to the main thread (timers run on their own
 * thread).
 */
public class MyTimerTask extends TimerTask {

    ViewPager pager;
    int position;
    int count;

    public MyTimerTask(ViewPager pager, int position, int count) {
        this.pager = pager;
        this.position = position;
        this.count = count;
    }

    @Override
    public void run() {
        // Nothing to move with no pager or a single page; this also avoids a modulo by zero when
        // count is 0.
        if (pager == null || count <= 1) {
            return;
        }
        // setCurrentItem must run on the main thread. With count 3 the pages go 0, 1, 2, 0.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Counts on from the page shown now, so a swipe by the user is kept.
                position = (pager.getCurrentItem() + 1) % count;
                pager.setCurrentItem(position);
            }
        });
    }
}
