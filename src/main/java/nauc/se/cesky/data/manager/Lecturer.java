/*
 * Builds what is shown with a lecture. A lazily created single instance asks LectureGenerator for
 * the next lecture and wraps its text in a Message. The Message adds a greeting and a light remark
 * picked by the current hour, and at weekends the remark is sometimes swapped. Texts come from
 * Android string resources through the stored Context. Both hasSomeLectures and
 * getNextLectureWithMessage call getNextLecture, so each can change the stored lecture selection.
 */
package nauc.se.cesky.data.manager;

import android.content.Context;
import android.util.Pair;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import nauc.se.cesky.R;
import nauc.se.cesky.data.model.Lecture;

public class Lecturer {
    private static Lecturer ourInstance;

    private final Context mContext;

    /**
     * The first call's Context is kept for the life of the instance; later calls ignore their
     * argument and get the same object.
     */
    public static Lecturer getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new Lecturer(context);
        }
        return ourInstance;
    }

    private Lecturer(Context context) {
        mContext = context;
    }

    /**
     * Tests availability by really fetching a lecture, so with more than one lecture it runs the
     * same selection and preference writes as a real fetch.
     */
    public boolean hasSomeLectures() {
        Lecture l = LectureGenerator.getNextLecture(mContext);
        return l != null;
    }

    /**
     * Throws IllegalStateException when the generator returns null, which happens for missing or
     * empty lecture data.
     */
    public Pair<Lecture, Message> getNextLectureWithMessage() {
        Lecture l = LectureGenerator.getNextLecture(mContext);
        if (l == null) {
            throw new IllegalStateException("There is no lecture ready");
        }
        Message m = getMessage(l.text);
        return Pair.create(l, m);
    }

    private Message getMessage(String lectureText) {
        String welcome;
        String funPart;

        // Buckets are half-open ranges on the 0–23 hour: 5–10 morning, 11–13 noon, 14–18
        // afternoon, 19–22 evening, and 23 or 0–4 night. For example, 13:59 gives hour 13 and
        // falls in noon.
        int thisHourOfday = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (thisHourOfday >= 5 && thisHourOfday < 11) { // morning: from 05 am to 11 am
            welcome = getOneOfTexts(R.string.welcome_morning_1, R.string.welcome_morning_2, R.string.welcome_morning_3);
            funPart = getOneOfTexts(R.string.fun_part_morning_1, R.string.fun_part_morning_2);
        } else if (thisHourOfday >= 11 && thisHourOfday < 14) { // noon: from 11 am to 14 pm
            welcome = getOneOfTexts(R.string.welcome_noon_1, R.string.welcome_noon_2);
            funPart = getOneOfTexts(R.string.fun_part_noon_1, R.string.fun_part_noon_2);

        } else if (thisHourOfday >= 14 && thisHourOfday < 19) { // afternoon: from 14 pm to 19 pm
            welcome = getOneOfTexts(R.string.welcome_afternoon_1, R.string.welcome_afternoon_2);
            funPart = getOneOfTexts(R.string.fun_part_afternoon_1, R.string.fun_part_afternoon_2);

        } else if (thisHourOfday >= 19 && thisHourOfday < 23) { // evening: from 19 pm to 23 pm
            welcome = getOneOfTexts(R.string.welcome_evening_1, R.string.welcome_evening_2);
            funPart = getOneOfTexts(R.string.fun_part_evening_1, R.string.fun_part_evening_2);
        } else { // night: from 23 pm to 05 am
            welcome = getOneOfTexts(R.string.welcome_night_1, R.string.welcome_night_2);
            funPart = getOneOfTexts(R.string.fun_part_night_1, R.string.fun_part_night_2);
        }

        // On Saturday or Sunday, nextBoolean decides whether the time-of-day remark is replaced by
        // a weekend one; the greeting is kept either way.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // there is 50% chance that weekend will have its fun part :-)
        if ((dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) && new Random().nextBoolean()) {
            // it's weekend!
            funPart = getOneOfTexts(R.string.fun_part_weekend_1, R.string.fun_part_weekend_2);
        }


        return new Message(welcome, funPart, lectureText);
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the varargs array, which shuffle reorders in
     * place. Taking the first element then picks one id at random.
     */
    private String getOneOfTexts(Integer... texts) {
        List<Integer> textsList = Arrays.asList(texts);
        Collections.shuffle(textsList);

        int resId = textsList.get(0);
        return mContext.getString(resId);
    }

    /**
     * Immutable holder of the three texts; toString joins them with single spaces.
     */
    public static class Message {
        public final String welcome;
        public final String funPart;
        public final String infoPart;

        public Message(String welcome, String funPart, String infoPart) {
            this.welcome = welcome;
            this.funPart = funPart;
            this.infoPart = infoPart;
        }

        @Override
        public String toString() {
            return welcome + " " + funPart + " " + infoPart;
        }
    }
}
