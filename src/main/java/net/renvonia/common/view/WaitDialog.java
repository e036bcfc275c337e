package net.renvonia.common.view;

import android.content.Context;

import dialog.ChannelSelectDialog;

/**
 * ChannelSelectDialog under the name the net.renvonia.cmsv6 screens use, with its listener's name.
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
