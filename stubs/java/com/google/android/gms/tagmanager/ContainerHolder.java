package com.google.android.gms.tagmanager;

import android.util.Log;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Tag Manager's ContainerHolder, which no registry serves: the result of loading a
 * container.
 */
public class ContainerHolder implements Result {
    private final Status status;

    ContainerHolder(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    /**
     * The listener would hear of newer containers fetched from the network; none come here, so it
     * is never called.
     */
    public void setContainerAvailableListener(ContainerAvailableListener listener) {
    }

    /** Asks for a fresh container from the network, which is not reachable here. */
    public void refresh() {
        Log.w(TagManager.TAG, "refresh: no network container service, keeping the loaded container");
    }

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }
}
