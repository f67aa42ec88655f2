/*
 * Forwards each view click to a shared Listener along with the integer source id fixed at
 * construction, so one Listener can handle clicks from many views.
 */
package com.elnovia.lorveto.generated.callback;

import android.view.View;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;
    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onClick(View view) {
        mListener._internalCallbackOnClick(mSourceId, view);
    }
    public interface Listener {
        void _internalCallbackOnClick(
            int sourceId ,
            View view);
    }
}
