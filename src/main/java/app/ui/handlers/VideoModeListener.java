/*
 * Dialog click handler that sets the app's video mode to 1 for row 0 and 2 for any other row. Only
 * when the mode changes does it save it under video_mode, refresh the setting and show a change
 * notice.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.view.SettingActivity;

import util.ToastHelper;

// SettingActivity
public class VideoModeListener implements DialogInterface.OnClickListener {
  public final SettingActivity activity;

  public VideoModeListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The previous mode is kept to decide whether anything needs saving.
    int tmpMode = activity.app.videoMode;
    if (which == 0) {
      activity.app.videoMode = 1;
    } else {
      activity.app.videoMode = 2;
    }
    if (tmpMode != activity.app.videoMode) {
      SharedPreferences.Editor editor = activity.prefs.edit();
      editor.putInt("video_mode", activity.app.videoMode);
      editor.commit();
      activity.refreshMode();
      ToastHelper.show(activity, R.string.video_mode_change_tip);
    }
    activity.modeDialog.dismiss();
  }
}
