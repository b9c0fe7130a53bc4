/*
 * Main-thread handler that builds the activity's web content on message 1 and hides the progress
 * bar on message 0. Message 1 inserts a SwipeWebView or a TouchWebView, as AppPrefs.useX5 picks,
 * into contentLayout, records it in currentView, and attaches the matching configurator, page
 * client and download listener. It then loads the home page unless a splash is shown.
 */
package app.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.R;
import app.alert.X5DownloadListener;
import app.config.AppPrefs;
import app.share.SystemDownloadListener;
import app.share.MultiModeWebClient;
import app.share.PageWebViewClient;
import app.startup.WebViewActivity;
import app.web.ui.SwipeWebView;
import app.web.ui.TouchWebView;
import app.webview.WebViewConfigurator;
import app.webview.WebViewController;

/**
 * The activity's handler. Message 1 builds the page: the progress bar, the web view that the
 * settings pick, its configuration and clients. Message 0 hides the progress bar.
 */
public final class ActivityHandler extends Handler {
    public final WebViewActivity activity;

    public ActivityHandler(WebViewActivity activity) {
        // The main looper makes handleMessage run on the UI thread, where views may be created and
        // changed.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        WebViewActivity activity = this.activity;
        switch (msg.what) {
            case 0:
                // Needs activity.progressBar set, as message 1 sets it through initProgressBar.
                activity.progressBar.setVisibility(View.GONE);
                break;
            case 1:
                // Runs first because both configurators are handed activity.progressBar.
                activity.initProgressBar();
                // Zero height with weight 1 lets the web view take whatever height the other
                // children leave.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
                // The web view is inserted at the index of view cu, pushing cu after it; if cu is
                // absent, -1 makes addView append at the end.
                int index = activity.contentLayout.indexOfChild(activity.findViewById(R.id.cu));
                if (AppPrefs.useX5) {
                    activity.swipeWebView = new SwipeWebView(activity);
                    activity.contentLayout.addView(activity.swipeWebView, index, params);
                    activity.currentView = activity.swipeWebView;
                    new WebViewConfigurator(activity, activity.swipeWebView, activity.progressBar, activity);
                    activity.swipeWebView.setWebViewClient(new PageWebViewClient(0, activity));
                    activity.swipeWebView.setDownloadListener(new X5DownloadListener(activity));
                } else {
                    activity.touchWebView = new TouchWebView(activity);
                    activity.contentLayout.addView(activity.touchWebView, index, params);
                    activity.currentView = activity.touchWebView;
                    new WebViewController(activity, activity.touchWebView, activity.progressBar, activity);
                    activity.touchWebView.setWebViewClient(new MultiModeWebClient(0, activity));
                    activity.touchWebView.setDownloadListener(new SystemDownloadListener(activity));
                }
                // Runs for both kinds of web view.
                activity.applyX5Options();
                // With the splash on, this message does not load the home page.
                if (!AppPrefs.showSplash) {
                    activity.loadHomeUrl();
                }
                break;
            default:
                break;
        }
    }
}
