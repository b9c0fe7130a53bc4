/*
 * Builds an AppDialog from a shared AlertParams: the two setters fill its listeners, its other
 * fields are set on params directly, and create reads them all into a new dialog. Each create call
 * makes a separate dialog from the same params.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.R;

/**
 * Builds an {@link AppDialog} from its {@link AlertParams}: title, message, a positive button,
 * an OK button for the confirm listener, a list of items, and a cancel listener.
 */
public final class AlertDialogBuilder {
    public final AlertParams params;

    public AlertDialogBuilder(Context context) {
        this.params = new AlertParams(context);
    }

    public AlertDialogBuilder setConfirmListener(DialogInterface.OnClickListener listener) {
        params.confirmListener = listener;
        return this;
    }

    public AlertDialogBuilder setCancelListener(DialogInterface.OnCancelListener listener) {
        params.cancelListener = listener;
        return this;
    }

    public AppDialog create() {
        final AppDialog dialog = new AppDialog(params.context);
        dialog.setTitle(params.title);
        // Message, positive button, neutral button and list are added only when their fields are
        // non-null; the title is set even when null.
        if (params.message != null) {
            dialog.setMessage(params.message);
        }
        if (params.positiveButtonText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, params.positiveButtonText, params.positiveButtonListener);
        }
        if (params.confirmListener != null) {
            // The confirm listener is bound to the neutral button, labelled with string ak.
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, params.context.getText(R.string.ak), params.confirmListener);
        }
        if (params.items != null) {
            ListView list = new ListView(params.context);
            list.setAdapter(new ArrayAdapter<>(params.context, android.R.layout.simple_list_item_1, params.items));
            // Dismisses before notifying and passes the row position as which; the listener is
            // read at click time, so one set after create still applies.
            list.setOnItemClickListener((parent, view, position, id) -> {
                dialog.dismiss();
                if (params.itemClickListener != null) {
                    params.itemClickListener.onClick(dialog, position);
                }
            });
            dialog.setView(list);
        }
        // Set even when null, so a dialog may end up with no cancel listener.
        dialog.setOnCancelListener(params.cancelListener);
        return dialog;
    }
}
