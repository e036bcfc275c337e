/*
 * Runs when the update download fails: it marks the splash activity's result as cancelled and
 * shows a download-failed alert, keeping that dialog in the activity's alertDialog field.
 */
package app.ui.handlers;

import android.app.Activity;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.view.SplashActivity;

import util.AlertDialogHelper;

public class ErrorDialogRunnable implements Runnable {
  public final SplashActivity activity;

  public ErrorDialogRunnable(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    this.activity.setResult(Activity.RESULT_CANCELED, null);
    this.activity.alertDialog = AlertDialogHelper.show(this.activity,
            R.string.splash_down_failed,
            R.string.splash_down_failed_tip, true);
  }
}
