/*
 * Picker variant for the auto-launch setting: it uses its own title and posts a
 * SelectAutoLaunchItemEvent, which PreferencesActivity hands to its auto-launch preference.
 */
package com.zennerix.android.spenlauncher.ui.activity;

import com.zennerix.android.spenlauncher.R;
import com.zennerix.android.spenlauncher.event.AppEventBus;
import com.zennerix.android.spenlauncher.event.SelectAutoLaunchItemEvent;
import com.zennerix.android.spenlauncher.data.LauncherItem;

public class SelectAutoLaunchItemActivity extends SelectLauncherItemActivity {

    @Override
    protected String getDialogTitle() {
        return getString(R.string.select_auto_launch_item_title);
    }

    @Override
    protected void addLauncherItem(LauncherItem item) {
        AppEventBus.getInstance().post(new SelectAutoLaunchItemEvent(item));
    }
}
