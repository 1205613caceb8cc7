package com.ixriren.android.gw;

import com.ixriren.stub.server.GroupwareServer;

/** Starts the server replacement once for all tests, on free loopback ports, and points the app at it. */
public final class TestServer {
    private static GroupwareServer server;

    public static synchronized GroupwareServer get() {
        if (server == null) {
            try {
                server = new GroupwareServer(0, 0, 0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            server.start();
            System.setProperty("gw.url", server.url());
        }
        return server;
    }
}
