/*
 * Touch listener that never consumes: onTouch returns false for every event, so the view's own
 * touch handling still gets it.
 */
package app.dispatch;

import android.view.MotionEvent;
import android.view.View;

import app.startup.WebViewActivity;

/** Touches pass through to the view. */
public final class SwipeTouchListener implements View.OnTouchListener {
    public final int mode;
    public final WebViewActivity activity;

    public SwipeTouchListener(int mode, WebViewActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }
}
