package app.share;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.Collections;
import java.util.concurrent.Executors;

import app.startup.StartupApplication;
import app.startup.WebViewActivity;

public final class CountdownTimer extends CountDownTimer {
    public final int action;
    public final WebViewActivity activity;

    public CountdownTimer(WebViewActivity activity, long total, long interval, int action) {
        super(total, interval);
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        switch(this.action) {
            case 0:
                this.activity.loadHomeUrl();
                break;
        }
    }

    @Override
    public final void onTick(long remaining) {
        switch(this.action) {
            case 0:
                TextView messageView = this.activity.messageView;
                long seconds = (remaining + 999L) / 1000L;
                String text = String.valueOf(seconds);
                messageView.setText(text);
                break;
            default:
                boolean enabled = StartupApplication.isEnabled;
                WebViewActivity activity = this.activity;
                int requestedOrientation;
                if (enabled) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }

                activity.setRequestedOrientation(requestedOrientation);
        }
    }

    // Base64-decodes the input, takes its second separator-delimited segment and unescapes it;
    // returns the input unchanged if decoding fails.
    public static String decodeText(String encoded) {
        String result;

        try {
            System.nanoTime();
            byte[] decoded = Base64.decode(encoded, 0);
            System.currentTimeMillis();
            String text = new String(decoded);
            getPlaceholder();
            trace("\u01d6\u01d6\u0101", "\u01d6\u01d6\u0101");
            String[] parts = text.split("\u01d6\u01d6\u0101");
            ViewConfiguration.getPressedStateDuration();
            result = parts[1];
        } catch (Exception ignored) {
            getPlaceholder();
            return encoded;
        }

        Looper.getMainLooper();
        getPlaceholder();
        Collections.emptySet();

        getPlaceholder();
        Executors.defaultThreadFactory();
        String cleaned = result.replace("\\'", "'");
        SystemClock.uptimeMillis();
        getPlaceholder();
        trace("\\n", "\\n");
        getPlaceholder();

        trace("\n", "\n");
        cleaned = cleaned.replace("\\n", "\n");
        getPlaceholder();
        getPlaceholder();
        Looper.getMainLooper();
        cleaned = cleaned.replace("\\r", "");
        ViewConfiguration.getLongPressTimeout();
        getPlaceholder();

        return cleaned;
    }

    public static void trace(String name, String description) {
    }

    public static String getPlaceholder() {
        return "hmla2zlsd0p0wjt2c3i9";
    }
}
