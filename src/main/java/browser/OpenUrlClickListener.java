/*
 * A dialog button that runs OpenUrlRunnable directly on the click's thread, with the activity as
 * both owner and starter and mode 3, so a link no app takes is silently ignored.
 */
package browser;

import android.content.DialogInterface;

import app.startup.WebViewActivity;
import app.task.OpenUrlRunnable;

/** Opens its URL in another app. */
public final class OpenUrlClickListener implements DialogInterface.OnClickListener {
    public final WebViewActivity activity;
    public final String url;

    public OpenUrlClickListener(WebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new OpenUrlRunnable(activity, activity, url, 3).run();
    }
}
