/*
 * Stand-in for the graph library's line graph: draws each line as a polyline of its points, x
 * spread across the width and y scaled to the range of setRangeY, the line chosen by
 * setLineToFill filled below, points as dots with their y labels above and x labels at the bottom.
 * A tap reports the nearest point to OnPointClickedListener.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * onDraw and onTouchEvent scale points through the same toScreenX and toScreenY, so a tap reports
 * whichever point is drawn nearest, however far away it is; a flat x or y range puts every point
 * at the centre on that axis.
 */
public class LineGraph extends View {
    private final ArrayList<Line> mLines = new ArrayList<Line>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private float mMinY, mMaxY;
    private boolean mRangeSet;
    private int mLineToFill = -1;
    private OnPointClickedListener mListener;

    public interface OnPointClickedListener {
        void onClick(int lineIndex, int pointIndex);
    }

    public LineGraph(Context context) {
        this(context, null);
    }

    public LineGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public ArrayList<Line> getLines() {
        return mLines;
    }

    public void addLine(Line line) {
        mLines.add(line);
        invalidate();
    }

    public void setRangeY(float min, float max) {
        mMinY = min;
        mMaxY = max;
        mRangeSet = true;
        invalidate();
    }

    public void setLineToFill(int index) {
        mLineToFill = index;
        invalidate();
    }

    public void setOnPointClickedListener(OnPointClickedListener listener) {
        mListener = listener;
    }

    private float[] getRangeX() {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (Line line : mLines) {
            for (LinePoint p : line.getPoints()) {
                min = Math.min(min, p.getX());
                max = Math.max(max, p.getX());
            }
        }
        return new float[]{min, max};
    }

    private float[] getRangeY() {
        if (mRangeSet) return new float[]{mMinY, mMaxY};
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (Line line : mLines) {
            for (LinePoint p : line.getPoints()) {
                min = Math.min(min, p.getY());
                max = Math.max(max, p.getY());
            }
        }
        return new float[]{min, max};
    }

    private float side() {
        return 16 * mDensity;
    }

    private float bottom() {
        return getHeight() - 20 * mDensity;
    }

    private float toScreenX(float x, float[] range) {
        if (range[1] <= range[0]) return getWidth() / 2f;
        return side() + (x - range[0]) / (range[1] - range[0]) * (getWidth() - 2 * side());
    }

    private float toScreenY(float y, float[] range) {
        float top = side();
        if (range[1] <= range[0]) return (top + bottom()) / 2;
        return bottom() - (y - range[0]) / (range[1] - range[0]) * (bottom() - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] rx = getRangeX(), ry = getRangeY();
        mPaint.setTextSize(11 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mLines.size(); i++) {
            Line line = mLines.get(i);
            if (line.getPoints().isEmpty()) continue;
            Path path = new Path();
            for (LinePoint p : line.getPoints()) {
                float x = toScreenX(p.getX(), rx), y = toScreenY(p.getY(), ry);
                if (path.isEmpty()) path.moveTo(x, y); else path.lineTo(x, y);
            }
            if (i == mLineToFill) {
                Path fill = new Path(path);
                fill.lineTo(toScreenX(line.getPoints().get(line.getPoints().size() - 1).getX(), rx), bottom());
                fill.lineTo(toScreenX(line.getPoints().get(0).getX(), rx), bottom());
                fill.close();
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(line.getColor());
                mPaint.setAlpha(0x50);
                canvas.drawPath(fill, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2 * mDensity);
            mPaint.setColor(line.getColor());
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            for (LinePoint p : line.getPoints()) {
                float x = toScreenX(p.getX(), rx), y = toScreenY(p.getY(), ry);
                mPaint.setColor(line.getColor());
                canvas.drawCircle(x, y, 4 * mDensity, mPaint);
                mPaint.setColor(Color.DKGRAY);
                if (p.getYLabel() != null) canvas.drawText(p.getYLabel(), x, y - 7 * mDensity, mPaint);
                if (p.getXLabel() != null) canvas.drawText(p.getXLabel(), x, getHeight() - 6 * mDensity, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
        float[] rx = getRangeX(), ry = getRangeY();
        int bestLine = -1, bestPoint = -1;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < mLines.size(); i++) {
            List<LinePoint> points = mLines.get(i).getPoints();
            for (int j = 0; j < points.size(); j++) {
                double d = Math.hypot(toScreenX(points.get(j).getX(), rx) - event.getX(),
                        toScreenY(points.get(j).getY(), ry) - event.getY());
                if (d < bestDistance) {
                    bestDistance = d;
                    bestLine = i;
                    bestPoint = j;
                }
            }
        }
        if (bestLine >= 0 && mListener != null) mListener.onClick(bestLine, bestPoint);
        performClick();
        return true;
    }
}
