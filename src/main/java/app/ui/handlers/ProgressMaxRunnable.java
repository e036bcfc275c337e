/*
 * Sets the progress dialog's maximum to the download size and its progress to the bytes read so
 * far, both cast to int.
 */
package app.ui.handlers;

import com.renvonia.cmsv6.view.SplashActivity;

public class ProgressMaxRunnable implements Runnable {
  public final SplashActivity activity;

  public ProgressMaxRunnable(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.progressDialog.setMax((int) this.activity.downloadSize);
    activity.progressDialog.setProgress((int) this.activity.downloadedBytes);
  }
}
