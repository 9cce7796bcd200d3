/*
 * Shows one test question with two or three answer buttons and records the user's choice. The
 * question and any earlier answer arrive as a RunningTestDataManager.ExampleAnswerPair serialized
 * to a string in the arguments; onCreate reads the pair back and derives the starting state from
 * it. reflectStateInLayout redraws the view from a pair. An unanswered question gets clickable
 * buttons, and an answered one shows the filled-in correct answer, the explanation and a colored
 * chosen button. A click builds a new pair for that answer, reports it to the parent fragment
 * through ExampleFragmentCallbacks and redraws, which locks the buttons.
 */
package nauc.se.cesky.ui.fragment.test;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nauc.se.cesky.R;
import nauc.se.cesky.data.manager.RunningTestDataManager;
import nauc.se.cesky.data.model.Example;
import nauc.se.cesky.util.ObjectSerializer;

public class ExampleFragment extends Fragment {
    private static final String ARG_EXAMPLE_ANSWER_PAIR = "arg_example_answer_pair";

    /**
     * The STATE_* values come from exampleAnswerPairToExampleFragmentState and are kept in mState
     * for getState().
     */
    public static final int STATE_NON_ANSWER = 1;
    public static final int STATE_WRONG_ANSWER = 2;
    public static final int STATE_CORRECT_ANSWER = 3;


    private ExampleFragmentCallbacks mCallbacks;
    private RunningTestDataManager.ExampleAnswerPair mExampleAnswerPair;

    private int mState;

    /**
     * The arguments hold the pair as a string produced by ObjectSerializer, and onCreate reverses
     * it. A serialization failure becomes IllegalStateException.
     */
    public static ExampleFragment newInstance(RunningTestDataManager.ExampleAnswerPair exampleAnswerPair) {
        ExampleFragment fragment = new ExampleFragment();
        Bundle args = new Bundle();
        try {
            args.putString(ARG_EXAMPLE_ANSWER_PAIR, ObjectSerializer.serialize(exampleAnswerPair));
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException("Can't serialize example");
        }
        fragment.setArguments(args);
        return fragment;
    }

    public interface ExampleFragmentCallbacks {
        void onNewAnswer(RunningTestDataManager.ExampleAnswerPair exampleAnswer);

        void onReportBugInExample(Example example);
    }

    /**
     * A pair with no answer yet gives STATE_NON_ANSWER; otherwise isCorrect chooses between the
     * correct and wrong states.
     */
    public int exampleAnswerPairToExampleFragmentState(RunningTestDataManager.ExampleAnswerPair exampleAnswerPair) {
        if (!exampleAnswerPair.isAnswer()) {
            return STATE_NON_ANSWER;
        } else if (exampleAnswerPair.isCorrect()) {
            return STATE_CORRECT_ANSWER;
        }

        return STATE_WRONG_ANSWER;
    }

    public int getState() {
        return mState;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            mExampleAnswerPair = (RunningTestDataManager.ExampleAnswerPair) ObjectSerializer.deserialize(getArguments().getString(ARG_EXAMPLE_ANSWER_PAIR));
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException("Can't deserialize example");
        }

        mState = exampleAnswerPairToExampleFragmentState(mExampleAnswerPair);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_example, container, false);

        Example example = mExampleAnswerPair.getExample();

        Button firstAnswerButton = ((Button) v.findViewById(R.id.firstAnswerButton));
        Button secondAnswerButton = ((Button) v.findViewById(R.id.secondAnswerButton));
        Button thirdAnswerButton = ((Button) v.findViewById(R.id.thirdAnswerButton));

        firstAnswerButton.setText(example.getAnswer(0).getText());
        secondAnswerButton.setText(example.getAnswer(1).getText());

        // The first two buttons are filled unconditionally. With an answerCount of two or fewer,
        // the third button and its divider are hidden.
        if (example.answerCount() <= 2) {
            thirdAnswerButton.setVisibility(View.GONE);
            v.findViewById(R.id.secondAnswerDivider).setVisibility(View.GONE);
        } else {
            thirdAnswerButton.setText(example.getAnswer(2).getText());
        }

        reflectStateInLayout(v, mExampleAnswerPair);

        v.findViewById(R.id.reportBugButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCallbacks.onReportBugInExample(mExampleAnswerPair.getExample());
            }
        });

        return v;
    }

    /**
     * Set actual state to layout
     *
     * If state is not STATE_NON_ANSWER it will disable all buttons and show some informations.
     * Show explanation etc
     */
    private void reflectStateInLayout(View view, RunningTestDataManager.ExampleAnswerPair exampleAnswerPair) {
        // Recomputes the state from the pair passed in rather than reading mState. It runs both
        // from onCreateView and after each answer click on the same view. explanationResult may be
        // absent from the inflated layout, so each use of it is null-checked.
        int state = exampleAnswerPairToExampleFragmentState(exampleAnswerPair);

        Example example = exampleAnswerPair.getExample();

        TextView explanationResult = ((TextView) view.findViewById(R.id.explanationResult));
        TextView explanationText = ((TextView) view.findViewById(R.id.explanationText));
        TextView exampleText = ((TextView) view.findViewById(R.id.exampleText));
        Button firstAnswerButton = ((Button) view.findViewById(R.id.firstAnswerButton));
        Button secondAnswerButton = ((Button) view.findViewById(R.id.secondAnswerButton));
        Button thirdAnswerButton = ((Button) view.findViewById(R.id.thirdAnswerButton));

        if (state == STATE_NON_ANSWER) {
            exampleText.setText(example.getText());

            if (explanationResult != null) {
                explanationResult.setVisibility(View.INVISIBLE);
            }
            explanationText.setVisibility(View.INVISIBLE);

            // Exactly two answers bind two buttons and any other count binds three;
            // setAnswerButtonActions throws unless the count matches the buttons passed.
            if (example.answerCount() == 2) {
                setAnswerButtonActions(firstAnswerButton, secondAnswerButton);
            } else {
                setAnswerButtonActions(firstAnswerButton, secondAnswerButton, thirdAnswerButton);
            }
        } else {
            if (explanationResult != null) {
                explanationResult.setVisibility(View.VISIBLE);
            }
            explanationText.setVisibility(View.VISIBLE);

            // In the answered case, the blanks in the question text receive the correct answer,
            // the explanation is shown and every button is locked.
            fillCorrectAnswerToExample(exampleText, example);

            explanationText.setText(example.getExplanation());

            if (example.answerCount() == 2) {
                // Reads the position and correctness from mExampleAnswerPair, not the parameter.
                // Both callers pass that field, and the click handler assigns the new pair to it
                // before calling, so the two agree.
                disableAnswerButtons(mExampleAnswerPair.getAnswerPosition(), mExampleAnswerPair.isCorrect(),
                        firstAnswerButton, secondAnswerButton);
            } else {
                disableAnswerButtons(mExampleAnswerPair.getAnswerPosition(), mExampleAnswerPair.isCorrect(),
                        firstAnswerButton, secondAnswerButton, thirdAnswerButton);
            }

            if (explanationResult != null) {
                if (state == STATE_WRONG_ANSWER) {
                    explanationResult.setText(getString(R.string.wrong_answer));
                    explanationResult.setTextColor(getResources().getColor(R.color.negative_color));
                } else if (state == STATE_CORRECT_ANSWER) {
                    explanationResult.setText(getString(R.string.correct_answer));
                    explanationResult.setTextColor(getResources().getColor(R.color.positive_color));
                } else {
                    throw new IllegalStateException("Un existing fragment state");
                }
            }
        }
    }

    private void fillCorrectAnswerToExample(TextView exampleText, Example example) {
        // Each underscore in the question text is a blank. The correct answer text is split on
        // commas: the first part fills the first blank, and a second part, if present, fills the
        // next one; any further parts are ignored. For example, text "b_t" with answer "y" becomes
        // "b", then a bold colored "y", then "t". Text "_ and _" with answer "i,y" fills both
        // blanks.
        String text = example.getText();

        Pattern pattern = Pattern.compile("_");
        Matcher matcher = pattern.matcher(text);

        String[] parts = example.getCorrectAnswer().getText().split(",");

        String output = matcher.replaceFirst("<b><font color=\"#B3C833\">" + parts[0] + "</font></b>");

        if (parts.length > 1) {
            matcher = pattern.matcher(output);
            output = matcher.replaceFirst("<b><font color=\"#B3C833\">" + parts[1] + "</font></b>");
        }

        // Html.fromHtml renders the inserted bold and font tags, and the rest of the question text
        // is parsed as HTML as well.
        exampleText.setText(Html.fromHtml(output));
    }

    private void setAnswerButtonActions(Button... answerButtons) {
        if (answerButtons.length != mExampleAnswerPair.getExample().answerCount()) {
            throw new IllegalArgumentException("number of answer buttons and actual answers must be the same");
        }

        // The i-th button is bound to copyWithAnswer(i), so the button order must match the answer
        // order.
        int i = 0;
        for (Button answerButton : answerButtons) {
            final RunningTestDataManager.ExampleAnswerPair newPair = mExampleAnswerPair.copyWithAnswer(i);
            answerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates mState, notifies the parent, stores the new pair and redraws. The
                    // redraw takes the answered branch, which removes these listeners so that no
                    // second answer can be given.
                    mState = newPair.isCorrect() ?
                            STATE_CORRECT_ANSWER : STATE_WRONG_ANSWER;

                    mCallbacks.onNewAnswer(newPair);
                    mExampleAnswerPair = newPair;

                    reflectStateInLayout(getView(), mExampleAnswerPair);
                }
            });
            i++;
        }
    }

    private void disableAnswerButtons(int answeredPosition, boolean correctAnswer, Button... answerButtons) {
        int i = 0;

        for (Button answerButton : answerButtons) {
            // Removing the click listener is what stops further answers. Only the button at
            // answeredPosition gets the positive or negative background and white text, so a wrong
            // choice does not mark the correct button.
            answerButton.setActivated(false);
            answerButton.setOnClickListener(null);

            if (answeredPosition == i) {
                answerButton.setBackgroundDrawable(correctAnswer ? getResources().getDrawable(R.drawable.btn_default_normal_holo_light_pos) :
                        getResources().getDrawable(R.drawable.btn_default_normal_holo_light_neg));

                answerButton.setTextColor(getResources().getColor(android.R.color.white));
            }
            i++;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Callbacks come from the parent fragment; a parent that does not implement
            // ExampleFragmentCallbacks fails the cast here.
            mCallbacks = (ExampleFragmentCallbacks) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ExampleFragmentCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to its parent after detaching.
        mCallbacks = null;
    }
}
