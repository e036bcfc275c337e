/*
 * Downloads a file over HTTP on a background thread into external storage under the splash
 * activity's update file name, and reports progress to the activity through its handler. It writes
 * downloadSize and downloadedBytes on the activity, then posts ProgressMaxRunnable once and
 * ProgressUpdateRunnable periodically, and those runnables read the same fields. At the end it
 * posts ApkInstallRunnable on success or ErrorDialogRunnable otherwise.
 */
package app.ui.handlers;

import android.os.Environment;

import com.renvonia.cmsv6.view.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloadThread extends Thread {
  public final SplashActivity activity;
  public final String url;

  public FileDownloadThread(SplashActivity activity, String url) {
    this.activity = activity;
    this.url = url;
  }

  @Override
  public void run() {
    // Set only after the body is written, flushed and closed; every exception path leaves it
    // false, so the error runnable is posted.
    boolean success = false;
    HttpClient client = new DefaultHttpClient();
    HttpEntity entity = null;
    FileOutputStream stream = null;
    try {
      HttpGet request = new HttpGet(url);
      HttpResponse response = client.execute(request);
      entity = response.getEntity();
      long contentLength = entity.getContentLength();
      // A zero or unknown (negative) content length skips the download entirely and counts as a
      // failure.
      if (contentLength > 0) {
        activity.downloadSize = contentLength;
        activity.downloadedBytes = 0;
        activity.handler.post(new ProgressMaxRunnable(activity));
        InputStream content = entity.getContent();
        if (content != null) {
          File file = new File(Environment.getExternalStorageDirectory(),
                  activity.updateFile);
          stream = new FileOutputStream(file);
          byte[] buffer = new byte[1024];

          int read;
          int pending = 0;
          while ((read = content.read(buffer)) != -1) {
            stream.write(buffer, 0, read);
            activity.downloadedBytes += read;
            pending += read;
            // refresh the progress after every ~20 KB written
            if (pending > 20480) {
              activity.handler.post(new ProgressUpdateRunnable(activity));
              pending = 0;
            }
          }
        }

        stream.flush();
        stream.close();
        success = true;
      }
    } catch (ClientProtocolException e) {
      SplashActivity.logger.debug("downFile ClientProtocolException "
              + e.getMessage());
    } catch (IllegalArgumentException e) {
      SplashActivity.logger.debug("downFile IllegalArgumentException "
              + e.getMessage());
    } catch (Exception e) {
      SplashActivity.logger.debug("downFile IOException "
              + e.getMessage());
    } finally {
      // The stream is closed again here so that an exception during writing still releases the
      // file; errors from this second close are ignored.
      try {
        if (stream != null) {
          stream.close();
        }
      } catch (Exception e) {
      }
      // The client's connection manager is shut down on every path, success or failure.
      client.getConnectionManager().shutdown();
    }

    // The outcome goes back through the activity's handler, the same way progress updates do.
    if (success) {
      activity.handler.post(new ApkInstallRunnable(activity));
    } else {
      activity.handler.post(new ErrorDialogRunnable(activity));
    }
  }
}
