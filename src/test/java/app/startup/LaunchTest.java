/*
 * Starts WebViewActivity under Robolectric and checks that useX5 picks the view type. It also
 * checks that nothing loads while the splash shows and that, after three seconds, the page is
 * homeUrl with more parameters joined by "&" and the top bar hidden. A second start with
 * showSplash false loads the same page at once.
 */
package app.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.config.AppPrefs;
import app.web.ui.SwipeWebView;
import app.web.ui.TouchWebView;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static WebViewActivity start() {
        // setup runs create, start and resume; the 20 ms idle runs posted work that is due at once
        // but none of the splash countdown.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return controller.get();
    }

    /**
     * Reads the URL from whichever view is current, so one check serves both view types.
     */
    static String loaded(WebViewActivity activity) {
        return activity.currentView instanceof SwipeWebView ? activity.swipeWebView.getUrl() : activity.touchWebView.getUrl();
    }

    void launch(boolean x5) {
        AppPrefs.useX5 = x5;
        AppPrefs.licenseCheck = false;
        WebViewActivity activity = start();
        assertTrue(x5 ? activity.currentView instanceof SwipeWebView : activity.currentView instanceof TouchWebView);
        assertNull("nothing loads during the splash", loaded(activity));
        // Three seconds covers the whole 3, 2, 1 countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(loaded(activity), loaded(activity).startsWith(AppPrefs.homeUrl + "&"));
        assertEquals(android.view.View.GONE, activity.topBar.getVisibility());

        // showSplash false stays set for the second start, which must load without any idling.
        AppPrefs.showSplash = false;
        WebViewActivity direct = start();
        assertTrue(loaded(direct).startsWith(AppPrefs.homeUrl + "&"));
    }

    @Test
    public void x5ViewLoadsHomeAfterSplash() {
        launch(true);
    }

    @Test
    public void systemViewLoadsHomeAfterSplash() {
        launch(false);
    }
}
