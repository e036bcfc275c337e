/*
 * Runnable that hides the playback activity's progress bar by setting it to GONE, so the bar takes
 * no layout space.
 */
package app.ui.handlers;

import android.view.View;

import com.renvonia.cmsv6.view.PlaybackVodActivity;

public class HideViewRunnable implements Runnable {
  public final PlaybackVodActivity activity;

  public HideViewRunnable(PlaybackVodActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.progressBar.setVisibility(View.GONE);
  }
}
