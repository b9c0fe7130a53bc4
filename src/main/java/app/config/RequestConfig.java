package app.config;

import app.share.RequestListener;

/** A request for a URL: where it goes, how often it reports, and whether it has started. */
public final class RequestConfig {
    public final String url;
    public String target;
    public boolean targetFlag;
    public String targetName;
    public int callbackInterval;
    public final Core core = new Core();
    public RequestListener listener;
    public boolean started;

    public RequestConfig(String url) {
        this.url = url;
    }

    public void start() {
        started = true;
    }

    public static final class Core {
        public final Options options = new Options();
    }

    public static final class Options {
        public int minInterval;
    }
}
