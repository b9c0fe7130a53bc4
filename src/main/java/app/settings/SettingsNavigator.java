/*
 * Toasts and a notice dialog; the notice's positive button opens the app details settings screen
 * for this package, and its negative button only closes the dialog.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import app.R;

/** Messages to the user; a notice leads to the app's settings page, where permissions are given. */
public final class SettingsNavigator {
    public static void showToast(Context context, String message) {
        // Long duration, so the message stays readable for a while.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showNotice(final Context context, String message) {
        // The package Uri is built from getPackageName, so the settings screen is always this
        // app's.
        new AlertDialog.Builder(context)
                .setTitle(R.string.b6)
                .setMessage(message)
                .setPositiveButton(R.string.ak, (dialog, which) -> context.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null))))
                .setNegativeButton(R.string.ai, null)
                .show();
    }
}
