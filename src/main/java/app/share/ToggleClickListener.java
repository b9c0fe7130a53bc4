package app.share;

import android.view.View;

import app.startup.WebViewActivity;

/** A click on the splash image (mode 0) or its countdown (mode 1) skips to the home page once the user has agreed. */
public final class ToggleClickListener implements View.OnClickListener {
    public final WebViewActivity activity;
    public final boolean switchOn;
    public final int mode;

    public ToggleClickListener(WebViewActivity activity, boolean switchOn, int mode) {
        this.activity = activity;
        this.switchOn = switchOn;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (switchOn) {
            activity.loadHomeUrl();
        }
    }
}
