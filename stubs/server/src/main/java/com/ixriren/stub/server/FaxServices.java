package com.ixriren.stub.server;

/** The replacement server's fax service codes. */
class FaxServices {
    static void register(GroupwareServer server) {
    }
}
