/*
 * Robolectric tests of the quiz screen: pages of examples in a ViewPager, the answer buttons, the
 * running score, the per-category results page and its buttons. The start helper draws random
 * examples from the named categories, keeps them in mExamples and passes that same list to
 * TestActivity, so later helpers know which answer is right for example n. answer clicks a button
 * inside a given page view, optionally pressing next, while assertScore reads the four score views
 * from the whole window. Daily score, streak and stored answer history are then read back through
 * Utils and AnswerManager.
 */
package nauc.se.cesky.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import nauc.se.cesky.R;
import nauc.se.cesky.TestApp;
import nauc.se.cesky.data.manager.AnswerManager;
import nauc.se.cesky.data.manager.CategoryManager;
import nauc.se.cesky.data.manager.TestManager;
import nauc.se.cesky.data.model.AnswerHistory;
import nauc.se.cesky.data.model.Example;
import nauc.se.cesky.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestApp.UpNavigation.class, instrumentedPackages = "nauc.se.cesky.ui.activity")
public class TestActivityTest {

    /**
     * Answer buttons by position: BUTTONS[k] is the button for answer k.
     */
    private static final int[] BUTTONS = {R.id.firstAnswerButton, R.id.secondAnswerButton, R.id.thirdAnswerButton};
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Examples from the latest start call; the tests take example n to be the one shown on page n,
     * or in placeholder n on a tablet.
     */
    private ArrayList<Example> mExamples;

    /**
     * Draws size random examples from the categories, stores them in mExamples and starts
     * TestActivity with them and the fromLector flag; the controller is returned so a test can
     * recreate or tear down the activity.
     */
    private ActivityController<TestActivity> start(int size, boolean fromLector, String... categories) {
        mExamples = TestManager.getRandomTestByCategory(Arrays.asList(categories), size, mApp);
        Intent i = new Intent(mApp, TestActivity.class).putParcelableArrayListExtra(TestActivity.SELECTED_EXAMPLES, mExamples)
                .putExtra(TestActivity.WAS_LAUNCHED_FROM_LECTOR, fromLector);
        ActivityController<TestActivity> c = Robolectric.buildActivity(TestActivity.class, i).setup();
        TestApp.idle();
        return c;
    }

    /** The current page of the pager (a TestPageFragment or the results). */
    private static View page(TestActivity a) {
        // Asks the pager's adapter for the item at the current position and takes that fragment's
        // view; the tests rely on it being the page on screen.
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Answers example n (shown in v) right or wrong and, on a phone, moves to the next page. */
    private void answer(TestActivity a, View v, int n, boolean right, boolean next) {
        // The wrong choice is the button after the correct one, wrapping around: with 3 answers
        // and the correct one at 2, (2 + 1) % 3 = 0 picks the first button, so it differs from the
        // correct one whenever an example has two or more answers.
        int pos = mExamples.get(n).getCorrectAnswerPosition();
        v.findViewById(BUTTONS[right ? pos : (pos + 1) % mExamples.get(n).answerCount()]).performClick();
        TestApp.idle();
        // The next button is looked up on the page now current rather than in v, since v may be
        // only a placeholder inside the page.
        if (next) {
            page(a).findViewById(R.id.nextExampleButton).performClick();
            TestApp.idle();
        }
    }

    private static void assertScore(TestActivity a, String... score) {
        // Expected strings come in this order: progress, right, wrong, percent; they are looked up
        // in the decor view, so the score views may sit anywhere in the window.
        int[] ids = {R.id.testProgress, R.id.correctAnswersStat, R.id.wrongAnswersStat, R.id.percentAnswersStat};
        for (int k = 0; k < ids.length; k++) {
            assertEquals(score[k], text(a.getWindow().getDecorView(), ids[k]));
        }
    }

    @Test
    public void answersShowTheResultFillTheScoreAndAreStoredAcrossRotationAndRestart() {
        ActivityController<TestActivity> c = start(4, false, "category_sz");
        TestActivity a = c.get();
        View p = page(a);
        // Before an answer the example text still shows its blank as _ and the next button is
        // hidden.
        assertTrue(text(p, R.id.exampleText).contains("_"));
        assertEquals(View.INVISIBLE, p.findViewById(R.id.nextExampleButton).getVisibility());

        // A right answer on example 0 without moving on fills the blank, shows the correct-answer
        // label with the explanation, and gives 1/4, 1 right, 0 wrong, 100%.
        answer(a, p, 0, true, false);
        assertEquals(a.getString(R.string.correct_answer), text(p, R.id.explanationResult));
        assertEquals(mExamples.get(0).getExplanation(), text(p, R.id.explanationText));
        assertFalse(text(p, R.id.exampleText).contains("_"));
        assertScore(a, "1/4", "1", "0", "100%");
        assertEquals(View.VISIBLE, p.findViewById(R.id.nextExampleButton).getVisibility());
        p.findViewById(R.id.nextExampleButton).performClick();
        TestApp.idle();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());

        // A wrong answer on page 1 gives 2/4 with one each, 1 of 2 = 50%; the daily score counts
        // only the right answer, so it is 1.
        answer(a, page(a), 1, false, false);
        assertEquals(a.getString(R.string.wrong_answer), text(page(a), R.id.explanationResult));
        assertScore(a, "2/4", "1", "1", "50%");
        assertEquals(1, Utils.getDailyScore(mApp));
        assertEquals(0, Utils.getCorrectAnswersInRow(mApp)); // signed out: no streak

        // recreate destroys and rebuilds the activity as a configuration change does; score,
        // current page and the shown result must survive it.
        c.recreate();
        TestApp.idle();
        assertScore(c.get(), "2/4", "1", "1", "50%");
        assertEquals(1, ((ViewPager) c.get().findViewById(R.id.pager)).getCurrentItem());
        assertEquals(a.getString(R.string.wrong_answer), text(page(c.get()), R.id.explanationResult));
        // After full teardown the stored history must hold both answers in answer order, the first
        // right and the second wrong, tagged with their category.
        c.pause().stop().destroy();

        List<AnswerHistory> history = AnswerManager.getAllAnswers(mApp, 0L);
        assertEquals(2, history.size());
        assertEquals(mExamples.get(0).getText(), history.get(0).getText());
        assertEquals(1, history.get(0).getIsCorrect());
        assertEquals(0, history.get(1).getIsCorrect());
        assertEquals("category_sz", history.get(1).getCategory());
    }

    @Test
    public void signedInAnswersRaiseTheStreakAndAWrongOneResetsIt() {
        // The signed_in flag is written to the GameHelper preferences before the start, so the
        // activity reports itself signed in and answers feed the streak.
        mApp.getSharedPreferences("GameHelper", 0).edit().putBoolean("signed_in", true).commit();
        TestActivity a = start(4, false, "category_ucka").get();
        assertTrue(a.isSignedIn());
        // Two right answers, moving on after the first, raise both streak and daily score to 2;
        // the wrong answer on page 2 then resets the streak to 0.
        answer(a, page(a), 0, true, true);
        answer(a, page(a), 1, true, false);
        assertEquals(2, Utils.getCorrectAnswersInRow(mApp));
        assertEquals(2, Utils.getDailyScore(mApp));
        page(a).findViewById(R.id.nextExampleButton).performClick();
        TestApp.idle();
        answer(a, page(a), 2, false, false);
        assertEquals(0, Utils.getCorrectAnswersInRow(mApp));
    }

    @Test
    public void resultsShowARowPerCategoryAndOfferTestAgainAndBackHome() {
        // Four examples from two categories; next is pressed after each answer, so the fourth
        // press lands on the results page.
        TestActivity a = start(4, false, "category_sz", "category_ucka").get();
        for (int n = 0; n < 4; n++) {
            answer(a, page(a), n, n != 3, true); // sz: 2 right; ucka: 1 right, 1 wrong
        }
        LinearLayout rows = (LinearLayout) page(a).findViewById(R.id.categoryResults);
        assertEquals(2, rows.getChildCount());
        // Right, wrong and percent per category row: 2 of 2 gives 100%, 1 of 2 gives 50%.
        String[][] expected = {{"2", "0", "100%"}, {"1", "1", "50%"}};
        for (int r = 0; r < 2; r++) {
            View row = rows.getChildAt(r);
            assertEquals(CategoryManager.getCategoryLabel(r == 0 ? "category_sz" : "category_ucka"), text(row, R.id.categoryTitle));
            assertEquals(expected[r][0], text(row, R.id.correctAnswersStat));
            assertEquals(expected[r][1], text(row, R.id.wrongAnswersStat));
            assertEquals(expected[r][2], text(row, R.id.percentAnswersStat));
        }

        // Test again starts a new TestActivity with a fresh list of four examples drawn from the
        // same two categories.
        page(a).findViewById(R.id.testAgainButton).performClick();
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), again.getComponent().getClassName());
        ArrayList<Example> next = again.getParcelableArrayListExtra(TestActivity.SELECTED_EXAMPLES);
        assertEquals(4, next.size());
        HashSet<String> categories = new HashSet<>();
        for (Example e : next) {
            categories.add(e.getCategory());
        }
        assertEquals(new HashSet<>(Arrays.asList("category_sz", "category_ucka")), categories);

        // Back home asks MainActivity for drawer item 0.
        page(a).findViewById(R.id.backHomeButton).performClick();
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra(MainActivity.ARG_DRAWER_ITEM_SELECTED, -1));
    }

    @Test
    public void upFromALectorTestReturnsToTheLectorItem() {
        // A test started from the lector sends Up to drawer item 1 instead of 0.
        TestActivity a = start(4, true, "category_sz").get();
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra(MainActivity.ARG_DRAWER_ITEM_SELECTED, -1));
    }

    @Test
    public void reportButtonOpensAnEmailChooserWithTheExample() {
        // Report on the first page emails that example: the body must hold its text, explanation
        // and the text of each of its answers.
        TestActivity a = start(4, false, "category_vyjmenovana_slova").get();
        page(a).findViewById(R.id.reportBugButton).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        Example e = mExamples.get(0);
        assertTrue(body.contains(e.getText()));
        assertTrue(body.contains(e.getExplanation()));
        for (int k = 0; k < e.answerCount(); k++) {
            assertTrue(body.contains(e.getAnswer(k).getText()));
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletPageShowsFourExamples() {
        TestActivity a = start(8, false, "category_sz").get();
        View p = page(a);
        for (int n = 0; n < 4; n++) {
            // Placeholder ids are found by their numbered names; each holder is answered in place
            // without pressing next.
            View holder = p.findViewById(Utils.getResourceIdentifier(a, "examplePlaceHolder" + (n + 1), "id"));
            assertEquals(mExamples.get(n).getText(), text(holder, R.id.exampleText));
            answer(a, holder, n, true, false);
        }
        // Only after all four answers does next appear, and the score reads 4 of 8 with all right.
        assertEquals(View.VISIBLE, p.findViewById(R.id.nextExampleButton).getVisibility());
        assertScore(a, "4/8", "4", "0", "100%");
    }
}
