package app.anim;

/** An animation step with the listener told when it ends. */
public final class AnimTask {
    public AnimListener listener;
}
