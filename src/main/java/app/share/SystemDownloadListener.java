package app.share;

import android.webkit.DownloadListener;

import app.dispatch.DispatchTask;
import app.startup.WebViewActivity;

/** The system web view's download listener: the link is handled off the UI thread. */
public final class SystemDownloadListener implements DownloadListener {
    public final WebViewActivity activity;

    public SystemDownloadListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        new Thread(new DispatchTask(this, 9, url)).start();
    }
}
