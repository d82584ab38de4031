package com.zennerix.android.spenlauncher.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's saved items, in grid order.
 */
public class Data {
    private final List<LauncherItem> items = new ArrayList<>();

    public List<LauncherItem> getItems() {
        return items;
    }
}
