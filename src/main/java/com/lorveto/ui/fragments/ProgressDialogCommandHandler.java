/*
 * A command handler that shows a spinner progress dialog before a fragment command runs, with an
 * optional message resource, and dismisses it afterwards.
 */
package com.lorveto.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;

import com.lorveto.ui.activities.FragmentCommandHandler;

@Deprecated
class ProgressDialogCommandHandler extends FragmentCommandHandler {

	private final int resId;
	private final boolean allowCancelling;

	private ProgressDialog dialog;

	ProgressDialogCommandHandler(final BaseLorveToFragment fragment, final int resId) {
		// The two-argument form defaults to a cancellable dialog.
		this(fragment, resId, true);
	}

	ProgressDialogCommandHandler(final BaseLorveToFragment fragment, final int resId, final boolean allowCancelling) {
		super(fragment);
		this.resId = resId;
		this.allowCancelling = allowCancelling;
	}

	@Override
	public void onPreExecute(final Context context) {
		dialog = new ProgressDialog(context);
		dialog.setCancelable(allowCancelling);
		// A resId of zero means no message, so the spinner shows without text.
		if (resId != 0)
			dialog.setMessage(context.getString(resId));
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
	}

	@Override
	public void onPostExecute(final Context context) {
		try {
			dialog.dismiss();
			// Any Throwable from dismiss is swallowed, and the field is left unchanged in that
			// case.
			dialog = null;
		} catch (final Throwable t) {
			// OK
		}
	}

	boolean dialogDismissed() {
		return !dialog.isShowing();
	}
}
