package app.dispatch;

import app.anim.AnimTask;

/** A drop-down that waits for its anchor: its animation, anchor, sheet and pending show. */
public final class PopupState {
    public AnimTask task;
    public Object anchorView;
    public SheetController sheet;
    public Runnable pendingShow;
}
