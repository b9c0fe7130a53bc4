package app.display;

import android.view.WindowManager;

public final class CutoutCompat {
    /** Lets a fullscreen window reach into the display cutout. */
    public static void applyCutoutMode(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
