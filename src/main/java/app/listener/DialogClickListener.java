package app.listener;

import android.content.DialogInterface;

import app.dispatch.DispatchTask;

/** The saved-file dialog's button (mode 1) and its cancel (mode 0): both close the dialog. */
public final class DialogClickListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    public final DispatchTask task;
    public final int mode;

    public DialogClickListener(DispatchTask task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
