package com.ixriren.stub.server;

/** The replacement server's login service codes. */
class LoginServices {
    static void register(GroupwareServer server) {
    }
}
