/*
 * Robolectric tests of the launcher screen. Items are written to launcher_data.json in the files
 * directory through LauncherUtils, then LauncherActivity is built through setup and the main
 * looper is idled before the grid is read. The tests cover the empty view, closing on a touch
 * outside or on an open=false intent, launching on tap, and removal with confirmation. They also
 * cover the two-item limit, the ads preference that lifts it, and a save and load round trip for
 * app and shortcut items.
 */
package com.zennerix.android.spenlauncher.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.GridView;

import com.zennerix.android.spenlauncher.LauncherUtils;
import com.zennerix.android.spenlauncher.R;
import com.zennerix.android.spenlauncher.data.AppLauncherItem;
import com.zennerix.android.spenlauncher.data.Data;
import com.zennerix.android.spenlauncher.data.LauncherItem;
import com.zennerix.android.spenlauncher.data.ShortcutLauncherItem;
import com.zennerix.android.spenlauncher.ui.view.DynamicWidthGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The same file that save writes, so tests can read back what the activity stored.
     */
    private final File dataFile = new File(context.getFilesDir(), "launcher_data.json");
    private ActivityController<LauncherActivity> controller;

    @After
    public void stopLauncher() {
        // Null when a test never opened the launcher, as in the measure and round-trip tests.
        if (controller != null) {
            controller.pause().stop();
        }
    }

    /**
     * The package is com.example. plus the given name, and the tests expect getName to return that
     * package string.
     */
    static LauncherItem app(String name) {
        return new AppLauncherItem(new Intent().setComponent(new ComponentName("com.example." + name, "com.example.Main")));
    }

    /** Saves that many app items as the launcher's data. */
    static void save(int count) {
        Context context = RuntimeEnvironment.getApplication();
        Data data = new Data();
        for (int i = 0; i < count; i++) {
            // Items keep their order, so index 1 holds app1.
            data.getItems().add(app("app" + i));
        }
        LauncherUtils.saveData(context, data, new File(context.getFilesDir(), "launcher_data.json"));
    }

    private LauncherActivity open() {
        // setup runs create, start, resume and visible, and idling the looper afterwards lets
        // posted work finish before the grid is read.
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static GridView grid(LauncherActivity activity) {
        return activity.findViewById(R.id.grid);
    }

    @Test
    public void showsSavedItemsOrTheEmptyViewAndClosesOnTouchOutside() {
        LauncherActivity empty = open();
        assertEquals(View.VISIBLE, empty.findViewById(android.R.id.empty).getVisibility());
        // The first launcher is stopped here, because the second open replaces controller and
        // @After stops only that one.
        controller.pause().stop();

        save(2);
        LauncherActivity activity = open();
        assertEquals(2, grid(activity).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());
        assertEquals("com.example.app1", ((LauncherItem) grid(activity).getAdapter().getItem(1)).getName(activity.getPackageManager()));

        // A down event at (1,1) on the root view, a tap beside the grid, is expected to finish the
        // activity.
        activity.findViewById(R.id.root).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openFalseClosesNewAndRunningLauncher() {
        Intent close = new Intent(context, LauncherActivity.class).putExtra("open", false);
        // Calling create alone is enough, because open=false is acted on from the first intent.
        assertTrue(Robolectric.buildActivity(LauncherActivity.class, close).create().get().isFinishing());

        LauncherActivity running = open();
        // A plain new intent keeps the running launcher open, and only open=false closes it.
        controller.newIntent(new Intent(context, LauncherActivity.class));
        assertFalse(running.isFinishing());
        controller.newIntent(close);
        assertTrue(running.isFinishing());
    }

    @Test
    public void tapLaunchesItemAndCloses() {
        save(1);
        LauncherActivity activity = open();
        GridView grid = grid(activity);
        // Position 0 is the single saved item, app0, whose component must be the one started.
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.app0", "com.example.Main"), started.getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmedRemoveDeletesAndSavesDeclinedKeeps() {
        save(2);
        LauncherActivity activity = open();
        GridView grid = grid(activity);

        // A long press asks for confirmation, and the looper is idled before the latest dialog is
        // read. The dialog message names the item.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("com.example.app0"));
        // Declining keeps both items.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getCount());

        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After confirming, one item is left in the grid and in the file, and it is app1, so
        // removal also saved the data.
        assertEquals(1, grid.getAdapter().getCount());
        Data saved = LauncherUtils.loadData(context, dataFile);
        assertEquals(1, saved.getItems().size());
        assertEquals("com.example.app1", saved.getItems().get(0).getName(activity.getPackageManager()));
    }

    @Test
    public void freeLimitKeepsTwoItemsAndSendsAddToUnlock() {
        save(5);
        LauncherActivity activity = open();
        // Five items are saved but only the first two show without ads or pro, and Add then leads
        // to UnlockActivity instead of the add screen.
        assertEquals(2, grid(activity).getAdapter().getCount());

        activity.findViewById(R.id.add).performClick();
        assertEquals(UnlockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsLiftTheLimitAndShowTheAdView() {
        // With the ads preference on, the ad view exists, all five items show and Add opens
        // AddLauncherItemActivity.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_key_enable_ads), true).commit();
        save(5);
        LauncherActivity activity = open();
        assertNotNull(activity.findViewById(R.id.adView));
        assertEquals(5, grid(activity).getAdapter().getCount());

        activity.findViewById(R.id.add).performClick();
        assertEquals(AddLauncherItemActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridWithoutColumnWidthMeasuresAsAPlainGrid() {
        // A DynamicWidthGridView with no column width, given an exact 200 px width spec, must
        // measure to exactly 200, like a plain GridView.
        GridView plain = new DynamicWidthGridView(context);
        plain.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        assertEquals(200, plain.getMeasuredWidth());
    }

    @Test
    public void itemsSurviveSaveAndLoad() {
        Data data = new Data();
        data.getItems().add(app("saved"));
        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:123"));
        // An 8x8 bitmap is enough to check that the shortcut's icon survives save and load.
        data.getItems().add(new ShortcutLauncherItem(call, "Call home", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        LauncherUtils.saveData(context, data, dataFile);

        Data loaded = LauncherUtils.loadData(context, dataFile);
        LauncherItem app = loaded.getItems().get(0);
        LauncherItem shortcut = loaded.getItems().get(1);
        assertTrue(app instanceof AppLauncherItem);
        assertEquals("com.example.saved", app.getIntent().getComponent().getPackageName());
        assertNotNull(app.getIcon(context, 160));
        assertTrue(shortcut instanceof ShortcutLauncherItem);
        assertEquals("Call home", shortcut.getName(context.getPackageManager()));
        // The intents are compared through toUri(0) because Intent has no value equality.
        assertEquals(call.toUri(0), shortcut.getIntent().toUri(0));
        assertNotNull(shortcut.getIcon(context, 160));
    }
}
