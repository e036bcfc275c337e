/*
 * Dialog click handler that sets the stream type from the chosen row, refreshes its label and
 * closes the dialog.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.renvonia.cmsv6.view.PlaybackSearchActivity;

// PlaybackSearchActivity
public class StreamTypeListener implements DialogInterface.OnClickListener {
  public final PlaybackSearchActivity activity;

  public StreamTypeListener(PlaybackSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Rows 0 to 2 map to the same number, and any later row maps to 3.
    if (which == 0) {
      activity.streamType = 0;
    } else if (1 == which) {
      activity.streamType = 1;
    } else if (2 == which) {
      activity.streamType = 2;
    } else {
      activity.streamType = 3;
    }
    activity.updateStreamTypeText();
    activity.streamTypeDialog.dismiss();
  }
}
