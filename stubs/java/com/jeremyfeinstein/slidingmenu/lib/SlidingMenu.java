// Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), not on Maven Central: a small
// working side menu. attachToActivity wraps the activity's window content, setMenu inflates the
// menu next to it, and showMenu/showContent switch which one shows (the content slides
// aside by the menu's width). Swiping is not implemented; the other setters only keep their values.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int SLIDING_WINDOW = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private int mode;
    private int touchModeAbove = TOUCHMODE_FULLSCREEN;
    private int shadowWidth;
    private int shadowDrawableRes;
    private int behindOffset;
    private float fadeDegree;

    private Activity activity;
    private View above;
    private View menu;
    private boolean showing;

    public SlidingMenu(Context context) {
        super(context);
    }

    /** Moves the window's content (the decor view's child) into this view and puts this view in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            throw new IllegalStateException("SlidingMenu is already attached");
        }
        this.activity = activity;
        ViewGroup host = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        above = host.getChildAt(0);
        if (above != null) {
            host.removeView(above);
            addView(above, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        host.addView(this, 0, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Inflates the menu layout and adds it, hidden, on top of the content. */
    public void setMenu(int layoutRes) {
        if (menu != null) {
            removeView(menu);
        }
        Context context = activity != null ? activity : getContext();
        menu = LayoutInflater.from(context).inflate(layoutRes, this, false);
        menu.setVisibility(showing ? VISIBLE : GONE);
        addView(menu, menuParams());
    }

    public void setMode(int mode) {
        this.mode = mode;
        relayoutMenu();
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int dimenRes) {
        this.shadowWidth = getResources().getDimensionPixelSize(dimenRes);
    }

    public void setShadowDrawable(int drawableRes) {
        this.shadowDrawableRes = drawableRes;
    }

    /** The part of the content that stays visible beside the open menu. */
    public void setBehindOffsetRes(int dimenRes) {
        this.behindOffset = getResources().getDimensionPixelSize(dimenRes);
        relayoutMenu();
    }

    public void setFadeDegree(float degree) {
        this.fadeDegree = degree;
    }

    public void showMenu() {
        setShowing(true);
    }

    public void showContent() {
        setShowing(false);
    }

    private void setShowing(boolean show) {
        showing = show;
        if (menu != null) {
            menu.setVisibility(show ? VISIBLE : GONE);
        }
        slideAbove();
        requestLayout();
    }

    private LayoutParams menuParams() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
        if (mode == RIGHT) {
            lp.leftMargin = behindOffset;
        } else {
            lp.rightMargin = behindOffset;
        }
        return lp;
    }

    private void relayoutMenu() {
        if (menu != null) {
            menu.setLayoutParams(menuParams());
        }
    }

    /** Moves the content out from under the open menu, so touches there reach the menu only. */
    private void slideAbove() {
        if (above == null) {
            return;
        }
        int shift = showing && menu != null ? Math.max(0, getWidth() - behindOffset) : 0;
        above.setTranslationX(mode == RIGHT ? -shift : shift);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        slideAbove();
    }

    /** While the menu shows, a touch on the strip of content beside it closes the menu. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (showing && menu != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && (ev.getX() < menu.getLeft() || ev.getX() >= menu.getRight())) {
            showContent();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
