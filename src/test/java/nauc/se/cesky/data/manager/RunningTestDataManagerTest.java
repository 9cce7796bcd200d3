/*
 * Checks a running test over three examples in categories A, B and A, whose first answer is the
 * right one, so answer index 0 is right and index 1 is wrong.
 */
package nauc.se.cesky.data.manager;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nauc.se.cesky.data.model.Example;

import org.junit.Test;

public class RunningTestDataManagerTest {

    static Example ex(String text, String cat) {
        return new Example(text, "vysv", cat, new Example.Answer("i", true), new Example.Answer("y", false));
    }

    private final Example a1 = ex("a1", "A"), b1 = ex("b1", "B"), a2 = ex("a2", "A");
    private final RunningTestDataManager test = RunningTestDataManager.newBlankTest(Arrays.asList(a1, b1, a2));

    @Test
    public void countsAndPercentageOfAnsweredOnly() {
        // With nothing answered, the share is -1 rather than a percentage.
        assertEquals(-1, test.getCorrectPercentage());
        test.setAnswer(b1, 1);
        test.setAnswer(a2, 0);
        assertEquals(2, test.getNumberOfAnswered());
        assertEquals(1, test.getNumberOfCorrectAnswers());
        // The share counts answered examples only: one right out of two answered is 50, although
        // the test holds three examples.
        assertEquals(50, test.getCorrectPercentage());
        assertFalse(test.areAllExamplesAnswered());
        assertEquals(Arrays.asList("A", "B"), test.getIncludedCategories());
    }

    @Test
    public void answeringAnUnknownOrAnsweredExampleThrows() {
        test.setAnswer(a1, 0);
        for (Example e : new Example[] {a1, ex("c", "C")}) {
            try {
                test.setAnswer(e, 1);
                fail(e.getText());
            } catch (IllegalArgumentException expected) {
            }
        }
        // The rejected second answer leaves a1's first answer, the right one, in place.
        assertTrue(test.getExampleAnswerPair(0).isCorrect());
    }

    @Test
    public void higherPercentageSortsFirst() {
        // worse has one right out of two answered, 50 percent, while test has one right out of one
        // answered, 100 percent, so test sorts first.
        RunningTestDataManager worse = RunningTestDataManager.newBlankTest(Arrays.asList(ex("x", "A"), ex("y", "A")));
        worse.setAnswer(0, 0);
        worse.setAnswer(1, 1);
        test.setAnswer(a1, 0);
        List<RunningTestDataManager> list = new ArrayList<>(Arrays.asList(worse, test));
        Collections.sort(list);
        assertSame(test, list.get(0));
    }
}
