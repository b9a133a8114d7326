// Stand-in for support-v4's PermissionChecker.checkSelfPermission, which support-v4 r7 predates: asks the framework.
package android.support.v4.content;

import android.content.Context;

public class PermissionChecker {

    public static int checkSelfPermission(Context context, String permission) {
        // Unlike support-v4, this skips the app-op check, so it never returns
        // PERMISSION_DENIED_APP_OP.
        return context.checkSelfPermission(permission);
    }
}
