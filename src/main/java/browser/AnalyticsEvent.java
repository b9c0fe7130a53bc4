package browser;

/** An event posted on the EventBus: what happened, and its object. */
public final class AnalyticsEvent {
    public final int what;
    public Object obj;

    public AnalyticsEvent(int what) {
        this.what = what;
    }
}
