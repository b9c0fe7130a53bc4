/*
 * Runs one of thirteen numbered actions chosen by an integer type code, so one Runnable class can
 * be posted to handlers or executors for many unrelated jobs. Most branches cast payload and extra
 * to the types they expect, so the constructor's arguments must match the code given, or run fails
 * with a ClassCastException. The branches cover finishing a popup animation and showing a sheet,
 * storing or unregistering a lifecycle holder, a reflective call, channel delivery to a fragment,
 * request dispatch, event posting, URL loading, download fallbacks, web permission prompts, and a
 * file broadcast with a confirmation dialog. Any other code shows a toast.
 */
package app.dispatch;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import app.R;
import app.dialog.AlertDialogBuilder;
import app.alert.X5DownloadListener;
import app.anim.AnimListener;
import app.anim.AnimTask;
import browser.ChannelRegistry;
import app.compat.LifecycleHolder;
import app.compat.AndroidCompat;
import app.compat.ReflectCache;
import org.greenrobot.eventbus.EventBus;
import app.event.Token;
import app.listener.DialogClickListener;
import app.request.PendingRequest;
import app.request.RequestHandler;
import app.request.RequestRegistry;
import app.settings.SettingsNavigator;
import app.share.SystemDownloadListener;
import app.startup.SegmentDecoder;
import app.startup.WebViewActivity;
import app.webview.WebChromeHandler;
import app.webview.WebViewChromeClient;

import java.io.File;
import java.lang.reflect.Method;
import java.util.LinkedList;

/**
 * Runnable that performs one of several tasks, selected by {@code taskType}.
 */
public final class DispatchTask implements Runnable {

  /**
   * Selects the branch in run. Codes 0 to 12 have their own cases, and any other value shows a
   * toast.
   */
  public final int taskType;
  /**
   * Primary argument of the chosen branch. Its runtime type depends on taskType.
   */
  public final Object payload;
  /**
   * Secondary argument, also read according to taskType, for example the Context for the toast and
   * file-broadcast branches.
   */
  public final Object extra;

  public DispatchTask(Object payload, int taskType, Object extra) {
    this.taskType = taskType;
    this.payload = payload;
    this.extra = extra;
  }

  /**
   * Sets the same fields as the constructor above, but with extra first and the type last, so the
   * two overloads have distinct signatures.
   */
  public DispatchTask(Object extra, Object payload, int taskType) {
    this.taskType = taskType;
    this.extra = extra;
    this.payload = payload;
  }

  /**
   * Fixes taskType at 6, so run posts this registry's token on the given bus. The registry is
   * created here rather than passed in.
   */
  public DispatchTask(EventBus bus) {
    this.taskType = 6;
    this.payload = bus;
    this.extra = new ChannelRegistry(10);
  }

  @Override
  public final void run() {
    switch (taskType) {
      case 0: {
        // Notifies the animation listener first. The sheet is shown only if the anchor still has a
        // window token, so nothing is shown for a detached anchor.
        PopupState ps = (PopupState) payload;
        final AnimTask animTask = ps.task;
        if (animTask != null) {
          AnimListener listener = animTask.listener;
          if (listener != null) {
            listener.onAnimationEnd(animTask);
          }
        }
        final View dropView = ps.anchorView;
        if (dropView != null) {
          if (dropView.getWindowToken() != null) {
            final SheetController sheet = (SheetController) this.extra;
            // isValid becomes true when the sheet is already visible, or when it has content and
            // is shown now. Only then is it recorded on the state.
            boolean isValid = false;
            if (!sheet.isShown()) {
              if (sheet.content != null) {
                sheet.show(0, 0, false, false);
                isValid = true;
              }
            } else {
              isValid = true;
            }
            if (isValid) {
              ps.sheet = sheet;
            }
          }
        }
        // Cleared whether or not the sheet was shown, so the state no longer points at this
        // pending show.
        ps.pendingShow = null;
        return;
      }
      case 1: {
        ((LifecycleHolder) this.extra).value = this.payload;
        return;
      }
      case 2: {
        final LifecycleHolder holder = (LifecycleHolder) this.payload;
        Application app = (Application) this.extra;
        // Removes the holder from the application's lifecycle callbacks, so it receives no further
        // activity events.
        app.unregisterActivityLifecycleCallbacks(holder);
        return;
      }
      case 3: {
        // Invoke the cached method reflectively, preferring the three-argument variant.
        try {
          // If the three-argument method was not resolved, the two-argument one is used. Both
          // receive extra as the target and payload with FALSE.
          Method threeArgMethod = ReflectCache.threeArgMethod;
          if (threeArgMethod != null) {
            threeArgMethod.invoke(this.extra, this.payload, Boolean.FALSE, SegmentDecoder.decodeSegment(decodeText("")));
          } else {
            ReflectCache.twoArgMethod.invoke(this.extra, this.payload, Boolean.FALSE);
          }
        } catch (RuntimeException e) {
          // Only a plain RuntimeException, not a subclass, whose message starts with the decoded
          // marker is rethrown. Other runtime exceptions are dropped silently, and any other
          // Throwable, including reflective failures, is logged below.
          if (e.getClass() == RuntimeException.class && e.getMessage() != null
              && e.getMessage().startsWith(SegmentDecoder.decodeSegment(decodeText("")))) {
            throw e;
          }
        } catch (Throwable t) {
          Log.e(SegmentDecoder.decodeSegment(decodeText("")), SegmentDecoder.decodeSegment(decodeText("")), t);
        }
        return;
      }
      case 4: {
        ChannelRegistry bm = (ChannelRegistry) this.payload;
        androidx.fragment.app.FragmentInbox fragment = (androidx.fragment.app.FragmentInbox) extra;
        // A null fragment skips delivery and reaches the IllegalArgumentException below.
        if (fragment != null) {
          String topic = SegmentDecoder.decodeSegment(decodeText(""));
          LinkedList list = bm.channels.get(topic);
          // The first lookup takes no lock. On a miss, the lookup is repeated while holding the
          // monitor of the interned topic string, which is the same object for every equal topic
          // string.
          if (list == null) {
            synchronized (topic.intern()) {
              list = bm.channels.get(topic);
            }
          }
          if (list != null) {
            ChannelRegistry.deliverAll(list, fragment);
          }
          return;
        }
        throw new IllegalArgumentException(SegmentDecoder.decodeSegment(decodeText("")));
      }
      case 5: {
        RequestRegistry dispatcher = (RequestRegistry) this.payload;
        RequestHandler h = dispatcher.holder.handler;
        PendingRequest request = (PendingRequest) this.extra;
        // The request is handed to the handler before its id is removed. Boxing the id makes
        // remove take the Object overload instead of treating the id as a list index.
        h.dispatch(request);
        dispatcher.requests.remove(Integer.valueOf(request.id));
        return;
      }
      case 6: {
        EventBus eb = (EventBus) this.payload;
        // A null token throws IllegalStateException instead of posting anything.
        Token r = ((ChannelRegistry) this.extra).getToken();
        if (r != null) {
          eb.post(r);
        } else {
          throw new IllegalStateException(SegmentDecoder.decodeSegment(decodeText("")));
        }
        return;
      }
      case 7: {
        WebViewActivity br = (WebViewActivity) this.payload;
        String url = (String) this.extra;
        br.loadUrl(url);
        return;
      }
      case 8: {
        X5DownloadListener listener = (X5DownloadListener) this.payload;
        WebViewActivity activity = listener.activity;
        String url = (String) this.extra;
        // When handleLink reports the link as unhandled, a fallback carrying code 10 and this task
        // is posted to the activity's handler, so it runs later on that handler's thread.
        if (!activity.handleLink(activity.activity, url)) {
          activity.handler.post(new androidx.activity.DownloadFallback(10, this));
        }
        return;
      }
      case 9: {
        SystemDownloadListener listener = (SystemDownloadListener) this.payload;
        WebViewActivity activity = listener.activity;
        String url = (String) this.extra;
        if (!activity.handleLink(activity.activity, url)) {
          // Same as case 8, but for the system listener and with fallback code 11.
          activity.handler.post(new androidx.activity.DownloadFallback(11, this));
        }
        return;
      }
      case 10: {
        WebViewChromeClient c = (WebViewChromeClient) this.payload;
        PermissionRequest p = (PermissionRequest) this.extra;
        // Every requested resource is scanned, and later matches overwrite earlier ones. For a
        // single resource, the third check overrides the first two, so the last resource matching
        // any marker decides the one permission requested.
        String[] preArr = p.getResources();
        int length = preArr.length;
        String required = "";
        for (int i = 0; i < length; i++) {
          String s = preArr[i];
          if (s.contains(SegmentDecoder.decodeSegment(decodeText("")))) {
            required = SegmentDecoder.decodeSegment(decodeText(""));
          } else if (s.contains(SegmentDecoder.decodeSegment(decodeText("")))) {
            required = SegmentDecoder.decodeSegment(decodeText(""));
          }
          if (s.contains(SegmentDecoder.decodeSegment(decodeText("")))
              || s.contains(SegmentDecoder.decodeSegment(decodeText("")))) {
            required = SegmentDecoder.decodeSegment(decodeText(""));
          }
        }
        // An empty result means no resource matched, so no permission check runs.
        if (!"".equals(required)) {
          Context context = c.holder.context;
          String[] permissions = {required};
          if (context != null) {
            Boolean b;
            // Runtime permissions exist only from API 23, so on older releases the permission
            // counts as held.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              boolean missing = false;
              for (String permission : permissions) {
                if (AndroidCompat.checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                  missing = true;
                  break;
                }
              }
              if (missing) {
                // The context is cast to Activity here, so it must be an Activity whenever a
                // permission is missing.
                AndroidCompat.requestPermissions((Activity) context, permissions);
                b = Boolean.FALSE;
              } else {
                b = Boolean.TRUE;
              }
            } else {
              b = Boolean.TRUE;
            }
            // A notice is shown when the permission had to be requested, because the result of
            // that request is not awaited here.
            if (!b) {
              Context context2 = c.holder.context;
              SettingsNavigator.showNotice(context2, SegmentDecoder.decodeSegment(decodeText("")));
            }
          }
        }
        // The request is granted for all of its resources, whatever the permission outcome.
        p.grant(p.getResources());
        return;
      }
      case 11: {
        WebChromeHandler ch = (WebChromeHandler) this.payload;
        //x5 webview requires a different permission request class
        final com.tencent.smtt.export.external.interfaces.PermissionRequest p =
            (com.tencent.smtt.export.external.interfaces.PermissionRequest) this.extra;
        // Follows the same steps as case 10, but the context comes from the configurator and the
        // request is the alternate web view's PermissionRequest type.
        String[] preArr = p.getResources();
        int length = preArr.length;
        String required = "";
        for (int i = 0; i < length; i++) {
          String s = preArr[i];
          if (s.contains(SegmentDecoder.decodeSegment(decodeText("")))) {
            required = SegmentDecoder.decodeSegment(decodeText(""));
          } else if (s.contains(SegmentDecoder.decodeSegment(decodeText("")))) {
            required = SegmentDecoder.decodeSegment(decodeText(""));
          }
          if (s.contains(SegmentDecoder.decodeSegment(decodeText("")))
              || s.contains(SegmentDecoder.decodeSegment(decodeText("")))) {
            required = SegmentDecoder.decodeSegment(decodeText(""));
          }
        }
        if (!"".equals(required)) {
          Context context = ch.configurator.context;
          String[] permissions = {required};
          if (context != null) {
            Boolean b;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              boolean missing = false;
              for (String permission : permissions) {
                if (AndroidCompat.checkPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                  missing = true;
                  break;
                }
              }
              if (missing) {
                AndroidCompat.requestPermissions((Activity) context, permissions);
                b = Boolean.FALSE;
              } else {
                b = Boolean.TRUE;
              }
            } else {
              b = Boolean.TRUE;
            }
            if (!b) {
              Context context2 = ch.configurator.context;
              SettingsNavigator.showNotice(context2, SegmentDecoder.decodeSegment(decodeText("")));
            }
          }
        }
        p.grant(p.getResources());
        return;
      }
      case 12: {
        Context context = (Context) this.extra;
        File file = (File) this.payload;
        Uri uri = Uri.fromFile(file);
        // Sends a broadcast carrying the file's URI before the dialog is shown. The action string
        // is decoded at run time.
        Intent scan = new Intent(SegmentDecoder.decodeSegment(decodeText("")), uri);
        context.sendBroadcast(scan);

        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.params.title = builder.params.context.getText(R.string.b6);
        // The format receives the File itself, so its toString value fills the placeholder.
        builder.params.message = String.format(context.getString(R.string.ap), file);
        builder.params.positiveButtonText = builder.params.context.getText(R.string.ai);
        // The positive button and the cancel action both use DialogClickListener with this task,
        // told apart by codes 1 and 0.
        builder.params.positiveButtonListener = new DialogClickListener(this, 1);
        builder.setCancelListener(new DialogClickListener(this, 0));
        Dialog dialog = builder.create();
        // Not cancelable, so pressing back or touching outside does not dismiss the dialog.
        dialog.setCancelable(false);
        dialog.show();
        return;
      }
      default:
        // Any taskType outside 0 to 12 treats extra as a Context and payload as the message text.
        Toast.makeText((Context) this.extra, (String) this.payload, Toast.LENGTH_LONG).show();
        return;
    }
  }

  public static String decodeText(String payload) {
    try {
      // Decodes Base64 with default flags, builds a string in the platform charset, keeps the
      // second piece after splitting, and unescapes single quotes. Any exception, such as invalid
      // Base64 or too few pieces, returns the input unchanged.
      byte[] b = Base64.decode(payload, 0);
      String text = new String(b);

      String[] parts = text.split("");
      String body = parts[1];

      body = body.replace("\\'", "'");
      body = body.replace("", "\n");
      body = body.replace("", "");
      return body;
    } catch (Exception e) {
      return payload;
    }
  }

  /**
   * Accepts two strings and does nothing with them.
   */
  public static void ignore(String first, String second) {}

  public static String blank() {
    return "";
  }
}
