package net.renvonia.common.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import activityhelper.ActivityPermissions;
import contexthelper.ContextPermissions;
import permission.PermissionHelper;

/**
 * PermissionHelper under the name the net.renvonia.cmsv6 screens use, with the check-and-request
 * they make.
 */
public class PermissionUtils extends PermissionHelper {

    public interface IPermissionsResult extends PermissionCallback {
        void passPermissons();

        void forbitPermissons();
    }

    public static PermissionUtils getInstance() {
        if (!(instance instanceof PermissionUtils)) {
            instance = new PermissionUtils();
        }
        return (PermissionUtils) instance;
    }

    /**
     * Tells the result at once when every permission is held; otherwise asks for the missing
     * ones (request code 100), and the activity gets the answer.
     */
    public void chekPermissions(Activity activity, String[] permissions, IPermissionsResult result) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextPermissions.checkPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            result.passPermissons();
        } else {
            ActivityPermissions.requestPermissions(activity, missing.toArray(new String[0]), 100);
        }
    }
}
