package com.zennerix.android.spenlauncher.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Knows which SKUs the user is entitled to now, as the billing flow reports them.
 */
public final class EntitlementManager {
    private static final EntitlementManager instance = new EntitlementManager();

    private final Set<String> entitledSkus = new HashSet<>();

    public static EntitlementManager getInstance() {
        return instance;
    }

    public synchronized boolean isEntitled(String sku) {
        return entitledSkus.contains(sku);
    }

    public synchronized void setEntitled(String sku, boolean entitled) {
        if (entitled) {
            entitledSkus.add(sku);
        } else {
            entitledSkus.remove(sku);
        }
    }
}
