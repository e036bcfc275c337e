/*
 * Dialog click handler that sets the monitor's flash interval from the intervals array by row
 * index, saves it under flash_interval and closes the dialog.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.renvonia.cmsv6.view.MonitorActivity;

// MonitorActivity
public class FlashIntervalListener implements DialogInterface.OnClickListener {
  public final MonitorActivity activity;
  public final int[] intervals;

  public FlashIntervalListener(MonitorActivity activity, int[] intervals) {
    this.activity = activity;
    this.intervals = intervals;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.flashInterval = intervals[which];
    // While a request is running the countdown is left alone; otherwise it restarts at once from
    // the new interval.
    if (!activity.requesting) {
      activity.countdown = activity.flashInterval;
      activity.updateCountdownText();
    }

    SharedPreferences.Editor editor = activity.prefs.edit();
    editor.putInt("flash_interval", activity.flashInterval);
    editor.commit();
    activity.intervalDialog.dismiss();
  }
}
