/*
 * Tests the lector flow: after sign-in the app sends stored answers to the backend at api.root,
 * gets a lecture back, and the lector drawer item shows it and starts its test. @Before clears the
 * Lecturer singleton by reflection and stores two ů/ú answers, an older wrong one and a newer
 * right one. The first test runs a local server on the api.root port and waits in real time,
 * idling the main looper, for lecture data and then for Volley threads to end; the second runs
 * with no server and waits for the logged error response.
 */
package nauc.se.cesky.ui.fragment.test.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nauc.se.cesky.PaidBillingService;
import nauc.se.cesky.R;
import nauc.se.cesky.TestApp;
import nauc.se.cesky.backend.BackendStandIn;
import nauc.se.cesky.data.manager.AnswerManager;
import nauc.se.cesky.data.manager.LectureGenerator;
import nauc.se.cesky.data.manager.Lecturer;
import nauc.se.cesky.data.model.AnswerHistory;
import nauc.se.cesky.data.model.Example;
import nauc.se.cesky.data.model.Lecture;
import nauc.se.cesky.ui.activity.MainActivity;
import nauc.se.cesky.ui.activity.TestActivity;
import nauc.se.cesky.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LectureSetUpTestFragmentTest {
    private static final String UCKA = "category_ucka";
    /**
     * NEWEST is 5000 ms after OLDER; the sync check expects the newest answer's time as the last
     * synced one.
     */
    private static final long OLDER = 1700000000000L, NEWEST = 1700000005000L;

    @Before
    public void resetLecturer() throws Exception {
        // The Lecturer instance is static, so it is nulled to drop lecture state left by an
        // earlier test.
        Field f = Lecturer.class.getDeclaredField("ourInstance");
        f.setAccessible(true);
        f.set(null, null);
        answer("Kniha leží na st_le.", false, OLDER);
        answer("d_m", true, NEWEST);
    }

    private static void answer(String text, boolean correct, long date) {
        AnswerHistory ah = new AnswerHistory();
        ah.setCategory(UCKA);
        ah.isCorrect(correct);
        ah.setDate("" + date);
        ah.setText(text);
        AnswerManager.registerAnswerToStats(ah, RuntimeEnvironment.getApplication());
    }

    /** Starts the app with both items bought and signs in through the first visit's dialog. */
    private static MainActivity signIn() {
        // On the first visit a dialog tagged dialog is shown; pressing its positive button signs
        // in.
        MainActivity a = TestApp.startMain(new PaidBillingService(RuntimeEnvironment.getApplication())).get();
        ((AlertDialog) ((DialogFragment) a.getFragmentManager().findFragmentByTag("dialog")).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(a.isSignedIn());
        return a;
    }

    private static void openLektor(MainActivity a) {
        ((ListView) a.findViewById(R.id.navigation_drawer)).performItemClick(null, 1, 1);
        TestApp.idle();
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Live Volley dispatcher threads, of any test in this JVM. */
    private static int volleyThreads() {
        // Counts threads whose class name begins with com.android.volley.; other tests' threads
        // are included, so the first test compares with a count taken before it.
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith("com.android.volley.")) n++;
        }
        return n;
    }

    @Test
    public void signInSendsHistoryFetchesLectureAndLektorStartsItsTest() throws Exception {
        int threadsBefore = volleyThreads();
        // The server listens on the port of the api.root URL and serves examples from the app's
        // raw examples.xml.
        BackendStandIn server = new BackendStandIn(new URL(System.getProperty("api.root")).getPort(), "src/main/res/raw/examples.xml");
        MainActivity a;
        try {
            a = signIn();
            // Polls every 20 ms for up to 10 s until lecture data is stored, idling so responses
            // posted to the main looper get handled.
            for (long end = System.currentTimeMillis() + 10000; Utils.getLecturesData(a) == null
                    && System.currentTimeMillis() < end; Thread.sleep(20)) {
                TestApp.idle();
            }
        } finally {
            // The server is stopped even when sign-in or the wait throws.
            server.stop();
        }
        // both calls' request queues end once their answers came
        for (long end = System.currentTimeMillis() + 5000; volleyThreads() > threadsBefore
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
        }
        // No Volley thread may outlive the two calls, and the last synced time must equal the
        // newest answer's time.
        assertTrue(volleyThreads() <= threadsBefore);
        assertEquals(NEWEST, Utils.getDateOfLastSyncedAnswer(a));
        List<Lecture> lectures = Utils.getLecturesData(a);
        assertEquals(1, lectures.size());
        Lecture lecture = lectures.get(0);
        assertTrue(lecture.text, lecture.text.contains("ů/ú"));
        // The lecture's first example is the text of the answer given wrong.
        assertEquals("Kniha leží na st_le.", lecture.examples.get(0).getText());
        for (Example e : lecture.examples) assertEquals(UCKA, e.getCategory());

        openLektor(a);
        Set<String> greetings = new HashSet<>();
        // Builds every welcome_ string followed by a comma; the lecture title must be one of them.
        for (Field f : R.string.class.getFields()) {
            if (f.getName().startsWith("welcome_")) greetings.add(a.getString(f.getInt(null)) + ",");
        }
        assertTrue(text(a, R.id.lectureTitle), greetings.contains(text(a, R.id.lectureTitle)));
        assertTrue(text(a, R.id.lectureText).contains(lecture.text));

        a.findViewById(R.id.startTest).performClick();
        Intent test = shadowOf(a).getNextStartedActivity();
        assertTrue(test.getBooleanExtra(TestActivity.WAS_LAUNCHED_FROM_LECTOR, false));
        ArrayList<Example> examples = test.getParcelableArrayListExtra(TestActivity.SELECTED_EXAMPLES);
        // Start passes 20 examples, all from the lecture, and marks the test as launched from the
        // lector.
        assertEquals(20, examples.size());
        assertTrue(lecture.examples.containsAll(examples));

        // an answer in the lecture's test counts toward the next lecture
        TestActivity t = Robolectric.buildActivity(TestActivity.class, test).setup().get();
        TestApp.idle();
        // One answer click in that test must record one played example of the current lecture in
        // preferences.
        t.findViewById(R.id.firstAnswerButton).performClick();
        assertEquals(1, a.getSharedPreferences(Utils.PREF_ID, 0).getInt(LectureGenerator.PLAYED_EXAMPLES_FROM_CURRENT_LECTURE, 0));
    }

    @Test
    public void serverDownStillSignsInStoresNothingAndLektorHasNoLectures() throws Exception {
        MainActivity a = signIn();
        // Waits up to 10 s for an API log entry with onErrorResponse, since no server runs here.
        for (long end = System.currentTimeMillis() + 10000; !ShadowLog.getLogsForTag("API").toString().contains("onErrorResponse")
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            TestApp.idle();
        }
        assertTrue(ShadowLog.getLogsForTag("API").toString().contains("onErrorResponse"));
        // After the failed call the sync time stays 0 and no lecture data exists, so the lector
        // shows the no-lectures texts with start disabled.
        assertEquals(0, Utils.getDateOfLastSyncedAnswer(a));
        assertNull(Utils.getLecturesData(a));

        openLektor(a);
        assertEquals(a.getString(R.string.no_lectures_welcome), text(a, R.id.lectureTitle));
        assertEquals(a.getString(R.string.no_lectures_text), text(a, R.id.lectureText));
        assertFalse(a.findViewById(R.id.startTest).isEnabled());
    }
}
