// Stand-in for support-v4's ActivityCompat (r7 on Maven Central lacks checkSelfPermission):
// asks the context whether this process holds the permission.
package android.support.v4.app;

import android.content.Context;
import android.os.Process;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
