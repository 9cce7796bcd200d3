/*
 * Checks that an example parsed from JSON gets two or three answers and the right one, that it
 * survives a Parcel round trip, and that its equality leaves the answers out.
 */
package nauc.se.cesky.data.model;

import static org.junit.Assert.*;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleTest {

    private static Example parse(Object answer3, int whichIsRight) throws Exception {
        return Example.parseExampleFromJson(new JSONObject().put("text", "b_t").put("answer1", "i")
                .put("answer2", "y").put("answer3", answer3).put("whichIsRight", whichIsRight)
                .put("explanation", "vyjmenované slovo").put("category", "category_vyjmenovana_slova"));
    }

    @Test
    public void jsonGivesTwoOrThreeAnswersAndTheRightOne() throws Exception {
        Example three = parse("ý", 3);
        assertEquals(3, three.answerCount());
        // whichIsRight counts from 1 and the position counts from 0: 3 gives 2, and 1 gives 0.
        assertEquals(2, three.getCorrectAnswerPosition());
        assertEquals("ý", three.getCorrectAnswer().getText());
        // An empty string and a JSON null for answer3 both leave only two answers.
        for (Object none : new Object[] {"", JSONObject.NULL}) {
            Example two = parse(none, 2);
            assertEquals(2, two.answerCount());
            assertEquals("y", two.getAnswer(two.getCorrectAnswerPosition()).getText());
        }
        assertEquals(0, parse("", 1).getCorrectAnswerPosition());
    }

    @Test
    public void parcelRoundTripKeepsAnswers() throws Exception {
        Example e = parse("ý", 3);
        Parcel p = Parcel.obtain();
        e.writeToParcel(p, 0);
        // Writing leaves the parcel's position at its end, so it is moved back to 0 before
        // reading.
        p.setDataPosition(0);
        Example back = Example.CREATOR.createFromParcel(p);
        assertEquals(e, back);
        assertEquals("b_t", back.getText());
        assertEquals(3, back.answerCount());
        assertEquals("y", back.getAnswer(1).getText());
        assertEquals(2, back.getCorrectAnswerPosition());
    }

    @Test
    public void equalityIgnoresAnswersOnly() throws Exception {
        Example a = parse("ý", 3);
        // The same text, explanation and category make two examples equal, with equal hash codes,
        // whatever their answers.
        assertEquals(a, parse("", 1));
        assertEquals(a.hashCode(), parse("", 1).hashCode());
        // Changing only the category breaks equality.
        assertNotEquals(a, new Example("b_t", "vyjmenované slovo", "category_sz", a.getAnswer(0), a.getAnswer(1)));
    }
}
