package com.zennerix.android.spenlauncher.event;

import com.zennerix.android.spenlauncher.data.LauncherItem;

/**
 * An item picked to be added to the launcher.
 */
public class AddLauncherItemEvent {
    public final LauncherItem item;

    public AddLauncherItemEvent(LauncherItem item) {
        this.item = item;
    }
}
