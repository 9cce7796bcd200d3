/*
 * Shows statistics through child fragments chosen by a category spinner. onCreateView fills the
 * spinner with an all-categories entry followed by the category labels in Czech order. On a fresh
 * start it builds the all-categories charts; after recreation it only restores the visibility of
 * the category-share container. Each new spinner choice runs showStats, which swaps the child
 * fragments in one transaction. The chosen position is saved so that recreation can restore it.
 */
package nauc.se.cesky.ui.fragment.stats;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import nauc.se.cesky.R;
import nauc.se.cesky.data.manager.CategoryManager;

/**
 * Statistics: the correct/wrong pie, the share of categories and the monthly line graph for all
 * categories, or the correct/wrong pie and the line graph of one chosen category.
 */
public class StatsFragment extends Fragment {

    public static final String TAG = "StatsFragment";
    private static final String ARG_SELECTED_POSITION = "ARG_SELECTED_POSITION";

    public interface OnFragmentInteractionListener {
    }

    /**
     * Position 0 stands for all categories, the others for the category labels in this list.
     */
    private List<String> mSpinnerItems;
    /**
     * Starts at -1 so that no spinner position counts as already shown before the first showStats.
     */
    private int mSelectedPosition = -1;
    private View mCategoryRatioContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_stats, container, false);
        mCategoryRatioContainer = v.findViewById(R.id.categoryRatioContainer);

        List<String> labels = new ArrayList<String>(CategoryManager.getCategoryIdToLabelMap().values());
        // A Czech collator orders accented labels by Czech rules, placing a label that begins with
        // Č after those beginning with C, instead of after Z as plain string comparison would.
        Collections.sort(labels, Collator.getInstance(new Locale("cs", "CZ")));
        mSpinnerItems = new ArrayList<String>();
        // Entry 0 is the all-categories item, so position p shows label p-1 of the sorted list,
        // which getCategoryId later turns back into an id.
        mSpinnerItems.add(getString(R.string.stats_all_categories));
        mSpinnerItems.addAll(labels);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, mSpinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) v.findViewById(R.id.categorySpinner);
        spinner.setAdapter(adapter);

        if (savedInstanceState == null) {
            showStats(0);
        } else {
            // The child fragments come back on their own; only the container's state is restored.
            mSelectedPosition = savedInstanceState.getInt(ARG_SELECTED_POSITION, 0);
            // Position 0 shows the category-share container; any single category hides it.
            mCategoryRatioContainer.setVisibility(mSelectedPosition == 0 ? View.VISIBLE : View.GONE);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its initial selection. Because showStats(0) already set
                // the position, this check keeps that call from rebuilding the same charts.
                if (position != mSelectedPosition) {
                    showStats(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return v;
    }

    private void showStats(int position) {
        Log.i(TAG, "showStats() " + mSpinnerItems.get(position));
        mSelectedPosition = position;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (position == 0) {
            transaction.replace(R.id.correctWrongContainer, CorrectWrongRatioPieFragment.newInstanceForAllCategories());
            transaction.replace(R.id.categoryRatioContainer, CategoryRatioPieFragment.newInstance());
            transaction.replace(R.id.lineContainer, LineFragment.newInstanceForAllCategories());
            mCategoryRatioContainer.setVisibility(View.VISIBLE);
        } else {
            String category = CategoryManager.getCategoryId(mSpinnerItems.get(position));
            transaction.replace(R.id.correctWrongContainer, CorrectWrongRatioPieFragment.newInstanceForSingleCategory(category));
            // A single category has no category share, so its fragment is removed and the
            // container hidden, rather than left showing the all-categories chart.
            Fragment categoryRatio = getChildFragmentManager().findFragmentById(R.id.categoryRatioContainer);
            if (categoryRatio != null) {
                transaction.remove(categoryRatio);
            }
            transaction.replace(R.id.lineContainer, LineFragment.newInstanceForSingleCategory(category));
            mCategoryRatioContainer.setVisibility(View.GONE);
        }
        // All replacements land in one commit, so the three containers change together.
        transaction.commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_SELECTED_POSITION, mSelectedPosition);
    }
}
