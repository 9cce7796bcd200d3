/*
 * Chooses which lecture to show next from the list that Utils.getLecturesData returns, and keeps
 * its choice in SharedPreferences under Utils.PREF_ID. Three keys hold the shared state: the set
 * of used indexes, the last used index and a counter of played examples. A lecture stays current
 * until addPlayedExampleFromCurrentLecture has raised the counter to
 * NUMBER_OF_EXAMPLES_FOR_NEW_LECTURE. Then the counter is reset and a random index outside the
 * used set is drawn. The set is emptied once it is as large as the list.
 */
package nauc.se.cesky.data.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nauc.se.cesky.data.model.Lecture;
import nauc.se.cesky.util.Utils;

public class LectureGenerator {

    /**
     * Counter value at which getNewUniqueRandomNumInRange stops reusing the last index and draws a
     * new one.
     */
    public static final int NUMBER_OF_EXAMPLES_FOR_NEW_LECTURE = 20;

    public static final String USED_LECTURES_INDEXES_MEMORY = "usedLecturesIndexesMemory";
    public static final String LAST_USED_LECTURE_INDEX = "lastUsedLectureIndex";
    public static final String PLAYED_EXAMPLES_FROM_CURRENT_LECTURE = "playedExamplesFromCurrentLecture";


    /**
     * Returns null for a null or empty list. With a single lecture it returns that lecture and
     * writes no preferences. Otherwise the index comes from getNewUniqueRandomNumInRange, which
     * updates the stored state on every call.
     */
    public static Lecture getNextLecture(Context context) {
        List<Lecture> lectureList = Utils.getLecturesData(context);

        if (lectureList == null || lectureList.isEmpty()) {
            return null;
        }
        return lectureList.get(lectureList.size() == 1 ? 0 : getNewUniqueRandomNumInRange(context, lectureList.size()));
    }


    /**
     * Inclusive at both ends: Math.random() lies in [0,1), so for min 0 and max 4 the product
     * stays below 5 and the int cast truncates it to 0..4.
     */
    private static int getRandomNumInRange(int min, int max) {
        return (int) ((Math.random() * ((max - min) + 1)) + min);
    }

    /**
     * Returns an index in 0..lectureSize-1 and records it both as the last used index and in the
     * used set.
     */
    private static int getNewUniqueRandomNumInRange(Context context, int lectureSize) {
        Set<Integer> usedLecturesIndexesMemory = getUsedLecturesIndexesMemory(context);

        int ranNum = 0;
        // Below the threshold the stored last index is reused and counts as used; on a fresh
        // install that is 0. The counter only grows through addPlayedExampleFromCurrentLecture.
        // A stored index past the end of lectures that shrank in an update gets a new lecture.
        if (getPlayedExampleFromCurrentLecture(context) < NUMBER_OF_EXAMPLES_FOR_NEW_LECTURE
                && getLastUsedLectureIndex(context) < lectureSize) {
            // get current
            ranNum = getLastUsedLectureIndex(context);
            // Writes the same index again as last used and keeps it in the used set, so the set
            // also covers the lecture shown first after a fresh install.
            addToUsedLecturesIndexesMemory(ranNum, context);
        } else {
            // get new
            clearPlayedExampleFromCurrentLecture(context);

            // Once every index has been used, the memory is reset so the loop below can still find
            // a free one. It may hold more, with indexes of lectures that an update removed.
            if (usedLecturesIndexesMemory.size() >= lectureSize) {
                clearUsedLecturesIndexesMemory(context);
                // Re-read so the local set matches the emptied preference; otherwise the loop
                // below would still avoid every index.
                usedLecturesIndexesMemory = getUsedLecturesIndexesMemory(context);
            }

            // Here the set holds fewer than lectureSize entries, so at least one index in range is
            // free and the loop ends. With 5 lectures and used {0,2,3}, it redraws until it gets 1
            // or 4.
            do {
                ranNum = getRandomNumInRange(0, lectureSize - 1);
            } while (usedLecturesIndexesMemory.contains(ranNum));

            // Stores the drawn index as last used, so the following calls reuse it until the
            // counter reaches the threshold again.
            addToUsedLecturesIndexesMemory(ranNum, context);
        }

        return ranNum;
    }


    // SHARED PREFERENCES SECTION
    private static Set<Integer> getUsedLecturesIndexesMemory(Context context) {
        SharedPreferences settings = context.getSharedPreferences(Utils.PREF_ID, Context.MODE_PRIVATE);
        // Indexes are kept as strings because SharedPreferences only stores string sets; a missing
        // key yields an empty set.
        Set<String> stringSet = settings.getStringSet(USED_LECTURES_INDEXES_MEMORY, new HashSet<String>());
        Set<Integer> intSet = new HashSet<Integer>(stringSet.size());

        for (String string : stringSet) {
            intSet.add(Integer.parseInt(string));
        }
        return intSet;
    }

    private static void addToUsedLecturesIndexesMemory(int newUsedIndex, Context context) {
        Set<Integer> intSet = getUsedLecturesIndexesMemory(context);
        intSet.add(newUsedIndex);

        Set<String> stringSet = new HashSet<String>(intSet.size());
        for (Integer integer : intSet) {
            stringSet.add(integer.toString());
        }

        SharedPreferences settings = context.getSharedPreferences(Utils.PREF_ID, Context.MODE_PRIVATE);
        // The last index and the set go through two separate edits, and each commit writes
        // synchronously, in this order.
        settings.edit().putInt(LAST_USED_LECTURE_INDEX, newUsedIndex).commit();
        settings.edit().putStringSet(USED_LECTURES_INDEXES_MEMORY, stringSet).commit();
    }

    private static void clearUsedLecturesIndexesMemory(Context context) {
        SharedPreferences settings = context.getSharedPreferences(Utils.PREF_ID, Context.MODE_PRIVATE);
        settings.edit().putStringSet(USED_LECTURES_INDEXES_MEMORY, new HashSet<String>()).commit();
    }

    private static int getLastUsedLectureIndex(Context context) {
        return context.getSharedPreferences(Utils.PREF_ID, Context.MODE_PRIVATE).getInt(LAST_USED_LECTURE_INDEX, 0);
    }

    /**
     * Raises the counter that decides when a new lecture is drawn; the counter returns to 0 only
     * when getNewUniqueRandomNumInRange draws a new index.
     */
    public static void addPlayedExampleFromCurrentLecture(Context context) {
        int current = getPlayedExampleFromCurrentLecture(context);

        SharedPreferences settings = context.getSharedPreferences(Utils.PREF_ID, Context.MODE_PRIVATE);
        settings.edit().putInt(PLAYED_EXAMPLES_FROM_CURRENT_LECTURE, current + 1).commit();
    }

    private static void clearPlayedExampleFromCurrentLecture(Context context) {
        SharedPreferences settings = context.getSharedPreferences(Utils.PREF_ID, Context.MODE_PRIVATE);
        settings.edit().putInt(PLAYED_EXAMPLES_FROM_CURRENT_LECTURE, 0).commit();
    }

    private static int getPlayedExampleFromCurrentLecture(Context context) {
        return context.getSharedPreferences(Utils.PREF_ID, Context.MODE_PRIVATE).getInt(PLAYED_EXAMPLES_FROM_CURRENT_LECTURE, 0);
    }
}
