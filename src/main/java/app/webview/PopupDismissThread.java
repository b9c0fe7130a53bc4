/*
 * Waits 3000 ms on its own thread, then posts the popup's dismiss to
 * StartupApplication.mainHandler, which must already be set. An interrupt during the wait returns
 * early and leaves the popup open.
 */
package app.webview;

import android.widget.PopupWindow;

import app.startup.StartupApplication;

/** Closes the fullscreen popup after a while. */
public final class PopupDismissThread extends Thread {
    public static final long DELAY = 3000L;
    public final PopupWindow popupWindow;

    public PopupDismissThread(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(DELAY);
        } catch (InterruptedException e) {
            return;
        }
        StartupApplication.mainHandler.post(popupWindow::dismiss);
    }
}
