package com.google.firebase.messaging;

import java.util.Map;

/** Stand-in for Firebase's push message: its data map, handed in by whoever delivers the push. */
public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return null;
    }

    public static class Notification {
    }
}
