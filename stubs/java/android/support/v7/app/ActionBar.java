// Stand-in for appcompat-v7's ActionBar (not on Maven Central): the action bar of an
// AppCompatActivity. Its custom view is a direct child of the activity's Toolbar and shows
// while DISPLAY_SHOW_CUSTOM is set; the other display flags are only kept.
package android.support.v7.app;

import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ActionBar {
    public static final int DISPLAY_SHOW_CUSTOM = 16;
    private static final int DISPLAY_SHOW_HOME = 2;
    private static final int DISPLAY_SHOW_TITLE = 8;

    private final Toolbar toolbar;
    private int displayOptions = DISPLAY_SHOW_HOME | DISPLAY_SHOW_TITLE;
    private View customView;

    ActionBar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setDisplayOptions(int options) {
        displayOptions = options;
        updateCustomView();
    }

    public void setDisplayOptions(int options, int mask) {
        setDisplayOptions((displayOptions & ~mask) | (options & mask));
    }

    public void setDisplayShowHomeEnabled(boolean show) {
        setDisplayOptions(show ? DISPLAY_SHOW_HOME : 0, DISPLAY_SHOW_HOME);
    }

    public void setDisplayShowTitleEnabled(boolean show) {
        setDisplayOptions(show ? DISPLAY_SHOW_TITLE : 0, DISPLAY_SHOW_TITLE);
    }

    public void setDisplayShowCustomEnabled(boolean show) {
        setDisplayOptions(show ? DISPLAY_SHOW_CUSTOM : 0, DISPLAY_SHOW_CUSTOM);
    }

    public void setElevation(float elevation) {
        toolbar.setElevation(elevation);
    }

    public void setCustomView(int resId) {
        setCustomView(LayoutInflater.from(toolbar.getContext()).inflate(resId, toolbar, false));
    }

    public void setCustomView(View view) {
        setCustomView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void setCustomView(View view, LayoutParams params) {
        if (customView != null) {
            toolbar.removeView(customView);
        }
        customView = view;
        if (view != null) {
            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(params.width, params.height, params.gravity);
            lp.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
            toolbar.addView(view, lp);
            updateCustomView();
        }
    }

    public View getCustomView() {
        return customView;
    }

    private void updateCustomView() {
        if (customView != null) {
            boolean shown = (displayOptions & DISPLAY_SHOW_CUSTOM) != 0;
            customView.setVisibility(shown ? View.VISIBLE : View.GONE);
            toolbar.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity;

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }
    }
}
