/*
 * Links the phone to a watch service through the Samsung Accessory SDK and relays text between
 * that service and MessageActivity. findPeers starts discovery. onFindPeerAgentsResponse asks for
 * a service connection to each peer found. onServiceConnectionResponse keeps the socket it gets,
 * and sendData needs that socket before it can write anything. The inner ServiceConnection socket
 * forwards incoming messages and the loss of the link to MessageActivity through a main-thread
 * handler. mConnectionHandler is the state these methods share: it is set by a successful
 * connection and cleared when the link is lost.
 */
package com.ralvovan.themecreatorservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.ralvovan.ultilities.MessageSpace;
import com.ralvovan.ultilities.Utilities;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;

/**
 * The phone's agent of the watch link: finds the watch, keeps its service connection, sends the
 * page's messages to it and hands what it sends back to the page.
 */
public class ConsumerService extends SAAgentV2 {
    private static final String TAG = "ConsumerService(C)";
    /**
     * Socket callbacks post their MessageActivity calls through this handler so that those calls
     * always run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until a connection succeeds and again after the link is lost; while it is null,
     * sendData returns false and sends nothing.
     */
    private ServiceConnection mConnectionHandler = null;
    private Toast mToast;

    public ConsumerService(Context context) {
        super(TAG, context, ServiceConnection.class);
    }

    public void findPeers() {
        findPeerAgents();
    }

    /**
     * Returns false when there is no connection or the write fails. The text is encoded with the
     * platform default charset, and onReceive decodes incoming bytes the same way.
     */
    public boolean sendData(String data) {
        if (mConnectionHandler == null) {
            return false;
        }
        try {
            mConnectionHandler.send(getServiceChannelId(0), data.getBytes());
            return true;
        } catch (IOException e) {
            Log.e(TAG, "sendData error: " + e);
            return false;
        }
    }

    public void clearToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        // A connection is requested for every peer found, and each success overwrites
        // mConnectionHandler, so the last peer to connect is the one sendData writes to.
        if (result == PEER_AGENT_FOUND && peerAgents != null) {
            for (SAPeerAgent peerAgent : peerAgents) {
                requestServiceConnection(peerAgent);
            }
        } else {
            // Every failure other than "device not connected" gets the generic message, and so
            // does a found result that comes with a null array.
            showToast(result == FINDPEER_DEVICE_NOT_CONNECTED ? "No watch is connected" : "No watch found");
            MessageActivity.disconnected();
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        if (result == CONNECTION_SUCCESS) {
            mConnectionHandler = (ServiceConnection) socket;
            MessageActivity.sendMessageToPage(Utilities.createMessage(MessageSpace.SERVICE_CONNECTED, ""));
        } else if (result == CONNECTION_ALREADY_EXIST) {
            MessageActivity.checkWatchConnected();
        } else {
            showToast("Watch connection failed");
            MessageActivity.disconnected();
        }
    }

    private void showToast(String message) {
        // Cancelling the previous toast first means only one toast is ever held in mToast, which
        // is what lets clearToast cancel it.
        clearToast();
        mToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public class ServiceConnection extends SASocket {
        public ServiceConnection() {
            super(ServiceConnection.class.getName());
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            Log.e(TAG, "Connection error " + errorCode + ": " + errorMessage);
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            final String message = new String(data);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MessageActivity.sendMessageToPage(message);
                }
            });
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            // The handler is cleared at once rather than in the posted task, so any sendData call
            // after the loss returns false straight away.
            mConnectionHandler = null;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    MessageActivity.disconnected();
                }
            });
        }
    }
}
