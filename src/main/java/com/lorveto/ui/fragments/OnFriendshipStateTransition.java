/*
 * Callbacks that report how a friendship state change ended: success, failure or cancel.
 */
package com.lorveto.ui.fragments;

interface OnFriendshipStateTransition {

	void onSuccess(LorveToFriendshipState old, int id);

	void onFailure(LorveToFriendshipState old);

	void onCancel();
}
