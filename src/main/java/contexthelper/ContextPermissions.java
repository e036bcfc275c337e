package contexthelper;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Whether the app holds a permission: PackageManager.PERMISSION_GRANTED (0) or
 * PERMISSION_DENIED.
 */
public class ContextPermissions {

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
