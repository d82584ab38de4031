/*
 * Runs a two-step picker for a launcher item. On creation it shows a dialog offering an
 * application or a shortcut. Choosing an application opens a second dialog listing launcher
 * activities, loaded in the background behind a loading view. Choosing a shortcut goes through the
 * system activity picker and then the chosen shortcut creator, using request codes 0 and 1 in that
 * order. Both paths end by handing a LauncherItem to the subclass's addLauncherItem and finishing,
 * and both dialogs are kept in fields so onDestroy can dismiss them.
 */
package com.zennerix.android.spenlauncher.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.zennerix.android.spenlauncher.LauncherUtils;
import com.zennerix.android.spenlauncher.R;
import com.zennerix.android.spenlauncher.data.AppLauncherItem;
import com.zennerix.android.spenlauncher.data.LauncherItem;
import com.zennerix.android.spenlauncher.data.ShortcutLauncherItem;
import com.zennerix.android.spenlauncher.ui.adapter.LoadActivitiesTask;
import com.zennerix.android.spenlauncher.ui.adapter.PickerTypeAdapter;
import com.zennerix.android.spenlauncher.ui.adapter.ResolveInfoAdapter;

public abstract class SelectLauncherItemActivity extends BaseActivity {

    /**
     * The two rows of the type-picker dialog; each row's type decides which branch onItemClick
     * takes.
     */
    private static final PickerTypeAdapter.PickerItem[] pickerItems = {
            new PickerTypeAdapter.PickerItem(R.string.list_item_application, R.drawable.ic_apps, PickerTypeAdapter.PickerItem.PickerItemType.APP),
            new PickerTypeAdapter.PickerItem(R.string.list_item_shortcut, R.drawable.ic_shortcut, PickerTypeAdapter.PickerItem.PickerItemType.SHORTCUT)
    };

    private Dialog appPickerDialog;
    private Dialog typePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so onDestroy can dismiss it; getDialogTitle is called here, once, while
        // the dialog is built.
        typePickerDialog = createTypePickerDialog();
        typePickerDialog.show();
    }

    private Dialog createTypePickerDialog() {
        final PickerTypeAdapter adapter = new PickerTypeAdapter(this);

        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PickerTypeAdapter.PickerItem item = adapter.getItem(position);
                switch (item.type) {
                    case APP:
                        // Built anew on each tap, so every tap starts a fresh load of the activity
                        // list.
                        appPickerDialog = createAppPickerDialog();
                        appPickerDialog.show();
                        break;
                    case SHORTCUT:
                        // ACTION_PICK_ACTIVITY lets the user choose among activities that answer
                        // the wrapped ACTION_CREATE_SHORTCUT intent; the choice comes back to
                        // onActivityResult under request code 0.
                        Intent shortcutIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
                        String title = getString(R.string.select_shortcut_title);
                        shortcutIntent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
                        shortcutIntent.putExtra(Intent.EXTRA_TITLE, title);
                        SelectLauncherItemActivity.this.startActivityForResult(shortcutIntent, 0);
                        break;
                    default:
                        break;
                }
            }

        });
        adapter.addAll(pickerItems);

        // Both the Cancel button and a cancel by back or outside touch finish the activity, so
        // backing out of the first step leaves nothing open.
        return new AlertDialog.Builder(this)
                .setTitle(getDialogTitle())
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SelectLauncherItemActivity.this.finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        SelectLauncherItemActivity.this.finish();
                    }
                })
                .setView(listView)
                .create();
    }

    private Dialog createAppPickerDialog() {
        // Matches activities with the MAIN action and LAUNCHER category; the same intent is given
        // to both the adapter and the loading task.
        final Intent baseIntent = new Intent(Intent.ACTION_MAIN, null);
        baseIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        final ResolveInfoAdapter adapter = new ResolveInfoAdapter(this, baseIntent);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResolveInfo info = adapter.getItem(position).info;
                Intent intent = new Intent();
                // The stored item keeps only an explicit component, the package and class of the
                // chosen activity, not the action or category used to find it.
                intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                addLauncherItem(new AppLauncherItem(intent));
                finish();
            }
        });

        // The switcher starts on its first child, the loading view; LoadActivitiesTask receives
        // the switcher along with the adapter it fills.
        ViewSwitcher switcher = new ViewSwitcher(this);
        switcher.addView(LayoutInflater.from(this).inflate(R.layout.loading, switcher, false));
        switcher.addView(listView);
        new LoadActivitiesTask(this, baseIntent, switcher, adapter).execute();

        // Unlike the first dialog, Cancel here has no listener, so the activity stays open and the
        // type picker, never dismissed, is still showing beneath.
        return new AlertDialog.Builder(this)
                .setTitle(R.string.select_app_title)
                .setNegativeButton(android.R.string.cancel, null)
                .setView(switcher)
                .create();
    }

    /**
     * Title for the type-picker dialog.
     */
    protected abstract String getDialogTitle();

    /**
     * Called once per completed pick, with either an AppLauncherItem or a ShortcutLauncherItem;
     * the activity finishes right after.
     */
    protected abstract void addLauncherItem(LauncherItem item);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialogs' windows from outliving the activity; appPickerDialog
        // is still null if the application row was never tapped.
        if (appPickerDialog != null) {
            appPickerDialog.dismiss();
        }
        if (typePickerDialog != null) {
            typePickerDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        switch (requestCode) {
            // Result of the activity picker: the returned intent targets the chosen shortcut
            // creator, and launching it yields the shortcut under request code 1. A result other
            // than OK does nothing and leaves the type picker showing.
            case 0:
                if (resultCode == RESULT_OK) {
                    startActivityForResult(intent, 1);
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {

                    // The standard ACTION_CREATE_SHORTCUT result extras: the display name, the
                    // intent the shortcut fires, and the icon, which LauncherUtils extracts.
                    final String label = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
                    final Intent shortcutIntent = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                    final Bitmap icon = LauncherUtils.getShortcutIcon(getPackageManager(), intent);

                    // addLauncherItem runs on a later pass of the current thread's looper, after
                    // the finish() call below; the values are copied into finals so the Runnable
                    // can use them.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            addLauncherItem(new ShortcutLauncherItem(shortcutIntent, label, icon));
                        }
                    });

                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

}
