package net.renvonia.common.view;

import android.content.Context;

import dialog.ChannelSelectDialog;

/**
 * The other version's name for ChannelSelectDialog, with its listener's name.
 */
public class WaitDialog extends ChannelSelectDialog {

    public interface WaitCancelListener extends ChannelSelectDialog.BackInterceptListener {
        boolean onWaitCancel();

        @Override
        default boolean onBackIntercept() {
            return onWaitCancel();
        }
    }

    public WaitDialog(Context context, WaitCancelListener listener) {
        super(context, listener);
    }
}
