package nauc.se.cesky.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.Resources;

import java.util.List;

import nauc.se.cesky.R;
import nauc.se.cesky.data.model.Lecture;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void dailyScoreGrowsOnTheSameDayAndRestartsOnANewDay() {
        Utils.increaseDailyScore(ctx, 2);
        Utils.increaseDailyScore(ctx, 3);
        assertEquals(5, Utils.getDailyScore(ctx));
        ctx.getSharedPreferences("myPravopisPrefs", 0).edit().putInt("date_of_last_daily_score_post", 400).commit();
        Utils.increaseDailyScore(ctx, 1);
        assertEquals(1, Utils.getDailyScore(ctx));
    }

    @Test
    public void percentageRoundsAndMarksNoTotal() {
        assertEquals(33, Utils.getPercentage(3, 1));
        assertEquals(67, Utils.getPercentage(3, 2));
        assertEquals(100, Utils.getPercentage(7, 7));
        assertEquals(-1, Utils.getPercentage(0, 0));
    }

    @Test
    public void tricoloreRepeatsNegativePositiveAccent() {
        Resources r = ctx.getResources();
        int[] colors = {R.color.negative_color, R.color.positive_color, R.color.accent_color};
        for (int pos = 0; pos < 6; pos++) {
            assertEquals(r.getColor(colors[pos % 3]), Utils.returnColorFromTricoloreByPosition(ctx, pos));
        }
    }

    @Test
    public void lecturesDataNullWhenNothingStoredOrALectureIsBroken() throws Exception {
        assertNull(Utils.getLecturesData(ctx));
        JSONObject example = new JSONObject().put("text", "b_t").put("answer1", "i").put("answer2", "y")
                .put("answer3", "ý").put("whichIsRight", 2).put("explanation", "vysv").put("category", "category_sz");
        JSONArray lectures = new JSONArray().put(new JSONObject().put("text", "Lekce").put("examples", new JSONArray().put(example)));
        Utils.setLecturesData(ctx, lectures);
        List<Lecture> read = Utils.getLecturesData(ctx);
        assertEquals("Lekce", read.get(0).text);
        assertEquals(3, read.get(0).examples.get(0).answerCount());
        Utils.setLecturesData(ctx, lectures.put(new JSONObject().put("text", "bez příkladů")));
        assertNull(Utils.getLecturesData(ctx));
    }

    @Test
    public void vzorNameWithDiacriticsFindsItsArray() {
        assertEquals("Predseda", Utils.stripDiacritics("Předseda"));
        assertEquals(R.array.Matcin, Utils.getResourceIdentifier(ctx, "Matčin", "array"));
        assertEquals(0, Utils.getResourceIdentifier(ctx, "Neznámý", "array"));
    }
}
