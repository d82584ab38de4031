/*
 * Offers the "pro" upgrade through Google Play Billing. onCreate sets up BillingHelper, and if
 * setup fails the buy entry is disabled. A buy click starts the purchase flow, whose result comes
 * back through onActivityResult to the helper. purchaseListener then records the purchase and
 * queries the owned items, which inventoryListener hands to InventoryHandler. The screen closes
 * whenever it starts with "pro" already owned, and the helper is disposed in onDestroy.
 */
package com.zennerix.android.spenlauncher.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.util.Log;
import android.view.MenuItem;

import com.zennerix.android.spenlauncher.Analytics;
import com.zennerix.android.spenlauncher.FeatureFlags;
import com.zennerix.android.spenlauncher.R;
import com.zennerix.android.spenlauncher.billing.util.BillingHelper;
import com.zennerix.android.spenlauncher.billing.util.BillingResult;
import com.zennerix.android.spenlauncher.billing.util.Inventory;
import com.zennerix.android.spenlauncher.billing.util.InventoryHandler;
import com.zennerix.android.spenlauncher.billing.util.Purchase;
import com.zennerix.android.spenlauncher.billing.EntitlementManager;

public class UnlockActivity extends BasePreferenceActivity {
    @SuppressWarnings("UnusedDeclaration")
    private static final String TAG = UnlockActivity.class.getSimpleName();

    private Preference buyProPreference;

    // Google Play Billing
    private BillingHelper billingHelper;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_unlock);

        // Enable "up" navigation
        getActionBar().setDisplayHomeAsUpEnabled(true);

        buyProPreference = findPreference(getString(R.string.pref_key_buy_pro));
        buyProPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // billingHelper is read at click time, by which point onCreate has assigned it
                // below. 1000 is the request code that onActivityResult later passes back to the
                // helper.
                billingHelper.launchPurchaseFlow(UnlockActivity.this, "pro", 1000, purchaseListener);
                return true;
            }
        });

        // Setup In-App Billing
        billingHelper = new BillingHelper(this, InventoryHandler.getPublicKey());
        billingHelper.enableDebugLogging(FeatureFlags.TRACE_LOGGING);
        billingHelper.startSetup(new BillingHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(BillingResult result) {
                if (FeatureFlags.TRACE_LOGGING) Log.d(TAG, "onIabSetupFinished: " + result);

                // If failed, disable in-app billing preference
                if (result.isFailure()) {
                    Analytics.logErrorMessage("GP Billing Not Supported", "Google Play Billing not supported");
                    // On failure the entry stays visible but disabled, so no purchase can be
                    // started.
                    buyProPreference.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // If pro is entitled, finish
        if (EntitlementManager.getInstance().isEntitled("pro")) {
            // Checked on every start, so once "pro" counts as owned, any later start closes the
            // screen.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Finish current activity, and start preferences activity
                Intent intent = new Intent(this, PreferencesActivity.class);
                // Up opens a new PreferencesActivity rather than only finishing this one.
                startActivity(intent);
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Notified when the purchase flow launched from
     * {@link BillingHelper#launchPurchaseFlow} is complete.
     */
    private final BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
        @Override
        public void onIabPurchaseFinished(BillingResult result, Purchase info) {
            if (FeatureFlags.TRACE_LOGGING) Log.d(TAG, "onIabPurchaseFinished: " + result);

            if (result.isFailure()) {
                // A failed result ends here, so the purchase is neither recorded nor followed by
                // an inventory query.
                return;
            }

            // Process the purchase
            InventoryHandler.processPurchase(info);

            // Start query for owned inventory
            // This will result in a callback to "onQueryInventoryFinished"
            billingHelper.queryInventoryAsync(true, InventoryHandler.skus, inventoryListener);
        }
    };

    /**
     * Notified when the inventory query started from
     * {@link BillingHelper#queryInventoryAsync} is complete.
     */
    private final BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            if (FeatureFlags.TRACE_LOGGING) Log.d(TAG, "onQueryInventoryFinished: " + result);

            if (result.isFailure()) {
                // After a failed query, InventoryHandler is given no inventory.
                return;
            }

            // Process the inventory
            InventoryHandler.processInventory(inventory);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (billingHelper != null) {
            billingHelper.dispose();
            // Nulling the field makes the null check skip a second dispose.
            billingHelper = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (FeatureFlags.TRACE_LOGGING)  Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // When the helper reports that it handled the result, such as one for request code 1000
        // from the buy click, the superclass is skipped; any other result goes to the framework.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // Not handled by the billing helper
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            if (FeatureFlags.TRACE_LOGGING) Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }
}
