/*
 * Dialog click handler that maps the chosen row to the alarm type code, refreshes the alarm type
 * label and closes the dialog.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.renvonia.cmsv6.view.PlaybackSearchActivity;

// PlaybackSearchActivity
public class PlaybackIndexListener implements DialogInterface.OnClickListener {
  public final PlaybackSearchActivity activity;

  public PlaybackIndexListener(PlaybackSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Row 0 gives -1, row 1 gives 0, and later rows give 1.
    if (which == 0) {
      activity.alarmType = -1;
    } else if (1 == which) {
      activity.alarmType = 0;
    } else {
      activity.alarmType = 1;
    }

    activity.updateAlarmTypeText();
    activity.alarmTypeDialog.dismiss();
  }
}
