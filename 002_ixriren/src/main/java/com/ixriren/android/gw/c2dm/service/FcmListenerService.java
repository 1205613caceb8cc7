/*
 * Turns each incoming FCM message into an app-internal broadcast. The message's data map is copied
 * key by key into a Bundle, attached as extras, and sent with the FCM_RECEIVE action.
 */
package com.ixriren.android.gw.c2dm.service;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "FcmListenerService";

    /**
     * Called when message is received.
     *
     * @param message received FCM message
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        if(message == null) {
            return;
        }

        boolean isData = false;

        if(message.getData() != null) {
            isData = true;
        }

        message.getNotification();

        Bundle data = new Bundle();
        if(isData) {
            try {
                for (String key : message.getData().keySet()) {
                    data.putString(key, message.getData().get(key));
                }
            } catch (Exception e) {}
        }

        Intent intent = new Intent("com.ixriren.android.gw.c2dm.FCM_RECEIVE");
        intent.putExtras(data);
        // The second argument limits delivery to receivers holding that permission. When the data
        // map is null the Bundle stays empty, and the broadcast is still sent.
        sendBroadcast(intent, "com.ixriren.android.gw.permission.manifestReceiver");


    }

}
