package com.ixriren.stub.server;

import static com.ixriren.stub.server.GroupwareServer.row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The replacement server's organize service codes. */
class OrganizeServices {
    static void register(GroupwareServer server) {
        server.register("P016", call -> photo(server, call));
        server.register("P036", call -> {
            call.me();
            return row("File_Path", server.url() + "/org/organization.gz");
        });
        server.page("/org/organization.gz", call -> organizationFile(server));
        server.register("P015", call -> myGroups(server, call.me()));
    }

    /** When the organization was last published: when this server started. */
    static final String LAST_DT = new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());

    static String lastUpdate(GroupwareServer server) {
        return LAST_DT;
    }

    /** The organization file of P036: the usual envelope, gzipped, whose row holds the four tables. */
    static GroupwareServer.Raw organizationFile(GroupwareServer server) throws Exception {
        List<Map<String, Object>> comp = new ArrayList<>();
        List<Map<String, Object>> part = new ArrayList<>();
        List<Map<String, Object>> employee = new ArrayList<>();
        List<Map<String, Object>> profile = new ArrayList<>();
        for (Seed.Company c : server.seed.companies) {
            comp.add(row("cid", c.id, "cname", c.name));
        }
        for (Seed.Department d : server.seed.departments) {
            int members = 0;
            boolean parent = false;
            for (Seed.Employee e : server.seed.employees) {
                members += path(server, dept(server, e.dept)).contains("|" + d.id + "|") ? 1 : 0;
            }
            for (Seed.Department child : server.seed.departments) {
                parent |= d.id.equals(child.parent);
            }
            part.add(row("cid", d.comp, "parent", "0".equals(d.parent) ? "" : d.parent, "pid", d.id, "pname", d.name,
                    "member", members, "ptype", parent ? 1 : 0, "path", path(server, d), "path_nm", pathName(server, d)));
        }
        for (Seed.Employee e : server.seed.employees) {
            Seed.Department d = dept(server, e.dept);
            employee.add(row("bmark", 0, "cid", e.comp, "duty", e.position, "eid", e.eid, "ekey", e.id, "ename", e.name,
                    "path", path(server, d), "pid", d.id, "pname", d.name, "position", e.position, "tname", d.name,
                    "path_nm", pathName(server, d)));
            profile.add(row("eid", e.eid, "email", e.mail, "phone", e.phone, "tel", e.tel, "fax", "", "address", "",
                    "entrance", ""));
        }
        Map<String, Object> body = row("ERROR", List.of(row("CD_ERR", "0", "TX_ERR", "")), "RESULT",
                List.of(row("comp", comp, "part", part, "employee", employee, "profile", profile, "LAST_DT", LAST_DT)));
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try (java.util.zip.GZIPOutputStream gz = new java.util.zip.GZIPOutputStream(out)) {
            gz.write(GroupwareServer.JSON.writeValueAsBytes(body));
        }
        return new GroupwareServer.Raw(out.toByteArray(), "application/gzip");
    }

    static Seed.Department dept(GroupwareServer server, String id) {
        for (Seed.Department d : server.seed.departments) {
            if (d.id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    /** "|root|...|d|": the department ids from the top down. */
    static String path(GroupwareServer server, Seed.Department d) {
        return ("0".equals(d.parent) ? "|" : path(server, dept(server, d.parent))) + d.id + "|";
    }

    /** "Company-Root-...-Department". */
    static String pathName(GroupwareServer server, Seed.Department d) {
        return ("0".equals(d.parent) ? server.seed.company(d.comp).name : pathName(server, dept(server, d.parent)))
                + "-" + d.name;
    }

    /** P015: the employee's own groups and their members; sqnum counts the groups' versions. */
    static Object myGroups(GroupwareServer server, Seed.Employee me) {
        List<Map<String, Object>> groups = new ArrayList<>();
        List<Map<String, Object>> members = new ArrayList<>();
        for (Seed.MyGroup g : server.seed.myGroups) {
            if (g.owner.equals(me.eid)) {
                groups.add(row("gid", g.gid, "gname", g.name));
                for (String eid : g.members) {
                    members.add(row("gid", g.gid, "cid", server.seed.employee(eid).comp, "eid", eid));
                }
            }
        }
        return row("sqnum", String.valueOf(groups.size()), "mygroup", groups, "member", members);
    }

    /** P016: the member's photo, a plain PNG coloured after the employee id. */
    static GroupwareServer.Raw photo(GroupwareServer server, GroupwareServer.Call call) throws Exception {
        Seed.Employee e = server.seed.employee(call.param("user_id"));
        if (e == null) {
            throw new GroupwareServer.Fault("UC40004", "NO EMPLOYEE");
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (e.eid.hashCode() & 0x7F7F7F);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return new GroupwareServer.Raw(out.toByteArray(), "image/png");
    }
}
