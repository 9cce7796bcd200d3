/*
 * Feeds the shared four-answer history into the answer manager and checks its running
 * month-by-month totals and its totals for each category.
 */
package nauc.se.cesky.data.manager;

import static nauc.se.cesky.data.dao.AnswerHistoryDAOTest.assertCount;
import static org.junit.Assert.*;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nauc.se.cesky.data.dao.AnswerHistoryDAO;
import nauc.se.cesky.data.dao.AnswerHistoryDAOTest;
import nauc.se.cesky.data.manager.AnswerManager.AnswerCount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnswerManagerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void cumulativeMonthsSumTheCounts() {
        AnswerHistoryDAOTest.fill(new AnswerHistoryDAO(ctx));
        List<Calendar> months = new ArrayList<>();
        // Each month needs a Calendar of its own, because add changes the instance it is called
        // on.
        for (int i = 0; i < 3; i++) { // January to March 2024
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(AnswerHistoryDAOTest.JAN);
            c.add(Calendar.MONTH, i);
            months.add(c);
        }
        List<Pair<Calendar, AnswerCount>> all = AnswerManager.getCommutativePercentageSuccessByMonth(ctx, months, null);
        // January alone gives 2 right and 1 wrong, and 2 of 3 is reported as 67 percent, so the
        // share is rounded rather than cut off.
        assertCount(2, 1, all.get(0).second);
        assertEquals(67, all.get(0).second.correctPrc);
        // February adds its one wrong answer to the total, and March, which has no answers,
        // repeats February's 2/2.
        assertCount(2, 2, all.get(1).second);
        assertCount(2, 2, all.get(2).second);
        assertEquals(3, all.size());
        List<Pair<Calendar, AnswerCount>> sz = AnswerManager.getCommutativePercentageSuccessByMonth(ctx, months, "category_sz");
        // For category_sz, the March total sums January's 1/1 and February's 0/1.
        assertCount(1, 2, sz.get(2).second);
    }

    @Test
    public void answersGroupedByEveryCategory() {
        AnswerHistoryDAOTest.fill(new AnswerHistoryDAO(ctx));
        List<Pair<String, AnswerCount>> groups = AnswerManager.getNumberOfAnswersGroupedByCategories(ctx);
        // Six groups come back, so categories with no answers are listed too, each with 0/0.
        assertEquals(6, groups.size());
        for (Pair<String, AnswerCount> g : groups) {
            String expected = g.first.equals("category_sz") ? "1/2" : g.first.equals("category_ucka") ? "1/0" : "0/0";
            assertEquals(g.first, expected, g.second.correct + "/" + g.second.wrong);
        }
    }
}
