/*
 * Dialog click handler that switches the app's map type to the chosen entry, and only when the
 * type actually changes does it save it under map_type, refresh the setting and show a change
 * notice.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.view.SettingActivity;

import util.ToastHelper;

// SettingActivity
public class MapTypeListener implements DialogInterface.OnClickListener {
  public final SettingActivity activity;

  public MapTypeListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    int oldServer = activity.app.getMapTypeId();
    // The type is applied only when the entry at this row records that same index; otherwise the
    // old type stays and nothing is saved.
    if (activity.mapTypes.get(which).index == which) {
      activity.app.setMapTypeId(activity.mapTypes.get(which).type);
    }
    if (oldServer != activity.app.getMapTypeId()) {
      SharedPreferences.Editor editor = activity.prefs.edit();
      editor.putInt("map_type", activity.app.getMapTypeId());
      editor.commit();
      activity.refreshMapType();
      ToastHelper.show(activity, R.string.map_change_tip);
    }
    activity.mapTypeDialog.dismiss();
  }
}
