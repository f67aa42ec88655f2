/*
 * A bottom bar of five icon buttons, inflated from view_profile_tab_bar, whose clicks are all
 * forwarded to one external listener. setEnable greys out or restores the icons together. Scroll
 * deltas from the host drive slide animations: hideMenu moves the bar's Y to the screen height,
 * and showMenu moves it back to the screen height minus the menu height and the status and action
 * bar sizes. isHided stops repeated calls in the same direction, and running animators are
 * cancelled before a new one starts, so only one moves the bar at a time.
 */
package com.lorveto.ui.views;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnovia.lorveto.R;

import java.util.HashSet;
import java.util.Set;

public class ProfileTabBar extends LinearLayout implements View.OnClickListener {

    /**
     * The listener that all five icons report to.
     */
    private OnClickListener mOnClickListener;
    private View mTapBarMenu;
    private View mParent;

    private String TAG = getClass().getSimpleName();

    public ProfileTabBar(Context context) {
        super(context);
        init();
    }

    public ProfileTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProfileTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProfileTabBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this, so the icons are wired and the animator set exists before any
     * hide or show.
     */
    private void init() {
        inflate(getContext(), R.layout.view_profile_tab_bar, this);
        findViewById(R.id.menu_chat).setOnClickListener(this);
        findViewById(R.id.menu_fav).setOnClickListener(this);
        findViewById(R.id.menu_friend).setOnClickListener(this);
        findViewById(R.id.menu_photos).setOnClickListener(this);
        findViewById(R.id.menu_access_private_photo).setOnClickListener(this);

        mValueAnimatorSet = new HashSet<>();

        mTapBarMenu = findViewById(R.id.tapBarMenu);
        mParent = findViewById(R.id.ll_parent);
    }

    public void setEnable(boolean enable) {
        findViewById(R.id.menu_chat).setEnabled(enable);
        findViewById(R.id.menu_fav).setEnabled(enable);
        findViewById(R.id.menu_friend).setEnabled(enable);
        findViewById(R.id.menu_photos).setEnabled(enable);
        findViewById(R.id.menu_access_private_photo).setEnabled(enable);
        // Disabled icons get a grey SRC_ATOP filter; enabling sets a transparent filter in its
        // place. The counter tint needs API 21.
        if (!enable) {
            ((ImageView) findViewById(R.id.menu_chat)).getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            ((ImageView) findViewById(R.id.menu_fav)).getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            ((ImageView) findViewById(R.id.menu_friend)).getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            ((ImageView) findViewById(R.id.menu_photos)).getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            ((ImageView) findViewById(R.id.menu_access_private_photo)).getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((ImageView) findViewById(R.id.imgCircleCounter)).setBackgroundTintList(ColorStateList.valueOf(Color.GRAY));
            }
        } else {
            ((ImageView) findViewById(R.id.menu_chat)).getDrawable().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
            ((ImageView) findViewById(R.id.menu_fav)).getDrawable().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
            ((ImageView) findViewById(R.id.menu_friend)).getDrawable().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
            ((ImageView) findViewById(R.id.menu_photos)).getDrawable().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
            ((ImageView) findViewById(R.id.menu_access_private_photo)).getDrawable().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((ImageView) findViewById(R.id.imgCircleCounter)).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ff33b5e5")));
            }
        }
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // The clicked icon is passed on, so the listener can tell the tabs apart by id; with no
        // listener, clicks are dropped.
        if (mOnClickListener != null) {

            // Fire the original onclick
            mOnClickListener.onClick(v);

        }
    }

    /**
     * menuIcon is a view id and drawable a resource id; an id not in this bar is ignored.
     */
    public void changeTabIcon(int menuIcon, int drawable) {
        ImageView i = (ImageView) findViewById(menuIcon);
        if (i != null) {
            i.setImageDrawable(getResources().getDrawable(drawable));
        }
    }

    public ImageView getTab(int menuId) {
        // Returns null for an absent id and throws ClassCastException if that view is not an
        // ImageView.
        return (ImageView) findViewById(menuId);
    }


    public View getView(int resId) {
        return findViewById(resId);
    }

    public void setSelectedState(int resView, boolean state) {
        View v = findViewById(resView);
        if (v != null) {
            v.setSelected(state);
        }
    }

    /**
     * Each started animator is added here, so stopAnimation can cancel all of them.
     */
    private Set<ValueAnimator> mValueAnimatorSet;
    private boolean isHided;

    public void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Changes under 20 pixels are ignored. Example: 100 to 130 hides the bar, 130 to 100 shows
        // it, and 100 to 110 does nothing.
        if (Math.abs(oldScrollY - scrollY) < 20) return;
        if (oldScrollY > scrollY) {
            showMenu();
        } else {
            hideMenu();
        }
    }

    public void hideMenu() {
        if (isHided) return;

        // Cancelling first stops an unfinished show animation from fighting this one over Y.
        stopAnimation();
        isHided = true;
        int screenSize = getResources().getDisplayMetrics().heightPixels;
        // Slides from the current Y to the screen height over 200 ms with deceleration.
        ValueAnimator animator = ValueAnimator.ofFloat(getY(), screenSize);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            Log.wtf(TAG, "hideMenu() called" + animation);
            setY((float) animation.getAnimatedValue());
        });
        animator.start();
        mValueAnimatorSet.add(animator);
    }

    public void showMenu() {
        if (!isHided) return;

        stopAnimation();
        isHided = false;
        int screenSize = getResources().getDisplayMetrics().heightPixels;
        // Target Y is screen height minus (menu height + getActionBarSize()). Example: 1920 - (150
        // + 63 + 168) = 1539. The slide starts at the screen height, not at the current Y.
        ValueAnimator animator = ValueAnimator.ofFloat(screenSize, screenSize - (mTapBarMenu.getHeight() + getActionBarSize()));
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            Log.wtf(TAG, "showMenu() called" + animation);
            setY((float) animation.getAnimatedValue());
        });
        animator.start();
        mValueAnimatorSet.add(animator);
    }


    /**
     * Adds the platform status bar height to the theme's actionBarSize; either part counts as 0
     * when it cannot be found.
     */
    private int getActionBarSize() {
        TypedValue tv = new TypedValue();
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no such dimension.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return statusBarHeight + TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return statusBarHeight;
    }

    private void stopAnimation() {
        for (ValueAnimator animator : mValueAnimatorSet) {
            animator.cancel();
        }
    }
}
