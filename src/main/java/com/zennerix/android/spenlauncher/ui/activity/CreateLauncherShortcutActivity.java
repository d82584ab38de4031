/*
 * Answers a shortcut-creation request without showing any UI. It builds a result holding a launch
 * intent for LauncherActivity, the shortcut name and the app icon, returns it with RESULT_OK and
 * finishes at once.
 */
package com.zennerix.android.spenlauncher.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zennerix.android.spenlauncher.R;

/**
 * Returns a shortcut that opens the launcher.
 */
public class CreateLauncherShortcutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher);

        Intent shortcutIntent = new Intent();
        Intent launchIntent = new Intent(CreateLauncherShortcutActivity.this, LauncherActivity.class);
        // LauncherActivity finishes straight away only when this extra is false, so true lets the
        // shortcut open the grid.
        launchIntent.putExtra("open", true);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.launcher_shortcut_name));
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);
        
        // The caller reads the shortcut from this result, so it must be set before finish.
        setResult(RESULT_OK, shortcutIntent);
        finish();
    }

}
