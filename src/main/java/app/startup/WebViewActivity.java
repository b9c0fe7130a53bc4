/*
 * Runs a web-page shell whose page lives in either a SwipeWebView or a TouchWebView, picked at
 * each call by the runtime type of currentView. onCreate reads AppPrefs to set up the window and
 * wires toolbar, popup and splash controls to NavClickListener, ToggleClickListener and related
 * listeners by integer codes. It registers on the default EventBus and may run a notice, a
 * background task, a license check and a one-time relaunch. Web file-chooser callbacks are kept in
 * fields, answered once from onActivityResult or handleFileChooserResult, then nulled. Most string
 * constants come from decodeBase64Text passed through SegmentDecoder.decodeSegment.
 */
package app.startup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.R;

import app.share.CancelDialogListener;
import app.share.ConfirmDialog;
import app.share.CountdownTimer;
import app.share.EnterKeyListener;
import app.share.FileChooserClickListener;
import app.share.NavClickListener;
import app.share.ToggleClickListener;

import app.webview.GeoPermissionListener;

import app.dispatch.DispatchTask;
import app.dispatch.FocusHandler;
import app.dispatch.SwipeTouchListener;
import app.dispatch.UrlTextWatcher;

import app.web.ui.SwipeWebView;
import app.web.ui.TouchWebView;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import app.dialog.ActivityHandler;
import app.dialog.AlertDialogBuilder;
import app.dialog.AlertParams;
import app.dialog.AppDialog;

import browser.MessageEvent;
import app.util.BackgroundTask;
import app.util.ConfigTable;
import browser.OpenUrlClickListener;
import app.util.DismissListener;
import browser.StringTable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.config.AppPrefs;
import app.display.CutoutCompat;
import app.media.MediaScanner;
import app.compat.AndroidCompat;
import app.task.OpenUrlRunnable;
import app.theme.DefaultZoom;

import org.greenrobot.eventbus.ThreadMode;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class WebViewActivity extends Activity {

	/**
	 * Filled once at class load by the static block below; decodeBase64Text catches its own
	 * failures, but SegmentDecoder.decodeSegment runs outside that guard, so a throw there fails
	 * class initialization.
	 */
	public static final String[] decodedStrings;

	static {
		decodedStrings = new String[]{
			SegmentDecoder.decodeSegment(decodeBase64Text("")),
			SegmentDecoder.decodeSegment(decodeBase64Text(""))
		};
	}

	// Decodes the Base64 input and returns its second segment with escapes restored; on failure the input is returned.
	public static String decodeBase64Text(String text) {
		String segment;
		try {
			byte[] decoded = Base64.decode(text, Base64.DEFAULT);
			// The bytes are turned into text with the platform default charset.
			String decodedText = new String(decoded);
			String[] parts = decodedText.split("");
			// Index 1 needs at least two parts; fewer throws ArrayIndexOutOfBoundsException, which
			// the catch turns into returning the input unchanged.
			segment = parts[1];
		} catch (Exception ignored) {
			return text;
		}
		// The replacements run in order and only on the success path; a failed decode skips them
		// entirely.
		return segment.replace("\\'", "'")
				.replace("", "\n")
				.replace("", "");
	}

	public static String emptyString() {
		return "";
	}

	public static void noop(String first, String second) {
	}

	/**
	 * Single-Uri callback used while a SwipeWebView is active; onActivityResult hands it cameraUri
	 * or data.getData().
	 */
	public ValueCallback filePathCallback;
	/**
	 * Uri-array callback for the SwipeWebView path; when both callbacks are pending, camera
	 * results go to this one first.
	 */
	public ValueCallback filePathCallbackX5;
	/**
	 * Uri-array callback for the TouchWebView path, answered by handleFileChooserResult or the
	 * camera branch of onActivityResult.
	 */
	public android.webkit.ValueCallback filePathCallbackSystem;
	public final Handler mainHandler = StartupApplication.mainHandler;
	/**
	 * Time of the last "press again to exit" toast; static, so it holds across instances, and it
	 * starts at 0, so the first back press always shows the toast.
	 */
	public static long startTime;
	public EditText urlEditText;
	public ViewGroup topBar;
	public LinearLayout contentLayout;
	public ImageButton backButton, forwardButton, searchButton, refreshButton, homeButton;
	public ImageView logoView;
	public TextView titleView;
	public WebView webView;
	public FrameLayout loadingContainer, errorContainer;
	public TextView messageView;
	public Button firstButton, secondButton, thirdButton;
	public ViewGroup currentView;
	public PopupWindow popupWindow;
	public SwipeWebView swipeWebView;
	public TouchWebView touchWebView;
	public String currentUrl = "";
	/**
	 * Delivered to the pending callback when request code 11 returns RESULT_OK.
	 */
	public Uri cameraUri;
	/**
	 * Reset and set by requestStoragePermission; onRequestPermissionsResult updates it for request
	 * code 1.
	 */
	public boolean storagePermissionGranted = false;
	public ProgressBar progressBar = null;
	public AppDialog permissionDialog;
	/**
	 * Data URL of the launch intent; when set, loadHomeUrl loads it instead of the home URL it
	 * builds.
	 */
	public URL url;
	public View footerView;

	/**
	 * Points to this instance only once onCreate has run; exitOnDoubleBack and setFullscreen read
	 * it, so they depend on onCreate having run first.
	 */
	public WebViewActivity activity;

	/**
	 * Gets message 1 ten milliseconds after onCreate; onDestroy clears its queue.
	 */
	public final ActivityHandler handler = new ActivityHandler(this);


	/**
	 * Returns true when url starts with any of four decoded prefixes; url must not be null.
	 */
	public static boolean isAllowedUrl(WebViewActivity activity, String url) {
		return url.startsWith(SegmentDecoder.decodeSegment(decodeBase64Text("")))
				|| url.startsWith(SegmentDecoder.decodeSegment(decodeBase64Text(""))) || url.startsWith(SegmentDecoder.decodeSegment(decodeBase64Text(""))) || url.startsWith(SegmentDecoder.decodeSegment(decodeBase64Text("")));
	}


	/**
	 * Parses url as an intent: URI and adds the browsable category. Clearing component and
	 * selector leaves only implicit matching through intent filters. If no activity resolves, a
	 * fallback intent is built from a decoded action, with the data set by setData or the
	 * constructor depending on whether url holds a decoded marker. Parse errors and launch
	 * failures are logged and swallowed.
	 */
	public static void openExternalIntent(WebViewActivity activity, String url) {
		try {
			Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			PackageManager packageManager = activity.getPackageManager();
			ResolveInfo info = packageManager.resolveActivity(intent, 0);
			if (info == null) {
				if (url.contains(SegmentDecoder.decodeSegment(decodeBase64Text("")))) {
					intent = new Intent(SegmentDecoder.decodeSegment(decodeBase64Text("")));
					intent.setData(Uri.parse(url));
				} else {
					intent = new Intent(SegmentDecoder.decodeSegment(decodeBase64Text("")), Uri.parse(url));
				}
			}
			activity.startActivity(intent);
		} catch (Exception e) {
			Log.e("==", e.getMessage());
		}
	}


	/**
	 * Lists activities for a decoded action and category and starts the first whose application
	 * label holds any of three decoded substrings, pointing an explicit intent at its class.
	 * Otherwise it shows a chooser titled R.string.aj, and does nothing if no activity can handle
	 * the URL.
	 */
	public static void openBrowserApp(WebViewActivity activity, String url) {
		PackageManager packageManager = activity.getPackageManager();
		Intent intent = new Intent(SegmentDecoder.decodeSegment(decodeBase64Text("")), null);
		intent.addCategory(SegmentDecoder.decodeSegment(decodeBase64Text("")));
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		String action = SegmentDecoder.decodeSegment(decodeBase64Text(""));
		if (resolveInfos != null && resolveInfos.size() > 0) {
			for (ResolveInfo info : resolveInfos) {
				CharSequence title = packageManager.getApplicationLabel(info.activityInfo.applicationInfo);
				// Despite its name, packageName holds the lowercased application label, not the
				// package name.
				String packageName = title.toString().toLowerCase(Locale.ROOT);
				if (packageName.contains(SegmentDecoder.decodeSegment(decodeBase64Text("")))
						|| packageName.contains(SegmentDecoder.decodeSegment(decodeBase64Text("")))
						|| packageName.contains(SegmentDecoder.decodeSegment(decodeBase64Text("")))) {
					intent = new Intent();
					intent.setAction(action);
					intent.setData(Uri.parse(url));
					ActivityInfo activityInfo = info.activityInfo;
					intent.setClassName(activityInfo.packageName, activityInfo.name);
					activity.startActivity(intent);
					return;
				}
			}
		}

		intent = new Intent();
		intent.setAction(action);
		intent.setData(Uri.parse(url));
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			intent.resolveActivity(activity.getPackageManager());
			activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.aj)));
		}
	}

	/**
	 * Dims Back and Forward when the active view has no history that way: alpha 255 is fully
	 * opaque and 120 is dimmed on the 0–255 scale. A null currentView falls to the TouchWebView
	 * branch.
	 */
	public final void updateNavButtons() {
		if (currentView instanceof SwipeWebView) {
			if (swipeWebView.canGoBack()) {
				backButton.setAlpha(255);
			} else {
				backButton.setAlpha(120);
			}
			if (swipeWebView.canGoForward()) {
				forwardButton.setAlpha(255);
			} else {
				forwardButton.setAlpha(120);
			}
		} else {
			if (touchWebView.canGoBack()) {
				backButton.setAlpha(255);
			} else {
				backButton.setAlpha(120);
			}
			if (touchWebView.canGoForward()) {
				forwardButton.setAlpha(255);
			} else {
				forwardButton.setAlpha(120);
			}
		}
	}

	/**
	 * Returns the grant state known right now. When a dialog is shown it returns false, and the
	 * answer arrives later through the dialog listeners or onRequestPermissionsResult. From API R
	 * up, all-files access is checked. API M and below count as granted, since runtime grants do
	 * not apply there. Versions in between check one runtime permission.
	 */
	public final boolean requestStoragePermission() {
		storagePermissionGranted = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			if (Environment.isExternalStorageManager()) {
				storagePermissionGranted = true;
			} else {
				// Any earlier dialog is closed first, so at most one permission dialog is open at
				// a time.
				if (permissionDialog != null) {
					permissionDialog.close();
					permissionDialog = null;
				}
				AlertDialogBuilder builder = new AlertDialogBuilder(this);
				AlertParams params = builder.params;
				params.title = params.context.getText(R.string.b6);
				params.message = params.context.getText(R.string.as);
				// The API R dialog has a positive button with code 1 and a confirm listener with
				// code 0; the older-API dialog below has only confirm code 2.
				FileChooserClickListener clickListener = new FileChooserClickListener(this, 1);
				params.positiveButtonText = params.context.getText(R.string.ai);
				params.positiveButtonListener = clickListener;
				builder.setConfirmListener(new FileChooserClickListener(this, 0));
				permissionDialog = builder.create();
				permissionDialog.show();

			}
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
			storagePermissionGranted = true;
		} else {
			if (AndroidCompat.checkActivityPermission(this, SegmentDecoder.decodeSegment(decodeBase64Text(""))) == PackageManager.PERMISSION_GRANTED) {
				storagePermissionGranted = true;
			} else {
				if (permissionDialog != null) {
					permissionDialog.close();
					permissionDialog = null;
				}
				AlertDialogBuilder builder = new AlertDialogBuilder(this);
				AlertParams params = builder.params;
				params.title = params.context.getText(R.string.b6);
				params.message = params.context.getText(R.string.as);
				builder.setConfirmListener(new FileChooserClickListener(this, 2));
				permissionDialog = builder.create();
				permissionDialog.show();
			}
		}
		return storagePermissionGranted;
	}

	/**
	 * Runs only when the swipe view and its extension both exist. It passes a bundle of two
	 * booleans and the int 2 to a decoded misc method name.
	 */
	public final void applyX5Options() {
		if (swipeWebView != null && swipeWebView.getX5WebViewExtension() != null) {
			Bundle param = new Bundle();
			param.putBoolean(SegmentDecoder.decodeSegment(decodeBase64Text("")), true);
			param.putBoolean(SegmentDecoder.decodeSegment(decodeBase64Text("")), false);
			param.putInt(SegmentDecoder.decodeSegment(decodeBase64Text("")), 2);
			IX5WebViewExtension x5WebViewExtension = swipeWebView.getX5WebViewExtension();
			x5WebViewExtension.invokeMiscMethod(SegmentDecoder.decodeSegment(decodeBase64Text("")), param);
		}
	}

	/**
	 * With confirmExit set, a dialog offers exit (listener code 5) or stay (code 4). Otherwise two
	 * presses within 2000 ms exit: a press at 10000 ms with startTime 0 shows a toast and stores
	 * 10000, and a press at 11500 ms (gap 1500) finishes and kills the process. A gap of exactly
	 * 2000 ms also exits, since the test is strictly greater.
	 */
	public final void exitOnDoubleBack() {
		if (AppPrefs.confirmExit) {
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.title = activity.getString(R.string.b6);
			dialog.message = getString(R.string.an);
			String positiveText = activity.getString(R.string.ak);
			FileChooserClickListener positiveListener = new FileChooserClickListener(this, 5);
			dialog.positiveText = positiveText;
			dialog.positiveListener = positiveListener;
			String negativeText = getString(R.string.az);
			FileChooserClickListener negativeListener = new FileChooserClickListener(this, 4);
			dialog.negativeText = negativeText;
			dialog.negativeListener = negativeListener;
			dialog.show();
		} else {
			if ((System.currentTimeMillis() - startTime) > 2000) {
				Toast.makeText(getApplicationContext(), getString(R.string.b3), Toast.LENGTH_SHORT).show();
				startTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
		}
	}

	/**
	 * UMConfigure is set up only when a key is configured. Permissions are requested only above
	 * Lollipop and only when the flag string splits into exactly four comma-separated parts; any
	 * other count requests nothing.
	 */
	public final void requestPermissions() {
		if (!AppPrefs.umengKey.equals("")) {
			UMConfigure.init(this, 1, null);
		}

		if (AppPrefs.askPermissions && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			String permissionList = AppPrefs.permissionFlags;
			String[] permissionSplitArr = permissionList.split(",");
			List<String> permissions = new ArrayList<>();
			boolean isPermission = false;
			// The flag list holds four booleans, one per permission group
			if (permissionSplitArr.length == 4) {
				// Boolean.parseBoolean is true only for "true" in any letter case;
				// "true,false,false,true" selects groups one and four, four permissions in all.
				boolean firstGroup = Boolean.parseBoolean(permissionSplitArr[0]);
				boolean secondGroup = Boolean.parseBoolean(permissionSplitArr[1]);
				boolean thirdGroup = Boolean.parseBoolean(permissionSplitArr[2]);
				boolean fourthGroup = Boolean.parseBoolean(permissionSplitArr[3]);
				if (firstGroup) {
					String firstPermission = SegmentDecoder.decodeSegment(decodeBase64Text(""));
					String secondPermission = SegmentDecoder.decodeSegment(decodeBase64Text(""));
					// Once isPermission is true the later checks short-circuit, but every selected
					// permission is still added, so the whole list is requested, including ones
					// already granted.
					isPermission = (isPermission || AndroidCompat.checkActivityPermission(this, firstPermission) != PackageManager.PERMISSION_GRANTED) || (AndroidCompat.checkActivityPermission(this, secondPermission) != PackageManager.PERMISSION_GRANTED);
					permissions.add(firstPermission);
					permissions.add(secondPermission);
				}
				if (secondGroup) {
					String groupPermission = SegmentDecoder.decodeSegment(decodeBase64Text(""));
					isPermission = isPermission || AndroidCompat.checkActivityPermission(this, groupPermission) != PackageManager.PERMISSION_GRANTED;
					permissions.add(groupPermission);
				}
				if (thirdGroup) {
					String groupPermission = SegmentDecoder.decodeSegment(decodeBase64Text(""));
					isPermission = isPermission || AndroidCompat.checkActivityPermission(this, groupPermission) != PackageManager.PERMISSION_GRANTED;
					permissions.add(groupPermission);
				}
				if (fourthGroup) {
					String firstPermission = SegmentDecoder.decodeSegment(decodeBase64Text(""));
					String secondPermission = SegmentDecoder.decodeSegment(decodeBase64Text(""));

					isPermission = isPermission
							|| AndroidCompat.checkActivityPermission(this, secondPermission) != PackageManager.PERMISSION_GRANTED
							|| AndroidCompat.checkActivityPermission(this, firstPermission) != PackageManager.PERMISSION_GRANTED;
					permissions.add(secondPermission);
					permissions.add(firstPermission);
				}
			}
			if (isPermission) {
				AndroidCompat.requestPermissions(this, permissions.toArray(new String[0]));
			}
		}

	}

	/**
	 * A maximum of 100 lets page-load percentages go straight in; if the custom drawable fails to
	 * load, the default one stays.
	 */
	public final void initProgressBar() {
		progressBar = findViewById(R.id.dn);
		progressBar.setMax(100);
		try {
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.cm));
		} catch (Exception ignored) {

		}
	}

	/**
	 * Sends null to each pending callback of the active view type, so the page's file input
	 * finishes as cancelled, then clears the field so it is never answered twice.
	 */
	public final void clearFileCallbacks() {
		if (currentView instanceof SwipeWebView) {
			if (filePathCallbackX5 != null) {
				filePathCallbackX5.onReceiveValue(null);
				filePathCallbackX5 = null;
			}
			if (filePathCallback != null) {
				filePathCallback.onReceiveValue(null);
				filePathCallback = null;
			}
		} else {
			if (filePathCallbackSystem != null) {
				filePathCallbackSystem.onReceiveValue(null);
				filePathCallbackSystem = null;
			}
		}
	}

	/**
	 * true hides the navigation bar and bottom bar (only those enabled in prefs) and the progress
	 * bar, and sets FLAG_FULLSCREEN; false restores them. Bars disabled in prefs are left
	 * untouched, and the mask keeps other window flags as they are.
	 */
	public final void setFullscreen(boolean enable) {
		if (AppPrefs.showNavigation) {
			findViewById(R.id.e2).
					setVisibility(enable ? View.GONE : View.VISIBLE);
		}
		if (AppPrefs.showBottomBar) {
			findViewById(R.id.cu).
					setVisibility(enable ? View.GONE : View.VISIBLE);
		}
		findViewById(R.id.dn).
				setVisibility(enable ? View.GONE : View.VISIBLE);
		activity.getWindow().setFlags(
				enable ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
	}

	/**
	 * Returns false when downloads are disabled, when the first decoded response header is missing
	 * or holds a decoded substring, or on any connection error. URLs with a decoded prefix are
	 * handled without any network call and return true. Otherwise it stores the second decoded
	 * header through StringTable.updateValue and opens the URL through OpenUrlRunnable code 3 on
	 * the main thread.
	 */
	public final boolean handleLink(Activity activity, final String url) {
		if (!AppPrefs.downloadEnabled) {
			StringTable.showMessage(activity, activity.getString(R.string.ax));
			return false;
		}
		if (url.startsWith(SegmentDecoder.decodeSegment(decodeBase64Text("")))) {
			StringTable.showMessage(this, activity.getString(R.string.bb));
			if (url.startsWith(SegmentDecoder.decodeSegment(decodeBase64Text("")))) {
				// The string wraps url twice between decoded pieces and gets one more decoded
				// prefix; DispatchTask code 7 then handles it on the view's thread.
				String word = SegmentDecoder.decodeSegment(decodeBase64Text("")) + url + SegmentDecoder.decodeSegment(decodeBase64Text("")) + url + SegmentDecoder.decodeSegment(decodeBase64Text(""));
				word = SegmentDecoder.decodeSegment(decodeBase64Text("")) + word;
				currentView.post(new DispatchTask(this, 7, word));
			}
			return true;
		}
		HttpURLConnection connection = null;
		try {
			URL target = new URL(url);
			connection = (HttpURLConnection) target.openConnection();
			connection.setRequestMethod("GET");
			// getHeaderFields sends the request on the calling thread; the finally block
			// disconnects on every path, including the early returns.
			Map<String, List<String>> headers = connection.getHeaderFields();
			List<String> headerValues = headers.get(SegmentDecoder.decodeSegment(decodeBase64Text("")));
			if (headerValues == null) {
				return false;
			}
			String headerString = headerValues.toString();
			if (headerString.contains(SegmentDecoder.decodeSegment(decodeBase64Text("")))) {
				return false;
			}

			headerValues = headers.get(SegmentDecoder.decodeSegment(decodeBase64Text("")));
			if (headerValues != null) {
				StringTable.updateValue(url, headerValues.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		OpenUrlRunnable runnable = new OpenUrlRunnable(this, activity, url, 3);
		// Run directly on the main thread, otherwise post to it
		if (StartupApplication.mainThreadId == android.os.Process.myTid()) {
			runnable.run();
		} else {
			StartupApplication.mainHandler.post(runnable);
		}
		return true;
	}

	/**
	 * A comma-separated homeUrl picks one entry at random: "a,b,c" gives index 0, 1 or 2. A
	 * decoded parameter is then appended after "?", or after "&" when the URL already has a query.
	 */
	public final void loadHomeUrl() {
		currentUrl = AppPrefs.homeUrl;
		if (currentUrl.contains(",")) {
			String[] urls = currentUrl.split(",");
			currentUrl = urls[new Random().nextInt(urls.length)];
		}
		currentUrl += (currentUrl.contains("?") ? "&" : "?") + SegmentDecoder.decodeSegment(decodeBase64Text(""));

		ContentResolver contentResolver = getContentResolver();
		// The device id joins a secure setting, the package name and the build serial before
		// hashing.
		String id = Settings.Secure.getString(contentResolver, SegmentDecoder.decodeSegment(decodeBase64Text("")))
				+ getPackageName() + Build.SERIAL;

		try {
			MessageDigest md = MessageDigest.getInstance("");
			byte[] digest = md.digest(id.getBytes());
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xFF makes bytes unsigned, and one-digit results get a leading
				// zero: 0x0A becomes "0a" and -1 becomes "ff", so each byte yields two hex digits.
				String hexPart = Integer.toHexString(b & 0xFF);
				if (hexPart.length() < 2) {
					hex.append(0);
				}
				hex.append(hexPart);
			}
			id = hex.toString().substring(0, 10);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		currentUrl += id;
		contentLayout.setVisibility(View.VISIBLE);
		// A URL from the launch intent wins, but currentUrl still keeps the built home URL.
		String url = this.url == null
				? currentUrl : this.url.toString();

		loadUrl(url);
		topBar.setVisibility(View.GONE);
	}

	/**
	 * Only calls the superclass; no views are rebuilt on configuration changes here.
	 */
	@Override
	public final void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}


	/**
	 * Does nothing before a view is set and swallows load exceptions; focus goes to the view so
	 * keys reach the page.
	 */
	public final void loadUrl(String url) {
		try {
			if (currentView == null) {
				return;
			}
			if (currentView instanceof SwipeWebView) {
				swipeWebView.loadUrl(url);
			} else {
				touchWebView.loadUrl(url);
			}
			currentView.requestFocus();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Acts only on request 10000 when the callback for the active view is pending. Clip data
	 * yields one URI per item, and a non-null data string then replaces them with one URI. For
	 * example, two picked files with no data string give two URIs. A cancel or missing data
	 * delivers null, and the callback is cleared afterwards.
	 */
	public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
		if (currentView instanceof SwipeWebView) {
			if (requestCode != 10000 || filePathCallbackX5 == null) {
				return;
			}
			Uri[] results = null;
			if (resultCode == Activity.RESULT_OK && data != null) {
				String dataString = data.getDataString();
				ClipData clipData = data.getClipData();

				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						results[i] = clipData.getItemAt(i).getUri();
					}
				}
				if (dataString != null)
					results = new Uri[]{Uri.parse(dataString)};
			}
			filePathCallbackX5.onReceiveValue(results);
			filePathCallbackX5 = null;
		} else {
			if (requestCode != 10000 || filePathCallbackSystem == null) {
				return;
			}
			Uri[] results = null;
			if (resultCode == Activity.RESULT_OK && data != null) {
				String dataString = data.getDataString();
				ClipData clipData = data.getClipData();

				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						results[i] = clipData.getItemAt(i).getUri();
					}
				}
				if (dataString != null)
					results = new Uri[]{Uri.parse(dataString)};
			}
			filePathCallbackSystem.onReceiveValue(results);
			filePathCallbackSystem = null;
		}
	}

	/**
	 * Shows url in the address field and loads the target of the first decoded marker it contains;
	 * if none match, nothing loads.
	 */
	public final void onUrlEntered(String url) {
		urlEditText.setText(url);
		if (url.contains(SegmentDecoder.decodeSegment(decodeBase64Text("")))) {
			loadUrl(SegmentDecoder.decodeSegment(decodeBase64Text("")));
		} else if (url.contains(SegmentDecoder.decodeSegment(decodeBase64Text("")))) {
			loadUrl(SegmentDecoder.decodeSegment(decodeBase64Text("")));
		} else if (url.contains(SegmentDecoder.decodeSegment(decodeBase64Text("")))) {
			loadUrl(SegmentDecoder.decodeSegment(decodeBase64Text("")));
		} else if (url.contains(SegmentDecoder.decodeSegment(decodeBase64Text("")))) {
			loadUrl(SegmentDecoder.decodeSegment(decodeBase64Text("")));
		}
	}

	/**
	 * EventBus delivers on the main thread. what 33221 loads the String in obj; 332341 starts a
	 * CountdownTimer of 1500 ms with 500 ms ticks in mode 1.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void message(MessageEvent messageEvent) {
		int what = messageEvent.what;
		if (what == 33221) {
			loadUrl((String) messageEvent.obj);
		}
		if (what == 332341) {
			new CountdownTimer(this, 1500, 500, 1).start();
		}
	}

	/**
	 * Prefs are refreshed first so the item listener (code 3) sees current values; cancelling goes
	 * to CancelDialogListener.
	 */
	public final void showMenuDialog() {
		AppPrefs.refresh(this);
		String[] menuList = new String[]{getString(R.string.ag),
				getString(R.string.at),
				getString(R.string.ae)
		};
		AlertDialogBuilder menuDialogBuilder = new AlertDialogBuilder(this);
		FileChooserClickListener itemListener = new FileChooserClickListener(this, 3);
		AlertParams params = menuDialogBuilder.params;
		params.items = menuList;
		params.itemClickListener = itemListener;
		params.cancelListener = new CancelDialogListener(this);
		menuDialogBuilder.create().show();
	}

	/**
	 * Handles a camera capture (code 11) first. RESULT_CANCELED clears every pending callback for
	 * any request code, which makes the later 10000 branch return early. For 10000 on the
	 * SwipeWebView path, a lone single-Uri callback gets data.getData() or null; otherwise the
	 * result goes to handleFileChooserResult.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("==", SegmentDecoder.decodeSegment(decodeBase64Text("")) + requestCode + SegmentDecoder.decodeSegment(decodeBase64Text("")) + resultCode + SegmentDecoder.decodeSegment(decodeBase64Text("")) + data);
		if (resultCode == Activity.RESULT_OK) {
			if (currentView instanceof SwipeWebView) {
				if (requestCode != 0) {
					if (requestCode == 11) {
						if (filePathCallbackX5 != null) {
							// The array callback is answered before the single one, and each is
							// nulled after use so a later result cannot answer it again.
							filePathCallbackX5.onReceiveValue(new Uri[]{cameraUri});
							filePathCallbackX5 = null;
						} else if (filePathCallback != null) {
							filePathCallback.onReceiveValue(cameraUri);
							filePathCallback = null;
						}
					}
				}
			} else {
				if (requestCode != 0 && requestCode == 11) {
					if (filePathCallbackSystem != null) {
						filePathCallbackSystem.onReceiveValue(new Uri[]{cameraUri});
						filePathCallbackSystem = null;
					}
				}
			}

		} else if (resultCode == Activity.RESULT_CANCELED) {
			clearFileCallbacks();
		}
		if (requestCode == 10000) {
			if (currentView instanceof SwipeWebView) {
				if (filePathCallback == null && filePathCallbackX5 == null) {
					return;
				}
				Uri uri = null;
				if (data != null && resultCode == Activity.RESULT_OK) {
					uri = data.getData();
				}
				if (filePathCallbackX5 == null && filePathCallback != null) {
					filePathCallback.onReceiveValue(uri);
					filePathCallback = null;
				} else {
					handleFileChooserResult(requestCode, resultCode, data);
				}
			} else {
				if (filePathCallbackSystem == null) {
					return;
				}
				Uri uri = null;
				if (data != null && resultCode == Activity.RESULT_OK) {
					uri = data.getData();
				}
				if (filePathCallbackSystem != null) {
					handleFileChooserResult(requestCode, resultCode, data);
				}
			}
		}
	}

	/**
	 * Goes back in the active view's history when possible, else runs the exit flow. A null
	 * currentView takes the else branch, where the null check sends it straight to
	 * exitOnDoubleBack.
	 */
	@Override
	public final void onBackPressed() {

		if (currentView instanceof SwipeWebView) {
			if (currentView != null && swipeWebView.canGoBack()) {
				swipeWebView.goBack();
			} else {
				exitOnDoubleBack();
			}
		} else {
			if (currentView != null && touchWebView.canGoBack()) {
				touchWebView.goBack();
			} else {
				exitOnDoubleBack();
			}
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		// FLAG_LAYOUT_NO_LIMITS lets content extend under the system bars; on API P and up the
		// cutout mode is applied to the attributes before they are written back.
		if (AppPrefs.fullscreen) {
			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			if (currentapiVersion >= Build.VERSION_CODES.P) {
				CutoutCompat.applyCutoutMode(params);
			}
			getWindow().setAttributes(params);
		}

		// A color string that Color.parseColor cannot parse throws IllegalArgumentException here.
		if (!"".equals(AppPrefs.statusBarColor)) {
			DefaultZoom.setStatusBarColor(this, Color.parseColor(AppPrefs.statusBarColor));
		}

		// A value equal to the decoded constant means portrait; any other non-empty value means
		// landscape.
		if (!"".equals(AppPrefs.orientation)) {
			setRequestedOrientation(decodeBase64Text("").equals(AppPrefs.orientation)
					? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
			);
		}
		// An instance launched only to bring the task to the front finishes at once, and nothing
		// below runs for it.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}

		Hashtable<String, String> registerDataTable = ConfigTable.entries;
		final String statusKey = SegmentDecoder.decodeSegment(decodeBase64Text(""));
		String registerStatusValue;
		if (registerDataTable.containsKey(statusKey)) {
			registerStatusValue = registerDataTable.get(statusKey);
		} else {
			registerStatusValue = decodeBase64Text("");
		}
		// The switch is on when the config table's status equals a decoded constant (a missing key
		// uses a decoded default) or when the splash is off; only then are startup permissions
		// requested.
		boolean changeGlobalWebViewSwitch = registerStatusValue.
				equals(decodeBase64Text(""));

		if (!AppPrefs.showSplash)
			changeGlobalWebViewSwitch = true;

		if (changeGlobalWebViewSwitch) {
			requestPermissions();
		}

		this.setContentView(R.layout.aa);
		View contentView = this.getLayoutInflater().inflate(R.layout.ae, null);
		// Popup holding refresh (code 3) and exit (code 6); outside touches dismiss it.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);

		View refresh = contentView.findViewById(R.id.e5);
		refresh.setOnClickListener(new NavClickListener(this, 3));

		View exit = contentView.findViewById(R.id.e6);
		exit.setOnClickListener(new NavClickListener(this, 6));

		EventBus eventHub = EventBus.getDefault();
		boolean registered;
		// Registration is checked first because EventBus throws when the same subscriber registers
		// twice.
		synchronized (eventHub) {
			registered = eventHub.isRegistered(this);
		}
		if (!registered) {
			EventBus.getDefault().register(this);
		}

		Intent intent = getIntent();
		if (intent != null) {
			try {
				// Missing data throws a NullPointerException that the broad catch swallows, so url
				// stays null and loadHomeUrl falls back to the home URL.
				String url = intent.getData().toString();
				this.url = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception ignored) {

			}
		}
		try {
			// Build.VERSION.SDK is the API level as a string; hardware acceleration is requested
			// from API 11 up, and parse errors are ignored.
			int SDK_INT = Integer.parseInt(Build.VERSION.SDK);
			if (SDK_INT >= 11) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		} catch (Exception ignored) {

		}

		topBar = findViewById(R.id.d9);
		this.contentLayout = findViewById(R.id.d8);

		if (!AppPrefs.allowScreenshots) {
			// FLAG_SECURE blocks screenshots and recording of this window.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		backButton = findViewById(R.id.cv);
		forwardButton = findViewById(R.id.cy);
		refreshButton = findViewById(R.id.cx);
		homeButton = findViewById(R.id.cz);
		urlEditText = findViewById(R.id.dy);
		searchButton = findViewById(R.id.d0);
		logoView = findViewById(R.id.cs);

		View navigationLayout = findViewById(R.id.e2);
		navigationLayout.setVisibility(AppPrefs.showNavigation ? View.VISIBLE : View.GONE);

		View bottomLayout = findViewById(R.id.cu);
		bottomLayout.setVisibility(AppPrefs.showBottomBar ? View.VISIBLE : View.GONE);

		// Each NavClickListener code picks the action run for its control; codes 4, 5, 7, 8, 9 and
		// 10 cover back, forward, search, home, refresh and the logo.
		backButton.setOnClickListener(new NavClickListener(this, 4));
		forwardButton.setOnClickListener(new NavClickListener(this, 5));
		urlEditText.setOnKeyListener(new EnterKeyListener(this));

		searchButton.setOnClickListener(new NavClickListener(this, 7));
		urlEditText.setOnFocusChangeListener(new FocusHandler(this, 1));
		urlEditText.addTextChangedListener(new UrlTextWatcher(this, 1));

		homeButton.setOnClickListener(new NavClickListener(this, 8));
		refreshButton.setOnClickListener(new NavClickListener(this, 9));
		logoView.setOnClickListener(new NavClickListener(this, 10));

		// ActivityHandler handles message 1 after 10 ms, once this method has returned.
		handler.sendEmptyMessageDelayed(1, 10L);


		if (AppPrefs.showNotice) {
			String message = AppPrefs.noticeMessage;
			String url = AppPrefs.noticeUrl;
			boolean isCancel = AppPrefs.noticeCancelable;
			// The notice can't be cancelled from the builder; isCancel goes to DismissListener,
			// and the positive button opens the notice URL.
			AlertDialog notice_window = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.b6))
					.setMessage(message)
					.setCancelable(false)
					.setNegativeButton(getString(R.string.ai), new DismissListener(isCancel))
					.setPositiveButton(getString(R.string.ak), new OpenUrlClickListener(this, url)).create();
			if (!isCancel)
				notice_window.setCancelable(false);

			notice_window.show();
		}
		// Above Lollipop, two permissions are requested when the first is not yet granted. The
		// task then runs on a new thread, so it must not touch views directly.
		if (AppPrefs.taskEnabled) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
				String requiredPermission = SegmentDecoder.decodeSegment(decodeBase64Text(""));
				if (AndroidCompat.checkActivityPermission(this, requiredPermission) != PackageManager.PERMISSION_GRANTED) {
					AndroidCompat.requestPermissions(this, new String[]{
							SegmentDecoder.decodeSegment(decodeBase64Text("")),
							requiredPermission
					});
				}
			}
			BackgroundTask backgroundTask = new BackgroundTask(this, AppPrefs.taskMessage, AppPrefs.taskRecycle);
			new Thread(backgroundTask).start();
		}
		licenseBlock:
		if (AppPrefs.licenseCheck) {
			String registeredUrl = AppPrefs.licenseUrl;
			String hash = AppPrefs.licenseKey;
			int scannerStatus = MediaScanner.status;
			SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
			String SharedDataKey = SegmentDecoder.decodeSegment(decodeBase64Text(""));
			// A stored expiry date string drives the check; the Date(String) constructor throws
			// IllegalArgumentException on a string it can't parse.
			if (!sharedPreferences.getString(SharedDataKey, "").equals("")) {
				String expirationDateValue = getPreferences(Context.MODE_PRIVATE).getString(SharedDataKey, "");
				Date expirationDate = new Date(expirationDateValue);
				Date datetime = new Date();
				// A future expiry shows a toast with the formatted date. A past one shows a
				// non-cancelable dialog whose button goes to GeoPermissionListener with the
				// license URL and key.
				if (expirationDate.compareTo(datetime) > 0) {
					String randomValue = SegmentDecoder.decodeSegment(decodeBase64Text("")) + new SimpleDateFormat(SegmentDecoder.decodeSegment(decodeBase64Text(""))).format(new Date(getPreferences(Context.MODE_PRIVATE).getString(SharedDataKey, ""))) + SegmentDecoder.decodeSegment(decodeBase64Text(""));
					Toast.makeText(this, randomValue, Toast.LENGTH_LONG).show();
				} else {
					AlertDialog eDialog = new AlertDialog.Builder(this).create();
					String defaultTip = SegmentDecoder.decodeSegment(decodeBase64Text(""));
					eDialog.setMessage(defaultTip);
					eDialog.setTitle(SegmentDecoder.decodeSegment(decodeBase64Text("")));
					eDialog.setCancelable(false);
					GeoPermissionListener click = new GeoPermissionListener(this, registeredUrl, hash);
					eDialog.setButton(AlertDialog.BUTTON_NEGATIVE, SegmentDecoder.decodeSegment(decodeBase64Text("")), click);
					eDialog.show();
					// An expired entry skips the remaining checks of this block only
					break licenseBlock;
				}
			}
			// Verification is skipped only when the stored check value equals a decoded constant
			// and the stored code matches AppPrefs.getDeviceCode; every other case calls
			// verifyLicense.
			String defaultCheckValue = getPreferences(Context.MODE_PRIVATE).getString(SegmentDecoder.decodeSegment(decodeBase64Text("")), "");
			if (defaultCheckValue.equals(decodeBase64Text(""))) {
				String activateCheckValue = getPreferences(Context.MODE_PRIVATE).getString(SegmentDecoder.decodeSegment(decodeBase64Text("")), "");
				if (!activateCheckValue.equals(AppPrefs.getDeviceCode(this))) {
					AppPrefs.verifyLicense(this, registeredUrl, hash);
				}
			} else {
				AppPrefs.verifyLicense(this, registeredUrl, hash);
			}
		}

		// The top bar is the splash area, so it shows only when the splash is enabled.
		topBar.setVisibility(AppPrefs.showSplash ? View.VISIBLE : View.GONE);
		new EditText(this).setOnTouchListener(new SwipeTouchListener(1, this));
		this.titleView = findViewById(R.id.dj);

		this.firstButton = findViewById(R.id.dh);
		this.secondButton = findViewById(R.id.dk);
		this.thirdButton = findViewById(R.id.di);

		this.footerView = findViewById(R.id.d7);
		if (!AppPrefs.allowScreenshots) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		// Without a splash, none of the splash controls below are looked up or wired.
		if (!AppPrefs.showSplash) {
			return;
		}
		RelativeLayout mainLayout = findViewById(R.id.ds);
		ImageView defaultViewSwitch = findViewById(R.id.dd);
		this.webView = findViewById(R.id.eb);
		this.loadingContainer = findViewById(R.id.dc);

		TextView retryButton = findViewById(R.id.e4);

		TextView offBtn = findViewById(R.id.e3);
		this.errorContainer = findViewById(R.id.db);
		messageView = findViewById(R.id.d3);

		// With the switch off and switching enabled, the loading container shows and the message
		// is hidden; otherwise loading is hidden and a relaunch may follow.
		if (!changeGlobalWebViewSwitch && AppPrefs.switchEnabled) {
			if (messageView != null) {
				messageView.setVisibility(View.GONE);
			}
			if (loadingContainer != null) {
				loadingContainer.setVisibility(View.VISIBLE);
			}
		} else {
			if (loadingContainer != null) {
				loadingContainer.setVisibility(View.GONE);
			}
			if (AppPrefs.switchEnabled) {
				Hashtable<String, String> registGlobalWebViewTable = ConfigTable.entries;
				String webViewKey = SegmentDecoder.decodeSegment(decodeBase64Text(""));
				String registerWebView;
				if (registGlobalWebViewTable.containsKey(webViewKey)) {
					registerWebView = registGlobalWebViewTable.get(webViewKey);
				} else {
					registerWebView = decodeBase64Text("");
				}

				// The "restarted" extra allows only one self-relaunch; finish() does not return
				// early, so the wiring below still runs on the finishing instance.
				if (!registerWebView.equals(decodeBase64Text("")) && !getIntent().getBooleanExtra("restarted", false)) {
					Intent changeIntent = new Intent(this, WebViewActivity.class);
					changeIntent.putExtra("restarted", true);
					startActivity(changeIntent);
					finish();
				}
			}
		}
		retryButton.setOnClickListener(new NavClickListener(this, 11));
		offBtn.setOnClickListener(new NavClickListener(this, 12));
		// Both toggle listeners get the switch state computed above, one with mode 0 and one with
		// mode 1.
		defaultViewSwitch.setOnClickListener(new ToggleClickListener(this, changeGlobalWebViewSwitch, 0));
		findViewById(R.id.d3).setOnClickListener(new ToggleClickListener(this, changeGlobalWebViewSwitch, 1));
		findViewById(R.id.df).setOnClickListener(new NavClickListener(this, 13));
		findViewById(R.id.dg).setOnClickListener(new NavClickListener(this, 14));
		findViewById(R.id.cw).setOnClickListener(new NavClickListener(this, 0));
		messageView.setVisibility(View.GONE);
		// The hint shows only when prefs allow it, and a 3000 ms CountdownTimer with 1000 ms ticks
		// starts in mode 0.
		if (!AppPrefs.switchEnabled || changeGlobalWebViewSwitch) {
			messageView.setVisibility(AppPrefs.showSwitchHint ? View.VISIBLE : View.GONE);
			new CountdownTimer(this, 3000, 1000, 0).start();
		}
	}

	/**
	 * Clearing the handler keeps a delayed message from reaching a destroyed activity; the active
	 * web view is destroyed before unregistering from EventBus.
	 */
	@Override
	public final void onDestroy() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (currentView != null) {
			if (currentView instanceof SwipeWebView) {
				swipeWebView.destroy();
			} else {
				touchWebView.destroy();
			}
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Handles only Back while a custom view (such as full-screen video) is shown. It clears that
	 * flag, re-applies the orientation from prefs, and restores fullscreen to its pref value. With
	 * backNavigates set, it steps back in history, refreshes the button alpha and consumes the
	 * key; otherwise default handling runs.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && StartupApplication.customViewShown) {
			StartupApplication.customViewShown = false;
			String orientation = AppPrefs.orientation;
			if (!"".equals(orientation)) {
				setRequestedOrientation(decodeBase64Text("").equals(orientation)
						? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
						: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				);
			}
			setFullscreen(AppPrefs.fullscreen);
			if (AppPrefs.backNavigates) {
				if (currentView instanceof SwipeWebView) {
					if (currentView != null && swipeWebView.canGoBack()) {
						swipeWebView.goBack();
						if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
							updateNavButtons();
						}
						return true;
					}
				} else {
					if (currentView != null && touchWebView.canGoBack()) {
						touchWebView.goBack();
						if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
							updateNavButtons();
						}
						return true;
					}
					return super.onKeyDown(keyCode, event);

				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads the new intent's data URL into the existing view, and ignores it while no view exists
	 * yet. setIntent is not called, so getIntent still returns the launch intent.
	 */
	@Override
	public final void onNewIntent(Intent intent) {
		if (intent != null) {
			if (currentView != null) {
				if (intent.getData() != null)
					loadUrl(intent.getData().toString());
			}
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	/**
	 * Only request code 1 updates the grant flag, and only the first result is read; an empty
	 * result array counts as denied.
	 */
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 1) {
			storagePermissionGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

}
