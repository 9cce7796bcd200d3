/*
 * Shared logic for the test set-up screens. It provides a seek bar that picks how many examples a
 * test has and a start button that builds the test and opens TestActivity. Each instance is built
 * with one provider, either of category ids or of candidate examples, and the start button asks
 * that provider at click time. The chosen count is snapped to a multiple of EXAMPLE_ROUNDER and
 * starts at INIT_NUMBER_OF_EXAMPLES. getStartTestButton returns null until initStartTestButton has
 * run.
 */
package nauc.se.cesky.ui.fragment.test.setup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import nauc.se.cesky.R;
import nauc.se.cesky.data.manager.TestManager;
import nauc.se.cesky.data.model.Example;
import nauc.se.cesky.ui.activity.TestActivity;

public class SetUpHelper {
	public static final int INIT_NUMBER_OF_EXAMPLES = 20;
	/**
	 * Used as the divisor and the minimum in the seek bar listener.
	 */
	public static final int EXAMPLE_ROUNDER = 4; // must be bigger than zero

	private final SelectedCategoriesProvider mCategoriesProvider;
	private final SelectedExamplesProvider mExamplesProvider;
	private final Context mContext;
	private int mRoundedNumberOfExamples; // number of examples rounded to a multiple of EXAMPLE_ROUNDER

	private Button mStartTestButton;

	/**
	 * Leaves the examples provider null, so the click handler takes the category path.
	 */
	public SetUpHelper(Context c, SelectedCategoriesProvider selectedCategoryProvider) {
		if (selectedCategoryProvider == null) {
			throw new IllegalArgumentException("SelectedCategoriesProvider is null");
		}
		mContext = c;
		mCategoriesProvider = selectedCategoryProvider;
		mExamplesProvider = null;
		setRoundedNumberOfExamples(INIT_NUMBER_OF_EXAMPLES);
	}

	/**
	 * Leaves the categories provider null, so the click handler takes the examples path.
	 */
	public SetUpHelper(Context c, SelectedExamplesProvider selectedExamplesProvider) {
		if (selectedExamplesProvider == null) {
			throw new IllegalArgumentException("SelectedExamplesProvider is null");
		}
		mContext = c;
		mExamplesProvider = selectedExamplesProvider;
		mCategoriesProvider = null;
		setRoundedNumberOfExamples(INIT_NUMBER_OF_EXAMPLES);
	}

	public void initSeekBar(SeekBar sb, TextView numberOfExamplesView) {
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Rounds the progress down to a multiple of 4, with a floor of 4: progress
						// 3 gives 4, progress 23 gives 20, and progress 40 gives 40.
						int i = progress / EXAMPLE_ROUNDER;
						setRoundedNumberOfExamples(i != 0 ? i * EXAMPLE_ROUNDER : EXAMPLE_ROUNDER);
						// Counts under ten get a leading zero, so 4 shows as "04" and 8 as "08".
						numberOfExamplesView.setText(getRoundedNumberOfExamples() < 10 ? "0" + getRoundedNumberOfExamples() : getRoundedNumberOfExamples() + "");
					}
				});

		// Called after the listener is attached, so that the starting value of 20 can reach the
		// listener and the label.
		sb.setProgress(getRoundedNumberOfExamples());
	}

	public void initStartTestButton(Button startTestButton) {
		mStartTestButton = startTestButton;
		mStartTestButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each constructor leaves exactly one provider non-null, so one of the first two
				// branches runs.
				if (mCategoriesProvider != null) {
					onStartTestWithCategories(mCategoriesProvider.getSelectedCategories(), getRoundedNumberOfExamples());
				}
				else if (mExamplesProvider != null) {
					onStartTestWithExamples(mExamplesProvider.getSelectedExamples(), getRoundedNumberOfExamples());
				}
				else {
					throw new IllegalStateException("No provider available");
				}
			}
		});
	}

	/**
	 * With no categories selected, shows a toast and starts nothing. TestActivity receives the
	 * examples under SELECTED_EXAMPLES and WAS_LAUNCHED_FROM_LECTOR set to false.
	 */
	public void onStartTestWithCategories(ArrayList<String> selectedCategories, int numberOfExamples) {
		if (selectedCategories.size() > 0) {
			Intent intent = new Intent(mContext, TestActivity.class);
			ArrayList<Example> examplesForTest = TestManager.getRandomTestByCategory(selectedCategories, numberOfExamples, mContext);
			intent.putParcelableArrayListExtra(TestActivity.SELECTED_EXAMPLES, examplesForTest);
			intent.putExtra(TestActivity.WAS_LAUNCHED_FROM_LECTOR, false);
			mContext.startActivity(intent);
		}
		else {
			Toast.makeText(mContext, R.string.select_one_category_or_more, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Unlike the category path, this marks the test as launched from the lecture screen. An empty
	 * candidate list shows the same toast and starts nothing.
	 */
	public void onStartTestWithExamples(ArrayList<Example> setOfPossibleExamples, int numberOfExamplesToSelect) {
		if (setOfPossibleExamples.size() > 0) {
			Intent intent = new Intent(mContext, TestActivity.class);
			ArrayList<Example> examplesForTest = TestManager.getRandomTestFromExamplesList(setOfPossibleExamples, numberOfExamplesToSelect);
			intent.putParcelableArrayListExtra(TestActivity.SELECTED_EXAMPLES, examplesForTest);
			intent.putExtra(TestActivity.WAS_LAUNCHED_FROM_LECTOR, true);
			mContext.startActivity(intent);
		}
		else {
			Toast.makeText(mContext, R.string.select_one_category_or_more, Toast.LENGTH_LONG).show();
		}
	}

	public int getRoundedNumberOfExamples() {
		return mRoundedNumberOfExamples;
	}

	private void setRoundedNumberOfExamples(int roundedNumberOfExamples) {
		this.mRoundedNumberOfExamples = roundedNumberOfExamples;
	}

	public Button getStartTestButton() {
		return mStartTestButton;
	}

	public interface SelectedCategoriesProvider {
		public ArrayList<String> getSelectedCategories();
	}

	public interface SelectedExamplesProvider {
		public ArrayList<Example> getSelectedExamples();
	}
}
