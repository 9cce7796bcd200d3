/*
 * Draws one or more lines of monthly percentage results in a horizontally scrolling graph, with a
 * five-step percentage legend and a label for a tapped point. Callers add results per line through
 * addMonthResult and then call draw. draw sorts each line by date, turns it into points, sets the
 * Y range and legend from the overall minimum and maximum, and scrolls to the newest month. The
 * click listener reads from the same sorted lists, so graph point indices and list indices match.
 */
package nauc.se.cesky.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.LinePoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import nauc.se.cesky.R;
import nauc.se.cesky.util.Utils;

public class LineStatCustomview extends LinearLayout {

    public static final int MONTH_AVG = 0;
    public static final int CUMUTATIVE_MONTH_AVG = 1;

    public static final int NUM_OF_PERIODS = 12;

    /**
     * Keyed 1 to 12, while months are looked up with +1, so results carry months as 0 for January
     * through 11 for December, the same base Calendar uses.
     */
    private HashMap<Integer, String> mCzechMonths;

    private LineGraph mLineGraph;

    private List<List<MonthResult>> mMonthResultsLines;

    public LineStatCustomview(Context context)
    {
        super(context);
        initLayout();
    }

    public LineStatCustomview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initLayout();
    }

    public void initLayout()
    {
        mCzechMonths = new HashMap<>();
        mCzechMonths.put(1, "Leden");
        mCzechMonths.put(2, "Únor");
        mCzechMonths.put(3, "Březen");
        mCzechMonths.put(4, "Duben");
        mCzechMonths.put(5, "Květen");
        mCzechMonths.put(6, "Červen");
        mCzechMonths.put(7, "Červenec");
        mCzechMonths.put(8, "Srpen");
        mCzechMonths.put(9, "Září");
        mCzechMonths.put(10, "Říjen");
        mCzechMonths.put(11, "Listopad");
        mCzechMonths.put(12, "Prosinec");


        mMonthResultsLines = new ArrayList<>();

        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.customview_line_stat, this);

        mLineGraph = (LineGraph) view.findViewById(R.id.linegraph);
        setClickListener();


        postInvalidate();
        invalidate();
        requestLayout();
    }

    private void setClickListener() {
        mLineGraph.setOnPointClickedListener(new LineGraph.OnPointClickedListener() {
            @Override
            public void onClick(int lineIndex, int pointIndex) {
                // Works because draw sorts each list in place and then creates points in that
                // order, so pointIndex n is the nth result of the sorted list.
                MonthResult clickedItem = mMonthResultsLines.get(lineIndex).get(pointIndex);
                setClickedLabel(clickedItem.month, clickedItem.value, lineIndex);
            }
        });
    }

    private void setClickedLabel(int month, int value, int line) {
        findViewById(R.id.clickLabelLayout).setVisibility(VISIBLE);

        TextView clickedLabelText = (TextView) findViewById(R.id.clickLabelText);
        TextView clickedLabelNum = (TextView) findViewById(R.id.clickLabelNum);
        // Because month is 0-based, +1 maps it to the name keys; month 0 gives "Leden".
        clickedLabelText.setText(mCzechMonths.get(month+1) + ": ");
        clickedLabelNum.setText(value + "%");
    }

    public final void addMonthResult(int line, MonthResult monthResult)
    {
        if(mMonthResultsLines.size() <= line) {
            mMonthResultsLines.add(line, new ArrayList<MonthResult>());
        }
        List<MonthResult> resultLine = mMonthResultsLines.get(line);
        resultLine.add(monthResult);
    }

    public void draw()
    {
        // The start values are inverted so the first value sets both bounds; with no results the
        // loops never run and setRangeY receives 100 and 2.
        int maxVal = 0;
        int minVal = 100;
        int maxPoints = 0;

        for(List<MonthResult> resultLine: mMonthResultsLines){

            // compareTo orders oldest first, so x runs from the oldest to the newest month, and
            // the newest points sit at the right edge that scrollToEnd shows.
            Collections.sort(resultLine);
            // Width grows with the point count, dpPerPoint per point. The params are reset on
            // every pass, so the longest line's count decides the final size.
            maxPoints = Math.max(maxPoints, resultLine.size());
            int pxWidth = Utils.getPixels(getContext(), (getResources().getInteger(R.integer.dpPerPoint) * maxPoints));
            int pxHeight = Utils.getPixels(getContext(), 200);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pxWidth, pxHeight);
            mLineGraph.setLayoutParams(lp);

            Line l = new Line();

            // x is the point's position within its own line, not its month, so lines of different
            // lengths are aligned from their first point.
            int x = 0;
            for(MonthResult mr : resultLine) {
                LinePoint p = new LinePoint(x, mr.value);
                p.setYLabel(mr.value+"");
                p.setXLabel(mCzechMonths.get(mr.month+1));

                if(maxVal < mr.value)
                    maxVal = mr.value;
                if(minVal > mr.value)
                    minVal = mr.value;

                l.addPoint(p);
                x++;
            }
            // Only the first line in the graph gets the accent color; every later one gets the
            // negative color, including lines added by a repeated draw call.
            if(mLineGraph.getLines().size() == 0) {
                l.setColor(getResources().getColor(R.color.accent_color_bright));
            } else {
                l.setColor(getResources().getColor(R.color.negative_color));
            }

            mLineGraph.addLine(l);
        }

        // Values from 40 to 80 give a Y range of 40 to 82.
        mLineGraph.setRangeY(minVal, maxVal + 2);
        setPrcLegend(minVal, maxVal);

        mLineGraph.setLineToFill(0);

        invalidate();
        requestLayout();
        postInvalidate();
        scrollToEnd();
    }

    private void setPrcLegend(int min, int max) {
        ((TextView) findViewById(R.id.maxPrc)).setText(max + "% -");
        ((TextView) findViewById(R.id.minPrc)).setText(min + "% -");

        // Legend marks are truncated integer midpoints: min 41 and max 80 give mid 60, low-mid 50
        // and high-mid 70.
        int middleAvg = (max + min)/2;
        ((TextView) findViewById(R.id.midPrc)).setText(middleAvg + "% -");
        ((TextView) findViewById(R.id.lowMidPrc)).setText((middleAvg + min)/2 + "% -");
        ((TextView) findViewById(R.id.highMidPrc)).setText((middleAvg + max)/2 + "% -");
    }

    /**
     * Doplni seznam smerem do minulosti nulovymi mesicnimi vysledky,
     * dokud nema NUM_OF_PERIODS polozek.
     * @param resultLine
     */
    @Deprecated
    private void addFillValues(List<MonthResult> resultLine) {
        Collections.sort(resultLine);

        int lastMonth = resultLine.get(0).month;
        int lastYear = resultLine.get(0).year;

        // Each pass steps one month back from the earliest entry and appends a zero-valued result,
        // wrapping from 1 to 12 and decrementing the year; the closing sort moves the added months
        // ahead of the originals.
        while(resultLine.size() != NUM_OF_PERIODS) {
            //add one
            int newLastMonth;
            if(lastMonth != 1){
                newLastMonth = lastMonth - 1;
            } else {
                newLastMonth = 12;
            }
            if(lastMonth == 1) {
                lastYear--;
            }
            resultLine.add(new MonthResult(lastYear, newLastMonth, 0));
            lastMonth = newLastMonth;
        }

        Collections.sort(resultLine);

    }

    public static class MonthResult implements Comparable<MonthResult>{
        public final int month;
        public final int year;
        public final int value;
        /**
         * Built from Calendar.getInstance, so fields other than year, month and day keep the
         * current time. month is passed straight to Calendar.
         */
        public final Calendar time;

        public MonthResult(int year, int month, int value)
        {
            this.month = month;
            this.year = year;
            this.value = value;

            Calendar anotherTime = Calendar.getInstance();
            anotherTime.set(year, month, 1);
            this.time = anotherTime;
        }

        @Override
        public int compareTo(MonthResult another) {
            // Negating the reversed comparison equals this.time.compareTo(another.time), which
            // gives oldest-first order.
            return another.time.compareTo(this.time) * (-1);
        }
    }

    public void scrollToEnd() {
        final HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.graphScrollView);
        // Scroll to the end after a short delay
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The target lies past the content; HorizontalScrollView clamps smooth scrolls to
                // its range, so the view stops at the right edge.
                hsv.smoothScrollTo(hsv.getRight() + 1000, 0);
            }
        }, 500);
    }


}
