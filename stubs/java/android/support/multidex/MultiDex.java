// Stand-in for the multidex library's MultiDex: install does nothing, because the JVM loads
// the app's classes without dex files.
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}
