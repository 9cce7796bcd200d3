/*
 * Shows one test page holding one or four example child fragments, and reveals a next button once
 * every example on it is answered. The static factories serialize each ExampleAnswerPair into a
 * string argument. onCreate deserializes them, builds an ExampleFragment per pair and counts the
 * pairs already answered, and onCreateView places the children into numbered placeholders. Answers
 * come back from the children through onNewAnswer, are passed on to the host activity, and raise
 * the count that updateState compares with the number of children. The host activity must
 * implement TestPageFragmentCallbacks, which onAttach checks.
 */
package nauc.se.cesky.ui.fragment.test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.IOException;
import java.util.ArrayList;

import nauc.se.cesky.R;
import nauc.se.cesky.data.manager.RunningTestDataManager.ExampleAnswerPair;
import nauc.se.cesky.data.model.Example;
import nauc.se.cesky.util.ObjectSerializer;
import nauc.se.cesky.util.Utils;

public class TestPageFragment extends Fragment implements ExampleFragment.ExampleFragmentCallbacks {

	/**
	 * Argument keys for up to four serialized pairs; a single-example page fills only the first
	 * key.
	 */
	private static final String ARG_EXAMPLE_ANSWER_PAIR_1 = "arg_e_a_p_1";
	private static final String ARG_EXAMPLE_ANSWER_PAIR_2 = "arg_e_a_p_2";
	private static final String ARG_EXAMPLE_ANSWER_PAIR_3 = "arg_e_a_p_3";
	private static final String ARG_EXAMPLE_ANSWER_PAIR_4 = "arg_e_a_p_4";

	/**
	 * Page states passed to setState; any other value leaves the button untouched.
	 */
	private static final int STATE_ALL_EXAMPLES_ANSWERED = 1;
	private static final int STATE_ALL_EXAMPLES_NOT_ANSWERED = 2;

	/**
	 * Starts at the number of pairs already answered when the page is created and rises by one per
	 * onNewAnswer; the page counts as complete when it equals mExampleFragments.size().
	 */
	private int mAnswerCount = 0;
	private TestPageFragmentCallbacks mCallbacks;
	private ArrayList<ExampleFragment> mExampleFragments;

	/**
	 * Reads a boolean resource, so the choice of page layout can differ with the device
	 * configuration that resources are selected for.
	 */
	public static boolean isMultiExamplePage(Context c) {
		return c.getResources().getBoolean(R.bool.isMultiexampleTestPage);
	}

	public static TestPageFragment newSingleExamplePage(ExampleAnswerPair exampleAnswerPair) {
		TestPageFragment fragment = new TestPageFragment();
		Bundle args = new Bundle();
		// Arguments are stored as serialized strings; a serialization failure becomes an unchecked
		// IllegalStateException, so no page is created without its examples.
		try {
			args.putString(ARG_EXAMPLE_ANSWER_PAIR_1, ObjectSerializer.serialize(exampleAnswerPair));
		}
		catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException("Can't serialize example");
		}
		fragment.setArguments(args);
		return fragment;
	}

	public static TestPageFragment newFourExamplePage(ExampleAnswerPair exampleAnswerPair1, ExampleAnswerPair exampleAnswerPair2, ExampleAnswerPair exampleAnswerPair3,
			ExampleAnswerPair exampleAnswerPair4) {
		TestPageFragment fragment = new TestPageFragment();
		Bundle args = new Bundle();
		try {
			args.putString(ARG_EXAMPLE_ANSWER_PAIR_1, ObjectSerializer.serialize(exampleAnswerPair1));
			args.putString(ARG_EXAMPLE_ANSWER_PAIR_2, ObjectSerializer.serialize(exampleAnswerPair2));
			args.putString(ARG_EXAMPLE_ANSWER_PAIR_3, ObjectSerializer.serialize(exampleAnswerPair3));
			args.putString(ARG_EXAMPLE_ANSWER_PAIR_4, ObjectSerializer.serialize(exampleAnswerPair4));
		}
		catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException("Can't serialize one of examples");
		}
		fragment.setArguments(args);
		return fragment;
	}

	public TestPageFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mExampleFragments = new ArrayList<ExampleFragment>();

		Bundle arguments = getArguments();
		try {
			// Keys 2 to 4 are absent on a single-example page; the loop below skips any pair that
			// comes back null.
			ExampleAnswerPair exAnPair1 = (ExampleAnswerPair) ObjectSerializer.deserialize(arguments.getString(ARG_EXAMPLE_ANSWER_PAIR_1));
			ExampleAnswerPair exAnPair2 = (ExampleAnswerPair) ObjectSerializer.deserialize(arguments.getString(ARG_EXAMPLE_ANSWER_PAIR_2, null));
			ExampleAnswerPair exAnPair3 = (ExampleAnswerPair) ObjectSerializer.deserialize(arguments.getString(ARG_EXAMPLE_ANSWER_PAIR_3, null));
			ExampleAnswerPair exAnPair4 = (ExampleAnswerPair) ObjectSerializer.deserialize(arguments.getString(ARG_EXAMPLE_ANSWER_PAIR_4, null));

			ExampleAnswerPair[] pairs = { exAnPair1, exAnPair2, exAnPair3, exAnPair4 };
			// Child order follows key order, and that order decides which numbered placeholder
			// each child lands in.
			for (ExampleAnswerPair exAnPair : pairs) {
				if (exAnPair != null) {
					ExampleFragment exampleFragment = ExampleFragment.newInstance(exAnPair);
					mExampleFragments.add(exampleFragment);
					if (exAnPair.isAnswer()) {
						mAnswerCount++;
					}
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			throw new IllegalStateException("Can't deserialize example");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_test_page, container, false);
		
		// add fragment to the placeholder
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		int exampleNumber = 1; // TODO ugly, has to match examplePlaceHolder naming scheme in fragment_test_page.xml
		for (ExampleFragment ef : mExampleFragments) {
			// The first child goes into examplePlaceHolder1 and the fourth into
			// examplePlaceHolder4, each id resolved by name at runtime.
			int placeHolderId = Utils.getResourceIdentifier(getActivity(), "examplePlaceHolder" + exampleNumber, "id");
			transaction.replace(placeHolderId, ef);
			exampleNumber++;
		}
		transaction.commit();

		// Sets the button from the count gathered in onCreate, so a page whose pairs are all
		// answered already shows the next button straight away.
		updateState(view);
		return view;
	}

	@Override
	public void onNewAnswer(ExampleAnswerPair exampleAnswerPair) {
		// The activity hears of the answer before the page re-evaluates; with four children and
		// three answers, for example, this fourth answer makes the count 4 and shows the next
		// button.
		mCallbacks.onNewAnswer(exampleAnswerPair);
		mAnswerCount++;
		updateState(getView());
	}

	private void updateState(View v) {
		if (areAllExamplesAnswered()) {
			setState(v, STATE_ALL_EXAMPLES_ANSWERED);
		}
		else {
			setState(v, STATE_ALL_EXAMPLES_NOT_ANSWERED);
		}
	}

	private void setState(View v, int currentState) {

		Button nextExampleButton = (Button) v.findViewById(R.id.nextExampleButton);

		switch (currentState) {
		case STATE_ALL_EXAMPLES_ANSWERED:
			nextExampleButton.setVisibility(View.VISIBLE);
			// The listener is set again each time this state is applied, and it asks the activity
			// to move to the next page.
			nextExampleButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mCallbacks.onMoveToNextPage();
				}
			});
			break;

		case STATE_ALL_EXAMPLES_NOT_ANSWERED:
			nextExampleButton.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	private boolean areAllExamplesAnswered() {
		return mAnswerCount == mExampleFragments.size();
	}

	@Override
	public void onReportBugInExample(Example example) {
		mCallbacks.onReportBugInExample(example);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// A host that does not implement the interface fails here with a clearer message
			// instead of at the first callback.
			mCallbacks = (TestPageFragmentCallbacks) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement TestPageFragmentCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the detached fragment keeps no reference to the activity.
		mCallbacks = null;
	}

	/**
	 * Extends the child callbacks so that the same activity also receives the onNewAnswer calls
	 * forwarded from this page.
	 */
	public interface TestPageFragmentCallbacks extends ExampleFragment.ExampleFragmentCallbacks {

		public void onMoveToNextPage();

		public void onReportBugInExample(Example example);
	}
}
