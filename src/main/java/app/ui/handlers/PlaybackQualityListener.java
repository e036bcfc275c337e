/*
 * Dialog click handler that sets the event type from the chosen row, refreshes the event type
 * label and closes the dialog.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.renvonia.cmsv6.view.PlaybackSearchActivity;

// PlaybackSearchActivity
public class PlaybackQualityListener implements DialogInterface.OnClickListener {
  public final PlaybackSearchActivity activity;

  public PlaybackQualityListener(PlaybackSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Rows 0 and 1 map to themselves, and every later row maps to 2.
    if (which == 0) {
      activity.eventType = 0;
    } else if (1 == which) {
      activity.eventType = 1;
    } else {
      activity.eventType = 2;
    }
    activity.updateEventTypeText();
    activity.eventTypeDialog.dismiss();
  }
}
