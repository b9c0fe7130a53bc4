/*
 * A click listener whose action depends on a mode set by the constructor. Mode 0 runs an
 * ActionHolder. Mode 1 hands a MenuBuilder to a window callback. Mode 2 builds and starts a
 * RequestConfig for a WebViewActivity and swaps which of its two buttons is enabled. Any other
 * mode copies an EditText's text to the clipboard and shows a short toast. The host and view
 * fields are untyped, and each branch casts them to the types it expects, so the constructor and
 * mode must agree. Strings from decodeText, passed through SegmentDecoder, supply the service
 * name, the request target, the error message and the toast text.
 */
package app.dispatch;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Collections;

import app.action.ActionHolder;
import app.config.RequestConfig;
import app.menu.MenuBuilder;
import app.share.RequestListener;
import app.startup.SegmentDecoder;
import app.startup.WebViewActivity;

public final class TextActionHandler implements View.OnClickListener {
    /**
     * Holds the ActionHolder in mode 0, the MenuBuilder in mode 1, the request string in mode 2
     * and the Activity in the clipboard mode.
     */
    public final Object host;
    public final int mode;
    /**
     * Holds the MenuHelper in mode 1, the WebViewActivity in mode 2 and the EditText in the
     * clipboard mode.
     */
    public final Object view;

    public TextActionHandler(Activity activity, EditText editText) {
        super();
        // Mode 3 matches none of the numbered cases, so clicks take the clipboard branch.
        this.mode = 3;
        this.host = activity;
        this.view = editText;
        TextActionHandler.token();
    }

    /**
     * The caller's mode decides the casts in onClick, so mode 0 needs an ActionHolder host and
     * mode 2 needs a String host with a WebViewActivity callback.
     */
    public TextActionHandler(KeyEvent.Callback callback, Object hostObject, int mode) {
        super();
        this.mode = mode;
        this.view = callback;
        this.host = hostObject;
        TextActionHandler.token();
    }

    public TextActionHandler(MenuHelper menuHelper) {
        super();
        this.mode = 1;
        this.view = menuHelper;
        // The menu is built once, here, from the helper's view context and title, and the same
        // instance is delivered on every click.
        this.host = new MenuBuilder(menuHelper.view.getContext(), menuHelper.title);
        TextActionHandler.token();
    }

    // Base64-decodes the text, keeps the part after the marker and unescapes quotes and line breaks.
    public static String decodeText(String text) {
        String[] splitParts;
        try {
            Looper.getMainLooper();
            byte[] input = Base64.decode(text, Base64.DEFAULT);
            SystemClock.elapsedRealtime();
            String decoded = new String(input);
            TextActionHandler.token();
            verifyPair("ae\u0101", "ae\u0101");
            splitParts = decoded.split("ae\u0101");
            Collections.emptySet();
            text = splitParts[1];
        } catch(Exception ignored) {
            TextActionHandler.token();
            // Bad Base64 or a missing marker lands here and returns the input unchanged.
            return text;
        }

        TextActionHandler.token();
        verifyPair("\\\'", "\\\'");
        TextActionHandler.token();
        verifyPair("\'", "\'");
        // Quotes are unescaped first, then literal backslash-n becomes a newline, then literal
        // backslash-r is removed.
        text = splitParts[1].replace("\\\'", "\'");
        ViewConfiguration.getLongPressTimeout();
        TextActionHandler.token();
        ViewConfiguration.getLongPressTimeout();
        TextActionHandler.token();
        text = text.replace("\\n", "\n");
        Thread.yield();
        TextActionHandler.token();
        verifyPair("\\r", "\\r");
        TextActionHandler.token();
        Collections.emptySet();
        text = text.replace("\\r", "");
        ViewConfiguration.getLongPressTimeout();
        TextActionHandler.token();
        return text;
    }

    public static String token() {
        return "xt7gu0obomsovk27sfrlg";
    }

    public static void verifyPair(String first, String second) {
    }

    @Override
    public void onClick(View clickedView) {
        int evtType = this.mode;
        Object view = this.view;
        Object host = this.host;
        switch(evtType) {
            case 0: {
                ((ActionHolder)host).perform();
                break;
            }
            case 1: {
                MenuHelper menuHelper = (MenuHelper) view;
                Window.Callback menuCb = menuHelper.windowCallback;
                // The menu is delivered only when a window callback exists and the helper reports
                // the menu as ready; feature id 0 is Window.FEATURE_OPTIONS_PANEL.
                if(menuCb != null && menuHelper.menuReady) {
                    menuCb.onMenuItemSelected(0, ((MenuBuilder)host));
                }

                break;
            }
            case 2: {
                // A new request is built on every click from the host string this handler was
                // given.
                RequestConfig request = new RequestConfig(((String)host));
                request.target = SegmentDecoder.decodeSegment(decodeText("w7nHlsSDYWXEgVlzZVV4STNEdWNlY3hJTXZjMlJqWVhKa0wxQnBZM1IxY21Wenc3bkhuTVNEeDV6dW40akVqdz09YWXEgWNjxIM="));
                // All target, interval and listener settings are assigned before start() is
                // called.
                request.targetFlag = true;
                request.targetName = null;
                request.callbackInterval = 300;
                request.core.options.minInterval = 400;
                // The listener is given this handler when it is created.
                request.listener = new RequestListener(this);
                // A request that is already marked as started makes this branch throw an
                // IllegalStateException with a decoded message instead of starting it again.
                if(request.started) {
                    TextActionHandler.token();
                    verifyPair("w7nHlMSFYWXEgVljZWN4SS9EdWNlY3hJTkpaaUI1YjNVZ2MzUmhjblFnZEdobElIUmhjMnNnYldGdWRXRnNiSGtzSUdsMElHMWxZVzV6SUhSb2FYTWdkR0Z6YXlCa2IyVnpibHduZENCaVpXeHZibWNnZEc4Z1lTQnhkV1YxWlN3Z2MyOGdlVzkxSUcxMWMzUWdibTkwSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psWVdSNUtDa2diM0lnU1c1UmRXVjFaVlJoYzJzalpXNXhkV1YxWlNncElHSmxabTl5WlNCNWIzVWdjM1JoY25Rb0tTQjBhR2x6SUcxbGRHaHZaQzRnUm05eUlHUmxkR0ZwYkRvZ1NXWWdkR2hwY3lCMFlYTnJJR1J2WlhOdVhDZDBJR0psYkc5dVp5QjBieUJoSUhGMVpYVmxMQ0IzYUdGMElHbHpJR3AxYzNRZ1lXNGdhWE52YkdGMFpXUWdkR0Z6YXl3Z2VXOTFJR3AxYzNRZ2JtVmxaQ0IwYnlCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU56ZEdGeWRDZ3BJSFJ2SUhOMFlYSjBJSFJvYVhNZ2RHRnpheXdnZEdoaGRGd25jeUJoYkd3dUlFbHVJRzkwYUdWeUlIZHZjbVJ6TENCSlppQjBhR2x6SUhSaGMyc2daRzlsYzI1Y0ozUWdZbVZzYjI1bklIUnZJR0VnY1hWbGRXVXNJSGx2ZFNCdGRYTjBJRzV2ZENCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WldGa2VTZ3BJRzFsZEdodlpDQnZjaUJKYmxGMVpYVmxWR0Z6YXlObGJuRjFaWFZsS0NrZ2JXVjBhRzlrSUdKbFptOXlaU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncExDQkpaaUI1YjNVZ1pHOGdkR2hoZENCaGJtUWdhV1lnZEdobGNtVWdhWE1nZEdobElITmhiV1VnYkdsemRHVnVaWElnYjJKcVpXTjBJSFJ2SUhOMFlYSjBJR0VnY1hWbGRXVWdhVzRnWVc1dmRHaGxjaUIwYUhKbFlXUXNJSFJvYVhNZ2RHRnpheUJ0WVhrZ1ltVWdZWE56WlcxaWJHVmtJR0o1SUhSb1pTQnhkV1YxWlN3Z2FXNGdkR2hoZENCallYTmxMQ0IzYUdWdUlIbHZkU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncElHMWhiblZoYkd4NUlIUnZJSE4wWVhKMElIUm9hWE1nZEdGemF5QnZjaUIwYUdseklIUmhjMnNnYVhNZ2MzUmhjblJsWkNCaWVTQjBhR1VnY1hWbGRXVXNJSFJvWlhKbElHbHpJR0Z1SUdWNFkyVndkR2x2YmlCaWRYSnBaV1FnYVc0Z2RHaGxjbVVzSUdKbFkyRjFjMlVnZEdocGN5QjBZWE5ySUc5aWFtVmpkQ0JwY3lCemRHRnlkR1ZrSUhSM2J5QjBhVzFsY3lCM2FYUm9iM1YwSUdSbFkyeGhjbVVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WlhWelpTZ3BJRG9nTVM0Z2VXOTFJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2JXRnVkV0ZzYkhrN0lDQXlMaUIwYUdVZ2NYVmxkV1VnYzNSaGNuUWdkR2hwY3lCMFlYTnJJR0YxZEc5dFlYUnBZMkZzYkhrdXc3bkhuTVNEN3ArSVlzU1JhZcSBx5rHmsSF",
                            "w7nHlMSFYWXEgVljZWN4SS9EdWNlY3hJTkpaaUI1YjNVZ2MzUmhjblFnZEdobElIUmhjMnNnYldGdWRXRnNiSGtzSUdsMElHMWxZVzV6SUhSb2FYTWdkR0Z6YXlCa2IyVnpibHduZENCaVpXeHZibWNnZEc4Z1lTQnhkV1YxWlN3Z2MyOGdlVzkxSUcxMWMzUWdibTkwSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psWVdSNUtDa2diM0lnU1c1UmRXVjFaVlJoYzJzalpXNXhkV1YxWlNncElHSmxabTl5WlNCNWIzVWdjM1JoY25Rb0tTQjBhR2x6SUcxbGRHaHZaQzRnUm05eUlHUmxkR0ZwYkRvZ1NXWWdkR2hwY3lCMFlYTnJJR1J2WlhOdVhDZDBJR0psYkc5dVp5QjBieUJoSUhGMVpYVmxMQ0IzYUdGMElHbHpJR3AxYzNRZ1lXNGdhWE52YkdGMFpXUWdkR0Z6YXl3Z2VXOTFJR3AxYzNRZ2JtVmxaQ0IwYnlCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU56ZEdGeWRDZ3BJSFJ2SUhOMFlYSjBJSFJvYVhNZ2RHRnpheXdnZEdoaGRGd25jeUJoYkd3dUlFbHVJRzkwYUdWeUlIZHZjbVJ6TENCSlppQjBhR2x6SUhSaGMyc2daRzlsYzI1Y0ozUWdZbVZzYjI1bklIUnZJR0VnY1hWbGRXVXNJSGx2ZFNCdGRYTjBJRzV2ZENCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WldGa2VTZ3BJRzFsZEdodlpDQnZjaUJKYmxGMVpYVmxWR0Z6YXlObGJuRjFaWFZsS0NrZ2JXVjBhRzlrSUdKbFptOXlaU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncExDQkpaaUI1YjNVZ1pHOGdkR2hoZENCaGJtUWdhV1lnZEdobGNtVWdhWE1nZEdobElITmhiV1VnYkdsemRHVnVaWElnYjJKcVpXTjBJSFJ2SUhOMFlYSjBJR0VnY1hWbGRXVWdhVzRnWVc1dmRHaGxjaUIwYUhKbFlXUXNJSFJvYVhNZ2RHRnpheUJ0WVhrZ1ltVWdZWE56WlcxaWJHVmtJR0o1SUhSb1pTQnhkV1YxWlN3Z2FXNGdkR2hoZENCallYTmxMQ0IzYUdWdUlIbHZkU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncElHMWhiblZoYkd4NUlIUnZJSE4wWVhKMElIUm9hWE1nZEdGemF5QnZjaUIwYUdseklIUmhjMnNnYVhNZ2MzUmhjblJsWkNCaWVTQjBhR1VnY1hWbGRXVXNJSFJvWlhKbElHbHpJR0Z1SUdWNFkyVndkR2x2YmlCaWRYSnBaV1FnYVc0Z2RHaGxjbVVzSUdKbFkyRjFjMlVnZEdocGN5QjBZWE5ySUc5aWFtVmpkQ0JwY3lCemRHRnlkR1ZrSUhSM2J5QjBhVzFsY3lCM2FYUm9iM1YwSUdSbFkyeGhjbVVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WlhWelpTZ3BJRG9nTVM0Z2VXOTFJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2JXRnVkV0ZzYkhrN0lDQXlMaUIwYUdVZ2NYVmxkV1VnYzNSaGNuUWdkR2hwY3lCMFlYTnJJR0YxZEc5dFlYUnBZMkZzYkhrdXc3bkhuTVNEN3ArSVlzU1JhZcSBx5rHmsSF");
                    throw new IllegalStateException(SegmentDecoder.decodeSegment(decodeText("w7nHlMSFYWXEgVljZWN4SS9EdWNlY3hJTkpaaUI1YjNVZ2MzUmhjblFnZEdobElIUmhjMnNnYldGdWRXRnNiSGtzSUdsMElHMWxZVzV6SUhSb2FYTWdkR0Z6YXlCa2IyVnpibHduZENCaVpXeHZibWNnZEc4Z1lTQnhkV1YxWlN3Z2MyOGdlVzkxSUcxMWMzUWdibTkwSUdsdWRtOXJaU0JDWVhObFJHOTNibXh2WVdSVVlYTnJJM0psWVdSNUtDa2diM0lnU1c1UmRXVjFaVlJoYzJzalpXNXhkV1YxWlNncElHSmxabTl5WlNCNWIzVWdjM1JoY25Rb0tTQjBhR2x6SUcxbGRHaHZaQzRnUm05eUlHUmxkR0ZwYkRvZ1NXWWdkR2hwY3lCMFlYTnJJR1J2WlhOdVhDZDBJR0psYkc5dVp5QjBieUJoSUhGMVpYVmxMQ0IzYUdGMElHbHpJR3AxYzNRZ1lXNGdhWE52YkdGMFpXUWdkR0Z6YXl3Z2VXOTFJR3AxYzNRZ2JtVmxaQ0IwYnlCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU56ZEdGeWRDZ3BJSFJ2SUhOMFlYSjBJSFJvYVhNZ2RHRnpheXdnZEdoaGRGd25jeUJoYkd3dUlFbHVJRzkwYUdWeUlIZHZjbVJ6TENCSlppQjBhR2x6SUhSaGMyc2daRzlsYzI1Y0ozUWdZbVZzYjI1bklIUnZJR0VnY1hWbGRXVXNJSGx2ZFNCdGRYTjBJRzV2ZENCcGJuWnZhMlVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WldGa2VTZ3BJRzFsZEdodlpDQnZjaUJKYmxGMVpYVmxWR0Z6YXlObGJuRjFaWFZsS0NrZ2JXVjBhRzlrSUdKbFptOXlaU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncExDQkpaaUI1YjNVZ1pHOGdkR2hoZENCaGJtUWdhV1lnZEdobGNtVWdhWE1nZEdobElITmhiV1VnYkdsemRHVnVaWElnYjJKcVpXTjBJSFJ2SUhOMFlYSjBJR0VnY1hWbGRXVWdhVzRnWVc1dmRHaGxjaUIwYUhKbFlXUXNJSFJvYVhNZ2RHRnpheUJ0WVhrZ1ltVWdZWE56WlcxaWJHVmtJR0o1SUhSb1pTQnhkV1YxWlN3Z2FXNGdkR2hoZENCallYTmxMQ0IzYUdWdUlIbHZkU0JwYm5admEyVWdRbUZ6WlVSdmQyNXNiMkZrVkdGemF5TnpkR0Z5ZENncElHMWhiblZoYkd4NUlIUnZJSE4wWVhKMElIUm9hWE1nZEdGemF5QnZjaUIwYUdseklIUmhjMnNnYVhNZ2MzUmhjblJsWkNCaWVTQjBhR1VnY1hWbGRXVXNJSFJvWlhKbElHbHpJR0Z1SUdWNFkyVndkR2x2YmlCaWRYSnBaV1FnYVc0Z2RHaGxjbVVzSUdKbFkyRjFjMlVnZEdocGN5QjBZWE5ySUc5aWFtVmpkQ0JwY3lCemRHRnlkR1ZrSUhSM2J5QjBhVzFsY3lCM2FYUm9iM1YwSUdSbFkyeGhjbVVnUW1GelpVUnZkMjVzYjJGa1ZHRnpheU55WlhWelpTZ3BJRG9nTVM0Z2VXOTFJR2x1ZG05clpTQkNZWE5sUkc5M2JteHZZV1JVWVhOckkzTjBZWEowS0NrZ2JXRnVkV0ZzYkhrN0lDQXlMaUIwYUdVZ2NYVmxkV1VnYzNSaGNuUWdkR2hwY3lCMFlYTnJJR0YxZEc5dFlYUnBZMkZzYkhrdXc3bkhuTVNEN3ArSVlzU1JhZcSBx5rHmsSF")));
                }

                // Once the request is started, the activity's first button is disabled and its
                // second button enabled.
                request.start();
                ((WebViewActivity)view).firstButton.setEnabled(false);
                ((WebViewActivity)view).secondButton.setEnabled(true);
                break;
            }
            default: {
                // The clipboard service is looked up by a name from SegmentDecoder and decodeText,
                // and the result is cast to ClipboardManager.
                ClipboardManager clipboardManager = (ClipboardManager) ((Activity)host).getSystemService(SegmentDecoder.decodeSegment(decodeText("w7run4jEh2FlxIE3cCtJWk1TUnc3bkhuTVNEWTJ4cGNHSnZZWEprdzduSG5NU0R4NWp1bjRqRWt3PT1hZcSBxavun4jEhw==")));
                // The EditText's current text serves as both the clip label and the clip content.
                ClipData cData = ClipData.newPlainText(((EditText)view).getText(), ((EditText)view).getText());
                clipboardManager.setPrimaryClip(cData);
                TextActionHandler.token();
                // The confirmation toast is shown on the host activity for Toast.LENGTH_SHORT,
                // with its text decoded the same way as the service name.
                Toast.makeText(((Activity)host), SegmentDecoder.decodeSegment(decodeText("YseWxIlhZcSBWTJURWs4TzV4NXpFZythY3V1V1pxT2VnZ2VXM3N1ZTdqK2FMdCtpMG5lV0lzT1dKcXVXSWgrYWR2OE81eDV6RWcyTER2TVNWYWXEgcecYcSJ")), Toast.LENGTH_SHORT).show();
                break;
            }
        }

        TextActionHandler.token();
    }
}
