/*
 * On creation, stores itself, a main-thread Handler and the creating thread's id in static fields
 * for code that has no Context, then calls AppPrefs.refresh with itself.
 */
package app.startup;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import app.config.AppPrefs;

public class StartupApplication extends Application {

	public static Context appContext;
	public static Handler mainHandler;
	public static int mainThreadId;
	public static boolean isEnabled;
	public static boolean customViewShown;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
		mainHandler = new Handler(Looper.getMainLooper());
		mainThreadId = Process.myTid();
		AppPrefs.refresh(this);
	}
}
