package com.ixriren.stub.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Replacement for the groupware server that the app talks to (the real one cannot be reached from here).
 * It listens on loopback, answers every service code the app sends from its seed data (seed.json) and
 * what the app has sent it, keeping its state in memory, and starts GreenMail for IMAP and SMTP with one
 * account per seeded employee (the user name is the full mail address).
 * Settings (system properties): gw.port (HTTP, 0 = any free port), gw.imap.port, gw.smtp.port.
 */
public class GroupwareServer {

    /** One service code's work: answers the RESULT rows, a {@link Raw} body, or throws {@link Fault}. */
    public interface Service {
        Object handle(Call call) throws Exception;
    }

    /** An error reply: the envelope's CD_ERR and TX_ERR. */
    public static class Fault extends Exception {
        public final String code;

        public Fault(String code, String text) {
            super(text);
            this.code = code;
        }
    }

    /** A reply sent as it is (a file, a page, plain text), not in the JSON envelope. */
    public static class Raw {
        public final byte[] body;
        public final String type;

        public Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }
    }

    /** One request: its path, query and form fields, headers, uploaded file and the caller's session. */
    public static class Call {
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public Map<String, List<String>> headers;
        public String fileName;
        public byte[] file;
        public Seed.Employee user;
        /** A session cookie to send back (Set-Cookie). */
        public String cookie;

        public String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }

        /** The logged-in employee, by the URL_TOKEN header; a request without a valid one is refused. */
        public Seed.Employee me() throws Fault {
            if (user == null) {
                throw new Fault("-1", "SESSION TIMEOUT");
            }
            return user;
        }
    }

    public static final ObjectMapper JSON = new ObjectMapper();

    public final Seed seed;
    public final Map<String, Seed.Employee> sessions = new ConcurrentHashMap<>();
    private final Map<String, Service> services = new LinkedHashMap<>();
    private final Map<String, Service> pages = new LinkedHashMap<>();
    private final HttpServer http;
    private final GreenMail mail;

    public GroupwareServer(int port, int imapPort, int smtpPort) throws IOException {
        try (InputStream in = GroupwareServer.class.getResourceAsStream("/seed.json")) {
            seed = JSON.readValue(in, Seed.class);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        mail = new GreenMail(new ServerSetup[] { setup(imapPort, ServerSetup.PROTOCOL_IMAP),
                setup(smtpPort, ServerSetup.PROTOCOL_SMTP) });
        page("/Intro/GetProtocolCheck", this::protocolCheck);
        LoginServices.register(this);
        OrganizeServices.register(this);
        NoteServices.register(this);
        NoticeServices.register(this);
        SignServices.register(this);
        DiaryServices.register(this);
        WebMailServices.register(this);
        FaxServices.register(this);
        CardServices.register(this);
        SettingServices.register(this);
    }

    private static ServerSetup setup(int port, String protocol) {
        ServerSetup setup = new ServerSetup(port, "127.0.0.1", protocol);
        return port == 0 ? setup.dynamicPort() : setup;
    }

    /** Serves a service code at /svc/CODE; GetProtocolCheck lists it in PROTOCOL. */
    public void register(String code, Service service) {
        services.put(code, service);
    }

    /** Serves a fixed path (pages, files, the door-key pages). */
    public void page(String path, Service service) {
        pages.put(path, service);
    }

    public void start() {
        mail.start();
        for (Seed.Employee e : seed.employees) {
            mail.setUser(e.mail, e.mail, e.password);
        }
        http.start();
    }

    public void stop() {
        http.stop(0);
        mail.stop();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public int imapPort() {
        return mail.getImap().getPort();
    }

    public int smtpPort() {
        return mail.getSmtp().getPort();
    }

    public GreenMail greenMail() {
        return mail;
    }

    private Object protocolCheck(Call call) {
        List<Map<String, Object>> protocol = new ArrayList<>();
        for (String code : services.keySet()) {
            protocol.add(row("TASK_CD", code, "PROTOCOL_URL", url() + "/svc/" + code));
        }
        Map<String, String> functions = new LinkedHashMap<>(seed.functions);
        for (Seed.Company c : seed.companies) {
            if (c.code.equals(call.param("skt_id"))) {
                functions.putAll(c.functions);
            }
        }
        List<Map<String, Object>> function = new ArrayList<>();
        for (Map.Entry<String, String> f : functions.entrySet()) {
            function.add(row("FUNCTION_CD", f.getKey(), "ENABLE_YN", f.getValue()));
        }
        return row("CHECK_YN", "Y", "PROTOCOL", protocol, "FUNCTION", function,
                "app", row("url", url() + "/app", "ver", 1));
    }

    /** A RESULT row from key, value pairs. */
    public static Map<String, Object> row(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private void exchange(HttpExchange ex) throws IOException {
        Call call = new Call();
        call.path = ex.getRequestURI().getPath();
        call.headers = ex.getRequestHeaders();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, call.params);
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = call.header("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), call);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), call.params);
        }
        String token = call.header("URL_TOKEN");
        call.user = token == null ? null : sessions.get(token);
        Service service = call.path.startsWith("/svc/") ? services.get(call.path.substring(5)) : pages.get(call.path);
        byte[] out;
        String outType = "text/plain; charset=utf-8";
        if (service == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        try {
            Object result = service.handle(call);
            if (result instanceof Raw) {
                out = ((Raw) result).body;
                outType = ((Raw) result).type;
            } else {
                out = envelope("0", "", result);
            }
        } catch (Fault f) {
            out = envelope(f.code, f.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            out = envelope("-99", String.valueOf(e), null);
        }
        ex.getResponseHeaders().set("Content-Type", outType);
        if (call.cookie != null) {
            ex.getResponseHeaders().set("Set-Cookie", call.cookie);
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    private static byte[] envelope(String code, String text, Object result) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ERROR", List.of(row("CD_ERR", code, "TX_ERR", text)));
        if (result != null) {
            m.put("RESULT", result instanceof List ? result : List.of(result));
        }
        return JSON.writeValueAsBytes(m);
    }

    static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException notEncoded) {
                // the app sent the value as it is
            }
            into.put(pair.substring(0, eq), value);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = between(head, "name=\"", "\"");
            String fileName = between(head, "filename=\"", "\"");
            if (fileName != null) {
                call.fileName = new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                call.file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name != null) {
                call.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String between(String s, String start, String end) {
        int a = s.indexOf(start);
        if (a < 0) {
            return null;
        }
        a += start.length();
        return s.substring(a, s.indexOf(end, a));
    }

    /** A new session for the employee; later requests carry the token as URL_TOKEN. */
    public String newSession(Seed.Employee e) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, e);
        return token;
    }

    /** A reply of the image as PNG. */
    static Raw png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Raw(out.toByteArray(), "image/png");
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        GroupwareServer server = new GroupwareServer(Integer.getInteger("gw.port", 8940),
                Integer.getInteger("gw.imap.port", 3143), Integer.getInteger("gw.smtp.port", 3025));
        server.start();
        System.out.println("Groupware server replacement at " + server.url() + " (app setting: -Dgw.url=" + server.url() + ")");
        System.out.println("IMAP 127.0.0.1:" + server.imapPort() + "  SMTP 127.0.0.1:" + server.smtpPort());
        for (Seed.Employee e : server.seed.employees) {
            System.out.println("login: company " + server.seed.company(e.comp).code + "  id " + e.id + "  password "
                    + e.password + "  mail " + e.mail);
        }
        Thread.currentThread().join();
    }
}
