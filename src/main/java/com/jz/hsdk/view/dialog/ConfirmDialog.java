/*
 * Builds and shows an AlertDialog whose title, message and two button labels are string resources
 * looked up by name. The confirm button calls the callback's onConfirm and the cancel button calls
 * onCancel. A new dialog is built on each showDialog call, and cancelable decides whether the back
 * key can dismiss it.
 */
package com.jz.hsdk.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.jz.hsdk.util.KuSdkUtils;

/**
 * Asks before switching away from an account that is not linked.
 */
public class ConfirmDialog {
    /**
     * Implemented by the caller. Exactly one method runs for each button press.
     */
    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }

    private final Activity activity;
    private final boolean cancelable;
    private final DialogCallback callback;

    public ConfirmDialog(Activity activity, boolean cancelable, DialogCallback callback) {
        this.activity = activity;
        this.cancelable = cancelable;
        this.callback = callback;
    }

    public void showDialog() {
        // If the dialog is cancelable and dismissed with back, neither callback method runs,
        // because only the two button listeners are set.
        new AlertDialog.Builder(activity)
                .setTitle(KuSdkUtils.getStringResource(activity, "ku_game_switch_dialog_title_txt"))
                .setMessage(KuSdkUtils.getStringResource(activity, "ku_game_switch_dialog_msg_txt"))
                .setCancelable(cancelable)
                .setPositiveButton(KuSdkUtils.getStringResource(activity, "ku_game_switch_dialog_confirm_txt"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback is called without a null check, so the constructor must be
                        // given a callback.
                        callback.onConfirm();
                    }
                })
                .setNegativeButton(KuSdkUtils.getStringResource(activity, "ku_game_switch_dialog_cancel_txt"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
