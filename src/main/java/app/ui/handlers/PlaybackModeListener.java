/*
 * Dialog click handler that sets the play mode from the chosen row and shows or hides the search
 * form's sections to match. Modes 2 and 4 hide the stream, alarm, event, flag and record rows and
 * show only the file type row. Mode 1 shows those rows and hides file type, but only for a known
 * vehicle whose factory device type is 3.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.view.View;

import com.renvonia.cmsv6.model.bd808.VehicleInfo;
import com.renvonia.cmsv6.view.PlaybackSearchActivity;

// PlaybackSearchActivity
public class PlaybackModeListener implements DialogInterface.OnClickListener {
  public final PlaybackSearchActivity activity;

  public PlaybackModeListener(PlaybackSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Row 0 gives mode 1, row 1 gives mode 2, and any later row gives mode 4.
    if (which == 0) {
      activity.playMode = 1;
    } else if (1 == which) {
      activity.playMode = 2;
    } else {
      activity.playMode = 4;
    }

    activity.updatePlayModeText();
    if ((activity.playMode == 2)
            || (activity.playMode == 4)) {
      activity.streamTypeLayout.setVisibility(View.GONE);
      activity.alarmTypeLayout.setVisibility(View.GONE);
      activity.eventTypeLayout.setVisibility(View.GONE);
      activity.alarmFlagLayout.setVisibility(View.GONE);
      activity.recordLayout.setVisibility(View.GONE);
      activity.fileTypeLayout.setVisibility(View.VISIBLE);
    } else {
      VehicleInfo vehicle = activity.app.getVehicleByIdno(activity.deviceId);
      // For a known vehicle of any other device type, the layouts stay as they were.
      if (vehicle != null) {
        if (vehicle.getFactoryDevType().intValue() == 3) {
          activity.streamTypeLayout.setVisibility(View.VISIBLE);
          activity.alarmTypeLayout.setVisibility(View.VISIBLE);
          activity.eventTypeLayout.setVisibility(View.VISIBLE);
          activity.alarmFlagLayout.setVisibility(View.VISIBLE);
          activity.recordLayout.setVisibility(View.VISIBLE);
          activity.fileTypeLayout.setVisibility(View.GONE);
        }
      } else {
        // For an unknown device the layouts are left unchanged and the stored playback device id
        // is cleared.
        activity.app.playbackDevIdno = "";
      }
    }
    activity.playModeDialog.dismiss();
  }
}
