/*
 * Builds a pie chart of how answers are spread over categories, with a legend and a centre label
 * showing one category's share. onCreateView fetches per-category answer counts from
 * AnswerManager. handleResultList sorts them largest first, drops empty categories and gives each
 * a colour, and the result is stored in mHandledResultList. The legend rows, the pie slices and
 * the slice-click lookup all use that one list in the same order, so a slice index equals a list
 * position. Clicking a slice or a legend row redraws the centre label for that category against
 * the total of all answers.
 */
package nauc.se.cesky.ui.fragment.stats;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nauc.se.cesky.R;
import nauc.se.cesky.data.manager.AnswerManager;
import nauc.se.cesky.data.manager.AnswerManager.AnswerCount;
import nauc.se.cesky.data.manager.CategoryManager;
import nauc.se.cesky.ui.customview.CategoryGraphResultCustomview;
import nauc.se.cesky.util.Utils;

public class CategoryRatioPieFragment extends Fragment {

	public static CategoryRatioPieFragment newInstance() {
		CategoryRatioPieFragment fragment = new CategoryRatioPieFragment();
		return fragment;
	}

	/**
	 * Sorted list without zero-count categories, built in onCreateView; the slice-click listener
	 * reads it by index, so it must stay in the order the slices were added.
	 */
	private List<CategoryRatioDataUnit> mHandledResultList;

	public CategoryRatioPieFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_piegraph, container, false);
		Utils.setThinRobotoToTextView(getActivity(), (TextView) v.findViewById(R.id.graphTitle));
		Utils.setThinRobotoToTextView(getActivity(), (TextView) v.findViewById(R.id.percentNum));
		List<Pair<String, AnswerCount>> categoryAnswerList = AnswerManager.getNumberOfAnswersGroupedByCategories(getActivity());
		mHandledResultList = handleResultList(categoryAnswerList);
		// The list is empty when no category has any answers; the graph and legend are then hidden
		// and the no-data view is shown instead.
		if (!mHandledResultList.iterator().hasNext()) {
			v.findViewById(R.id.ViewColorPickerHelper).setVisibility(View.GONE);
			v.findViewById(R.id.graphLayout).setVisibility(View.GONE);
			v.findViewById(R.id.noDataView).setVisibility(View.VISIBLE);

		} else {
			((TextView) v.findViewById(R.id.graphTitle)).setText(getString(R.string.category_ratio_title));
			setLegenda(v, mHandledResultList);
			setPieGraph(v, mHandledResultList);
			// The list is sorted by descending answer count, so its first element is the largest
			// category, which the centre shows by default.
			CategoryRatioDataUnit biggestCategory = mHandledResultList.iterator().next();
			setPercentText(v, biggestCategory, getTotalNumberOfAnswers(mHandledResultList));
		}
		return v;
	}

	/**
	 * Sums the all counts of every unit; an empty collection gives 0.
	 */
	private int getTotalNumberOfAnswers(Collection<CategoryRatioDataUnit> handledResultList) {
		int count = 0;
		for (CategoryRatioDataUnit crdu : handledResultList)
			count += crdu.answerCount.all;
		return count;
	}

	private List<CategoryRatioDataUnit> handleResultList(List<Pair<String, AnswerCount>> categoryAnswerList) {
		// Sorts the caller's list in place by descending all count; Collections.sort is stable, so
		// categories with equal counts keep their incoming order.
		Collections.sort(categoryAnswerList, new Comparator<Pair<String, AnswerCount>>() {
			@Override
			public int compare(Pair<String, AnswerCount> lhs, Pair<String, AnswerCount> rhs) {
				int lhsCount = lhs.second.all;
				int rhsCount = rhs.second.all;
				return lhsCount > rhsCount ? -1 : (rhsCount > lhsCount) ? 1 : 0;
			}
		});

		// filter out zeroes
		Collection<Pair<String, AnswerCount>> filtered = Collections2.filter(categoryAnswerList, new Predicate<Pair<String, AnswerCount>>() {
			@Override
			public boolean apply(Pair<String, AnswerCount> stringAnsNumPair) {
				AnswerCount ansNum = stringAnsNumPair.second;
				return ansNum.all != 0;
			}
		});


		// Colours are assigned after filtering, so the position in the result list, not in the
		// input, picks the colour: counts 5, 0, 9 sort to 9, 5, 0 and become 9 with colour 0 and 5
		// with colour 1, while the zero is dropped.
		List<CategoryRatioDataUnit> resultHandledList = new ArrayList<CategoryRatioDataUnit>();

		int index = 0;
		for (Pair<String, AnswerCount> item : filtered) {
			resultHandledList.add(new CategoryRatioDataUnit(item.first, getColor(index), item.second));
			index++;
		}

		return resultHandledList;
	}

	private void setPercentText(View view, CategoryRatioDataUnit biggestCategory, int totalAnsCount) {
		// A null view falls back to getView(), which is only non-null once onCreateView has
		// returned.
		if (view == null)
			view = getView();

		view.findViewById(R.id.in_circle_layout).setVisibility(View.VISIBLE);

		TextView percentNum = (TextView) view.findViewById(R.id.percentNum);
		TextView percentText = (TextView) view.findViewById(R.id.percentText);

		percentNum.setTextColor(biggestCategory.categoryColor);
		percentText.setTextColor(biggestCategory.categoryColor);

		// The share of this category in the total comes from Utils.getPercentage, which takes the
		// total first and the part second.
		percentNum.setText(Utils.getPercentage(totalAnsCount, biggestCategory.answerCount.all) + "%");
		percentText.setText(CategoryManager.getCategoryLabel(biggestCategory.categoryId));
		percentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
	}

	private void setPieGraph(final View v, Collection<CategoryRatioDataUnit> categoryAnswerList) {
		PieGraph pg = (PieGraph) v.findViewById(R.id.piegraph);
		for (CategoryRatioDataUnit crdu : categoryAnswerList) {
			PieSlice categorySlice = new PieSlice();
			String title = CategoryManager.getCategoryLabel(crdu.categoryId);
			int numberOfAnswers = crdu.answerCount.all;
			categorySlice.setTitle(title);
			categorySlice.setValue(numberOfAnswers);
			categorySlice.setColor(crdu.categoryColor);
			pg.addSlice(categorySlice);
		}

		pg.setOnSliceClickedListener(new PieGraph.OnSliceClickedListener() {
			@Override
			public void onClick(int index) {
				// Slices were added in list order, so the clicked index maps straight to the
				// matching unit.
				final CategoryRatioDataUnit item = mHandledResultList.get(index);
				setPercentText(v, item, getTotalNumberOfAnswers(mHandledResultList));
			}
		});
	}

	/**
	 * Picks from a fixed palette of six colours, wrapping with the modulo, so the seventh category
	 * (index 6) reuses the first colour.
	 */
	private int getColor(int index) {
		Resources r = getResources();
		int COLORS[] = {
				r.getColor(R.color.accent_color), Color.parseColor("#5766C1"),
				r.getColor(R.color.positive_color), r.getColor(R.color.negative_color),
				Color.parseColor("#1aa1e1"), Color.parseColor("#FFD700") };
		return COLORS[index % COLORS.length];
	}

	private void setLegenda(final View view, final Collection<CategoryRatioDataUnit> categoryAnswerList) {
		LinearLayout listLegenda = (LinearLayout) view.findViewById(R.id.listLegenda);
		// Computed once and captured by every row's click listener, so each row shows its share of
		// the same total.
		final int totalCount = getTotalNumberOfAnswers(categoryAnswerList);
		for (final CategoryRatioDataUnit crdu : categoryAnswerList) {
			CategoryGraphResultCustomview categoryResultCustomview = new CategoryGraphResultCustomview(getActivity(),
					crdu.categoryId, crdu.answerCount, crdu.categoryColor,totalCount);
			categoryResultCustomview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPercentText(view, crdu, totalCount);
				}
			});
			listLegenda.addView(categoryResultCustomview);
		}
	}


	/**
	 * Immutable per-category entry that pairs the category id with its assigned colour and its
	 * answer counts; the same instance feeds the legend row, the pie slice and the centre label.
	 */
	private static class CategoryRatioDataUnit {
		public final String categoryId;
		public final int categoryColor;
		public final AnswerCount answerCount;

		private CategoryRatioDataUnit(String categoryId, int categoryColor, AnswerCount answerCount) {
			this.categoryId = categoryId;
			this.categoryColor = categoryColor;
			this.answerCount = answerCount;
		}
	}
}
