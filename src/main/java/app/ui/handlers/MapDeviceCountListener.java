/*
 * Dialog click handler that parses the chosen row's string as the map device count; only if it
 * differs from the current count does it store it on the app, save it under map_dev_count and
 * refresh the display.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.renvonia.cmsv6.view.SettingActivity;

// SettingActivity
public class MapDeviceCountListener implements DialogInterface.OnClickListener {
  public final SettingActivity activity;
  public final String[] values;

  public MapDeviceCountListener(SettingActivity activity, String[] values) {
    this.activity = activity;
    this.values = values;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // A non-numeric entry throws NumberFormatException here.
    final int iValue = Integer.parseInt(values[which]);
    if (iValue != activity.app.mapDevCount) {
      activity.app.mapDevCount = iValue;
      SharedPreferences.Editor editor = activity.prefs.edit();
      editor.putInt("map_dev_count", activity.app.mapDevCount);
      editor.commit();
      activity.refreshMapCount();
    }
    activity.mapCountDialog.dismiss();
  }
}
