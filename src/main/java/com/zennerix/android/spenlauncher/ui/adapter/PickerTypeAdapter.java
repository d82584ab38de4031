/*
 * Shows a list of item kinds, each as one text row with its label and a left-hand icon. The base
 * ArrayAdapter inflates or reuses the list_item row, and getView then replaces its text and
 * drawable from the item's resource ids. PickerItem pairs those ids with whether the kind is an
 * app or a shortcut.
 */
package com.zennerix.android.spenlauncher.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennerix.android.spenlauncher.R;

/**
 * Rows of the kinds of item that can be picked, each with its icon and label.
 */
public class PickerTypeAdapter extends ArrayAdapter<PickerTypeAdapter.PickerItem> {

    public PickerTypeAdapter(Context context) {
        super(context, R.layout.list_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast only holds if list_item's root is a TextView. The base class fills it from the
        // item's toString, and the next two lines overwrite that text and its icon.
        TextView view = (TextView) super.getView(position, convertView, parent);
        PickerItem item = getItem(position);
        view.setText(item.labelRes);
        view.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
        return view;
    }

    public static class PickerItem {
        public enum PickerItemType {
            APP,
            SHORTCUT
        }

        public final int labelRes;
        public final int iconRes;
        public final PickerItemType type;

        public PickerItem(int labelRes, int iconRes, PickerItemType type) {
            this.labelRes = labelRes;
            this.iconRes = iconRes;
            this.type = type;
        }
    }
}
