package app.request;

import java.util.HashMap;
import java.util.Map;

/** Pending requests by id, and the holder of the handler that takes them. */
public final class RequestRegistry {
    public final Holder holder = new Holder();
    public final Map<Integer, PendingRequest> requests = new HashMap<>();

    public static final class Holder {
        public RequestHandler handler;
    }
}
