/*
 * Holder of dialog text and listeners; show builds and displays a fresh AlertDialog on each call
 * and returns it.
 */
package app.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A dialog with a title, a message and up to two buttons, shown by {@link #show()}. */
public final class ConfirmDialog {
    public final Context context;
    public String title;
    public String message;
    public String positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public String negativeText;
    public DialogInterface.OnClickListener negativeListener;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public AlertDialog show() {
        // Fields are read only at this point, so set them before calling; a second call shows a
        // second dialog.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }
}
