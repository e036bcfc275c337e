/*
 * Cancel handler that has the splash activity go on to load the device list when its dialog is
 * cancelled.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.renvonia.cmsv6.view.SplashActivity;

public class SplashCancelListener implements DialogInterface.OnCancelListener {
  public final SplashActivity activity;

  public SplashCancelListener(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    this.activity.loadDeviceList();
  }
}
