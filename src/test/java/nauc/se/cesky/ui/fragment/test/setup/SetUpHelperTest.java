package nauc.se.cesky.ui.fragment.test.setup;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import nauc.se.cesky.R;
import nauc.se.cesky.TestApp;
import nauc.se.cesky.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetUpHelperTest {

    @Test
    public void startWithNoCategoryOnlyAsksForOne() {
        MainActivity activity = TestApp.startMain().get();
        activity.findViewById(R.id.startTest).performClick(); // the listener runs even on the disabled button
        assertEquals(activity.getString(R.string.select_one_category_or_more), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
