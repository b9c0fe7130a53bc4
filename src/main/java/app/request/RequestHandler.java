/*
 * Single-method callback that takes a PendingRequest to act on.
 */
package app.request;

public interface RequestHandler {
    void dispatch(PendingRequest request);
}
