package activityhelper;

import android.app.Activity;

/**
 * Asks the user for permissions; the answer goes to the activity's onRequestPermissionsResult.
 */
public class ActivityPermissions {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
