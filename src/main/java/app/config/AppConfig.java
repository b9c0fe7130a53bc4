package app.config;

/** The app's one configuration object. */
public final class AppConfig {
    public static final AppConfig instance = new AppConfig();
}
