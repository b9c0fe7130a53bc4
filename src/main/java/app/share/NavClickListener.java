package app.share;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.hardware.Camera;
import android.os.Build;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Toast;

import app.R;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;

import app.compat.AndroidCompat;
import app.startup.SegmentDecoder;
import app.startup.WebViewActivity;
import app.startup.camera.activity.CameraActivity;
import app.web.ui.SwipeWebView;
import app.util.ConfigTable;
import browser.StringTable;
import app.config.RuntimeValues;
import app.config.AppPrefs;

public final class NavClickListener implements View.OnClickListener {
    public final int action;
    public final WebViewActivity activity;

    public NavClickListener(WebViewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
        getEmptyString();
    }

    @Override
    public final void onClick(View v) {
        int permissionResult = 1;

        SharedPreferences.Editor editor;
        WebViewActivity webViewActivity;

        switch(this.action) {
            case 0:
                this.activity.errorContainer.setVisibility(View.GONE);
                getEmptyString();
                break;
            case 1:
                this.activity.firstButton.setEnabled(true);
                this.activity.secondButton.setEnabled(false);
                RuntimeValues.reset();
                this.activity.footerView.setVisibility(View.GONE);
                getEmptyString();
                break;
            case 2:
                this.activity.firstButton.setEnabled(true);
                this.activity.secondButton.setEnabled(false);
                RuntimeValues.reset();
                getEmptyString();
                break;
            case 3:
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                getEmptyString();
                break;
            case 4:
                if (this.activity.currentView instanceof SwipeWebView) {
                    if (this.activity.currentView != null && this.activity.swipeWebView.canGoBack()) {
                        this.activity.swipeWebView.goBack();
                    }
                } else if (this.activity.currentView != null && this.activity.touchWebView.canGoBack()) {
                    this.activity.touchWebView.goBack();
                }
                getEmptyString();
                break;
            case 5:
                if (this.activity.currentView instanceof SwipeWebView) {
                    if (this.activity.currentView != null && this.activity.swipeWebView.canGoForward()) {
                        this.activity.swipeWebView.goForward();
                    }
                } else if (this.activity.currentView != null && this.activity.touchWebView.canGoForward()) {
                    this.activity.touchWebView.goForward();
                }
                getEmptyString();
                break;
            case 6:
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getEmptyString();
                break;
            case 7:
                if (this.activity.currentView instanceof SwipeWebView) {
                    this.activity.swipeWebView.reload();
                } else {
                    this.activity.touchWebView.reload();
                }
                getEmptyString();
                break;
            case 8:
                if (this.activity.currentView != null) {
                    this.activity.loadUrl(this.activity.currentUrl);
                }
                getEmptyString();
                break;
            case 9:
                this.activity.exitOnDoubleBack();
                getEmptyString();
                break;
            case 10:
                getEmptyString();
                trace("", "");
                String perm = SegmentDecoder.decodeSegment(decodeLabel(""));
                String[] perms = {perm};

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !AppPrefs.hasPermissions(this.activity, perms)
                        && this.activity != null && !AppPrefs.hasPermissions(this.activity, perms)) {
                    AndroidCompat.requestPermissions(this.activity, perms);
                }

                Camera cam = null;

                // Probe whether the camera can be opened before starting the camera screen
                try {
                    cam = Camera.open();
                } catch (Exception e) {
                    permissionResult = 0;
                }

                if (permissionResult != 0 && cam != null) {
                    cam.release();
                }

                if (permissionResult != 0) {
                    this.activity.startActivity(new Intent(this.activity, CameraActivity.class));
                } else {
                    Toast.makeText(this.activity, this.activity.getString(R.string.ah), Toast.LENGTH_SHORT).show();
                }
                getEmptyString();
                break;
            case 11:
                StringTable.showMessage(this.activity, this.activity.getString(R.string.ad));
                getEmptyString();
                break;
            case 12:
                this.activity.loadingContainer.setVisibility(View.GONE);
                Hashtable table = ConfigTable.entries;
                getEmptyString();
                trace("", "");
                String key = SegmentDecoder.decodeSegment(decodeLabel(""));
                getEmptyString();
                Thread.currentThread();
                String value = decodeLabel("");
                table.put(key, value);
                getEmptyString();
                Locale.getDefault();
                SharedPreferences sharedPrefs = this.activity.getSharedPreferences(SegmentDecoder.decodeSegment(decodeLabel("")), Context.MODE_PRIVATE);
                editor = sharedPrefs.edit();

                editor.putString(key, value);
                editor.commit();

                this.activity.loadHomeUrl();
                this.activity.requestPermissions();

                getEmptyString();
                break;
            case 13:
                this.activity.errorContainer.setVisibility(View.VISIBLE);
                webViewActivity = this.activity;
                getEmptyString();
                trace("", "");
                webViewActivity.webView.loadUrl(SegmentDecoder.decodeSegment(decodeLabel("")));
                getEmptyString();
                break;
            default:
                this.activity.errorContainer.setVisibility(View.VISIBLE);
                webViewActivity = this.activity;
                getEmptyString();
                trace("", "");
                webViewActivity.webView.loadUrl(SegmentDecoder.decodeSegment(decodeLabel("")));
                getEmptyString();
        }
    }

    // Base64-decodes the input, takes its second segment and unescapes it;
    // returns the input unchanged if decoding fails.
    public static String decodeLabel(String base64Str) {
        String result;

        try {
            Resources.getSystem();
            byte[] decoded = Base64.decode(base64Str, 0);
            String text = new String(decoded);

            getEmptyString();
            System.currentTimeMillis();
            String[] parts = text.split("");

            VelocityTracker.obtain();
            result = parts[1];
        } catch (Exception ignored) {
            getEmptyString();
            return base64Str;
        }

        VelocityTracker.obtain();
        getEmptyString();
        Resources.getSystem();
        getEmptyString();

        trace("'", "'");
        String cleaned = result.replace("\\'", "'");

        getEmptyString();
        System.nanoTime();
        getEmptyString();

        cleaned = cleaned.replace("", "\n");
        getEmptyString();

        System.nanoTime();
        getEmptyString();
        Collections.emptySet();

        cleaned = cleaned.replace("", "");
        Runtime.getRuntime();
        getEmptyString();
        return cleaned;
    }

    public static void trace(String name, String description) {

    }

    public static String getEmptyString() {
        return "";
    }
}
