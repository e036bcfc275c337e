/*
 * Shows a toast in the given context, with its text looked up from a resource id through the
 * activity.
 */
package app.ui.handlers;

import android.content.Context;
import android.widget.Toast;

import com.renvonia.cmsv6.view.PreviewActivity;

public final class ActivityToast {
  public static void showToast(PreviewActivity activity, int textId
          , Context context, int length) {
    Toast.makeText(context, activity
            .getText(textId), length).show();
  }
}
