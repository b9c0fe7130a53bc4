package browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.startup.WebViewActivity;

/** Opens its URL in another app. */
public final class ContextMenuItemClickListener implements DialogInterface.OnClickListener {
    public final WebViewActivity activity;
    public final String url;

    public ContextMenuItemClickListener(WebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {
            // no app takes the link
        }
    }
}
