/*
 * Inflates one row of the category answer graph. The row shows the category label, its answer
 * count with the suffix "př.", the percentage Utils.getPercentage gives for this category's count
 * against totalAnswerCount, and a swatch filled with the category colour. All values are set once,
 * at construction.
 */
package nauc.se.cesky.ui.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nauc.se.cesky.R;
import nauc.se.cesky.data.manager.AnswerManager;
import nauc.se.cesky.data.manager.CategoryManager;
import nauc.se.cesky.util.Utils;

/**
 * User view to represent category graph.
 */
public class CategoryGraphResultCustomview extends RelativeLayout {

    /**
     * Only the all field of the answer count is read. The per-answer split it carries is not
     * shown.
     */
    public CategoryGraphResultCustomview(Context context, String categoryId, AnswerManager.AnswerCount wrongAndCorrectAnsCount,
                                          int categoryColor, int totalAnswerCount) {
        super(context);
        initLayout(context, categoryId, wrongAndCorrectAnsCount, categoryColor, totalAnswerCount);
    }

    /**
     * categoryCode must be a code that CategoryManager can turn into a label.
     */
    public void initLayout(Context context, String categoryCode, AnswerManager.AnswerCount categoryAnsCount,
                           int categoryColor, int totalAnswerCount) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.customview_category_graph_result, this);
        String categoryLabel = CategoryManager.getCategoryLabel(categoryCode);

        //set all values to textviews
        ((TextView) findViewById(R.id.categoryTitle)).setText(categoryLabel);

        ((TextView) findViewById(R.id.percentAnswersStat)).setText(Utils.getPercentage(totalAnswerCount, categoryAnsCount.all) + "%");
        ((TextView) findViewById(R.id.countAnswersStat)).setText(categoryAnsCount.all + "př.");

        // The swatch is made visible and then coloured.
        findViewById(R.id.categoryColor).setVisibility(View.VISIBLE);
        findViewById(R.id.categoryColor).setBackgroundColor(categoryColor);

        invalidate();

        this.requestLayout();
    }
}
