package app.compat;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebResourceError;
import android.widget.ThemedSpinnerAdapter;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.startup.WebViewActivity;

public abstract class AndroidCompat {
    public static int getPreviewSdkInt() {
        return Build.VERSION.PREVIEW_SDK_INT;
    }

    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static int getErrorCode(WebResourceError error) {
        return error.getErrorCode();
    }

    public static int checkActivityPermission(WebViewActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static Network getActiveNetwork(ConnectivityManager connectivityManager) {
        Network network = connectivityManager.getActiveNetwork();
        getPlaceholder();
        return network;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getShowOnScreenAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN;
        getPlaceholder();
        return action;
    }

    // Base64-decodes the input, takes its second separator-delimited segment and unescapes it;
    // returns the input unchanged if decoding fails.
    public static String decodeBase64Text(String input) {
        String result;
        try {
            Executors.defaultThreadFactory();
            byte[] decoded = Base64.decode(input, 0);
            Locale.getDefault();
            String text = new String(decoded);
            getPlaceholder();
            trace("\u01dab\u0111", "\u01dab\u0111");
            String[] parts = text.split("\u01dab\u0111");
            System.nanoTime();
            result = parts[1];
        } catch (Exception ignored) {
            getPlaceholder();
            return input;
        }
        VelocityTracker.obtain();
        getPlaceholder();
        Calendar.getInstance();
        getPlaceholder();
        trace("'", "'");
        String cleaned = result.replace("\\'", "'");
        VelocityTracker.obtain();
        getPlaceholder();
        trace("\\n", "\\n");
        getPlaceholder();
        trace("\n", "\n");
        String cleaned2 = cleaned.replace("\\n", "\n");
        VelocityTracker.obtain();
        getPlaceholder();
        SystemClock.uptimeMillis();
        getPlaceholder();
        trace("", "");
        String cleaned3 = cleaned2.replace("\\r", "");
        Looper.getMainLooper();
        getPlaceholder();
        return cleaned3;
    }

    public static ThemedSpinnerAdapter asThemedSpinnerAdapter(Object adapter) {
        ThemedSpinnerAdapter result = (ThemedSpinnerAdapter) adapter;
        getPlaceholder();
        return result;
    }

    public static boolean isThemedSpinnerAdapter(Object adapter) {
        return adapter instanceof ThemedSpinnerAdapter;
    }

    public static CharSequence getDescription(WebResourceError error) {
        CharSequence description = error.getDescription();
        getPlaceholder();
        return description;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollToPositionAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION;
        getPlaceholder();
        return action;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollUpAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP;
        getPlaceholder();
        return action;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollDownAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN;
        getPlaceholder();
        return action;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollLeftAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT;
        getPlaceholder();
        return action;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollRightAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT;
        getPlaceholder();
        return action;
    }

    public static String getBaseOs() {
        String baseOs = Build.VERSION.BASE_OS;
        getPlaceholder();
        return baseOs;
    }

    public static String getSecurityPatch() {
        String patch = Build.VERSION.SECURITY_PATCH;
        getPlaceholder();
        return patch;
    }

    public static AccessibilityNodeInfo.AccessibilityAction getContextClickAction() {
        AccessibilityNodeInfo.AccessibilityAction action = AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK;
        getPlaceholder();
        return action;
    }

    public static void setTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic heuristic) {
        builder.setTextDirection(heuristic);
        getPlaceholder();
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        activity.requestPermissions(permissions, 100);
        getPlaceholder();
    }

    public static void trace(String name, String description) {
    }

    public static String getPlaceholder() {
        return "y95kwyjtkqrqeiv8lun4vpcw7k0qrkbvm3pzee97";
    }
}
