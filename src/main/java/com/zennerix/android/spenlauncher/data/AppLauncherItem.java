/*
 * Looks the label and icon up each time they are asked for, so they follow the installed app; when
 * the activity is gone it falls back to the package name or the default icon.
 */
package com.zennerix.android.spenlauncher.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * An installed app's activity, named and iconed from the activity that its intent's component
 * names.
 */
public class AppLauncherItem extends LauncherItem {

    /**
     * Used by Jackson when it reads saved items; the intent field is then filled from the JSON.
     */
    private AppLauncherItem() {
    }

    public AppLauncherItem(Intent intent) {
        super(intent);
    }

    @Override
    public String getName(PackageManager packageManager) {
        ComponentName component = getIntent().getComponent();
        try {
            return packageManager.getActivityInfo(component, 0).loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // The app is no longer installed
            return component.getPackageName();
        }
    }

    @Override
    public Drawable getIcon(Context context, int density) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ActivityInfo info = packageManager.getActivityInfo(getIntent().getComponent(), 0);
            // Loading through the app's own resources lets the caller pick the density, for
            // example a higher one for a sharper icon.
            return packageManager.getResourcesForApplication(info.applicationInfo)
                    .getDrawableForDensity(info.getIconResource(), density);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            return packageManager.getDefaultActivityIcon();
        }
    }
}
