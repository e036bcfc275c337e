/*
 * Dialog click handler that turns the chosen list row into the activity's channel value, refreshes
 * the channel label and closes the dialog.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.renvonia.cmsv6.view.PlaybackSearchActivity;

// PlaybackSearchActivity
public class ChannelListener implements DialogInterface.OnClickListener {
  public final PlaybackSearchActivity activity;

  public ChannelListener(PlaybackSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Row 0 maps to 99, and the other rows shift down by one, so row 3 gives channel 2.
    if (which == 0)
      activity.channel = 99;
    else {
      activity.channel = (which - 1);
    }
    activity.updateChannelText();
    activity.channelDialog.dismiss();
  }
}
