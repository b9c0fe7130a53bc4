/*
 * Tests WebViewActivity's startup sequence: the splash countdown, skipping it, the consent panel
 * buttons, the start-up task toast and the licence check against a local HTTP server. Each test
 * begins with splash on, licence check off and the system view, and starts the activity through
 * LaunchTest.start. Licence requests run off the main thread, so those tests poll with real sleeps
 * plus looper idling to see the dialogs.
 */
package app.startup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.R;
import app.config.AppPrefs;
import app.util.ConfigTable;
import licence.LicenceServer;

@RunWith(RobolectricTestRunner.class)
public class SplashLicenceTest {

    @Before
    public void settings() {
        AppPrefs.showSplash = true;
        AppPrefs.licenseCheck = false;
        AppPrefs.useX5 = false;
    }

    @Test
    public void splashCountsDownThenLoadsOneOfTheHomePages() {
        // homeUrl holds comma-separated URLs, and one of them is loaded.
        AppPrefs.homeUrl = "https://a.example.com/?x=1,https://b.example.com/?y=2";
        WebViewActivity activity = LaunchTest.start();
        assertEquals(View.VISIBLE, activity.messageView.getVisibility());
        List<String> shown = new ArrayList<>();
        // Thirty steps of 100 ms cover three seconds; each non-empty text that differs from the
        // last one recorded is kept, so the result is 3, 2, 1.
        for (int i = 0; i < 30; i++) {
            String text = activity.messageView.getText().toString();
            if (!text.isEmpty() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text))) {
                shown.add(text);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(List.of("3", "2", "1"), shown);
        assertEquals(View.GONE, activity.topBar.getVisibility());
        assertEquals(View.VISIBLE, activity.contentLayout.getVisibility());
        String url = activity.touchWebView.getUrl();
        // Either URL is accepted because the test doesn't control which one is picked.
        assertTrue(url, url.startsWith("https://a.example.com/?x=1&") || url.startsWith("https://b.example.com/?y=2&"));
    }

    @Test
    public void splashClickSkipsAndHintCanBeHidden() {
        // With showSwitchHint false the message view stays hidden; clicking dd skips the splash
        // and loads home at once, with no idling needed.
        AppPrefs.showSwitchHint = false;
        WebViewActivity activity = LaunchTest.start();
        assertEquals(View.GONE, activity.messageView.getVisibility());
        activity.findViewById(R.id.dd).performClick();
        assertEquals(View.GONE, activity.topBar.getVisibility());
        assertTrue(activity.touchWebView.getUrl().startsWith(AppPrefs.homeUrl));
    }

    @Test
    public void consentPanelButtons() {
        // With switchEnabled on, the consent buttons open and close errorContainer; e4 shows toast
        // ad, and e3 stores a consent entry, then loads home.
        AppPrefs.switchEnabled = true;
        WebViewActivity activity = LaunchTest.start();
        activity.findViewById(R.id.df).performClick();
        assertEquals(View.VISIBLE, activity.errorContainer.getVisibility());
        assertNotNull(activity.webView.getUrl());
        activity.findViewById(R.id.cw).performClick();
        assertEquals(View.GONE, activity.errorContainer.getVisibility());
        activity.findViewById(R.id.dg).performClick();
        assertEquals(View.VISIBLE, activity.errorContainer.getVisibility());

        activity.findViewById(R.id.e4).performClick();
        BrowsingTest.idle(0);
        assertEquals(activity.getString(R.string.ad), ShadowToast.getTextOfLatestToast());

        // Cleared so the single entry counted is the one e3 writes.
        ConfigTable.entries.clear();
        activity.findViewById(R.id.e3).performClick();
        assertEquals(View.GONE, activity.loadingContainer.getVisibility());
        assertEquals(1, ConfigTable.entries.size());
        String key = ConfigTable.entries.keys().nextElement();
        // The entry in ConfigTable is also saved to shared preferences under the same key and
        // value.
        assertEquals(ConfigTable.entries.get(key),
                activity.getSharedPreferences(SegmentDecoder.decodeSegment(app.share.NavClickListener.decodeLabel("")), 0).getString(key, null));
        assertEquals(View.GONE, activity.topBar.getVisibility());
        assertTrue(activity.touchWebView.getUrl().startsWith(AppPrefs.homeUrl));
    }

    @Test
    public void startUpTaskShowsItsMessageAgain() throws Exception {
        AppPrefs.taskEnabled = true;
        AppPrefs.taskMessage = "Welcome back";
        AppPrefs.taskRecycle = true;
        ShadowToast.reset();
        WebViewActivity activity = LaunchTest.start();
        // The task runs in the background, so the sleep and idle let its first toast show.
        Thread.sleep(300);
        BrowsingTest.idle(0);
        assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // With taskRecycle on, the message shows once more within five seconds, making exactly two
        // toasts.
        Thread.sleep(5000);
        BrowsingTest.idle(0);
        assertEquals(2, ShadowToast.shownToastCount());
        activity.finish();
    }

    /**
     * Polls up to 50 times at 100 ms, about five seconds, sleeping so the background request can
     * end and idling so its dialog shows; returns the first showing dialog, or null if none
     * appears.
     */
    static AlertDialog licenceDialog() throws Exception {
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            BrowsingTest.idle(0);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void licenceServerRefusalBlocksTheApp() throws Exception {
        // Port 0 binds any free port, and the licence URL is built from the port actually bound;
        // the finally stops the server with no delay even if an assertion fails.
        HttpServer server = LicenceServer.start(0);
        try {
            AppPrefs.licenseCheck = true;
            AppPrefs.licenseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/check";
            WebViewActivity activity = LaunchTest.start();
            AlertDialog dialog = licenceDialog();
            assertEquals(activity.getString(R.string.licence_refused), DialogsTest.message(dialog));
            // The refusal dialog can't be cancelled, so the app stays blocked until a button is
            // used.
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            BrowsingTest.idle(0);
            AlertDialog again = licenceDialog();
            assertNotSame("the button asks the server again and is refused again", dialog, again);
            assertEquals(activity.getString(R.string.licence_refused), DialogsTest.message(again));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void expiredLicenceShowsTheExpiredDialog() throws Exception {
        AppPrefs.licenseCheck = true;
        // Port 1 on loopback has nothing from this test listening on it.
        AppPrefs.licenseUrl = "http://127.0.0.1:1/check";
        // The RFC 1123 date far in the past is stored before start, so the activity finds an
        // expired entry when it starts.
        StartupApplication.appContext.getSharedPreferences("WebViewActivity", 0).edit()
                .putString(SegmentDecoder.decodeSegment(WebViewActivity.decodeBase64Text("")), "Sat, 1 Jan 2000 00:00:00 GMT").commit();
        WebViewActivity activity = LaunchTest.start();
        AlertDialog expired = (AlertDialog) ShadowDialog.getLatestDialog();
        // The expired dialog is already showing when start returns, before any network work could
        // finish.
        assertTrue(expired.isShowing());
        assertFalse(shadowOf(expired).isCancelable());
        Thread.sleep(300);
        BrowsingTest.idle(0);
        assertSame("an expired entry asks no server", expired, ShadowDialog.getLatestDialog());
        expired.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        BrowsingTest.idle(0);
        // The negative button contacts the server; with nothing listening, the result is the same
        // licence_refused message.
        assertEquals(activity.getString(R.string.licence_refused), DialogsTest.message(licenceDialog()));
    }
}
