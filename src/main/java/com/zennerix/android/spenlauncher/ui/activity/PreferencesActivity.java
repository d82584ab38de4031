/*
 * Main settings screen, built from preferences_main. The detach-action list decides which of two
 * other settings is active. Auto-launch enables the auto-launch item picker and disables the
 * attach action, show-launcher does the reverse, and each choice also writes the show-launcher
 * flag. The auto-launch picker is a separate activity; its choice comes back as a
 * SelectAutoLaunchItemEvent on the bus while this screen is started. The screen also shows an
 * about dialog and hides the unlock entry once "pro" is owned.
 */
package com.zennerix.android.spenlauncher.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.zennerix.android.spenlauncher.EulaDialog;
import com.zennerix.android.spenlauncher.R;
import com.zennerix.android.spenlauncher.event.AppEventBus;
import com.zennerix.android.spenlauncher.event.SelectAutoLaunchItemEvent;
import com.zennerix.android.spenlauncher.billing.EntitlementManager;
import com.zennerix.android.spenlauncher.ui.preference.LauncherItemPreference;

public class PreferencesActivity extends BasePreferenceActivity {

    private LauncherItemPreference autoLaunchPreference;
    private Preference attachActionPreference;

    @Override
    public boolean isValidFragment(String fragmentName) {
        // Rejects every fragment name, so no fragment can be shown through this activity.
        return false;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_main);

        // Both preferences must be found before updateDetachAction runs below, because it enables
        // and disables them.
        autoLaunchPreference = (LauncherItemPreference) findPreference(getString(R.string.pref_key_auto_launch_item));
        attachActionPreference = findPreference(getString(R.string.pref_key_attach_action));

        final ListPreference detachActionPreference = (ListPreference) findPreference(getString(R.string.pref_key_detach_action));
        // Applies the stored value once, so the summary and enabled states match it before any
        // change.
        updateDetachAction(detachActionPreference, detachActionPreference.getValue());

        detachActionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The listener gets the new value before it is stored, so the helper uses the
                // argument and not the preference's current value. Returning true lets the change
                // be saved.
                updateDetachAction(preference, newValue);
                return true;
            }
        });

        autoLaunchPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The picked item comes back through onSelectAutoLaunchItem, not as an activity
                // result.
                startActivity(new Intent(PreferencesActivity.this, SelectAutoLaunchItemActivity.class));
                return true;
            }
        });

        final Preference about = findPreference(getString(R.string.pref_key_about));
        about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Get version name
                String versionName;
                try {
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionName = packageInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // Without a version name no dialog is shown. The exception goes to
                    // com.b.a.a_2.a, and the click still counts as handled.
                    com.b.a.a_2.a(e);
                    return true;
                }

                // Create dialog text
                String msg = String.format(getString(R.string.about_dialog_msg), versionName);
                // The version name is inserted before parsing, so it becomes part of the HTML
                // text.
                Spanned spanned = Html.fromHtml(msg);
                View dialogView = LayoutInflater.from(PreferencesActivity.this).inflate(R.layout.dialog_about, null);
                TextView text = (TextView)dialogView.findViewById(R.id.text);
                text.setText(spanned);

                Button legal = (Button)dialogView.findViewById(R.id.legal);
                legal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The EULA opens on top of the about dialog, which stays open.
                        EulaDialog.showEula(PreferencesActivity.this);
                    }
                });

                Dialog dialog = new AlertDialog.Builder(PreferencesActivity.this)
                        .setView(dialogView)
                        .setIcon(R.drawable.ic_launcher)
                        .setTitle(R.string.about_dialog_title)
                        .create();
                // Touching outside closes the about dialog.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                return true;
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void updateDetachAction(Preference preference, Object newValue) {
        // Only the two known values change anything; any other value leaves the summary, the flag
        // and the enabled states as they were.
        if (newValue.equals(getString(R.string.pref_detach_action_auto_launch))) {
            preference.setSummary(R.string.pref_detach_action_summary_auto_launch);

            // apply writes the flag to disk asynchronously, but the in-memory value can be read
            // right away.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(getString(R.string.pref_key_show_launcher), false)
                .apply();

            autoLaunchPreference.setEnabled(true);
            attachActionPreference.setEnabled(false);
        }
        else if (newValue.equals(getString(R.string.pref_detach_action_show_launcher))) {
            preference.setSummary(R.string.pref_detach_action_summary_show_launcher);

            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putBoolean(getString(R.string.pref_key_show_launcher), true)
                    .apply();

            autoLaunchPreference.setEnabled(false);
            attachActionPreference.setEnabled(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so an auto-launch choice posted while this screen is
        // stopped is not received.
        AppEventBus.getInstance().register(this);

        if (EntitlementManager.getInstance().isEntitled("pro")) {
            // The null check matters on later starts: once the entry has been removed, it is no
            // longer found.
            Preference unlockPref = findPreference(getString(R.string.pref_key_unlock));
            if (unlockPref != null) {
                getPreferenceScreen().removePreference(unlockPref);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppEventBus.getInstance().unregister(this);
    }

    @SuppressWarnings("UnusedDeclaration")
    @Subscribe
    public void onSelectAutoLaunchItem(SelectAutoLaunchItemEvent event) {
        // Passes the chosen item from SelectAutoLaunchItemActivity to the auto-launch preference.
        autoLaunchPreference.setLauncherItem(event.item);
    }

}
