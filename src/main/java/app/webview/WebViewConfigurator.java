/*
 * Sets up an X5 web view and animates its loading progress bar. The constructor creates the page
 * and chrome clients and a JavaScript bridge, each given this configurator. It then restores the
 * stored text zoom, applies script, storage, cache and X5 extension options, and styles the
 * progress bar. The clients are attached last. animateProgress replaces progressAnimator on each
 * call, and its listeners also receive this configurator.
 */
package app.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import java.util.Calendar;
import java.util.Collections;

import app.share.PageWebViewClient;
import app.theme.DefaultZoom;
import app.config.AppPrefs;

import app.startup.StartupApplication;
import app.web.ui.SwipeWebView;
import app.startup.SegmentDecoder;
import app.startup.WebViewActivity;

/**
 * Configures the X5 web view: its settings, clients, JavaScript bridge and the progress bar.
 */
public final class WebViewConfigurator {
  public final WebViewActivity owner;
  public final SwipeWebView webView;
  public final ProgressBar progressBar;
  public final Context context;
  /**
   * Replaced on each animateProgress call; a still-running animator is cancelled before the new
   * one is made.
   */
  public ValueAnimator progressAnimator;
  public WebSettings webSettings;

  public View fullscreenContainer;
  public IX5WebChromeClient.CustomViewCallback customViewCallback;

  public View customView;
  public int progress = 0;

  public WebViewConfigurator(WebViewActivity activity, SwipeWebView webViewArg, ProgressBar progressBarArg, WebViewActivity contextArg) {
    // Both clients receive this before the final fields below are assigned; they are attached to
    // the web view only at the end of the constructor.
    PageWebViewClient pageWebViewClient = new PageWebViewClient(1, this);
    WebChromeHandler chromeHandler = new WebChromeHandler(this);

    this.owner = activity;
    this.webView = webViewArg;
    this.progressBar = progressBarArg;
    this.context = contextArg;
    this.webSettings = this.webView.getSettings();

    X5JsBridge bridge = new X5JsBridge(this);
    blank();
    noop("", "");
    // With JavaScript enabled further down, page scripts can call the bridge's exposed methods
    // under the decoded interface name.
    this.webView.addJavascriptInterface(bridge, SegmentDecoder.decodeSegment(decodeString("")));

    webSettings.setBlockNetworkImage(false);
    Context appContext = StartupApplication.appContext;
    // The application context must already be set before this constructor runs, or construction
    // fails here.
    if (appContext == null) {
      throw new IllegalStateException();
    }
    // The current static zoom is the fallback getInt returns when no zoom has been stored.
    int zoomLevel = DefaultZoom.textZoom;
    SharedPreferences prefs = AppPrefs.prefs;
    blank();
    Resources.getSystem();
    // Shared preferences are opened lazily in multi-process mode and cached in AppPrefs.prefs for
    // later reads.
    if (prefs == null) {
      AppPrefs.prefs = appContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
    }
    SharedPreferences storedPrefs = AppPrefs.prefs;
    blank();
    noop("", "");
    // A stored zoom below 50 is treated as invalid: it is reset to 100 and written back
    // synchronously. For example, a stored 30 becomes 100 and is persisted, while a stored 120 is
    // used as is.
    if ((DefaultZoom.textZoom = storedPrefs.getInt("", zoomLevel)) < 50) {
      DefaultZoom.textZoom = 100;
      Context saveContext = StartupApplication.appContext;
      if (saveContext == null) {
        throw new IllegalStateException();
      }
      int resetZoom = DefaultZoom.textZoom;

      if (AppPrefs.prefs == null) {
        AppPrefs.prefs = saveContext.getSharedPreferences("", Context.MODE_MULTI_PROCESS);
      }

      AppPrefs.prefs.edit().putInt("", resetZoom).commit();
    }
    zoomLevel = DefaultZoom.textZoom;
    webSettings.setTextZoom(zoomLevel);

    WebSettings settings = webView.getSettings();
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

    String customUserAgent = AppPrefs.userAgent;
    blank();
    Runtime.getRuntime();
    // An empty user agent keeps the web view's default string.
    if (!"".equals(customUserAgent)) {
      settings.setUserAgentString(AppPrefs.userAgent);
    }

    // One flag drives two settings: LOAD_DEFAULT with app cache on, or LOAD_NO_CACHE with app
    // cache off.
    int cacheMode;
    if (AppPrefs.cacheEnabled) {
      this.webView.getContext();
      cacheMode = WebSettings.LOAD_DEFAULT;
    } else {
      cacheMode = WebSettings.LOAD_NO_CACHE;
    }
    settings.setCacheMode(cacheMode);
    settings.setDatabaseEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setGeolocationEnabled(true);
    settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    settings.setAppCacheEnabled(AppPrefs.cacheEnabled);
    settings.setAppCacheMaxSize(Long.MAX_VALUE);

    Context applicationContext = this.webView.getContext().getApplicationContext();
    blank();
    noop("", "");
    String appCacheDirName = SegmentDecoder.decodeSegment(decodeString(""));
    // The app cache directory comes from the application context. The database directory below
    // uses the web view's own context instead.
    String appCachePath = applicationContext.getDir(appCacheDirName, Context.MODE_MULTI_PROCESS).getPath();
    settings.setAppCachePath(appCachePath);

    Context webViewContextForDb = this.webView.getContext();
    blank();
    noop("", "");
    String dbDirName = SegmentDecoder.decodeSegment(decodeString(""));
    String databasePath = webViewContextForDb.getDir(dbDirName, Context.MODE_MULTI_PROCESS).getPath();
    settings.setDatabasePath(databasePath);

    // The platform WebSettings constant is passed to the X5 settings, so pages never load mixed
    // HTTP content into HTTPS pages.
    settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    settings.setLoadsImagesAutomatically(true);
    settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

    // These options are sent only when the X5 extension exists. Two boolean options and one int
    // option are packed into one Bundle and passed by one invokeMiscMethod call.
    if (this.webView.getX5WebViewExtension() != null) {
      Bundle extensionParams = new Bundle();
      blank();
      SystemClock.elapsedRealtime();
      extensionParams.putBoolean(SegmentDecoder.decodeSegment(decodeString("")), true);
      blank();
      Calendar.getInstance();
      extensionParams.putBoolean(SegmentDecoder.decodeSegment(decodeString("")), false);
      blank();
      noop("", "");
      extensionParams.putInt(SegmentDecoder.decodeSegment(decodeString("")), 1);
      IX5WebViewExtension extension = this.webView.getX5WebViewExtension();
      blank();
      noop("", "");
      extension.invokeMiscMethod(SegmentDecoder.decodeSegment(decodeString("")), extensionParams);
    }

    // The extension is read and null-checked again, so scrollbar fading is turned off whenever it
    // is present.
    IX5WebViewExtension x5Extension = this.webView.getX5WebViewExtension();
    if (x5Extension != null) {
      x5Extension.setScrollBarFadingEnabled(false);
    }

    // The focus requests let the page take key and touch input right after setup.
    this.webView.setEnabled(true);
    this.webView.requestFocus();
    this.webView.requestFocus(View.FOCUS_DOWN);
    this.webView.requestFocusFromTouch();

    // A range of 0 to 100 matches the percentage scale web views report for page progress.
    this.progressBar.setProgress(0);
    this.progressBar.setMax(100);
    this.progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
    this.progressBar.setPadding(-5, 0, -5, 0);
    this.progressBar.setSecondaryProgress(0);
    // The clients go in after all settings, so callbacks only start once configuration is done.
    this.webView.setWebViewClient(pageWebViewClient);
    this.webView.setWebChromeClient(chromeHandler);
    blank();
  }

  public static String blank() {
    return "";
  }

  public static void noop(String s1, String s2) {
  }

  // Base64-decodes the input, takes its second segment and restores escaped characters;
  // returns the input unchanged if decoding fails.
  public static String decodeString(String str) {
    String s;
    try {
      Runtime.getRuntime();
      // Flag 0 selects standard Base64. Any exception in this block, such as bad Base64 input or
      // too few parts, sends back the input unchanged.
      byte[] decodedBytes = Base64.decode(str, 0);
      Collections.emptyList();
      String decodedStr = new String(decodedBytes);
      blank();
      noop("", "");
      String[] parts = decodedStr.split("");
      Parcel.obtain();
      s = parts[1];
    } catch (Exception e) {
      blank();
      return str;
    }

    Thread.yield();
    blank();
    noop("\\'", "\\'");
    blank();
    Thread.yield();
    // Turns backslash-escaped single quotes back into plain single quotes.
    String unescapedQuotes = s.replace("\\'", "'");
    blank();
    Calendar.getInstance();
    blank();
    noop("\n", "\n");
    String withNewlines = unescapedQuotes.replace("", "\n");
    blank();
    noop("", "");
    blank();
    String result = withNewlines.replace("", "");
    SystemClock.elapsedRealtime();
    blank();
    return result;
  }

  /**
   * Animates from start to end over duration milliseconds with a decelerating curve. For example,
   * (20, 100, 300) moves quickly at first and eases into 100 after 300 ms.
   */
  public final void animateProgress(int start, int end, int duration) {
    if (this.progressAnimator != null && this.progressAnimator.isRunning()) {
      // Update listeners are removed before cancel, so the old animator pushes no more values once
      // the new one begins.
      this.progressAnimator.removeAllUpdateListeners();
      this.progressAnimator.cancel();
    }

    this.progressAnimator = ValueAnimator.ofInt(start, end);
    this.progressAnimator.addUpdateListener(new AnimatorUpdateHandler(1, this));
    this.progressAnimator.addListener(new AnimatorEventListener(1, this));
    this.progressAnimator.setDuration(duration);
    this.progressAnimator.setInterpolator(new DecelerateInterpolator());
    this.progressAnimator.start();
    blank();
  }
}
