package app.util;

import java.util.Hashtable;

/** The answers the user has given while the app runs (the consent panel's among them). */
public final class ConfigTable {
    public static final Hashtable<String, String> entries = new Hashtable<>();
}
