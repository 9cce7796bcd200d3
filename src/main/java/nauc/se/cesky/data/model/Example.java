/*
 * Models one multiple-choice question: its text, explanation, category and an ordered array of
 * answers, each flagged correct or not. Instances come from the public constructor, from a JSON
 * object via parseExampleFromJson, or back out of a Parcel through CREATOR. Equality and hashing
 * use only text, explanation and category, so two examples that differ only in their answers are
 * equal. Ordering compares category hashes alone.
 */
package nauc.se.cesky.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Example implements Serializable, Comparable<Example>, Parcelable {

    /**
     * JSON keys of an example
     */
    public static class API_JSON {
        /**
         * Every key is read with getString or getInt in parseExampleFromJson, so a missing key
         * throws JSONException.
         */
        public static final String EXAMPLE_TEXT = "text";
        public static final String ANSWER_1 = "answer1";
        public static final String ANSWER_2 = "answer2";
        public static final String ANSWER_3 = "answer3";
        public static final String WHICH_IS_RIGHT = "whichIsRight";
        public static final String EXPLANATION = "explanation";
        public static final String CATEGORY = "category";
    }

    private final String mText;
    private final String mCategory;
    private final String mExplanation;
    /**
     * Answers stay in the order given; position matters because getCorrectAnswerPosition and the
     * JSON whichIsRight index both refer to it.
     */
    private final Answer[] mAnswers;

    /**
     * Answer is Serializable so writeList can store it in a Parcel; Example's own Serializable
     * form also needs it.
     */
    public static class Answer implements Serializable {
        private final String mText;
        private final boolean mIsCorrect;

        public Answer( String text, boolean isCorrect ) {
            mText = text;
            mIsCorrect = isCorrect;
        }

        public String getText() {
            return mText;
        }

        public boolean isCorrect() {
            return mIsCorrect;
        }
    }

    /**
     * The varargs array is kept as passed, without a copy; callers in this document pass two or
     * three answers.
     */
    public Example( String text, String explanation, String category, Answer... answers ) {
        mText = text;
        mExplanation = explanation;
        mCategory = category;
        mAnswers = answers;
    }

    public String getText() {
        return mText;
    }

    public String getExplanation() {
        return mExplanation;
    }

    public String getCategory() {
        return mCategory;
    }

    public int answerCount() {
        return mAnswers.length;
    }

    public Answer getAnswer( int pos ) {
        return mAnswers[pos];
    }

    /**
     * Returns the first answer flagged correct and throws IllegalStateException when none is
     * flagged.
     */
    public Answer getCorrectAnswer() {
        for ( Answer a : mAnswers ) {
            if ( a.isCorrect() ) { return a; }
        }
        throw new IllegalStateException( "Non of the answers is correct" );
    }

    /**
     * Zero-based position of the first correct answer; for example, flags false, true, false give
     * 1.
     */
    public int getCorrectAnswerPosition() {
        int pos = 0;
        for ( Answer a : mAnswers ) {
            if ( a.isCorrect() ) { return pos; }
            pos++;
        }
        throw new IllegalStateException( "Non of the answers is correct" );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if ( ! (o instanceof Example) ) { return false; }

        Example e = (Example) o;
        // Answers are not compared, which matches hashCode below, so equal examples hash equally.
        return ( mText.equals( e.getText() ) && mExplanation.equals( e.getExplanation() ) && mCategory.equals( e.getCategory()) );
    }

    @Override
    public int hashCode() {
        return Objects.hashCode( mText, mExplanation, mCategory );
    }

    @Override
    public String toString() {
        return "(example: " + this.mText + " )";
    }

    @Override
    public int compareTo(Example anotherExample) {
        String aCategory = anotherExample.getCategory();

        // Orders by the category string's hashCode, ascending, so examples of one category sort
        // together; different categories whose hashes coincide also compare as 0.
        return ( aCategory.hashCode() < this.getCategory().hashCode() ) ? 1 : ((aCategory.hashCode() > this.getCategory().hashCode()) ? -1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reading order in the Parcel constructor: text, category,
        // explanation, answers.
        dest.writeString( mText );
        dest.writeString( mCategory );
        dest.writeString( mExplanation );
        dest.writeList( Arrays.asList( mAnswers ));
    }

    public static final Parcelable.Creator<Example> CREATOR = new Parcelable.Creator<Example>() {
        public Example createFromParcel(Parcel in) {
            return new Example(in);
        }

        public Example[] newArray(int size) {
            return new Example[size];
        }
    };

    private Example( Parcel in ) {
        mText = in.readString();
        mCategory = in.readString();
        mExplanation = in.readString();
        List< Answer > tempAnswerList = new ArrayList< Answer >();
        // The Example class loader is passed so readList can restore the Answer objects written by
        // writeToParcel.
        in.readList( tempAnswerList, Example.class.getClassLoader());
        mAnswers = tempAnswerList.toArray( new Answer[tempAnswerList.size()] );
    }

    /**
     * Returns an example from JsonObject, format is specified in {@link API_JSON}
     * @param jsonExample JsonObject
     * @return Example
     * @throws JSONException
     */
    public static Example parseExampleFromJson( JSONObject jsonExample ) throws JSONException {
        String text = jsonExample.getString( Example.API_JSON.EXAMPLE_TEXT );

        String answer1 = jsonExample.getString( Example.API_JSON.ANSWER_1 );
        String answer2 = jsonExample.getString( Example.API_JSON.ANSWER_2 );
        String answer3 = jsonExample.getString( Example.API_JSON.ANSWER_3 );

        // whichIsRight is one-based: 2 marks answer2 correct, and a value outside the built
        // answers leaves none correct, so getCorrectAnswer then throws.
        int whichIsRight = jsonExample.getInt( Example.API_JSON.WHICH_IS_RIGHT );
        String explanation = jsonExample.getString( Example.API_JSON.EXPLANATION );
        String category = jsonExample.getString( Example.API_JSON.CATEGORY );

        Example example;
        // A third answer counts as present only when non-empty and not the text "null", which is
        // what getString yields for a JSON null.
        if ( answer3.length() > 0 && !answer3.equals( "null" )) {
            example = new Example( text, explanation, category,
                    new Example.Answer( answer1, whichIsRight == 1 ),
                    new Example.Answer( answer2, whichIsRight == 2 ),
                    new Example.Answer( answer3, whichIsRight == 3 ));

        }else {
            example = new Example( text, explanation, category,
                    new Example.Answer( answer1, whichIsRight == 1 ),
                    new Example.Answer( answer2, whichIsRight == 2 ));
        }

        return example;
    }
}
