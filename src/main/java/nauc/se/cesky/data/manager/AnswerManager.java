package nauc.se.cesky.data.manager;

import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nauc.se.cesky.data.dao.AnswerHistoryDAO;
import nauc.se.cesky.data.model.AnswerHistory;
import nauc.se.cesky.util.Utils;

/**
 * Static helpers over the answer history; every call builds its own AnswerHistoryDAO from the
 * given context.
 */
public class AnswerManager {


    /**
     * Only static methods, so this class is never instantiated.
     */
    private AnswerManager() {
    }

    /**
     * Saves user's answer from current test to database.
     *
     * @param ah answer to save
     * @param context context
     */
    public static void registerAnswerToStats(AnswerHistory ah, Context context) {
        addAnswerToHistory(ah, context);
    }


    private static void addAnswerToHistory(AnswerHistory ah, Context context) {
        AnswerHistoryDAO asDAO = new AnswerHistoryDAO(context);
        asDAO.insert(ah);
    }


    /**
     * Gets all answers since passed date.
     *
     * @param context   context
     * @param sinceDate date since which the answers are returned
     * @return ArrayList of AnswerHistory
     */
    public static ArrayList<AnswerHistory> getAllAnswers(Context context, Long sinceDate) {
        AnswerHistoryDAO asDAO = new AnswerHistoryDAO(context);
        return asDAO.findAll(sinceDate);
    }

    /**
     * Gets count of answers by correctness in passed category.
     *
     * @param context   context
     * @param isCorrect true if the answer is correct, false otherwise
     * @param category  category id
     * @return number of answers with passed correctness
     */
    public static int getNumberOfAnswersByCorrectness(Context context, Boolean isCorrect, String category) {
        AnswerHistoryDAO asDAO = new AnswerHistoryDAO(context);

        List<AnswerHistory> all = asDAO.findByCorrectnessAndCategory(isCorrect, category);
        // The DAO may return null, and that counts as zero answers.
        return (all == null) ? 0 : all.size();
    }

    /**
     * Gets pairs of categories with number of answers in this category
     *
     * @param context context
     * @return list of pairs: {category_id, number_of_answers}
     */
    public static List<Pair<String, AnswerCount>> getNumberOfAnswersGroupedByCategories(Context context) {
        List<Pair<String, AnswerCount>> resultList = new ArrayList<>();

        // getCategoryIdToLabelMap builds a new HashMap on every call, so it.remove() only empties
        // this private copy. The order of categories follows HashMap iteration and is not fixed.
        Iterator<Map.Entry<String, String>> it = CategoryManager.getCategoryIdToLabelMap().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> pairs = it.next();
            String categoryId = pairs.getKey();
            // Each category costs two DAO queries (correct and wrong), so six categories make
            // twelve queries.
            int correctAns = getNumberOfAnswersByCorrectness(context, true, categoryId);
            int wrongAns = getNumberOfAnswersByCorrectness(context, false, categoryId);
            Pair<String, AnswerCount> categoryNumberOfAnswersPair = new Pair<>(categoryId, new AnswerCount(correctAns, wrongAns));
            resultList.add(categoryNumberOfAnswersPair);
            it.remove();

        }
        return resultList;
    }

    /**
     * Gets months with percentage of correct answers
     *
     * @param context context
     * @param categoryOrNull null when just general results, category otherwise
     * @return months with percentage of correct answers
     */
    public static List<Pair<Calendar, AnswerCount>> getPercentageSuccessByMonth(Context context, String categoryOrNull) {
        AnswerHistoryDAO asDAO = new AnswerHistoryDAO(context);
        return asDAO.getPercentageSuccessByMonth(context, categoryOrNull);
    }

    /**
     * Gets required months with commutative percentage of correct answers<br/>
     * (What it's mean: 1st trial: 45%, 2nd trial: 54%. Then commutative percentage is: 1st trial: 45%, 2nd: 49,5%)
     *
     * @param context           context
     * @param requiredMonths    months to compute the results for
     * @param categoryOrNull    null when just general results, category otherwise
     * @return required months with commutative percentage of correct answers
     */
    public static List<Pair<Calendar, AnswerCount>> getCommutativePercentageSuccessByMonth(Context context, List<Calendar> requiredMonths, String categoryOrNull) {
        List<Pair<Calendar, AnswerCount>> result = new ArrayList<>();

        AnswerHistoryDAO asDAO = new AnswerHistoryDAO(context);
        // The running total starts empty and grows month by month.
        AnswerCount commutativeMonthResultAc = new AnswerCount(0, 0);
        for (Calendar month : requiredMonths) {
            AnswerCount thisMonthResultAc = asDAO.getMonthResults(month, categoryOrNull);
            // add returns a new AnswerCount, so each stored pair keeps its own snapshot. The
            // percentage comes from the summed counts, not from averaging monthly percentages. For
            // example, 3 correct and 1 wrong, then 1 correct and 3 wrong, give a cumulative 4
            // correct and 4 wrong.
            commutativeMonthResultAc = commutativeMonthResultAc.add(thisMonthResultAc);
            // The month Calendar is stored as passed in, so changing the caller's calendars later
            // also changes these pairs. Months with no answers still get a pair here.
            result.add(new Pair<>(month, commutativeMonthResultAc));
        }

        return result;
    }

    /**
     * The month range comes from the first and last months that the DAO reports, and months
     * without answers are left out.
     */
    @Deprecated
    public static List<Pair<Calendar, AnswerCount>> getCommutativePercentageSuccessByMonth(Context context, String categoryOrNull) {
        List<Pair<Calendar, AnswerCount>> result = new ArrayList<>();

        AnswerHistoryDAO asDAO = new AnswerHistoryDAO(context);
        Calendar firstMonthWithResults = asDAO.getMonthByPos(AnswerHistoryDAO.MonthPos.FIRST);
        // Both ends are pinned to day 1 so that month steps never clamp and drift. For example,
        // Jan 31 plus one month gives Feb 28, and the following steps would stay on the 28th.
        firstMonthWithResults.set(Calendar.DAY_OF_MONTH, 1);
        Calendar lastMonth = asDAO.getMonthByPos(AnswerHistoryDAO.MonthPos.LAST);
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        AnswerCount commutativeMonthResultAc = new AnswerCount(0, 0);
        // The loop moves firstMonthWithResults in place, one month per step, up to and including
        // the last month.
        for (Calendar month = firstMonthWithResults; month.compareTo(lastMonth) <= 0; month.add(Calendar.MONTH, 1)) {
            AnswerCount thisMonthResultAc = asDAO.getMonthResults(month, categoryOrNull);
            // A month with no answers adds no point and does not change the running total.
            if (thisMonthResultAc.all == 0) {
                continue;
            }
            commutativeMonthResultAc = commutativeMonthResultAc.add(thisMonthResultAc);
            // the loop keeps moving the same calendar, so each pair gets its own copy
            result.add(new Pair<>((Calendar) month.clone(), commutativeMonthResultAc));
        }

        return result;
    }

    /**
     * Immutable tally; all and correctPrc are worked out once in the constructor.
     */
    public static class AnswerCount {
        public final int correct;
        public final int wrong;
        public final int all;
        public final int correctPrc;

        public AnswerCount(int correct, int wrong) {
            this.correct = correct;
            this.wrong = wrong;
            this.all = correct + wrong;
            // Utils.getPercentage takes the total first and the part second, the same order as in
            // RunningTestDataManager.
            this.correctPrc = Utils.getPercentage(correct + wrong, correct);
        }


        /**
         * Neither operand changes; the sums go into a fresh instance.
         */
        public AnswerCount add(AnswerCount other) {
            return new AnswerCount((this.correct + other.correct), (this.wrong + other.wrong));
        }

        @Override
        public String toString() {
            return
                    "C: " + this.correct + " W:" + this.wrong + " PRC:" + this.correctPrc;
        }
    }
}
