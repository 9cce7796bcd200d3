/*
 * Builds a grid of letters, each paired with its list of words. It reads the letters from
 * obojetne_souhlasky, looks up a string array for each letter, and joins that array's words with
 * ", ". A click highlights the cell and passes the letter to the helper created in onAttach. In a
 * multi-pane layout, onCreateView also asks the helper to show either the earlier selection or
 * DEFAULT_ITEM. mCallbacks is used in onCreateView, so it relies on onAttach having already run,
 * which the fragment lifecycle ensures.
 */
package nauc.se.cesky.ui.fragment.tahak;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.List;

import nauc.se.cesky.R;
import nauc.se.cesky.ui.fragment.tahak.helper.TahakDetailHelper;
import nauc.se.cesky.ui.fragment.tahak.helper.TahakOverviewHelper;
import nauc.se.cesky.ui.fragment.tahak.helper.TahakOverviewHelperImpl;
import nauc.se.cesky.util.Utils;

public class VyjmenovanaSlovaOverviewFragment extends Fragment {

    public static final String DEFAULT_ITEM = "B";
    private TahakOverviewHelper mCallbacks;
    /**
     * The adapter is built on this same list, so the click listener can index it directly by grid
     * position.
     */
    private ArrayList<Pair<String, String>> mData;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_tahak_vyjmenovana_slova, container, false);
        final GridView lv = (GridView) v.findViewById(R.id.grid);
        mData = getData();

        lv.setAdapter(new ObojetneSouhlaskyAdapter(getActivity(), R.layout.vyjmenovana_slova_overview_item, mData));

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                Pair<String, String> item = mData.get(position);
                final String souhlaska = item.first;

                shineSelectedItem(position, lv);
                // Only the letter (first) goes to the helper. The joined words are just for
                // display.
                mCallbacks.onItemClick(souhlaska, TahakDetailHelper.TYPE_VYJMENOVANA_SLOVA, v);

            }
        });

        // The detail is filled up front only when the helper reports a multi-pane layout. In a
        // single pane, nothing is shown until the user taps an item.
        if (mCallbacks.isMultipane(v)){
            mCallbacks.setDefaultOrPrevItem(TahakDetailHelper.TYPE_VYJMENOVANA_SLOVA, v, DEFAULT_ITEM);
            //finally shine the selected item
            shineSelectedItem(0, lv);
        }

        return v;
    }

    /**
     * After setSelection, refreshDrawableState makes the grid redraw its state-dependent drawables
     * so the highlight appears.
     */
    private void shineSelectedItem(int pos, GridView lv){
        lv.setSelection(pos);
        lv.refreshDrawableState();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast fails if the host activity does not implement SelectedStateListener. The
        // exception is rethrown with a message that names the missing interface.
        try {
            mCallbacks = new TahakOverviewHelperImpl(activity, this, (TahakOverviewHelperImpl.SelectedStateListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement SelectedStateListener.");
        }
    }

    private ArrayList<Pair<String, String>> getData(){
        ArrayList<Pair<String, String>> data = new ArrayList<Pair<String, String>>();

        final String[] obojetneSouhlasky = getResources().getStringArray(R.array.obojetne_souhlasky);

        for (String souhlaska : obojetneSouhlasky){
            final int vyjmenSlovaArrayResID = Utils.getResourceIdentifier(getActivity(), souhlaska, "array");

            // A resource id of 0 means no array was found for the letter. That is treated as
            // broken resources, and the screen fails at once instead of showing an empty cell.
            if (vyjmenSlovaArrayResID == 0){
                throw new IllegalStateException("there is no vyjmenovana slova for letter: " + souhlaska);
            }

            String[] vyjmenovanaSlova = getResources().getStringArray(vyjmenSlovaArrayResID);

            // skipNulls makes the Joiner drop null entries instead of throwing. For example, {"a",
            // null, "b"} becomes "a, b".
            Joiner joiner = Joiner.on(", ").skipNulls();
            String joinedWords = joiner.join(vyjmenovanaSlova);

            data.add(new Pair<String, String>(souhlaska, joinedWords));
        }

        return data;
    }


    private class ObojetneSouhlaskyAdapter extends ArrayAdapter<Pair<String, String>>{

        /**
         * Kept so getView can inflate the row layout itself when there is no view to reuse.
         */
        private final int mRowResourceId;

        public ObojetneSouhlaskyAdapter(Context context, int resource, List<Pair<String, String>> objects) {
            super(context, resource, objects);
            mRowResourceId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused. Otherwise the row is inflated with attachToRoot
            // false, because the GridView adds it itself.
            View v = convertView;

            if (v == null){
                LayoutInflater inflater = getActivity().getLayoutInflater();
                v = inflater.inflate(mRowResourceId, parent, false);
            }

            Pair<String, String> item = getItem(position);

            ((TextView)v.findViewById(R.id.letterView)).setText(item.first);

            boolean isBackgroundCircle = false;
            //the words view exists only in some row layouts; there the letter gets a circle background
            if (v.findViewById(R.id.vyjmenovanaSlovaView) != null){
                ((TextView)v.findViewById(R.id.vyjmenovanaSlovaView)).setText(item.second);
                isBackgroundCircle = true;
            }

            ((TextView)v.findViewById(R.id.letterView))
                    .setBackgroundDrawable(Utils.returnSimpleBackgroundFromTricoloreByPosition(getActivity(), position, isBackgroundCircle));

            return v;
        }
    }

}
