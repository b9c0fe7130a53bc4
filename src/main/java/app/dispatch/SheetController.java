package app.dispatch;

import android.view.View;
import android.widget.PopupWindow;

/** A sheet shown in a popup window over its content view. */
public final class SheetController {
    public View content;
    public PopupWindow window;

    public boolean isShown() {
        return window != null && window.isShowing();
    }

    public void show(int x, int y, boolean focusable, boolean outsideTouchable) {
        window = new PopupWindow(content, x == 0 ? -2 : x, y == 0 ? -2 : y, focusable);
        window.setOutsideTouchable(outsideTouchable);
        window.showAsDropDown(content);
    }
}
