/*
 * Stand-in for Google Play's in-app billing service, which lives in the Play Store app and is not
 * on this machine. Billing is supported, nothing is owned, and every purchase is answered unpaid:
 * the store does not sell.
 */
package com.android.vending.billing;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public class InAppBillingService {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;

    static InAppBillingService service = new InAppBillingService();

    /** The service that a client bound to the store talks to. */
    public static InAppBillingService bind(Context context) {
        return service;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
        return answer;
    }

    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return answer;
    }
}
