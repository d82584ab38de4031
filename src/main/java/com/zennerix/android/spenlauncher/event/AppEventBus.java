package com.zennerix.android.spenlauncher.event;

import com.squareup.otto.Bus;

/**
 * The app's one event bus, on the main thread.
 */
public final class AppEventBus {
    private static final Bus instance = new Bus();

    public static Bus getInstance() {
        return instance;
    }
}
