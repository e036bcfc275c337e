/*
 * Dialog click handler that reads the checked boxes of a multi-choice list, folds them into a bit
 * mask for the record source, and classifies the selection as none, some or all.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.renvonia.cmsv6.view.PlaybackSearchActivity;

import widget.MultiChoiceDialog;

// PlaybackSearchActivity
public class PlaybackFlagsListener implements DialogInterface.OnClickListener {
  public final PlaybackSearchActivity activity;
  public final MultiChoiceDialog.CheckedItemsProvider selector;

  public PlaybackFlagsListener(PlaybackSearchActivity activity, MultiChoiceDialog.CheckedItemsProvider selector) {
    this.activity = activity;
    this.selector = selector;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.recordChecked = this.selector.getChecked();
    int i = 0;
    int mask = 0;
    int checkedCount = 0;
    while (i < activity.recordChecked.length) {
      if (activity.recordChecked[i]) {
        checkedCount++;
        // Bit i is set for each checked row, so rows 0 and 2 checked give 1 + 4 = 5.
        mask += (1 << i);
      }
      i++;
    }
    // With nothing checked, the previous recordSource is kept.
    if (mask != 0) {
      activity.recordSource = mask;
    }
    // After the loop i equals the row count, so 0 checked gives 0, fewer than all gives 1, and all
    // rows gives 2.
    if (checkedCount == 0) {
      activity.storageType = 0;
    } else if ((checkedCount < i) && (i > 0)) {
      activity.storageType = 1;
    } else {
      activity.storageType = 2;
    }
    activity.updateRecordText();
    activity.recordDialog.dismiss();
  }
}
