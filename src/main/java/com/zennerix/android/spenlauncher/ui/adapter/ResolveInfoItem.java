package com.zennerix.android.spenlauncher.ui.adapter;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * An activity that answers an intent, with the label and icon that its row shows.
 */
public class ResolveInfoItem {
    public final ResolveInfo info;
    public final CharSequence label;
    public final Drawable icon;

    public ResolveInfoItem(ResolveInfo info, CharSequence label, Drawable icon) {
        this.info = info;
        this.label = label;
        this.icon = icon;
    }
}
