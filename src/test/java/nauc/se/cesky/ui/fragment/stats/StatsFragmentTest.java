/*
 * Tests the statistics screen of MainActivity against answers written straight into the history
 * through AnswerManager. openStats starts the main activity with a paid billing service and opens
 * drawer item 2; the checks then read text views inside the correct/wrong, category-share and
 * line-graph containers, tap the pie ring, click a legend entry and change the category spinner.
 * Line-graph values are flattened into one string so a single assertion covers every line.
 */
package nauc.se.cesky.ui.fragment.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.LinePoint;

import nauc.se.cesky.PaidBillingService;
import nauc.se.cesky.R;
import nauc.se.cesky.TestApp;
import nauc.se.cesky.data.manager.AnswerManager;
import nauc.se.cesky.data.model.AnswerHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsFragmentTest {
    private static final String SZ = "category_sz", UCKA = "category_ucka";
    private static final long JAN = 1705320000000L, FEB = 1707998400000L; // 15 Jan and 15 Feb 2024, noon UTC

    /**
     * Stores one answer with the given category, correctness and time in milliseconds, the time
     * written as text.
     */
    private static void answer(String category, boolean correct, long date) {
        AnswerHistory ah = new AnswerHistory();
        ah.setCategory(category);
        ah.isCorrect(correct);
        ah.setDate("" + date);
        ah.setText("p_es");
        AnswerManager.registerAnswerToStats(ah, RuntimeEnvironment.getApplication());
    }

    private static Activity openStats() {
        // The paid billing service is bound at start; drawer position 2 then opens the statistics.
        Activity a = TestApp.startMain(new PaidBillingService(RuntimeEnvironment.getApplication())).get();
        ((ListView) a.findViewById(R.id.navigation_drawer)).performItemClick(null, 2, 2);
        TestApp.idle();
        return a;
    }

    private static String text(Activity a, int container, int id) {
        return ((TextView) a.findViewById(container).findViewById(id)).getText().toString();
    }

    /** y values of the line graph, line by line */
    private static String lines(Activity a) {
        // Each line starts with |, and each point's y is cut to an int and followed by a space, so
        // two lines of two points read like |67 100 |67 80 .
        StringBuilder sb = new StringBuilder();
        for (Line l : ((LineGraph) a.findViewById(R.id.linegraph)).getLines()) {
            sb.append('|');
            for (LinePoint p : l.getPoints()) sb.append((int) p.getY()).append(' ');
        }
        return sb.toString();
    }

    /** A tap on the ring at the given angle, clockwise from the top. */
    private static void tapRing(View pie, double degrees) {
        // The tap lands on a circle of 0.4 times the smaller side around the centre; sin gives the
        // x offset and minus cos the y offset because screen y grows downward, so 0 degrees is
        // straight up and 90 degrees points right.
        float r = Math.min(pie.getWidth(), pie.getHeight()) * 0.4f;
        float x = pie.getWidth() / 2f + (float) (r * Math.sin(Math.toRadians(degrees)));
        float y = pie.getHeight() / 2f - (float) (r * Math.cos(Math.toRadians(degrees)));
        // A down and an up at the same point, both at time zero, make a tap.
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void graphsShowTheStoredHistoryForAllCategoriesAndForOne() {
        // Five answers: in January s/z right, s/z wrong and ů/ú right; in February s/z right and
        // ů/ú right, 4 right of 5 for 80%.
        answer(SZ, true, JAN);
        answer(SZ, false, JAN);
        answer(UCKA, true, JAN);
        answer(SZ, true, FEB);
        answer(UCKA, true, FEB);
        Activity a = openStats();
        int cw = R.id.correctWrongContainer, share = R.id.categoryRatioContainer;

        assertEquals("4 1 80%", text(a, cw, R.id.correctNum) + " " + text(a, cw, R.id.wrongNum) + " " + text(a, cw, R.id.percentNum));
        // 324 degrees is 90% of a full turn, inside the last fifth of the ring from 288 to 360,
        // where the 20% wrong slice lies when slices run clockwise from the top.
        tapRing(a.findViewById(cw).findViewById(R.id.piegraph), 324); // the wrong slice: the last 20 % of the ring
        assertEquals("20% " + a.getString(R.string.wrong), text(a, cw, R.id.percentNum) + " " + text(a, cw, R.id.percentText));

        // s/z holds 3 of the 5 answers, 60%; clicking the second legend entry switches to ů/ú with
        // 2 of 5, 40%.
        assertEquals("60% s/z", text(a, share, R.id.percentNum) + " " + text(a, share, R.id.percentText));
        ((ViewGroup) a.findViewById(share).findViewById(R.id.listLegenda)).getChildAt(1).performClick();
        assertEquals("40% ů/ú", text(a, share, R.id.percentNum) + " " + text(a, share, R.id.percentText));
        // month average (Jan 2/3, Feb 2/2), then cumulative (Jan 2/3, Feb 4/5)
        assertEquals("|67 100 |67 80 ", lines(a));

        Spinner spinner = (Spinner) a.findViewById(R.id.categorySpinner);
        // The s/z entry is found by its label rather than a fixed spinner position.
        int sz = 0;
        while (!"s/z".equals(spinner.getItemAtPosition(sz))) sz++;
        spinner.setSelection(sz);
        TestApp.idle();
        // With one category chosen the share panel is hidden and every figure covers s/z alone: 2
        // right, 1 wrong, 2/3 shown as 67%; monthly 1/2 = 50 then 1/1 = 100, cumulative 1/2 = 50
        // then 2/3 = 67.
        assertEquals(View.GONE, a.findViewById(share).getVisibility());
        assertEquals("2 1 67%", text(a, cw, R.id.correctNum) + " " + text(a, cw, R.id.wrongNum) + " " + text(a, cw, R.id.percentNum));
        assertEquals("|50 100 |50 67 ", lines(a));
    }

    @Test
    public void noAnswersShowNoDataInEveryGraph() {
        Activity a = openStats();
        // With no stored answer each of the three graph containers shows its no-data view.
        for (int container : new int[]{R.id.correctWrongContainer, R.id.categoryRatioContainer, R.id.lineContainer}) {
            assertTrue(a.findViewById(container).findViewById(R.id.noDataView).isShown());
        }
    }
}
