/*
 * Relays a MultiSelectSpinner's selected items to one Listener method, tagged with the integer
 * source id set at construction, so one Listener can serve several spinners.
 */
package com.elnovia.lorveto.generated.callback;

import com.lorveto.ui.views.MultiSelectSpinner;

import java.util.List;

public final class SelectListener implements com.lorveto.ui.views.MultiSelectSpinner.SelectListener {
    final Listener mListener;
    final int mSourceId;
    public SelectListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void selectedItems(List<String> items) {
        // The same list reference is passed on, not a copy.
        mListener._internalCallbackSelectedItems(mSourceId, items);
    }
    public interface Listener {
        void _internalCallbackSelectedItems(
            int sourceId ,
            List<String> items);
    }
}
