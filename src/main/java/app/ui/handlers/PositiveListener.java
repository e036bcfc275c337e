/*
 * Starts the update download: a horizontal progress dialog is built on the splash activity, kept
 * in its progressDialog field and shown, and then a FileDownloadThread is started for the update
 * file.
 */
package app.ui.handlers;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.renvonia.cmsv6.R;
import com.renvonia.cmsv6.view.SplashActivity;

// SplashActivity: "update now" in the new-version dialog
public class PositiveListener implements DialogInterface.OnClickListener {
  public final SplashActivity activity;

  public PositiveListener(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Each click makes a new dialog and a new download thread.
    activity.progressDialog = new ProgressDialog(activity);
    activity.progressDialog.setTitle(activity.getString(R.string.update_downing));
    activity.progressDialog.setMessage(activity.getString(R.string.update_wait));
    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    // cancelling the download goes on to the vehicle list
    activity.progressDialog.setOnCancelListener(new SplashDismissListener(activity));
    activity.progressDialog.show();
    new FileDownloadThread(activity,
            activity.app.httpBaseUrl + "product/mobile/android/" + activity.updateFile).start();
  }
}
