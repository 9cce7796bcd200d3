/*
 * Checks that category ids and labels map both ways, that an unknown label gives null while an
 * unknown id throws, and that the map built with false leaves out the upper and lower case
 * category.
 */
package nauc.se.cesky.data.manager;

import static org.junit.Assert.*;

import org.junit.Test;

public class CategoryManagerTest {

    @Test
    public void lookupsBothWaysAndUnknownIds() {
        assertEquals("ů/ú", CategoryManager.getCategoryLabel(CategoryManager.CATEGORY_UCKA));
        assertEquals(CategoryManager.CATEGORY_VELKA_A_MALA_PISMENA, CategoryManager.getCategoryId("velká a malá písmena"));
        assertNull(CategoryManager.getCategoryId("neznámá"));
        assertFalse(CategoryManager.getCategoryIdToLabelMap(false).containsKey(CategoryManager.CATEGORY_VELKA_A_MALA_PISMENA));
        try {
            CategoryManager.getCategoryLabel("category_neznama");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
