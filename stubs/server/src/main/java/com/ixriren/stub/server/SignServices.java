package com.ixriren.stub.server;

/** The replacement server's sign service codes. */
class SignServices {
    static void register(GroupwareServer server) {
    }
}
