package com.ixriren.stub.server;

/** The replacement server's organize service codes. */
class OrganizeServices {
    static void register(GroupwareServer server) {
    }
}
