package nauc.se.cesky.util;

import static org.junit.Assert.*;

import nauc.se.cesky.data.manager.RunningTestDataManager.ExampleAnswerPair;
import nauc.se.cesky.data.model.Example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectSerializerTest {

    @Test
    public void roundTripAndNullInNullOut() throws Exception {
        Example e = new Example("b_t", "vysv", "category_sz", new Example.Answer("i", false), new Example.Answer("y", true));
        ExampleAnswerPair pair = ExampleAnswerPair.newAnsweredExample(e, 1);
        ExampleAnswerPair back = (ExampleAnswerPair) ObjectSerializer.deserialize(ObjectSerializer.serialize(pair));
        assertEquals(pair, back);
        assertTrue(back.isCorrect());
        assertNull(ObjectSerializer.serialize(null));
        assertNull(ObjectSerializer.deserialize(null));
    }
}
