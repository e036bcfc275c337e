/*
 * Dialog click handler that sets the app's speed unit to 0 for row 0 and 1 for any other row,
 * saves it under speed_unit, refreshes the label and closes the dialog.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.renvonia.cmsv6.view.SettingActivity;

// SettingActivity
public class SpeedUnitListener implements DialogInterface.OnClickListener {
  public final SettingActivity activity;

  public SpeedUnitListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == 0) {
      activity.app.speedUnit = 0;
    } else {
      activity.app.speedUnit = 1;
    }
    // The value is saved and refreshed even when it did not change.
    SharedPreferences.Editor editor = activity.prefs.edit();
    editor.putInt("speed_unit", activity.app.speedUnit);
    editor.commit();
    activity.refreshSpeedUnit();
    activity.speedUnitDialog.dismiss();
  }
}
