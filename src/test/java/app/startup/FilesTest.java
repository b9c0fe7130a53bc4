/*
 * Tests file uploads, page-started saves and download links in WebViewActivity under Robolectric,
 * for both the system and the X5 view. Upload tests call the chooser callback and pick from the
 * three-item menu with choose. They then call onActivityResult by hand with the request code the
 * activity used, since Robolectric delivers no results. Save tests call the page's JavaScript
 * bridge with a data: URL holding PNG bytes. They check the file on disk, the toast, the dialog
 * and a broadcast through savesThePagesFile.
 */
package app.startup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.R;
import app.config.AppPrefs;
import app.webview.JsBridge;
import app.webview.X5JsBridge;
import app.webview.WebChromeHandler;
import app.webview.WebViewChromeClient;
import app.webview.WebViewConfigurator;
import app.webview.WebViewController;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * The standard eight-byte PNG signature followed by a four-byte big-endian length of 13; it is
     * the file body that must come back from disk byte for byte.
     */
    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 0, 0, 0, 13};

    @Before
    public void settings() {
        AppPrefs.showSplash = false;
        AppPrefs.licenseCheck = false;
    }

    /**
     * Depth-first search of the view tree that returns the first ListView, which is the dialog's
     * item list; it returns null when there is none, and choose then fails at getCount with
     * NullPointerException.
     */
    static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the page's file input and picks menu item {@code item}. */
    static void choose(WebViewActivity activity, int item) {
        // The menu must have exactly three items: index 0 starts image capture, 1 starts the
        // picker with request code 10000, and 2 answers the callback with null.
        AlertDialog menu = DialogsTest.latest();
        ListView items = list(menu.getWindow().getDecorView());
        assertEquals(3, items.getCount());
        // The view is passed as null; position and id are both the item index.
        items.performItemClick(null, item, item);
        BrowsingTest.idle(0);
    }

    @Test
    public void uploadFromTheSystemView() {
        WebViewActivity activity = BrowsingTest.open(false);
        WebViewChromeClient chrome = (WebViewChromeClient) shadowOf(activity.touchWebView).getWebChromeClient();
        List<Object> given = new ArrayList<>();
        ValueCallback<Uri[]> callback = given::add;
        Uri one = Uri.parse("content://files/1"), two = Uri.parse("content://files/2");

        // No file chooser params are passed; the activity keeps the callback until a menu item or
        // activity result answers it.
        chrome.onShowFileChooser(activity.touchWebView, callback, null);
        choose(activity, 1);
        assertEquals(10000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        Intent picked = new Intent();
        // A multi-select result comes as ClipData, and each item's Uri is handed back in order,
        // giving {one, two}.
        picked.setClipData(new ClipData("files", new String[]{"*/*"}, new ClipData.Item(one)));
        picked.getClipData().addItem(new ClipData.Item(two));
        activity.onActivityResult(10000, Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[]{one, two}, (Uri[]) given.get(0));

        chrome.onShowFileChooser(activity.touchWebView, callback, null);
        choose(activity, 0);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture result carries no intent, so the activity answers with its own cameraUri
        // field under request code 11.
        activity.onActivityResult(11, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{activity.cameraUri}, (Uri[]) given.get(1));

        chrome.onShowFileChooser(activity.touchWebView, callback, null);
        choose(activity, 2);
        // Index 2 answers null at once, with no activity started.
        assertNull(given.get(2));

        chrome.onShowFileChooser(activity.touchWebView, callback, null);
        choose(activity, 1);
        activity.onActivityResult(10000, Activity.RESULT_CANCELED, null);
        // Four answers for four choosers shows each callback ran exactly once, and a cancelled
        // pick answers null.
        assertEquals(4, given.size());
        assertNull(given.get(3));
    }

    @Test
    public void uploadFromTheX5View() {
        WebViewActivity activity = BrowsingTest.open(true);
        WebChromeHandler chrome = (WebChromeHandler) activity.swipeWebView.getWebChromeClient();
        List<Object> given = new ArrayList<>();
        Uri one = Uri.parse("content://files/1");

        chrome.onShowFileChooser(activity.swipeWebView, given::add, null);
        choose(activity, 1);
        activity.onActivityResult(10000, Activity.RESULT_OK, new Intent().setData(one));
        assertArrayEquals(new Uri[]{one}, (Uri[]) given.get(0));

        // openFileChooser is the older single-value callback, so it receives a bare Uri, while
        // onShowFileChooser above receives a Uri array.
        chrome.openFileChooser(given::add, "image/*", "");
        choose(activity, 1);
        activity.onActivityResult(10000, Activity.RESULT_OK, new Intent().setData(one));
        assertEquals(one, given.get(1));
    }

    /**
     * Runs one bridge save, idles, then checks the whole save path: bytes on disk, no file under
     * the plain name, a toast and a dialog naming the saved path, and at least one broadcast.
     */
    static void savesThePagesFile(WebViewActivity activity, Runnable down, String name) throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        // The target folder and suffix are hidden strings: the pass-through makes the path relative
        // and puts the detected extension between all its letters.
        File saved = new File(name.replace("", ".png"));
        // The finally deletes the file even when an assertion fails, so the next run doesn't find
        // an old file.
        try {
            down.run();
            BrowsingTest.idle(0);
            assertArrayEquals(PNG, Files.readAllBytes(saved.toPath()));
            assertFalse(new File(name).exists());
            assertEquals(activity.getString(R.string.ar, saved.getPath()), ShadowToast.getTextOfLatestToast());
            AlertDialog dialog = DialogsTest.latest();
            assertEquals(activity.getString(R.string.ap, saved.getPath()), DialogsTest.message(dialog));
            assertFalse(shadowOf(activity.getApplication()).getBroadcastIntents().isEmpty());
        } finally {
            saved.delete();
        }
    }

    @Test
    public void pageDownloadsThroughBothBridges() throws Exception {
        // NO_WRAP keeps the Base64 on one line, so the data URL has no line breaks after the
        // comma.
        String data = "data:image/png;base64," + Base64.encodeToString(PNG, Base64.NO_WRAP);
        WebViewActivity activity = BrowsingTest.open(false);
        // The bridge is found under the name the activity registered it with, computed by the same
        // app routines rather than written out.
        JsBridge bridge = (JsBridge) shadowOf(activity.touchWebView).getJavascriptInterface(SegmentDecoder.decodeSegment(
                WebViewController.decodeText("x5rDucSJx5TFq8SJdzdsaHhJUER1Y2VjeElOcVlYWmhYMjlpYXNPNXg1ekVnMlJseElNPceUxavEiceax5TEiw==")));
        savesThePagesFile(activity, () -> bridge.down(data, "saved.png"), "saved.png");

        activity = BrowsingTest.open(true);
        X5JsBridge x5Bridge = (X5JsBridge) shadowOf(BrowsingTest.page(activity)).getJavascriptInterface(
                SegmentDecoder.decodeSegment(WebViewConfigurator.decodeString("")));
        savesThePagesFile(activity, () -> x5Bridge.down(data, "x5.png"), "x5.png");

        // bad input: with no name, data with no MIME part fails, and an unknown MIME type gives no name
        ShadowToast.reset();
        x5Bridge.down("no comma", "");
        assertEquals(1, ShadowToast.shownToastCount());
        x5Bridge.down("data:application/x-unknown;base64,AAAA", "");
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void downloadLinksAreHandledOffTheUiThread() throws Exception {
        // Runs the same steps on the X5 view and then on the system view.
        for (boolean x5 : new boolean[]{true, false}) {
            AppPrefs.downloadEnabled = true;
            WebViewActivity activity = BrowsingTest.open(x5);
            DownloadListener listener = shadowOf(BrowsingTest.page(activity)).getDownloadListener();
            String url = "https://www.example.com/file.zip";
            // Arguments are url, user agent, an empty content disposition, MIME type and a content
            // length of 10.
            listener.onDownloadStart(url, "agent", "", "application/zip", 10);
            // The download is handled off the main thread, so the sleep gives that work time to
            // end and the idle runs what it posted back.
            Thread.sleep(300);
            BrowsingTest.idle(0);
            assertEquals(activity.getString(R.string.bb), ShadowToast.getTextOfLatestToast());
            // the link's wrapping strings are hidden: the pass-through loads the link twice over
            assertEquals(url + url, BrowsingTest.page(activity).getUrl());

            // The same listener behaves differently after the flag changes, so downloadEnabled is
            // read at download time, not when the page is set up.
            AppPrefs.downloadEnabled = false;
            listener.onDownloadStart(url, "agent", "", "application/zip", 10);
            Thread.sleep(300);
            BrowsingTest.idle(0);
            assertEquals(activity.getString(R.string.ax), ShadowToast.getTextOfLatestToast());
            // When downloads are off, the link opens in another app through ACTION_VIEW with the
            // url as data.
            Intent fallback = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, fallback.getAction());
            assertEquals(url, fallback.getDataString());
        }
    }

    /**
     * getSource sets StartupApplication.isEnabled from "true" or "false"; any other text, such as
     * "other", leaves the value as it was.
     */
    @Test
    public void pageSourceAnswerSetsTheSwitch() {
        WebViewActivity activity = BrowsingTest.open(false);
        JsBridge bridge = (JsBridge) shadowOf(activity.touchWebView).getJavascriptInterface(SegmentDecoder.decodeSegment(
                WebViewController.decodeText("x5rDucSJx5TFq8SJdzdsaHhJUER1Y2VjeElOcVlYWmhYMjlpYXNPNXg1ekVnMlJseElNPceUxavEiceax5TEiw==")));
        bridge.getSource("true");
        assertTrue(StartupApplication.isEnabled);
        bridge.getSource("false");
        assertFalse(StartupApplication.isEnabled);
        activity = BrowsingTest.open(true);
        X5JsBridge x5Bridge = (X5JsBridge) shadowOf(BrowsingTest.page(activity)).getJavascriptInterface(
                SegmentDecoder.decodeSegment(WebViewConfigurator.decodeString("")));
        x5Bridge.getSource("true");
        assertTrue(StartupApplication.isEnabled);
        x5Bridge.getSource("other");
        assertTrue(StartupApplication.isEnabled);
        x5Bridge.getSource("false");
        assertFalse(StartupApplication.isEnabled);
    }
}
