package app.alert;

import android.app.Activity;

import com.tencent.smtt.sdk.DownloadListener;

import app.dispatch.DispatchTask;

/** The X5 web view's download listener: the link is handled off the UI thread. */
public final class ControllerHolder implements DownloadListener {
    public final Activity activity;

    public ControllerHolder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        new Thread(new DispatchTask(this, 8, url)).start();
    }
}
