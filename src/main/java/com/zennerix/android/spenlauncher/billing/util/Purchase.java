package com.zennerix.android.spenlauncher.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON, from which the SKU and token are read, and the
 * store's signature of that JSON.
 */
public class Purchase {
    private final String sku;
    private final String token;
    private final String signature;

    public Purchase(String json, String signature) throws JSONException {
        JSONObject object = new JSONObject(json);
        this.sku = object.getString("productId");
        this.token = object.optString("purchaseToken");
        this.signature = signature;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase(" + sku + ", " + token + ", signed " + signature + ")";
    }
}
