/*
 * A settings row that stores one LauncherItem as a JSON string and shows the item's name as its
 * summary, together with its icon. The initial value comes from the persisted string or the XML
 * default. It is parsed with Jackson and passed to setLauncherItem, which persists it again and
 * refreshes the row. The icon is dimmed whenever the preference is disabled, either directly or
 * through a dependency.
 */
package com.zennerix.android.spenlauncher.ui.preference;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.b.a.a_2;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zennerix.android.spenlauncher.R;
import com.zennerix.android.spenlauncher.data.LauncherItem;

import java.io.IOException;

public class LauncherItemPreference extends Preference {

    private LauncherItem launcherItem;

    public LauncherItemPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LauncherItemPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.preference_launcher_item, parent, false);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is kept as the raw JSON string; parsing is left to onSetInitialValue.
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, a missing persisted value falls back to this string resource, not to the
        // XML default.
        String defaultValueJson = getContext().getString(R.string.pref_auto_launch_default_value);
        String json = (restoreValue) ? getPersistedString(defaultValueJson) : (String) defaultValue;

        ObjectMapper objectMapper = new ObjectMapper();
        LauncherItem item = null;

        // On a parse failure the exception goes to a_2.a and item stays null, so the row keeps no
        // summary or icon.
        try {
            item = objectMapper.readValue(json, LauncherItem.class);
        } catch (IOException e) {
            a_2.a(e);
        }

        if (item != null) {
            setLauncherItem(item);
        }
    }

    @Override
    public void onDependencyChanged(Preference dependency, boolean disableDependent) {
        super.onDependencyChanged(dependency, disableDependent);

        updateIconAlpha();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        updateIconAlpha();
    }

    /**
     * Persists the same JSON form that onSetInitialValue reads; if serialization fails, the
     * in-memory item is still set and shown.
     */
    public void setLauncherItem(LauncherItem launcherItem) {
        this.launcherItem = launcherItem;

        ObjectMapper objectMapper = new ObjectMapper();

        try {
            persistString(objectMapper.writeValueAsString(launcherItem));
        } catch (IOException e) {
            a_2.a(e);
        }

        refreshDisplay();
        // notifyChanged lets the hosting list rebind the row with the new summary and icon.
        notifyChanged();
    }

    public void refreshDisplay() {
        if (launcherItem != null) {
            setSummary(launcherItem.getName(getContext().getPackageManager()));
            // The icon is requested at the launcher large-icon density reported by
            // ActivityManager.
            setIcon(launcherItem.getIcon(getContext(), ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE)).getLauncherLargeIconDensity()));

            updateIconAlpha();
        }
    }

    private void updateIconAlpha() {
        Drawable icon = getIcon();
        if (icon != null) {
            if (isEnabled()) {
                // Fully opaque when enabled, and 150 of 255 (about 59%) when disabled; alpha is
                // set on the drawable returned by getIcon, so refreshDisplay reapplies it after
                // each setIcon.
                icon.setAlpha(0xFF);
            } else {
                icon.setAlpha(150);
            }
        }
    }
}
