/*
 * Works in two phases: doInBackground queries the activities and loads each label and icon on a
 * worker thread, then onPostExecute, on the main thread, adds them to the adapter and flips the
 * switcher. The adapter and switcher are touched only in onPostExecute, since views belong to the
 * main thread.
 */
package com.zennerix.android.spenlauncher.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the activities that answer the base intent, with their labels and icons, off the main
 * thread; then fills the adapter, sorted by label, and switches from the loading view (child 0) to
 * the list (child 1).
 */
public class LoadActivitiesTask extends AsyncTask<Void, Void, List<ResolveInfoItem>> {
    private final PackageManager packageManager;
    private final Intent baseIntent;
    private final ViewSwitcher switcher;
    private final ResolveInfoAdapter adapter;

    public LoadActivitiesTask(Context context, Intent baseIntent, ViewSwitcher switcher, ResolveInfoAdapter adapter) {
        // Only the package manager is kept, not the context.
        this.packageManager = context.getPackageManager();
        this.baseIntent = baseIntent;
        this.switcher = switcher;
        this.adapter = adapter;
    }

    @Override
    protected List<ResolveInfoItem> doInBackground(Void... params) {
        List<ResolveInfoItem> items = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(baseIntent, 0)) {
            // Labels and icons are loaded here, off the main thread, because loading them reads
            // each app's resources.
            items.add(new ResolveInfoItem(info, info.loadLabel(packageManager), info.loadIcon(packageManager)));
        }
        Collections.sort(items, new Comparator<ResolveInfoItem>() {
            @Override
            public int compare(ResolveInfoItem a, ResolveInfoItem b) {
                // Ignores case, so "camera" sorts before "Clock", which a case-sensitive compare
                // would put first.
                return a.label.toString().compareToIgnoreCase(b.label.toString());
            }
        });
        return items;
    }

    @Override
    protected void onPostExecute(List<ResolveInfoItem> items) {
        adapter.addAll(items);
        // Child 1 is the list, so the switcher must have been given the loading view and then the
        // list, in that order.
        switcher.setDisplayedChild(1);
    }
}
