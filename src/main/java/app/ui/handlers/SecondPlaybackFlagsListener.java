/*
 * Dialog click handler that reads the checked alarm flag boxes, packs them into a bit mask stored
 * as flagValue, and records whether none, some or all were checked.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.renvonia.cmsv6.view.PlaybackSearchActivity;

import widget.MultiChoiceDialog;

// PlaybackSearchActivity
public class SecondPlaybackFlagsListener implements DialogInterface.OnClickListener {
  public final PlaybackSearchActivity activity;
  public final MultiChoiceDialog.CheckedItemsProvider selector;

  public SecondPlaybackFlagsListener(PlaybackSearchActivity activity, MultiChoiceDialog.CheckedItemsProvider selector) {
    this.activity = activity;
    this.selector = selector;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.alarmFlagChecked = this.selector.getChecked();
    int i = 0;
    int mask = 0;
    int checkedCount = 0;
    while (i < activity.alarmFlagChecked.length) {
      if (activity.alarmFlagChecked[i]) {
        checkedCount++;
        // Bit i is set for each checked row, so rows 1 and 3 checked give 2 + 8 = 10.
        mask += (1 << i);
      }
      i++;
    }
    // When nothing is checked, flagValue keeps its earlier value.
    if (mask != 0) {
      activity.flagValue = mask;
    }

    // i now equals the row count: none checked gives 0, a partial selection gives 1, and all rows
    // gives 2.
    if (checkedCount == 0) {
      activity.alarmFlag = 0;
    } else if ((checkedCount < i) && (i > 0)) {
      activity.alarmFlag = 1;
    } else {
      activity.alarmFlag = 2;
    }
    activity.updateAlarmFlagText();
    activity.alarmFlagDialog.dismiss();
  }
}
