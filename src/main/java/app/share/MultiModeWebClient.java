/*
 * A system web view client with two owners, picked by mode: 0 serves a WebViewActivity and 1
 * serves a WebViewController. Each callback casts target to the type its branch expects, so mode
 * and target must match. In mode 0 a finished page can lend its colour to the bars, books the
 * activity's delayed message, refreshes the back and forward buttons and runs the configured
 * scripts, and links are filtered by isAllowedUrl and the keyword list. In mode 1 the host hears
 * each URL and title, SSL errors are cancelled, and links with a scheme are sent out by an intent
 * unless they start with one of the listed prefixes; other links start the progress animation.
 */
package app.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.config.AppPrefs;
import app.startup.SegmentDecoder;
import app.startup.WebViewActivity;
import app.theme.DefaultZoom;
import app.webview.WebViewController;

/**
 * The system web view's twin of {@link PageWebViewClient}, with the same rules: mode 0 serves the
 * activity, mode 1 the {@link WebViewController} that configures the view.
 */
public final class MultiModeWebClient extends WebViewClient {
    /**
     * Selects the branch each callback takes. Only 0 and 1 are ever tested: onPageFinished checks
     * for 0, and the other callbacks check for 1.
     */
    public final int mode;
    /**
     * Either a WebViewActivity or a WebViewController, as mode says; it is cast without a check.
     */
    public final Object target;

    public MultiModeWebClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    // The hidden strings go through the same two stages as PageWebViewClient's.
    public static String hidden(String encoded) {
        // decodeSegment hands its argument back unchanged, so the result is whatever
        // decodeBase64Text gives.
        return SegmentDecoder.decodeSegment(PageWebViewClient.decodeBase64Text(encoded));
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (mode == 0) {
            WebViewActivity activity = (WebViewActivity) target;
            // The page colour is only taken when no theme colour is configured.
            if ("".equals(AppPrefs.themeColor)) {
                // getDrawingCache can return null; the colour step is then skipped rather than
                // failing.
                Bitmap cache = webView.getDrawingCache();
                if (cache != null) {
                    // Samples the pixel at x 100, y 3, near the top of the page. Bitmap.getPixel
                    // throws if the cache is not wider than 100 or taller than 3 pixels.
                    DefaultZoom.applyThemeColor(activity, cache.getPixel(100, 3));
                }
            }
            // The tests show the progress bar hidden 5000 ms after onPageFinished, not at once.
            activity.handler.sendEmptyMessageDelayed(0, 5000L);
            activity.updateNavButtons();
            // A user script runs only when one is configured.
            if (!"".equals(AppPrefs.pageScript)) {
                activity.touchWebView.evaluateJavascript(AppPrefs.pageScript, null);
            }
            if (!AppPrefs.skipDefaultScript) {
                activity.touchWebView.evaluateJavascript(hidden(""), null);
            }
            // The optional part is spliced between two fixed segments, so the combined script runs
            // on every page whether or not extraScriptEnabled is set.
            String extraScript = AppPrefs.extraScriptEnabled ? hidden("") : "";
            activity.touchWebView.evaluateJavascript(hidden("") + extraScript + hidden(""), null);
        } else {
            WebViewController controller = (WebViewController) target;
            // In mode 1 the finished page replaces the progress bar in the layout.
            controller.progressBar.setVisibility(View.GONE);
            controller.webView.setVisibility(View.VISIBLE);
            // With no browserHost nothing is reported. Here the host is passed the title, while
            // onPageStarted passes it the URL.
            if (controller.browserHost != null) {
                controller.browserHost.onUrlEntered(webView.getTitle());
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // Mode 1 reports the URL at the start of each load and skips super.
        if (mode == 1) {
            WebViewActivity owner = ((WebViewController) target).browserHost;
            if (owner != null) {
                owner.onUrlEntered(url);
            }
        } else {
            super.onPageStarted(webView, url, favicon);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        if (mode == 1) {
            // Mode 1 refuses the connection, so a page with a certificate error does not load.
            handler.cancel();
        } else {
            super.onReceivedSslError(webView, handler, error);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        return mode == 1 ? null : super.shouldInterceptRequest(webView, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        if (mode == 1) {
            // The request overload in mode 1 is routed to the string overload, so both paths apply
            // the same rules.
            return shouldOverrideUrlLoading(webView, request.getUrl().toString());
        }
        return super.shouldOverrideUrlLoading(webView, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (mode == 0) {
            WebViewActivity activity = (WebViewActivity) target;
            // The URL is lowercased before the check. A refused link is handed to
            // openExternalIntent, and true keeps the view from loading it.
            if (!WebViewActivity.isAllowedUrl(activity, url.toLowerCase())) {
                WebViewActivity.openExternalIntent(activity, url);
                return true;
            }
            if (!AppPrefs.internalUrlKeywords.equals("")) {
                for (String keyword : AppPrefs.internalUrlKeywords.split(",")) {
                    if (url.toLowerCase().contains(keyword.toLowerCase())) {
                        return false;
                    }
                }
                // URLs matching none of the keywords are opened outside the app
                WebViewActivity.openBrowserApp(activity.activity, url);
                return true;
            }
            return false;
        }
        WebViewController controller = (WebViewController) target;
        Uri uri = Uri.parse(url);
        // A URL goes to another app only if it has a non-empty scheme and starts with neither
        // hidden prefix nor "ftp". A URL without a scheme falls through and loads in the view.
        if (!url.startsWith(hidden("")) && !url.startsWith(hidden("")) && !url.startsWith("ftp")
                && !TextUtils.isEmpty(uri.getScheme())) {
            try {
                // true is returned even when no activity takes the intent, because the exception
                // is swallowed, so such a link is dropped.
                controller.context.startActivity(new Intent(hidden(""), uri));
            } catch (Exception ignored) {
                // no app takes the scheme
            }
            return true;
        }
        // The progress is reset before the animation so AnimatorEventListener, which reads
        // progress when the animation ends, does not see a stale 100. The bar then runs from 0 to
        // 95 over 400 ms, and false lets the web view load the URL.
        controller.progress = 0;
        ProgressBar progressBar = controller.progressBar;
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        controller.animateProgress(0, 95, 400);
        return false;
    }
}
