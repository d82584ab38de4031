/*
 * Lists activities as text rows with a label and an icon, using the base ArrayAdapter's list_item
 * row. Every icon is scaled to one square size before it is placed left of the label.
 */
package com.zennerix.android.spenlauncher.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennerix.android.spenlauncher.R;

/**
 * Rows of the activities that answer the base intent, each with its icon and label, as
 * LoadActivitiesTask fills them in.
 */
public class ResolveInfoAdapter extends ArrayAdapter<ResolveInfoItem> {
    private final int iconSize;

    public ResolveInfoAdapter(Context context, Intent baseIntent) {
        super(context, R.layout.list_item);
        // The platform's app icon size sets each icon's side, so rows stay even whatever size each
        // drawable has.
        iconSize = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        ResolveInfoItem item = getItem(position);
        view.setText(item.label);
        // Unlike the WithIntrinsicBounds variant, setCompoundDrawables draws with the drawable's
        // own bounds, so these must be set first.
        item.icon.setBounds(0, 0, iconSize, iconSize);
        view.setCompoundDrawables(item.icon, null, null, null);
        return view;
    }
}
