/*
 * Stand-in for the sectioned list view library's adapter base: each row comes from
 * getAmazingView() and gets bindSectionHeader() told whether it is the first row of its section.
 */
package com.foound.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer {

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getAmazingView(position, convertView, parent);
        boolean firstOfSection = position == getPositionForSection(getSectionForPosition(position));
        bindSectionHeader(view, position, firstOfSection);
        return view;
    }

    /** Asks for the given page of a paged list; the library's lists load more rows this way. */
    protected abstract void onNextPageRequested(int page);

    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    /** Fills the header pinned at the top of the list for the row at position. */
    public abstract void configurePinnedHeader(View header, int position, int alpha);
}
