/*
 * Dialog click listener whose mode picks the action; in mode 3, which tells the upload menu's rows
 * apart. The camera and file picks start activities for results under request codes 11 and 10000,
 * and the camera's target Uri is stored in activity.cameraUri.
 */
package app.share;

import android.Manifest;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import app.startup.WebViewActivity;

/**
 * The activity's dialog buttons. 0: open the all-files access settings; 1 and 4: close the dialog;
 * 2: ask the storage permission; 3: the upload menu (camera, files, cancel); 5: leave the app.
 */
public final class FileChooserClickListener implements DialogInterface.OnClickListener {
    public final WebViewActivity activity;
    public final int mode;

    public FileChooserClickListener(WebViewActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // The package: Uri opens the settings page for this app only.
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName())));
                break;
            case 2:
                // Request code 1 comes back in the activity's permission result.
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                break;
            case 3:
                if (which == 0) {
                    // An empty MediaStore image row gives the camera a Uri to write into through
                    // EXTRA_OUTPUT.
                    activity.cameraUri = activity.getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    capture.putExtra(MediaStore.EXTRA_OUTPUT, activity.cameraUri);
                    activity.startActivityForResult(capture, 11);
                } else if (which == 1) {
                    Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                    pick.addCategory(Intent.CATEGORY_OPENABLE);
                    pick.setType("*/*");
                    // Any type, openable only, with several files allowed.
                    pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    activity.startActivityForResult(pick, 10000);
                } else {
                    // Any other row, such as cancel, clears the file callbacks.
                    activity.clearFileCallbacks();
                }
                break;
            case 5:
                activity.finish();
                break;
            // Modes 1, 4 and any unknown mode only dismiss; the other modes do not dismiss here.
            default:
                dialog.dismiss();
                break;
        }
    }
}
