/*
 * Static app settings loaded from a properties asset, plus helpers for a device code, permission
 * checks, writing base64 data to a file and a background licence check. Fields hold their
 * configured values only after refresh has run; until then, and for any key the file lacks, each
 * keeps its default. The licence check reads getDeviceCode, queries the server off the UI thread,
 * and returns to the UI thread only to show the blocking dialog.
 */
package app.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import app.R;
import app.webview.GeoPermissionListener;

/**
 * The app's settings. {@link #refresh(Context)} fills every field from the settings file that ships
 * in the assets, one key per field name.
 */
public final class AppPrefs {
    /**
     * Asset name read by refresh; being a public String field, it is also visited there, and a key
     * with this name fails to set because the field is static final, which is logged.
     */
    public static final String SETTINGS_FILE = "app.properties";

    /**
     * Neither boolean nor String, so refresh never changes it.
     */
    public static SharedPreferences prefs;

    /**
     * These defaults stand until refresh finds a key spelled exactly like the field name; useX5
     * and allowScreenshots start true, the other booleans false, the strings empty.
     */
    public static String homeUrl = "";
    public static boolean useX5 = true;
    public static boolean showSplash;
    public static boolean showSwitchHint;
    public static boolean switchEnabled;
    public static boolean showNavigation;
    public static boolean showBottomBar;
    public static boolean fullscreen;
    public static String statusBarColor = "";
    public static String themeColor = "";
    public static String orientation = "";
    public static boolean allowScreenshots = true;
    public static String userAgent = "";
    public static boolean cacheEnabled;
    public static boolean confirmExit;
    public static boolean backNavigates;
    public static String internalUrlKeywords = "";
    public static String pageScript = "";
    public static boolean skipDefaultScript;
    public static boolean extraScriptEnabled;
    public static boolean downloadEnabled;
    public static boolean customViewDisabled;
    public static boolean showPopupTip;
    public static boolean askPermissions;
    public static String permissionFlags = "";
    public static String umengKey = "";
    public static boolean showNotice;
    public static String noticeMessage = "";
    public static String noticeUrl = "";
    public static boolean noticeCancelable;
    public static boolean taskEnabled;
    public static String taskMessage = "";
    public static boolean taskRecycle;
    public static boolean licenseCheck;
    public static String licenseUrl = "";
    public static String licenseKey = "";

    public static void refresh(Context context) {
        Properties settings = new Properties();
        // Reading through a UTF-8 reader, not Properties.load(InputStream), which assumes
        // ISO-8859-1, keeps non-Latin values intact.
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            settings.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("AppPrefs", "settings not read", e);
            // A missing or unreadable file leaves every field as it was.
            return;
        }
        // getFields returns only public fields, so only those can be configured.
        for (Field field : AppPrefs.class.getFields()) {
            String value = settings.getProperty(field.getName());
            if (value == null) {
                continue;
            }
            try {
                // parseBoolean accepts only "true" in any case: " TRUE " trims to true, while
                // "yes" or "1" sets false.
                if (field.getType() == boolean.class) {
                    field.setBoolean(null, Boolean.parseBoolean(value.trim()));
                } else if (field.getType() == String.class) {
                    // Strings are stored trimmed; fields of any other type are skipped.
                    field.set(null, value.trim());
                }
            } catch (IllegalAccessException e) {
                Log.e("AppPrefs", field.getName(), e);
            }
        }
    }

    public static String getDeviceCode(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + context.getPackageName();
    }

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The whole string is decoded before the file is opened, so malformed base64 throws
     * IllegalArgumentException without creating or truncating the file; an existing file at path
     * is overwritten.
     */
    public static void saveBase64File(String base64, String path) throws IOException {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }

    /**
     * Asks the licence server whether this device may use the app. Any answer but 200 OK, or no
     * answer, blocks the app with a dialog whose button asks again.
     */
    public static void verifyLicense(final Activity activity, final String url, final String key) {
        // Read on the calling thread, before the worker starts.
        final String device = getDeviceCode(activity);
        new Thread(() -> {
            boolean licensed = false;
            try {
                URL check = new URL(Uri.parse(url).buildUpon()
                        .appendQueryParameter("key", key)
                        .appendQueryParameter("device", device).build().toString());
                HttpURLConnection connection = (HttpURLConnection) check.openConnection();
                // Connect and read are each bounded at 5000 ms; a timeout throws and is treated as
                // refused.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                // Only 200 counts as licensed; a redirect or 204 also blocks.
                licensed = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                connection.disconnect();
            } catch (Exception e) {
                // Any failure leaves licensed false, so the dialog follows.
                Log.e("AppPrefs", "licence check failed", e);
            }
            if (!licensed) {
                // Dialogs must be built on the UI thread, so the refusal is posted back through
                // runOnUiThread.
                activity.runOnUiThread(() -> {
                    // Not cancelable, so back or an outside touch cannot dismiss it and only the
                    // retry button responds.
                    AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setTitle(R.string.b6)
                            .setMessage(R.string.licence_refused)
                            .setCancelable(false)
                            .setNegativeButton(R.string.licence_retry, new GeoPermissionListener(activity, url, key))
                            .create();
                    dialog.show();
                });
            }
        }).start();
    }
}
