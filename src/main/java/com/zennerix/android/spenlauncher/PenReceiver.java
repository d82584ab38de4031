package com.zennerix.android.spenlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.b.a.a_2;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zennerix.android.spenlauncher.data.LauncherItem;
import com.zennerix.android.spenlauncher.ui.activity.LauncherActivity;

import java.io.IOException;

/**
 * Hears the S Pen leave and enter its slot (com.samsung.pen.INSERT, extra penInsert). Removed: shows
 * the launcher, or starts the auto-launch item, as the detach action says. Inserted: closes a
 * showing launcher when the attach action says so.
 */
public class PenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (intent.getBooleanExtra("penInsert", true)) {
            if (preferences.getBoolean(context.getString(R.string.pref_key_attach_action), true)) {
                startLauncher(context, false);
            }
        } else if (preferences.getBoolean(context.getString(R.string.pref_key_show_launcher), true)) {
            startLauncher(context, true);
        } else {
            String json = preferences.getString(context.getString(R.string.pref_key_auto_launch_item),
                    context.getString(R.string.pref_auto_launch_default_value));
            try {
                LauncherUtils.launchIntent(context, new ObjectMapper().readValue(json, LauncherItem.class).getIntent());
            } catch (IOException e) {
                a_2.a(e);
            }
        }
    }

    private static void startLauncher(Context context, boolean open) {
        Intent intent = new Intent(context, LauncherActivity.class);
        intent.putExtra("open", open);
        LauncherUtils.launchIntent(context, intent);
    }
}
