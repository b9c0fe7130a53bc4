/*
 * Drives WebViewActivity's dialogs and prompts under Robolectric, once with the system view
 * (touchWebView, BrowsingTest.open(false)) and once with the X5 view (swipeWebView, open(true)).
 * Each test sets static AppPrefs fields, opens an activity and calls the chrome client's callbacks
 * directly. It then reads the newest dialog through ShadowDialog and presses its buttons. The
 * helpers latest, click and message idle the main looper around each step, so work the activity
 * posts has run before anything is asserted.
 */
package app.startup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.R;
import app.config.AppPrefs;
import app.webview.WebChromeHandler;
import app.webview.WebViewChromeClient;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Runs before each test so open() goes straight to the page, with no splash countdown and no
     * licence request; other AppPrefs fields are set by the tests that need them.
     */
    @Before
    public void settings() {
        AppPrefs.showSplash = false;
        AppPrefs.licenseCheck = false;
    }

    /**
     * Idles first so a dialog posted by the last call is already shown, then returns the most
     * recent dialog Robolectric recorded; this is null if none was shown, and the cast throws if
     * the newest dialog is not an AlertDialog.
     */
    static AlertDialog latest() {
        BrowsingTest.idle(0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * getButton gives null for a button the dialog doesn't have, so asking for a missing one
     * throws NullPointerException; the idle afterwards lets the listener's posted work, such as
     * dismissing or answering a callback, finish first.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        BrowsingTest.idle(0);
    }

    /**
     * Reads the message text the shadow stored when the dialog was built.
     */
    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * The alert and the confirm get different titles, R.string.au and R.string.av, which is how
     * the two cases are told apart.
     */
    @Test
    public void jsAlertAndConfirmOfTheSystemView() {
        WebViewActivity activity = BrowsingTest.open(false);
        WebViewChromeClient chrome = (WebViewChromeClient) shadowOf(activity.touchWebView).getWebChromeClient();
        List<Boolean> answers = new ArrayList<>();
        // The receiver runs when a JsResult is confirmed or cancelled and records getResult, so OK
        // on the alert appends true.
        JsResult.ResultReceiver receiver = result -> answers.add(result.getResult());
        assertTrue(chrome.onJsAlert(activity.touchWebView, "https://www.example.com", "Hello", new JsResult(receiver)));
        assertEquals("Hello", message(latest()));
        assertEquals(activity.getString(R.string.au), shadowOf(latest()).getTitle().toString());
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        // Exactly one answer means the alert's positive button confirmed once and nothing else
        // answered.
        assertEquals(List.of(true), answers);
        JsResult confirm = new JsResult(receiver);
        chrome.onJsConfirm(activity.touchWebView, "https://www.example.com", "Sure?", confirm);
        assertEquals(activity.getString(R.string.av), shadowOf(latest()).getTitle().toString());
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        // The confirm's negative button cancels its result instead of confirming it.
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    /**
     * Both X5Result objects share one list, so its order, cancel then confirm, shows which button
     * answered which dialog.
     */
    @Test
    public void jsAlertAndConfirmOfTheX5View() {
        WebViewActivity activity = BrowsingTest.open(true);
        WebChromeHandler chrome = (WebChromeHandler) activity.swipeWebView.getWebChromeClient();
        List<String> answers = new ArrayList<>();
        chrome.onJsAlert(activity.swipeWebView, "https://www.example.com", "Hello", new X5Result(answers));
        assertEquals("Hello", message(latest()));
        click(latest(), DialogInterface.BUTTON_NEGATIVE);
        chrome.onJsConfirm(activity.swipeWebView, "https://www.example.com", "Sure?", new X5Result(answers));
        assertEquals("Sure?", message(latest()));
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("cancel", "confirm"), answers);
    }

    /**
     * Implements the X5 SDK's JsResult by appending "confirm" or "cancel" to a shared list, so a
     * test can check both the answer and the order of answers.
     */
    static final class X5Result implements com.tencent.smtt.export.external.interfaces.JsResult {
        final List<String> answers;

        X5Result(List<String> answers) {
            this.answers = answers;
        }

        @Override
        public void confirm() {
            answers.add("confirm");
        }

        @Override
        public void cancel() {
            answers.add("cancel");
        }
    }

    /**
     * Both chrome clients grant the exact resources asked for without showing a dialog, so the
     * shared list ends up with one identical array per view.
     */
    @Test
    public void webPermissionRequestsAreGranted() {
        WebViewActivity activity = BrowsingTest.open(false);
        String[] resources = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        List<String[]> granted = new ArrayList<>();
        ((WebViewChromeClient) shadowOf(activity.touchWebView).getWebChromeClient()).onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse("https://www.example.com"); }
            public String[] getResources() { return resources; }
            public void grant(String[] res) { granted.add(res); }
            public void deny() { }
        });
        activity = BrowsingTest.open(true);
        ((WebChromeHandler) activity.swipeWebView.getWebChromeClient()).onPermissionRequest(
                new com.tencent.smtt.export.external.interfaces.PermissionRequest() {
                    public Uri getOrigin() { return Uri.parse("https://www.example.com"); }
                    public String[] getResources() { return resources; }
                    public void grant(String[] res) { granted.add(res); }
                    public void deny() { }
                });
        assertEquals(2, granted.size());
        assertArrayEquals(resources, granted.get(0));
        assertArrayEquals(resources, granted.get(1));
    }

    @Test
    public void geolocationPromptAllowsOrDenies() {
        // The X5 client's prompt shows a dialog whose message contains the origin's host; positive
        // answers the callback, negative only closes.
        WebViewActivity activity = BrowsingTest.open(true);
        WebChromeHandler chrome = (WebChromeHandler) activity.swipeWebView.getWebChromeClient();
        List<String> allowed = new ArrayList<>();
        GeolocationPermissionsCallback callback = (origin, allow, retain) -> allowed.add(origin + " " + allow + " " + retain);
        chrome.onGeolocationPermissionsShowPrompt("https://www.example.com", callback);
        AlertDialog dialog = latest();
        assertTrue(message(dialog).contains("www.example.com"));
        // the X5 SDK's own prompt handling, which the handler calls too, allows the origin at once
        int before = allowed.size();
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("https://www.example.com true false", allowed.get(allowed.size() - 1));
        // Exactly one entry per positive click: the origin, allow true and retain false.
        assertEquals(before + 1, allowed.size());

        chrome.onGeolocationPermissionsShowPrompt("https://www.example.com", callback);
        dialog = latest();
        before = allowed.size();
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        // Denying leaves the callback uncalled, so the list size stays where it was.
        assertEquals(before, allowed.size());
    }

    /**
     * The permission list depends on both askPermissions and the comma-separated permissionFlags
     * string read when the activity starts.
     */
    @Test
    public void startUpPermissionsFollowTheFlags() {
        AppPrefs.askPermissions = true;
        AppPrefs.permissionFlags = "true,true,true,true";
        WebViewActivity activity = BrowsingTest.open(false);
        // With four true flags the activity asks for six permissions in one request.
        assertEquals(6, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);

        AppPrefs.permissionFlags = "true,true";
        activity = BrowsingTest.open(false);
        // A flag string with only two entries leads to no request at all, not to a shorter one.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void storagePermissionDialogOnBothSdkBranches() {
        WebViewActivity activity = BrowsingTest.open(false);
        // Gives the shadow environment an external storage directory so the storage check has a
        // place to look.
        ShadowEnvironment.addExternalDir("sdcard");
        // MODE_IGNORED for MANAGE_EXTERNAL_STORAGE makes all-files access read as not granted, so
        // the newer-SDK branch shows its dialog.
        activity.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(activity.requestStoragePermission());
        AlertDialog dialog = latest();
        assertEquals(activity.getString(R.string.as), message(dialog));
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        // SDK_INT is static final, so ReflectionHelpers rewrites it to force the Q branch; the
        // finally sets it back to VANILLA_ICE_CREAM even if an assertion fails, so later tests
        // don't run as Q.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            assertFalse(activity.requestStoragePermission());
            assertFalse(dialog.isShowing());
            click(latest(), DialogInterface.BUTTON_NEUTRAL);
            // On Q the neutral button asks for WRITE_EXTERNAL_STORAGE at runtime with request code
            // 1 instead of opening settings.
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        // Code 1 matches the request above, and a granted result sets storagePermissionGranted.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.storagePermissionGranted);
    }

    /**
     * With noticeCancelable false the negative button leaves the notice up; positive opens
     * noticeUrl as an ACTION_VIEW intent. With it true, negative closes the notice.
     */
    @Test
    public void noticeOpensItsPageOrCloses() {
        AppPrefs.showNotice = true;
        AppPrefs.noticeMessage = "Read this";
        AppPrefs.noticeUrl = "https://www.example.com/notice";
        AppPrefs.noticeCancelable = false;
        WebViewActivity activity = BrowsingTest.open(false);
        AlertDialog notice = latest();
        assertEquals("Read this", message(notice));
        click(notice, DialogInterface.BUTTON_NEGATIVE);
        assertTrue("a notice that can't be cancelled stays", notice.isShowing());
        click(notice, DialogInterface.BUTTON_POSITIVE);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.example.com/notice", opened.getDataString());

        AppPrefs.noticeCancelable = true;
        BrowsingTest.open(false);
        notice = latest();
        click(notice, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(notice.isShowing());
    }

    /**
     * UMConfigure.initCount counts init calls; comparing with the count before the test, not with
     * zero, allows earlier calls in the same run.
     */
    @Test
    public void analyticsStartOnlyWithAKey() {
        int before = UMConfigure.initCount;
        BrowsingTest.open(false);
        assertEquals(before, UMConfigure.initCount);
        AppPrefs.umengKey = "key";
        BrowsingTest.open(false);
        // Only the open with a non-empty umengKey adds one init.
        assertEquals(before + 1, UMConfigure.initCount);
    }
}
