/*
 * Stand-in for a crash reporting library (ProGuard-renamed, served by no registry): a(Throwable)
 * writes the throwable to the log instead of reporting it.
 */
package com.b.a;

import android.util.Log;

public class a_2 {
    public static void a(Throwable throwable) {
        Log.e("CrashReport", "Caught", throwable);
    }
}
