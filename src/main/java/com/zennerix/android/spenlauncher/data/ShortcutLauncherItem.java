/*
 * Captures the shortcut's name and icon when it is made, so showing it never asks the app that
 * made it; the bitmap is stored as PNG in one-line base64 and decoded again on each getIcon call.
 */
package com.zennerix.android.spenlauncher.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * A shortcut that an app made, with the name and icon it gave. The icon is kept as base64 PNG.
 */
public class ShortcutLauncherItem extends LauncherItem {

    private String name;
    private String icon;

    /**
     * Used by Jackson when it reads saved items; name and icon are then filled from the JSON.
     */
    private ShortcutLauncherItem() {
    }

    public ShortcutLauncherItem(Intent intent, String name, Bitmap icon) {
        super(intent);
        this.name = name;
        if (icon != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect.
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            // NO_WRAP keeps the string on one line and is matched by the flag used to decode it.
            this.icon = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }

    @Override
    public String getName(PackageManager packageManager) {
        return name;
    }

    @Override
    public Drawable getIcon(Context context, int density) {
        // A shortcut saved with no icon falls back to the system's default activity icon.
        if (icon == null) {
            return context.getPackageManager().getDefaultActivityIcon();
        }
        byte[] png = Base64.decode(icon, Base64.NO_WRAP);
        // A new bitmap is decoded on every call; nothing is cached.
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(png, 0, png.length));
    }
}
