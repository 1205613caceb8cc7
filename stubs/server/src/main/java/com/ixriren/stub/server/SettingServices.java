package com.ixriren.stub.server;

/** The replacement server's setting service codes. */
class SettingServices {
    static void register(GroupwareServer server) {
    }
}
