package com.zennerix.android.spenlauncher;

/**
 * Build-wide switches.
 */
public final class AppConfig {
    /** Passes each activity to the debug view server when set. */
    public static final boolean IS_DEBUG = false;
}
