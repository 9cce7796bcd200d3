/*
 * Stand-in for the graph library's pie graph: draws its slices as a ring, clockwise from the top,
 * each sized by its share of the total, and reports a tap on a slice to OnSliceClickedListener.
 */
package com.echo.holographlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Slices are laid out clockwise from the top by their share of the total, and onTouchEvent works
 * out the same angles. A tap on the ring reports the slice under it; a tap in the hole or outside
 * the ring, or any tap when the total is not positive, reports nothing.
 */
public class PieGraph extends View {
    private static final float HOLE_RATIO = 0.6f;

    private final List<PieSlice> mSlices = new ArrayList<PieSlice>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private OnSliceClickedListener mListener;

    public interface OnSliceClickedListener {
        void onClick(int index);
    }

    public PieGraph(Context context) {
        super(context);
    }

    public PieGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSlice(PieSlice slice) {
        mSlices.add(slice);
        invalidate();
    }

    public void setOnSliceClickedListener(OnSliceClickedListener listener) {
        mListener = listener;
    }

    private float getTotal() {
        float total = 0;
        for (PieSlice slice : mSlices) total += slice.getValue();
        return total;
    }

    private float getOuterRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = getTotal();
        if (total <= 0) return;
        float outer = getOuterRadius();
        float thickness = outer * (1 - HOLE_RATIO);
        float mid = outer - thickness / 2;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        mOval.set(cx - mid, cy - mid, cx + mid, cy + mid);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(thickness);
        float start = -90;
        for (PieSlice slice : mSlices) {
            float sweep = 360 * slice.getValue() / total;
            mPaint.setColor(slice.getColor());
            canvas.drawArc(mOval, start, sweep, false, mPaint);
            start += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) return true;
        if (event.getAction() != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
        float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
        float distance = (float) Math.hypot(dx, dy);
        float outer = getOuterRadius();
        float total = getTotal();
        if (total <= 0 || distance > outer || distance < outer * HOLE_RATIO) return true;
        // Angle clockwise from the top, the way the slices are drawn.
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 90 + 360) % 360;
        float end = 0;
        for (int i = 0; i < mSlices.size(); i++) {
            end += 360 * mSlices.get(i).getValue() / total;
            if (angle < end && mSlices.get(i).getValue() > 0) {
                if (mListener != null) mListener.onClick(i);
                break;
            }
        }
        performClick();
        return true;
    }
}
