package app.webview;

import android.content.DialogInterface;
import com.tencent.smtt.export.external.interfaces.JsResult;

/** A JS dialog's button for the X5 web view: modes 1 and 3 confirm, 0 and 2 cancel. */
public final class JsResultButtonListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int mode;

    public JsResultButtonListener(JsResult result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mode % 2 == 1) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
