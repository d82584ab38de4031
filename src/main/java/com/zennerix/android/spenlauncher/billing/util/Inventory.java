/*
 * Holds verified purchases keyed by SKU, so a second purchase of the same SKU replaces the first;
 * InventoryHandler asks hasPurchase for each SKU it sells.
 */
package com.zennerix.android.spenlauncher.billing.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases that the user owns, by SKU.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
