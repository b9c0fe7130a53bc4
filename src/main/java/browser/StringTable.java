package browser;

import android.content.Context;
import android.widget.Toast;

import java.util.Hashtable;

/** Short messages to the user, and the values that links answered with. */
public final class StringTable {
    public static final Hashtable<String, String> values = new Hashtable<>();

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void updateValue(String key, String value) {
        values.put(key, value);
    }
}
