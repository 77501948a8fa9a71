// Stand-in for CustomViewAbove (com.jeremyfeinstein.slidingmenu.lib), not on Maven Central: only
// its nested OnPageChangeListener is used by the app (a class implements it); the view itself is
// not needed, since the SlidingMenu stand-in lays out its content directly.
package com.jeremyfeinstein.slidingmenu.lib;

public final class CustomViewAbove {
    private CustomViewAbove() {
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);
    }
}
