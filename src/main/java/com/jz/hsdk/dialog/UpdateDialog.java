/*
 * Shows a version-update prompt as an AlertDialog. Its message is built from string resources plus
 * the version and size set beforehand, and confirm or cancel clicks go to the Callback.
 */
package com.jz.hsdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jz.hsdk.util.KuSdkUtils;

/**
 * Tells of a new version of the game: confirm goes to the download, cancel leaves.
 */
public class UpdateDialog {
    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    private final Activity activity;
    private final boolean cancelable;
    private final Callback callback;
    /**
     * Empty until set, so an unset title, version or size shows as nothing rather than as the text
     * null.
     */
    private String title = "";
    private String version = "";
    private String size = "";

    public UpdateDialog(Activity activity, boolean cancelable, Callback callback) {
        this.activity = activity;
        this.cancelable = cancelable;
        this.callback = callback;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Each call builds a new dialog, so setters called afterwards do not change a dialog already
     * shown.
     */
    public void show() {
        // Example: version "1.2" and size "30MB" give the version label, then 1.2, a line break,
        // the size label, then 30MB.
        String message = KuSdkUtils.getStringResource(activity, "ku_game_update_version_txt") + version + "\n"
                + KuSdkUtils.getStringResource(activity, "ku_game_update_size_txt") + size;
        // When cancelable, the back key dismisses the dialog without calling either Callback
        // method. The callback must be non-null, because both button clicks call it directly.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(KuSdkUtils.getStringResource(activity, "ku_game_update_btn_confirm_txt"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(KuSdkUtils.getStringResource(activity, "ku_game_update_btn_cancel_txt"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
