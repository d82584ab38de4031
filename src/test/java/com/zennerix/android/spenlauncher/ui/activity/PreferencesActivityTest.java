/*
 * Robolectric tests of the settings screen. Each test opens PreferencesActivity, taps preference
 * rows through its list view and checks summaries, stored values, enabled states and started
 * activities. The detach action decides whether the launcher shows or an auto-launch item starts,
 * and the two dependent preferences are enabled to match. After each test the activity is stopped
 * and pro is cleared in EntitlementManager, whose state outlives a single test.
 */
package com.zennerix.android.spenlauncher.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.zennerix.android.spenlauncher.R;
import com.zennerix.android.spenlauncher.billing.EntitlementManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    private ActivityController<PreferencesActivity> controller;

    @After
    public void stopSettings() {
        // Every test calls open, so controller is set by the time this runs.
        controller.pause().stop();
        EntitlementManager.getInstance().setEntitled("pro", false);
    }

    private PreferencesActivity open() {
        controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        return controller.get();
    }

    @SuppressWarnings("deprecation")
    private Preference find(int keyRes) {
        return controller.get().findPreference(context.getString(keyRes));
    }

    /** Taps the preference's row, as a user does. */
    private void tap(int keyRes) {
        ListView list = controller.get().getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched by identity, because the list's item at a position is the
            // Preference object itself.
            if (list.getItemAtPosition(i) == find(keyRes)) {
                list.performItemClick(null, i, i);
            }
        }
        // Idling lets any dialog or started activity that the click causes appear before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertDetachAction(int summaryRes, boolean showLauncher) {
        assertEquals(context.getString(summaryRes), find(R.string.pref_key_detach_action).getSummary());
        // The default is the opposite of the expected value, so the check fails if the flag was
        // never stored.
        assertEquals(showLauncher, preferences.getBoolean(context.getString(R.string.pref_key_show_launcher), !showLauncher));
        // The auto-launch item is enabled only when the launcher is not shown, and the attach
        // action only when it is.
        assertEquals(!showLauncher, find(R.string.pref_key_auto_launch_item).isEnabled());
        assertEquals(showLauncher, find(R.string.pref_key_attach_action).isEnabled());
    }

    @Test
    public void detachActionSetsSummaryStoredFlagAndEnabledPreference() {
        open();
        // By default the launcher is shown.
        assertDetachAction(R.string.pref_detach_action_summary_show_launcher, true);

        tap(R.string.pref_key_detach_action);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 of the choice dialog is the auto-launch option. Picking it stores that option's
        // string and clears the show-launcher flag.
        assertDetachAction(R.string.pref_detach_action_summary_auto_launch, false);
        assertEquals(context.getString(R.string.pref_detach_action_auto_launch),
                preferences.getString(context.getString(R.string.pref_key_detach_action), null));
    }

    @Test
    public void autoLaunchItemStartsWithTheDefaultAndTakesThePickedItem() {
        preferences.edit().putString(context.getString(R.string.pref_key_detach_action),
                context.getString(R.string.pref_detach_action_auto_launch)).commit();
        open();
        // Before any pick the summary is the app name, since the default auto-launch item is the
        // launcher.
        assertEquals(context.getString(R.string.app_name), find(R.string.pref_key_auto_launch_item).getSummary());

        tap(R.string.pref_key_auto_launch_item);
        assertEquals(SelectAutoLaunchItemActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // An item added through SelectAutoLaunchItemActivity must reach both the stored preference
        // and the summary on the settings screen, which is still open.
        Robolectric.buildActivity(SelectAutoLaunchItemActivity.class).setup().get()
                .addLauncherItem(LauncherActivityTest.app("chosen"));
        assertEquals("com.example.chosen", find(R.string.pref_key_auto_launch_item).getSummary());
        assertTrue(preferences.getString(context.getString(R.string.pref_key_auto_launch_item), "").contains("com.example.chosen"));
    }

    @Test
    public void aboutShowsVersionAndLegalShowsEula() {
        open();
        tap(R.string.pref_key_about);
        Dialog about = ShadowDialog.getLatestDialog();
        // The about text is expected to contain the version name.
        assertTrue(((TextView) about.findViewById(R.id.text)).getText().toString().contains("1.0"));

        about.findViewById(R.id.legal).performClick();
        AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.eula_text), shadowOf(eula).getMessage().toString());
    }

    @Test
    public void unlockOpensUnlockActivityUntilProIsEntitled() {
        open();
        tap(R.string.pref_key_unlock);
        assertEquals(UnlockActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        EntitlementManager.getInstance().setEntitled("pro", true);
        // After a stop, restart and resume with pro entitled, the unlock preference is expected to
        // be gone while the screen stays open.
        controller.pause().stop().restart().resume();
        assertNull(find(R.string.pref_key_unlock));
        assertFalse(controller.get().isFinishing());
    }
}
