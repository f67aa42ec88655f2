/*
 * A gesture listener whose callbacks all do nothing: each boolean method returns false, so no
 * down, fling, scroll or tap is reported as consumed, and long presses and show presses are
 * ignored.
 */
package com.lorveto.android.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class MapGestureDetectorOverlay implements GestureDetector.OnGestureListener {

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}
