/*
 * Builds a declension table as TextViews placed into a GridLayout from a flat string array.
 * onAttach loads the text size, the margins and four column colours from resources. onCreate reads
 * the array and the table type from the arguments. onCreateView sets the column titles and, based
 * on the type, calls one of two fillers. The fillers put a case label in column 0 and the word
 * forms in the columns after it, each cell made by createTextView.
 */
package nauc.se.cesky.ui.fragment.tahak;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import nauc.se.cesky.R;

public class VzorDetailFragment extends Fragment {

    public static final String ARG_DATA = "arg_data";
    public static final String ARG_VZOR_TYPE = "arg_vzor_type";

    /**
     * These are the only two values onCreateView accepts for ARG_VZOR_TYPE. Any other value throws
     * IllegalArgumentException.
     */
    public static final int VZOR_TYPE_PODSTATNE = 1;
    public static final int VZOR_TYPE_PRIDAVNE = 2;

    private int mFirstColColor;
    private int mSecondColColor;
    private int mThirdColColor;
    private int mFourthColColor;

    /**
     * Given in sp units when applied in createTextView.
     */
    private float mTextSize;
    private int mTextMarginVertical;
    private int mTextMarginHorizontal;

    private String[] mData;
    private int mDataType;

    public static Fragment newInstance(final String[] dataForFragment, final int vzorDataType) {
        Bundle b = new Bundle();
        b.putStringArray(ARG_DATA, dataForFragment);
        b.putInt(ARG_VZOR_TYPE, vzorDataType);
        Fragment f = new VzorDetailFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = getArguments().getStringArray(ARG_DATA);
        mDataType = getArguments().getInt(ARG_VZOR_TYPE);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        mTextSize = 18;
        // getDimension returns pixels as a float, and the cast truncates the fraction.
        mTextMarginVertical = (int) getResources().getDimension(R.dimen.small);
        mTextMarginHorizontal = (int) getResources().getDimension(R.dimen.tiny);

        // Colours are indexed by grid column: column 0 holds the case label, and columns 1 to 3
        // hold the forms.
        mFirstColColor = getResources().getColor(R.color.text_color);
        mSecondColColor = getResources().getColor(R.color.accent_color);
        mThirdColColor = getResources().getColor(R.color.negative_color);
        mFourthColColor = getResources().getColor(R.color.positive_color);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vzory_detail, container, false);

        GridLayout gl = (GridLayout) view.findViewById(R.id.rootGridLayout);

        TextView tv1 = (TextView) gl.findViewById(R.id.firstColTitle);
        TextView tv2 = (TextView) gl.findViewById(R.id.secondColTitle);
        TextView tv3 = (TextView) gl.findViewById(R.id.thirdColTitle);

        if (mDataType == VZOR_TYPE_PODSTATNE) {
            showVzorPodstatne(gl, tv1, tv2, tv3);
        } else if (mDataType == VZOR_TYPE_PRIDAVNE) {
            showVzorPridavne(gl, tv1, tv2, tv3);
        } else {
            throw new IllegalArgumentException("Data type:(" + mDataType + ") is unsupported. " +
                    "Data type must be VZOR_TYPE_PODSTATNE or VZOR_TYPE_PRIDAVNE");
        }

        return view;
    }

    /**
     * Adjective tables use all three title columns. mData holds three blocks of 14 entries:
     * masculine at 0 to 13, feminine at 14 to 27 and neuter at 28 to 41. For example, row 1 reads
     * mData[0], [14] and [28].
     */
    private void showVzorPridavne(final GridLayout gl, TextView firstColTitle, TextView secondColTitle, TextView thirdColTitle) {
        firstColTitle.setText(getActivity().getString(R.string.masculine));
        secondColTitle.setText(getActivity().getString(R.string.feminine));
        thirdColTitle.setText(getActivity().getString(R.string.neuter));

        // Row 8 is left empty as a gap between two blocks of seven. From row 9 on, the modifier
        // pulls indexes back by one so they stay contiguous, e.g. row 9 reads mData[7], [21] and
        // [35]. The largest index is 15 + 27 - 1 = 41, so mData needs at least 42 entries.
        int afterDividerModifier = 0;

        for (int row = 1; row <= 15; row++) {

            if (row == 8) {
                // No views are added for grid row 8. The modifier stays at 1 for every later row.
                afterDividerModifier = 1;
            } else {
                final String masculine = mData[row - 1 - afterDividerModifier];
                final String feminine = mData[row + 13 - afterDividerModifier];
                final String neuter = mData[row + 27 - afterDividerModifier];

                // Labels restart after the gap: rows 1 to 7 give "1.p" to "7.p", and rows 9 to 15
                // give (row - 8), so row 9 shows "1.p" again.
                TextView padView = createTextView(row <= 7 ? row + ".p" : (row - 8) + ".p", 0, row, mFirstColColor);
                TextView masculineView = createTextView(masculine, 1, row, mSecondColColor);
                TextView feminineView = createTextView(feminine, 2, row, mThirdColColor);
                TextView neuterView = createTextView(neuter, 3, row, mFourthColColor);

                gl.addView(padView);
                gl.addView(masculineView);
                gl.addView(feminineView);
                gl.addView(neuterView);
            }
        }
    }

    /**
     * Noun tables have only two form columns, so the third title and the divider are hidden. mData
     * must hold at least 14 entries: singular forms at 0 to 6 and plural forms at 7 to 13. For
     * example, row 3 reads mData[2] and mData[9].
     */
    private void showVzorPodstatne(final GridLayout gl, TextView firstColTitle, TextView secondColTitle, TextView thirdColTitle) {
        final View singularPluralDivider = gl.findViewById(R.id.singularPluralDivider);

        firstColTitle.setText(getActivity().getString(R.string.singular));
        secondColTitle.setText(getActivity().getString(R.string.plural));
        thirdColTitle.setVisibility(View.GONE);
        singularPluralDivider.setVisibility(View.GONE);

        for (int row = 1; row <= 7; row++) {
            final int singularDataPos = row - 1;
            final int pluralDataPos = row + 6;

            // Rows start at 1 because row 0 of the grid holds the column titles from the layout.
            TextView padView = createTextView(row + ". p\u00e1d", 0, row, mFirstColColor);
            TextView singularView = createTextView("" + mData[singularDataPos], 1, row, mSecondColColor);
            TextView pluralView = createTextView("" + mData[pluralDataPos], 2, row, mThirdColColor);

            gl.addView(padView);
            gl.addView(singularView);
            gl.addView(pluralView);
        }
    }

    /**
     * Each view occupies exactly one cell, given by GridLayout.spec(column) and spec(row). It gets
     * the same horizontal and vertical margins on both sides, the text size in sp and a light
     * sans-serif typeface.
     */
    private TextView createTextView(final String text, final int column, final int row, final int color) {
        GridLayout.LayoutParams param = new GridLayout.LayoutParams();
        param.columnSpec = GridLayout.spec(column);
        param.rowSpec = GridLayout.spec(row);

        param.setMargins(mTextMarginHorizontal, mTextMarginVertical, mTextMarginHorizontal, mTextMarginVertical);

        TextView tv = new TextView(getActivity());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setLayoutParams(param);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        tv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        return tv;
    }

}
