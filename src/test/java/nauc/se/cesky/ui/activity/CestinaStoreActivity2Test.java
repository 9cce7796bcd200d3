/*
 * Opens the store screen against one of two billing binders and checks what its two buy buttons
 * do. With the unpaid binder each click ends in the purchase-failed toast and nothing is unlocked.
 * With the paid binder a click starts the purchase, and only a result whose RESPONSE_CODE is 0
 * unlocks that one item and marks its button as bought.
 */
package nauc.se.cesky.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Button;

import com.android.vending.billing.UnpaidBillingService;

import nauc.se.cesky.PaidBillingService;
import nauc.se.cesky.R;
import nauc.se.cesky.TestApp;
import nauc.se.cesky.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class CestinaStoreActivity2Test {

    /**
     * The binder is registered before the activity is built, so a bind made during setup finds it;
     * idling then runs any work left queued on the main looper.
     */
    private static CestinaStoreActivity2 open(IBinder billing) {
        TestApp.bindBilling(billing);
        CestinaStoreActivity2 store = Robolectric.buildActivity(CestinaStoreActivity2.class).setup().get();
        TestApp.idle();
        return store;
    }

    private static String label(Activity store, int button) {
        return ((Button) store.findViewById(button)).getText().toString();
    }

    /**
     * onActivityResult is protected, so it is called by reflection; the result code is always
     * RESULT_OK, which leaves the RESPONSE_CODE in the data to decide.
     */
    private static void purchaseResult(Activity store, int requestCode, Intent data) {
        ReflectionHelpers.callInstanceMethod(Activity.class, store, "onActivityResult", ClassParameter.from(int.class, requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data));
    }

    @Test
    public void unpaidServiceLeavesBothItemsLocked() {
        CestinaStoreActivity2 store = open(new UnpaidBillingService());
        for (int button : new int[]{R.id.buyCategoryButton, R.id.buyLecturerStatsButton}) {
            assertEquals(store.getString(R.string.store_buy), label(store, button));
            store.findViewById(button).performClick();
            assertEquals(store.getString(R.string.store_purchase_failed), ShadowToast.getTextOfLatestToast());
        }
        // No purchase was started through an IntentSender.
        assertNull(shadowOf(store).getLastIntentSenderRequest());
        assertFalse(Utils.isCategoryUnlocked(store));
        assertFalse(Utils.isLecturerStatsUnlocked(store));
    }

    @Test
    public void buyStartsThePurchaseAndOnlyASuccessfulResultUnlocks() {
        CestinaStoreActivity2 store = open(new PaidBillingService(RuntimeEnvironment.getApplication()));
        store.findViewById(R.id.buyLecturerStatsButton).performClick();
        // The request code of the started purchase is kept so that the results below match it.
        int request = shadowOf(store).getLastIntentSenderRequest().requestCode;
        // The application's next started activity carries the sku of the item that was clicked.
        assertEquals("add.lecturer.stats", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("sku"));

        Intent bought = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"add.lecturer.stats\"}");
        // Only a copy gets RESPONSE_CODE 1, so bought itself still has no code when it is used
        // below.
        purchaseResult(store, request, new Intent(bought).putExtra("RESPONSE_CODE", 1));
        assertEquals(store.getString(R.string.store_purchase_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(Utils.isLecturerStatsUnlocked(store));

        purchaseResult(store, request, bought.putExtra("RESPONSE_CODE", 0));
        assertTrue(Utils.isLecturerStatsUnlocked(store));
        assertEquals(store.getString(R.string.store_thanks), ShadowToast.getTextOfLatestToast());
        assertEquals(store.getString(R.string.store_bought), label(store, R.id.buyLecturerStatsButton));
        assertFalse(store.findViewById(R.id.buyLecturerStatsButton).isEnabled());
        // The other item keeps its buy label and stays locked.
        assertEquals(store.getString(R.string.store_buy), label(store, R.id.buyCategoryButton));
        assertFalse(Utils.isCategoryUnlocked(store));
    }
}
