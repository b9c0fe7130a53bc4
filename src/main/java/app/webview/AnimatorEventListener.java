/*
 * Runs when a progress animation ends and checks the owner's progress field, which
 * AnimatorUpdateHandler keeps equal to the last animated value. Only a value of 100 or more hides
 * the bar. An animation ending at 95, such as the one started on navigation, leaves it shown. mode
 * picks the cast of owner, which must match.
 */
package app.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

/** Hides the progress bar once its animation has reached 100: mode 0 for a WebViewController, 1 for a WebViewConfigurator. */
public final class AnimatorEventListener extends AnimatorListenerAdapter {
    public final int mode;
    public final Object owner;

    public AnimatorEventListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        int progress;
        ProgressBar progressBar;
        if (mode == 0) {
            progress = ((WebViewController) owner).progress;
            progressBar = ((WebViewController) owner).progressBar;
        } else {
            progress = ((WebViewConfigurator) owner).progress;
            progressBar = ((WebViewConfigurator) owner).progressBar;
        }
        if (progress >= 100) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
