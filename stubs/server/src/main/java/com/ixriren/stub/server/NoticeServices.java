package com.ixriren.stub.server;

/** The replacement server's notice service codes. */
class NoticeServices {
    static void register(GroupwareServer server) {
    }
}
