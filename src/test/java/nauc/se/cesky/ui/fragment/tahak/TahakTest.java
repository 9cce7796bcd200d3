/*
 * Tests the two cheat-sheet sections of MainActivity, the letter grid of vyjmenovaná slova and the
 * pattern buttons of vzory, on a phone and on a tablet. On a phone a click starts
 * TahakDetailActivity: openDetail checks the started intent, builds that activity from it and
 * returns its pager. On sw600dp the detail is a child fragment in placeForDetail beside the
 * overview and no activity starts. settle idles the main looper for two seconds after each change
 * so animated fragment changes are done before views are read.
 */
package nauc.se.cesky.ui.fragment.tahak;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nauc.se.cesky.R;
import nauc.se.cesky.TestApp;
import nauc.se.cesky.ui.activity.MainActivity;
import nauc.se.cesky.ui.activity.TahakDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TahakTest {

    /**
     * Set by openDrawerItem; every other helper reads from it, so that call must come first in a
     * test.
     */
    private MainActivity mMain;

    private void openDrawerItem(int position) {
        mMain = TestApp.startMain().get();
        // The item is selected through the activity's own drawer callback rather than a click on
        // the list.
        mMain.onNavigationDrawerItemSelected(position, true);
        settle();
    }

    /** Lets the slide animations of the side-by-side detail run out. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private View overview() {
        return mMain.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private View detailBeside() {
        // The side-by-side detail is a child of the overview fragment, found through its child
        // fragment manager.
        return mMain.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentById(R.id.placeForDetail).getView();
    }

    /** Starts the detail activity from the intent the click started and returns its pager. */
    private ViewPager openDetail(int type, String name) {
        // Reads and removes the intent the click started; type and name are checked before the
        // detail activity is built from it.
        Intent i = shadowOf(mMain).getNextStartedActivity();
        assertEquals(TahakDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(type, i.getIntExtra(TahakDetailActivity.ARG_ITEM_TYPE, 0));
        assertEquals(name, i.getStringExtra(TahakDetailActivity.ARG_ITEM_NAME));
        TahakDetailActivity d = Robolectric.buildActivity(TahakDetailActivity.class, i).setup().get();
        settle();
        return (ViewPager) d.findViewById(R.id.pager);
    }

    private static View currentPage(ViewPager pager) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Collects the text of each direct TextView child of rootGridLayout in order, so a table
        // row shows up as consecutive entries.
        ViewGroup g = (ViewGroup) v.findViewById(R.id.rootGridLayout);
        for (int k = 0; k < g.getChildCount(); k++) {
            if (g.getChildAt(k) instanceof TextView) out.add(((TextView) g.getChildAt(k)).getText().toString());
        }
        return out;
    }

    private static void assertRow(List<String> texts, String... row) {
        // indexOfSubList finds the row as a contiguous run of texts; on failure the message lists
        // every collected text.
        assertTrue(texts + " lacks " + Arrays.toString(row), Collections.indexOfSubList(texts, Arrays.asList(row)) >= 0);
    }

    private View vzorButton(String title) {
        // Searches the noun table, then the adjective table, two buttons per row; the first
        // matching text wins, and no match fails the test.
        for (int table : new int[]{R.id.podstatneRoot, R.id.pridavneRoot}) {
            ViewGroup t = (ViewGroup) overview().findViewById(table);
            for (int r = 0; r < t.getChildCount(); r++) {
                for (int c = 0; c < 2; c++) {
                    TextView b = (TextView) ((ViewGroup) t.getChildAt(r)).getChildAt(c);
                    if (title.equals(b.getText().toString())) return b;
                }
            }
        }
        throw new AssertionError("no button " + title);
    }

    @Test
    public void vyjmenovanaSlovaGridOpensTheLetterInTheDetailPager() {
        openDrawerItem(3);
        GridView grid = (GridView) overview().findViewById(R.id.grid);
        // Seven letters; the first cell is B with words beginning by, být, bydlit.
        assertEquals(7, grid.getCount());
        View b = grid.getChildAt(0);
        assertEquals("B", ((TextView) b.findViewById(R.id.letterView)).getText().toString());
        assertTrue(((TextView) b.findViewById(R.id.vyjmenovanaSlovaView)).getText().toString().startsWith("by, být, bydlit"));

        // Cell 3 is P: the detail opens on page 3 of seven, and P has 14 words starting with
        // pýcha.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        ViewPager pager = openDetail(1, "P");
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());
        GridView words = (GridView) currentPage(pager).findViewById(R.id.gridview);
        assertEquals(14, words.getCount());
        assertEquals("pýcha", words.getItemAtPosition(0));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void vyjmenovanaSlovaOnTabletOpenBesideTheGrid() {
        openDrawerItem(3);
        // On a tablet the first letter's words are beside the grid from the start; clicking cell 1
        // swaps in that letter's words without starting an activity.
        assertEquals("by", ((GridView) detailBeside().findViewById(R.id.gridview)).getItemAtPosition(0));
        GridView grid = (GridView) overview().findViewById(R.id.grid);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        settle();
        assertNull(shadowOf(mMain).getNextStartedActivity());
        assertEquals("slyšet", ((GridView) detailBeside().findViewById(R.id.gridview)).getItemAtPosition(0));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void vzorButtonOpensTheNounTableWithUpperCasedTitle() {
        openDrawerItem(4);
        // Button text must match small_text within half a pixel; the xhdpi qualifier sets the
        // density both sides are computed at.
        assertEquals(mMain.getResources().getDimension(R.dimen.small_text), ((TextView) vzorButton("Pán")).getTextSize(), 0.5f);
        // Seven rows of two noun buttons and two rows of two adjective buttons give 14 + 4 = 18
        // patterns, matching the pager count below.
        assertEquals(7, ((TableLayout) overview().findViewById(R.id.podstatneRoot)).getChildCount());
        assertEquals(2, ((TableLayout) overview().findViewById(R.id.pridavneRoot)).getChildCount());

        vzorButton("Pán").performClick();
        ViewPager pager = openDetail(2, "Pán");
        assertEquals(18, pager.getAdapter().getCount());
        // The title strip's middle child holds the current page title, which must be upper-cased.
        PagerTitleStrip strip = (PagerTitleStrip) pager.getChildAt(0);
        assertEquals("PÁN", ((TextView) strip.getChildAt(1)).getText().toString());
        List<String> table = texts(currentPage(pager));
        // Noun table rows read case label, singular form, plural form.
        assertRow(table, "1. pád", "pán", "páni/pánové");
        assertRow(table, "7. pád", "pánem", "pány");
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void adjectiveTableBesideTheButtonsShowsEachGendersForms() {
        openDrawerItem(4);
        // The tablet shows the Pán table beside the buttons at once; a click on Mladý replaces it
        // in place, so placeForDetail keeps a single child.
        assertRow(texts(detailBeside()), "1. pád", "pán", "páni/pánové");
        vzorButton("Mladý").performClick();
        settle();
        assertNull(shadowOf(mMain).getNextStartedActivity());
        List<String> table = texts(detailBeside());
        assertEquals(1, ((ViewGroup) overview().findViewById(R.id.placeForDetail)).getChildCount());
        // Adjective rows give three gender forms, so the first case appears twice, once for
        // singular and once for plural forms.
        assertRow(table, "1.p", "mladý", "mladá", "mladé");
        assertRow(table, "1.p", "mladí", "mladé", "mladá");
    }
}
