package nauc.se.cesky.ui.fragment.test.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

import nauc.se.cesky.R;
import nauc.se.cesky.TestApp;
import nauc.se.cesky.data.model.Example;
import nauc.se.cesky.ui.activity.CestinaStoreActivity2;
import nauc.se.cesky.ui.activity.MainActivity;
import nauc.se.cesky.ui.activity.TestActivity;
import nauc.se.cesky.ui.customview.ACategoryCheckBoxCustomview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetUpTestFragmentTest {

    private MainActivity mActivity = TestApp.startMain().get();

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        TestApp.idle();
    }

    private String examplesFor(int progress) {
        ((SeekBar) mActivity.findViewById(R.id.examplesNumSeekBar)).setProgress(progress);
        return ((TextView) mActivity.findViewById(R.id.numberOfExamples)).getText().toString();
    }

    /** Checks categories, sets the seek bar, clicks start: the TestActivity intent. */
    private Intent startTest(int progress, int... categories) {
        for (int id : categories) {
            click(id);
        }
        examplesFor(progress);
        click(R.id.startTest);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static ArrayList<Example> examples(Intent intent) {
        return intent.getParcelableArrayListExtra("selected_examples");
    }

    @Test
    public void startButtonNeedsACategoryAndSeekBarGivesMultiplesOfFourUpToTwenty() {
        assertFalse(mActivity.findViewById(R.id.startTest).isEnabled());
        click(R.id.category_sz);
        assertTrue(mActivity.findViewById(R.id.startTest).isEnabled());
        click(R.id.category_sz);
        assertFalse(mActivity.findViewById(R.id.startTest).isEnabled());

        assertEquals("04", examplesFor(0));
        assertEquals("04", examplesFor(7));
        assertEquals("12", examplesFor(15));
        assertEquals("20", examplesFor(25));
    }

    @Test
    public void lockedCapitalLettersCircleOpensTheStore() {
        click(R.id.category_velka_a_mala_pismena);
        assertEquals(CestinaStoreActivity2.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(((ACategoryCheckBoxCustomview) mActivity.findViewById(R.id.category_velka_a_mala_pismena)).isChecked());
        assertFalse(mActivity.findViewById(R.id.startTest).isEnabled());
    }

    @Test
    public void testOfTwentyFromOneCategoryStarts() {
        Intent intent = startTest(20, R.id.category_vyjmenovana_slova);
        HashSet<String> texts = new HashSet<>();
        for (Example e : examples(intent)) {
            assertEquals("category_vyjmenovana_slova", e.getCategory());
            texts.add(e.getText());
        }
        assertEquals(20, texts.size());

        TestActivity test = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        TestApp.idle();
        assertEquals("0/20", ((TextView) test.findViewById(R.id.testProgress)).getText().toString());
    }

    @Test
    public void testOfTwelveFromThreeCategoriesTakesThemInTurn() {
        ArrayList<Example> examples = examples(startTest(12, R.id.category_ucka, R.id.category_sz, R.id.category_icka_v_koncovkach));
        assertEquals(12, examples.size());
        // in the order the set-up screen lists its categories, not the order of the clicks
        String[] order = {"category_icka_v_koncovkach", "category_sz", "category_ucka"};
        for (int i = 0; i < 12; i++) {
            assertEquals(order[i % 3], examples.get(i).getCategory());
        }
    }
}
