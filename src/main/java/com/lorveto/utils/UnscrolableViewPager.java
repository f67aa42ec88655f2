/*
 * ViewPager whose swiping can be switched off at run time. While it is off, both touch handlers
 * return false, so swipes no longer change the page.
 */
package com.lorveto.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class UnscrolableViewPager extends ViewPager {

	/**
	 * Starts as true, so the pager acts as a plain ViewPager until setPageScrollEnabled(false) is
	 * called.
	 */
	private boolean isPageScrollEnabled = true;

	public UnscrolableViewPager(Context context) {
		super(context);
	}

	public UnscrolableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isPageScrollEnabled) {
			return super.onTouchEvent(event);
		}
		return false;
	}

	/**
	 * Not intercepting lets child views keep receiving touches while paging is off.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if(isPageScrollEnabled) {
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}

	public void setPageScrollEnabled(boolean enabled) {
		isPageScrollEnabled  = enabled;
	}
}
