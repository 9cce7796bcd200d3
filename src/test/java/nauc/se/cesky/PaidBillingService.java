/*
 * Answers the billing calls as if both SKUs were owned. getPurchases lists both items with their
 * purchase JSON, and getBuyIntent always returns code 0 with a pending intent that carries the
 * requested SKU.
 */
package nauc.se.cesky;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Arrays;

/** A test's own billing binder that answers paid: it owns both items and hands out buy intents. */
public class PaidBillingService extends IInAppBillingService.Stub {
    /**
     * These strings match the store's SKU constants, so the purchase data names the items the app
     * unlocks.
     */
    public static final String[] SKUS = {"add.category.velkamala", "add.lecturer.stats"};
    private final Context mContext;

    public PaidBillingService(Context context) {
        mContext = context;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        ArrayList<String> data = new ArrayList<>();
        for (String sku : SKUS) {
            // Each entry is minimal JSON holding only productId.
            data.add("{\"productId\":\"" + sku + "\"}");
        }
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Arrays.asList(SKUS)));
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        // One signature entry per item keeps the three lists the same length.
        result.putStringArrayList("INAPP_DATA_SIGNATURE", new ArrayList<>(Arrays.asList("", "")));
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0,
                new Intent("test.BUY").putExtra("sku", sku), PendingIntent.FLAG_IMMUTABLE));
        return result;
    }
}
