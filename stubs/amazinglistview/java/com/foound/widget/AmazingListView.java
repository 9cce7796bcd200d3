/*
 * Stand-in for the sectioned list view library's list: a plain ListView whose rows come from an
 * AmazingAdapter (which shows the section headers inside the rows).
 */
package com.foound.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AmazingListView extends ListView {

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
