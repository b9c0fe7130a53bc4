package app.task;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.startup.WebViewActivity;

/** Hands a download link to the app that takes it (mode 3), on the UI thread. */
public final class OpenUrlRunnable implements Runnable {
    public final WebViewActivity owner;
    public final Activity activity;
    public final String url;
    public final int mode;

    public OpenUrlRunnable(WebViewActivity owner, Activity activity, String url, int mode) {
        this.owner = owner;
        this.activity = activity;
        this.url = url;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {
            // no app takes the link
        }
    }
}
