package app.config;

import java.util.Hashtable;

/** Values set while the app runs; {@link #reset()} clears them. */
public final class RuntimeValues {
    public static final Hashtable<String, String> values = new Hashtable<>();

    public static void reset() {
        values.clear();
    }
}
