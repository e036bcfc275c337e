/*
 * Dialog click handler that parses the chosen row's string as the number of video views. Only when
 * that differs from the current count does it store it on the app, save it under video_view_num
 * and refresh the split display.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.renvonia.cmsv6.view.SettingActivity;

// SettingActivity
public class VideoViewNumberListener implements DialogInterface.OnClickListener {
  public final SettingActivity activity;
  public final String[] values;

  public VideoViewNumberListener(SettingActivity activity, String[] values) {
    this.activity = activity;
    this.values = values;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // A non-numeric entry throws NumberFormatException before anything changes.
    final int iValue = Integer.parseInt(values[which]);
    if (iValue != activity.app.videoViewNum) {
      activity.app.videoViewNum = iValue;
      SharedPreferences.Editor editor = activity.prefs.edit();
      editor.putInt("video_view_num", activity.app.videoViewNum);
      editor.commit();
      activity.refreshSplit();
    }
    activity.splitDialog.dismiss();
  }
}
