/*
 * Dialog click handler that maps the chosen row to a file type code, shows the label text for that
 * code and closes the dialog.
 */
package app.ui.handlers;

import android.content.DialogInterface;

import com.renvonia.cmsv6.model.SearchFile;
import com.renvonia.cmsv6.view.PlaybackSearchActivity;

// PlaybackSearchActivity
public class FileTypeListener implements DialogInterface.OnClickListener {
  public final PlaybackSearchActivity activity;

  public FileTypeListener(PlaybackSearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Row 0 gives -1, row 1 gives 0, and any later row gives 1.
    if (which == 0) {
      activity.fileType = -1;
    } else if (1 == which) {
      activity.fileType = 0;
    } else {
      activity.fileType = 1;
    }
    activity.fileTypeText.setText(SearchFile.sGetFileTypeRsID(activity.fileType).intValue());
    activity.fileTypeDialog.dismiss();
  }
}
