/*
 * Callback interface with two parameterless notifications for profile image taps.
 */
package com.cytavo.base.ui.adapter.chat;

public interface ChatProfileImageClickedListener {
    public void onMyProfileImageClicked();
    public void onTheirProfileImageClicked();
}
