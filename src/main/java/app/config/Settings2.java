package app.config;

import java.util.Hashtable;

/** Values set while the app runs; {@link #reset()} clears them. */
public final class Settings2 {
    public static final Hashtable<String, String> companion = new Hashtable<>();

    public static void reset() {
        companion.clear();
    }
}
