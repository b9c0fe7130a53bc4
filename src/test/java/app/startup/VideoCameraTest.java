/*
 * Robolectric tests covering four things: the web activity's fullscreen video for both web views,
 * the refusal when custom views are off, EventBus delivery to the activity, and the logo that
 * opens a camera which reads a QR code. Before each test, settings() writes static AppPrefs
 * fields, and a test may override some of them before BrowsingTest.open builds the activity that
 * reads them. The two static helpers send show and hide calls to the chrome client of one view:
 * the swipe view's WebChromeHandler when x5 is true, or the touch view's WebViewChromeClient
 * through its shadow.
 */
package app.startup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.R;
import app.config.AppPrefs;
import app.startup.camera.activity.CameraActivity;
import app.webview.WebChromeHandler;
import app.webview.WebViewChromeClient;
import browser.MessageEvent;

@RunWith(RobolectricTestRunner.class)
public class VideoCameraTest {

    /**
     * Runs before each test and writes only static fields, so its values hold for the activity
     * that the test then opens.
     */
    @Before
    public void settings() {
        AppPrefs.showSplash = false;
        AppPrefs.licenseCheck = false;
        AppPrefs.showNavigation = true;
        AppPrefs.showPopupTip = true;
        StartupApplication.isEnabled = false;
    }

    /**
     * Each callback appends a label to hidden, so a test can see which engine's hide callback ran
     * and how many times. The progress view must be non-null before showing.
     */
    static void fullscreenVideo(WebViewActivity activity, View video, List<String> hidden, boolean x5) {
        if (x5) {
            WebChromeHandler chrome = (WebChromeHandler) activity.swipeWebView.getWebChromeClient();
            assertNotNull(chrome.getVideoLoadingProgressView());
            chrome.onShowCustomView(video, () -> hidden.add("x5"));
        } else {
            WebViewChromeClient chrome = (WebViewChromeClient) shadowOf(activity.touchWebView).getWebChromeClient();
            assertNotNull(chrome.getVideoLoadingProgressView());
            chrome.onShowCustomView(video, () -> hidden.add("system"));
        }
    }

    static void hideVideo(WebViewActivity activity, boolean x5) {
        if (x5) {
            ((WebChromeHandler) activity.swipeWebView.getWebChromeClient()).onHideCustomView();
        } else {
            ((WebViewChromeClient) shadowOf(activity.touchWebView).getWebChromeClient()).onHideCustomView();
        }
    }

    @Test
    public void fullscreenVideoShowsAndHides() throws Exception {
        // Runs the whole show, rotate and hide sequence once per engine, x5 first, each time on a
        // newly opened activity.
        for (boolean x5 : new boolean[]{true, false}) {
            WebViewActivity activity = BrowsingTest.open(x5);
            View video = new FrameLayout(activity);
            List<String> hidden = new ArrayList<>();
            fullscreenVideo(activity, video, hidden, x5);
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            // While shown, the video hangs directly on the decor view. The current web view and e2
            // are GONE, FLAG_FULLSCREEN is set and the popup is showing.
            assertSame(decor, video.getParent());
            assertEquals(View.GONE, activity.currentView.getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.e2).getVisibility());
            assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
            assertTrue(activity.popupWindow.isShowing());
            BrowsingTest.idle(600);
            assertEquals("the event 332341 started the orientation timer", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

            // In the popup, e5 asks for landscape and e6 for portrait.
            activity.popupWindow.getContentView().findViewById(R.id.e5).performClick();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
            activity.popupWindow.getContentView().findViewById(R.id.e6).performClick();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
            // Waits 3.3 s of real time, then idles the looper, and only after that must the popup
            // have closed.
            Thread.sleep(3300);
            BrowsingTest.idle(0);
            assertFalse("the popup closes by itself", activity.popupWindow.isShowing());

            // Hiding must detach the video, run the callback exactly once, make both views visible
            // again and clear the fullscreen bit.
            hideVideo(activity, x5);
            assertNull(video.getParent());
            assertEquals(1, hidden.size());
            assertEquals(View.VISIBLE, activity.currentView.getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.e2).getVisibility());
            assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Test
    public void disabledCustomViewIsRefused() {
        // With custom views disabled, showing must not attach the video and must run the callback
        // at once, which records "system".
        AppPrefs.customViewDisabled = true;
        AppPrefs.showPopupTip = false;
        WebViewActivity activity = BrowsingTest.open(false);
        View video = new FrameLayout(activity);
        List<String> hidden = new ArrayList<>();
        fullscreenVideo(activity, video, hidden, false);
        assertNull(video.getParent());
        assertEquals(List.of("system"), hidden);
    }

    @Test
    public void eventsReachTheActivityOnce() {
        WebViewActivity activity = BrowsingTest.open(true);
        assertTrue(EventBus.getDefault().isRegistered(activity));
        // Calls onCreate a second time on the created activity. EventBus throws when an
        // already-registered subscriber registers again, so this passing means the repeat did not
        // register twice.
        activity.onCreate(null);
        // The posted event carries a URL in obj, which must end up loaded in the swipe web view.
        MessageEvent event = new MessageEvent(33221);
        event.obj = "https://www.example.com/scanned";
        EventBus.getDefault().post(event);
        assertEquals("https://www.example.com/scanned", activity.swipeWebView.getUrl());

        // A second activity that is built and then destroyed must no longer be registered.
        ActivityController<WebViewActivity> closed = Robolectric.buildActivity(WebViewActivity.class).setup().destroy();
        assertFalse(EventBus.getDefault().isRegistered(closed.get()));
    }

    @Test
    public void logoOpensTheCameraWhichReadsAQrCode() throws Exception {
        WebViewActivity activity = BrowsingTest.open(false);
        // The click is checked through the next intent the shadow recorded, not by launching the
        // camera screen.
        activity.logoView.performClick();
        assertEquals(CameraActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Called by hand so that the activity opens its camera on the preview holder.
        camera.surfaceCreated(camera.preview.getHolder());
        assertNotNull(camera.camera);
        Camera.Size size = camera.camera.getParameters().getPreviewSize();
        // Sized like an NV21 frame: width times height luma bytes plus half as many chroma bytes,
        // for example 640x480 gives 460800. An all-zero frame holds no code, so the activity must
        // keep running.
        camera.onPreviewFrame(new byte[size.width * size.height * 3 / 2], camera.camera);
        assertFalse("a frame with no code is passed over", camera.isFinishing());

        // A square with sides equal to the frame height, so the code fits the shorter side when
        // the height is at most the width.
        BitMatrix code = new QRCodeWriter().encode("https://www.example.com/qr", BarcodeFormat.QR_CODE, size.height, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Fills everything with 128, a neutral chroma value; the loop then overwrites only the
        // luma plane, with 0 for dark modules and 255 for the rest, including columns past the
        // code's width.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = x < code.getWidth() && code.get(x, y) ? 0 : (byte) 255;
            }
        }
        Camera preview = camera.camera;
        // A readable frame must finish the camera activity and load the decoded URL into the first
        // activity's touch web view.
        camera.onPreviewFrame(frame, preview);
        assertTrue(camera.isFinishing());
        assertEquals("https://www.example.com/qr", activity.touchWebView.getUrl());
    }
}
