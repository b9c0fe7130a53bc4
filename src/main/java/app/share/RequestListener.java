package app.share;

import app.dispatch.TextActionHandler;

/** Hears a request started by a {@link TextActionHandler}. */
public final class RequestListener {
    public final TextActionHandler handler;

    public RequestListener(TextActionHandler handler) {
        this.handler = handler;
    }
}
