/*
 * Inflates a fragment's menu and lets the subclass fill it in through populate. When the display
 * is portrait, it moves the chosen items into a custom layout aligned right on the support action
 * bar. Clicks on moved items and on the standard menu both reach the abstract
 * onOptionsItemSelected(id, item). onAttach must run first, because the screen-shape checks and
 * the bar setup use the stored activity.
 */
package com.lorveto.ui.fragments;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;

import com.lorveto.ui.activities.LorveToFragmentActivity;

public abstract class SplitActionBarFragment extends BaseLorveToFragment {

	LorveToFragmentActivity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a LorveToFragmentActivity, or this cast throws.
		this.activity = (LorveToFragmentActivity) activity;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		// The subclass handler gets the first chance to handle the click. The base handling runs
		// only when that handler returns false.
		boolean result = onOptionsItemSelected(item.getItemId(), item);
		if (!result) {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	public abstract void populate(final Menu menu);

	public abstract boolean onOptionsItemSelected(final int id, final MenuItem item);

	public void configureTopActionBar(final Menu menu, final MenuInflater inflater,
			final int menuResId, final int... itemsToShow) {

		inflater.inflate(menuResId, menu);
		populate(menu);

		// isNarrow returns true, so only orientation decides. A 1080x1920 display counts as
		// portrait, and so does one whose width equals its height. Setting up the bar must come
		// before the moves, because moveToTopActionBar reads the custom view it installs.
		if(isPortrait() && isNarrow()) {
			setUpSplitActionBar();
			for (int id : itemsToShow) {
				moveToTopActionBar(id, menu);
			}
		}
	}

	public void disableMenuItem(final Menu menu, int itemId) {

		MenuItem item = menu.findItem(itemId);
		if (item != null)
			item.setVisible(false);
	}

	/**
	 * Sends clicks on the item's action view to the two-argument handler. Items without an action
	 * view are left unchanged.
	 */
	public void setClickListenerOn(final MenuItem item) {

		View v = item.getActionView();
		if (v == null)
			return;

		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onOptionsItemSelected(item.getItemId(), item);
			}
		});
	}

	private boolean isPortrait() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		return displayMetrics.widthPixels <= displayMetrics.heightPixels;
    }

	private boolean isNarrow(){
		return true;
	}

	private void setUpSplitActionBar() {

		final LinearLayout ll = new LinearLayout(activity);
		ll.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		final ActionBar actionBar = activity.getSupportActionBar();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(Gravity.RIGHT);

		actionBar.setCustomView(ll, lp);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	/**
	 * The item leaves the menu only when a view was found. Hidden items, missing items and items
	 * without an action view stay where they are.
	 */
	private void moveToTopActionBar(final int itemId, final Menu menu) {

		final LinearLayout ll = (LinearLayout) activity.getSupportActionBar().getCustomView();
		final View view = findView(itemId, menu);
		if (view != null) {
			ll.addView(view);
			menu.removeItem(itemId);
		}
	}

	/**
	 * Attaches the click listener as a side effect. It returns null when the item is missing,
	 * hidden or has no action view.
	 */
	private View findView(final int itemId, final Menu menu) {

		View view = null;
		final MenuItem item = menu.findItem(itemId);

		if (item != null && item.isVisible()) {
			setClickListenerOn(item);
			view = item.getActionView();
		}

		return view;
	}
}
