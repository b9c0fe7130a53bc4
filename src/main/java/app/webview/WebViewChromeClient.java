/*
 * Handles the browser-chrome callbacks of the WebView held by a WebViewController: progress bar
 * and page visibility, page titles, JavaScript alert and confirm dialogs, permission requests,
 * file choosers and full-screen custom views. The UI state it touches lives on the shared
 * controller (customView, customViewCallback, videoLoadingView, progress) or on the
 * WebViewActivity its context is cast to. onShowCustomView stores the full-screen view and its
 * callback, and onHideCustomView later removes that view, calls the stored callback and restores
 * orientation, page visibility and fullscreen, so the two must stay paired.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.share.ConfirmDialog;

import app.R;

import app.startup.StartupApplication;
import app.startup.WebViewActivity;

import app.dispatch.DispatchTask;

import app.config.AppPrefs;

import browser.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public final class WebViewChromeClient extends android.webkit.WebChromeClient {
    public final WebViewController holder;

    public WebViewChromeClient(WebViewController controller) {
        this.holder = controller;
        tag();
    }

    // Decodes the Base64 payload, takes the part after the marker and undoes the escapes; returns the input on failure
    public static String decodeBase64Payload(String payload) {
        String decoded;
        try {
            System.currentTimeMillis();
            byte[] decoded2 = Base64.decode(payload, 0);
            Runtime.getRuntime();
            StringBuilder sb = new StringBuilder(new String(decoded2));
            tag();
            trace("ūač", "ūač");
            // Index 1 is the text after the first marker; a missing marker or bad Base64 throws,
            // and the payload is returned unchanged.
            decoded = sb.toString().split("ūač")[1];
        } catch (Exception e) {
            tag();
            return payload;
        }
        SystemClock.elapsedRealtime();
        tag();
        trace("\\'", "\\'");
        tag();
        trace("\'", "\'");
        String fixed = decoded.replace("\\'", "\'");
        System.currentTimeMillis();
        tag();
        SystemClock.uptimeMillis();
        tag();
        Runtime.getRuntime();
        String fixed2 = fixed.replace("\\n", "\n");
        tag();
        trace("\\r", "\\r");
        tag();
        ViewConfiguration.getPressedStateDuration();
        String result = fixed2.replace("\\r", "");
        Parcel.obtain();
        tag();
        return result;
    }

    public static String tag() {
        return "k6v1f7avzlt5u0m32m7zzb8u78opb1cwl2w8q";
    }

    public static void trace(String token, String placeholder) {
    }

    @Override
    public final View getVideoLoadingProgressView() {
        WebViewController holder = this.holder;
        // The loading view is inflated once and cached on the controller, so later calls return
        // the same View.
        if (holder.videoLoadingView == null) {
            holder.videoLoadingView = LayoutInflater.from(holder.context).inflate(R.layout.ag, null);
        }
        View loadingView = this.holder.videoLoadingView;
        tag();
        return loadingView;
    }

    @Override
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Defers to the default, which does not open a new window.
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onHideCustomView() {
        // While custom views are disabled onShowCustomView never stores one, so there is nothing
        // to undo.
        if (!AppPrefs.customViewDisabled) {
            WebViewController holder = this.holder;
            if (holder.customView == null) {
                tag();
                return;
            }
            Context context = holder.context;
            String orientation = AppPrefs.orientation;
            tag();
            // Any orientation setting other than the decoded constant restores portrait; only that
            // exact value restores landscape.
            trace("w7llxI/Fq2HEjWZhbHNlxathxI3HmGbEjw==", "w7llxI/Fq2HEjWZhbHNlxathxI3HmGbEjw==");
            ((Activity) context).setRequestedOrientation(!orientation.equals(decodeBase64Payload("w7llxI/Fq2HEjWZhbHNlxathxI3HmGbEjw=="))
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            holder.customView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(holder.customView);
            // Clearing the reference lets the next onShowCustomView store a new view instead of
            // declining it as a duplicate.
            holder.customView = null;
            // The callback saved by onShowCustomView tells the WebView that the full-screen
            // content is gone.
            holder.customViewCallback.onCustomViewHidden();
            holder.webView.setVisibility(View.VISIBLE);
            if (context instanceof WebViewActivity) {
                ((WebViewActivity) context).setFullscreen(AppPrefs.fullscreen);
            }
        }
        tag();
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        WebViewController holder = this.holder;
        // If building or showing the dialog throws, the result is cancelled so the page's alert
        // call does not stay blocked; returning true tells the WebView the app answers the result.
        try {
            Context context = holder.context;
            ConfirmDialog alertDialogBuilder = new ConfirmDialog(context);
            alertDialogBuilder.title = context.getString(R.string.au);
            alertDialogBuilder.message = message;
            alertDialogBuilder.positiveText = context.getString(R.string.ak);
            // Each JsResultListener gets the JsResult and a code: alert uses 1 and 0, confirm uses
            // 3 and 2.
            alertDialogBuilder.positiveListener = new JsResultListener(jsResult, 1);
            alertDialogBuilder.negativeText = context.getString(R.string.ai);
            alertDialogBuilder.negativeListener = new JsResultListener(jsResult, 0);
            alertDialogBuilder.show();
        } catch (Exception e) {
            jsResult.cancel();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        WebViewController holder = this.holder;
        ConfirmDialog alertDialogBuilder = new ConfirmDialog(holder.context);
        Context context = holder.context;
        alertDialogBuilder.title = context.getString(R.string.av);
        alertDialogBuilder.message = message;
        alertDialogBuilder.positiveText = context.getString(R.string.ak);
        alertDialogBuilder.positiveListener = new JsResultListener(jsResult, 3);
        alertDialogBuilder.negativeText = context.getString(R.string.ai);
        alertDialogBuilder.negativeListener = new JsResultListener(jsResult, 2);
        alertDialogBuilder.show();
        return true;
    }

    /**
     * The request goes, with code 10, to a DispatchTask posted to the UI thread.
     */
    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        ((Activity) this.holder.context).runOnUiThread(new DispatchTask(this, 10, permissionRequest));
        tag();
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        WebViewController holder = this.holder;
        int progress = holder.progress;
        // The controller's stored progress, not newProgress, decides the final animation. Example:
        // stored 97 and newProgress 45 animate 97 to 100 and hide the bar, while the page itself
        // becomes visible only once newProgress reaches 60.
        if (progress >= 95 && newProgress >= 40) {
            holder.animateProgress(progress, 100, 100);
        }
        if (newProgress >= 40 && holder.progressBar.getVisibility() == View.VISIBLE) {
            holder.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && holder.webView.getVisibility() != View.VISIBLE) {
            holder.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
        tag();
    }

    @Override
    public final void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        tag();
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        WebViewController holder = this.holder;
        // browserHost may be null, and then the title is not passed on.
        WebViewActivity webViewActivity = holder.browserHost;
        if (webViewActivity != null) {
            webViewActivity.onUrlEntered(title);
        }
        tag();
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
        tag();
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        // The event, both StartupApplication flags and fullscreen are set on every call, even when
        // the view is then declined.
        MessageEvent event = new MessageEvent(332341);
        EventBus.getDefault().post(event);
        StartupApplication.isEnabled = true;
        StartupApplication.customViewShown = true;
        WebViewController holder = this.holder;
        Context context = holder.context;
        if (context instanceof WebViewActivity) {
            ((WebViewActivity) context).setFullscreen(true);
        }
        // Calling onCustomViewHidden at once declines the view; in this case the page is never
        // hidden.
        if (AppPrefs.customViewDisabled) {
            customViewCallback.onCustomViewHidden();
        } else {
            holder.webView.setVisibility(View.GONE);
            // A view is already shown, so the new one is declined and the method returns early,
            // skipping the popup tip.
            if (holder.customView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                tag();
                return;
            }
            // A View can have only one parent, so it is detached first; addView would otherwise
            // throw IllegalStateException.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.customView = view;
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(holder.customView, layoutParams);
            // Kept so onHideCustomView can notify the WebView when the view is removed.
            holder.customViewCallback = customViewCallback;
        }
        // The tip popup is anchored below the R.id.dm view and handed to a PopupDismissThread;
        // context must be a WebViewActivity here.
        if (AppPrefs.showPopupTip) {
            WebViewActivity webViewActivity = (WebViewActivity) context;
            PopupWindow popupWindow = webViewActivity.popupWindow;
            popupWindow.showAsDropDown(webViewActivity.findViewById(R.id.dm));
            new PopupDismissThread(popupWindow).start();
        }
        super.onShowCustomView(view, customViewCallback);
        tag();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Context context = this.holder.context;
        WebViewActivity webViewActivity = (WebViewActivity) context;
        // Returning true obliges the app to deliver a result through this callback later, so it is
        // stored on the activity before the menu dialog opens.
        webViewActivity.filePathCallbackSystem = valueCallback;
        webViewActivity.showMenuDialog();
        return true;
    }
}
