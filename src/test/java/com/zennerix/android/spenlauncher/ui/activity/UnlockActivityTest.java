/*
 * Robolectric tests of the unlock screen and its purchase path. The static service field of
 * InAppBillingService is set by reflection to subclasses that answer differently, and
 * EntitlementManager is then checked for pro. After each test a plain service is put back and an
 * empty inventory is processed, so an entitlement from one test does not reach the next.
 */
package com.zennerix.android.spenlauncher.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.widget.GridView;

import com.android.vending.billing.InAppBillingService;
import com.zennerix.android.spenlauncher.R;
import com.zennerix.android.spenlauncher.billing.EntitlementManager;
import com.zennerix.android.spenlauncher.billing.util.Inventory;
import com.zennerix.android.spenlauncher.billing.util.InventoryHandler;
import com.zennerix.android.spenlauncher.billing.util.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UnlockActivityTest {
    @After
    public void resetStoreAndEntitlements() {
        useStore(new InAppBillingService());
        InventoryHandler.processInventory(new Inventory());
    }

    /** Puts another store in place of the billing stand-in; only tests do this. */
    private static void useStore(InAppBillingService store) {
        // Sets the static field named service by reflection, and activities built afterwards are
        // expected to use the given object.
        ReflectionHelpers.setStaticField(InAppBillingService.class, "service", store);
    }

    @SuppressWarnings("deprecation")
    private static Preference buyPro(UnlockActivity activity) {
        return activity.findPreference(activity.getString(R.string.pref_key_buy_pro));
    }

    @Test
    public void buyProIsAnsweredUnpaid() {
        UnlockActivity activity = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        assertTrue(buyPro(activity).isEnabled());
        // The click listener is called directly. With the plain service, pro must stay unentitled
        // and the screen open.
        buyPro(activity).getOnPreferenceClickListener().onPreferenceClick(buyPro(activity));

        assertFalse(EntitlementManager.getInstance().isEntitled("pro"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unsupportedBillingDisablesBuyPro() {
        // Only the support check is overridden, and it returns 3. Buy pro is then expected to be
        // disabled.
        useStore(new InAppBillingService() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return 3;
            }
        });
        assertFalse(buyPro(Robolectric.buildActivity(UnlockActivity.class).setup().get()).isEnabled());
    }

    @Test
    public void purchaseThatDoesNotVerifyEntitlesNothing() {
        useStore(new InAppBillingService() {
            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                // A buy intent is returned so the purchase flow has an activity to start. It wraps
                // an immutable PendingIntent for an arbitrary action.
                Bundle answer = new Bundle();
                answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(
                        RuntimeEnvironment.getApplication(), 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
                return answer;
            }
        });
        UnlockActivity activity = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        buyPro(activity).getOnPreferenceClickListener().onPreferenceClick(buyPro(activity));
        // The result comes back with request code 1000, purchase data for pro and a signature that
        // does not verify, so pro must stay unentitled.
        activity.onActivityResult(1000, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"pro\",\"purchaseToken\":\"t\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));

        assertFalse(EntitlementManager.getInstance().isEntitled("pro"));
    }

    @Test
    public void upOpensSettings() {
        UnlockActivity activity = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        // Home (Up) opens the settings and finishes the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(PreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void entitledProClosesUnlockAndLiftsTheLimit() throws Exception {
        // A pro purchase with no signature, processed directly, must make UnlockActivity finish at
        // once and let the launcher show all five saved items.
        InventoryHandler.processPurchase(new Purchase("{\"productId\":\"pro\"}", null));
        assertTrue(Robolectric.buildActivity(UnlockActivity.class).setup().get().isFinishing());

        LauncherActivityTest.save(5);
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals(5, ((GridView) launcher.get().findViewById(R.id.grid)).getAdapter().getCount());
        // Stopped here because @After does not manage this controller.
        launcher.pause().stop();
    }
}
