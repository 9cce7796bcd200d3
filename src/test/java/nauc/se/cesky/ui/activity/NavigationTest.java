/*
 * Robolectric tests of how the app's screens hand off to one another through options-menu items,
 * the navigation drawer, the back key and the Up arrow. Each test builds real activities, drives
 * them with menu calls or clicks, and then checks either the intent the screen started, read from
 * its shadow, or the fragment now in MainActivity's container. TestApp.idle follows each step that
 * posts work, so fragment transactions have run before anything is read. The class config installs
 * TestApp.UpNavigation as a shadow and instruments the activity package.
 */
package nauc.se.cesky.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;

import com.android.vending.billing.UnpaidBillingService;

import java.util.Arrays;

import nauc.se.cesky.R;
import nauc.se.cesky.TestApp;
import nauc.se.cesky.data.manager.TestManager;
import nauc.se.cesky.ui.fragment.tahak.VyjmenovanaSlovaOverviewFragment;
import nauc.se.cesky.ui.fragment.tahak.VzoryOverviewFragment;
import nauc.se.cesky.ui.fragment.test.setup.SetUpTestFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestApp.UpNavigation.class, instrumentedPackages = "nauc.se.cesky.ui.activity")
public class NavigationTest {

    private final Context mApp = RuntimeEnvironment.getApplication();

    /**
     * Builds the intent a test screen is started with: four random category_sz examples passed as
     * a parcelable list under SELECTED_EXAMPLES.
     */
    private Intent testIntent() {
        return new Intent(mApp, TestActivity.class).putParcelableArrayListExtra(TestActivity.SELECTED_EXAMPLES,
                        TestManager.getRandomTestByCategory(Arrays.asList("category_sz"), 4, mApp));
    }

    /**
     * Runs the activity through its creation lifecycle with setup(), then idles so that work it
     * posted, such as fragment commits, has run before the caller inspects it.
     */
    private static Activity start(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        TestApp.idle();
        return activity;
    }

    /**
     * Returns the fragment currently in R.id.container; the cast means only a MainActivity may be
     * passed, anything else throws ClassCastException.
     */
    private static Object content(Activity main) {
        return ((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void commonMenuOpensStorePageAndFeedbackMailOnEveryScreen() {
        // Four screens share the common menu: main, a test with four examples, a cheat-sheet
        // detail of type 1 named B, and the store screen.
        Activity[] screens = {TestApp.startMain().get(), start(TestActivity.class, testIntent()),
                start(TahakDetailActivity.class, new Intent(mApp, TahakDetailActivity.class)
                        .putExtra(TahakDetailActivity.ARG_ITEM_TYPE, 1).putExtra(TahakDetailActivity.ARG_ITEM_NAME, "B")),
                start(CestinaStoreActivity2.class, new Intent(mApp, CestinaStoreActivity2.class))};
        for (Activity screen : screens) {
            // The menu is filled by each screen's own onCreateOptionsMenu, so the items looked up
            // below are the ones that screen inflates; a missing item would make findItem return
            // null.
            Menu menu = new RoboMenu(screen);
            screen.onCreateOptionsMenu(menu);
            screen.onOptionsItemSelected(menu.findItem(R.id.action_comment_on_store));
            // getNextStartedActivity removes the intent it returns, so the feedback check below
            // sees only the intent started after it.
            Intent market = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=nauc.se.cesky", market.getDataString());

            screen.onOptionsItemSelected(menu.findItem(R.id.action_feedback));
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // Feedback wraps a send intent in a chooser; the inner intent is read from
            // EXTRA_INTENT.
            assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        }
    }

    @Test
    public void backFromADrawerItemGoesToSetUpThenFinishes() {
        MainActivity main = TestApp.startMain().get();
        ((ListView) main.findViewById(R.id.navigation_drawer)).performItemClick(null, 4, 4);
        // Idling lets the transaction started by the click on drawer row 4 commit before the
        // container and title are read.
        TestApp.idle();
        assertTrue(content(main) instanceof VzoryOverviewFragment);
        assertEquals(main.getString(R.string.menu_tahak_2), main.getSupportActionBar().getTitle());

        // The first back press does not close the activity; it swaps the drawer item for
        // SetUpTestFragment and restores the app-name title.
        main.onBackPressed();
        TestApp.idle();
        assertTrue(content(main) instanceof SetUpTestFragment);
        assertEquals(main.getString(R.string.app_name), main.getSupportActionBar().getTitle());
        assertFalse(main.isFinishing());

        // A second back press, now on SetUpTestFragment, finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void upArrowOfACheatSheetDetailOpensItsDrawerItemInMainActivity() {
        // An unpaid billing service is bound before any activity starts, so both cases run with
        // nothing bought.
        TestApp.bindBilling(new UnpaidBillingService());
        // Each row holds the detail's item type and name, the drawer position Up must request, and
        // the fragment that position must show: type 1 with B goes to position 3, type 2 with Pán
        // to position 4.
        Object[][] cases = {{1, "B", 3, VyjmenovanaSlovaOverviewFragment.class}, {2, "Pán", 4, VzoryOverviewFragment.class}};
        for (Object[] c : cases) {
            Activity detail = start(TahakDetailActivity.class, new Intent(mApp, TahakDetailActivity.class)
                    .putExtra(TahakDetailActivity.ARG_ITEM_TYPE, (Integer) c[0]).putExtra(TahakDetailActivity.ARG_ITEM_NAME, (String) c[1]));
            // android.R.id.home is the Up arrow; the detail must report it as handled.
            assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            Intent up = shadowOf(detail).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
            assertEquals(c[2], up.getIntExtra(MainActivity.ARG_DRAWER_ITEM_SELECTED, -1));
            // not signed in: onSignInFailed opens the drawer item
            assertEquals(c[3], content(start(MainActivity.class, up)).getClass());
        }
    }
}
