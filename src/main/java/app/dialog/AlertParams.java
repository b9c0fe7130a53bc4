/*
 * Holder of dialog content, filled by AlertDialogBuilder's setters or directly; create reads it
 * and skips the message, positive button, confirm button and list when their fields are null.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

/** What an {@link AlertDialogBuilder} puts in its dialog. */
public final class AlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public DialogInterface.OnClickListener confirmListener;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemClickListener;
    public DialogInterface.OnCancelListener cancelListener;

    public AlertParams(Context context) {
        this.context = context;
    }
}
