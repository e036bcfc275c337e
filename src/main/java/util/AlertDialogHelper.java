package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * An error dialog with one OK button. show and showDialog are the same, under the two names the
 * callers use.
 */
public class AlertDialogHelper {

    /**
     * With finishOnClose, closing the dialog finishes the activity it was shown in.
     */
    public static AlertDialog showDialog(final Context context, int titleId, int messageId, final boolean finishOnClose) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (finishOnClose && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        dialog.show();
        return dialog;
    }

    public static AlertDialog show(Context context, int titleId, int messageId, boolean finishOnClose) {
        return showDialog(context, titleId, messageId, finishOnClose);
    }
}
