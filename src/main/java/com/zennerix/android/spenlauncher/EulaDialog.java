/*
 * Shows a dialog with the licence title and text; its one button has no listener, so OK only
 * closes it.
 */
package com.zennerix.android.spenlauncher;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows the end user licence agreement.
 */
public final class EulaDialog {

    public static void showEula(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.eula_title)
                .setMessage(R.string.eula_text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
