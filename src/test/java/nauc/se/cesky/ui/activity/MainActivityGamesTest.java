package nauc.se.cesky.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;

import com.google.android.gms.games.Games;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import nauc.se.cesky.R;
import nauc.se.cesky.TestApp;
import nauc.se.cesky.data.manager.TestManager;
import nauc.se.cesky.data.model.Example;
import nauc.se.cesky.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MainActivityGamesTest {
    private static final int[] BUTTONS = {R.id.firstAnswerButton, R.id.secondAnswerButton, R.id.thirdAnswerButton};

    /** The games stand-in keeps what it got in statics, across tests. */
    @Before
    public void forgetGames() throws Exception {
        // Before each test the three static stores are emptied through reflection, each being a
        // Collection or a Map, so unlocks, steps and scores from one test do not show up in the
        // next.
        for (String name : new String[]{"sUnlocked", "sSteps", "sBestScores"}) {
            Field f = Games.class.getDeclaredField(name);
            f.setAccessible(true);
            Object o = f.get(null);
            if (o instanceof Collection) ((Collection<?>) o).clear(); else ((Map<?, ?>) o).clear();
        }
    }

    /**
     * Presses a button of the AlertDialog held by the fragment tagged "dialog", then idles so that
     * any work it posts runs before the caller checks.
     */
    private static void dialogButton(MainActivity a, int which) {
        ((AlertDialog) ((DialogFragment) a.getFragmentManager().findFragmentByTag("dialog")).getDialog()).getButton(which).performClick();
        TestApp.idle();
    }

    /**
     * Clicks a drawer entry by its position, passing the position as the id too.
     */
    private static void drawer(MainActivity a, int item) {
        ((ListView) a.findViewById(R.id.navigation_drawer)).performItemClick(null, item, item);
        TestApp.idle();
    }

    @Test
    public void dialogSignsInUnlocksNovacekAndLogOutSignsOut() {
        MainActivity a = TestApp.startMain().get();
        assertFalse(a.isSignedIn());
        assertNotNull(shadowOf(a).getOptionsMenu().findItem(R.id.action_log_in));

        // The positive button signs in, which unlocks the novacek achievement and swaps log in for
        // log out in the options menu.
        dialogButton(a, DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isSignedIn());
        assertTrue(Games.Achievements.getAchievementsIntent(a.getApiClient()).getStringArrayListExtra(Games.EXTRA_UNLOCKED_IDS)
                .contains(a.getString(R.string.achievement_novacek)));
        Menu menu = shadowOf(a).getOptionsMenu();
        assertNull(menu.findItem(R.id.action_log_in));
        assertNotNull(menu.findItem(R.id.action_log_out));

        shadowOf(a).clickMenuItem(R.id.action_log_out);
        TestApp.idle();
        assertFalse(a.isSignedIn());
        assertNotNull(shadowOf(a).getOptionsMenu().findItem(R.id.action_log_in));
        // A fresh start after logging out is not signed in either.
        assertFalse(TestApp.startMain().get().isSignedIn());
    }

    @Test
    public void gameScreensAskToSignInFirstAndShowWhatCorrectAnswersGave() {
        MainActivity a = TestApp.startMain().get();
        dialogButton(a, DialogInterface.BUTTON_NEGATIVE);
        // The negative button closes the dialog without signing in.
        assertNull(a.getFragmentManager().findFragmentByTag("dialog"));
        drawer(a, 5);
        // While signed out, entry 5 starts no activity for a result; the dialogButton call below
        // needs the dialog that the entry shows instead.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        dialogButton(a, DialogInterface.BUTTON_POSITIVE);

        // a test started after the sign-in is signed in too, and a correct answer reaches the games service
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<Example> examples = TestManager.getRandomTestByCategory(Collections.singletonList("category_sz"), 1, app);
        // A test screen over one category_sz example, started after the sign-in, shares the
        // signed-in state.
        TestActivity t = Robolectric.buildActivity(TestActivity.class, new Intent(app, TestActivity.class)
                .putParcelableArrayListExtra(TestActivity.SELECTED_EXAMPLES, examples)).setup().get();
        TestApp.idle();
        assertTrue(t.isSignedIn());
        // BUTTONS is indexed by the 0-based position of the right answer.
        t.findViewById(BUTTONS[examples.get(0).getCorrectAnswerPosition()]).performClick();

        drawer(a, 5);
        IntentForResult achievements = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_ACHIEVEMENTS, achievements.requestCode);
        // The one correct answer shows up as one step of achievement_sz_1.
        assertEquals(1, achievements.intent.getBundleExtra(Games.EXTRA_STEPS).getInt(a.getString(R.string.achievement_sz_1)));
        drawer(a, 6);
        Intent leaderboard = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(a.getString(R.string.leaderboard_spravne_priklady), leaderboard.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        // The daily score of 1 is what the leaderboard intent reports as the best score.
        assertEquals(1, Utils.getDailyScore(a));
        assertEquals(1L, leaderboard.getLongExtra(Games.EXTRA_BEST_SCORE, 0));
    }
}
