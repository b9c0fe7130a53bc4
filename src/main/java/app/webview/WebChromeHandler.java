/*
 * Handles the browser-chrome callbacks of the X5 WebView by reading and writing fields of a shared
 * WebViewConfigurator. Page progress drives the progress bar and the web view's visibility, titles
 * go to the owning activity, and full-screen video views are attached to and detached from the
 * activity's decor view. JavaScript alerts and confirms and geolocation prompts become
 * ConfirmDialog instances, while file-chooser callbacks are parked on WebViewActivity until it can
 * answer them. onHideCustomView depends on customView and customViewCallback having been set
 * together by a successful onShowCustomView.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.os.Parcel;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.share.ConfirmDialog;

import app.R;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import browser.MessageEvent;
import org.greenrobot.eventbus.EventBus;
import app.config.AppPrefs;
import app.dispatch.DispatchTask;

import app.startup.StartupApplication;
import app.startup.SegmentDecoder;
import app.startup.WebViewActivity;

@SuppressWarnings("ALL")
public final class WebChromeHandler extends WebChromeClient {
  /**
   * Shared state: the progress value, views, context, owner activity and custom-view fields read
   * and written by every handler below.
   */
  public final WebViewConfigurator configurator;
  /**
   * The configurator is kept as given, so all handlers act on the same instance and a null
   * argument only fails when the first callback arrives.
   */
  public WebChromeHandler(WebViewConfigurator configurator) {
    super();
    this.configurator = configurator;

    sentinel();
  }

  @Override
  public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
    return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
  }

  @Override
  public final void onProgressChanged(WebView view, int progress) {
    // host.progress is only read here, never updated. Example: host.progress 96 and progress 50
    // starts a 100 ms animation from 96 to 100, while host.progress 90 starts none.
    final WebViewConfigurator host = configurator;
    final int currentProgress = host.progress;
    if (currentProgress >= 95 && progress >= 40) {
      host.animateProgress(currentProgress, 100, 100);
    }

    // At 40 percent the page counts as loaded enough to drop the bar, even though loading may go
    // on.
    if (progress >= 40) {
      final ProgressBar bar = host.progressBar;
      if (bar.getVisibility() == View.VISIBLE) {
        bar.setVisibility(View.GONE);
      }
    }

    // The web view is shown later than the bar is hidden, so between 40 and 59 percent neither may
    // be visible.
    if (progress >= 60) {
      WebView webView = host.webView;
      if (webView.getVisibility() != View.VISIBLE) {
        webView = host.webView;
        webView.setVisibility(View.VISIBLE);
      }
    }

    super.onProgressChanged(view, progress);

    sentinel();
  }

  @Override
  public final void onReceivedIcon(WebView view, Bitmap bitmap) {
    super.onReceivedIcon(view, bitmap);
    sentinel();
  }

  @Override
  public final void onReceivedTitle(WebView view, String title) {
    super.onReceivedTitle(view, title);
    final WebViewConfigurator instance = configurator;

    // The page title is passed to onUrlEntered; a missing owner just skips this.
    final WebViewActivity owner = instance.owner;
    if (owner != null) {
      owner.onUrlEntered(title);
    }

    sentinel();
  }

  @Override
  public final void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
    super.onReceivedTouchIconUrl(view, url, precomposed);
    sentinel();
  }


  @Override
  public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
    // Report event.
    final MessageEvent event = new MessageEvent(332341);
    EventBus.getDefault().post(event);
    StartupApplication.isEnabled = true;
    StartupApplication.customViewShown = true;
    final WebViewConfigurator instance = configurator;
    final Context context = instance.context;
    if ((context instanceof WebViewActivity)) {
      ((WebViewActivity) context).setFullscreen(true);
    }

    final boolean customViewDisabled = AppPrefs.customViewDisabled;
    final Context baseContext = instance.context;
    // With custom views disabled the callback is told at once that the view is hidden, and the web
    // view stays visible.
    if (customViewDisabled) {
      callback.onCustomViewHidden();
    } else {
      final WebView webView = instance.webView;
      webView.setVisibility(View.GONE);
      // Only one custom view is kept: a second request is released straight away and the method
      // returns before the popup tip, leaving the first view in place.
      if (instance.customView != null) {
        callback.onCustomViewHidden();
        super.onShowCustomView(view, callback);
        sentinel();
        return;
      }
      // ViewGroup.addView throws if the child already has a parent, so the view is detached first.
      if (!(view.getParent() == null)) {
        ViewGroup vg = (ViewGroup) view.getParent();
        vg.removeView(view);
      }
      LinearLayout.LayoutParams cover =
          new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
      // customView and customViewCallback are set together, and onHideCustomView relies on both
      // being non-null once customView is.
      instance.customView = view;
      ((ViewGroup) ((Activity) baseContext).getWindow().getDecorView())
          .addView(instance.customView, cover);
      instance.customViewCallback = callback;
    }
    // This cast requires the context to be a WebViewActivity whenever the tip preference is on;
    // the popup is handed to a PopupDismissThread after it is shown.
    if (AppPrefs.showPopupTip) {
      final WebViewActivity activity = (WebViewActivity) baseContext;
      activity.popupWindow.showAsDropDown(activity.findViewById(R.id.dm));
      new PopupDismissThread(activity.popupWindow).start();
    }
    super.onShowCustomView(view, callback);
    sentinel();
  }

  @Override
  public final void onHideCustomView() {
    if (!AppPrefs.customViewDisabled) {
      final WebViewConfigurator instance = configurator;
      // Without a stored custom view there is nothing to tear down, so a hide with no matching
      // show ends here.
      if (instance.customView == null) {
        sentinel();
        return;
      }
      final Context context = instance.context;
      final Activity activity = (Activity) context;
      final String orientation = AppPrefs.orientation;
      sentinel();
      Parcel.obtain();
      // Landscape is requested only when the orientation preference equals the decoded text; any
      // other value gives portrait.
      activity.setRequestedOrientation(
          !orientation.equals(decodeText(""))
              ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
              : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      // Order matters: the view is detached and the field cleared before the callback runs, so a
      // reentrant show is not turned away by the one-view check; the web view comes back last,
      // with full screen restored from the preference.
      instance.customView.setVisibility(View.GONE);
      ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(instance.customView);
      instance.customView = null;
      instance.customViewCallback.onCustomViewHidden();
      instance.webView.setVisibility(View.VISIBLE);
      if (context instanceof WebViewActivity) {
        ((WebViewActivity) context).setFullscreen(AppPrefs.fullscreen);
      }
    }
    sentinel();
  }

  @Override
  public final boolean onShowFileChooser(
      WebView webView, ValueCallback<Uri[]> filePathCallback,
      WebChromeClient.FileChooserParams fileChooserParams) {

    // Returning true tells the WebView that the app owns the request, so the stored callback must
    // later be answered by the activity, or further chooser requests may not be delivered.
    final Context baseContext = configurator.context;
    ((WebViewActivity) baseContext).filePathCallbackX5 = filePathCallback;
    ((WebViewActivity) baseContext).showMenuDialog();
    return true;
  }

  @Override
  public final void openFileChooser(
      ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
    // Older single-file form of the chooser: the single-Uri callback is kept in its own field so
    // the activity can tell which form to answer.
    final Context context = configurator.context;
    ((WebViewActivity) context).filePathCallback = filePathCallback;
    ((WebViewActivity) context).showMenuDialog();
    sentinel();
  }
  
  @Override
  public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
    sentinel();
    trace("", "");
    // The message is built as decoded prefix, then the host of the current page URL, then a
    // decoded suffix.
    final String messagePrefix = SegmentDecoder.decodeSegment(decodeText(""));
    try {
      final ConfirmDialog dialogBuilder =
          new ConfirmDialog(configurator.context);
      dialogBuilder.title = configurator.context.getString(R.string.au);

      // new URL throws when getUrl() is null or malformed; the catch then skips the whole dialog.
      final StringBuilder messageBuilder =
          new StringBuilder(messagePrefix).append(new URL(configurator.webView.getUrl()).getHost());
      sentinel();
      trace("", "");
      dialogBuilder.message =
          messageBuilder.append(SegmentDecoder.decodeSegment(decodeText(""))).toString();

      sentinel();
      final String confirm1 = SegmentDecoder.decodeSegment(decodeText(""));
      // The confirm button gets the origin and callback so the listener can answer the request;
      // the negative button does not receive the callback.
      final GeoPermissionListener geoListener = new GeoPermissionListener(this, callback, origin);
      dialogBuilder.positiveText = confirm1;
      dialogBuilder.positiveListener = geoListener;

      sentinel();
      trace("", "");
      final String confirm2 = SegmentDecoder.decodeSegment(decodeText(""));
      final PermissionDialogListener locationListener = new PermissionDialogListener(0, this);
      dialogBuilder.negativeText = confirm2;
      dialogBuilder.negativeListener = locationListener;

      dialogBuilder.show();
    }
    catch(Exception ex) {
      // The prompt is optional; failures to build or show it are ignored.
    }

    // The superclass is called whether or not the dialog was shown.
    super.onGeolocationPermissionsShowPrompt(origin, callback);

    sentinel();
  }

  @Override
  public final View getVideoLoadingProgressView() {
    final WebViewConfigurator instance = configurator;
    // The loading view is inflated once and reused for every later request.
    if (instance.fullscreenContainer == null) {
      instance.fullscreenContainer =
          LayoutInflater.from(instance.context).inflate(R.layout.ag, null);
    }

    final View loadingView = instance.fullscreenContainer;
    sentinel();
    return loadingView;
  }


  @Override
  public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
    final WebViewConfigurator instance = configurator;
    try {
      final Context context = instance.context;
      final Context ctx2 = instance.context;
      final ConfirmDialog dialogBuilder = new ConfirmDialog(context);
      dialogBuilder.title = ctx2.getString(R.string.au);
      dialogBuilder.message = message;

      final String confirm1 = ctx2.getString(R.string.ak);
      // Both buttons share one JsResult and differ only by the code passed to the listener.
      final JsResultButtonListener confirmHandler = new JsResultButtonListener(result, 1);
      dialogBuilder.positiveText = confirm1;
      dialogBuilder.positiveListener = confirmHandler;

      final String confirm2 = ctx2.getString(R.string.ai);
      final JsResultButtonListener cancelHandler = new JsResultButtonListener(result, 0);
      dialogBuilder.negativeText = confirm2;
      dialogBuilder.negativeListener = cancelHandler;

      dialogBuilder.show();
    } catch (Exception e) {
      // The alert is handled: the page's script goes on without it.
      result.cancel();
    }
    // Returning true keeps the WebView from showing its own alert; the result is then settled by a
    // button or, on failure, by cancel() so the script does not stay blocked.
    return true;
  }

  @Override
  public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
    // There is no try block here, so a failure to build or show the dialog propagates to the
    // caller and leaves the result unanswered.
    final Context context = configurator.context;
    final ConfirmDialog dialogBuilder = new ConfirmDialog(context);
    dialogBuilder.title = context.getString(R.string.av);
    dialogBuilder.message = message;

    final String confirm1 = context.getString(R.string.ak);
    final JsResultButtonListener confirmHandler = new JsResultButtonListener(result, 3);
    dialogBuilder.positiveText = confirm1;
    dialogBuilder.positiveListener = confirmHandler;

    final String confirm2 = context.getString(R.string.ai);
    final JsResultButtonListener cancelHandler = new JsResultButtonListener(result, 2);
    dialogBuilder.negativeText = confirm2;
    dialogBuilder.negativeListener = cancelHandler;

    dialogBuilder.show();
    return true;
  }

  @Override
  public final void onPermissionRequest(final PermissionRequest request) {
    ((Activity) configurator.context).runOnUiThread(new DispatchTask(this, 11, request));
    sentinel();
  }

  // Decodes Base64, takes the second element of the split and unescapes it; returns the input on failure.
  public static String decodeText(String text) {
    String part;
    try {
      System.nanoTime();
      byte[] b = Base64.decode(text, Base64.DEFAULT);
      Thread.currentThread();
      String s = new String(b);
      sentinel();
      TimeUnit.values();
      part = s.split("")[1];
    } catch (Exception ex) {
      sentinel();
      return text;
    }
    Runtime.getRuntime();
    sentinel();
    trace("\\'", "\\'");
    sentinel();
    trace("'", "'");
    String unquoted = part.replace("\\'", "'");
    sentinel();
    trace("", "");
    sentinel();
    trace("\n", "\n");
    String withNewlines = unquoted.replace("", "\n");
    Runtime.getRuntime();
    sentinel();
    trace("", "");
    sentinel();
    Parcel.obtain();
    String result = withNewlines.replace("", "");
    sentinel();
    return result;
  }

  /**
   * Takes two strings and does nothing with them.
   */
  public static void trace(String first, String next) {

  }

  /**
   * Always returns an empty string; every caller discards it.
   */
  public static String sentinel() {
    return "";
  }
}
