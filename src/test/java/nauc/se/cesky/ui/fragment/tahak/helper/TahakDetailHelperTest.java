/*
 * Tests how TahakDetailHelper maps item names to pager positions and positions to names and detail
 * fragments for the two cheat-sheet types. Vzory hold 18 items, nouns at positions 0 to 13 and
 * adjectives from 14, and looking up a name unknown for the given type, or type 3, throws
 * IllegalArgumentException.
 */
package nauc.se.cesky.ui.fragment.tahak.helper;

import static nauc.se.cesky.ui.fragment.tahak.helper.TahakDetailHelper.*;
import static org.junit.Assert.*;

import android.content.Context;

import java.util.Arrays;

import nauc.se.cesky.R;
import nauc.se.cesky.ui.fragment.tahak.VzorDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TahakDetailHelperTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void vzoryAreNounsThenAdjectives() {
        TahakDetailHelper helper = new TahakDetailHelper(TYPE_VZORY, ctx);
        assertEquals(18, helper.dataSize());
        // Stavení is the last noun at 13 and Mladý the first adjective at 14, so the fragments
        // built for them carry different pattern types, and the adjective one gets the Mlady
        // string array as data.
        assertEquals(13, helper.getPositionByItemName("Stavení", TYPE_VZORY));
        assertEquals(14, helper.getPositionByItemName("Mladý", TYPE_VZORY));
        assertEquals("Matčin", helper.getItemNameByPosition(17, TYPE_VZORY));
        assertEquals(VzorDetailFragment.VZOR_TYPE_PODSTATNE, helper.newFragmentForItem(13).getArguments().getInt(VzorDetailFragment.ARG_VZOR_TYPE));
        assertEquals(VzorDetailFragment.VZOR_TYPE_PRIDAVNE, helper.newFragmentForItem(14).getArguments().getInt(VzorDetailFragment.ARG_VZOR_TYPE));
        assertArrayEquals(ctx.getResources().getStringArray(R.array.Mlady),
                helper.newFragmentForItem(14).getArguments().getStringArray(VzorDetailFragment.ARG_DATA));
    }

    @Test
    public void unknownNamesAndTypesThrow() {
        TahakDetailHelper helper = new TahakDetailHelper(TYPE_VYJMENOVANA_SLOVA, ctx);
        // The vyjmenovaná slova keys are the seven letters in alphabetical order.
        assertEquals(Arrays.asList("B", "L", "M", "P", "S", "V", "Z"), Arrays.asList(helper.getItemKeys(TYPE_VYJMENOVANA_SLOVA)));
        // Each row is a name and type that must fail: an adjective asked for as a letter, an
        // unknown pattern name, and type 3; reaching fail means no exception was thrown.
        for (Object[] bad : new Object[][] {{"Mladý", TYPE_VYJMENOVANA_SLOVA}, {"X", TYPE_VZORY}, {"B", 3}}) {
            try {
                helper.getPositionByItemName((String) bad[0], (Integer) bad[1]);
                fail(Arrays.toString(bad));
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
