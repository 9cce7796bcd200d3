/*
 * Shows the end-of-test summary: a title, one CategoryResultCustomview for each
 * RunningTestDataManager supplied by the host activity, and buttons to repeat the test or go home.
 * The host activity must implement ResultFragmentCallbacks. onAttach casts the activity to that
 * interface and onDetach clears the reference, and both buttons and the result list go through it.
 */
package nauc.se.cesky.ui.fragment.test;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import nauc.se.cesky.R;
import nauc.se.cesky.data.manager.RunningTestDataManager;
import nauc.se.cesky.ui.customview.CategoryResultCustomview;
import nauc.se.cesky.util.Utils;

public class ResultFragment extends Fragment {
    private ResultFragmentCallbacks mCallbacks;

    public interface ResultFragmentCallbacks {
        void onTestAgain();
        void onBackHome();

        /**
         * Each RunningTestDataManager in the returned list becomes one row in the results layout,
         * in list order.
         */
        List<RunningTestDataManager> getTestResultsByCategory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_result, container, false);

        //Setup resultTitle
        TextView resultTitle = (TextView) view.findViewById(R.id.resultTitle);

        Utils.setThinRobotoToTextView(getActivity(), resultTitle);

        bindButtons(view);

        LinearLayout categoryResultsLayout = (LinearLayout) view.findViewById(R.id.categoryResults);

        // mCallbacks is set in onAttach, which runs before onCreateView, so the host is available
        // here. Rows are added to a freshly inflated layout on each call, so they are not
        // duplicated.
        for (RunningTestDataManager testResults : mCallbacks.getTestResultsByCategory()) {
            CategoryResultCustomview categoryResultCustomview = new CategoryResultCustomview(getActivity(), testResults);
            categoryResultsLayout.addView(categoryResultCustomview);
        }

        return view;
    }

    private void bindButtons(View view) {
        Button testAgainButton = (Button) view.findViewById(R.id.testAgainButton);
        Button backHomeButton = (Button) view.findViewById(R.id.backHomeButton);

        // Both buttons only forward to the host, which decides what repeating the test or going
        // home does.
        testAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onTestAgain();
            }
        });

        backHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallbacks.onBackHome();
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails the cast, and the error is
            // rethrown with a more specific message.
            mCallbacks = (ResultFragmentCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement ResultFragmentCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }
}
