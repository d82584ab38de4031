/*
 * Robolectric tests of adding launcher items. AddLauncherItemActivity first shows a type dialog,
 * then either lists installed launcher apps or runs a two-step shortcut flow. The picked item is
 * added to the launcher and saved to launcher_data.json. A LauncherActivity runs during each test,
 * so its grid count shows each addition. Also tested: the shortcut that
 * CreateLauncherShortcutActivity returns, and cancelling the type dialog.
 */
package com.zennerix.android.spenlauncher.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.zennerix.android.spenlauncher.LauncherUtils;
import com.zennerix.android.spenlauncher.R;
import com.zennerix.android.spenlauncher.data.LauncherItem;
import com.zennerix.android.spenlauncher.data.ShortcutLauncherItem;
import com.zennerix.android.spenlauncher.ui.adapter.ResolveInfoItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SelectLauncherItemActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();

    @After
    public void stopLauncher() {
        launcher.pause().stop();
    }

    private static void installApp(String packageName, String label) {
        // Registers the activity and a MAIN/LAUNCHER filter with the shadow package manager, so
        // launcher queries return it. nonLocalizedLabel gives it the label the list shows.
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForActivity(new ComponentName(packageName, activity.name), filter);
    }

    /** The view that the latest dialog shows. */
    private static View dialogView() {
        // The dialog's content is taken as the first child of the android.R.id.custom container.
        return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
    }

    /** Starts the add screen and taps a row of its type picker: 0 Application, 1 Shortcut. */
    private static AddLauncherItemActivity pickType(int row) {
        // setup shows the type dialog at once, so it is the latest dialog when dialogView reads
        // it.
        AddLauncherItemActivity activity = Robolectric.buildActivity(AddLauncherItemActivity.class).setup().get();
        ListView types = (ListView) dialogView();
        types.performItemClick(types.getChildAt(row), row, row);
        return activity;
    }

    private int launcherCount() {
        return ((GridView) launcher.get().findViewById(R.id.grid)).getAdapter().getCount();
    }

    private LauncherItem savedItem(int index) {
        return LauncherUtils.loadData(context, new File(context.getFilesDir(), "launcher_data.json")).getItems().get(index);
    }

    @Test
    public void applicationListsInstalledAppsByLabelAndAddsTheTappedOne() throws Exception {
        installApp("com.example.zeta", "Zeta");
        installApp("com.example.alpha", "Alpha");
        AddLauncherItemActivity activity = pickType(0);

        // The switcher shows child 0 while apps load and switches to the list, child 1, once
        // loading is done.
        ViewSwitcher switcher = (ViewSwitcher) dialogView();
        assertEquals(0, switcher.getDisplayedChild());
        // Waits up to 100 rounds of 20 ms, about 2 s, idling the main looper each round so the
        // loaded list is delivered. The loop stops as soon as the list shows.
        for (int i = 0; i < 100 && switcher.getDisplayedChild() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView apps = (ListView) switcher.getChildAt(1);
        StringBuilder labels = new StringBuilder();
        int alpha = -1;
        for (int i = 0; i < apps.getCount(); i++) {
            ResolveInfoItem item = (ResolveInfoItem) apps.getItemAtPosition(i);
            labels.append(item.label).append(';');
            if ("Alpha".contentEquals(item.label)) alpha = i;
        }
        // Alpha must be present and come before Zeta although Zeta was installed first, so the
        // list is sorted by label. The joined labels form the failure message.
        assertTrue(labels.toString(), labels.indexOf("Alpha;") < labels.indexOf("Zeta;") && labels.indexOf("Alpha;") >= 0);

        // Tapping Alpha's row must finish the activity and add one item, whose saved name is its
        // label.
        apps.performItemClick(null, alpha, 0);
        assertTrue(activity.isFinishing());
        assertEquals(1, launcherCount());
        assertEquals("Alpha", savedItem(0).getName(context.getPackageManager()));
    }

    @Test
    public void shortcutTwoStepResultAddsTheShortcut() {
        AddLauncherItemActivity activity = pickType(1);
        ShadowActivity shadow = shadowOf(activity);
        // Step one starts, with request code 0, an intent whose EXTRA_INTENT has the
        // CREATE_SHORTCUT action, to pick a shortcut source.
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(0, pick.requestCode);
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Intent chosen = new Intent(Intent.ACTION_CREATE_SHORTCUT).setComponent(new ComponentName("com.example.dialer", "com.example.dialer.Shortcut"));
        // Returning the chosen component starts step two, which launches that same component for a
        // result with request code 1.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, chosen);
        ShadowActivity.IntentForResult create = shadow.getNextStartedActivityForResult();
        assertEquals(1, create.requestCode);
        assertEquals(chosen.getComponent(), create.intent.getComponent());

        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:123"));
        // The name, target intent and icon come back in the standard shortcut extras.
        shadow.receiveResult(create.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call home")
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, call)
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertTrue(activity.isFinishing());
        // The main looper is idled before the launcher's count and the saved file are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, launcherCount());
        LauncherItem saved = savedItem(0);
        assertTrue(saved instanceof ShortcutLauncherItem);
        assertEquals("Call home", saved.getName(context.getPackageManager()));
        assertEquals(call.toUri(0), saved.getIntent().toUri(0));
    }

    @Test
    public void launcherShortcutOpensTheLauncher() {
        // create alone produces the result: RESULT_OK with a shortcut that opens the launcher with
        // open=true, named and iconed from app resources.
        Activity activity = Robolectric.buildActivity(CreateLauncherShortcutActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(context.getString(R.string.launcher_shortcut_name), result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
        assertEquals(context.getResources().getResourceName(R.drawable.ic_launcher), icon.resourceName);
        // The icon resource must resolve through LauncherUtils as well as carry the right name.
        assertNotNull(LauncherUtils.getShortcutIcon(context.getPackageManager(), result));
        Intent open = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(LauncherActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("open", false));
    }

    @Test
    public void cancelFinishes() {
        // The type dialog's negative button cancels the whole add and finishes the activity.
        AddLauncherItemActivity activity = Robolectric.buildActivity(AddLauncherItemActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
