package com.ixriren.stub.server;

import static com.ixriren.stub.server.GroupwareServer.row;

import com.ixriren.stub.server.GroupwareServer.Call;
import com.ixriren.stub.server.GroupwareServer.Fault;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The replacement server's login service codes: login (P065), push id (P084), door keys (P093, P094); and what a login
 * hands out to download: the web content (a zip of the diary guide) and a company's logo (a PNG of its colour).
 */
public class LoginServices {
    /** The folder under the app's web root that the web content unpacks into. */
    public static final String WEB = "diary";

    /** The push id each employee's device registered, by eid. */
    public static final Map<String, String> PUSH_IDS = new ConcurrentHashMap<>();
    /** Each door opened, as "eid:terminal", in order. */
    public static final List<String> DOORS_OPENED = Collections.synchronizedList(new ArrayList<>());

    static void register(GroupwareServer server) {
        server.register("P065", call -> login(server, call));
        server.register("P084", call -> {
            PUSH_IDS.put(call.me().eid, call.param("Phone_RegID"));
            return row("phone_reg", call.param("Phone_RegID"));
        });
        server.register("P093", call -> row("LIST", doors(server, call.me())));
        server.register("P094", call -> row("Result", open(server, call.me(), request(call).get("mt2Num"))));
        // The door pages of the older key holder requests (bizboxid = login id).
        server.page("/smart-door-mt2_list.aspx", call -> page(row("LIST", doors(server, byLogin(server, call)))));
        server.page("/smart-door-open_bizbox_ios.aspx",
                call -> page(row("Result", open(server, byLogin(server, call), call.param("cdterminal")))));
        server.page("/web/" + WEB + ".zip", call -> new GroupwareServer.Raw(webZip(), "application/zip"));
        for (Seed.Company c : server.seed.companies) {
            if (c.logo != null) {
                server.page("/logo/" + c.code + ".png", call -> logo(c.logo));
            }
        }
    }

    static Object login(GroupwareServer server, Call call) throws Fault {
        String code = call.param("mobileGwid");
        String id = call.param("userid");
        String password = call.param("passwd");
        if (code.isEmpty() || id.isEmpty() || password.isEmpty()) {
            throw new Fault("UC10001", "Enter the company code, ID and password.");
        }
        Seed.Employee e = null;
        for (Seed.Employee candidate : server.seed.employees) {
            Seed.Company c = server.seed.company(candidate.comp);
            if (c.code.equals(code) && candidate.id.equals(id)) {
                e = candidate;
            }
        }
        if (e == null || !e.password.equals(password)) {
            throw new Fault("UC10002", "The company code, ID or password is not correct.");
        }
        if (!call.param("Phone_RegID").isEmpty()) {
            PUSH_IDS.put(e.eid, call.param("Phone_RegID"));
        }
        Seed.Company company = server.seed.company(e.comp);
        String token = server.newSession(e);
        call.cookie = "GWSESSION=" + token + "; path=/";
        String mailId = e.mail.substring(0, e.mail.indexOf('@'));
        String domain = e.mail.substring(e.mail.indexOf('@') + 1);
        List<Map<String, Object>> companies = new ArrayList<>();
        for (Seed.Company c : server.seed.companies) {
            Seed.Department dept = null;
            for (Seed.Department d : server.seed.departments) {
                if (d.comp.equals(c.id) && (c.id.equals(e.comp) ? d.id.equals(e.dept) : dept == null && "0".equals(d.parent))) {
                    dept = d;
                }
            }
            companies.add(row("CompanyID", c.id, "CompanyNM", c.name, "DeptID", dept.id, "deptNm", dept.name, "domain",
                    domain, "domainIdx", "1", "emailId", mailId));
        }
        boolean organizationChanged = call.param("lastorderdt").compareTo(OrganizeServices.lastUpdate(server)) < 0;
        Map<String, Object> base = row("co_id", e.comp, "user_cd", e.eid, "user_nm", e.name, "token", token);
        String baseData;
        try {
            baseData = GroupwareServer.JSON.writeValueAsString(base);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        List<Map<String, Object>> content = company.webContent ? List.of(row("contentType", "html", "version",
                Integer.toHexString(GUIDE.hashCode()), "path", WEB, "contentUrl", server.url() + "/web/" + WEB + ".zip"))
                : List.of();
        // For the app's display_type (mdpi); the version changes with the colour.
        List<Map<String, Object>> logos = company.logo == null ? List.of() : List.of(row("displayType", "mdpi", "url",
                server.url() + "/logo/" + company.code + ".png", "version", company.logo.substring(1)));
        return row("TOKEN", token, "userid", e.eid, "grpid", company.code, "LoginCompanyID", e.comp, "LoginDeptID", e.dept,
                "emailid", mailId, "NM_COM", company.name, "NM_POSITION", e.position, "MEM_NM", e.name,
                "Email_Address", e.mail, "Email_Protocol", "IMAP", "Receive_Host", "127.0.0.1",
                "Receive_Port", String.valueOf(server.imapPort()), "Smtp_Host", "127.0.0.1",
                "Smtp_Port", String.valueOf(server.smtpPort()), "Receive_is_SSL", false, "Smtp_is_SSL", false,
                "is_Push", SettingServices.isPush(e.eid), "EA_YN", "Y", "phone_reg", PUSH_IDS.getOrDefault(e.eid, ""), "UPDOC_YN", "0",
                "UPNOTE_YN", "1", "UPORGANIZTION_YN", organizationChanged ? "1" : "0", "MT2_Auth", e.doorAuth,
                "pushYnData", SettingServices.pushYnData(e.eid),
                "COMPANY", companies, "contentVersion", content, "DataVersion", List.of(), "logoData", logos,
                "BaseData", baseData);
    }

    /** The web content: the diary guide, which the hybrid diary pages (P075, P076) open. */
    static byte[] webZip() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write(GUIDE.getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /** A logo of one colour (#RRGGBB). */
    static GroupwareServer.Raw logo(String colour) throws IOException {
        BufferedImage img = new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(colour));
        g.fillRect(0, 0, 80, 80);
        g.dispose();
        return GroupwareServer.png(img);
    }

    static final String GUIDE = """
            <!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">
            <title>Diary guide</title></head><body><h3>Diary guide</h3><p id="who"></p>
            <p>My month diary lists your appointments of the month you pick; Add puts one in on the day and time you type.</p>
            <p>Employee diary lists the appointments of the colleague you pick.</p>
            <p><a href="app://goto;Pop;">Close</a></p>
            <script>
            function onBaseData(json) { document.getElementById('who').textContent = 'For ' + JSON.parse(json).user_nm; }
            function androidBack() { location.href = 'app://goto;Pop;'; }
            location.href = 'app://call;BaseData;onBaseData;';
            </script></body></html>
            """;

    /** The door terminals of the employee's company; none without door rights. */
    static List<Map<String, Object>> doors(GroupwareServer server, Seed.Employee e) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Seed.Door d : server.seed.doors) {
            if (e.doorAuth > 0 && d.comp.equals(e.comp)) {
                list.add(row("cd_terminal", d.code, "nm_terminal", d.name, "remark", d.remark));
            }
        }
        return list;
    }

    /** "1" when the terminal is one of the employee's doors (and records the opening), else "0". */
    static String open(GroupwareServer server, Seed.Employee e, Object terminal) {
        for (Map<String, Object> d : doors(server, e)) {
            if (d.get("cd_terminal").equals(terminal)) {
                DOORS_OPENED.add(e.eid + ":" + terminal);
                return "1";
            }
        }
        return "0";
    }

    /** The JSON of a body sent as request={...}. */
    static Map<?, ?> request(Call call) throws Exception {
        return GroupwareServer.JSON.readValue(call.param("request"), Map.class);
    }

    static Seed.Employee byLogin(GroupwareServer server, Call call) throws Fault {
        for (Seed.Employee e : server.seed.employees) {
            if (e.id.equals(call.param("bizboxid"))) {
                return e;
            }
        }
        throw new Fault("UC10002", "NO EMPLOYEE");
    }

    static GroupwareServer.Raw page(Object body) throws Exception {
        return new GroupwareServer.Raw(GroupwareServer.JSON.writeValueAsString(body).getBytes(StandardCharsets.UTF_8),
                "application/json; charset=utf-8");
    }
}
