/*
 * Shows a pie chart of correct versus wrong answers, either for one category or for all of them,
 * with a two-entry legend and a centre percentage. The factory method decides the mode: the
 * single-category one stores the category in the arguments, and the all-categories one leaves the
 * arguments null. onCreate turns that choice into mCategory. onCreateView then asks AnswerManager
 * for both counts and, if any answer exists, fills the centre text, the legend and the graph.
 * Clicks on slices or legend entries only change which side the centre text describes.
 */
package nauc.se.cesky.ui.fragment.stats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

import nauc.se.cesky.R;
import nauc.se.cesky.data.manager.AnswerManager;
import nauc.se.cesky.util.Utils;

/**
 *
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link CorrectWrongRatioPieFragment#newInstanceForAllCategories} factory method to
 * create an instance of this fragment.
 */
public class CorrectWrongRatioPieFragment extends Fragment {

	/* Factory methods */

	private static final String ARG_CATEGORY = "arg_category";

	/**
	 * Marker for the all-categories mode; onCreateView compares it by reference, which matches
	 * because onCreate assigns this very constant.
	 */
	private static final String ALL_CATEGORIES = "all_categories";

	public static CorrectWrongRatioPieFragment newInstanceForSingleCategory(String category) {
		CorrectWrongRatioPieFragment fragment = new CorrectWrongRatioPieFragment();
		Bundle args = new Bundle();
		args.putString(ARG_CATEGORY, category);
		fragment.setArguments(args);
		return fragment;
	}

	public static CorrectWrongRatioPieFragment newInstanceForAllCategories() {
		CorrectWrongRatioPieFragment fragment = new CorrectWrongRatioPieFragment();
		return fragment;
	}

	private String mCategory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments exist only when the fragment is created through newInstanceForSingleCategory;
		// otherwise it covers every category.
		if (getArguments() != null) {
			mCategory = getArguments().getString(ARG_CATEGORY);
		} else {
			mCategory = ALL_CATEGORIES;
		}
	}

	public CorrectWrongRatioPieFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_piegraph, container, false);

		Utils.setThinRobotoToTextView(getActivity(), (TextView) v.findViewById(R.id.graphTitle));
		Utils.setThinRobotoToTextView(getActivity(), (TextView) v.findViewById(R.id.percentNum));

        // Compares by reference against the marker; null is what AnswerManager receives to count
        // across all categories.
        String categoryOrNull = (mCategory != ALL_CATEGORIES) ? mCategory : null;
		int numberOfCorrect = AnswerManager.getNumberOfAnswersByCorrectness(getActivity(), true, categoryOrNull);
		int numberOfWrong = AnswerManager.getNumberOfAnswersByCorrectness(getActivity(), false, categoryOrNull);
		// With no answers at all, the graph and legend are hidden and the no-data view is shown
		// instead.
		if (numberOfCorrect + numberOfWrong <= 0) {
            v.findViewById(R.id.ViewColorPickerHelper).setVisibility(View.GONE);
			v.findViewById(R.id.graphLayout).setVisibility(View.GONE);
			v.findViewById(R.id.noDataView).setVisibility(View.VISIBLE);

        } else {
			((TextView) v.findViewById(R.id.graphTitle)).setText(getString(R.string.correct_wrong_ratio_title));
			// The centre starts on the correct share before any click.
			setPercentText(v, true, numberOfCorrect, numberOfWrong);
			setLegenda(v, numberOfCorrect, numberOfWrong);
			setPieGraph(v, numberOfCorrect, numberOfWrong);
		}

		return v;
	}

	private void setPieGraph(final View v, final int numberOfCorrect, final int numberOfWrong) {
		PieGraph pg = (PieGraph) v.findViewById(R.id.piegraph);
		{
			PieSlice correctSlice = new PieSlice();
			correctSlice.setTitle(getString(R.string.correct));
			correctSlice.setColor(getActivity().getResources().getColor(R.color.positive_color));
			correctSlice.setValue(numberOfCorrect);
			pg.addSlice(correctSlice);
		}
		{
			PieSlice wrongSlice = new PieSlice();
			wrongSlice.setTitle(getString(R.string.wrong_answer));
			wrongSlice.setColor(getActivity().getResources().getColor(R.color.negative_color));
			wrongSlice.setValue(numberOfWrong);
			pg.addSlice(wrongSlice);
		}
		pg.setOnSliceClickedListener(new PieGraph.OnSliceClickedListener() {
			@Override
			public void onClick(int index) {
				// Index 0 is the correct slice, and any other index is the wrong one.
				setPercentText(v, index == 0, numberOfCorrect, numberOfWrong);
			}
		});
	}

	private void setLegenda(final View view, final int numberOfCorrect, final int numberOfWrong) {
		view.findViewById(R.id.duoLegendaLayout).setVisibility(View.VISIBLE);
		TextView correctNum = (TextView) view.findViewById(R.id.correctNum);
		TextView wrongNum = (TextView) view.findViewById(R.id.wrongNum);
		correctNum.setText(numberOfCorrect + "");
		wrongNum.setText(numberOfWrong + "");
		View.OnClickListener onLegendaClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both legend rows share one listener and are told apart by their view id.
				final boolean isCorrect = (v.getId() == R.id.correctLayout);
				setPercentText(view, isCorrect, numberOfCorrect, numberOfWrong);
			}
		};
		view.findViewById(R.id.correctLayout).setOnClickListener(onLegendaClick);
		view.findViewById(R.id.wrongLayout).setOnClickListener(onLegendaClick);
	}

	/**
	 * Colours the centre number and label with the positive or negative colour and shows the
	 * chosen side's percentage of correct plus wrong; for example, 3 correct and 1 wrong pass a
	 * total of 4 with 3 or 1 as the part.
	 */
	public void setPercentText(View view, final boolean isCorrect, int numberOfCorrect, int numberOfWrong) {

		view.findViewById(R.id.in_circle_layout).setVisibility(View.VISIBLE);

		TextView percentNum = (TextView) view.findViewById(R.id.percentNum);
		TextView percentText = (TextView) view.findViewById(R.id.percentText);
		int color = getActivity().getResources().getColor(isCorrect ? R.color.positive_color : R.color.negative_color);
		percentNum.setTextColor(color);
		percentText.setTextColor(color);
		int totalNumberOfAnswers = numberOfCorrect + numberOfWrong;
		percentNum.setText(Utils.getPercentage(totalNumberOfAnswers, isCorrect ? numberOfCorrect : numberOfWrong) + "%");
		// The centre label uses R.string.wrong, while the slice title uses R.string.wrong_answer.
		String text = getActivity().getResources().getString(isCorrect ? R.string.correct : R.string.wrong);
		percentText.setText(text);
	}
}
