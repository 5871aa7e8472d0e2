package com.talrinor.app;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.talrinor.app.servicetask.ServiceTask;
import logging.Logger;

/**
 * Relays FCM events into the app: a message goes to the updater service as a service task, a new
 * token out as a local broadcast.
 */
public class TracktikFirebaseService extends FirebaseMessagingService {

    private LocalBroadcastManager localBroadcastManager;

    public String tag = TracktikFirebaseService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();

        // Created in onCreate so that it exists before any token callback uses it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Logger.info(tag, "onDestroy");
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();

        Logger.info(tag, "onDeletedMessages");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Logger.info(tag, "onMessageReceived:" + message.toString());

        Intent intent = new Intent("com.talrinor.app.FCM_MESSAGE");
        // The intent stays inside this app. Each data pair becomes a string extra; the "task" pair
        // names the service task to run.
        intent.setPackage(getPackageName());

        for (String key : message.getData().keySet()) {

            Logger.info(tag, "onMessageReceived: key=" + key + ", data=" + message.getData().get(key));
            intent.putExtra(key, message.getData().get(key));
        }

        ServiceTask.start(this, intent);
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);

        Logger.info(tag, "onMessageSent:" + s);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Logger.info(tag, "setFCM : onNewToken");

        // send broadcast
        Intent intent = new Intent("com.talrinor.app.FCM_NEW_TOKEN");
        intent.putExtra("registration_id", token);
        // The new token goes out in-process only, through the local manager, under
        // "registration_id".
        this.localBroadcastManager.sendBroadcast(intent);
    }

}
