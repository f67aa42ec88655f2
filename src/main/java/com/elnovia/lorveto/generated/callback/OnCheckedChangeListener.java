/*
 * Hands each platform checked-change callback to one Listener method, adding the integer source id
 * fixed at construction, so a single Listener can serve several buttons and tell them apart by
 * that id.
 */
package com.elnovia.lorveto.generated.callback;

import android.widget.CompoundButton;

public final class OnCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final Listener mListener;
    /**
     * Passed back unchanged on every callback and never altered after construction.
     */
    final int mSourceId;
    public OnCheckedChangeListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        mListener._internalCallbackOnCheckedChanged(mSourceId, compoundButton, isChecked);
    }
    public interface Listener {
        void _internalCallbackOnCheckedChanged(
            int sourceId ,
            CompoundButton compoundButton,
            boolean isChecked);
    }
}
