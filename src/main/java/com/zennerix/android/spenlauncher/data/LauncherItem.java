/*
 * Keeps each item's intent as a URI string, which Jackson saves because fields are visible and
 * getters are hidden; subclasses supply how an item is named and drawn. getIntent parses a new
 * Intent on each call, so changing the returned intent does not change the item.
 */
package com.zennerix.android.spenlauncher.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.net.URISyntaxException;

/**
 * An item that the launcher shows and starts. Saved as JSON whose "type" names the kind of item,
 * with its intent as an intent URI.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        // These names are the "type" strings in saved JSON; renaming one stops files saved under
        // the old name from loading.
        @JsonSubTypes.Type(value = AppLauncherItem.class, name = "app"),
        @JsonSubTypes.Type(value = ShortcutLauncherItem.class, name = "shortcut")
})
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public abstract class LauncherItem {

    private String intent;

    // The no-argument constructor that Jackson and the subclasses' own no-argument constructors
    // use.
    LauncherItem() {
    }

    LauncherItem(Intent intent) {
        // toUri and parseUri use the same flags, 0, so the stored intent parses back in getIntent.
        this.intent = intent.toUri(0);
    }

    public Intent getIntent() {
        try {
            return Intent.parseUri(intent, 0);
        } catch (URISyntaxException e) {
            // A stored URI that fails to parse cannot be recovered here, so it surfaces as an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    public abstract String getName(PackageManager packageManager);

    public abstract Drawable getIcon(Context context, int density);
}
