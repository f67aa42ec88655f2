/*
 * Contract that HomeActivity implements to hold up leaving edit profile behind a discard-changes
 * prompt.
 */
package com.lorveto.ui.activities;

import io.reactivex.functions.Action;

public interface ISaveChangesEditProfile {
    boolean goOutFromEditProfile(Action onClickYes, Action onClickNo);
    void showSaveChangesDialog(Action onClickYes, Action onClickNo);
}
