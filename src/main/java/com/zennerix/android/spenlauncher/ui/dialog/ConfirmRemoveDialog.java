/*
 * Asks the user to confirm removing a launcher item. On yes it posts a RemoveItemEvent carrying
 * the item's list position to the app event bus rather than removing anything itself; the name is
 * used only in the message.
 */
package com.zennerix.android.spenlauncher.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zennerix.android.spenlauncher.R;
import com.zennerix.android.spenlauncher.event.AppEventBus;
import com.zennerix.android.spenlauncher.event.RemoveItemEvent;

public class ConfirmRemoveDialog extends BaseDialogFragment {

    /**
     * Name and position go in the arguments bundle rather than fields, so the framework can
     * recreate the fragment with them, for example after a configuration change.
     */
    public static ConfirmRemoveDialog newInstance(String itemName, int position) {
        ConfirmRemoveDialog f = new ConfirmRemoveDialog();

        Bundle args = new Bundle();
        args.putString("name", itemName);
        args.putInt("position", position);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String itemName = getArguments().getString("name");
        final int position = getArguments().getInt("position");

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_confirm_remove_title)
                .setMessage(getString(R.string.dialog_confirm_remove_message, itemName))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the position is sent, so it must still match the item's index at
                        // the moment the user confirms; No simply closes the dialog.
                        AppEventBus.getInstance().post(new RemoveItemEvent(position));
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds nothing to the saved state; the name and position survive through the arguments
        // bundle.
        super.onSaveInstanceState(outState);
    }
}
