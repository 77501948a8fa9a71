// Stand-in for support-v4's ContextCompat (missing from r7 on Maven Central): reads a color
// with the platform Context.getColor.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
