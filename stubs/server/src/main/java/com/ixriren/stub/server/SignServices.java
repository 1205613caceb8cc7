package com.ixriren.stub.server;

import static com.ixriren.stub.server.GroupwareServer.row;

import com.ixriren.stub.server.GroupwareServer.Call;
import com.ixriren.stub.server.GroupwareServer.Fault;
import com.ixriren.stub.server.GroupwareServer.Raw;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The replacement server's sign (electronic approval) service codes: documents, boxes, decisions, comments. */
class SignServices {
    static final String[] BOXES = { "001", "Waiting", "002", "In progress", "003", "Completed", "005", "Post-approval",
            "006", "Enforcement", "007", "Reference" };

    /** A document's state in memory. status: P in progress, H on hold, R rejected, C completed, X withdrawn. */
    static class Doc {
        Seed.SignDoc seed;
        String status;
        int step;
        final Map<String, String> results = new LinkedHashMap<>();
        final List<String> receivers = new ArrayList<>();
        final Set<String> readBy = new HashSet<>();
        final List<Map<String, String>> comments = new ArrayList<>();
        String enforce = "0";
        String operMemo = "";
    }

    final GroupwareServer server;
    final Map<String, Doc> docs = new LinkedHashMap<>();
    int nextReid = 1;

    SignServices(GroupwareServer server) {
        this.server = server;
        for (Seed.SignDoc s : server.seed.signDocs) {
            Doc d = new Doc();
            d.seed = s;
            d.step = s.done;
            for (int i = 0; i < s.done; i++) {
                d.results.put(s.line.get(i), i == s.done - 1 && !s.post.isEmpty() ? "전결" : "승인");
            }
            for (String e : s.post) {
                d.results.put(e, "후결대기");
            }
            d.status = s.status != null ? s.status : s.done >= s.line.size() || !s.post.isEmpty() ? "C" : "P";
            if ("R".equals(d.status)) {
                d.results.put(s.line.get(s.done), "반려");
            }
            d.receivers.addAll(s.receivers);
            docs.put(s.id, d);
        }
    }

    static void register(GroupwareServer server) {
        SignServices s = new SignServices(server);
        server.register("P010", s::boxes);
        server.register("P011", s::list);
        server.register("P012", s::detail);
        server.register("P013", s::write);
        server.register("P020", call -> s.files(call.me(), call.param("docID"), 0));
        server.register("P061", s::expansionFile);
        server.register("P021", call -> s.comments(call.me(), call.param("docID")));
        server.register("P097", s::commentUpdate);
        server.register("P098", s::commentDelete);
        server.register("P095", s::cancel);
        server.register("P099", s::lineAll);
        server.register("P100", s::enforce);
        server.register("P101", s::enforceAll);
        server.register("P102", s::readAll);
        server.register("P103", s::receipts);
        server.register("P104", s::receiptEdit);
        server.page("/sign/file", s::download);
        NoteServices.COUNTS.put("approval_count", me -> s.waiting(me));
    }

    // ---- boxes and rows

    boolean open(Doc d) {
        return "P".equals(d.status) || "H".equals(d.status);
    }

    String current(Doc d) {
        return open(d) && d.step < d.seed.line.size() ? d.seed.line.get(d.step) : null;
    }

    boolean inBox(Doc d, String box, String eid) {
        boolean drafter = eid.equals(d.seed.drafter);
        int pos = d.seed.line.indexOf(eid);
        switch (box) {
        case "001":
            return eid.equals(current(d));
        case "002":
            return open(d) && (drafter || pos >= 0 && pos < d.step);
        case "003":
            return !open(d) && (drafter || pos >= 0) && !"후결대기".equals(d.results.get(eid));
        case "005":
            return "후결대기".equals(d.results.get(eid));
        case "006":
            return "C".equals(d.status) && drafter;
        case "007":
            return "C".equals(d.status) && d.receivers.contains(eid);
        default:
            return false;
        }
    }

    /** Open documents count in 001/002; 006 counts those not yet enforced, 007 the unread ones. */
    boolean counts(Doc d, String box, String eid) {
        return "006".equals(box) ? !"1".equals(d.enforce) : !"007".equals(box) || !d.readBy.contains(eid);
    }

    List<Doc> box(Call call, String box) throws Fault {
        Seed.Employee me = call.me();
        return box(call.param("CompanyID").isEmpty() ? me.comp : call.param("CompanyID"), me, box);
    }

    List<Doc> box(String comp, Seed.Employee me, String box) {
        List<Doc> out = new ArrayList<>();
        for (Doc d : docs.values()) {
            if (d.seed.comp.equals(comp) && inBox(d, box, me.eid)) {
                out.add(d);
            }
        }
        out.sort((a, b) -> (b.seed.date + b.seed.time).compareTo(a.seed.date + a.seed.time));
        return out;
    }

    /** Home's approval badge (P059 approval_count): the documents in the employee's Waiting box of the own company. */
    synchronized int waiting(Seed.Employee me) {
        return box(me.comp, me, "001").size();
    }

    synchronized Object boxes(Call call) throws Fault {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < BOXES.length; i += 2) {
            List<Doc> in = box(call, BOXES[i]);
            int count = 0;
            for (Doc d : in) {
                count += counts(d, BOXES[i], call.me().eid) ? 1 : 0;
            }
            list.add(row("BoxType", BOXES[i], "BoxNM", BOXES[i + 1], "DocCount", String.valueOf(count), "TotalDocCount",
                    in.size()));
        }
        return row("LIST", list);
    }

    String stateText(Doc d, String box, String eid) {
        if ("006".equals(box)) {
            return "1".equals(d.enforce) ? "시행" : "2".equals(d.enforce) ? "반송" : "미시행";
        }
        if ("005".equals(box)) {
            return d.results.get(eid);
        }
        return Map.of("P", "진행", "H", "보류", "R", "반려", "C", "완료", "X", "회수").get(d.status);
    }

    Map<String, Object> listRow(Doc d, String box, String eid) {
        Seed.Employee from = server.seed.employee(d.seed.drafter);
        return row("boxtype", box, "aid", d.seed.id, "eid", from.eid, "type", "1", "sdate", d.seed.date, "stime",
                d.seed.time, "sender", from.name, "part", deptName(from), "position", from.position, "tit",
                d.seed.title, "file", d.seed.files.size(), "preAppYn", "N", "state", stateText(d, box, eid),
                "readState", d.readBy.contains(eid) ? "1" : "0", "comentcnt", d.comments.size(), "filecnt",
                d.seed.files.size());
    }

    synchronized Object list(Call call) throws Fault {
        String box = call.param("BoxType");
        String word = call.param("SearchWord").toLowerCase();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Doc d : box(call, box)) {
            if ((d.seed.title + " " + d.seed.body).toLowerCase().contains(word)) {
                rows.add(listRow(d, box, call.me().eid));
            }
        }
        int count = Math.max(1, Integer.parseInt(call.param("ListCount").isEmpty() ? "15" : call.param("ListCount")));
        int from = Math.max(0, Integer.parseInt(call.param("ListStartNo").isEmpty() ? "1" : call.param("ListStartNo")) - 1)
                * count;
        List<Doc> waiting = box(call, "001");
        List<Doc> done = box(call, "003");
        return row("LIST", rows.subList(Math.min(from, rows.size()), Math.min(from + count, rows.size())), "lastnotaid",
                waiting.isEmpty() ? "" : waiting.get(0).seed.id, "lastOkaid", done.isEmpty() ? "" : done.get(0).seed.id);
    }

    // ---- one document

    Doc doc(Seed.Employee me, String id) throws Fault {
        Doc d = docs.get(id);
        if (d == null || !(me.eid.equals(d.seed.drafter) || d.seed.line.contains(me.eid) || d.receivers.contains(me.eid))) {
            throw new Fault("UC0150", "No such approval document.");
        }
        return d;
    }

    String deptName(Seed.Employee e) {
        for (Seed.Department p : server.seed.departments) {
            if (p.comp.equals(e.comp) && p.id.equals(e.dept)) {
                return p.name;
            }
        }
        return "";
    }

    String boxOf(Doc d, String eid) {
        for (int i = 0; i < BOXES.length; i += 2) {
            if (inBox(d, BOXES[i], eid)) {
                return BOXES[i];
            }
        }
        return "003";
    }

    static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    synchronized Object detail(Call call) throws Fault {
        Seed.Employee me = call.me();
        Doc d = doc(me, call.param("docID"));
        d.readBy.add(me.eid);
        Seed.Employee from = server.seed.employee(d.seed.drafter);
        StringBuilder html = new StringBuilder("<h3>").append(d.seed.title).append("</h3><p>")
                .append(from.name).append(" (").append(deptName(from)).append(") ").append(d.seed.date)
                .append("</p><table border='1'><tr>");
        for (String eid : d.seed.line) {
            String r = d.results.get(eid);
            html.append("<td>").append(server.seed.employee(eid).name).append("<br>")
                    .append(r == null ? eid.equals(current(d)) ? "결재중" : "" : r).append("</td>");
        }
        html.append("</tr></table>").append(d.seed.body);
        List<Map<String, Object>> relay = new ArrayList<>();
        for (String id : d.seed.relay) {
            Doc r = docs.get(id);
            relay.add(row("aid", id, "boxtype", boxOf(r, me.eid), "subject", r.seed.title, "filecnt",
                    r.seed.files.size(), "comentcnt", r.comments.size()));
            html.append("<p><a href='app:relaydoc;").append(boxOf(r, me.eid)).append(';').append(id).append(';')
                    .append(r.seed.files.size()).append(';').append(r.comments.size()).append("'>")
                    .append(r.seed.title).append("</a></p>");
        }
        boolean turn = me.eid.equals(current(d));
        boolean agree = d.seed.agree.contains(me.eid);
        boolean more = d.step < d.seed.line.size() - 1;
        boolean drafter = me.eid.equals(d.seed.drafter);
        return row("boxDetail", html.toString(), "btnApp", yn(turn && !agree), "btnAppPre", yn(turn && more), "btnAgr",
                yn(turn && agree), "btnReturn", yn(turn), "btnHold", yn(turn && "P".equals(d.status)), "btnBefore",
                yn(turn && more), "btnAfter", yn("후결대기".equals(d.results.get(me.eid))), "btnCancel",
                yn(drafter && open(d)), "btnReceipEdit", yn(drafter && !"X".equals(d.status)), "btnOper",
                yn(drafter && "C".equals(d.status)), "operMemo", d.operMemo, "RELAYDOCLIST", relay);
    }

    void checkPassword(Seed.Employee me, String password) throws Fault {
        if (!password.equals(me.signPassword)) {
            throw new Fault("UC0154", "The approval password does not match.");
        }
    }

    static Fault notNow() {
        return new Fault("UC0155", "The document cannot be processed in its current state.");
    }

    /** Applies one decision (sign types of P013/P099) by me. */
    void decide(Doc d, Seed.Employee me, int type) throws Fault {
        List<String> line = d.seed.line;
        if (type == 3) {
            if (!"후결대기".equals(d.results.get(me.eid))) {
                throw notNow();
            }
            d.results.put(me.eid, "후결");
            return;
        }
        if (!me.eid.equals(current(d))) {
            throw notNow();
        }
        switch (type) {
        case 8:
            if (!"P".equals(d.status)) {
                throw notNow();
            }
            d.status = "H";
            d.results.put(me.eid, "보류");
            return;
        case 4:
            d.status = "R";
            d.results.put(me.eid, "반려");
            return;
        case 1:
            d.results.put(me.eid, d.seed.agree.contains(me.eid) ? "합의" : "승인");
            d.status = ++d.step >= line.size() ? "C" : "P";
            return;
        case 2:
        case 5:
            d.results.put(me.eid, type == 5 ? "전결" : "승인");
            for (String e : line.subList(d.step + 1, line.size())) {
                d.results.put(e, type == 5 ? "후결대기" : "일괄");
            }
            d.step = line.size();
            d.status = "C";
            return;
        default:
            throw notNow();
        }
    }

    void addComment(Doc d, Seed.Employee me, String text) {
        if (!text.isEmpty()) {
            d.comments.add(new LinkedHashMap<>(Map.of("reid", String.valueOf(nextReid++), "eid", me.eid, "comment", text,
                    "regDate", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()))));
        }
    }

    synchronized Object write(Call call) throws Fault {
        Seed.Employee me = call.me();
        Doc d = doc(me, call.param("docID"));
        int type = Integer.parseInt(call.param("signType"));
        if (type != 8) {
            checkPassword(me, call.param("password"));
        }
        decide(d, me, type);
        addComment(d, me, call.param("comment"));
        return row("docID", d.seed.id);
    }

    synchronized Object cancel(Call call) throws Fault {
        Seed.Employee me = call.me();
        Doc d = doc(me, call.param("docID"));
        if (!me.eid.equals(d.seed.drafter) || !open(d)) {
            throw notNow();
        }
        d.status = "X";
        addComment(d, me, call.param("comment"));
        return row("docID", d.seed.id);
    }

    /** The JSON of a request= body (P099-P102). */
    static Map<?, ?> request(Call call) throws Exception {
        return GroupwareServer.JSON.readValue(call.param("request"), Map.class);
    }

    static String[] ids(Map<?, ?> req) {
        return String.valueOf(req.get("docId")).split("\\|");
    }

    synchronized Object lineAll(Call call) throws Exception {
        Seed.Employee me = call.me();
        Map<?, ?> req = request(call);
        checkPassword(me, String.valueOf(req.get("password")));
        int type = Integer.parseInt(String.valueOf(req.get("signType")));
        for (String id : ids(req)) {
            decide(doc(me, id), me, type);
        }
        return row("docId", req.get("docId"));
    }

    synchronized Object enforce(Call call) throws Exception {
        Seed.Employee me = call.me();
        Map<?, ?> req = request(call);
        Doc d = doc(me, String.valueOf(req.get("docID")));
        if (!me.eid.equals(d.seed.drafter) || !"C".equals(d.status)) {
            throw notNow();
        }
        d.enforce = String.valueOf(req.get("state"));
        d.operMemo = String.valueOf(req.get("content"));
        return row("docID", d.seed.id);
    }

    synchronized Object enforceAll(Call call) throws Exception {
        Seed.Employee me = call.me();
        Map<?, ?> req = request(call);
        for (String id : ids(req)) {
            Doc d = doc(me, id);
            if (me.eid.equals(d.seed.drafter) && "C".equals(d.status)) {
                d.enforce = "1";
            }
        }
        return row("docId", req.get("docId"));
    }

    synchronized Object readAll(Call call) throws Exception {
        Seed.Employee me = call.me();
        Map<?, ?> req = request(call);
        for (String id : ids(req)) {
            doc(me, id).readBy.add(me.eid);
        }
        return row("docId", req.get("docId"));
    }

    // ---- attachments

    synchronized Object files(Seed.Employee me, String id, int only) throws Fault {
        Doc d = doc(me, id);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 1; i <= d.seed.files.size(); i++) {
            if (only == 0 || only == i) {
                Map<String, String> f = d.seed.files.get(i - 1);
                list.add(row("attachSeq", i, "attachName", f.get("name"), "attachSize",
                        String.valueOf(f.get("text").getBytes(StandardCharsets.UTF_8).length), "attachDir",
                        server.url() + "/sign/file?id=" + id + "-" + i));
            }
        }
        return row("attachCnt", list.size(), "LIST", list);
    }

    Object expansionFile(Call call) throws Fault {
        String key = call.param("key");
        int dash = key.lastIndexOf('-');
        if (dash < 0) {
            throw new Fault("UC0150", "No such attachment.");
        }
        return files(call.me(), key.substring(0, dash), Integer.parseInt(key.substring(dash + 1)));
    }

    synchronized Object download(Call call) throws Fault {
        String key = call.param("id");
        int dash = key.lastIndexOf('-');
        Doc d = dash < 0 ? null : docs.get(key.substring(0, dash));
        int seq = dash < 0 ? 0 : Integer.parseInt(key.substring(dash + 1));
        if (d == null || seq < 1 || seq > d.seed.files.size()) {
            throw new Fault("UC0150", "No such attachment.");
        }
        return new Raw(d.seed.files.get(seq - 1).get("text").getBytes(StandardCharsets.UTF_8), "application/octet-stream");
    }

    // ---- comments

    synchronized Object comments(Seed.Employee me, String id) throws Fault {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, String> c : doc(me, id).comments) {
            Seed.Employee by = server.seed.employee(c.get("eid"));
            String mine = yn(me.eid.equals(by.eid));
            list.add(row("reid", c.get("reid"), "userName", by.name, "companyName", server.seed.company(by.comp).name,
                    "deptName", deptName(by), "comment", c.get("comment"), "regDate", c.get("regDate"), "editYn", mine,
                    "delYn", mine));
        }
        return row("LIST", list);
    }

    Map<String, String> myComment(Doc d, Seed.Employee me, String reid) throws Fault {
        for (Map<String, String> c : d.comments) {
            if (c.get("reid").equals(reid) && c.get("eid").equals(me.eid)) {
                return c;
            }
        }
        throw new Fault("UC0151", "No such comment of yours.");
    }

    synchronized Object commentUpdate(Call call) throws Fault {
        Seed.Employee me = call.me();
        Doc d = doc(me, call.param("docID"));
        if (call.param("comment").isEmpty()) {
            throw new Fault("UC0152", "The comment is empty.");
        }
        if (call.param("reid").isEmpty()) {
            addComment(d, me, call.param("comment"));
        } else {
            myComment(d, me, call.param("reid")).put("comment", call.param("comment"));
        }
        return row("docID", d.seed.id);
    }

    synchronized Object commentDelete(Call call) throws Fault {
        Seed.Employee me = call.me();
        Doc d = doc(me, call.param("docID"));
        d.comments.remove(myComment(d, me, call.param("reid")));
        return row("docID", d.seed.id);
    }

    // ---- receivers

    synchronized Object receipts(Call call) throws Fault {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String eid : doc(call.me(), call.param("docID")).receivers) {
            Seed.Employee e = server.seed.employee(eid);
            list.add(row("userName", e.name, "coId", e.comp, "deptId", e.dept, "userId", e.eid));
        }
        return row("LIST", list);
    }

    /** Tokens "U|co|dept|user" (one employee) or "D|co|dept|" (everyone in the department). */
    synchronized Object receiptEdit(Call call) throws Fault {
        Seed.Employee me = call.me();
        Doc d = doc(me, call.param("docID"));
        if (!me.eid.equals(d.seed.drafter)) {
            throw notNow();
        }
        List<String> receivers = new ArrayList<>();
        for (String token : call.param("receiver").split(",")) {
            String[] p = token.split("\\|", -1);
            for (Seed.Employee e : server.seed.employees) {
                boolean match = p.length == 4 && ("U".equals(p[0]) ? e.eid.equals(p[3]) || e.id.equals(p[3])
                        : "D".equals(p[0]) && e.comp.equals(p[1]) && e.dept.equals(p[2]));
                if (match && !receivers.contains(e.eid)) {
                    receivers.add(e.eid);
                }
            }
        }
        d.receivers.clear();
        d.receivers.addAll(receivers);
        return row("docID", d.seed.id);
    }
}
