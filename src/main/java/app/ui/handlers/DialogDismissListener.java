/*
 * Click handler that only dismisses the device list activity's popup window and does nothing else.
 */
package app.ui.handlers;

import android.view.View;

import com.renvonia.cmsv6.view.DeviceListActivity;

public class DialogDismissListener implements View.OnClickListener {
  public final DeviceListActivity activity;

  public DialogDismissListener(DeviceListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.popupWindow.dismiss();
  }
}
