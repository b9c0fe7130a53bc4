/*
 * Builds the web activity through Robolectric with native graphics, as a user's start would, then
 * moves the main looper forward in stages so that first the splash and then the loaded page can
 * appear. After those stages it prints which web view is current, the URL that view holds and the
 * title and message of any showing dialog, and saves two PNG captures of the window. The order
 * matters: the first capture is taken after 500 ms of looper time, and the second only after the
 * longer idling.
 */
package app.startup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a user would, from the shipped settings (README's start command; left out of
 * the test run): prints the web view it made and the URL it loaded, and writes screenshots under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        Looper looper = Looper.getMainLooper();
        // Moves the paused main looper's clock 500 ms ahead, running the tasks due by then, so the
        // first capture shows the window at that moment.
        shadowOf(looper).idleFor(Duration.ofMillis(500));
        screenshot(activity, "target/start-splash.png");
        shadowOf(looper).idleFor(Duration.ofSeconds(3));
        // A real wall-clock wait, unlike idleFor, which only moves the looper's own clock; the
        // idle() call after it runs whatever was posted meanwhile.
        Thread.sleep(1000);
        shadowOf(looper).idle();
        // currentView is compared by reference, so any value other than swipeWebView reads the
        // touch view's URL.
        String url = activity.currentView == activity.swipeWebView ? activity.swipeWebView.getUrl() : activity.touchWebView.getUrl();
        System.out.println("web view: " + activity.currentView.getClass().getName());
        System.out.println("loaded: " + url);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Prints "none" when no dialog was ever created or the latest one is closed; the message
        // view is cast to TextView.
        System.out.println("dialog: " + (dialog != null && dialog.isShowing() ? shadowOf(dialog).getTitle() + " - "
                + ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText() : "none"));
        screenshot(activity, "target/start-home.png");
    }

    /**
     * The decor view must already be laid out, because a zero width or height makes
     * Bitmap.createBitmap throw. The path is relative to the working directory, and its parent
     * folder must exist or FileOutputStream throws.
     */
    static void screenshot(WebViewActivity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            // The quality value 100 does not matter here, since PNG is lossless and ignores it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + path);
    }
}
