/*
 * Shows a string array as a grid of cells whose text is all drawn in one colour. newInstance
 * stores the words and the colour in the argument bundle, onCreate reads them back, and
 * onCreateView hands both to an ArrayAdapter subclass that recolours each cell after the base
 * adapter has filled it.
 */
package nauc.se.cesky.ui.fragment.tahak;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import nauc.se.cesky.R;

public class VyjmenovanaSlovaDetailFragment extends Fragment {
    private static final String ARG_COLOR = "arg_color";
    public static final String ARG_DATA = "arg_data";
    private String[] mData;
    private int mColor;

    /**
     * Values go through setArguments rather than fields so the framework can restore them when it
     * recreates the fragment through its no-argument constructor.
     */
    public static Fragment newInstance(final String[] dataForFragment, final int color) {
        Bundle b = new Bundle();
        b.putStringArray(ARG_DATA, dataForFragment);
        b.putInt(ARG_COLOR, color);
        Fragment f = new VyjmenovanaSlovaDetailFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mData = getArguments().getStringArray(ARG_DATA);
        // getInt returns 0 if no colour was stored under ARG_COLOR.
        mColor = getArguments().getInt(ARG_COLOR);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_vyjmenovana_slova_detail, container, false);
        final GridView gridView = (GridView) v.findViewById(R.id.gridview);
        // The base adapter writes each string into the TextView with id titleText inside the grid
        // item layout.
        gridView.setAdapter(new VyjmenovanaSlovaAdapter(getActivity(), R.layout.vyjmenovana_slova_grid_item, R.id.titleText, mData, mColor));
        return v;
    }

    class VyjmenovanaSlovaAdapter extends ArrayAdapter<String> {
        private final int mTextColor;

        public VyjmenovanaSlovaAdapter(final Context context, final int resource, final int textViewResourceId, final String[] objects, final int textColor) {
            super(context, resource, textViewResourceId, objects);
            mTextColor = textColor;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // The base adapter inflates or reuses the cell and sets its text. The colour is
            // applied on every call, so new and recycled cells look the same.
            final View v = super.getView(position, convertView, parent);
            final TextView titleText = (TextView) v.findViewById(R.id.titleText);
            titleText.setTextColor(mTextColor);
            return v;
        }
    }
}
