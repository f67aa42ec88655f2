/*
 * Ticks are drawn before the superclass draws the bar, so the thumbs are painted over them.
 */
package com.lorveto.ui.views.rangebars;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * RangeSeekBar built in code for a fixed list of steps, with a tick drawn at every step.
 */
public class DiscreteRangeSeekBar extends RangeSeekBar<Integer> {

    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DiscreteRangeSeekBar(boolean singleThumb, int absoluteMin, int absoluteMax, int step, Context context,
                                int thumbNormalRes, int thumbPressedRes) {
        super(singleThumb, absoluteMin, absoluteMax, step, context, thumbNormalRes, thumbPressedRes);
        tickPaint.setColor(Color.GRAY);
        // Ticks are one density-independent pixel wide.
        tickPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // cy is the vertical centre of the area inside the padding.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Each tick extends 4 dp above and below the centre line.
        float tick = 4 * getResources().getDisplayMetrics().density;
        // Ticks are dimmed when the bar is disabled.
        tickPaint.setAlpha(isEnabled() ? 255 : 100);
        // The step must be positive for the loop to end. For example, min 18, max 30 and step 4
        // give ticks at 18, 22, 26 and 30; if max is off the step grid, the last tick falls short
        // of it.
        for (int value = getAbsoluteMin(); value <= getAbsoluteMax(); value += getStep()) {
            float x = valueToX(value);
            canvas.drawLine(x, cy - tick, x, cy + tick, tickPaint);
        }
        super.onDraw(canvas);
    }
}
