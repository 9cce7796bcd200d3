/*
 * Tests that GameStatsActivityHelper turns answer results into the daily score, the
 * correct-in-a-row streak and game achievements, with the test class itself as the listener that
 * reports sign-in state and supplies the client. The Games class keeps submitted unlocks, steps
 * and best scores in static collections, which @Before empties by reflection so each test starts
 * with none. Results are read back through the intents Games builds from that memory.
 */
package nauc.se.cesky.ui.activity.helper;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nauc.se.cesky.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameStatsActivityHelperTest implements GameStatsActivityHelper.GameStatsActivityHelperListener {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final GoogleApiClient client = new GoogleApiClient(ctx, null);
    private final GameStatsActivityHelper helper = new GameStatsActivityHelper(this, ctx);
    private boolean signedIn;

    public boolean isUserSignedIn() {
        return signedIn;
    }

    public GoogleApiClient getClient() {
        return client;
    }

    @Before
    public void connectAndForgetEarlierUnlocks() throws Exception {
        client.connect(); // connected even while the listener says signed out: nothing may reach it then
        // Each named static field holds either a Map or a Set; both are cleared in place.
        for (String name : new String[] {"sUnlocked", "sSteps", "sBestScores"}) {
            Field f = Games.class.getDeclaredField(name);
            f.setAccessible(true);
            Object memory = f.get(null);
            if (memory instanceof Map) ((Map<?, ?>) memory).clear(); else ((Set<?>) memory).clear();
        }
    }

    private List<String> unlocked() {
        // Unlocked achievement ids come from an extra of the achievements intent.
        return Games.Achievements.getAchievementsIntent(client).getStringArrayListExtra(Games.EXTRA_UNLOCKED_IDS);
    }

    @Test
    public void rowAchievementsAtFiftyHundredAndTwoHundredInARow() {
        signedIn = true;
        String[] rows = {"ach_row_1", "ach_row_2", "ach_row_3"};
        int[] needed = {50, 100, 200};
        for (int i = 0; i < 3; i++) {
            // The streak is set two below each threshold, so the first right answer leaves it one
            // short and the second reaches it: for 50, 48 becomes 49 with no unlock, then 50
            // unlocks ach_row_1.
            Utils.setCorrectAnswersInRow(ctx, needed[i] - 2);
            helper.updateGameStatsAfterAnswerResult(true, "category_sz");
            assertFalse(rows[i], unlocked().contains(rows[i]));
            helper.updateGameStatsAfterAnswerResult(true, "category_sz");
            assertTrue(rows[i], unlocked().contains(rows[i]));
        }
        // Three thresholds with two right answers each add up to six in the daily score.
        assertEquals(6, Utils.getDailyScore(ctx));
    }

    @Test
    public void signedOutCountsTheDailyScoreAndSubmitsNothing() {
        // A streak of 49 is one short of the first row achievement at 50.
        Utils.setCorrectAnswersInRow(ctx, 49);
        helper.updateGameStatsAfterAnswerResult(true, "category_sz");
        helper.updateGameStatsAfterAnswerResult(false, "category_sz");
        helper.updateGameStatsAfterAnswerResult(true, "category_sz");
        // Signed out, both right answers still count toward the daily score, yet the streak stays
        // at 49 through right and wrong answers, and no unlock, step or leaderboard score is
        // submitted.
        assertEquals(2, Utils.getDailyScore(ctx));
        assertEquals(49, Utils.getCorrectAnswersInRow(ctx));
        assertTrue(unlocked().isEmpty());
        assertTrue(Games.Achievements.getAchievementsIntent(client).getBundleExtra(Games.EXTRA_STEPS).isEmpty());
        assertFalse(Games.Leaderboards.getLeaderboardIntent(client, "lb_spravne_priklady").hasExtra(Games.EXTRA_BEST_SCORE));
    }
}
