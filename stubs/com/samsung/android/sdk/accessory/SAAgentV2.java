/*
 * Stand-in for the Samsung Accessory SDK's SAAgentV2, which the SDK does not serve from any
 * registry. It links the phone's agent to the watch stand-in (SAPeerAgent.attach()) in this
 * process; answers reach the agent on the main thread.
 */
package com.samsung.android.sdk.accessory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;

public abstract class SAAgentV2 {
    public static final int PEER_AGENT_FOUND = 0;
    public static final int FINDPEER_DEVICE_NOT_CONNECTED = 1;
    public static final int CONNECTION_SUCCESS = 0;
    public static final int CONNECTION_ALREADY_EXIST = 1;
    public static final int CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE = 2;
    static final int SERVICE_CHANNEL_ID = 104;

    public interface RequestAgentCallback {
        void onAgentAvailable(SAAgentV2 agent);

        void onError(int errorCode, String message);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;
    private final Class<? extends SASocket> socketClass;
    private SASocket socket;

    protected SAAgentV2(String tag, Context context, Class<? extends SASocket> socketClass) {
        this.context = context;
        this.socketClass = socketClass;
    }

    /** Builds the named agent through its (Context) constructor and hands it over on the main thread. */
    public static void requestAgent(Context context, String className, RequestAgentCallback callback) {
        MAIN.post(() -> {
            try {
                callback.onAgentAvailable((SAAgentV2) Class.forName(className)
                        .getConstructor(Context.class).newInstance(context));
            } catch (ReflectiveOperationException | ClassCastException e) {
                callback.onError(-1, e.toString());
            }
        });
    }

    protected Context getApplicationContext() {
        return context;
    }

    protected void findPeerAgents() {
        SAPeerAgent watch = SAPeerAgent.attached;
        MAIN.post(() -> {
            if (watch == null) {
                onFindPeerAgentsResponse(null, FINDPEER_DEVICE_NOT_CONNECTED);
            } else {
                onFindPeerAgentsResponse(new SAPeerAgent[]{watch}, PEER_AGENT_FOUND);
            }
        });
    }

    protected void requestServiceConnection(SAPeerAgent peerAgent) {
        MAIN.post(() -> {
            if (socket != null && socket.peer == peerAgent) {
                onServiceConnectionResponse(peerAgent, null, CONNECTION_ALREADY_EXIST);
            } else if (peerAgent != SAPeerAgent.attached) {
                onServiceConnectionResponse(peerAgent, null, CONNECTION_FAILURE_PEERAGENT_NO_RESPONSE);
            } else {
                try {
                    // Uses the first declared constructor, called with no arguments or with this
                    // agent alone; a constructor that takes anything else fails.
                    Constructor<?> make = socketClass.getDeclaredConstructors()[0];
                    make.setAccessible(true);
                    socket = (SASocket) (make.getParameterCount() == 0 ? make.newInstance() : make.newInstance(this));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                socket.peer = peerAgent;
                peerAgent.socket = socket;
                onServiceConnectionResponse(peerAgent, socket, CONNECTION_SUCCESS);
            }
        });
    }

    public int getServiceChannelId(int index) {
        // Gives a fixed number plus the index here, not a channel read from a service profile.
        return SERVICE_CHANNEL_ID + index;
    }

    /** Closes the agent's link, if any; the agent takes no further part. */
    public void releaseAgent() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    protected abstract void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result);

    protected abstract void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result);
}
