/*
 * Binds the billing service in startSetup, and that call must come first because every other call
 * uses the service it stores. A purchase spans two calls: launchPurchaseFlow records the request
 * code and listener, and the owning activity must pass its activity results to
 * handleActivityResult, which matches and clears them. Inventory queries run on a worker thread
 * and report on the main thread. Every purchase, bought or owned, goes through verifiedPurchase,
 * and only those that verify reach a listener or the inventory.
 */
package com.zennerix.android.spenlauncher.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service (version 3): whether billing is supported, the
 * purchase flow and the owned inventory. What the store answers counts only when its signature
 * verifies against the app's public key.
 */
public class BillingHelper {
    private static final String TAG = BillingHelper.class.getSimpleName();

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    /**
     * Also used for failures found on this side, such as a purchase that did not verify or a
     * purchase screen that would not start.
     */
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface PurchaseListener {
        void onIabPurchaseFinished(BillingResult result, Purchase info);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    private final Context context;
    private final String publicKey;
    private boolean debugLogging;
    private InAppBillingService service;
    /**
     * The request code and listener of the one pending purchase; a second launch before the first
     * result overwrites both, and a null listener means none is pending.
     */
    private int purchaseRequestCode;
    private PurchaseListener purchaseListener;

    public BillingHelper(Context context, String publicKey) {
        // Only the application context is kept, so the helper holds no reference to an activity.
        this.context = context.getApplicationContext();
        this.publicKey = publicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    private void logDebug(String message) {
        if (debugLogging) Log.d(TAG, message);
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        service = InAppBillingService.bind(context);
        // The code is passed on unchanged: 0 makes a successful setup result, and any other code
        // makes the result a failure.
        int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
        logDebug("isBillingSupported: " + response);
        listener.onIabSetupFinished(new BillingResult(response,
                response == BILLING_RESPONSE_RESULT_OK ? "Setup successful" : "Billing not supported"));
    }

    /**
     * Asks the store to sell the SKU. A refusal answers the listener at once; else the store's
     * purchase screen is started, and its result reaches the listener through handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener) {
        Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
        // A bundle with no RESPONSE_CODE reads as 0, which counts as success.
        int response = buyIntentBundle.getInt(RESPONSE_CODE);
        logDebug("getBuyIntent: " + response);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new BillingResult(response, "Unable to buy " + sku), null);
            return;
        }

        PendingIntent buyIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        try {
            // The empty fill-in intent and zero flags send the store's intent unchanged; its
            // answer comes back to the activity's onActivityResult under this request code.
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Cleared so that a later result with this code is not taken as this purchase's
            // answer.
            purchaseListener = null;
            listener.onIabPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase screen not started"), null);
        }
    }

    /**
     * Reads the store's answer to a purchase flow; false for any other result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code, or no pending flow, leaves the result to the caller's own
        // handling.
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        PurchaseListener listener = purchaseListener;
        // Cleared before the listener runs, so each flow is answered once and a repeated result
        // returns false.
        purchaseListener = null;

        // No data counts as an error; data with no code counts as success.
        int response = data == null ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        logDebug("Purchase result: " + resultCode + ", response " + response);
        // Example: RESULT_CANCELED with response 0 is reported as 1, user cancelled; RESULT_OK
        // with response 6 is reported as 6.
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new BillingResult(
                    response == BILLING_RESPONSE_RESULT_OK ? BILLING_RESPONSE_RESULT_USER_CANCELED : response, "Purchase not made"), null);
            return true;
        }

        // The data cannot be null here, since a null would have set the response to 6 and returned
        // above.
        Purchase purchase = verifiedPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
        if (purchase == null) {
            listener.onIabPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase not verified"), null);
        } else {
            listener.onIabPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful"), purchase);
        }
        return true;
    }

    /**
     * Asks the store for the owned purchases off the main thread and answers on it. SKU details are
     * not asked for: nothing reads them.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final InventoryListener listener) {
        // Copied into a local, so a dispose() that clears the field does not affect a query that
        // is already running.
        final InAppBillingService service = this.service;
        // Bound to the main looper, so the listener runs on the main thread whichever thread
        // called.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
                final int response = owned.getInt(RESPONSE_CODE);
                final Inventory inventory = new Inventory();
                // On a failed response the inventory stays empty, but it is still delivered with
                // that code.
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    // The two lists are paired by index: signature i signs purchase i.
                    List<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    for (int i = 0; i < purchases.size(); i++) {
                        // A purchase that fails verification is left out without changing the
                        // result code.
                        Purchase purchase = verifiedPurchase(purchases.get(i), signatures.get(i));
                        if (purchase != null) {
                            inventory.addPurchase(purchase);
                        }
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(new BillingResult(response, "Inventory queried"), inventory);
                    }
                });
            }
        }).start();
    }

    public void dispose() {
        // After this, startSetup must run again before another purchase or query, and a pending
        // purchase result returns false.
        service = null;
        purchaseListener = null;
    }

    /**
     * The purchase, when its signature verifies against the public key; else null.
     */
    private Purchase verifiedPurchase(String json, String signature) {
        if (publicKey == null || json == null || signature == null) {
            logDebug("Purchase not verified: no key, data or signature");
            return null;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            // The key is base64 of an X.509-encoded RSA public key; the signature is checked as
            // SHA-1 with RSA over the JSON's bytes.
            verifier.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            verifier.update(json.getBytes());
            // The Purchase is built only after the signature verifies; its constructor throws
            // JSONException when productId is absent, which is caught below.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT)) ? new Purchase(json, signature) : null;
        } catch (GeneralSecurityException | IllegalArgumentException | JSONException e) {
            logDebug("Purchase not verified: " + e);
            return null;
        }
    }
}
