/*
 * Click handler that dismisses the popup, then writes the selected device id into tab 0's intent
 * as devIdno and makes tab 0 the current tab.
 */
package app.ui.handlers;

import android.view.View;

import com.renvonia.cmsv6.view.DeviceListActivity;
import com.renvonia.cmsv6.view.MainActivity;

public class DeviceSelectListener implements View.OnClickListener {
  public final DeviceListActivity activity;

  public DeviceSelectListener(DeviceListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.popupWindow.dismiss();
    MainActivity mainActivity = activity.app.mainActivity;
    mainActivity.tabIntents[0].putExtra("devIdno", activity.selectedOid);
    mainActivity.tabHost.setCurrentTab(0);
  }
}
