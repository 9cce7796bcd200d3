/*
 * Checks the answer history store against four fixed answers written before each test: two in
 * January and one in February in category_sz, and one in January in category_ucka. Each test
 * counts rows by date, correctness, category or calendar month, so the expected numbers only hold
 * when fill's four rows are the only rows as a test begins. fill and assertCount are public and
 * static so that AnswerManagerTest can reuse the same data and the same check.
 */
package nauc.se.cesky.data.dao;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.Pair;

import java.util.Calendar;
import java.util.List;

import nauc.se.cesky.data.manager.AnswerManager.AnswerCount;
import nauc.se.cesky.data.model.AnswerHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnswerHistoryDAOTest {

    public static final long JAN = 1705320000000L, FEB = 1707998400000L; // the 15th, 12:00 UTC, 2024

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AnswerHistoryDAO dao = new AnswerHistoryDAO(ctx);

    /**
     * Stores the millisecond time as a decimal string, with a text built from it, and returns the
     * id the store gives the new row.
     */
    private static long add(AnswerHistoryDAO dao, long date, String cat, boolean correct) {
        AnswerHistory ah = new AnswerHistory();
        ah.setDate("" + date);
        ah.setCategory(cat);
        ah.isCorrect(correct);
        ah.setText("t" + date);
        return dao.insert(ah);
    }

    /** January: s/z right and wrong, ů/ú right; February: s/z wrong. */
    public static void fill(AnswerHistoryDAO dao) {
        add(dao, JAN, "category_sz", true);
        add(dao, JAN + 1, "category_sz", false);
        add(dao, JAN + 2, "category_ucka", true);
        add(dao, FEB, "category_sz", false);
    }

    @Before
    public void setUp() {
        fill(dao);
    }

    @Test
    public void insertFindAndDelete() {
        long id = add(dao, FEB + 5, "category_ucka", true);
        AnswerHistory found = dao.findById(id);
        assertEquals("category_ucka", found.getCategory());
        assertEquals("" + (FEB + 5), found.getDate());
        assertEquals(1, found.getIsCorrect());
        // delete returns how many rows it removed: 1 for the new row, then 0 once it is gone, and
        // the four rows from fill are left.
        assertEquals(1, dao.delete(id));
        assertNull(dao.findById(id));
        assertEquals(0, dao.delete(id));
        assertEquals(4, dao.findAll(null).size());
    }

    @Test
    public void findAllSinceDateAndFilters() {
        assertEquals(4, dao.findAll(0L).size());
        // Only the February row comes back, so the bound is exclusive: the row dated exactly JAN +
        // 2 is left out.
        List<AnswerHistory> since = dao.findAll(JAN + 2);
        assertEquals(1, since.size());
        assertEquals("" + FEB, since.get(0).getDate());
        // A null argument drops that filter, so true alone matches the two right January answers,
        // one in each category.
        assertEquals(4, dao.findByCorrectnessAndCategory(null, null).size());
        assertEquals(2, dao.findByCorrectnessAndCategory(true, null).size());
        assertEquals(2, dao.findByCorrectnessAndCategory(false, "category_sz").size());
        assertEquals(1, dao.findByCorrectnessAndCategory(null, "category_ucka").size());
    }

    @Test
    public void monthQueriesSplitByMonthAndCategory() {
        List<Pair<Calendar, AnswerCount>> all = dao.getPercentageSuccessByMonth(ctx, null);
        assertEquals(2, all.size());
        // The January entry carries the time of its earliest answer, not the start of the month.
        assertEquals(JAN, all.get(0).first.getTimeInMillis());
        assertEquals(Calendar.FEBRUARY, all.get(1).first.get(Calendar.MONTH));
        assertCount(2, 1, all.get(0).second);
        assertCount(0, 1, all.get(1).second);
        // With a category given, the list still has an entry for both months, and February's is
        // 0/0.
        List<Pair<Calendar, AnswerCount>> ucka = dao.getPercentageSuccessByMonth(ctx, "category_ucka");
        assertCount(1, 0, ucka.get(0).second);
        assertCount(0, 0, ucka.get(1).second);

        Calendar feb = Calendar.getInstance();
        feb.setTimeInMillis(FEB);
        assertCount(0, 1, dao.getMonthResults(feb, "category_sz"));
        assertCount(0, 0, dao.getMonthResults(feb, "category_ucka"));
        feb.setTimeInMillis(JAN);
        assertCount(2, 1, dao.getMonthResults(feb, null));
    }

    /**
     * Both counts are compared as one "right/wrong" string, so a failure shows both numbers at
     * once.
     */
    public static void assertCount(int correct, int wrong, AnswerCount count) {
        assertEquals(correct + "/" + wrong, count.correct + "/" + count.wrong);
    }
}
