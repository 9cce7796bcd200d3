/*
 * Stand-in for the graph library's line point: x and y values with the labels LineGraph shows.
 */
package com.echo.holographlibrary;

public class LinePoint {
    private final float mX;
    private final float mY;
    private String mXLabel;
    private String mYLabel;

    public LinePoint(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public void setXLabel(String label) {
        mXLabel = label;
    }

    public String getXLabel() {
        return mXLabel;
    }

    public void setYLabel(String label) {
        mYLabel = label;
    }

    public String getYLabel() {
        return mYLabel;
    }
}
