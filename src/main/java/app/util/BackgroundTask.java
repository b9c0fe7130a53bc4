/*
 * Runs on a worker thread. Each pass posts a long toast to the UI thread, then sleeps 5000 ms.
 * Without recycle it shows the message once; with recycle it repeats until the activity is
 * finishing or destroyed. An interrupt during the sleep ends the task at once.
 */
package app.util;

import android.app.Activity;
import android.widget.Toast;

/** The start-up task: shows its message, and again every few seconds when it recycles. */
public final class BackgroundTask implements Runnable {
    public static final long INTERVAL = 5000L;
    public final Activity activity;
    public final String message;
    public final boolean recycle;

    public BackgroundTask(Activity activity, String message, boolean recycle) {
        this.activity = activity;
        this.message = message;
        this.recycle = recycle;
    }

    @Override
    public void run() {
        do {
            activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
            try {
                Thread.sleep(INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        } while (recycle && !activity.isFinishing() && !activity.isDestroyed());
    }
}
