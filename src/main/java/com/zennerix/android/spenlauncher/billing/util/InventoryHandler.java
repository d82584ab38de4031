package com.zennerix.android.spenlauncher.billing.util;

import com.zennerix.android.spenlauncher.billing.EntitlementManager;

import java.util.Collections;
import java.util.List;

/**
 * Turns purchases and owned inventory into entitlements.
 */
public final class InventoryHandler {
    /** The SKUs that the app sells. */
    public static final List<String> skus = Collections.singletonList("pro");

    /**
     * The app's Google Play public key, which verifies what the store answers. It is not part of
     * this source, so nothing verifies.
     */
    public static String getPublicKey() {
        return null;
    }

    public static void processPurchase(Purchase purchase) {
        EntitlementManager.getInstance().setEntitled(purchase.getSku(), true);
    }

    public static void processInventory(Inventory inventory) {
        for (String sku : skus) {
            EntitlementManager.getInstance().setEntitled(sku, inventory.hasPurchase(sku));
        }
    }
}
