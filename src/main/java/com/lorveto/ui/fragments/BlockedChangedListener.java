package com.lorveto.ui.fragments;

/**
 * Interface to track when user blocking state changes
 */
public interface BlockedChangedListener
{
	/**
	 * isBlocked is the state after the change.
	 */
	void onBlockedStatusChanged(boolean isBlocked);
}
