/*
 * Drives the lecture picker through the state it keeps in preferences: the stored lectures, the
 * examples played in the current lecture and the set of used lecture indexes. The tests check when
 * it switches lectures, that the first lecture counts as used, and that it still returns a lecture
 * once every lecture was used or once the stored indexes outrun a shorter list.
 */
package nauc.se.cesky.data.manager;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import nauc.se.cesky.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LectureGeneratorTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private void storeLectures(int count) throws Exception {
        JSONArray lectures = new JSONArray();
        for (int i = 0; i < count; i++) {
            JSONObject example = new JSONObject().put("text", "b_t " + i).put("answer1", "i").put("answer2", "y")
                    .put("answer3", "").put("whichIsRight", 2).put("explanation", "vyjmenované slovo")
                    .put("category", "category_vyjmenovana_slova");
            lectures.put(new JSONObject().put("text", "L" + i).put("examples", new JSONArray().put(example)));
        }
        Utils.setLecturesData(ctx, lectures);
    }

    /**
     * Records the played examples before asking, so the count the current lecture has reached
     * decides what getNextLecture returns.
     */
    private String playAndGetNext(int played) {
        for (int i = 0; i < played; i++) {
            LectureGenerator.addPlayedExampleFromCurrentLecture(ctx);
        }
        return LectureGenerator.getNextLecture(ctx).text;
    }

    @Test(timeout = 20000)
    public void sameLectureUntilTwentyPlayedThenAnUnusedOneAndAgainAfterAllWereUsed() throws Exception {
        assertNull(LectureGenerator.getNextLecture(ctx));
        storeLectures(3);
        assertEquals("L0", playAndGetNext(0));
        // Nineteen plays keep L0; the twentieth, in the next call, moves to another lecture, and a
        // following call with no plays keeps that one.
        assertEquals("L0", playAndGetNext(19));
        String second = playAndGetNext(1);
        assertEquals(second, playAndGetNext(0));
        assertNotEquals(second, playAndGetNext(20));
        // once all were used the memory starts over instead of searching for ever
        for (int i = 0; i < 6; i++) {
            assertNotNull(playAndGetNext(20));
        }
    }

    @Test
    public void theFirstLectureCountsAsUsed() throws Exception {
        // the pick is random: repeated so that a repeat of the first lecture cannot slip through
        for (int trial = 0; trial < 40; trial++) {
            // Clearing the preferences empties the used-index memory, so each trial starts from L0
            // as on a first run.
            ctx.getSharedPreferences(Utils.PREF_ID, 0).edit().clear().commit();
            storeLectures(3);
            assertEquals("L0", playAndGetNext(0));
            // If the first lecture could come up again with odds of one in three, forty trials
            // would all miss it with odds of (2/3)^40, below one in ten million.
            assertNotEquals("L0", playAndGetNext(20));
        }
    }

    @Test
    public void lecturesShrunkByAnUpdateStillGiveALecture() throws Exception {
        // stored by an earlier session with three lectures, all used, the last one index 2
        ctx.getSharedPreferences(Utils.PREF_ID, 0).edit().putInt(LectureGenerator.LAST_USED_LECTURE_INDEX, 2)
                .putStringSet(LectureGenerator.USED_LECTURES_INDEXES_MEMORY, new HashSet<>(Arrays.asList("0", "1", "2"))).commit();
        // The stored memory names three used indexes and a last index of 2, but only indexes 0 and
        // 1 exist now.
        storeLectures(2);
        // on a thread of its own, so that an endless search fails the test instead of hanging it
        FutureTask<String> next = new FutureTask<>(new Callable<String>() {
            @Override
            public String call() {
                return playAndGetNext(0) + playAndGetNext(20);
            }
        });
        Thread t = new Thread(next);
        // A daemon thread does not keep the test JVM alive if the search never ends, and get gives
        // up after ten seconds; an exception thrown in call also comes out through get.
        t.setDaemon(true);
        t.start();
        assertNotNull(next.get(10, TimeUnit.SECONDS));
    }
}
