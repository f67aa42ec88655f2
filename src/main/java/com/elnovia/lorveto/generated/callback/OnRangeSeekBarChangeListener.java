/*
 * Passes RangeSeekBar value changes to one Listener method, adding the integer source id given at
 * construction, so a single Listener can tell several range bars apart.
 */
package com.elnovia.lorveto.generated.callback;

import com.lorveto.ui.views.rangebars.RangeSeekBar;

public final class OnRangeSeekBarChangeListener implements com.lorveto.ui.views.rangebars.RangeSeekBar.OnRangeSeekBarChangeListener {
    final Listener mListener;
    final int mSourceId;
    public OnRangeSeekBarChangeListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar rangeSeekBar, Number t, Number s) {
        // Both Number values are forwarded in their original order without conversion.
        mListener._internalCallbackOnRangeSeekBarValuesChanged(mSourceId, rangeSeekBar, t, s);
    }
    public interface Listener {
        void _internalCallbackOnRangeSeekBarValuesChanged(
            int sourceId ,
            RangeSeekBar rangeSeekBar,
            Number t,
            Number s);
    }
}
