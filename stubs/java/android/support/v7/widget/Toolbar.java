// Stand-in for appcompat-v7's Toolbar (not on Maven Central): the bar at the top of an
// AppCompatActivity that holds the action bar's custom view. Content insets are kept as extra
// left/right padding, on top of the padding set with setPadding.
package android.support.v7.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class Toolbar extends FrameLayout {
    private int insetLeft;
    private int insetRight;

    public Toolbar(Context context) {
        super(context);
    }

    public void setContentInsetsAbsolute(int contentInsetLeft, int contentInsetRight) {
        int left = getPaddingLeft() - insetLeft;
        int right = getPaddingRight() - insetRight;
        insetLeft = contentInsetLeft;
        insetRight = contentInsetRight;
        super.setPadding(left + insetLeft, getPaddingTop(), right + insetRight, getPaddingBottom());
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left + insetLeft, top, right + insetRight, bottom);
    }
}
