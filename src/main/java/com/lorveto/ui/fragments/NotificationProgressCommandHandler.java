/*
 * Ties a fragment command's lifecycle to the host activity's notification indicator. Before the
 * command runs, the indicator shows progress; afterwards it switches back to the notification
 * count.
 */
package com.lorveto.ui.fragments;

import android.content.Context;

import com.lorveto.ui.activities.FragmentCommandHandler;
import com.lorveto.ui.activities.LorveToFragmentActivity;

class NotificationProgressCommandHandler extends FragmentCommandHandler {

	private final LorveToFragment fragment;

	NotificationProgressCommandHandler(final LorveToFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}

	@Override
	public void onPreExecute(final Context context) {
		// A null activity skips the update in both callbacks, so nothing is shown or restored.
		final LorveToFragmentActivity activity = fragment.getLorveToActivity();
		if (activity != null) {
			activity.showNotificationProgress();
		}
	}

	@Override
	public void onPostExecute(final Context context) {
		final LorveToFragmentActivity activity = fragment.getLorveToActivity();
		if (activity != null) {
			activity.showNotificationCount();
		}
	}
}
