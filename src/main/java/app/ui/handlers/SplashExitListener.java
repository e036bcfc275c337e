/*
 * Dialog button handler that calls the splash activity's loadDeviceList for any button pressed;
 * the button index is ignored.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.renvonia.cmsv6.view.SplashActivity;

public class SplashExitListener implements DialogInterface.OnClickListener {
  public final SplashActivity activity;

  public SplashExitListener(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.loadDeviceList();
  }
}
