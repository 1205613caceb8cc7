package com.ixriren.stub.server;

/** The replacement server's card service codes. */
class CardServices {
    static void register(GroupwareServer server) {
    }
}
