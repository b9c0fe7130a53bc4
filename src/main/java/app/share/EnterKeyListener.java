/*
 * Key listener for the URL field that loads the typed, trimmed address when Enter is released.
 */
package app.share;

import android.view.KeyEvent;
import android.view.View;

import app.startup.WebViewActivity;

/** Enter in the URL field loads the typed address. */
public final class EnterKeyListener implements View.OnKeyListener {
    public final WebViewActivity activity;

    public EnterKeyListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Other keys return false, so normal typing still reaches the field.
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        // Enter's down and up are both consumed, but only the up loads, so one press loads once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            activity.loadUrl(activity.urlEditText.getText().toString().trim());
        }
        return true;
    }
}
