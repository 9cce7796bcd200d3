/*
 * Builds an equally weighted table-row button labelled with a pattern title, with a background
 * color chosen from the pattern type and its position; an unknown type throws
 * IllegalArgumentException.
 */
package nauc.se.cesky.ui.customview;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;

import com.google.common.collect.Range;

import nauc.se.cesky.R;

public class VzorButtonCustomview extends Button{

    final public static int TYPE_PODSTATNE = 1;
    final public static int TYPE_PRIDAVNE = 2;

    public VzorButtonCustomview(Context context, String vzorTitle, int position, int type) {
        super(context);
        initLayout(context, vzorTitle, position, type);
    }

    public void initLayout(Context context, String vzorTitle, int position, int type)
    {
        TableRow.LayoutParams lp = new TableRow.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(2, 2, 2 ,2);
        // Weight 1 with wrap-content width shares the row's spare width equally among the buttons.
        lp.weight = 1;
        setLayoutParams(lp);

        Resources r = getResources();
        setTextColor(r.getColor(android.R.color.white));
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, r.getDimension(R.dimen.small_text));

        setText(vzorTitle);

        if(type == TYPE_PODSTATNE) {
            // Guava closed ranges include both ends. For TYPE_PODSTATNE, position 5 is accent, 6
            // is positive and 13 is negative; positions outside 0 to 13 keep the default button
            // background.
            if(Range.closed(0, 5).contains(position)) {
                setBackgroundDrawable(r.getDrawable(R.drawable.simple_accent_selectable_background));
            } else if(Range.closed(6,9).contains(position)) {
                setBackgroundDrawable(r.getDrawable(R.drawable.simple_pos_selectable_background));
            } else if(Range.closed(10,13).contains(position)) {
                setBackgroundDrawable(r.getDrawable(R.drawable.simple_neg_selectable_background));
            }
        } else if (type == TYPE_PRIDAVNE) {
            // For TYPE_PRIDAVNE only positions 0 to 3 get a color; any other position keeps the
            // default background.
            if(Range.closed(0, 1).contains(position)) {
                setBackgroundDrawable(r.getDrawable(R.drawable.simple_accent_selectable_background));
            } else if(Range.closed(2,3).contains(position)) {
                setBackgroundDrawable(r.getDrawable(R.drawable.simple_pos_selectable_background));
            }
        } else {
            throw new IllegalArgumentException("Non existing type of vzor");
        }


        invalidate();
        requestLayout();
    }
}
