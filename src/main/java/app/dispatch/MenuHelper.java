package app.dispatch;

import android.view.View;
import android.view.Window;

/** The options menu of a view: its window callback, title and whether it is ready. */
public final class MenuHelper {
    public final View view;
    public final CharSequence title;
    public Window.Callback windowCallback;
    public boolean menuReady;

    public MenuHelper(View view, CharSequence title) {
        this.view = view;
        this.title = title;
    }
}
