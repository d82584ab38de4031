package com.zennerix.android.spenlauncher.event;

import com.zennerix.android.spenlauncher.data.LauncherItem;

/**
 * The item picked to start when the pen is removed.
 */
public class SelectAutoLaunchItemEvent {
    public final LauncherItem item;

    public SelectAutoLaunchItemEvent(LauncherItem item) {
        this.item = item;
    }
}
