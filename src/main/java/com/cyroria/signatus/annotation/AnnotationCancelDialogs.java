/*
 * Asks the user to confirm a cancel and calls CancelCallback.onConfirm only when it is confirmed.
 * confirmCancel chooses between an alert dialog and an icon popup using the configuration key
 * annotation.cancel.dialog.mode; any value other than popup gives the alert. shouldConfirmCancel
 * is a separate check that turns the confirm mode, and whether any signature exists, into a yes or
 * no.
 */
package com.cyroria.signatus.annotation;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import unnamed.CancelConfirmMode;
import unnamed.ColorIds;
import unnamed.Config;
import unnamed.Dialog;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.Logger2;
import unnamed.OkCallback;
import unnamed.PopupHelper;
import unnamed.PopupThemes;
import unnamed.ResourceIds;
import unnamed.StringResources;

public class AnnotationCancelDialogs {
    public static final Logger2 log = new Logger2("AnnotationUtil");

    /**
     * Gives true for ENABLED and false for DISABLED. For ENABLED_TO_FIRST_SIGNATURE it gives true
     * only while no signature exists. Any other mode, including null, gives false.
     */
    public static boolean shouldConfirmCancel(CancelConfirmMode cancelConfirmMode, boolean anySignature) {
        if (CancelConfirmMode.DISABLED == cancelConfirmMode) {
            return false;
        }
        if (CancelConfirmMode.ENABLED == cancelConfirmMode) {
            return true;
        }
        return (CancelConfirmMode.ENABLED_TO_FIRST_SIGNATURE == cancelConfirmMode) && !anySignature;
    }

    public static void showConfirmDialog(final Activity activity, final CancelCallback callback) {
        try {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, PopupThemes.popup);
            final LayoutInflater inflater = activity.getLayoutInflater();
            alertBuilder.setView(inflater.inflate(LayoutIds.dialog_confirm, null));
            // Views are looked up in onShow, once the dialog's content has been installed.
            final AlertDialog dialog = alertBuilder.create();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialogInterface) {

                    Toolbar toolbar = dialog.findViewById(ResourceIds.toolbar);
                    // Only the toolbar is optional. The message view and both buttons must be
                    // present in dialog_confirm, because they are used without a null check.
                    if (toolbar != null) {
                        toolbar.setTitle(StringResources.cancel_dialog_title);
                        toolbar.setNavigationIcon(DrawableIds.ic_cancel_dialog);
                        toolbar.setBackgroundColor(activity.getResources().getColor(ColorIds.dialog_toolbar));
                    }

                    TextView tv = dialog.findViewById(ResourceIds.message);
                    tv.setText(StringResources.cancel_dialog_message);
                    // The view with the cancel id only dismisses the dialog and leaves the
                    // activity open.
                    Button ok = dialog.findViewById(ResourceIds.cancel);
                    ok.setBackgroundColor(Color.TRANSPARENT);

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            dialog.dismiss();
                        }
                    });
                    // The view with the button_ok id is forced visible and is the one that
                    // confirms.
                    Button cancel = dialog.findViewById(ResourceIds.button_ok);
                    cancel.setVisibility(View.VISIBLE);
                    cancel.setBackgroundColor(Color.TRANSPARENT);

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Dismiss runs first so the dialog is closed before the callback,
                            // which may finish the activity.
                            dialog.dismiss();
                            callback.onConfirm();
                        }
                    });
                }
            });
            dialog.show();
        } catch (Exception e) {
            log.error("Error open confirm dialog. Activity directly finished.");
            callback.onConfirm();
        }
    }

    public static void confirmCancel(Activity myActivity, final CancelCallback callback) {
        // Falls back to alert when the key is absent.
        String opt = Config.getStringOrDefault("annotation.cancel.dialog.mode",
                "alert");
        switch (opt) {
            // Show popup
            case "popup":
                showPopupConfirm(myActivity, callback);
                break;
            // Show alert as default
            case "alert":
            default:
                showConfirmDialog(myActivity, callback);
        }
    }

    public static void showPopupConfirm(Activity myActivity, final CancelCallback callback) {
        PopupHelper.showIconPopup(myActivity, DrawableIds.ic_cancel_dialog, myActivity.getString(StringResources.cancel_dialog_title),
                myActivity.getString(StringResources.cancel_dialog_message),
                LayoutIds.dialog_confirm,
                true,
                new OkCallback() {
                    @Override
                    public void onResult(int dialogId, Dialog dialog) {
                        // Only the button_ok id confirms; every button closes the popup.
                        if (dialogId == ResourceIds.button_ok) {
                            callback.onConfirm();
                        }
                        dialog.close();
                    }
                });
    }

    public static interface CancelCallback {
        void onConfirm();
    }
}
