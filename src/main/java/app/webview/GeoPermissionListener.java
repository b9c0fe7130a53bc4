package app.webview;

import android.app.Activity;
import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import app.config.AppPrefs;

/**
 * Built with an activity: the licence dialog's button, which asks the licence server again.
 * Built with a chrome handler: the geolocation prompt's allow button, which lets the origin locate.
 */
public final class GeoPermissionListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String url;
    public final String key;
    public final WebChromeHandler handler;
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    public GeoPermissionListener(Activity activity, String url, String key) {
        this.activity = activity;
        this.url = url;
        this.key = key;
        this.handler = null;
        this.callback = null;
        this.origin = null;
    }

    public GeoPermissionListener(WebChromeHandler handler, GeolocationPermissionsCallback callback, String origin) {
        this.activity = null;
        this.url = null;
        this.key = null;
        this.handler = handler;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.invoke(origin, true, false);
        } else {
            AppPrefs.verifyLicense(activity, url, key);
        }
    }
}
