/*
 * Draws a line chart of answer success per month, for one category or for all, with two lines:
 * each month's own percentage and a cumulative percentage. The mode is set as in the pie
 * fragments, from the factory method's arguments read in onCreate. onCreateView fetches the
 * monthly series and reuses its months to request the cumulative series, so both lines cover the
 * same months. It then feeds both series through fillLine and calls draw once.
 */
package nauc.se.cesky.ui.fragment.stats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nauc.se.cesky.R;
import nauc.se.cesky.data.manager.AnswerManager;
import nauc.se.cesky.data.manager.AnswerManager.AnswerCount;
import nauc.se.cesky.ui.customview.LineStatCustomview;
import nauc.se.cesky.util.Utils;

public class LineFragment extends Fragment {

	/* Factory methods */

	private static final String ARG_CATEGORY = "arg_category";

	private static final String ALL_CATEGORIES = "all_categories";

	public static LineFragment newInstanceForSingleCategory(String category) {
		LineFragment fragment = new LineFragment();
		Bundle args = new Bundle();
		args.putString(ARG_CATEGORY, category);
		fragment.setArguments(args);
		return fragment;
	}

	public static LineFragment newInstanceForAllCategories() {
		LineFragment fragment = new LineFragment();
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		final View v = inflater.inflate(R.layout.fragment_linegraph, container, false);
		Utils.setThinRobotoToTextView(getActivity(), (TextView) v.findViewById(R.id.graphTitle));

		LineStatCustomview lineStatCustomview = (LineStatCustomview) v.findViewById(R.id.lineStatGraph);

		// The marker is compared by reference; null asks AnswerManager for all categories.
		String categoryOrNull = (mCategory != ALL_CATEGORIES) ? mCategory : null;
		List<Pair<Calendar, AnswerCount>> prcSucByMon = AnswerManager.getPercentageSuccessByMonth(getActivity(), categoryOrNull);
		// A line needs at least two points, so zero or one month of data hides the graph and shows
		// the no-data view.
		if (prcSucByMon.size() < 2) {		// if number_of_points < 2
			lineStatCustomview.setVisibility(View.GONE);
			v.findViewById(R.id.noDataView).setVisibility(View.VISIBLE);
		} else {
			fillLine(LineStatCustomview.MONTH_AVG, lineStatCustomview, prcSucByMon);
			// The months of the monthly series are passed on, so the cumulative query returns
			// values for exactly those months.
			List<Calendar> requiredMonths = new ArrayList<Calendar>();
			for (Pair<Calendar, AnswerCount> p : prcSucByMon) {
				requiredMonths.add(p.first);
			}
			List<Pair<Calendar, AnswerCount>> commutativePrcSucByMon = AnswerManager.getCommutativePercentageSuccessByMonth(
					getActivity(), requiredMonths, categoryOrNull);
			fillLine(LineStatCustomview.CUMUTATIVE_MONTH_AVG, lineStatCustomview, commutativePrcSucByMon);

			// Called only after both lines are filled.
			lineStatCustomview.draw();
		}
		return v;
	}

	/**
	 * Turns each entry into a MonthResult of year, zero-based Calendar month and correctPrc, then
	 * appends it to the line of the given type in list order.
	 */
	private void fillLine(int lineType, LineStatCustomview lineStatCustomview, List<Pair<Calendar, AnswerCount>> prcSucByMon) {
		for (Pair<Calendar, AnswerCount> p : prcSucByMon) {
			int year = p.first.get(Calendar.YEAR);
			int month = p.first.get(Calendar.MONTH);
			AnswerCount prc = p.second;
			lineStatCustomview.addMonthResult(lineType, new LineStatCustomview.MonthResult(year, month, prc.correctPrc));
		}
	}
}
