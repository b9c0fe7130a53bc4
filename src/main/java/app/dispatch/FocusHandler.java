/*
 * A focus listener whose behaviour is set by an integer mode fixed at construction. Mode 0
 * forwards focus changes from a SearchView owner to that view's query-text focus listener. Any
 * other mode treats the owner as a WebViewActivity: on gaining focus it empties the URL field, and
 * on losing focus it shows a shortened page title there and hides the soft keyboard. The static
 * decodeText helper turns Base64 input into text, which SegmentDecoder then converts into the
 * system service name used to hide the keyboard.
 */
package app.dispatch;

import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.startup.SegmentDecoder;
import app.startup.WebViewActivity;
import app.web.ui.SwipeWebView;

public final class FocusHandler implements View.OnFocusChangeListener {
    /**
     * Selects the branch in onFocusChange: 0 for a SearchView owner, any other value for a
     * WebViewActivity owner.
     */
    public final int mode;
    /**
     * Cast to the type the mode expects, so a mismatched mode and owner fail with a
     * ClassCastException when focus changes.
     */
    public final KeyEvent.Callback owner;

    public FocusHandler(KeyEvent.Callback callback, int mode) {
        super();
        this.mode = mode;
        this.owner = callback;
        FocusHandler.tag();
    }

    // Base64-decodes the text, keeps the part after the marker and unescapes quotes and line breaks.
    public static String decodeText(String text) {
        String[] splitParts;
        try {
            VelocityTracker.obtain();
            // Invalid Base64 throws IllegalArgumentException, which the catch below turns into
            // returning the input unchanged.
            byte[] input = Base64.decode(text, Base64.DEFAULT);
            Collections.emptyList();
            String decoded = new String(input);
            FocusHandler.tag();
            Thread.yield();
            // The marker has no regex metacharacters, so split matches it literally; the text kept
            // is what lies between the first and second marker.
            splitParts = decoded.split("\u01da\u016b\u010d");
            Calendar.getInstance();
            // With no marker in the decoded text the array has one element, index 1 is out of
            // bounds, and the catch returns the original input.
            text = splitParts[1];
        } catch(Exception ignored) {
            FocusHandler.tag();
            return text;
        }

        Resources.getSystem();
        FocusHandler.tag();
        Thread.currentThread();
        FocusHandler.tag();
        SystemClock.elapsedRealtime();
        // Unescaping runs in a fixed order: backslash-quote becomes a quote, then literal
        // backslash-n becomes a newline, then literal backslash-r is dropped.
        text = splitParts[1].replace("\\\'", "\'");
        Runtime.getRuntime();
        FocusHandler.tag();
        System.currentTimeMillis();
        FocusHandler.tag();
        verifyPair("\n", "\n");
        text = text.replace("\\n", "\n");
        Locale.getDefault();
        FocusHandler.tag();
        VelocityTracker.obtain();
        FocusHandler.tag();
        SystemClock.elapsedRealtime();
        text = text.replace("\\r", "");
        Executors.defaultThreadFactory();
        FocusHandler.tag();
        return text;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int evtType = this.mode;
        KeyEvent.Callback owner = this.owner;
        switch(evtType) {
            case 0: {
                SearchView searchView = (SearchView)owner;
                // The listener is read directly from the SearchView's field and may be null when
                // none was registered.
                View.OnFocusChangeListener onFocusChangeListener = searchView.mOnQueryTextFocusChangeListener;
                if(onFocusChangeListener != null) {
                    // The SearchView itself is passed as the source view, not the inner view that
                    // actually changed focus.
                    onFocusChangeListener.onFocusChange(searchView, hasFocus);
                }
                break;
            }
            default: {
                WebViewActivity webViewActivity = (WebViewActivity)owner;
                ViewGroup lwebView = webViewActivity.currentView;
                // With no current web view there is no URL or title to show, so the event is
                // ignored.
                if(lwebView == null) {
                    break;
                }

                if(hasFocus) {
                    // The instanceof test picks which of the activity's two web views to ask,
                    // matching the kind of view that is current.
                    String defTitle = lwebView instanceof SwipeWebView ? webViewActivity.swipeWebView.getUrl() : webViewActivity.touchWebView.getUrl();
                    // Without a loaded URL the field keeps whatever text it had.
                    if(defTitle == null) {
                        break;
                    }

                    TextView urlEditText = webViewActivity.urlEditText;
                    FocusHandler.tag();
                    TimeUnit.values();
                    // On gaining focus the field is emptied, ready for a new address.
                    urlEditText.setText("");
                    break;
                }

                String titleString = lwebView instanceof SwipeWebView ? webViewActivity.swipeWebView.getTitle() : webViewActivity.touchWebView.getTitle();

                // Titles longer than 14 characters are cut, for example "Example Domain Page" (19
                // characters) becomes "Example Domain..."; a title of exactly 14 characters is
                // shown unchanged.
                int webViewTitleMaxLength = 14;
                if(titleString != null && titleString.length() > webViewTitleMaxLength) {
                    String titleFormatter1 = String.valueOf(titleString.subSequence(0, webViewTitleMaxLength));
                    FocusHandler.tag();
                    Locale.getDefault();
                    titleString = titleFormatter1 + "...";
                }

                webViewActivity.urlEditText.setText(titleString);
                FocusHandler.tag();
                // After focus is lost, the soft keyboard is hidden for the window of the view that
                // lost focus, using the service name produced by SegmentDecoder from decodeText's
                // output.
                Looper.getMainLooper();
                ((InputMethodManager)webViewActivity.getSystemService(SegmentDecoder.decodeSegment(decodeText("x5zDusSNx5rFq8SNeDVySGxzU0x3N25Ibk1TRGFXNXdkWFJmYldWMGFHOWt3N25Ibk1TRFpzTzZ4SXM9x5rFq8SNx5rDvMSP")))).hideSoftInputFromWindow(view.getWindowToken(), 0);
                break;
            }
        }

        FocusHandler.tag();
    }

    public static void verifyPair(String first, String second) {
    }

    public static String tag() {
        return "t1w7cz64dxyikh9t0u0eadbe4lpqtdn";
    }
}
