// Stand-in for support-v4's ActivityCompat (replaces r7's class, which predates runtime permissions):
// the permission check and request go to the framework's own Context/Activity methods.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Unlike support-v4, there is no fallback below API 23; this always calls the framework.
        activity.requestPermissions(permissions, requestCode);
    }
}
