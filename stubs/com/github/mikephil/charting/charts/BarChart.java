// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts): a plain view that
// keeps the data and settings it is given and draws them simply: bars, their values, x labels, the
// axis lines, and the marker at a tapped bar. It does not scale or zoom.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {

    private static final float BAR_WIDTH = 0.85f;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private BarData data;
    private IMarker marker;
    private Highlight highlight;
    private String noDataText = "No chart data available.";
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private int maxVisibleValueCount = 100;
    private boolean drawBarShadow;
    private boolean drawGridBackground;
    private boolean fitBars;
    private float phaseY = 1f;

    // The x range the chart shows, worked out from the data by notifyDataSetChanged.
    private float chartXMin;
    private float chartXMax;
    private float chartYMax;
    // Where the last draw put the bars, so that a tap can find its bar.
    private float contentLeft;
    private float slotWidth;
    private float xStart;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        this.highlight = null;
        notifyDataSetChanged();
        invalidate();
    }

    /** Takes the data's bounds again after it changed; the next draw shows them. */
    public void notifyDataSetChanged() {
        if (data == null) {
            return;
        }
        chartXMin = data.getXMin();
        chartXMax = data.getXMax();
        chartYMax = data.getYMax();
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
    }

    /** Grows the bars from the bottom over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static String valueText(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.format("%.1f", value);
    }

    private String xLabel(float x) {
        ValueFormatter formatter = xAxis.getValueFormatter();
        return formatter != null ? formatter.getAxisLabel(x, xAxis) : valueText(x);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = dp(10);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        boolean leftLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        boolean rightLabels = axisRight.isEnabled() && axisRight.isDrawLabelsEnabled();
        float yMax = chartYMax > 0f ? chartYMax : 1f;
        float labelWidth = paint.measureText(valueText(yMax)) + dp(4);

        float left = getPaddingLeft() + dp(4) + (leftLabels ? labelWidth : 0f);
        float right = getWidth() - getPaddingRight() - dp(4) - (rightLabels ? labelWidth : 0f);
        float top = getPaddingTop() + textSize * 1.5f + (xLabels && !xBottom ? textSize * 1.5f : 0f);
        float bottom = getHeight() - getPaddingBottom() - (xLabels && xBottom ? textSize * 1.5f : dp(4));
        if (right <= left || bottom <= top) {
            return;
        }
        float span = chartXMax - chartXMin + (fitBars ? 1f : 0f);
        xStart = chartXMin - (fitBars ? 0.5f : 0f);
        contentLeft = left;
        slotWidth = (right - left) / (span > 0f ? span : 1f);

        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        paint.setColor(Color.GRAY);
        if ((axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled())
                || (axisRight.isEnabled() && axisRight.isDrawGridLinesEnabled())) {
            canvas.drawLine(left, top, right, top, paint);
        }
        if (axisLeft.isEnabled() && axisLeft.isDrawAxisLineEnabled()) {
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (axisRight.isEnabled() && axisRight.isDrawAxisLineEnabled()) {
            canvas.drawLine(right, top, right, bottom, paint);
        }
        if (leftLabels) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(valueText(yMax), left - dp(2), top + textSize / 2f, paint);
            canvas.drawText("0", left - dp(2), bottom, paint);
        }
        if (rightLabels) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(valueText(yMax), right + dp(2), top + textSize / 2f, paint);
            canvas.drawText("0", right + dp(2), bottom, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);

        boolean drawValues = data.getEntryCount() <= maxVisibleValueCount;
        float halfBar = slotWidth * BAR_WIDTH / 2f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cx = barCenter(e.getX());
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(cx - halfBar, top, cx + halfBar, bottom, paint);
                }
                float barTop = bottom - (e.getY() / yMax) * (bottom - top) * phaseY;
                paint.setColor(set.getColor());
                canvas.drawRect(cx - halfBar, barTop, cx + halfBar, bottom, paint);
                if (drawValues && set.isDrawValuesEnabled()) {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(valueText(e.getY()), cx, barTop - dp(2), paint);
                }
            }
        }

        if (xAxis.isEnabled()) {
            paint.setColor(Color.GRAY);
            float axisY = xBottom ? bottom : top;
            if (xAxis.isDrawAxisLineEnabled()) {
                canvas.drawLine(left, axisY, right, axisY, paint);
            }
            int labelCount = Math.max(1, xAxis.getLabelCount());
            float step = Math.max(xAxis.getGranularity(), (float) Math.ceil(span / labelCount));
            if (step <= 0f) {
                step = 1f;
            }
            for (float x = chartXMin; x <= chartXMax; x += step) {
                float cx = barCenter(x);
                if (xAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(cx, top, cx, bottom, paint);
                }
                if (xLabels) {
                    paint.setColor(Color.DKGRAY);
                    float textY = xBottom ? bottom + textSize * 1.2f : top - textSize * 0.4f;
                    canvas.drawText(xLabel(x), cx, textY, paint);
                    paint.setColor(Color.GRAY);
                }
            }
        }

        if (marker != null && highlight != null) {
            BarEntry e = findEntry(highlight.getDataSetIndex(), highlight.getX());
            if (e != null) {
                marker.refreshContent(e, highlight);
                marker.draw(canvas, barCenter(e.getX()), bottom - (e.getY() / yMax) * (bottom - top) * phaseY);
            }
        }
    }

    private float barCenter(float x) {
        return contentLeft + (x - xStart) * slotWidth;
    }

    private BarEntry findEntry(int dataSetIndex, float x) {
        if (data == null || dataSetIndex >= data.getDataSetCount()) {
            return null;
        }
        IBarDataSet set = data.getDataSetByIndex(dataSetIndex);
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == x) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    /** A tap selects the nearest bar, whose marker the next draw shows. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || slotWidth <= 0f) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float xValue = xStart + (event.getX() - contentLeft) / slotWidth;
            Highlight nearest = null;
            float best = Float.MAX_VALUE;
            for (int s = 0; s < data.getDataSetCount(); s++) {
                IBarDataSet set = data.getDataSetByIndex(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    BarEntry e = set.getEntryForIndex(i);
                    float distance = Math.abs(e.getX() - xValue);
                    if (distance < best) {
                        best = distance;
                        nearest = new Highlight(e.getX(), e.getY(), s);
                    }
                }
            }
            highlight = nearest;
            invalidate();
            performClick();
        }
        return true;
    }
}
