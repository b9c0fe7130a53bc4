package androidx.activity;

import android.app.Activity;

import app.alert.X5DownloadListener;
import app.dispatch.DispatchTask;
import app.share.SystemDownloadListener;
import app.task.OpenUrlRunnable;

/**
 * The fallback of a download link that the activity did not handle: mode 10 for the X5 web view's
 * task, 11 for the system one's. The link is handed to another app.
 */
public final class DownloadFallback implements Runnable {
    public final int mode;
    public final DispatchTask task;

    public DownloadFallback(int mode, DispatchTask task) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public void run() {
        Activity activity = mode == 10 ? ((X5DownloadListener) task.payload).activity : ((SystemDownloadListener) task.payload).activity;
        new OpenUrlRunnable(null, activity, (String) task.extra, 3).run();
    }
}
