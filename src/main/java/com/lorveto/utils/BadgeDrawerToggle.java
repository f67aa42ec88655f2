/*
 * Swaps the toggle's icon for a subclass of the arrow drawable that paints a red circle over the
 * normal icon. setBadgeEnabled flips a flag on that drawable, which redraws only when the flag
 * changes; the dot shows from the start.
 */
package com.lorveto.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Drawer toggle whose hamburger icon can carry a red dot telling that something new waits in the
 * drawer.
 */
public class BadgeDrawerToggle extends ActionBarDrawerToggle {

    /**
     * The same instance is handed to setDrawerArrowDrawable, so flag changes appear in the toolbar
     * icon.
     */
    private final BadgeDrawerArrowDrawable badgeDrawable;

    public BadgeDrawerToggle(Activity activity, DrawerLayout drawerLayout, @StringRes int openDrawerContentDescRes,
                             @StringRes int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        badgeDrawable = new BadgeDrawerArrowDrawable(activity);
        setDrawerArrowDrawable(badgeDrawable);
    }

    public void setBadgeEnabled(boolean enabled) {
        badgeDrawable.setEnabled(enabled);
    }

    private static class BadgeDrawerArrowDrawable extends DrawerArrowDrawable {
        private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Starts true, so the dot shows until setBadgeEnabled(false) is called.
         */
        private boolean enabled = true;

        BadgeDrawerArrowDrawable(Context context) {
            super(context);
            badgePaint.setColor(Color.RED);
        }

        void setEnabled(boolean enabled) {
            // Redraws only on a real change.
            if (this.enabled != enabled) {
                this.enabled = enabled;
                invalidateSelf();
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // The icon is drawn first so the dot is painted over it.
            super.draw(canvas);
            if (!enabled) {
                return;
            }
            // A dot in the top right corner, a sixth of the icon wide.
            Rect bounds = getBounds();
            // Radius is a sixth of the width and the centre sits one radius in from the top and
            // right, so the dot touches both edges: 24 px bounds give radius 4, centred at right
            // minus 4 and top plus 4.
            float radius = bounds.width() / 6f;
            canvas.drawCircle(bounds.right - radius, bounds.top + radius, radius, badgePaint);
        }
    }
}
