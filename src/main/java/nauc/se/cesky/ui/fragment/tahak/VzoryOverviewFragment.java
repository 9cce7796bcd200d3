/*
 * Fills two tables with buttons, one for noun patterns from Vzory_pod and one for adjective
 * patterns from Vzory_prid, with two buttons per row. Every button uses this fragment as its click
 * listener. A click sends the button's text to the helper created in onAttach as a TYPE_VZORY
 * selection. In a multi-pane layout, the helper is also asked to show the earlier selection or
 * DEFAULT_ITEM.
 */
package nauc.se.cesky.ui.fragment.tahak;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import nauc.se.cesky.R;
import nauc.se.cesky.ui.customview.VzorButtonCustomview;
import nauc.se.cesky.ui.fragment.tahak.helper.TahakDetailHelper;
import nauc.se.cesky.ui.fragment.tahak.helper.TahakOverviewHelper;
import nauc.se.cesky.ui.fragment.tahak.helper.TahakOverviewHelperImpl;

public class VzoryOverviewFragment extends Fragment implements View.OnClickListener {

    private TahakOverviewHelper mCallbacks;
    private static final String DEFAULT_ITEM = "P\u00e1n";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_tahak_vzory, container, false);

        // Both tables are built before the helper picks a default item. mCallbacks must already be
        // set, which onAttach does before onCreateView.
        fillVzorTable(v, VzorDetailFragment.VZOR_TYPE_PODSTATNE);
        fillVzorTable(v, VzorDetailFragment.VZOR_TYPE_PRIDAVNE);

        if (mCallbacks.isMultipane(v)){
            mCallbacks.setDefaultOrPrevItem(TahakDetailHelper.TYPE_VZORY, v, DEFAULT_ITEM);
        }

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = new TahakOverviewHelperImpl(activity, this, (TahakOverviewHelperImpl.SelectedStateListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement SelectedStateListener.");
        }
    }

    /**
     * Any type other than VZOR_TYPE_PODSTATNE uses the adjective array and pridavneRoot.
     */
    private void fillVzorTable(View v, int vzorType) {
        String[] vzoryData;
        if (vzorType == VzorDetailFragment.VZOR_TYPE_PODSTATNE) {
            vzoryData = getResources().getStringArray(R.array.Vzory_pod);
        } else {
            vzoryData = getResources().getStringArray(R.array.Vzory_prid);
        }

        TableLayout rootLayout = vzorType == VzorDetailFragment.VZOR_TYPE_PODSTATNE ?
                                        (TableLayout) v.findViewById(R.id.podstatneRoot) :
                                                (TableLayout) v.findViewById(R.id.pridavneRoot);

        // Each pass reads entries i and i + 1, so each array must have an even length. Both
        // buttons in a row receive i, the index of the pair's first entry.
        for (int i = 0; i < vzoryData.length; i += 2) {
            TableRow row = new TableRow(getActivity());

            VzorButtonCustomview vb1 = new VzorButtonCustomview(getActivity(), vzoryData[i], i, vzorType);
            VzorButtonCustomview vb2 = new VzorButtonCustomview(getActivity(), vzoryData[i + 1], i, vzorType);
            vb1.setOnClickListener(this);
            vb2.setOnClickListener(this);

            row.addView(vb1);
            row.addView(vb2);
            rootLayout.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast assumes the listener is set only on the VzorButtonCustomview buttons created in
        // fillVzorTable. The selection is identified by the button's visible text.
        Button b = (Button) v;
        String vzorTitle = b.getText().toString();

        // The helper gets the fragment's root view, not the clicked button.
        mCallbacks.onItemClick(vzorTitle, TahakDetailHelper.TYPE_VZORY, getView());
    }

}
