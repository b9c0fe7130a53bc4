package app.request;

/** A request waiting for its handler, known by its id. */
public final class PendingRequest {
    public final int id;

    public PendingRequest(int id) {
        this.id = id;
    }
}
