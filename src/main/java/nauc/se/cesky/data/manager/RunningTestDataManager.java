/*
 * Tracks one test in progress as an ordered list of example/answer pairs. Each pair is immutable,
 * so answering replaces the pair at its index. Counts, categories and the correct percentage are
 * recomputed by walking the list on every call. Looking a pair up by example compares against a
 * fresh unanswered pair, so only pairs of that example that are still unanswered match.
 */
package nauc.se.cesky.data.manager;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nauc.se.cesky.data.model.Example;
import nauc.se.cesky.util.Utils;

/**
 * This is model object for running test - tracker of current status of test. It keeps the examples of the test
 * and the answers set by user.
 * <p/>
 * Tests are compared by their percentage of correct answers (higher percentage comes first).
 */
public class RunningTestDataManager implements Comparable<RunningTestDataManager> {

    /**
     * newFullTest keeps the caller's list, and getExampleAnswerList returns this same list, so
     * changes on either side are shared. setAnswer needs a list that supports set.
     */
    private List<ExampleAnswerPair> mExampleAnswerList;


    // PRIVATE CONSTRUCTOR
    private RunningTestDataManager(List<ExampleAnswerPair> exampleAnswer) {
        mExampleAnswerList = exampleAnswer;
    }

    // STATIC METHODS
    public static RunningTestDataManager newBlankTest(List<Example> examples) {
        // Every example starts as NO_ANSWER, in the order given.
        List<ExampleAnswerPair> resultPairList = new ArrayList<ExampleAnswerPair>();

        for (Example e : examples) {
            resultPairList.add(ExampleAnswerPair.newUnansweredExample(e));
        }

        return new RunningTestDataManager(resultPairList);
    }

    public static RunningTestDataManager newFullTest(List<ExampleAnswerPair> resultPairList) {
        return new RunningTestDataManager(resultPairList);
    }

    // GETTERS AND SETTERS

    public List<ExampleAnswerPair> getExampleAnswerList() {
        return mExampleAnswerList;
    }

    /**
     * Swaps in a copy carrying answerPos; an out-of-range location throws
     * IndexOutOfBoundsException. answerPos is not checked, so passing NO_ANSWER makes the pair
     * unanswered again.
     */
    public void setAnswer(int location, int answerPos) {
        ExampleAnswerPair old = mExampleAnswerList.get(location);
        ExampleAnswerPair newPair = old.copyWithAnswer(answerPos);

        mExampleAnswerList.set(location, newPair);
    }

    public void setAnswer(Example example, int answerPos) {
        // indexOf uses the equals of the unanswered probe, which matches only an unanswered pair
        // of the same example. An example that is already answered therefore raises the
        // IllegalArgumentException below.
        int index = mExampleAnswerList.indexOf(ExampleAnswerPair.newUnansweredExample(example));
        if (index == -1) {
            throw new IllegalArgumentException("Can't find example " + example + " so it's impossible to set new answer to it");
        }
        setAnswer(index, answerPos);
    }

    public ExampleAnswerPair getExampleAnswerPair(int position) {
        // A null element throws IllegalAccessError, an Error rather than an exception; an
        // out-of-range position has already thrown from List.get.
        if (mExampleAnswerList.get(position) == null) {
            throw new IllegalAccessError("No exampleAnswer pair on this position");
        }
        return mExampleAnswerList.get(position);
    }

    public int getSize() {
        return mExampleAnswerList.size();
    }

    // HELPFUL METHODS
    public int getNumberOfAnswered() {
        int counter = 0;
        for (ExampleAnswerPair asp : mExampleAnswerList) {
            if (asp.isAnswer()) {
                counter++;
            }
        }
        return counter;
    }

    public int getNumberOfCorrectAnswers() {
        int counter = 0;
        for (ExampleAnswerPair asp : mExampleAnswerList) {
            if (asp.isAnswer() && asp.isCorrect()) {
                counter++;
            }
        }
        return counter;
    }

    public boolean areAllExamplesAnswered() {
        for (ExampleAnswerPair asp : mExampleAnswerList) {
            if (!asp.isAnswer()) {
                return false;
            }
        }
        return true;
    }

    public List<String> getIncludedCategories() {
        // Keeps first-seen order and drops duplicates with a linear contains check.
        List<String> categories = new ArrayList<String>();
        for (ExampleAnswerPair asp : mExampleAnswerList) {
            if (!categories.contains(asp.getExample().getCategory())) {
                categories.add(asp.getExample().getCategory());
            }
        }
        return categories;
    }

    /**
     * Counts answered pairs only, so unanswered examples don't lower the result. With 10 examples,
     * 4 answered and 3 correct, it calls Utils.getPercentage(4, 3).
     */
    public int getCorrectPercentage() {
        int numberOfAnswered = getNumberOfAnswered();
        int numberOfCorrectAnswers = getNumberOfCorrectAnswers();
        return Utils.getPercentage(numberOfAnswered, numberOfCorrectAnswers);
    }

    @Override
    public int compareTo(RunningTestDataManager another) {
        int thisPercentage = getCorrectPercentage();
        int anotherPercentage = another.getCorrectPercentage();

        // A higher percentage returns -1 and so sorts first; 80 against 60 gives -1, and equal
        // percentages give 0.
        return ((thisPercentage < anotherPercentage) ? 1 : ((thisPercentage > anotherPercentage) ? -1 : 0));
    }

    public static class ExampleAnswerPair implements Serializable, Comparable<ExampleAnswerPair> {

        /**
         * Answer positions are 0-based, and -1 marks an unanswered pair.
         */
        public static final int NO_ANSWER = -1;
        public static final int FIRST_ANSWER = 0;
        public static final int SECOND_ANSWER = 1;
        public static final int THIRD_ANSWER = 2;

        private final Example mExample;
        private final int mAnswerPosition;

        private ExampleAnswerPair(Example example, int numberOfAnswer) {
            mExample = example;
            mAnswerPosition = numberOfAnswer;
        }

        public static ExampleAnswerPair newUnansweredExample(Example example) {
            return new ExampleAnswerPair(example, NO_ANSWER);
        }

        public static ExampleAnswerPair newAnsweredExample(Example example, int numberOfAnswer) {
            return new ExampleAnswerPair(example, numberOfAnswer);
        }

        public ExampleAnswerPair copyWithAnswer(int numberOfAnswer) {
            return newAnsweredExample(mExample, numberOfAnswer);
        }

        public Example getExample() {
            return mExample;
        }

        public int getAnswerPosition() {
            // Throws IllegalAccessError on an unanswered pair, which is why equals calls it only
            // after checking that both pairs are answered.
            if (!isAnswer()) {
                throw new IllegalAccessError("can't get answer when there it isn't - there is only example");
            }

            return mAnswerPosition;
        }

        public boolean isCorrect() {
            // Short-circuits on isAnswer, so an unanswered pair is never counted as correct.
            return isAnswer() && mAnswerPosition == mExample.getCorrectAnswerPosition();
        }

        public boolean isAnswer() {
            return mAnswerPosition != NO_ANSWER;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ExampleAnswerPair)) return false;

            ExampleAnswerPair eap = (ExampleAnswerPair) o;
            // Two answered pairs must share both example and position. Otherwise equality needs
            // the same example and the same answered state, so an answered pair never equals an
            // unanswered one.
            if (eap.isAnswer() && this.isAnswer()) {
                return mExample.equals(eap.getExample()) && eap.getAnswerPosition() == this.getAnswerPosition();
            } else {
                return mExample.equals(eap.getExample()) && eap.isAnswer() == this.isAnswer();
            }
        }

        @Override
        public int hashCode() {
            // Consistent with equals: equal pairs share the example and the stored position, since
            // every unanswered pair holds -1.
            return Objects.hashCode(mAnswerPosition, mExample);
        }

        @Override
        public int compareTo(ExampleAnswerPair another) {
            // Orders pairs by their examples alone, ignoring the answer.
            return mExample.compareTo(another.getExample());
        }
    }
}
