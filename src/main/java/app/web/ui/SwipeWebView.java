package app.web.ui;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/** The X5 web view of the activity. */
public class SwipeWebView extends WebView {
    public SwipeWebView(Context context) {
        super(context);
    }
}
