/*
 * Stand-in for a debug view server (a ProGuard-renamed library that no registry serves): it keeps
 * the list of activity windows that it would serve, and which one has focus, and serves nothing.
 */
package com.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private static a_2 instance;

    private final List<View> windows = new ArrayList<>();
    private View focusedWindow;

    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Adds the activity's window. */
    public synchronized void a(Activity activity) {
        windows.add(activity.getWindow().getDecorView());
    }

    /** Removes the activity's window. */
    public synchronized void b(Activity activity) {
        View window = activity.getWindow().getDecorView();
        windows.remove(window);
        if (focusedWindow == window) {
            focusedWindow = null;
        }
    }

    /** Marks the activity's window as the focused one. */
    public synchronized void c(Activity activity) {
        focusedWindow = activity.getWindow().getDecorView();
    }
}
