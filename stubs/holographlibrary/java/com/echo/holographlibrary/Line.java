/*
 * Stand-in for the graph library's line: its points in order and its colour, drawn by LineGraph.
 */
package com.echo.holographlibrary;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class Line {
    private final List<LinePoint> mPoints = new ArrayList<LinePoint>();
    private int mColor = Color.BLACK;

    public void addPoint(LinePoint point) {
        mPoints.add(point);
    }

    public List<LinePoint> getPoints() {
        return mPoints;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }
}
