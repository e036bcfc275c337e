/*
 * Runs after a successful download: it closes the progress dialog, asks the system to open the
 * downloaded package file from external storage, and ends the splash activity with a cancelled
 * result.
 */
package app.ui.handlers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.renvonia.cmsv6.view.SplashActivity;

import java.io.File;

public class ApkInstallRunnable implements Runnable {
  public final SplashActivity activity;

  public ApkInstallRunnable(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.progressDialog.cancel();
    Intent intent = new Intent("android.intent.action.VIEW");
    // The path is built from updateFile, the same name the download writes to.
    Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
            activity.updateFile));
    intent.setDataAndType(uri,
            "application/vnd.android.package-archive");
    activity.startActivity(intent);
    activity.setResult(Activity.RESULT_CANCELED, new Intent());
    activity.finish();
  }
}
