package browser;

/** An event posted on the EventBus: what happened, and its object. */
public final class MessageEvent {
    public final int what;
    public Object obj;

    public MessageEvent(int what) {
        this.what = what;
    }
}
