/*
 * Asks the user to confirm a friendship change with the viewed user and then runs the matching
 * command. prompt builds the dialog from the LorveToFriendshipState's message and button labels,
 * and every button shares one listener that dismisses the dialog and calls the private
 * transitionFrom. Cancelling tells the listener onCancel. The neutral button reports success with
 * no state and no command; otherwise the pressed button decides whether the command is
 * affirmative, and the command runs once with the next state passed to the listener.
 */
package com.lorveto.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorveto.application.LorveTo;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.Command;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.OneShotCommandExecutor;
import com.cytavo.base.api.command.FriendshipState;
import com.cytavo.base.api.command.NoOpCommandHandler;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.FriendRequest;

public class FriendshipStateConfirmationDialog {

    private final Activity activity;
    private final AppApi api;
    private final AppUser userBeingViewed;

    FriendshipStateConfirmationDialog(Activity activity, AppApi api, AppUser userBeingViewed) {
        this.activity = activity;
        this.api = api;
        this.userBeingViewed = userBeingViewed;
    }

    void prompt(final LorveToFriendshipState currentState, final FriendRequest request, final OnFriendshipStateTransition stateTransitionListener) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                transitionFrom(currentState.state(), request, which, stateTransitionListener);
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
            .setCancelable(true)
            .setMessage(currentState.prompt(activity.getResources(), userBeingViewed.getUsername()))
            .setPositiveButton(currentState.positiveButton(), onClickListener)
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    stateTransitionListener.onCancel();
                }
            });

        // Negative and neutral buttons appear only when the state allows them for this activity.
        if (currentState.showNegativeButton(activity)) {
            builder.setNegativeButton(currentState.negativeButton(), onClickListener);
        }

        if (currentState.showNeutralButton(activity)) {
            builder.setNeutralButton(currentState.neutralButton(), onClickListener);
        }

        builder.show();
    }

    /**
     * Skips the dialog and acts as if the positive button was pressed.
     */
    void transitionFrom(FriendshipState state, FriendRequest request, OnFriendshipStateTransition transition) {
        transitionFrom(state, request, DialogInterface.BUTTON_POSITIVE, transition);
    }

    // "which" is the dialog button pressed; the neutral button reports success without running a command
    private void transitionFrom(final FriendshipState originalState, final FriendRequest request, final int which, final OnFriendshipStateTransition transitionListener) {
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            transitionListener.onSuccess(null, DialogInterface.BUTTON_NEUTRAL);
            return;
        }

        // The negative button makes this false.
        final boolean affirmative = (which == DialogInterface.BUTTON_POSITIVE);

        Command command = originalState.transition(request, userBeingViewed.getUserId(), affirmative, api, LorveTo.current.getFriendsCache());
        new OneShotCommandExecutor(activity, command).execute(new NoOpCommandHandler() {

            // The next state is worked out once from stateAfter(affirmative) and is passed on
            // failure as well as on success.
            private final LorveToFriendshipState nextState = LorveToFriendshipState.from(originalState.stateAfter(affirmative));

            @Override
            public void onCommandSuccessResult(CommandResult aCommandResult) {
                transitionListener.onSuccess(nextState, which);
            }

            @Override
            public void onCommandFailureResult(CommandResult aCommandResult) {
                transitionListener.onFailure(nextState);
            }
        });
    }
}
