/*
 * Records the result of each answered question. A correct answer always raises a daily score
 * stored locally through Utils. When the listener reports a signed-in user, the helper also
 * submits that score to a Google Play Games leaderboard and advances achievements. The host
 * activity supplies both the sign-in state and the GoogleApiClient through the nested listener, so
 * the helper keeps no client of its own. The count of correct answers in a row is also stored
 * through Utils, so it carries over between calls, but it is only updated while signed in.
 */
package nauc.se.cesky.ui.activity.helper;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import nauc.se.cesky.R;
import nauc.se.cesky.data.manager.CategoryManager;
import nauc.se.cesky.util.Utils;

/**
 * Helper class for game stats - score and achievements
 */
public class GameStatsActivityHelper {

    /**
     * Asked for sign-in state and the client on every call, so each call uses whatever client the
     * host holds at that moment.
     */
    private final GameStatsActivityHelperListener mHelpedGameActivity;
    private final Context mContext;

    public GameStatsActivityHelper(GameStatsActivityHelperListener helpedGameActivity, Context context) {
        this.mHelpedGameActivity = helpedGameActivity;
        this.mContext = context;
    }

    /**
     * Has no effect while signed out and keeps no record of the attempt, so the achievement is
     * only granted if this is called again after sign-in.
     */
    public void giveFirstStartAchievement() {
        if (mHelpedGameActivity.isUserSignedIn()) {
            Games.Achievements.unlock(mHelpedGameActivity.getClient(), mContext.getString(R.string.achievement_novacek));
        }
    }

    /**
     * Local score first, then the online stats. category is only read for correct answers from a
     * signed-in user, so it must be non-null in that case.
     */
    public void updateGameStatsAfterAnswerResult(boolean isCorrect, String category) {
        //update daily score first
        if (isCorrect) {
            // Done before the sign-in check so that correct answers given while signed out still
            // count toward the daily score posted later.
            Utils.increaseDailyScore(mContext, 1);
        }

        if (mHelpedGameActivity.isUserSignedIn()) {
            //post score to leaderboard
            if (isCorrect) {
                Log.i("updateGameStatsAfterAnswerResult()", "Posting score: " + Utils.getDailyScore(mContext));
                // Submits the whole daily total, not the single point just earned. For example,
                // after five correct answers today the value 5 is posted.
                Games.Leaderboards.submitScore(
                        mHelpedGameActivity.getClient(),
                        mContext.getResources().getString(R.string.leaderboard_spravne_priklady),
                        Utils.getDailyScore(mContext));
                //update achievements
                updateCategoryAchievements(category);
                // Category and tier achievements only advance on correct answers. The streak
                // update below runs for both outcomes.
                updateAbsolventAchievements();
            }
            // Must also run for wrong answers, because a wrong answer is what resets the stored
            // streak to zero.
            updateRowAchievements(isCorrect);
        }
    }

    /**
     * Each correct answer adds one step to all three tiers. This code only sends the increments;
     * the games service decides when each tier unlocks.
     */
    private void updateAbsolventAchievements() {
        //increment on each correct answer - will be + 1
        GoogleApiClient cl = mHelpedGameActivity.getClient();
        Games.Achievements.increment(cl, mContext.getString(R.string.achievement_premiant_1), 1);
        Games.Achievements.increment(cl, mContext.getString(R.string.achievement_premiant_2), 1);
        Games.Achievements.increment(cl, mContext.getString(R.string.achievement_premiant_3), 1);
    }

    /**
     * Streak lengths for the three row achievements. They are compared with >=, so every further
     * correct answer beyond a threshold sends the unlock again.
     */
    private static final int FIRST_ROW_ACHIEVEMENT_REQ = 50;
    private static final int SECOND_ROW_ACHIEVEMENT_REQ = 100;
    private static final int THIRD_ROW_ACHIEVEMENT_REQ = 200;

    /**
     * Example: a stored streak of 49 plus a correct answer gives 50, which unlocks row_1 only. A
     * streak of 200 unlocks all three. A wrong answer stores 0 and unlocks none.
     */
    private void updateRowAchievements(boolean isCorrect) {
        //update new number of correct answers in row first
        int newVal = 0;
        // newVal stays 0 on this path, so none of the thresholds below can be reached.
        if (!isCorrect) {
            //reset
            Utils.setCorrectAnswersInRow(mContext, newVal);
        } else {
            //increase by one
            int currAn = Utils.getCorrectAnswersInRow(mContext);
            newVal = currAn + 1;
            Utils.setCorrectAnswersInRow(mContext, newVal);
        }
        GoogleApiClient cl = mHelpedGameActivity.getClient();
        if(newVal >= FIRST_ROW_ACHIEVEMENT_REQ) {
            Games.Achievements.unlock(cl, mContext.getString(R.string.achievement_row_1));
        }
        if(newVal >= SECOND_ROW_ACHIEVEMENT_REQ) {
            Games.Achievements.unlock(cl, mContext.getString(R.string.achievement_row_2));
        }
        if(newVal >= THIRD_ROW_ACHIEVEMENT_REQ) {
            Games.Achievements.unlock(cl, mContext.getString(R.string.achievement_row_3));
        }
    }

    /**
     * Each matching category advances its own three tiers by one. A category that matches none of
     * the constants advances nothing.
     */
    private void updateCategoryAchievements(String category) {
        GoogleApiClient cl = mHelpedGameActivity.getClient();
        if (category.equals(CategoryManager.CATEGORY_VYJMENOVANA_SLOVA)) {
            Games.Achievements.increment(cl, mContext.getString(R.string.achievement_vyjmenovana_1), 1);
            Games.Achievements.increment(cl, mContext.getString(R.string.achievement_vyjmenovana_2), 1);
            Games.Achievements.increment(cl, mContext.getString(R.string.achievement_vyjmenovana_3), 1);
        }
        if (category.equals(CategoryManager.CATEGORY_ICKA_V_KONCOVKACH)) {
            Games.Achievements.increment(cl, mContext.getString(R.string.achievement_koncovky_1), 1);
            Games.Achievements.increment(cl, mContext.getString(R.string.achievement_koncovky_2), 1);
            Games.Achievements.increment(cl, mContext.getString(R.string.achievement_koncovky_3), 1);
        }
        if (category.equals(CategoryManager.CATEGORY_BE_BJE_VE_VJE_PE_ME_MNE)) {
            Games.Achievements.increment(cl, mContext.getString(R.string.achievement_bebje_1), 1);
            Games.Achievements.increment(cl, mContext.getString(R.string.achievement_bebje_2), 1);
            Games.Achievements.increment(cl, mContext.getString(R.string.achievement_bebje_3), 1);
        }
        if (category.equals(CategoryManager.CATEGORY_SZ)) {
            Games.Achievements.increment(cl, mContext.getString(R.string.achievement_sz_1), 1);
            Games.Achievements.increment(cl, mContext.getString(R.string.achievement_sz_2), 1);
            Games.Achievements.increment(cl, mContext.getString(R.string.achievement_sz_3), 1);
        }
        if (category.equals(CategoryManager.CATEGORY_UCKA)) {
            Games.Achievements.increment(cl, mContext.getString(R.string.achievement_ucka_1), 1);
            Games.Achievements.increment(cl, mContext.getString(R.string.achievement_ucka_2), 1);
            Games.Achievements.increment(cl, mContext.getString(R.string.achievement_ucka_3), 1);
        }
        if (category.equals(CategoryManager.CATEGORY_VELKA_A_MALA_PISMENA)) {
            Games.Achievements.increment(cl, mContext.getString(R.string.achievement_velkamala_1), 1);
            Games.Achievements.increment(cl, mContext.getString(R.string.achievement_velkamala_2), 1);
            Games.Achievements.increment(cl, mContext.getString(R.string.achievement_velkamala_3), 1);
        }
    }

    /**
     * Implemented by the host activity, which owns the Play Games connection and the sign-in
     * state.
     */
    public interface GameStatsActivityHelperListener {
        boolean isUserSignedIn();

        GoogleApiClient getClient();
    }
}
