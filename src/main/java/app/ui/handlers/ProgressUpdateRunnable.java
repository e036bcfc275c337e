/*
 * Copies the activity's downloaded byte count, cast to int, into the progress dialog's current
 * progress.
 */
package app.ui.handlers;

import com.renvonia.cmsv6.view.SplashActivity;

public class ProgressUpdateRunnable implements Runnable {
  public final SplashActivity activity;

  public ProgressUpdateRunnable(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.progressDialog.setProgress((int) this.activity.downloadedBytes);
  }
}
