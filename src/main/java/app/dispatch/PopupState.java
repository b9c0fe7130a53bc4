package app.dispatch;

import android.view.View;

import app.anim.AnimTask;

/** A drop-down that waits for its anchor: its animation, anchor, sheet and pending show. */
public final class PopupState {
    public AnimTask task;
    public View anchorView;
    public SheetController sheet;
    public Runnable pendingShow;
}
