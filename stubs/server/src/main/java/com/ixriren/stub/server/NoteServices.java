package com.ixriren.stub.server;

/** The replacement server's note service codes. */
class NoteServices {
    static void register(GroupwareServer server) {
    }
}
