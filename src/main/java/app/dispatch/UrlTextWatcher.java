/*
 * Text watcher for the URL field whose three callbacks all do nothing, so edits change no state
 * and nothing loads while typing.
 */
package app.dispatch;

import android.text.Editable;
import android.text.TextWatcher;

import app.startup.WebViewActivity;

/** Watches the URL field; what is typed is loaded only on Enter ({@link app.share.EnterKeyListener}). */
public final class UrlTextWatcher implements TextWatcher {
    public final WebViewActivity activity;
    public final int mode;

    public UrlTextWatcher(WebViewActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    /**
     * Left empty, so a half-typed address never triggers a load.
     */
    @Override
    public void afterTextChanged(Editable text) {
    }
}
