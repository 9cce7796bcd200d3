/*
 * Checks how tests are built from the bundled examples: examples taken in turn from each listed
 * category with none repeated, and a random pick of a given size from a list.
 */
package nauc.se.cesky.data.manager;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import nauc.se.cesky.data.model.Example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestManagerTest {

    private static final List<String> CATS = Arrays.asList(CategoryManager.CATEGORY_SZ, CategoryManager.CATEGORY_UCKA);

    @Test
    public void roundRobinOverCategoriesWithNoExampleTwice() {
        // each category of res/raw/examples.xml holds 22 examples
        ArrayList<Example> test = TestManager.getRandomTestByCategory(CATS, 44, RuntimeEnvironment.getApplication());
        assertEquals(44, test.size());
        for (int i = 0; i < test.size(); i++) {
            // Even positions come from category_sz and odd ones from category_ucka, in the list's
            // order.
            assertEquals(CATS.get(i % 2), test.get(i).getCategory());
        }
        // The set counts examples by Example equality, which ignores the answers.
        assertEquals(44, new HashSet<Example>(test).size());
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void categoryThatRunsOutThrows() {
        // The 45th example, at position 44, falls to category_sz and would be its 23rd.
        TestManager.getRandomTestByCategory(CATS, 45, RuntimeEnvironment.getApplication());
    }

    @Test
    public void randomTestFromListHasTheAskedSize() {
        ArrayList<Example> all = TestManager.getRandomTestByCategory(CATS, 6, RuntimeEnvironment.getApplication());
        ArrayList<Example> picked = TestManager.getRandomTestFromExamplesList(all, 4);
        assertEquals(4, new HashSet<Example>(picked).size());
        assertTrue(all.containsAll(picked));
        assertTrue(TestManager.getRandomTestFromExamplesList(all, 0).isEmpty());
        try {
            // Asking for seven out of six examples throws rather than returning fewer.
            TestManager.getRandomTestFromExamplesList(all, 7);
            fail();
        } catch (IndexOutOfBoundsException expected) {
        }
    }
}
