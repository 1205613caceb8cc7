package com.ixriren.stub.server;

/** The replacement server's webmail service codes. */
class WebMailServices {
    static void register(GroupwareServer server) {
    }
}
