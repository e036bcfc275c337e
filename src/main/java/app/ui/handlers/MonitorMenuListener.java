/*
 * Dialog click handler for a navigation chooser: row 0 calls navigateWithBaidu, row 1 calls
 * navigateWithAmap, any other row does nothing, and the dialog closes in every case.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.renvonia.cmsv6.view.MonitorActivity;

// MonitorActivity
public class MonitorMenuListener implements DialogInterface.OnClickListener {
  public final MonitorActivity activity;

  public MonitorMenuListener(MonitorActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == 0) {
      activity.navigateWithBaidu();
    } else if (which == 1) {
      activity.navigateWithAmap();
    }

    activity.mapChooserDialog.dismiss();
  }
}
