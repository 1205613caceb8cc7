package com.ixriren.stub.server;

import static com.ixriren.stub.server.GroupwareServer.row;

import com.ixriren.stub.server.GroupwareServer.Call;
import com.ixriren.stub.server.GroupwareServer.Fault;

import com.fasterxml.jackson.databind.JsonNode;

import jakarta.mail.Flags;

import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.ToIntFunction;

/** The replacement server's note service codes. The notes live in memory, starting from seed.json's notes. */
public class NoteServices {
    /** A note: sender, recipients, text, send date (yyyyMMdd) and time (HHmmss), and who has read it. */
    static class Note {
        long mid;
        Seed.Employee sender;
        final List<Seed.Employee> receivers = new ArrayList<>();
        String text;
        String date;
        String time;
        String fileYn = "N";
        String secuYn = "N";
        final Set<String> readBy = new HashSet<>();
        /** Read time (yyyyMMddHHmmss) by reader eid; copies deleted, by type + eid. */
        final Map<String, String> readAt = new HashMap<>();
        final Set<String> deletedBy = new HashSet<>();
        String password;
        String fmid = "";
        String fdid = "";
        List<Map<String, Object>> files = new ArrayList<>();
    }

    /** A file uploaded by P023 blocks: name, bytes, and the attach ids (P032 mid/did) it belongs to. */
    static class StoredFile {
        String name;
        String key;
        String url;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    /** Uploaded files by id (list index + 1); an upload (P032 uid) maps its file numbers to file ids. */
    static final List<StoredFile> FILES = new ArrayList<>();
    static final Map<String, Map<Integer, Integer>> UPLOADS = new HashMap<>();
    static final Map<String, String> UPLOAD_KEYS = new HashMap<>();
    static long attachSeq = 1000;

    /** Home's badge counts that P059 carries, by key; report_count, report_refcount, approval_count are set by their areas. */
    public static final Map<String, ToIntFunction<Seed.Employee>> COUNTS = new ConcurrentHashMap<>();

    final GroupwareServer server;
    final List<Note> notes = new ArrayList<>();

    NoteServices(GroupwareServer server) {
        this.server = server;
        for (Seed.Note s : server.seed.notes) {
            Note n = new Note();
            n.sender = server.seed.employee(s.from);
            for (String to : s.to) {
                n.receivers.add(server.seed.employee(to));
            }
            n.text = s.text;
            n.date = s.date;
            n.time = s.time;
            n.password = s.password;
            n.secuYn = s.password == null ? "N" : "Y";
            add(n);
        }
    }

    static void register(GroupwareServer server) {
        NoteServices s = new NoteServices(server);
        server.register("P059", s::list);
        server.register("P006", s::send);
        server.register("P004", s::detail);
        server.register("P005", s::receipts);
        server.register("P008", call -> s.delete(call, "1"));
        server.register("P009", call -> s.delete(call, "0"));
        server.register("P032", NoteServices::attachInfo);
        server.register("P023", NoteServices::upload);
        server.page("/notefile", NoteServices::download);
    }

    synchronized void add(Note n) {
        n.mid = notes.size() + 1;
        notes.add(n);
    }

    /** P059: the received notes after recieveMsgid and the sent ones after sendMsgid, the last ids and the badge counts. */
    synchronized Object list(Call call) throws Fault {
        Seed.Employee me = call.me();
        long received = number(call.param("recieveMsgid"));
        long sent = number(call.param("sendMsgid"));
        long receivedLast = received;
        long sentLast = sent;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Note n : notes) {
            if (n.receivers.contains(me) && n.mid > received && matches(call, n) && !n.deletedBy.contains("0" + me.eid)) {
                rows.add(listRow(n, "0", n.readBy.contains(me.eid) ? "1" : "0"));
                receivedLast = Math.max(receivedLast, n.mid);
            }
            if (n.sender == me && n.mid > sent && matches(call, n) && !n.deletedBy.contains("1" + me.eid)) {
                rows.add(listRow(n, "1", "1"));
                sentLast = Math.max(sentLast, n.mid);
            }
        }
        return row("recivelastmid", receivedLast, "sendlastmid", sentLast, "LIST", rows,
                "report_count", count("report_count", me), "report_refcount", count("report_refcount", me),
                "mail_count", unreadMail(me), "approval_count", count("approval_count", me));
    }

    /** kind a02 searches the sender's name, a03 the text; a01 or no text lists all. */
    static boolean matches(Call call, Note n) {
        String text = call.param("text");
        switch (call.param("kind")) {
        case "a02":
            return text.isEmpty() || n.sender.name.contains(text);
        case "a03":
            return text.isEmpty() || n.text.contains(text);
        default:
            return true;
        }
    }

    /** A LIST row; several recipients are joined by "|" and the text is URL-encoded. */
    static Map<String, Object> listRow(Note n, String type, String status) {
        StringBuilder ids = new StringBuilder();
        StringBuilder names = new StringBuilder();
        StringBuilder comps = new StringBuilder();
        StringBuilder depts = new StringBuilder();
        for (Seed.Employee r : n.receivers) {
            String sep = ids.length() == 0 ? "" : "|";
            ids.append(sep).append(r.eid);
            names.append(sep).append(r.name);
            comps.append(sep).append(r.comp);
            depts.append(sep).append(r.dept);
        }
        return GroupwareServer.row("mid", n.mid, "type", type, "sdate", n.date, "stime", n.time, "senderid", n.sender.eid,
                "senderCoid", n.sender.comp, "senderName", n.sender.name, "senderDeptid", n.sender.dept,
                "num", String.valueOf(n.receivers.size()), "receiveId", ids.toString(), "receiveCoid", comps.toString(),
                "receiveName", names.toString(), "receiveDeptid", depts.toString(),
                "mtext", URLEncoder.encode("Y".equals(n.secuYn) ? "" : n.text, StandardCharsets.UTF_8), "fileYn", n.fileYn,
                "recYn", n.readBy.isEmpty() ? "N" : "Y", "status", status, "fmid", n.fmid, "fdid", n.fdid, "secuYn", n.secuYn);
    }

    static int count(String key, Seed.Employee me) {
        ToIntFunction<Seed.Employee> f = COUNTS.get(key);
        return f == null ? 0 : f.applyAsInt(me);
    }

    /** Unread messages in the employee's IMAP inbox. */
    int unreadMail(Seed.Employee me) {
        try {
            var managers = server.greenMail().getManagers();
            return (int) managers.getImapHostManager().getInbox(managers.getUserManager().getUser(me.mail)).getMessages()
                    .stream().filter(m -> !m.isSet(Flags.Flag.SEEN)).count();
        } catch (Exception e) {
            return 0;
        }
    }

    static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** P006: a note to the SendNote's recipients (U|comp|dept|eid, or D|comp|dept| for a whole department), with the files uploaded under its Mid/Did. */
    synchronized Object send(Call call) throws Exception {
        JsonNode send = GroupwareServer.JSON.readTree(call.param("SendNote"));
        Note n = new Note();
        n.sender = call.me();
        for (String token : send.path("subscriberid").asText().split(",")) {
            String[] p = token.split("\\|", -1);
            for (Seed.Employee e : server.seed.employees) {
                boolean hit = p.length > 3 && "U".equals(p[0]) ? p[3].equals(e.eid) || p[3].equals(e.id)
                        : p.length > 2 && "D".equals(p[0]) && e.comp.equals(p[1]) && e.dept.equals(p[2]);
                if (hit && !n.receivers.contains(e)) {
                    n.receivers.add(e);
                }
            }
        }
        if (n.receivers.isEmpty()) {
            throw new Fault("UC0501", "No recipient");
        }
        n.text = send.path("text").asText("");
        String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        n.date = now.substring(0, 8);
        n.time = now.substring(8);
        n.fmid = send.path("Mid").asText("0");
        n.fdid = send.path("Did").asText("0");
        n.files = attached(n.fmid, n.fdid);
        n.fileYn = n.files.isEmpty() ? "N" : "Y";
        add(n);
        return row("mid", String.valueOf(n.mid));
    }

    Note note(Call call) throws Fault {
        Seed.Employee me = call.me();
        long mid = number(call.param("msgid"));
        for (Note n : notes) {
            if (n.mid == mid && (n.sender == me || n.receivers.contains(me))) {
                return n;
            }
        }
        throw new Fault("UC0502", "No such note");
    }

    /** P004: the note's text and files; a secure note needs its password. Reading marks the reader's copy read. */
    synchronized Object detail(Call call) throws Fault {
        Note n = note(call);
        Seed.Employee me = call.me();
        if (n.password != null && !n.password.equals(call.param("password"))) {
            throw new Fault("UC0503", "Wrong password");
        }
        if (n.receivers.contains(me) && n.readBy.add(me.eid)) {
            n.readAt.put(me.eid, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        }
        Seed.Employee to = n.receivers.get(0);
        return row("mtext", n.text, "sendercoid", n.sender.comp, "senderdeptid", n.sender.dept, "receivercoid", to.comp,
                "receiverdeptid", to.dept, "fmid", n.fmid, "fdid", n.fdid, "FILELIST", n.files);
    }

    /** P005: each recipient and when they read the note. */
    synchronized Object receipts(Call call) throws Fault {
        Note n = note(call);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Seed.Employee r : n.receivers) {
            String at = n.readAt.getOrDefault(r.eid, "              ");
            rows.add(row("rec_userid", r.eid, "rec_usernm", r.name, "rec_date", at.substring(0, 8).trim(),
                    "rec_time", at.substring(8).trim(), "rec_yn", n.readBy.contains(r.eid) ? "Y" : "N"));
        }
        return row("LIST", rows);
    }

    /** P008 (sent copy, type "1") and P009 (received copy, type "0"): the caller no longer lists the note. */
    synchronized Object delete(Call call, String type) throws Fault {
        note(call).deletedBy.add(type + call.me().eid);
        return row("msgid", call.param("msgid"));
    }

    /** P032: attach ids for the files named in SendFileInfo; P023 then uploads them in blocks under uid. */
    static synchronized Object attachInfo(Call call) throws Exception {
        call.me();
        String[] names = GroupwareServer.JSON.readTree(call.param("SendFileInfo")).path("sFileNMs").asText().split("\\?");
        String uid = java.util.UUID.randomUUID().toString();
        String mid = String.valueOf(++attachSeq);
        UPLOADS.put(uid, new HashMap<>());
        UPLOAD_KEYS.put(uid, mid + "/1");
        return row("uid", uid, "mid", mid, "did", "1", "blocksize", "65536", "filenum", String.valueOf(names.length),
                "partnum", "1");
    }

    /** P023: one block (partnum) of file filenum of upload uid, appended to that file. */
    static synchronized Object upload(Call call) throws Fault {
        call.me();
        Map<Integer, Integer> upload = UPLOADS.get(call.param("uid"));
        if (upload == null || call.file == null) {
            throw new Fault("UC0504", "Unknown upload");
        }
        int filenum = (int) number(call.param("filenum"));
        Integer id = upload.get(filenum);
        if (id == null || "1".equals(call.param("partnum"))) {
            StoredFile f = new StoredFile();
            f.name = call.fileName;
            f.key = UPLOAD_KEYS.get(call.param("uid"));
            FILES.add(f);
            id = FILES.size();
            f.url = "http://" + call.header("Host") + "/notefile?id=" + id;
            upload.put(filenum, id);
        }
        FILES.get(id - 1).data.writeBytes(call.file);
        return row("uid", call.param("uid"), "filenum", String.valueOf(filenum));
    }

    /** The files uploaded under the attach ids mid/did, as FILELIST rows (id, fname, finfo bytes, fpath URL, ftype). */
    public static synchronized List<Map<String, Object>> attached(String mid, String did) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < FILES.size(); i++) {
            StoredFile f = FILES.get(i);
            if ((mid + "/" + did).equals(f.key)) {
                String type = URLConnection.guessContentTypeFromName(f.name);
                rows.add(row("id", String.valueOf(i + 1), "fname", f.name, "finfo", String.valueOf(f.data.size()),
                        "fpath", f.url, "ftype", type == null ? "application/octet-stream" : type));
            }
        }
        return rows;
    }

    /** GET /notefile?id=N: an uploaded file. */
    static synchronized Object download(Call call) throws Fault {
        int id = (int) number(call.param("id"));
        if (id < 1 || id > FILES.size()) {
            throw new Fault("UC0505", "No such file");
        }
        StoredFile f = FILES.get(id - 1);
        String type = URLConnection.guessContentTypeFromName(f.name);
        return new GroupwareServer.Raw(f.data.toByteArray(), type == null ? "application/octet-stream" : type);
    }
}
