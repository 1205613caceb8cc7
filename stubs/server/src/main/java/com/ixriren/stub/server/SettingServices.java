package com.ixriren.stub.server;

import static com.ixriren.stub.server.GroupwareServer.row;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The replacement server's setting service codes: password (P019), push flags (P096), and pushes to a device. */
public class SettingServices {
    static final String[] FUNCTIONS = { "mail", "note", "approval", "report", "notice", "free" };
    /** Each employee's push flags ("1" on, "0" off) by eid; all on until changed. */
    public static final Map<String, Map<String, String>> PUSH_FLAGS = new ConcurrentHashMap<>();

    static void register(GroupwareServer server) {
        server.register("P019", call -> {
            Seed.Employee e = call.me();
            if (!e.password.equals(call.param("oldpasswd"))) {
                throw new GroupwareServer.Fault("UC10019", "The current password is not correct.");
            }
            if (call.param("newpasswd").length() < 6) {
                throw new GroupwareServer.Fault("UC10020", "The new password needs at least 6 characters.");
            }
            e.password = call.param("newpasswd");
            return row();
        });
        server.register("P096", call -> {
            Map<String, String> flags = pushYnData(call.me().eid);
            String function = call.param("functiontype");
            String value = "1".equals(call.param("pushyn")) ? "1" : "0";
            for (String f : FUNCTIONS) {
                if ("all".equals(function) || f.equals(function)) {
                    flags.put(f, value);
                }
            }
            return row();
        });
    }

    /** The employee's push flags as the login answer carries them (pushYnData). */
    public static Map<String, String> pushYnData(String eid) {
        return PUSH_FLAGS.computeIfAbsent(eid, k -> {
            Map<String, String> flags = new LinkedHashMap<>();
            for (String f : FUNCTIONS) {
                flags.put(f, "1");
            }
            return flags;
        });
    }

    /** On when any of the employee's push flags is on (is_Push). */
    static boolean isPush(String eid) {
        return pushYnData(eid).containsValue("1");
    }

    /**
     * The push message (FCM data) for the employee's registered device, or null without a device or with that
     * kind turned off. Kinds (sperator): 01 note, 03 report, 04 approval, 05 notice, 06 mail, others unfiltered.
     */
    public static Map<String, String> push(String eid, String sperator, String label, int newCount) {
        String function = Map.of("01", "note", "03", "report", "04", "approval", "05", "notice", "06", "mail")
                .get(sperator);
        if (LoginServices.PUSH_IDS.getOrDefault(eid, "").isEmpty()
                || function != null && !"1".equals(pushYnData(eid).get(function))) {
            return null;
        }
        Map<String, String> data = new HashMap<>();
        data.put("sperator", sperator);
        data.put("label", label);
        data.put("new_count", String.valueOf(newCount));
        return data;
    }
}
