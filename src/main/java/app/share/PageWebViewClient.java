/*
 * Routes the web engine's page callbacks to one of two owners chosen by mode: with mode 0 the
 * target is a WebViewActivity, otherwise a WebViewConfigurator. For the activity, a finished page
 * gets a theme colour sampled from the drawing cache when none is configured, a delayed handler
 * message, refreshed navigation buttons and injected scripts built from AppPrefs, while link
 * clicks are filtered by allowed URLs and a keyword list. For the configurator, page starts and
 * finishes report the URL or title to its owning activity, SSL errors cancel the load, and links
 * matching certain prefixes are handed to another app through an Intent, otherwise a progress
 * animation starts. Most script, prefix and action strings pass through decodeBase64Text and then
 * SegmentDecoder.decodeSegment.
 */
package app.share;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.theme.DefaultZoom;

import app.config.AppPrefs;

import app.startup.SegmentDecoder;
import app.startup.WebViewActivity;
import app.webview.WebViewConfigurator;

public final class PageWebViewClient extends WebViewClient {
    /**
     * Selects the branch in each callback: 0 requires target to be a WebViewActivity, other values
     * a WebViewConfigurator, and mode 1 gets its own branch in several callbacks.
     */
    public final int mode;
    /**
     * Cast according to mode inside the callbacks, so a target of the wrong type for its mode
     * throws ClassCastException there.
     */
    public final Object target;

    public PageWebViewClient(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        emptyText();
    }

    public static String emptyText() {
        return "";
    }

    public static void noOp(String first, String second) {
    }

    /**
     * Decodes value as Base64, takes the second element of the split text, turns escaped single
     * quotes back into plain ones and applies two further replacements; any exception on the way
     * returns value unchanged.
     */
    public static String decodeBase64Text(String value) {
        try {
            VelocityTracker.obtain();
            // Flag 0 is Base64.DEFAULT, which throws IllegalArgumentException on malformed input;
            // the catch below turns that into returning the input.
            byte[] decoded = Base64.decode(value, 0);
            Resources.getSystem();
            // new String without a charset uses the platform default charset.
            String decodedText = new String(decoded);
            emptyText();
            String[] parts = decodedText.split("");
            Runtime.getRuntime();
            // Index 1 needs at least two parts; fewer raises ArrayIndexOutOfBoundsException, which
            // the catch handles by returning the input.
            String payload = parts[1];
            Resources.getSystem();
            emptyText();
            noOp("\\'", "\\'");
            emptyText();
            Thread.currentThread();
            // Each backslash-quote pair becomes a bare single quote.
            String unescaped = payload.replace("\\'", "'");
            TimeUnit.values();
            emptyText();
            Runtime.getRuntime();
            emptyText();
            noOp("\n", "\n");
            String withNewlines = unescaped.replace("", "\n");
            SystemClock.uptimeMillis();
            emptyText();
            Resources.getSystem();
            emptyText();
            noOp("", "");
            String result = withNewlines.replace("", "");
            emptyText();
            return result;
        } catch (Exception unused) {
            emptyText();
            return value;
        }
    }

    /**
     * Both branches only delegate to the base class, so mode changes nothing here.
     */
    @Override // com.tencent.smtt.sdk.WebViewClient
    public final void onLoadResource(WebView webView, String url) {
        switch (this.mode) {
            case 1:
                super.onLoadResource(webView, url);
                emptyText();
                return;
            default:
                super.onLoadResource(webView, url);
                emptyText();
                return;
        }
    }

    @Override // com.tencent.smtt.sdk.WebViewClient
    public final void onPageFinished(WebView webView, String url) {
        int currentMode = this.mode;
        Object owner = this.target;
        switch (currentMode) {
            case 0:
                super.onPageFinished(webView, url);
                // An empty themeColor means no colour is configured, so the colour is sampled from
                // the rendered page instead.
                String themeColor = AppPrefs.themeColor;
                emptyText();
                Thread.currentThread();
                String extraScript = "";
                if ("".equals(themeColor)) {
                    // getDrawingCache can return null, in which case sampling is skipped and the
                    // theme stays as it was.
                    Bitmap cache = webView.getDrawingCache();
                    if (cache != null) {
                        // Samples the pixel at x 100, y 3 near the top edge; the bitmap must be at
                        // least 101 pixels wide and 4 tall or getPixel throws
                        // IllegalArgumentException.
                        int pixel = cache.getPixel(100, 3);
                        DefaultZoom.applyThemeColor((WebViewActivity) owner, pixel);
                    }
                }
                WebViewActivity activity = (WebViewActivity) owner;
                // Posts message 0 to the activity's handler 5000 ms after each finished load.
                activity.handler.sendEmptyMessageDelayed(0, 5000L);
                // Build.VERSION.SDK is the API level as a string and JELLY_BEAN is 16, so
                // navigation buttons refresh only on level 16 and above.
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.updateNavButtons();
                }
                // A non-empty user script from AppPrefs runs before the built-in scripts; the null
                // callback means return values are ignored.
                if (!"".equals(AppPrefs.pageScript)) {
                    activity.swipeWebView.evaluateJavascript(AppPrefs.pageScript, null);
                }
                // skipDefaultScript suppresses only this first built-in script, not the combined
                // one built below.
                if (!AppPrefs.skipDefaultScript) {
                    WebView defaultScriptView = activity.swipeWebView;
                    emptyText();
                    noOp("", "");
                    defaultScriptView.evaluateJavascript(SegmentDecoder.decodeSegment(decodeBase64Text("")), null);
                }
                WebView scriptView = activity.swipeWebView;
                emptyText();
                // The combined script is a head, an optional middle and a tail joined and run in
                // one evaluateJavascript call; extraScript stays empty when extraScriptEnabled is
                // false, so only head and tail run.
                StringBuilder builder = new StringBuilder(SegmentDecoder.decodeSegment(decodeBase64Text("")));
                if (AppPrefs.extraScriptEnabled) {
                    emptyText();
                    TimeUnit.values();
                    extraScript = SegmentDecoder.decodeSegment(decodeBase64Text(""));
                }
                StringBuilder withExtra = builder.append(extraScript);
                emptyText();
                noOp("", "");
                StringBuilder appended = withExtra.append(SegmentDecoder.decodeSegment(decodeBase64Text("")));
                scriptView.evaluateJavascript(appended.toString(), null);
                emptyText();
                return;
            default:
                // Other modes hide the progress bar, show the web view and, when the configurator
                // has an owner, pass it the page title through onUrlEntered.
                WebViewConfigurator configurator = (WebViewConfigurator) owner;
                configurator.progressBar.setVisibility(View.GONE);
                configurator.webView.setVisibility(View.VISIBLE);
                WebViewActivity configuratorOwner = configurator.owner;
                if (configuratorOwner != null) {
                    configuratorOwner.onUrlEntered(webView.getTitle());
                }
                super.onPageFinished(webView, url);
                emptyText();
                return;
        }
    }

    @Override // com.tencent.smtt.sdk.WebViewClient
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        // Mode 1 reports the starting URL to the configurator's owner and does not call the base
        // implementation; other modes only delegate.
        switch (this.mode) {
            case 1:
                WebViewActivity owner = ((WebViewConfigurator) this.target).owner;
                if (owner != null) {
                    owner.onUrlEntered(url);
                }
                emptyText();
                return;
            default:
                super.onPageStarted(webView, url, bitmap);
                emptyText();
                return;
        }
    }

    @Override // com.tencent.smtt.sdk.WebViewClient
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        switch (this.mode) {
            case 1:
                super.onReceivedError(webView, errorCode, description, failingUrl);
                emptyText();
                return;
            default:
                super.onReceivedError(webView, errorCode, description, failingUrl);
                emptyText();
                return;
        }
    }

    @Override // com.tencent.smtt.sdk.WebViewClient
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Mode 1 cancels any load with a certificate error; other modes leave the decision to the
        // base class.
        switch (this.mode) {
            case 1:
                sslErrorHandler.cancel();
                emptyText();
                return;
            default:
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                emptyText();
                return;
        }
    }

    @Override // com.tencent.smtt.sdk.WebViewClient
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        // Mode 1 returns null so the engine fetches resources itself; other modes return the base
        // class result.
        switch (this.mode) {
            case 1:
                emptyText();
                return null;
            default:
                WebResourceResponse response = super.shouldInterceptRequest(webView, url);
                emptyText();
                return response;
        }
    }

    @Override // com.tencent.smtt.sdk.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Mode 1 forwards request-based overrides to the String overload below, so both entry
        // points share one decision.
        switch (this.mode) {
            case 1:
                return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
            default:
                return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    @Override // com.tencent.smtt.sdk.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning true tells the engine the app handled the URL and the web view must not load
        // it; false lets the web view load it.
        boolean handled = true;
        int currentMode = this.mode;
        Object owner = this.target;
        switch (currentMode) {
            case 0:
                WebViewActivity activity = (WebViewActivity) owner;
                // isAllowedUrl receives the lower-cased URL; a disallowed URL is passed to
                // openExternalIntent and the method returns true.
                if (WebViewActivity.isAllowedUrl(activity, url.toLowerCase())) {
                    String keywords = AppPrefs.internalUrlKeywords;
                    emptyText();
                    noOp("", "");
                    // An empty keyword list lets every allowed URL load in the page.
                    if (!keywords.equals("")) {
                        String keywordList = AppPrefs.internalUrlKeywords;
                        emptyText();
                        Locale.getDefault();
                        String[] split = keywordList.split(",");
                        int length = split.length;
                        int index = 0;
                        boolean matched;
                        while (true) {
                            if (index < length) {
                                if (url.toLowerCase().contains(split[index].toLowerCase())) {
                                    matched = true;
                                    break;
                                }
                                index++;
                            } else {
                                matched = false;
                                break;
                            }
                        }
                        // URLs matching none of the keywords are opened outside the app
                        if (!matched) {
                            WebViewActivity.openBrowserApp(activity.activity, url);
                            return handled;
                        }
                    }
                    // Reached when a keyword matched or no keywords are set, so the web view loads
                    // the URL.
                    handled = false;
                } else {
                    WebViewActivity.openExternalIntent(activity, url);
                }
                return handled;
            default:
                // A URL becomes a candidate for another app only if it fails two decoded prefix
                // checks, does not start with ftp and parses to a Uri with a non-empty scheme;
                // knownScheme records one further prefix match, and any exception leaves
                // openExternally false so the URL loads in the page.
                Uri uri = null;
                boolean knownScheme = false;
                boolean openExternally = false;
                try {
                    emptyText();
                    SystemClock.uptimeMillis();
                    if (!url.startsWith(SegmentDecoder.decodeSegment(decodeBase64Text("")))) {
                        emptyText();
                        Thread.yield();
                        if (!url.startsWith(SegmentDecoder.decodeSegment(decodeBase64Text("")))) {
                            emptyText();
                            Looper.getMainLooper();
                            if (!url.startsWith("ftp")) {
                                uri = Uri.parse(url);
                                if (!TextUtils.isEmpty(uri.getScheme())) {
                                    emptyText();
                                    Collections.emptyList();
                                    knownScheme = url.startsWith(SegmentDecoder.decodeSegment(decodeBase64Text("")));
                                    openExternally = true;
                                }
                            }
                        }
                    }
                } catch (Exception unused) {
                    // fall through and load the URL in the page
                }
                // For a candidate without knownScheme, the chain of prefix tests returns true
                // without loading anything when the URL matches none of them; any match, or
                // knownScheme, falls through to launching the Intent.
                if (openExternally) {
                    emptyText();
                    Thread.currentThread();
                    String prefix = SegmentDecoder.decodeSegment(decodeBase64Text(""));
                    try {
                        if (!knownScheme) {
                            emptyText();
                            Looper.getMainLooper();
                            if (!url.startsWith(SegmentDecoder.decodeSegment(decodeBase64Text("")))) {
                                emptyText();
                                noOp("", "");
                                if (!url.startsWith("")) {
                                    emptyText();
                                    if (!url.startsWith(SegmentDecoder.decodeSegment(decodeBase64Text("")))) {
                                        emptyText();
                                        noOp("", "");
                                        if (!url.startsWith(SegmentDecoder.decodeSegment(decodeBase64Text("")))) {
                                            emptyText();
                                            noOp("", "");
                                            if (!url.startsWith(SegmentDecoder.decodeSegment(decodeBase64Text("")))) {
                                                emptyText();
                                                noOp("", "");
                                                if (!url.startsWith(SegmentDecoder.decodeSegment(decodeBase64Text("")))) {
                                                    emptyText();
                                                    SystemClock.uptimeMillis();
                                                    if (!url.startsWith(SegmentDecoder.decodeSegment(decodeBase64Text(""))) && !url.startsWith(prefix)) {
                                                        emptyText();
                                                        noOp("", "");
                                                        if (!url.startsWith(SegmentDecoder.decodeSegment(decodeBase64Text("")))) {
                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        url.startsWith(prefix);
                        emptyText();
                        System.nanoTime();
                        // Builds an Intent from a decoded action and the parsed uri and starts it
                        // from the configurator's context; if startActivity throws, for example
                        // ActivityNotFoundException, the catch lets the URL load in the page
                        // instead.
                        Intent intent = new Intent(SegmentDecoder.decodeSegment(decodeBase64Text("")), uri);
                        ((WebViewConfigurator) owner).context.startActivity(intent);
                        return true;
                    } catch (Exception unused) {
                        // fall through and load the URL in the page
                    }
                }
                WebViewConfigurator configurator = (WebViewConfigurator) owner;
                // In-page loads reset the stored progress and the bar and make it visible before
                // animateProgress runs, so the animation starts from an empty, shown bar;
                // returning false lets the web view load the URL.
                configurator.progress = 0;
                ProgressBar progressBar = configurator.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                configurator.animateProgress(0, 95, 400);
                return false;
        }
    }
}
