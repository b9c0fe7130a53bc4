package browser;

import android.content.Context;
import android.widget.Toast;

import java.util.Hashtable;

import app.startup.StartupApplication;

/** Short messages to the user, and the values that links answered with. */
public final class StringTable {
    public static final Hashtable<String, String> values = new Hashtable<>();

    /** Shows the message on the UI thread: callers such as handleLink run off it. */
    public static void showMessage(Context context, String message) {
        StartupApplication.mainHandler.post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    public static void updateValue(String key, String value) {
        values.put(key, value);
    }
}
