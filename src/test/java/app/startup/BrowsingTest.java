/*
 * Robolectric tests of the browsing screen. Most tests run once with the X5 view and once with the
 * system view, chosen by AppPrefs.useX5 before LaunchTest.start. The helpers reach the client
 * registered on whichever view is current and the system WebView that plays the page, so
 * assertions can read shadow counters such as goBack and reload invocations. Delayed work such as
 * the 5000 ms message and the 400 ms animations runs only when idle advances the main looper's
 * clock.
 */
package app.startup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import app.R;
import app.config.AppPrefs;
import app.share.MultiModeWebClient;
import app.share.PageWebViewClient;
import app.theme.DefaultZoom;
import app.webview.WebChromeHandler;
import app.webview.WebViewChromeClient;
import app.webview.WebViewConfigurator;
import app.webview.WebViewController;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

    /**
     * AppPrefs fields are static and would otherwise carry over from one test into the next.
     */
    @Before
    public void settings() {
        AppPrefs.showSplash = false;
        AppPrefs.licenseCheck = false;
        AppPrefs.prefs = null;
    }

    static WebViewActivity open(boolean x5) {
        AppPrefs.useX5 = x5;
        WebViewActivity.startTime = 0;
        return LaunchTest.start();
    }

    /** The system web view that plays the page: the activity's own, or the one inside the X5 view. */
    static WebView page(WebViewActivity activity) {
        // With the X5 view current, the page is the system WebView that getView returns.
        return activity.currentView == activity.swipeWebView ? (WebView) activity.swipeWebView.getView() : activity.touchWebView;
    }

    static ShadowWebView shadowPage(WebViewActivity activity) {
        return shadowOf(page(activity));
    }

    static boolean override(WebViewActivity activity, String url) {
        // Calls the client registered on the current view directly, so no real navigation happens.
        return activity.currentView == activity.swipeWebView
                ? activity.swipeWebView.getWebViewClient().shouldOverrideUrlLoading(activity.swipeWebView, url)
                : shadowOf(activity.touchWebView).getWebViewClient().shouldOverrideUrlLoading(activity.touchWebView, url);
    }

    static void finishPage(WebViewActivity activity) {
        if (activity.currentView == activity.swipeWebView) {
            // The test calls onPageFinished directly, because nothing actually loads under
            // Robolectric.
            activity.swipeWebView.getWebViewClient().onPageFinished(activity.swipeWebView, activity.swipeWebView.getUrl());
        } else {
            shadowOf(activity.touchWebView).getWebViewClient().onPageFinished(activity.touchWebView, activity.touchWebView.getUrl());
        }
    }

    static void idle(long millis) {
        // Runs every task on the main looper that falls due within the given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void linksStayInTheAppUnlessNoKeywordMatches() {
        for (boolean x5 : new boolean[]{true, false}) {
            // Reset on each pass, because the previous pass leaves the keyword list set.
            AppPrefs.internalUrlKeywords = "";
            WebViewActivity activity = open(x5);
            // The X5 view uses PageWebViewClient and the system view uses MultiModeWebClient.
            assertTrue(x5 ? activity.swipeWebView.getWebViewClient() instanceof PageWebViewClient
                    : shadowOf(activity.touchWebView).getWebViewClient() instanceof MultiModeWebClient);
            // With no keywords, an allowed URL stays in the app, so the result is false.
            assertFalse(override(activity, "https://other.org/page"));
            AppPrefs.internalUrlKeywords = "shop,EXAMPLE";
            assertFalse(override(activity, "https://www.example.com/next"));
            // other.org matches neither keyword, so the link is sent to the browser app and the
            // result is true.
            assertTrue(override(activity, "https://other.org/page"));
        }
    }

    @Test
    public void configuratorsOwnClientAnimatesTheProgressBar() {
        for (boolean x5 : new boolean[]{true, false}) {
            WebViewActivity activity = open(x5);
            // The bar is hidden first, so the VISIBLE check below proves the override showed it.
            activity.progressBar.setVisibility(View.GONE);
            if (x5) {
                // Creating the configurator or controller installs its own client on the view, and
                // override then goes through that client.
                new WebViewConfigurator(activity, activity.swipeWebView, activity.progressBar, activity);
            } else {
                new WebViewController(activity, activity.touchWebView, activity.progressBar, activity);
            }
            assertFalse(override(activity, "https://www.example.com/next"));
            assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
            idle(500);
            // The 400 ms animation from 0 to 95 has finished by 500 ms and stops at 95.
            assertEquals(95, activity.progressBar.getProgress());
        }
    }

    @Test
    public void navigationBarButtons() {
        for (boolean x5 : new boolean[]{true, false}) {
            WebViewActivity activity = open(x5);
            ShadowWebView page = shadowPage(activity);
            activity.updateNavButtons();
            // 120 is the dimmed alpha for a direction the page cannot go; 255 marks an enabled
            // button.
            assertEquals(120, activity.backButton.getImageAlpha());
            assertEquals(120, activity.forwardButton.getImageAlpha());

            activity.backButton.performClick();
            // A click on a dimmed button does nothing.
            assertEquals(0, page.getGoBackInvocations());
            page.setCanGoBack(true);
            activity.updateNavButtons();
            assertEquals(255, activity.backButton.getImageAlpha());
            activity.backButton.performClick();
            assertEquals(1, page.getGoBackInvocations());
            activity.forwardButton.performClick();
            assertEquals(0, page.getGoForwardInvocations());

            activity.searchButton.performClick();
            // The search button reloads the page.
            assertEquals(1, page.getReloadInvocations());

            activity.loadUrl("https://www.example.com/other");
            activity.homeButton.performClick();
            // After loading another page, the home button returns to currentUrl.
            assertEquals(activity.currentUrl, page(activity).getUrl());

            activity.urlEditText.setText("https://www.example.com/typed");
            // Enter loads the typed text as the address. The empty-field case below shows that an
            // UP event alone is enough.
            activity.urlEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            activity.urlEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            assertEquals("https://www.example.com/typed", page(activity).getUrl());

            View.OnFocusChangeListener focus = activity.urlEditText.getOnFocusChangeListener();
            focus.onFocusChange(activity.urlEditText, true);
            // Gaining focus clears the field for typing.
            assertEquals("", activity.urlEditText.getText().toString());
            // The keyboard service's name is a hidden string: the pass-through gives null, so hiding the keyboard fails after the title is shown.
            assertThrows(NullPointerException.class, () -> focus.onFocusChange(activity.urlEditText, false));
            // On losing focus the field shows the title cut to its first 14 characters, followed
            // by "...".
            assertEquals("https://www.ex...", activity.urlEditText.getText().toString());
            // Enter on an empty field asks the page to load the empty address.
            activity.urlEditText.setText("");
            activity.urlEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            // The empty text is passed through to the page as its address.
            assertEquals("", page(activity).getUrl());

            activity.refreshButton.performClick();
            // The refresh button shows the same b3 message as the back key below.
            assertEquals(activity.getString(R.string.b3), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backKeyGoesBackThenAsksToPressAgain() {
        WebViewActivity activity = open(false);
        shadowPage(activity).setCanGoBack(true);
        // While the page can go back, the back key navigates back instead of leaving.
        activity.onBackPressed();
        assertEquals(1, shadowPage(activity).getGoBackInvocations());
        shadowPage(activity).setCanGoBack(false);
        activity.onBackPressed();
        // With no history, the back key only shows b3 and the activity stays open.
        assertEquals(activity.getString(R.string.b3), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void confirmExitDialogLeavesOrStays() {
        // With confirmExit set, the back key opens a dialog with message an instead.
        AppPrefs.confirmExit = true;
        WebViewActivity activity = open(true);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.an), shadowOf(dialog).getMessage().toString());
        // idle(0) runs the work the click posted. The negative button closes the dialog and keeps
        // the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The positive button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageFinishedUpdatesButtonsAndHidesTheProgressBar() {
        for (boolean x5 : new boolean[]{true, false}) {
            WebViewActivity activity = open(x5);
            // Set to 255 first, so the 120 that follows proves onPageFinished refreshed the
            // buttons.
            activity.backButton.setImageAlpha(255);
            finishPage(activity);
            assertEquals(120, activity.backButton.getImageAlpha());
            // The bar is still shown right after the page finishes; it disappears only once the
            // 5000 ms delayed message has run.
            assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
            idle(5000);
            assertEquals(View.GONE, activity.progressBar.getVisibility());
        }
    }

    @Test
    public void progressReachesTheEndAndHides() {
        WebViewActivity activity = open(true);
        WebChromeHandler chrome = (WebChromeHandler) activity.swipeWebView.getWebChromeClient();
        chrome.configurator.animateProgress(0, 95, 400);
        idle(500);
        chrome.onProgressChanged(activity.swipeWebView, 50);
        idle(200);
        // A report of 50 after the bar already shows 95 still ends at 100 and hidden, so the
        // chrome client does not just display the reported value.
        assertEquals(100, activity.progressBar.getProgress());
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        activity = open(false);
        WebViewChromeClient client = (WebViewChromeClient) shadowOf(activity.touchWebView).getWebChromeClient();
        client.holder.animateProgress(0, 95, 400);
        idle(500);
        // Made visible here, so the GONE check below proves the chrome client hid the bar.
        activity.progressBar.setVisibility(View.VISIBLE);
        client.onProgressChanged(activity.touchWebView, 50);
        idle(200);
        assertEquals(100, activity.progressBar.getProgress());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void settingsAppliedAtStart() {
        for (boolean x5 : new boolean[]{true, false}) {
            // Cleared on each pass so the start sets the preferences object again.
            AppPrefs.prefs = null;
            AppPrefs.fullscreen = true;
            AppPrefs.statusBarColor = "#FF0000";
            AppPrefs.orientation = "landscape";
            AppPrefs.allowScreenshots = false;
            AppPrefs.showNavigation = false;
            AppPrefs.showBottomBar = true;
            AppPrefs.userAgent = "TestAgent/1";
            AppPrefs.cacheEnabled = false;
            // A stored zoom of 30 is placed under each view kind's preference file and key. The
            // asserts below show that the start replaces it with 100.
            StartupApplication.appContext.getSharedPreferences(x5 ? "" : "spn", 0).edit().putInt(x5 ? "" : "ts", 30).commit();
            WebViewActivity activity = open(x5);
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // fullscreen selects the short-edges cutout mode.
            assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, params.layoutInDisplayCutoutMode);
            // "#FF0000" parses to Color.RED.
            assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
            // allowScreenshots false sets FLAG_SECURE on the window.
            assertTrue((params.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
            // e2, the bar that applyThemeColor colours, is hidden when showNavigation is off; cu
            // is shown when showBottomBar is on.
            assertEquals(View.GONE, activity.findViewById(R.id.e2).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cu).getVisibility());
            WebSettings settings = page(activity).getSettings();
            assertEquals("TestAgent/1", settings.getUserAgentString());
            assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
            // The test never sets mixed content, so the start itself must choose never-allow.
            assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
            assertEquals(100, DefaultZoom.textZoom);
            assertEquals(100, settings.getTextZoom());
            assertEquals(100, AppPrefs.prefs.getInt(x5 ? "" : "ts", 0));
        }
    }
}
