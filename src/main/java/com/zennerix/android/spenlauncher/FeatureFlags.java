package com.zennerix.android.spenlauncher;

/**
 * Feature switches.
 */
public final class FeatureFlags {
    /** Logs the billing flow step by step when set. */
    public static final boolean TRACE_LOGGING = false;
}
