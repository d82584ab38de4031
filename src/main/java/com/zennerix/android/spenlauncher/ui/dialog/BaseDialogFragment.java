/*
 * Common abstract base for the app's dialog fragments; it adds no members.
 */
package com.zennerix.android.spenlauncher.ui.dialog;

import android.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {
}
