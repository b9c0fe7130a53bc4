package app.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** The dialog that {@link AlertDialogBuilder} makes. */
public final class AppDialog extends AlertDialog {
    public AppDialog(Context context) {
        super(context);
    }

    public void close() {
        dismiss();
    }
}
