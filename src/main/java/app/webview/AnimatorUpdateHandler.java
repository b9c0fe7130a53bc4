/*
 * Copies each animated value into the owner's progress field and its bar, so the field always
 * mirrors the last frame drawn; AnimatorEventListener reads that field when the animation ends.
 * mode picks the cast of owner.
 */
package app.webview;

import android.animation.ValueAnimator;

/** Moves the progress bar with the animation: mode 0 for a WebViewController, 1 for a WebViewConfigurator. */
public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final Object owner;

    public AnimatorUpdateHandler(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, as ValueAnimator.ofInt does, or this cast
        // throws.
        int value = (Integer) animation.getAnimatedValue();
        if (mode == 0) {
            WebViewController controller = (WebViewController) owner;
            controller.progress = value;
            controller.progressBar.setProgress(value);
        } else {
            WebViewConfigurator configurator = (WebViewConfigurator) owner;
            configurator.progress = value;
            configurator.progressBar.setProgress(value);
        }
    }
}
