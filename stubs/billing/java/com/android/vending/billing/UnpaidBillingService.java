/*
 * Stand-in for the store's billing service binder: the user owns nothing and no purchase can be
 * completed (billing unavailable). It always answers unpaid.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

/**
 * Answers every purchase query as if nothing is owned and refuses every purchase with the
 * billing-unavailable code and no buy intent; it ignores the API version and continuation token.
 */
public final class UnpaidBillingService extends IInAppBillingService.Stub {
    private static final String TAG = "UnpaidBillingService";
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Log.i(TAG, "getPurchases(" + packageName + ", " + type + "): nothing owned");
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        result.putStringArrayList("INAPP_DATA_SIGNATURE", new ArrayList<String>());
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Log.i(TAG, "getBuyIntent(" + sku + "): billing unavailable");
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        return result;
    }
}
