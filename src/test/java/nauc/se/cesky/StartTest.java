/*
 * Robolectric tests of the app's start. They cover the set-up screen and its defaults, the drawer
 * rows and locks with unpaid and paid billing, and the one-time sign-in dialog. They also cover
 * the rate prompt's launch and day thresholds, and locked drawer rows that lead to a store whose
 * buttons unlock nothing without payment. The drawer and capitalsLocked helpers read state through
 * the views, so the assertions compare plain strings and flags.
 */
package nauc.se.cesky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import nauc.se.cesky.ui.activity.CestinaStoreActivity2;
import nauc.se.cesky.ui.activity.MainActivity;
import nauc.se.cesky.ui.customview.ACategoryCheckBoxCustomview;
import nauc.se.cesky.ui.customview.CircleCheckBoxCustomview;
import nauc.se.cesky.ui.fragment.test.setup.SetUpTestFragment;
import nauc.se.cesky.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIntentShowsTheSetUpScreenWithSixCategories() {
        MainActivity activity = TestApp.startMain().get();

        int[] ids = {R.id.category_sz, R.id.category_icka_v_koncovkach, R.id.category_vyjmenovana_slova,
                R.id.category_velka_a_mala_pismena, R.id.category_be_bje_ve_vje_pe_me_mne, R.id.category_ucka};
        for (int id : ids) {
            assertTrue(activity.findViewById(id) instanceof CircleCheckBoxCustomview);
        }
        // The example-count field shows 20 on a first start.
        assertEquals("20", ((TextView) activity.findViewById(R.id.numberOfExamples)).getText().toString());
        assertTrue(activity.findViewById(R.id.startTest).isShown());
    }

    /** Each drawer row as "HEADER|title|lock" read through the drawer's AmazingAdapter. */
    static String drawer(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.navigation_drawer);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing no convertView inflates every row anew, so rows off screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            boolean header = row.findViewById(R.id.headerLayout).getVisibility() == View.VISIBLE;
            // A row without a visible header adds a bare leading bar, giving lines like
            // |Lektor|lock; next to HLAVNÍ|Nový test; for a header row.
            rows.append(header ? ((TextView) row.findViewById(R.id.headerText)).getText() + "|" : "|")
                    .append(((TextView) row.findViewById(R.id.titleText)).getText())
                    .append(row.findViewById(R.id.lockView).getVisibility() == View.VISIBLE ? "|lock;" : ";");
        }
        return rows.toString();
    }

    static boolean capitalsLocked(MainActivity activity) {
        return ((ACategoryCheckBoxCustomview) activity.findViewById(R.id.category_velka_a_mala_pismena)).isLocked();
    }

    @Test
    public void drawerHasSevenItemsInThreeSectionsAndOwnedPurchasesUnlock() {
        MainActivity unpaid = TestApp.startMain().get();
        // Without payment the Lektor and Statistiky rows are locked, and so is the capitals
        // category.
        assertEquals("HLAVNÍ|Nový test;|Lektor|lock;|Statistiky|lock;TAHÁKY|Vyjmenovaná slova;|Vzory;"
                + "HRA|Úspěchy;|Žebříček;", drawer(unpaid));
        assertTrue(capitalsLocked(unpaid));

        // With every item reported owned, no row or category stays locked.
        MainActivity paid = TestApp.startMain(new PaidBillingService(RuntimeEnvironment.getApplication())).get();
        assertFalse(drawer(paid).contains("lock"));
        assertFalse(capitalsLocked(paid));
    }

    @Test
    public void signInDialogOnlyOnFirstVisit() {
        DialogFragment dialog = (DialogFragment) TestApp.startMain().get().getFragmentManager().findFragmentByTag("dialog");
        assertTrue(dialog.getDialog().isShowing());
        // Within one test the app's stored state carries over between starts, so only the first
        // start shows the dialog.
        assertNull(TestApp.startMain().get().getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void ratePromptOnTheLaunchThatMeetsThreeDaysAndEightLaunches() {
        Context app = RuntimeEnvironment.getApplication();
        String message = app.getString(R.string.message, app.getString(R.string.app_name));
        long day = 24L * 60 * 60 * 1000;
        // Each pass is one launch. Launches 2 to 7 have the days but fewer than eight launches,
        // and launch 9 is the first that has both.
        for (int launch = 1; launch <= 9; launch++) {
            if (launch > 1) { // launch 8 meets the launches but not the days
                long back = launch == 8 ? 2 * day : 3 * day + 60000;
                app.getSharedPreferences("apprate_prefs", 0).edit()
                        .putLong("first_launch", System.currentTimeMillis() - back).commit();
            }
            TestApp.startMain();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Only a showing dialog with the rate message counts, so the sign-in alert dialog of
            // the first launch does not.
            boolean prompt = d != null && d.isShowing() && message.equals(shadowOf(d).getMessage().toString());
            assertEquals("launch " + launch, launch == 9, prompt);
            if (prompt) d.dismiss();
        }
    }

    @Test
    public void lockedDrawerItemsOpenTheStoreWhoseUnpaidBuyUnlocksNothing() {
        MainActivity activity = TestApp.startMain().get();
        ListView list = (ListView) activity.findViewById(R.id.navigation_drawer);
        Intent store = null;
        // Drawer rows 1 and 2 are the locked Lektor and Statistiky items; each click must open the
        // store and leave the set-up fragment in place.
        for (int position = 1; position <= 2; position++) {
            list.performItemClick(null, position, position);
            TestApp.idle();
            store = shadowOf(activity).getNextStartedActivity();
            assertEquals(CestinaStoreActivity2.class.getName(), store.getComponent().getClassName());
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SetUpTestFragment);
        }

        // The store is built from the last started intent, the one the Statistiky row sent.
        CestinaStoreActivity2 storeActivity = Robolectric.buildActivity(CestinaStoreActivity2.class, store).setup().get();
        TestApp.idle();
        for (int id : new int[]{R.id.buyCategoryButton, R.id.buyLecturerStatsButton}) {
            // Resetting first makes the latest toast the one this click produced.
            ShadowToast.reset();
            Button buy = (Button) storeActivity.findViewById(id);
            buy.performClick();
            TestApp.idle();
            assertEquals(activity.getString(R.string.store_purchase_failed), ShadowToast.getTextOfLatestToast());
            assertTrue(buy.isEnabled());
        }
        // After both attempts neither unlock flag is set, and a fresh start still shows Lektor
        // locked.
        assertFalse(Utils.isCategoryUnlocked(storeActivity) || Utils.isLecturerStatsUnlocked(storeActivity));
        assertTrue(drawer(TestApp.startMain().get()).contains("Lektor|lock"));
    }
}
