/*
 * Set-up screen where the user ticks test categories and picks a test length before starting.
 * onCreateView builds a list pairing each of six category views with its category id. That list
 * drives the fade-in animation, the start button state and getSelectedCategories, which
 * SetUpHelper reads when the start button is clicked. Every checkbox change re-evaluates the
 * button, enabling it only while at least one category is checked. One category view is locked
 * unless Utils.isCategoryUnlocked reports otherwise, and while locked a click on it opens the
 * store.
 */
package nauc.se.cesky.ui.fragment.test.setup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import nauc.se.cesky.R;
import nauc.se.cesky.data.manager.CategoryManager;
import nauc.se.cesky.ui.activity.CestinaStoreActivity2;
import nauc.se.cesky.ui.customview.ACategoryCheckBoxCustomview;
import nauc.se.cesky.util.Utils;

public class SetUpTestFragment extends Fragment implements SetUpHelper.SelectedCategoriesProvider {

	public static final String TAG = "SetUpTestFragment";

	private SetUpHelper mSetUpHelper;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created here so the helper exists before onCreateView uses it.
		mSetUpHelper = new SetUpHelper(activity, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Filled in onCreateView; the methods that iterate it need a view to have been created first.
	 */
	private List<Pair<ACategoryCheckBoxCustomview, String>> mCategoryViewIdPair;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView() called");

		View view = inflater.inflate(R.layout.fragment_set_up_test, container, false);

		// The start button must be handed to the helper before updateStartTestButtonState, which
		// reads it back through getStartTestButton.
		mSetUpHelper.initSeekBar((SeekBar) view.findViewById(R.id.examplesNumSeekBar), (TextView) view.findViewById(R.id.numberOfExamples));
		mSetUpHelper.initStartTestButton((Button) view.findViewById(R.id.startTest));

		Utils.setThinRobotoToTextView(getActivity(), (TextView) view.findViewById(R.id.titleView));

		// Must come before animateViews, the listeners and the first button update, because all of
		// them iterate this list.
		mCategoryViewIdPair = initCategories(view);

		animateViews();

		addOnStateChangeListenerToCategories(mCategoryViewIdPair);

		updateStartTestButtonState();

		// Applies the lock state to the newly built view; the one-argument overload does the same
		// later for the current view.
		onBothItemStateChange(Utils.isCategoryUnlocked(getActivity()), view);

		return view;
	}

	private void animateViews() {

		List<ACategoryCheckBoxCustomview> viewsToAnimate = new ArrayList<ACategoryCheckBoxCustomview>();
		for (Pair<ACategoryCheckBoxCustomview, String> categoryPair : mCategoryViewIdPair) {
			ACategoryCheckBoxCustomview categoryCheckBoxCustomview = categoryPair.first;
			viewsToAnimate.add(categoryCheckBoxCustomview);
			// Hidden up front; each view becomes visible only when its own fade starts.
			categoryCheckBoxCustomview.setVisibility(View.INVISIBLE);
		}

		long seed = System.nanoTime();
		// Shuffled so that the six timings fall on different categories each time the view is
		// created.
		Collections.shuffle(viewsToAnimate, new Random(seed));

		Iterator<ACategoryCheckBoxCustomview> iterator = viewsToAnimate.iterator();
		Animator.AnimatorListener visibleListener = new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				// One listener is shared by all six animators, so it finds the view through the
				// animator's target.
				View view = (View) ((ObjectAnimator) animation).getTarget();
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		};

		// Calls next() six times, so the list must hold at least six views; initCategories
		// provides exactly six.
		ObjectAnimator appear1 = ObjectAnimator.ofFloat(iterator.next(), "alpha", 0f, 1f);
		appear1.setDuration(350);
		appear1.addListener(visibleListener);

		ObjectAnimator appear2 = ObjectAnimator.ofFloat(iterator.next(), "alpha", 0f, 1f);
		appear2.setDuration(250);
		appear2.addListener(visibleListener);

		ObjectAnimator appear3 = ObjectAnimator.ofFloat(iterator.next(), "alpha", 0f, 1f);
		appear3.setDuration(400);
		appear3.addListener(visibleListener);

		ObjectAnimator appear4 = ObjectAnimator.ofFloat(iterator.next(), "alpha", 0f, 1f);
		appear4.setDuration(250);
		appear4.addListener(visibleListener);

		ObjectAnimator appear5 = ObjectAnimator.ofFloat(iterator.next(), "alpha", 0f, 1f);
		appear5.setDuration(200);
		appear5.addListener(visibleListener);

		ObjectAnimator appear6 = ObjectAnimator.ofFloat(iterator.next(), "alpha", 0f, 1f);
		appear6.setDuration(380);
		appear6.addListener(visibleListener);

		AnimatorSet set = new AnimatorSet();
		// After the 10 ms start delay, the first pair starts at once, the second pair 220 ms
		// later, and the third pair when appear1 ends at 350 ms; appear5 and appear6 then run for
		// 200 and 380 ms.
		set.play(appear1).with(appear2);
		set.play(appear3).with(appear4).after(220);
		set.play(appear5).with(appear6).after(appear1);

		set.setStartDelay(10);
		set.start();
	}

	private void addOnStateChangeListenerToCategories(List<Pair<ACategoryCheckBoxCustomview, String>> categoryViewIdPair) {
		// Iterates the stored list, and each checkbox change re-runs the button update.
		for (Pair<ACategoryCheckBoxCustomview, String> categoryPair : mCategoryViewIdPair) {
			ACategoryCheckBoxCustomview view = categoryPair.first;

			view.setOnStateChangeListener(new ACategoryCheckBoxCustomview.OnStateChangeListener() {

				@Override
				public void stateChange(boolean isChecked) {

					updateStartTestButtonState();

				}
			});
		}
	}

	private void updateStartTestButtonState() {

		// With no category checked the button is disabled, so the empty-selection toast in
		// SetUpHelper is not reached from this screen.
		if (getSelectedCategories().size() > 0) { // some category selected
			mSetUpHelper.getStartTestButton().setEnabled(true);
		} else {
			mSetUpHelper.getStartTestButton().setEnabled(false);
		}
	}

	private List<Pair<ACategoryCheckBoxCustomview, String>> initCategories(View v) {
		List<Pair<ACategoryCheckBoxCustomview, String>> resultPairs = new ArrayList<Pair<ACategoryCheckBoxCustomview, String>>();

		// response pairs has a form of (categoryView, categoryId)
		Pair<ACategoryCheckBoxCustomview, String> category1 = newCircleCheckBoxCustomviewStringPair(v, R.id.category_be_bje_ve_vje_pe_me_mne, CategoryManager.CATEGORY_BE_BJE_VE_VJE_PE_ME_MNE);
		Pair<ACategoryCheckBoxCustomview, String> category2 = newCircleCheckBoxCustomviewStringPair(v, R.id.category_icka_v_koncovkach, CategoryManager.CATEGORY_ICKA_V_KONCOVKACH);
		Pair<ACategoryCheckBoxCustomview, String> category3 = newCircleCheckBoxCustomviewStringPair(v, R.id.category_sz, CategoryManager.CATEGORY_SZ);
		Pair<ACategoryCheckBoxCustomview, String> category4 = newCircleCheckBoxCustomviewStringPair(v, R.id.category_ucka, CategoryManager.CATEGORY_UCKA);
		Pair<ACategoryCheckBoxCustomview, String> category5 = newCircleCheckBoxCustomviewStringPair(v, R.id.category_velka_a_mala_pismena, CategoryManager.CATEGORY_VELKA_A_MALA_PISMENA);
		Pair<ACategoryCheckBoxCustomview, String> category6 = newCircleCheckBoxCustomviewStringPair(v, R.id.category_vyjmenovana_slova, CategoryManager.CATEGORY_VYJMENOVANA_SLOVA);

		resultPairs.add(category1);
		resultPairs.add(category2);
		resultPairs.add(category3);
		resultPairs.add(category4);
		resultPairs.add(category5);
		resultPairs.add(category6);

		return resultPairs;
	}

	/**
	 * The view under categoryViewId must be an ACategoryCheckBoxCustomview, or the cast fails.
	 */
	private Pair<ACategoryCheckBoxCustomview, String> newCircleCheckBoxCustomviewStringPair(View v, int categoryViewId, String categoryId) {
		return new Pair<ACategoryCheckBoxCustomview, String>((ACategoryCheckBoxCustomview) v.findViewById(categoryViewId), categoryId);
	}

	/**
	 * Uses the fragment's current view; when there is none, the call does nothing.
	 */
	public void onBothItemStateChange(boolean isBought) {
		onBothItemStateChange(isBought, getView());
	}

	public void onBothItemStateChange(boolean isBought, View view) {
		if (view != null) {
			// Locks or unlocks the category view with id category_velka_a_mala_pismena, held in
			// vyjmenSlova.
			ACategoryCheckBoxCustomview vyjmenSlova = (ACategoryCheckBoxCustomview) view.findViewById(R.id.category_velka_a_mala_pismena);
			if (!isBought) {
				vyjmenSlova.setLocked(true);
				// While the view is locked, a click opens the store; the unlock branch only clears
				// the locked flag.
				vyjmenSlova.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), CestinaStoreActivity2.class);
						startActivity(intent);
					}
				});
			} else {
				vyjmenSlova.setLocked(false);
			}
		}
	}

	@Override
	public ArrayList<String> getSelectedCategories() {
		// Built fresh on each call from the current check states, in list order, so the helper
		// sees the selection as it is at click time.
		ArrayList<String> checkedCategories = new ArrayList<String>();
		for (Pair<ACategoryCheckBoxCustomview, String> categoryPair : mCategoryViewIdPair) {
			ACategoryCheckBoxCustomview view = categoryPair.first;
			String categoryId = categoryPair.second;
			if (view.isChecked()) {
				checkedCategories.add(categoryId);
			}
		}

		return checkedCategories;
	}
	
	@Deprecated
	private boolean isCategoryChecked(int categoryViewId) {
		return ((ACategoryCheckBoxCustomview) getView().findViewById(categoryViewId)).isChecked();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
