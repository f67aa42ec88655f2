/*
 * Keeps whole-number values on a grid anchored at the absolute minimum, maps them to x positions
 * along a track inset by half a thumb at each end, and turns touches back into snapped values. The
 * bound and step setters re-snap the current selection through clampSelection. The selected-value
 * setters snap and keep the lower end at or below the upper one. A gesture picks a thumb with
 * thumbAt on down and moves it with moveThumb on every later event; notifyListener reports on
 * release, and also on each move when notifying while dragging. Values go out as Integer objects
 * cast to T.
 */
package com.lorveto.ui.views.rangebars;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.elnovia.lorveto.R;
import com.cytavo.base.utils.UnitsUtil;

/**
 * Seek bar with a thumb for the lower and one for the upper end of a range (or only the upper one
 * in single thumb mode). Values are whole numbers on a grid of absolute minimum plus multiples of
 * the step. The listener hears of a change when a thumb is let go, or while it moves with
 * setNotifyWhileDragging(true).
 */
public class RangeSeekBar<T extends Number> extends View {

    /**
     * Called from notifyListener with the getters' values, so with a single thumb the minimum
     * reported is always the absolute minimum.
     */
    public interface OnRangeSeekBarChangeListener<T extends Number> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    /**
     * Which thumb the current gesture holds; NO_THUMB between gestures and after a down that lands
     * away from both thumbs.
     */
    private static final int NO_THUMB = 0, MIN_THUMB = 1, MAX_THUMB = 2;

    /**
     * Shared by the grey track and the pink selected segment; onDraw sets colour and alpha again
     * before each line.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * If a thumb drawable is null, drawThumb draws nothing for that state.
     */
    private final Drawable thumbNormal;
    private final Drawable thumbPressed;
    /**
     * 24 dp in pixels, used for the thumb bounds, the track inset (half of it at each end), the
     * stroke width (an eighth) and the touch reach in thumbAt; at density 2 it is 48 px with a 6
     * px stroke.
     */
    private final int thumbSize;

    private int absoluteMin = 0;
    private int absoluteMax = 100;
    private int step = 1;
    private int selectedMin = absoluteMin;
    private int selectedMax = absoluteMax;
    private boolean singleThumb;
    private boolean notifyWhileDragging;
    /**
     * String resource id; 0 makes format print bare numbers.
     */
    private int units;
    private int pressedThumb = NO_THUMB;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context) {
        this(context, (AttributeSet) null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbNormal = AppCompatResources.getDrawable(context, R.drawable.seek_thumb_normal);
        thumbPressed = AppCompatResources.getDrawable(context, R.drawable.seek_thumb_pressed);
        thumbSize = (int) (24 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeWidth(thumbSize / 8f);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    protected RangeSeekBar(boolean singleThumb, int absoluteMin, int absoluteMax, int step, Context context,
                           int thumbNormalRes, int thumbPressedRes) {
        super(context);
        thumbNormal = AppCompatResources.getDrawable(context, thumbNormalRes);
        thumbPressed = AppCompatResources.getDrawable(context, thumbPressedRes);
        thumbSize = (int) (24 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeWidth(thumbSize / 8f);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        this.singleThumb = singleThumb;
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        // A step below 1 is raised to 1 so snap never divides by zero.
        this.step = Math.max(1, step);
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setSingleThumb(boolean singleThumb) {
        this.singleThumb = singleThumb;
        invalidate();
    }

    /**
     * String resource of the unit the values are shown in, see getFormattedRangeText.
     */
    public void setUnits(int units) {
        this.units = units;
    }

    /**
     * The binding's way to switch the bar on and off.
     */
    public void enabled(boolean enabled) {
        setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    public void setAbsoluteMinValue(T value) {
        absoluteMin = value.intValue();
        clampSelection();
    }

    public void setAbsoluteMaxValue(T value) {
        absoluteMax = value.intValue();
        clampSelection();
    }

    /**
     * Re-snapping moves both selected ends onto the new grid.
     */
    public void setStep(T value) {
        step = Math.max(1, value.intValue());
        clampSelection();
    }

    public void setSelectedMinValue(T value) {
        // Capped at the current maximum so the thumbs never cross: with step 5, selectedMax 40 and
        // value 43, snap gives 45 and the cap gives 40.
        selectedMin = Math.min(snap(value.intValue()), selectedMax);
        invalidate();
    }

    /**
     * 0 stands for no upper limit and puts the thumb at the absolute maximum.
     */
    public void setSelectedMaxValue(T value) {
        // Otherwise snapped and floored at the lower thumb: with step 1, selectedMin 30 and value
        // 25, the result is 30; with a single thumb the floor is absoluteMin.
        selectedMax = value.intValue() == 0 ? absoluteMax : Math.max(snap(value.intValue()), singleThumb ? absoluteMin : selectedMin);
        invalidate();
    }

    public T getSelectedMinValue() {
        // With a single thumb the stored selectedMin is ignored.
        return box(singleThumb ? absoluteMin : selectedMin);
    }

    public T getSelectedMaxValue() {
        return box(selectedMax);
    }

    /**
     * ": min - max" in the bar's units, or ": max" with a single thumb; e.g. ": 5'6\" - 6'0\"".
     */
    public String getFormattedRangeText(Number minValue, Number maxValue) {
        if (singleThumb) {
            // minValue is ignored here.
            return ": " + format(maxValue.intValue());
        }
        return ": " + format(minValue.intValue()) + " - " + format(maxValue.intValue());
    }

    private String format(int value) {
        // Feet and inches split the inch count (70 gives 5 and 10); centimetres and kilograms
        // convert through UnitsUtil. Any other resource is used as a format when it holds a
        // percent sign, or is appended after a space.
        if (units == 0) {
            return String.valueOf(value);
        }
        // Heights are kept in inches and weights in pounds, whatever unit they are shown in.
        if (units == R.string.format_feetinches) {
            return getContext().getString(units, value / 12, value % 12);
        } else if (units == R.string.format_cm) {
            return getContext().getString(units, UnitsUtil.inchesToCm(value));
        } else if (units == R.string.format_kg) {
            return getContext().getString(units, UnitsUtil.poundsToKilos(value));
        }
        String unit = getContext().getString(units);
        return unit.contains("%") ? String.format(unit, value) : value + " " + unit;
    }

    @SuppressWarnings("unchecked")
    private T box(int value) {
        // Always an Integer, whatever T is declared as.
        return (T) Integer.valueOf(value);
    }

    private int snap(int value) {
        // Clamps into range, rounds to the nearest step from absoluteMin (Math.round rounds halves
        // up), then caps again because rounding up can pass the maximum: with range 0 to 100 and
        // step 40, value 100 gives 2.5, rounds to 3, which is 120, capped to 100.
        int clamped = Math.max(absoluteMin, Math.min(absoluteMax, value));
        int snapped = absoluteMin + Math.round((clamped - absoluteMin) / (float) step) * step;
        return Math.min(snapped, absoluteMax);
    }

    private void clampSelection() {
        // snap never lowers a larger input below a smaller one's result, so a selection with min ≤
        // max stays ordered.
        selectedMin = snap(selectedMin);
        selectedMax = snap(selectedMax);
        invalidate();
    }

    private float left() {
        // X of absoluteMin; half a thumb inside the padding so a thumb centred at either end stays
        // within the padded area.
        return getPaddingLeft() + thumbSize / 2f;
    }

    private float lineWidth() {
        // Track length; zero or negative before layout gives the view a width.
        return getWidth() - getPaddingLeft() - getPaddingRight() - thumbSize;
    }

    protected float valueToX(int value) {
        int span = absoluteMax - absoluteMin;
        // Linear: width 400, no padding and a 48 px thumb give left 24 and length 352, so 50 in 0
        // to 100 lands at 200. A zero span puts every value at the left end.
        return left() + (span == 0 ? 0 : lineWidth() * (value - absoluteMin) / span);
    }

    private int xToValue(float x) {
        // Touches past either end give a fraction outside 0 to 1, which snap clamps; x 200 in the
        // example above gives 0.5, so 50.
        float fraction = lineWidth() <= 0 ? 0 : (x - left()) / lineWidth();
        return snap(absoluteMin + Math.round(fraction * (absoluteMax - absoluteMin)));
    }

    protected int getAbsoluteMin() {
        return absoluteMin;
    }

    protected int getAbsoluteMax() {
        return absoluteMax;
    }

    protected int getStep() {
        return step;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit the bar asks for eight thumbs; the height fits one thumb plus
        // padding.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? thumbSize * 8 : MeasureSpec.getSize(widthMeasureSpec);
        int height = thumbSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A disabled bar is drawn at 100 of 255 alpha.
        int alpha = isEnabled() ? 255 : 100;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        linePaint.setColor(Color.GRAY);
        linePaint.setAlpha(alpha);
        canvas.drawLine(left(), cy, left() + lineWidth(), cy, linePaint);
        float minX = valueToX(singleThumb ? absoluteMin : selectedMin);
        float maxX = valueToX(selectedMax);
        // setColor replaces the alpha too, so the alpha must be set after it.
        linePaint.setColor(getResources().getColor(R.color.pink));
        linePaint.setAlpha(alpha);
        canvas.drawLine(minX, cy, maxX, cy, linePaint);
        // The max thumb is drawn last, so it lies on top when the two are stacked.
        if (!singleThumb) {
            drawThumb(canvas, minX, cy, pressedThumb == MIN_THUMB, alpha);
        }
        drawThumb(canvas, maxX, cy, pressedThumb == MAX_THUMB, alpha);
    }

    private void drawThumb(Canvas canvas, float cx, float cy, boolean pressed, int alpha) {
        Drawable thumb = pressed ? thumbPressed : thumbNormal;
        if (thumb == null) {
            return;
        }
        int half = thumbSize / 2;
        // A thumbSize square centred on the point, truncated to whole pixels.
        thumb.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
        thumb.setAlpha(alpha);
        thumb.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar takes no touches, so they go to views behind it.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = thumbAt(event.getX());
                if (pressedThumb == NO_THUMB) {
                    // Returning false leaves the gesture to other views.
                    return false;
                }
                // Keeps a scrolling parent from taking the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Moving on down makes a touch beside a thumb jump it to the snapped value under
                // the finger.
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != NO_THUMB) {
                    moveThumb(event.getX());
                    if (notifyWhileDragging) {
                        notifyListener();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != NO_THUMB) {
                    // Cancel applies the last x like an up, then the pressed look is cleared and
                    // the listener hears once.
                    moveThumb(event.getX());
                    pressedThumb = NO_THUMB;
                    invalidate();
                    notifyListener();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The thumb nearest the touch, if within a thumb's width of it.
     */
    private int thumbAt(float x) {
        // With a single thumb the lower distance is infinite, so the max thumb is the only
        // candidate; beyond one thumb width from both, nothing is taken.
        float toMax = Math.abs(x - valueToX(selectedMax));
        float toMin = singleThumb ? Float.MAX_VALUE : Math.abs(x - valueToX(selectedMin));
        if (Math.min(toMin, toMax) > thumbSize) {
            return NO_THUMB;
        }
        // Thumbs on top of each other: move the one that has room in the direction of the touch.
        if (toMin == toMax) {
            // With both thumbs at 100 equal to absoluteMax, a touch on either side takes the min
            // thumb, since the max one cannot go higher; below that maximum, a touch to the right
            // takes the max thumb.
            return x < valueToX(selectedMax) || selectedMax == absoluteMax ? MIN_THUMB : MAX_THUMB;
        }
        return toMin < toMax ? MIN_THUMB : MAX_THUMB;
    }

    private void moveThumb(float x) {
        int value = xToValue(x);
        if (pressedThumb == MIN_THUMB) {
            // Each thumb stops at the other; with a single thumb the max moves freely.
            selectedMin = Math.min(value, selectedMax);
        } else {
            selectedMax = singleThumb ? value : Math.max(value, selectedMin);
        }
        invalidate();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }
}
