package app.media;

import android.content.Context;

import java.io.File;

import app.dispatch.DispatchTask;
import app.startup.StartupApplication;

/** Tells the media store about a saved file, on the UI thread. */
public final class MediaScanner {
    public static int status;

    public static void scanFile(Context context, File file) {
        StartupApplication.mainHandler.post(new DispatchTask(file, 12, context));
    }
}
