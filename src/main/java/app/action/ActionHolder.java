package app.action;

/** An action run on a click. */
public final class ActionHolder {
    public final Runnable action;

    public ActionHolder(Runnable action) {
        this.action = action;
    }

    public void perform() {
        action.run();
    }
}
