/*
 * Shows the user's launcher items as a grid in a dialog-styled screen. The screen closes on a
 * touch outside the dialog, when an item is launched, or when settings or the unlock screen opens.
 * Items are loaded from a JSON file in app storage and wrapped by LauncherItemAdapter, whose
 * notifyDataSetChanged override saves every change back to that file. Adding and removing arrive
 * as AddLauncherItemEvent and RemoveItemEvent on the app bus, which this activity listens to only
 * between onStart and onStop. Free users with ads off are held to two items, both on load and when
 * tapping add.
 */
package com.zennerix.android.spenlauncher.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.squareup.otto.Subscribe;
import com.google.common.collect.ImmutableMap;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zennerix.android.spenlauncher.Analytics;
import com.zennerix.android.spenlauncher.LauncherUtils;
import com.zennerix.android.spenlauncher.R;
import com.zennerix.android.spenlauncher.event.AddLauncherItemEvent;
import com.zennerix.android.spenlauncher.event.AppEventBus;
import com.zennerix.android.spenlauncher.event.RemoveItemEvent;
import com.zennerix.android.spenlauncher.billing.EntitlementManager;
import com.zennerix.android.spenlauncher.data.Data;
import com.zennerix.android.spenlauncher.data.LauncherItem;
import com.zennerix.android.spenlauncher.ui.dialog.ConfirmRemoveDialog;
import com.zennerix.android.spenlauncher.ui.view.LauncherItemView;

import java.io.File;
import java.util.List;

public class LauncherActivity extends BaseActivity {
    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = LauncherActivity.class.getSimpleName();

    /**
     * Loaded from dataFile in onCreate; its item list is what the adapter is built from.
     */
    private Data data;
    private File dataFile;
    private GridView gridView;
    private SharedPreferences preferences;
    private LauncherItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If intent does not have open launcher flag, finish immediately
        if (!getIntent().getBooleanExtra("open", true)) {
            finish();
            return;
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // The same file is loaded below and rewritten by the adapter after each change.
        dataFile = new File(getFilesDir(), "launcher_data.json");

        // The ads layout is used only when the ads preference is on and "pro" is not owned. Any
        // other combination, including a pro user who turned ads on, gets the plain layout.
        if (preferences.getBoolean(getString(R.string.pref_key_enable_ads), false)
                && !EntitlementManager.getInstance().isEntitled("pro")) {
            setContentView(R.layout.activity_launcher_ads);

            // Show ads
            AdView adView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            setContentView(R.layout.activity_launcher_no_ads);
        }

        // Close launcher if the area around the dialog is touched
        findViewById(R.id.root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches reach this root listener only when no child has consumed them, so any
                // touch outside the dialog closes the launcher.
                finish();
                return false;
            }
        });

        // Trap touches on the actual dialog
        findViewById(R.id.dialog_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch here keeps it from reaching the root listener, so taps on
                // the dialog's blank areas don't close it.
                return true;
            }
        });

        gridView = (GridView)findViewById(R.id.grid);
        data = LauncherUtils.loadData(this, dataFile);

        // Non-pro users without ads only keep the first two items
        List<LauncherItem> items = data.getItems();
        // Example: with five saved items, a free user with ads off keeps items 0 and 1. With ads
        // on, or with pro, all five stay.
        if (items.size() > 2
                && !EntitlementManager.getInstance().isEntitled("pro")
                && !preferences.getBoolean(getString(R.string.pref_key_enable_ads), false)) {

            LauncherItem first = items.get(0);
            LauncherItem second = items.get(1);
            items.clear();
            items.add(first);
            items.add(second);
        }

        // Built after the trim, so the grid shows only the kept items.
        adapter = new LauncherItemAdapter(this, data, dataFile);

        findViewById(R.id.add).setOnClickListener(addClickListener);
        findViewById(R.id.settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LauncherActivity.this, PreferencesActivity.class));
                // Settings replaces the launcher rather than opening on top of it.
                finish();
            }
        });

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LauncherItem item = adapter.getItem(position);
                // Launching an item always closes the launcher.
                LauncherUtils.launchIntent(LauncherActivity.this, item.getIntent());
                finish();
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final LauncherItem item = adapter.getItem(position);
                // Only the position travels with the dialog. onRemoveLauncherItem later reads the
                // item at that index, so it relies on the grid not changing in between.
                ConfirmRemoveDialog dialog = ConfirmRemoveDialog.newInstance(item.getName(getPackageManager()), position);
                dialog.show(getFragmentManager(), ConfirmRemoveDialog.class.getSimpleName());
                return true;
            }
        });

        final View emptyView = findViewById(android.R.id.empty);
        // The empty view appears when the adapter has no items. It doubles as an add button and
        // runs the same limit check as the add icon.
        gridView.setEmptyView(emptyView);
        emptyView.setOnClickListener(addClickListener);
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onAddLauncherItem(AddLauncherItemEvent event) {
        // ArrayAdapter.add notifies by default, and the notifyDataSetChanged override then saves
        // the file.
        adapter.add(event.item);

        // A shortcut's intent may have no component. The logged position is the new item's index:
        // with three items after the add, "pos" is "2".
        if (event.item.getIntent().getComponent() != null
                && "com.zennerix.android.projectpapyrus".equals(event.item.getIntent().getComponent().getPackageName())) {
            Analytics.logEventWithParams("Papyrus Added", ImmutableMap.of("pos", Integer.toString(adapter.getCount() - 1)));
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onRemoveLauncherItem(RemoveItemEvent event) {
        final LauncherItem item = adapter.getItem(event.position);
        // remove also triggers notifyDataSetChanged and so a save. The item is fetched first
        // because its intent is checked below.
        adapter.remove(item);

        if (item.getIntent().getComponent() != null
                && "com.zennerix.android.projectpapyrus".equals(item.getIntent().getComponent().getPackageName())) {
            // Logs the index the item had before removal; for example, removing the first item
            // logs "0".
            Analytics.logEventWithParams("Papyrus Removed", ImmutableMap.of("pos", Integer.toString(event.position)));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // When an intent reaches the running launcher with "open" set to false, the launcher
        // closes. Any other intent leaves it open and does not reload data.
        if (!intent.getBooleanExtra("open", true)) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because of this onStart/onStop pairing, item events posted while the launcher is stopped
        // are not delivered here.
        AppEventBus.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppEventBus.getInstance().unregister(this);
    }

    /**
     * Shared by the add icon and the empty view.
     */
    private final View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If not entitled and at the limit, send to purchase activity
            if (adapter.getCount() >= 2
                    && !EntitlementManager.getInstance().isEntitled("pro")
                    && !preferences.getBoolean(getString(R.string.pref_key_enable_ads), false)) {

                // Example: with two items, a free user with ads off is sent to UnlockActivity and
                // the launcher closes. With one item, or with pro or ads on, the picker opens
                // instead.
                Intent intent = new Intent(LauncherActivity.this, UnlockActivity.class);
                startActivity(intent);
                finish();

                return;
            }

            Intent intent = new Intent(LauncherActivity.this, AddLauncherItemActivity.class);
            // The picker reports its choice through an AddLauncherItemEvent on the bus, which
            // onAddLauncherItem receives.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };

    /**
     * Binds each LauncherItem to a LauncherItemView and saves the backing Data to its file
     * whenever the list changes.
     */
    private static class LauncherItemAdapter extends ArrayAdapter<LauncherItem> {
        private final LayoutInflater inflater;
        private final PackageManager packageManager;
        private final Data itemData;
        private final File dataFile;
        /**
         * The density and pixel size the system uses for large launcher icons, read once so that
         * every cell draws its icon at the same size.
         */
        private final int largeIconDensity;
        private final int largeIconSize;

        public LauncherItemAdapter(Context context, Data itemData, File dataFile) {
            // Resource id 0 is never used, because getView inflates launcher_item itself.
            super(context, 0, itemData.getItems());
            inflater = LayoutInflater.from(context);
            packageManager = context.getPackageManager();
            this.itemData = itemData;
            this.dataFile = dataFile;

            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            largeIconDensity = manager.getLauncherLargeIconDensity();
            largeIconSize = manager.getLauncherLargeIconSize();
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            // Save data when changed
            LauncherUtils.saveData(inflater.getContext(), itemData, dataFile);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View out = convertView;

            // Recycled cells are reused and only a missing one is inflated. The cast below needs
            // the layout's root to be a LauncherItemView.
            if (out == null) {
                out = inflater.inflate(R.layout.launcher_item, parent, false);
            }

            LauncherItem item = getItem(position);

            LauncherItemView itemView = (LauncherItemView) out;
            itemView.setLabel(item.getName(packageManager));
            itemView.setIconDrawable(item.getIcon(inflater.getContext(), largeIconDensity), largeIconSize);

            return out;
        }
    }
}
