/*
 * Shows at most one progress dialog per context, kept in a static map: showing again for the same
 * context first dismisses the earlier dialog, and dismiss removes and closes it.
 */
package com.mitanor.goodluck.main.home.fortune.view;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A modal spinner with a status text over a screen, until dismissed.
 */
public class SVProgressHUD {

    public enum SVProgressHUDMaskType {
        None, Clear, Black, Gradient, ClearCancel, BlackCancel, GradientCancel
    }

    /**
     * Keeps each context as a key until dismiss is called for it.
     */
    private static final Map<Context, ProgressDialog> sShowing = new HashMap<Context, ProgressDialog>();

    public static void showWithStatus(Context context, String status, SVProgressHUDMaskType maskType) {
        dismiss(context);
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(status);
        // Only the mask types ending in Cancel let the user cancel the dialog; apart from that the
        // mask type changes nothing here.
        dialog.setCancelable(maskType.name().endsWith("Cancel"));
        dialog.show();
        sShowing.put(context, dialog);
    }

    public static void dismiss(Context context) {
        ProgressDialog dialog = sShowing.remove(context);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
