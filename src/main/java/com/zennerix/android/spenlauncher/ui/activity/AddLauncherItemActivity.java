/*
 * Dialog variant of the item picker that titles itself for adding and hands the chosen item to the
 * app event bus as an AddLauncherItemEvent, which LauncherActivity adds to its grid.
 */
package com.zennerix.android.spenlauncher.ui.activity;

import com.zennerix.android.spenlauncher.R;
import com.zennerix.android.spenlauncher.event.AddLauncherItemEvent;
import com.zennerix.android.spenlauncher.event.AppEventBus;
import com.zennerix.android.spenlauncher.data.LauncherItem;

public class AddLauncherItemActivity extends SelectLauncherItemActivity {

    @Override
    protected String getDialogTitle() {
        return getString(R.string.add_launcher_item_title);
    }

    @Override
    protected void addLauncherItem(LauncherItem item) {
        AppEventBus.getInstance().post(new AddLauncherItemEvent(item));
    }

}
