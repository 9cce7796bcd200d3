package nauc.se.cesky.data.model;

/**
 * One stored answer of the answer history (table AnswerHistories).
 * The date is epoch milliseconds as text, the correctness is stored as 0/1.
 */
public class AnswerHistory {

    private long mId;
    private String mCategory;
    private String mDate;
    private long mIsCorrect;
    private String mText;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getCategory() {
        return mCategory;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public long getIsCorrect() {
        return mIsCorrect;
    }

    public void setIsCorrect(long isCorrect) {
        mIsCorrect = isCorrect;
    }

    public void isCorrect(boolean isCorrect) {
        mIsCorrect = isCorrect ? 1 : 0;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }
}
