package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The modal "please wait" dialog shown while a request or search runs. Back asks the listener
 * first, and closes the dialog unless the listener returns true.
 */
public class ChannelSelectDialog extends Dialog {

    public interface BackInterceptListener {
        /**
         * Back was pressed on the dialog; true keeps it open.
         */
        boolean onBackIntercept();
    }

    private final BackInterceptListener listener;

    public ChannelSelectDialog(Context context, BackInterceptListener listener) {
        super(context);
        this.listener = listener;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
    }

    @Override
    public void onBackPressed() {
        if (listener == null || !listener.onBackIntercept()) {
            dismiss();
        }
    }
}
