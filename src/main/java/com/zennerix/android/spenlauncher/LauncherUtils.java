package com.zennerix.android.spenlauncher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.b.a.a_2;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zennerix.android.spenlauncher.data.Data;

import java.io.File;
import java.io.IOException;

/**
 * Loads and saves the launcher's items, and starts and reads the intents they hold.
 */
public final class LauncherUtils {

    /**
     * Reads the items saved in the file; a missing or unreadable file gives no items.
     */
    public static Data loadData(Context context, File file) {
        if (file.exists()) {
            try {
                return new ObjectMapper().readValue(file, Data.class);
            } catch (IOException e) {
                a_2.a(e);
            }
        }
        return new Data();
    }

    public static void saveData(Context context, Data data, File file) {
        try {
            new ObjectMapper().writeValue(file, data);
        } catch (IOException e) {
            a_2.a(e);
        }
    }

    public static void launchIntent(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The icon of an ACTION_CREATE_SHORTCUT result: its bitmap, else its icon resource loaded from
     * the app that made it; null when it has neither.
     */
    public static Bitmap getShortcutIcon(PackageManager packageManager, Intent data) {
        Bitmap icon = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        Intent.ShortcutIconResource iconResource = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        if (icon == null && iconResource != null) {
            try {
                Resources resources = packageManager.getResourcesForApplication(iconResource.packageName);
                icon = BitmapFactory.decodeResource(resources, resources.getIdentifier(iconResource.resourceName, null, null));
            } catch (PackageManager.NameNotFoundException e) {
                a_2.a(e);
            }
        }
        return icon;
    }
}
