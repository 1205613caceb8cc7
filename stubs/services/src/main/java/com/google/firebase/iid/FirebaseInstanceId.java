package com.google.firebase.iid;

/**
 * Stand-in for Firebase instance id (Google's push service cannot be reached here). It hands out one
 * token per process, made locally; a test or the start may set another with {@link #setToken}.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token = "local-" + java.util.UUID.randomUUID();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
