/*
 * Background event that reports whether the network is now connected.
 */
package com.cytavo.base.event;

public class NetworkConnectivityChangeEvent implements BackgroundEvent {
    public final boolean connected;

    public NetworkConnectivityChangeEvent(boolean connected) {
        this.connected = connected;
    }
}
