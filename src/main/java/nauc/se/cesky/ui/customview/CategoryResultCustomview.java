/*
 * Inflates one row of per-category test results. The label comes from the category of the first
 * answered example, so results must hold at least one pair. The wrong count is derived: for
 * example, 10 answered with 7 correct shows 3 wrong.
 */
package nauc.se.cesky.ui.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nauc.se.cesky.R;
import nauc.se.cesky.data.manager.CategoryManager;
import nauc.se.cesky.data.manager.RunningTestDataManager;

/**
 * Create user view to represent results for one category
 */
public class CategoryResultCustomview extends RelativeLayout {

    public CategoryResultCustomview(Context context, RunningTestDataManager results) {
        super(context);
        initLayout(context, results);
    }

    public void initLayout(Context context, RunningTestDataManager results) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.customview_category_stat_result, this);
        // Assumes every pair in results belongs to one category, since only the first pair is
        // checked.
        String categoryLabel = CategoryManager.getCategoryLabel(results.getExampleAnswerPair(0).getExample().getCategory());

        //set all values to textviews
        ((TextView) findViewById(R.id.categoryTitle)).setText(categoryLabel);

        ((TextView) findViewById(R.id.percentAnswersStat)).setText(results.getCorrectPercentage() + "%");
        ((TextView) findViewById(R.id.correctAnswersStat)).setText("" + results.getNumberOfCorrectAnswers());
        ((TextView) findViewById(R.id.wrongAnswersStat)).setText("" + (results.getNumberOfAnswered() - results.getNumberOfCorrectAnswers()));

        invalidate();

        this.requestLayout();
    }
}
