/*
 * Stand-in for the graph library's pie slice: a titled value drawn in its colour by PieGraph.
 */
package com.echo.holographlibrary;

import android.graphics.Color;

public class PieSlice {
    private String mTitle;
    private int mColor = Color.GRAY;
    private float mValue;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setValue(float value) {
        mValue = value;
    }

    public float getValue() {
        return mValue;
    }
}
