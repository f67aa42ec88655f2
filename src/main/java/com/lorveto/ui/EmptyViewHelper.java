package com.lorveto.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Static-only helper. The private constructor keeps it from being instantiated.
 */
public final class EmptyViewHelper {
    /**
     * Replaces emptyView in adapterView with newEmptyView, hiding the old empty view
     * @param adapterView AdapterView to set newEmptyView on
     * @param newEmptyView View to get as the new empty view
     */
    public static void swapEmptyView(AdapterView adapterView, View newEmptyView) {
        if (adapterView.getEmptyView() == newEmptyView) {
            //already done
            return;
        }
        //hide old empty view if there was one and the new one is not it
        if (adapterView.getEmptyView() != null) {
            // INVISIBLE rather than GONE, so the old view still takes up its layout space.
            adapterView.getEmptyView().setVisibility(View.INVISIBLE);
        }
        //show the new one
        newEmptyView.setVisibility(View.VISIBLE);
        //put it into the AdapterView
        adapterView.setEmptyView(newEmptyView);
    }

    private EmptyViewHelper() {
        // do nothing
    }
}
