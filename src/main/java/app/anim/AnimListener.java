/*
 * Callback told when an AnimTask's animation ends, receiving that task.
 */
package app.anim;

public interface AnimListener {
    void onAnimationEnd(AnimTask task);
}
