package app.web.ui;

import android.content.Context;
import android.webkit.WebView;

/** The system web view of the activity. */
public class TouchWebView extends WebView {
    public TouchWebView(Context context) {
        super(context);
    }
}
