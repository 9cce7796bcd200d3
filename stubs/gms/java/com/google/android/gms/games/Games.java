/*
 * Stand-in for the games service's achievements and leaderboards: no network. It logs each call
 * and keeps unlocked achievements, incremented steps per id and the best score per leaderboard in
 * memory for this process; the two "show" intents carry what it holds as extras.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Calls from a client that is not connected are logged and dropped. Accepted calls only change
 * in-process maps that both nested classes share under the Games.class lock, so nothing is sent
 * anywhere and nothing outlives the process.
 */
public final class Games {
    private static final String TAG = "Games";

    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_UNLOCKED_IDS = "unlocked_ids";
    public static final String EXTRA_STEPS = "steps";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    public static final String EXTRA_BEST_SCORE = "best_score";

    private static final Set<String> sUnlocked = new LinkedHashSet<String>();
    private static final Map<String, Integer> sSteps = new HashMap<String, Integer>();
    private static final Map<String, Long> sBestScores = new HashMap<String, Long>();

    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();

    private Games() {
    }

    /** A signed-out client reaches nothing; its calls are logged and dropped. */
    private static boolean isUsable(GoogleApiClient client, String call) {
        boolean usable = client != null && client.isConnected();
        Log.i(TAG, call + (usable ? "" : " ignored: not connected"));
        return usable;
    }

    public static class Achievements {
        public void unlock(GoogleApiClient client, String id) {
            if (!isUsable(client, "unlock(" + id + ")")) return;
            synchronized (Games.class) {
                sUnlocked.add(id);
            }
        }

        public void increment(GoogleApiClient client, String id, int steps) {
            if (!isUsable(client, "increment(" + id + ", " + steps + ")")) return;
            synchronized (Games.class) {
                Integer old = sSteps.get(id);
                // Steps add up with no cap at the achievement's total and never unlock it, unlike
                // the real service.
                sSteps.put(id, (old == null ? 0 : old) + steps);
            }
        }

        public Intent getAchievementsIntent(GoogleApiClient client) {
            Log.i(TAG, "getAchievementsIntent()");
            Intent intent = new Intent(ACTION_SHOW_ACHIEVEMENTS);
            synchronized (Games.class) {
                intent.putStringArrayListExtra(EXTRA_UNLOCKED_IDS, new ArrayList<String>(sUnlocked));
                Bundle steps = new Bundle();
                for (Map.Entry<String, Integer> e : sSteps.entrySet()) {
                    steps.putInt(e.getKey(), e.getValue());
                }
                intent.putExtra(EXTRA_STEPS, steps);
            }
            return intent;
        }
    }

    public static class Leaderboards {
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            if (!isUsable(client, "submitScore(" + leaderboardId + ", " + score + ")")) return;
            synchronized (Games.class) {
                Long best = sBestScores.get(leaderboardId);
                // A higher score always counts as better here; the real service also supports
                // leaderboards where lower is better.
                if (best == null || score > best) sBestScores.put(leaderboardId, score);
            }
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            Log.i(TAG, "getLeaderboardIntent(" + leaderboardId + ")");
            Intent intent = new Intent(ACTION_SHOW_LEADERBOARD);
            intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
            synchronized (Games.class) {
                Long best = sBestScores.get(leaderboardId);
                if (best != null) intent.putExtra(EXTRA_BEST_SCORE, best.longValue());
            }
            return intent;
        }
    }
}
