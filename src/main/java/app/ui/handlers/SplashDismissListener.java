/*
 * Reacts to the dialog being cancelled, not dismissed, by having the splash activity load its
 * device list.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.renvonia.cmsv6.view.SplashActivity;

public class SplashDismissListener implements DialogInterface.OnCancelListener {
  public final SplashActivity activity;

  public SplashDismissListener(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    this.activity.loadDeviceList();
  }
}
