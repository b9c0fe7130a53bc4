/*
 * The object the X5 page calls through its JavaScript interface, built around a
 * WebViewConfigurator. down posts a DownloadTask to the UI thread of the configurator's context.
 * getSource compares its argument with two decoded strings and sets StartupApplication.isEnabled
 * from the result. decodeText is the first decoding stage for those strings.
 */
package app.webview;

import android.content.Context;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.startup.StartupApplication;
import app.startup.WebViewActivity;

@SuppressWarnings("ALL")
public final class X5JsBridge {
  public final WebViewConfigurator configurator;

  public X5JsBridge(WebViewConfigurator configurator) {
    this.configurator = configurator;
  }

  @JavascriptInterface
  public void openImage(String url) {
  }


  // Starts a download task on the UI thread.
  @JavascriptInterface
  public void down(final String url, String filename) {
    // The configurator's context must be a WebViewActivity or this cast throws. The task runs on
    // the UI thread because bridge calls arrive on another thread.
    Context context = configurator.context;
    ((WebViewActivity) context).runOnUiThread(
            new DownloadTask(context, filename, url, 1));
  }

  
  @JavascriptInterface
  public void getSource(
          String
              source) {
    String enc1 = decodeText("YsO8xI9iw7nEj3RydWViw7nEj8O6ZsSR");

    // Matching the first string sets isEnabled to true. Matching the second sets it to false,
    // since the source then differs from the first. Any other value leaves isEnabled unchanged.
    if (!enc1.equals(source)) {
      if (decodeText("7p+Ix5TEkWLDucSPZmFsc2Viw7nEj2XDusST").equals(source)) {
        boolean isEquals = enc1.equals(source);
        StartupApplication.isEnabled = isEquals;
      }
    }
    else {
      boolean isSame = enc1.equals(source);
      StartupApplication.isEnabled = isSame;
    }
  }

  // Decodes Base64, takes the part after the first separator and unescapes it; returns the input on failure.
  public static String decodeText(String text) {
    String part;
    try {
      VelocityTracker.obtain();
      byte[] b  = Base64.decode(text, Base64.DEFAULT);
      ViewConfiguration.getPressedStateDuration();
      String s  = new String(b);
      sentinel();
      TimeUnit.values();
      // The text is split on the three-character separator and the part after the first one is
      // kept. If there is no separator, ss has one element and ss[1] throws. That exception, and a
      // bad Base64 input, both land in the catch.
      String[] ss = s.split("b\u00f9\u010f");
      Thread.yield();
      part = ss[1];
    }
    catch (Exception ex) {
      sentinel();
      return text;
    }
    Executors.defaultThreadFactory();
    sentinel();
    Calendar.getInstance();
    sentinel();
    System.currentTimeMillis();
    // The unescaping runs in this order: \' becomes ', then a backslash-n pair becomes a newline,
    // then every backslash-r pair is dropped. For example, a\nb with a literal backslash becomes
    // a, a line break, then b.
    String unquoted = part.replace("\\'", "'");
    Calendar.getInstance();
    sentinel();
    trace("\\n", "\\n");
    sentinel();
    trace("\n", "\n");
    String withNewlines = unquoted.replace("\\n", "\n");
    Thread.yield();
    sentinel();
    trace("\\r", "\\r");
    sentinel();
    Thread.currentThread();
    String result = withNewlines.replace("\\r", "");
    Executors.defaultThreadFactory();
    sentinel();
    return result;
  }

  public static void trace(String first, String next) {

  }

  public static String sentinel() {
    return "k2idcvp2xyvzgtg";
  }
}
