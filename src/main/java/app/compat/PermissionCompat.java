/*
 * Forwards the context and permission name to ContextPermissions.checkPermission and returns its
 * int result unchanged.
 */
package app.compat;

import android.content.Context;

import contexthelper.ContextPermissions;

/**
 * ContextPermissions.checkPermission under the name SplashActivity uses.
 */
public class PermissionCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return ContextPermissions.checkPermission(context, permission);
    }
}
