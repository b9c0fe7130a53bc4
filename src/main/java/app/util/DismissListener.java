package app.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/** The notice's close button: a cancelable notice goes away, any other one is shown again. */
public final class DismissListener implements DialogInterface.OnClickListener {
    public final boolean cancelable;

    public DismissListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (cancelable) {
            dialog.dismiss();
        } else {
            // the button closes the dialog after this call: show it again once it has
            new Handler(Looper.getMainLooper()).post(((Dialog) dialog)::show);
        }
    }
}
