/*
 * Stand-in for the Samsung Accessory SDK's SASocket: one service connection between the
 * phone's agent and the watch stand-in (SAPeerAgent).
 */
package com.samsung.android.sdk.accessory;

import java.io.IOException;

public abstract class SASocket {
    public static final int CONNECTION_LOST_PEER_DISCONNECTED = 1;

    SAPeerAgent peer;

    protected SASocket(String tag) {
    }

    public void send(int channelId, byte[] data) throws IOException {
        SAPeerAgent watch = peer;
        if (watch == null) {
            throw new IOException("Not connected");
        }
        watch.received.add(new String(data));
    }

    public void close() {
        if (peer != null) {
            peer.socket = null;
            peer = null;
        }
    }

    public abstract void onReceive(int channelId, byte[] data);

    public abstract void onError(int channelId, String errorMessage, int errorCode);

    protected abstract void onServiceConnectionLost(int reason);
}
