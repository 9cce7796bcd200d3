/*
 * Set-up screen that starts a test from the examples of the next lecture. onAttach creates a
 * SetUpHelper with this fragment as its examples provider. onCreateView wires the seek bar and
 * start button through the helper, then fills the title and text from the Lecturer's next lecture
 * and its message. When a test starts, the helper calls getSelectedExamples and draws the test's
 * examples from that lecture.
 */
package nauc.se.cesky.ui.fragment.test.setup;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import nauc.se.cesky.R;
import nauc.se.cesky.data.manager.Lecturer;
import nauc.se.cesky.data.model.Example;
import nauc.se.cesky.data.model.Lecture;
import nauc.se.cesky.util.Utils;

public class LectureSetUpTestFragment extends Fragment implements SetUpHelper.SelectedExamplesProvider {

	private SetUpHelper mSetUpHelper;
	private Lecturer mLecturer;
	private Lecture mLecture;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_lecture_set_up_test, container, false);

		// The helper must already exist here; onAttach creates it, and it runs before
		// onCreateView.
		mSetUpHelper.initSeekBar((SeekBar) view.findViewById(R.id.examplesNumSeekBar), (TextView) view.findViewById(R.id.numberOfExamples));
		mSetUpHelper.initStartTestButton((Button) view.findViewById(R.id.startTest));

		mLecturer = Lecturer.getInstance(getActivity());

		TextView lectureTitle = (TextView) view.findViewById(R.id.lectureTitle);
		TextView lectureText = (TextView) view.findViewById(R.id.lectureText);
		Utils.setThinRobotoToTextView(getActivity(), lectureTitle);
		Utils.setThinRobotoToTextView(getActivity(), lectureText);

		// Without lectures mLecture stays unset and the start button is disabled, so the helper
		// never asks for examples.
		if(mLecturer.hasSomeLectures()) {
			Pair<Lecture, Lecturer.Message> lecturePair = mLecturer.getNextLectureWithMessage();
			mLecture = lecturePair.first;
			Lecturer.Message message = lecturePair.second;

			// The title becomes the welcome followed by a comma; the text joins the fun and info
			// parts with a space and ends with a full stop.
			lectureTitle.setText(message.welcome + ",");
			lectureText.setText(message.funPart + " " + message.infoPart + ".");

			((Button) view.findViewById(R.id.startTest)).setEnabled(true);

		} else { // no lectures available

			lectureTitle.setText(R.string.no_lectures_welcome);
			lectureText.setText(R.string.no_lectures_text);

			((Button) view.findViewById(R.id.startTest)).setEnabled(false); // button disabled
		}

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mSetUpHelper = new SetUpHelper(activity, this);
	}

	@Override
	public ArrayList<Example> getSelectedExamples() {
		return mLecture.examples;
	}
}
