package app.webview;

import android.content.DialogInterface;

/** The geolocation prompt's deny button: the prompt closes and nothing is allowed. */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final WebChromeHandler handler;

    public PermissionDialogListener(int mode, WebChromeHandler handler) {
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
