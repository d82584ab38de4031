/*
 * Robolectric tests of how the app answers the pen's insert broadcast. Each test sets preferences,
 * sends the broadcast with the penInsert flag, runs the main looper and reads the next started
 * activity. Pulling the pen out opens the launcher, or the stored auto-launch item when the
 * launcher is switched off. Putting it back closes the launcher, or starts nothing when the attach
 * action is off.
 */
package com.zennerix.android.spenlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zennerix.android.spenlauncher.data.AppLauncherItem;
import com.zennerix.android.spenlauncher.ui.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PenReceiverTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);

    /** The pen's broadcast, standing in for the device. */
    private Intent pen(boolean inserted) {
        application.sendBroadcast(new Intent("com.samsung.pen.INSERT").putExtra("penInsert", inserted));
        // Idling the main looper delivers the broadcast to receivers before the started activity
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when nothing was started, which the attach-action test relies on.
        return shadowOf(application).getNextStartedActivity();
    }

    private static void assertLauncher(boolean open, Intent started) {
        assertEquals(LauncherActivity.class.getName(), started.getComponent().getClassName());
        // The default is the opposite of the expected value, so a missing extra fails the check.
        assertEquals(open, started.getBooleanExtra("open", !open));
    }

    @Test
    public void removedShowsLauncherInsertedClosesIt() {
        assertLauncher(true, pen(false));
        assertLauncher(false, pen(true));
    }

    @Test
    public void removedStartsTheAutoLaunchItemWhenSoSet() throws Exception {
        // With show-launcher off, removal starts the auto-launch item, and while none is stored
        // the launcher itself is expected.
        preferences.edit().putBoolean(application.getString(R.string.pref_key_show_launcher), false).commit();
        // The default auto-launch item
        assertEquals(LauncherActivity.class.getName(), pen(false).getComponent().getClassName());

        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Main");
        // The item is stored as Jackson JSON of an AppLauncherItem, and its component is expected
        // to be the one started.
        preferences.edit().putString(application.getString(R.string.pref_key_auto_launch_item),
                new ObjectMapper().writeValueAsString(new AppLauncherItem(new Intent().setComponent(camera)))).commit();
        assertEquals(camera, pen(false).getComponent());
    }

    @Test
    public void insertedDoesNothingWhenAttachActionIsOff() {
        preferences.edit().putBoolean(application.getString(R.string.pref_key_attach_action), false).commit();
        assertNull(pen(true));
    }
}
