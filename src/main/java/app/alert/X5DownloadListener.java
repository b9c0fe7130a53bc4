package app.alert;

import com.tencent.smtt.sdk.DownloadListener;

import app.dispatch.DispatchTask;
import app.startup.WebViewActivity;

/** The X5 web view's download listener: the link is handled off the UI thread. */
public final class X5DownloadListener implements DownloadListener {
    public final WebViewActivity activity;

    public X5DownloadListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        new Thread(new DispatchTask(this, 8, url)).start();
    }
}
