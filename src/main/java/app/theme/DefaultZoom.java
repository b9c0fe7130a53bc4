package app.theme;

import android.app.Activity;

import app.R;
import app.startup.WebViewActivity;

/** The stored text zoom of the web views, and the colours of the bars. */
public final class DefaultZoom {
    public static int textZoom = 100;

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** Takes the page's colour for the status bar and the navigation bar. */
    public static void applyThemeColor(WebViewActivity activity, int color) {
        setStatusBarColor(activity, color);
        activity.findViewById(R.id.e2).setBackgroundColor(color);
    }
}
