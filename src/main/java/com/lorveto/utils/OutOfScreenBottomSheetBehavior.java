/*
 * A bottom sheet behavior driven by another view's position. It hides the sheet while that view's
 * top edge lies above the screen's bottom edge and expands it otherwise. The screen height is read
 * once in the constructor from system display metrics.
 */
package com.lorveto.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.elnovia.lorveto.R;

public class OutOfScreenBottomSheetBehavior extends BottomSheetBehavior<FrameLayout> {
    /**
     * Full display height in pixels, set at construction and not refreshed later.
     */
    private int Height;

    public OutOfScreenBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        Height = getScreenHeight();
    }

    private int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FrameLayout child, View dependency) {
        // Only a view with id behavior_dependency drives this sheet.
        return dependency.getId() == R.id.behavior_dependency;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, final FrameLayout child, View dependency) {
        int[] location = new int[2];
        dependency.getLocationInWindow(location);
        
        // location[1] is the dependency's top in window coordinates. With Height 1920, a top at
        // 1500 hides the sheet, and a top at 1920 or lower expands it. Hiding is skipped when the
        // sheet is already hidden.
        if (location[1] < Height) {
            if (getState() != STATE_HIDDEN)
                setState(STATE_HIDDEN);
        } else {
            setState(STATE_EXPANDED);
        }

        // Returns false whatever state was set.
        return false;
    }
}
