/*
 * Stand-in for the Samsung Accessory SDK's SAPeerAgent. Here it is also the paired watch: a test
 * or the README's example attaches one, and the phone's agent finds it. It keeps the messages the
 * phone sent, and can send bytes back or drop the link, from a thread of its own as a real link
 * would.
 */
package com.samsung.android.sdk.accessory;

import java.util.ArrayList;
import java.util.List;

public class SAPeerAgent {
    static volatile SAPeerAgent attached;

    final List<String> received = new ArrayList<>();
    volatile SASocket socket;

    /** Pairs a new watch with the phone; it replaces any watch attached before. */
    public static SAPeerAgent attach() {
        attached = new SAPeerAgent();
        return attached;
    }

    public static void detach() {
        attached = null;
    }

    /** The messages the phone sent to this watch, in order. */
    public List<String> getReceived() {
        return received;
    }

    public boolean isConnected() {
        return socket != null;
    }

    public void sendToPhone(String message) {
        fromWatch(() -> socket.onReceive(SAAgentV2.SERVICE_CHANNEL_ID, message.getBytes()));
    }

    public void dropLink() {
        SASocket lost = socket;
        lost.close();
        fromWatch(() -> lost.onServiceConnectionLost(SASocket.CONNECTION_LOST_PEER_DISCONNECTED));
    }

    private static void fromWatch(Runnable event) {
        Thread link = new Thread(event, "watch link");
        link.start();
        try {
            link.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
