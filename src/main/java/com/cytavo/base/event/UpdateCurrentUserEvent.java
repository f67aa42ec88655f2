/*
 * Background event that carries an updated CurrentUser in its public cu field.
 */
package com.cytavo.base.event;

import com.cytavo.base.model.CurrentUser;

public class UpdateCurrentUserEvent implements BackgroundEvent {

    public final CurrentUser cu;

    public UpdateCurrentUserEvent(CurrentUser cu) {
        this.cu = cu;
    }
}
