package com.ixriren.stub.server;

/** The replacement server's diary service codes. */
class DiaryServices {
    static void register(GroupwareServer server) {
    }
}
