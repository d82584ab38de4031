package com.zennerix.android.spenlauncher.event;

/**
 * The launcher item at this grid position is to be removed.
 */
public class RemoveItemEvent {
    public final int position;

    public RemoveItemEvent(int position) {
        this.position = position;
    }
}
