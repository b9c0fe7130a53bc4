/*
 * Builds and configures a TouchWebView for WebViewActivity: it registers a JsBridge, applies a
 * stored text zoom, JavaScript, storage, cache and database settings, and installs a
 * MultiModeWebClient and a WebViewChromeClient that both receive this controller. Both clients are
 * created first but attached only at the end, after all settings are applied. The text zoom lives
 * in the "spn" shared preferences under "ts" and is mirrored in DefaultZoom.textZoom.
 * animateProgress drives the page progress animation through listeners that get this controller,
 * and decodeText turns Base64 literals into names for the bridge and the storage directories.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import app.share.MultiModeWebClient;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import app.theme.DefaultZoom;
import app.config.AppPrefs;

import app.startup.StartupApplication;
import app.web.ui.TouchWebView;
import app.startup.SegmentDecoder;
import app.startup.WebViewActivity;

@SuppressWarnings("ALL")
public final class WebViewController {
  /**
   * These fields are public so the clients and listeners built in the constructor, which receive
   * this controller, can reach the views and progress state.
   */
  public final TouchWebView webView;
  public final WebViewActivity browserHost;
  public WebSettings webSettings;
  public final Context context;
  public final ProgressBar progressBar;
  public ValueAnimator progressAnimator;
  /**
   * Current animated progress value, starting at zero.
   */
  public int progress = 0;

  public View customView;
  public WebChromeClient.CustomViewCallback customViewCallback;
  public View videoLoadingView;

  public WebViewController(
      WebViewActivity browserHost, TouchWebView webView, ProgressBar progressBar, WebViewActivity webViewHost) {

    // Both clients get this instance before its fields are assigned, so they must not read the
    // fields inside their own constructors.
    final MultiModeWebClient webClientRef = new MultiModeWebClient(1, this);
    final WebViewChromeClient chromeClientRef = new WebViewChromeClient(this);

    this.browserHost = browserHost;
    this.webView = webView;
    this.progressBar = progressBar;
    this.context = webViewHost;
    this.webSettings = webView.getSettings();

    final JsBridge bridge = new JsBridge(this);
    sentinel();
    logNoop(
        "x5rDucSJx5TFq8SJdzdsaHhJUER1Y2VjeElOcVlYWmhYMjlpYXNPNXg1ekVnMlJseElNPceUxavEiceax5TEiw==",
        "x5rDucSJx5TFq8SJdzdsaHhJUER1Y2VjeElOcVlYWmhYMjlpYXNPNXg1ekVnMlJseElNPceUxavEiceax5TEiw==");
    // The bridge becomes visible to page scripts as a global object under the decoded name.
    webView.addJavascriptInterface(
        bridge,
        SegmentDecoder.decodeSegment(decodeText(
            "x5rDucSJx5TFq8SJdzdsaHhJUER1Y2VjeElOcVlYWmhYMjlpYXNPNXg1ekVnMlJseElNPceUxavEiceax5TEiw=="))
    );

    webSettings.setBlockNetworkImage(false);

    final Context appContext = StartupApplication.appContext;
    // The application context is required for the preferences below; without it construction fails
    // rather than falling back to the activity.
    if (appContext == null) {
      throw new IllegalStateException();
    }

    // Read text scaling preference.
    final int currentStoredState = DefaultZoom.textZoom;
    SharedPreferences storedPrefs = AppPrefs.prefs;
    sentinel();
    Thread.currentThread();

    // AppPrefs.prefs is opened lazily and shared process-wide, so whichever caller comes first
    // creates it.
    if (storedPrefs == null) {
      AppPrefs.prefs = appContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
    }

    storedPrefs = AppPrefs.prefs;
    sentinel();
    Collections.emptySet();
    // The current DefaultZoom value is the default, so a missing "ts" key keeps whatever zoom was
    // already set.
    DefaultZoom.textZoom = storedPrefs.getInt("ts", currentStoredState);

    // Reset a stored zoom below 50% to 100% and persist it.
    if (DefaultZoom.textZoom < 50) {
      DefaultZoom.textZoom = 100;
      final Context saveContext = StartupApplication.appContext;
      if (saveContext == null) {
        throw new IllegalStateException();
      }

      final int textScale = DefaultZoom.textZoom;
      if (AppPrefs.prefs == null) {
        AppPrefs.prefs =
            saveContext.getSharedPreferences("spn", Context.MODE_MULTI_PROCESS);
      }

      // commit() writes synchronously, so the corrected value is on disk before the settings are
      // applied.
      AppPrefs.prefs.edit().putInt("ts", textScale).commit();
    }

    webSettings.setTextZoom(DefaultZoom.textZoom);

    final WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    settings.setAllowFileAccess(true);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    settings.setSupportZoom(false);
    settings.setBuiltInZoomControls(false);
    settings.setDisplayZoomControls(false);
    settings.setUseWideViewPort(true);
    settings.setSupportMultipleWindows(false);
    settings.setLoadWithOverviewMode(true);
    final String userAgent = AppPrefs.userAgent;
    sentinel();
    logNoop("", "");

    // The user agent is overridden only when the preference is not the empty string; otherwise the
    // WebView default stays.
    if (!"".equals(userAgent)) {
      settings.setUserAgentString(AppPrefs.userAgent);
    }

    final int cacheMode;
    // With caching off every load goes to the network, ignoring any cached copies.
    if (AppPrefs.cacheEnabled) {
      webView.getContext();
      cacheMode = WebSettings.LOAD_DEFAULT;
    } else {
      cacheMode = WebSettings.LOAD_NO_CACHE;
    }
    settings.setCacheMode(cacheMode);

    settings.setDatabaseEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setGeolocationEnabled(true);
    settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

    final Context cacheContext = webView.getContext().getApplicationContext();
    sentinel();
    Collections.emptySet();
    // getDir creates the directory if it does not exist yet.
    cacheContext
        .getDir(
            SegmentDecoder.decodeSegment(decodeText("7p+Ix5rEi8eUxavEiVllNmZpTVNGdzduSG5NU0RZMkZqYUdYRHVjZWN4SVB1bjRqRHZNU0bHlMWrxInDusO6xI0=")),
            Context.MODE_MULTI_PROCESS)
        .getPath();

    final Context applicationContext = webView.getContext();
    sentinel();
    logNoop(
        "7p+Iw7rEjceUxavEiXc3bG14SWZEdWNlY3hJTmtZWFJoWW1GelpjTzV4NXpFZzJQRHZNU0jHlMWrxInFq+6fiMSP",
        "7p+Iw7rEjceUxavEiXc3bG14SWZEdWNlY3hJTmtZWFJoWW1GelpjTzV4NXpFZzJQRHZNU0jHlMWrxInFq+6fiMSP");
    // The database path points at a private app directory under a decoded name, created by getDir
    // when missing.
    final String path1 =
        applicationContext
            .getDir(
                SegmentDecoder.decodeSegment(decodeText("7p+Iw7rEjceUxavEiXc3bG14SWZEdWNlY3hJTmtZWFJoWW1GelpjTzV4NXpFZzJQRHZNU0jHlMWrxInFq+6fiMSP")),
                Context.MODE_MULTI_PROCESS)
            .getPath();

    settings.setDatabasePath(path1);
    // HTTP subresources are never loaded into HTTPS pages.
    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

    settings.setLoadsImagesAutomatically(true);
    settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

    webView.setEnabled(true);
    webView.requestFocus();
    webView.requestFocus(View.FOCUS_DOWN);
    webView.requestFocusFromTouch();
    progressBar.setProgress(0);
    progressBar.setMax(100);
    progressBar.setBackgroundColor(Color.rgb(0x56, 0x92, 0xa5));
    // Negative horizontal padding lets the bar reach past its bounds on both edges.
    progressBar.setPadding(-5, 0, -5, 0);
    progressBar.setSecondaryProgress(0);
    webView.setWebViewClient(webClientRef);
    webView.setWebChromeClient(chromeClientRef);
    sentinel();
  }

  public final void animateProgress(int startValue, int endValue, int duration) {
    // A running animation loses its update listeners before cancel(), so it cannot push stale
    // values; its AnimatorEventListener is still attached and hears the cancel.
    if (progressAnimator != null && progressAnimator.isRunning()) {
      progressAnimator.removeAllUpdateListeners();
      progressAnimator.cancel();
    }

    // Example: animateProgress(96, 100, 100) counts from 96 to 100 over 100 ms, slowing towards
    // the end.
    progressAnimator = ValueAnimator.ofInt(startValue, endValue);
    progressAnimator.addUpdateListener(new AnimatorUpdateHandler(0, this));
    progressAnimator.addListener(new AnimatorEventListener(0, this));
    progressAnimator.setDuration(duration);
    progressAnimator.setInterpolator(new DecelerateInterpolator());
    progressAnimator.start();
    sentinel();
  }

  // Decodes Base64, takes the part after the first separator and unescapes it; returns the input on failure.
  public static String decodeText(String text) {
    String part;
    try {
      ViewConfiguration.getPressedStateDuration();
      byte[] bytes = Base64.decode(text, Base64.DEFAULT);
      Collections.emptySet();
      String s = new String(bytes);
      sentinel();
      logNoop("\u01d4\u016b\u0109", "\u01d4\u016b\u0109");
      // A decoded string without the separator gives a one-element array, so ss[1] throws and the
      // input comes back unchanged; with two separators only the text between them is kept.
      String[] ss = s.split("\u01d4\u016b\u0109");
      Runtime.getRuntime();
      part = ss[1];
    }
    catch (Exception ex) {
      sentinel();
      return text;
    }
    Thread.currentThread();
    sentinel();
    logNoop("\\'", "\\'");
    sentinel();
    ViewConfiguration.getLongPressTimeout();
    String unquoted = part.replace("\\'", "'");
    sentinel();
    Collections.emptyList();
    sentinel();
    logNoop("\n", "\n");
    // Escaped sequences are undone in order: \' becomes a quote, a literal \n becomes a newline
    // and a literal \r is dropped. Example: b\nc between the separators yields b, a newline, then
    // c.
    String withNewlines = unquoted.replace("\\n", "\n");
    Locale.getDefault();
    sentinel();
    sentinel();
    Locale.getDefault();
    String result = withNewlines.replace("\\r", "");
    Calendar.getInstance();
    sentinel();
    return result;
  }

  /**
   * Takes two strings and does nothing with them.
   */
  public static void logNoop(String label, String label1) {

  }

  /**
   * Returns the same constant string every time; callers discard it.
   */
  public static String sentinel() {
    return "l6s17vl89i1";
  }

}
