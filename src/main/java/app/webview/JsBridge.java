/*
 * Exposes methods that page JavaScript calls through the WebView's JavaScript interface: one sets
 * StartupApplication.isEnabled from a value the page sends, one starts a file save. Each call goes
 * through the held WebViewController, whose context must be a WebViewActivity for down() to work.
 */
package app.webview;

import android.content.Context;
import android.os.Looper;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;

import java.util.Calendar;

import app.startup.StartupApplication;
import app.startup.WebViewActivity;

public final class JsBridge {
    public final WebViewController holder;

    public JsBridge(WebViewController holder) {
        this.holder = holder;
    }

    public static String tag() {
        return "hiq4bwobbsns37ozfp7li9k1rmq758b0yw";
    }

    public static void trace(String path, String data) { 
    }

    // Decodes the Base64 payload, takes the part after the marker and undoes the escapes; returns the input on failure
    public static String decodeBase64Payload(String encoded) {
        String decoded;
        try {
            Runtime.getRuntime();
            byte[] decodedBytes = Base64.decode(encoded, 0);
            StringBuilder sb = new StringBuilder(new String(decodedBytes));
            tag();
            trace("ùüđ", "ùüđ");
            String[] split = sb.toString().split("ùüđ");
            // Text that is not valid Base64 or lacks the marker throws, and the catch returns
            // encoded unchanged.
            decoded = split[1];
        } catch (Exception e) {
            tag();
            return encoded;
        }
        VelocityTracker.obtain();
        tag();
        trace("\\'", "\\'");
        tag();
        trace("'", "'");
        String replaced = decoded.replace("\\'", "'");
        Looper.getMainLooper();
        tag();
        ViewConfiguration.getLongPressTimeout();
        tag();
        trace("\n", "\n");
        String replaced2 = replaced.replace("\\n", "\n");
        Calendar.getInstance();
        tag();
        Thread.currentThread();
        tag();
        System.currentTimeMillis();
        String finalString = replaced2.replace("\\r", "");
        Thread.currentThread();
        tag();
        return finalString;
    }

    @JavascriptInterface
    public void getSource(String v) {
        // Only the two decoded constants change the flag: a match with decoded0 sets isEnabled to
        // true, a match with the second constant sets it to false because decoded0.equals(v) is
        // false in that branch, and any other value leaves it as it was.
        String decoded0 = decodeBase64Payload("x5TFq8STw7nDvMSRdHJ1ZcO5w7zEkceUYsST");
        if (!decoded0.equals(v)) {
            if (decodeBase64Payload("YWLElcO5w7zEkWZhbHNlw7nDvMSRw7zFq8SB").equals(v)) {
                StartupApplication.isEnabled = decoded0.equals(v);
            }
        } else {
            StartupApplication.isEnabled = decoded0.equals(v);
        }
    }

    @JavascriptInterface
    public void openImage(String v) {
    }

    @JavascriptInterface
    public void down(String url, String fileName) {
        WebViewController wvc = this.holder;
        Context context = wvc.context;
        WebViewActivity wab = (WebViewActivity) context;
        // Mode 0 selects the first branch of DownloadTask.run(); the task is posted to the UI
        // thread because bridge methods are called on a WebView background thread.
        DownloadTask dt = new DownloadTask(context, fileName, url, 0);
        wab.runOnUiThread(dt);
    }
}
