/*
 * Writes data sent from a web page to a file in device storage and reports the outcome with
 * toasts. A caller builds the task with the page's url text, an optional file name and a mode,
 * then posts it to run. run() first resolves its messages, prefixes, permission names and
 * character alphabet through decodeBase64Payload and SegmentDecoder.decodeSegment. It then checks
 * storage permission, picks or cleans the file name, cuts the url down to the text after its first
 * comma and hands that to AppPrefs.saveBase64File. After the write it may rename the file by its
 * detected type, shows the final path and passes the file to MediaScanner.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import app.R;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.settings.SettingsNavigator;

import app.startup.SegmentDecoder;
import app.startup.WebViewActivity;

import app.files.FileUtils;

import app.media.MediaScanner;

import app.compat.AndroidCompat;

import app.config.AppPrefs;

/**
 * Runnable so it can be posted to an activity's UI thread; the fields are fixed at construction
 * and read once by run().
 */
public final class DownloadTask implements Runnable {
    public final Context context;
    /**
     * An empty string makes run() build a name from namePrefix, four random alphabet characters
     * and the extension that matches the url's MIME type.
     */
    public final String fileName;
    /**
     * Selects a switch branch in run(); 0 and every other value lead to the same steps.
     */
    public final int mode;
    /**
     * Expected as scheme:type;params,payload: the text between ':' and the first ';' gives the
     * MIME type, and the text after the first ',' is what gets written.
     */
    public final String url;

    public DownloadTask(Context context, String fileName, String url, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = fileName;
        this.url = url;
        empty();
    }

    // Decodes the Base64 payload, takes the part after the marker and undoes the escapes; returns the input on failure
    public static String decodeBase64Payload(String v) {
        String decodedResult;
        try {
            TimeUnit.values();
            byte[] decode = Base64.decode(v, 0);
            Collections.emptyList();
            String text = new String(decode);
            empty();
            String[] split = text.split("");
            ViewConfiguration.getLongPressTimeout();
            // Index 1 is the second piece of the split; text with fewer pieces throws
            // ArrayIndexOutOfBoundsException, and the catch returns v unchanged, as it does for
            // input that is not valid Base64.
            decodedResult = split[1];
        } catch (Exception e) {
            empty();
            return v;
        }
        Runtime.getRuntime();
        empty();
        empty();
        // Escaped quotes are restored first, before the other replacements run on the result.
        String replace = decodedResult.replace("\\'", "'");
        TimeUnit.values();
        empty();
        trace("", "");
        empty();
        trace("\n", "\n");
        String replace2 = replace.replace("", "\n");
        Resources.getSystem();
        empty();
        trace("", "");
        empty();
        trace("", "");
        String replace3 = replace2.replace("", "");
        Executors.defaultThreadFactory();
        empty();
        return replace3;
    }

    public static String empty() {
        return "";
    }

    public static void trace(String token, String placeholder) {
    }

    /**
     * Every string it needs is resolved before the switch, so each run decodes them afresh; a
     * failure inside a branch after that is caught and reported with failureMessage instead of
     * escaping onto the UI thread.
     */
    @Override
    public final void run() {
        empty();
        trace("",
                "");
        String alphabet = SegmentDecoder.decodeSegment(decodeBase64Payload(""));
        empty();
        trace("",
                "");
        String namePrefix = SegmentDecoder.decodeSegment(decodeBase64Payload(""));
        int mode = this.mode;
        empty();
        trace("",
                "");
        String targetPrefix = SegmentDecoder.decodeSegment(decodeBase64Payload(""));
        empty();
        trace("",
                "");
        String outOfMemoryMessage = SegmentDecoder.decodeSegment(decodeBase64Payload(""));
        empty();
        VelocityTracker.obtain();
        String directoryPath = SegmentDecoder.decodeSegment(decodeBase64Payload(""));
        empty();
        Collections.emptySet();
        empty();
        SystemClock.uptimeMillis();
        String url = this.url;
        empty();
        trace(".", ".");
        empty();
        SystemClock.elapsedRealtime();
        String unsupportedMessage = SegmentDecoder.decodeSegment(decodeBase64Payload(""));
        empty();
        String firstPermission = SegmentDecoder.decodeSegment(decodeBase64Payload(""));
        empty();
        trace("", "");
        String fileName = this.fileName;
        empty();
        trace("",
                "");
        String failureMessage = SegmentDecoder.decodeSegment(decodeBase64Payload(""));
        Context context = this.context;
        empty();
        Calendar.getInstance();
        String checkedPermission = SegmentDecoder.decodeSegment(decodeBase64Payload(""));
        empty();
        trace(",", ",");
        empty();
        Executors.defaultThreadFactory();
        String unknownSuffix = SegmentDecoder.decodeSegment(decodeBase64Payload(""));
        // Both branches repeat the same steps, so a change to one must be copied to the other to
        // keep mode 0 and other modes alike.
        switch (mode) {
            case 0:
                {
                    // The save label lets an unknown MIME type or an OutOfMemoryError leave the
                    // block with its own toast, skipping both the write and the generic failure
                    // toast.
                    save: {
                        try {
                            // The runtime check runs only above API 21 (LOLLIPOP); when
                            // checkedPermission is missing, both permission names are requested,
                            // and the context must be an Activity or the cast throws into the
                            // catch below.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && AndroidCompat.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                                AndroidCompat.requestPermissions((Activity) context, new String[]{firstPermission, checkedPermission});
                            }
                            // The save continues only when the activity reports true; otherwise
                            // run() ends without any toast.
                            if (((WebViewActivity) context).requestStoragePermission()) {
                                if (fileName.equals("")) {
                                    // Example: for "data:image/png;base64,AAAA" the first
                                    // substring gives "data:image/png", and cutting after index 4,
                                    // the ':' position in the full url, leaves "image/png". A url
                                    // without ';' makes substring(0, -1) throw, which ends in the
                                    // failure toast.
                                    String mimeType = url.substring(0, url.indexOf(";")).substring(url.indexOf(":") + 1);
                                    String extensionFromMimeType = MimeTypeMap.getSingleton()
                                            .getExtensionFromMimeType(mimeType);
                                    // MimeTypeMap returns null for types it does not know, and
                                    // then no name can be built.
                                    if (extensionFromMimeType == null) {
                                        SettingsNavigator.showToast(context, unsupportedMessage);
                                        break save;
                                    }
                                    StringBuilder builder = new StringBuilder();
                                    Random random = new Random();
                                    StringBuilder suffix = new StringBuilder(4);
                                    // nextInt(36) yields 0 to 35, so alphabet must hold at least
                                    // 36 characters or charAt throws and the failure toast is
                                    // shown.
                                    for (int i = 0; i < 4; i++) {
                                        suffix.append(alphabet.charAt(random.nextInt(36)));
                                    }
                                    // The name is namePrefix, then the four random characters, a
                                    // dot and the extension, e.g. namePrefix followed by
                                    // "k3x9.png" for an image/png url.
                                    fileName = builder.append(new StringBuilder(namePrefix).append(suffix).toString())
                                            .append(".").append(extensionFromMimeType).toString();
                                }
                                // Names without a dot, whether passed in or generated, are refused
                                // as unsupported.
                                if (fileName.contains(".")) {
                                    // Without a comma the whole url is written. The substring copy
                                    // of a large payload can exhaust memory, and OutOfMemoryError
                                    // is an Error, not an Exception, so it needs its own catch.
                                    if (url.contains(",")) {
                                        try {
                                            url = url.substring(url.indexOf(",") + 1);
                                        } catch (OutOfMemoryError e) {
                                            SettingsNavigator.showToast(context, outOfMemoryMessage);
                                            break save;
                                        }
                                    }
                                    // mkdirs also creates any missing parent directories.
                                    File directory = new File(directoryPath);
                                    if (!directory.exists()) {
                                        directory.mkdirs();
                                    }
                                    // Keep only the last path segment so the file stays in the target directory
                                    fileName = new File(fileName).getName();
                                    // The written path is targetPrefix plus the cleaned name;
                                    // directoryPath is used only to make sure the directory
                                    // exists.
                                    String path = targetPrefix + fileName;
                                    AppPrefs.saveBase64File(url, path);
                                    // For names ending in unknownSuffix, FileUtils.detectExtension
                                    // is given the file just written, the file is renamed with
                                    // that extension, and path follows the new name for the toast
                                    // and the scan.
                                    if (path.endsWith(unknownSuffix)) {
                                        new FileUtils(context);
                                        String renamed = path.replace(unknownSuffix, "." + FileUtils.detectExtension(new File(path)));
                                        new File(path).renameTo(new File(renamed));
                                        path = renamed;
                                    }
                                    // R.string.ar serves as a format string that takes the final
                                    // path as its argument.
                                    SettingsNavigator.showToast(context, String.format(context.getString(R.string.ar), path));
                                    MediaScanner.scanFile(context, new File(path));
                                } else {
                                    SettingsNavigator.showToast(context, unsupportedMessage);
                                }
                            }
                        } catch (Exception e) {
                            // Exceptions from the casts, url parsing, the write or the rename all
                            // end here with one generic message.
                            SettingsNavigator.showToast(context, failureMessage);
                        }
                    }
                    empty();
                    return;
                }
            // Same steps as case 0, reached for every mode other than 0.
            default:
                {
                    save: {
                        try {
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && AndroidCompat.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                                AndroidCompat.requestPermissions((Activity) context, new String[]{firstPermission, checkedPermission});
                            }
                            if (((WebViewActivity) context).requestStoragePermission()) {
                                if (fileName.equals("")) {
                                    String mimeType = url.substring(0, url.indexOf(";")).substring(url.indexOf(":") + 1);
                                    String extensionFromMimeType = MimeTypeMap.getSingleton()
                                            .getExtensionFromMimeType(mimeType);
                                    if (extensionFromMimeType == null) {
                                        SettingsNavigator.showToast(context, unsupportedMessage);
                                        break save;
                                    }
                                    StringBuilder builder = new StringBuilder();
                                    Random random = new Random();
                                    StringBuilder suffix = new StringBuilder(4);
                                    for (int i = 0; i < 4; i++) {
                                        suffix.append(alphabet.charAt(random.nextInt(36)));
                                    }
                                    fileName = builder.append(new StringBuilder(namePrefix).append(suffix).toString())
                                            .append(".").append(extensionFromMimeType).toString();
                                }
                                if (fileName.contains(".")) {
                                    if (url.contains(",")) {
                                        try {
                                            url = url.substring(url.indexOf(",") + 1);
                                        } catch (OutOfMemoryError e) {
                                            SettingsNavigator.showToast(context, outOfMemoryMessage);
                                            break save;
                                        }
                                    }
                                    File directory = new File(directoryPath);
                                    if (!directory.exists()) {
                                        directory.mkdirs();
                                    }
                                    // Keep only the last path segment so the file stays in the target directory
                                    fileName = new File(fileName).getName();
                                    String path = targetPrefix + fileName;
                                    // The payload text after the comma is written to the path
                                    // built from targetPrefix, before any rename.
                                    AppPrefs.saveBase64File(url, path);
                                    if (path.endsWith(unknownSuffix)) {
                                        new FileUtils(context);
                                        String renamed = path.replace(unknownSuffix, "." + FileUtils.detectExtension(new File(path)));
                                        new File(path).renameTo(new File(renamed));
                                        path = renamed;
                                    }
                                    SettingsNavigator.showToast(context, String.format(context.getString(R.string.ar), path));
                                    MediaScanner.scanFile(context, new File(path));
                                } else {
                                    SettingsNavigator.showToast(context, unsupportedMessage);
                                }
                            }
                        } catch (Exception e) {
                            SettingsNavigator.showToast(context, failureMessage);
                        }
                    }
                    empty();
                    return;
                }
        }
    }
}
