/*
 * Watches for networks becoming available and forwards each such event as a Message to the
 * registered Handlers. start registers a NetworkCallback with the ConnectivityManager and stop
 * unregisters it. Both are synchronized and guarded by the listening flag, so calling either one
 * twice in a row does nothing. The Context given to start is kept until stop, which needs it to
 * unregister.
 */
package com.talrinor.app.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.support.CrashReporter;

import logging.Logger;

import java.util.HashMap;

public class ConnectivityReceiver {
    /**
     * Each Handler maps to the Message what code it receives, and adding the same Handler again
     * replaces its code.
     */
    private final HashMap<Handler, Integer> handlers = new HashMap<>();
    private Context context;
    private boolean listening;

    private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            notifyHandlers(network);
        }
    };

    /**
     * Every registered Handler gets its own Message carrying its registered code and a Bundle
     * whose STATE is the text of CONNECTED, the only state sent here. Nothing is sent once stop
     * has cleared listening.
     */
    private void notifyHandlers(Network network) {
        if (!listening) return;

        for (Handler handler : handlers.keySet()) {
            Logger.debug("CONNECTIVITY_LISTENER", "New");
            Message message = Message.obtain(handler, handlers.get(handler));
            Bundle data = new Bundle();
            data.putString("STATE", String.valueOf(ConnectionState.CONNECTED));
            message.setData(data);
            handler.sendMessage(message);
        }
    }


    private void startListening(Context context) {
        registerCallback(context);
    }

    private void registerCallback(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A Builder with no further settings gives the platform's default request.
            NetworkRequest.Builder request = new NetworkRequest.Builder();
            cm.registerNetworkCallback(request.build(), networkCallback);
        } catch (Exception e) {
            CrashReporter.reportException(e);
        }
    }


    private void unregisterCallback(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.unregisterNetworkCallback(networkCallback);
    }

    private void stopListening(Context context) {
        unregisterCallback(context);
    }

    public void addHandler(Handler handler, int messageType) {
        handlers.put(handler, messageType);
    }

    public synchronized void start(Context context) {

        if (!listening) {
            this.context = context;
            listening = true;
            startListening(context);
        }
    }

    public synchronized void stop() {

        if (listening) {
            // An exception from unregistering is only printed, and the state is still reset so a
            // later start registers again.
            try {
                stopListening(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            context = null;
            listening = false;
        }
    }

    public enum ConnectionState {
        UNKNOWN, CONNECTED, NOT_CONNECTED
    }
}
