package app.share;

import android.content.DialogInterface;

import app.startup.WebViewActivity;

/** A cancelled upload menu hands nothing back to the page. */
public final class CancelDialogListener implements DialogInterface.OnCancelListener {
    public final WebViewActivity activity;

    public CancelDialogListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.clearFileCallbacks();
    }
}
