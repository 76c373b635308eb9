// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): a View that draws its LineData as lines
// with points, point values, left-axis and x-axis labels from the formatters, and a legend row below.
// A plain Canvas drawing: the whole data range is always shown (no zoom, drag or animation); a tap selects
// the nearest point and tells the OnChartValueSelectedListener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Draws the line chart on a Canvas and handles taps. Every draw recomputes the data bounds, lays
 * out the axis labels, lines, point values and a one-row legend, and saves the content box that a
 * later tap is mapped back through to find the nearest point. Unlike MPAndroidChart, the visible
 * range is always the whole data, and the description text from getDescription() is never drawn.
 */
public class LineChart extends View {

    private static final int Y_LABEL_COUNT = 6;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LineData data;
    private Highlight[] highlights;
    private OnChartValueSelectedListener selectionListener;
    private boolean touchEnabled = true;
    /**
     * The drag, scale, highlight-per-drag and pinch-zoom flags are stored but never read in this
     * stub, so dragging, scaling, pinch zoom and highlighting while dragging never happen, unlike
     * MPAndroidChart, which honours these settings.
     */
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean drawGridBackground = false;
    private boolean highlightPerDragEnabled = true;
    private boolean pinchZoom = false;

    // content area of the last draw, used to map a tap back to a point
    private float contentLeft, contentTop, contentRight, contentBottom;
    private float downX, downY;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        this.highlightPerDragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        this.highlights = null;
        invalidate();
    }

    /** Drops the data: getData() returns null afterwards. */
    public void clear() {
        data = null;
        highlights = null;
        invalidate();
    }

    /** Removes all data sets from the current data (which must be set). */
    public void clearValues() {
        data.clearValues();
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /** Marks the given points (null marks none). */
    public void highlightValues(Highlight[] highs) {
        this.highlights = highs;
        invalidate();
    }

    public float getXChartMin() {
        float[] b = bounds();
        return b == null ? 0f : b[0];
    }

    public float getXChartMax() {
        float[] b = bounds();
        return b == null ? 0f : b[1];
    }

    /**
     * Only the left axis's space settings pad the data range here and the right axis plays no
     * part, whereas MPAndroidChart returns the smaller of the left and right axis minimums (and
     * the larger of their maximums).
     */
    public float getYChartMin() {
        float[] b = bounds();
        return b == null ? 0f : yAxisMin(b);
    }

    public float getYChartMax() {
        float[] b = bounds();
        return b == null ? 0f : yAxisMax(b);
    }

    /** The whole x range is always visible. */
    public float getLowestVisibleX() {
        return getXChartMin();
    }

    public float getHighestVisibleX() {
        return getXChartMax();
    }

    /** The whole range is always visible, so there is nothing to move: the chart is only redrawn. */
    public void centerViewToAnimated(float xValue, float yValue, YAxis.AxisDependency axis, long duration) {
        invalidate();
    }

    // ---- data helpers

    private List<LineDataSet> sets() {
        List<LineDataSet> sets = new ArrayList<LineDataSet>();
        if (data != null) {
            for (int i = 0; i < data.getDataSetCount(); i++) {
                sets.add((LineDataSet) data.getDataSetByIndex(i));
            }
        }
        return sets;
    }

    /** {xMin, xMax, yMin, yMax} over all points, or null when there is no point. */
    private float[] bounds() {
        float[] b = null;
        for (LineDataSet set : sets()) {
            for (Entry e : set.getValues()) {
                if (b == null) {
                    b = new float[]{e.getX(), e.getX(), e.getY(), e.getY()};
                } else {
                    b[0] = Math.min(b[0], e.getX());
                    b[1] = Math.max(b[1], e.getX());
                    b[2] = Math.min(b[2], e.getY());
                    b[3] = Math.max(b[3], e.getY());
                }
            }
        }
        return b;
    }

    private static float yRange(float[] b) {
        float range = b[3] - b[2];
        if (range == 0f) {
            range = Math.abs(b[3]) > 0f ? Math.abs(b[3]) : 1f;
        }
        return range;
    }

    private float yAxisMin(float[] b) {
        return b[2] - yRange(b) * axisLeft.getSpaceBottom() / 100f;
    }

    private float yAxisMax(float[] b) {
        return b[3] + yRange(b) * axisLeft.getSpaceTop() / 100f;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private static String plainNumber(float value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e9f) {
            return String.valueOf((long) value);
        }
        return String.format("%.1f", value);
    }

    private static String axisLabel(AxisBase axis, float value) {
        return axis.getValueFormatter() != null ? axis.getValueFormatter().getFormattedValue(value, axis)
                : plainNumber(value);
    }

    private List<Float> yLabelValues(float min, float max) {
        List<Float> values = new ArrayList<Float>();
        double interval = (max - min) / (Y_LABEL_COUNT - 1);
        if (axisLeft.isGranularityEnabled() && interval < axisLeft.getGranularity()) {
            interval = axisLeft.getGranularity();
        }
        if (interval <= 0) {
            values.add(min);
            return values;
        }
        // round the step to 1, 2 or 5 times a power of ten
        double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
        double normalized = interval / magnitude;
        double step = (normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 5 ? 5 : 10) * magnitude;
        for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-6; v += step) {
            values.add((float) v);
        }
        return values;
    }

    /**
     * Puts one label at each distinct x in the data, dropping any x closer than the granularity to
     * the last label kept, for example xs 0, 0.5, 1, 2 with granularity 1 give labels 0, 1, 2.
     * MPAndroidChart instead spaces its x labels at rounded intervals taken from its label count,
     * wherever the points lie.
     */
    private List<Float> xLabelValues() {
        TreeSet<Float> xs = new TreeSet<Float>();
        for (LineDataSet set : sets()) {
            for (Entry e : set.getValues()) {
                xs.add(e.getX());
            }
        }
        List<Float> values = new ArrayList<Float>();
        for (Float x : xs) {
            if (values.isEmpty() || !xAxis.isGranularityEnabled()
                    || x - values.get(values.size() - 1) >= xAxis.getGranularity()) {
                values.add(x);
            }
        }
        return values;
    }

    // ---- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] b = bounds();
        if (b == null) {
            return;
        }
        List<LineDataSet> sets = sets();
        float pad = dp(6f);
        float yMin = yAxisMin(b);
        float yMax = yAxisMax(b);

        List<Float> yLabels = yLabelValues(yMin, yMax);
        List<Float> xLabels = xLabelValues();

        // left axis label width
        paint.setTextSize(dp(axisLeft.getTextSize()));
        float leftWidth = 0f;
        if (axisLeft.isDrawLabelsEnabled()) {
            for (Float v : yLabels) {
                leftWidth = Math.max(leftWidth, paint.measureText(axisLabel(axisLeft, v)));
            }
            leftWidth += dp(4f);
        }
        paint.setTextSize(dp(axisRight.getTextSize()));
        float rightWidth = 0f;
        if (axisRight.isDrawLabelsEnabled()) {
            for (Float v : yLabels) {
                rightWidth = Math.max(rightWidth, paint.measureText(axisLabel(axisRight, v)));
            }
            rightWidth += dp(4f);
        }

        // x label height, turned by the rotation angle
        paint.setTextSize(dp(xAxis.getTextSize()));
        Paint.FontMetrics xfm = paint.getFontMetrics();
        float xTextHeight = xfm.descent - xfm.ascent;
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        float xLabelHeight = 0f;
        List<String> xTexts = new ArrayList<String>();
        if (xAxis.isDrawLabelsEnabled()) {
            for (Float v : xLabels) {
                String text = axisLabel(xAxis, v);
                xTexts.add(text);
                float w = paint.measureText(text);
                xLabelHeight = Math.max(xLabelHeight,
                        (float) (Math.abs(w * Math.sin(angle)) + Math.abs(xTextHeight * Math.cos(angle))));
            }
            xLabelHeight += dp(4f);
        }

        paint.setTextSize(dp(legend.getTextSize()));
        Paint.FontMetrics lfm = paint.getFontMetrics();
        float legendHeight = lfm.descent - lfm.ascent + dp(6f);

        float maxValueText = 0f;
        for (LineDataSet set : sets) {
            maxValueText = Math.max(maxValueText, dp(set.getValueTextSize()));
        }

        contentLeft = getPaddingLeft() + pad + leftWidth;
        contentRight = getWidth() - getPaddingRight() - pad - rightWidth;
        contentTop = getPaddingTop() + pad + maxValueText;
        contentBottom = getHeight() - getPaddingBottom() - pad - legendHeight - xLabelHeight;
        if (contentRight <= contentLeft || contentBottom <= contentTop) {
            return;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(contentLeft, contentTop, contentRight, contentBottom, paint);
        }

        // y labels and horizontal grid lines
        paint.setStyle(Paint.Style.FILL);
        for (Float v : yLabels) {
            float py = mapY(v, yMin, yMax);
            if (axisLeft.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                paint.setStrokeWidth(dp(0.5f));
                canvas.drawLine(contentLeft, py, contentRight, py, paint);
            }
            if (axisLeft.isDrawLabelsEnabled()) {
                paint.setTextSize(dp(axisLeft.getTextSize()));
                paint.setColor(axisLeft.getTextColor());
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(axisLabel(axisLeft, v), contentLeft - dp(4f), py + paint.getTextSize() / 3f, paint);
            }
            if (axisRight.isDrawLabelsEnabled()) {
                paint.setTextSize(dp(axisRight.getTextSize()));
                paint.setColor(axisRight.getTextColor());
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(axisLabel(axisRight, v), contentRight + dp(4f), py + paint.getTextSize() / 3f, paint);
            }
        }

        // x labels and vertical grid lines
        paint.setTextSize(dp(xAxis.getTextSize()));
        paint.setColor(xAxis.getTextColor());
        for (int i = 0; i < xLabels.size(); i++) {
            float px = mapX(xLabels.get(i), b);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                paint.setStrokeWidth(dp(0.5f));
                canvas.drawLine(px, contentTop, px, contentBottom, paint);
                paint.setColor(xAxis.getTextColor());
            }
            if (i < xTexts.size()) {
                canvas.save();
                canvas.translate(px, contentBottom + dp(4f));
                canvas.rotate(xAxis.getLabelRotationAngle());
                if (xAxis.getLabelRotationAngle() == 0f) {
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(xTexts.get(i), 0f, -xfm.ascent, paint);
                } else {
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(xTexts.get(i), 0f, xTextHeight / 3f, paint);
                }
                canvas.restore();
            }
        }

        // axis lines
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(dp(1f));
        canvas.drawLine(contentLeft, contentBottom, contentRight, contentBottom, paint);
        canvas.drawLine(contentLeft, contentTop, contentLeft, contentBottom, paint);

        // highlighted points
        if (highlights != null) {
            paint.setColor(Color.rgb(255, 187, 115));
            paint.setStrokeWidth(dp(1f));
            for (Highlight h : highlights) {
                if (h != null) {
                    float px = mapX(h.getX(), b);
                    canvas.drawLine(px, contentTop, px, contentBottom, paint);
                }
            }
        }

        // lines, points and point values
        for (int s = 0; s < sets.size(); s++) {
            LineDataSet set = sets.get(s);
            List<Entry> entries = set.getValues();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            for (int i = 1; i < entries.size(); i++) {
                Entry a = entries.get(i - 1);
                Entry c = entries.get(i);
                canvas.drawLine(mapX(a.getX(), b), mapY(a.getY(), yMin, yMax),
                        mapX(c.getX(), b), mapY(c.getY(), yMin, yMax), paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(dp(set.getValueTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            float radius = dp(set.getCircleRadius());
            IValueFormatter formatter = set.getValueFormatter();
            for (Entry e : entries) {
                float px = mapX(e.getX(), b);
                float py = mapY(e.getY(), yMin, yMax);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(px, py, radius, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(px, py, radius / 2f, paint);
                }
                String text = formatter != null
                        ? formatter.getFormattedValue(e.getY(), e, s, viewPortHandler) : plainNumber(e.getY());
                paint.setColor(set.getValueTextColor());
                canvas.drawText(text, px, py - radius - dp(2f), paint);
            }
        }

        // legend: one row below the x labels
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float lx = getPaddingLeft() + pad;
        float ly = getHeight() - getPaddingBottom() - pad - (lfm.descent - lfm.ascent) / 2f;
        for (LineDataSet set : sets) {
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getFormLineWidth()));
            canvas.drawLine(lx, ly, lx + dp(8f), ly, paint);
            lx += dp(12f);
            paint.setColor(legend.getTextColor());
            String label = set.getLabel() != null ? set.getLabel() : "";
            canvas.drawText(label, lx, ly - (lfm.ascent + lfm.descent) / 2f, paint);
            lx += paint.measureText(label) + dp(10f);
        }
    }

    private float mapX(float x, float[] b) {
        float range = b[1] - b[0];
        if (range == 0f) {
            return (contentLeft + contentRight) / 2f;
        }
        return contentLeft + (float) ((double) (x - b[0]) / range) * (contentRight - contentLeft);
    }

    private float mapY(float y, float min, float max) {
        return contentBottom - (y - min) / (max - min) * (contentBottom - contentTop);
    }

    // ---- touch: a tap selects the nearest point

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    selectNearest(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void selectNearest(float touchX, float touchY) {
        float[] b = bounds();
        Entry best = null;
        int bestSet = -1;
        // A tap further than 40dp from every point selects nothing, a much tighter limit than
        // MPAndroidChart's default maximum highlight distance of 500dp.
        float bestDistance = dp(40f);
        if (b != null) {
            float yMin = yAxisMin(b);
            float yMax = yAxisMax(b);
            List<LineDataSet> sets = sets();
            for (int s = 0; s < sets.size(); s++) {
                for (Entry e : sets.get(s).getValues()) {
                    float distance = (float) Math.hypot(mapX(e.getX(), b) - touchX, mapY(e.getY(), yMin, yMax) - touchY);
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        best = e;
                        bestSet = s;
                    }
                }
            }
        }
        // Tapping a point that is already highlighted selects it again and calls onValueSelected
        // once more, whereas MPAndroidChart clears the highlight and reports onNothingSelected
        // when the same point is tapped twice.
        if (best == null) {
            highlightValues(null);
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            Highlight h = new Highlight(best.getX(), best.getY(), bestSet);
            highlightValues(new Highlight[]{h});
            if (selectionListener != null) {
                selectionListener.onValueSelected(best, h);
            }
        }
    }
}
