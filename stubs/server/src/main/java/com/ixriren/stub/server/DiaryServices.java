package com.ixriren.stub.server;

import static com.ixriren.stub.server.GroupwareServer.row;

import com.ixriren.stub.server.GroupwareServer.Call;
import com.ixriren.stub.server.GroupwareServer.Fault;
import com.ixriren.stub.server.GroupwareServer.Raw;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

/**
 * The replacement server's diary service codes: work reports (P027-P031, P034, P035), the diary pages
 * (P057, P058, hybrid P075, P076) with their appointment calls (P049-P055), and the document box (P044, P047).
 */
class DiaryServices {
    static final String SAVED = "\uc800\uc7a5";
    static final String REPORTED = "\ubcf4\uace0";

    /** A work report; status SAVED is a draft only its writer sees. */
    static class Report {
        long id;
        String kind;
        Seed.Employee writer;
        Seed.Employee receiver;
        final List<Seed.Employee> refs = new ArrayList<>();
        String date;
        String title;
        final String[] contents = new String[4];
        String status;
        final Set<String> readBy = new HashSet<>();
        final List<Map<String, Object>> files = new ArrayList<>();
        final List<Map<String, Object>> comments = new ArrayList<>();
    }

    /** An appointment of the diary pages. */
    static class Appointment {
        long id;
        Seed.Employee owner;
        String date;
        String time;
        String type;
        String title;
        String memo;
    }

    /** A document sent by P047, in the sender's box (2 sent, 4 reserved) and the receivers' (1) and referrers' (5). */
    static class Doc {
        Seed.Employee sender;
        String reserve;
        final List<String> to = new ArrayList<>();
        final List<String> ref = new ArrayList<>();
    }

    final GroupwareServer server;
    final List<Report> reports = new ArrayList<>();
    final List<Appointment> appointments = new ArrayList<>();
    final List<Doc> docs = new ArrayList<>();
    long seq;

    DiaryServices(GroupwareServer server) {
        this.server = server;
    }

    static void register(GroupwareServer server) {
        DiaryServices s = new DiaryServices(server);
        server.register("P027", call -> s.list(call, (r, me) -> r.receiver == me, (r, me) -> r.readBy.contains(me.eid)));
        server.register("P028", call -> s.list(call, (r, me) -> r.writer == me, (r, me) -> r.readBy.contains(r.receiver.eid)));
        server.register("P035", call -> s.list(call, (r, me) -> r.refs.contains(me), (r, me) -> r.readBy.contains(me.eid)));
        server.register("P034", call -> s.list(call, (r, me) -> r.writer == me, (r, me) -> true));
        server.register("P029", s::detail);
        server.register("P030", s::set);
        server.register("P031", s::comment);
        NoteServices.COUNTS.put("report_count", me -> s.unread(me, false));
        NoteServices.COUNTS.put("report_refcount", me -> s.unread(me, true));
        server.register("P049", s::counts);
        server.register("P050", call -> s.appointments(call, a -> a.date.compareTo(call.param("from")) >= 0
                && a.date.compareTo(call.param("to")) <= 0));
        server.register("P051", call -> s.appointments(call, a -> a.type.equals(call.param("type"))));
        server.register("P052", call -> s.appointmentRow(s.appointment(call)));
        server.register("P053", s::addUp);
        server.register("P054", s::remove);
        server.register("P055", s::orgChart);
        server.register("P057", call -> page(call, false, false));
        server.register("P058", call -> page(call, true, false));
        server.register("P075", call -> page(call, false, true));
        server.register("P076", call -> page(call, true, true));
        server.register("P044", s::docCounts);
        server.register("P047", s::docSend);
    }

    /** P027/P028/P035/P034: a box's reports (SAVED only in P034), newest first, a page at a time, with the unread count. */
    synchronized Object list(Call call, BiPredicate<Report, Seed.Employee> box, BiPredicate<Report, Seed.Employee> read)
            throws Fault {
        Seed.Employee me = call.me();
        boolean saved = call.path.endsWith("P034");
        boolean sent = saved || call.path.endsWith("P028");
        String name = call.param(sent ? "reportTo" : "reportFrom");
        List<Map<String, Object>> rows = new ArrayList<>();
        int unread = 0;
        for (int i = reports.size() - 1; i >= 0; i--) {
            Report r = reports.get(i);
            Seed.Employee other = sent ? r.receiver : r.writer;
            if (!box.test(r, me) || SAVED.equals(r.status) != saved || !other.name.contains(name)) {
                continue;
            }
            boolean isRead = read.test(r, me);
            unread += isRead ? 0 : 1;
            rows.add(row("report_id", String.valueOf(r.id), "report_tp", r.kind, "item1", show(r.date), "item2", r.title,
                    "item3", other.name, "commnet_yn", r.comments.isEmpty() ? "N" : "Y", "review_yn", isRead ? "Y" : "N",
                    "attach_yn", r.files.isEmpty() ? "N" : "Y"));
        }
        int size = Math.max(1, (int) NoteServices.number(call.param("page_size")));
        int from = Math.min(rows.size(), Math.max(0, (int) NoteServices.number(call.param("page_no")) - 1) * size);
        return row("report_count", String.valueOf(unread), "LIST",
                new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))));
    }

    synchronized int unread(Seed.Employee me, boolean asRef) {
        int n = 0;
        for (Report r : reports) {
            if (!SAVED.equals(r.status) && (asRef ? r.refs.contains(me) : r.receiver == me) && !r.readBy.contains(me.eid)) {
                n++;
            }
        }
        return n;
    }

    Report report(Call call) throws Fault {
        Seed.Employee me = call.me();
        for (Report r : reports) {
            if (String.valueOf(r.id).equals(call.param("report_id"))
                    && (r.writer == me || !SAVED.equals(r.status) && (r.receiver == me || r.refs.contains(me)))) {
                return r;
            }
        }
        throw new Fault("UC0301", "No such report");
    }

    /** P029: a report; its receiver or a referrer opening it marks it read. A draft names its receiver and referrers in item1/item2. */
    synchronized Object detail(Call call) throws Fault {
        Seed.Employee me = call.me();
        Report r = report(call);
        if (r.writer != me) {
            r.readBy.add(me.eid);
        }
        Seed.Employee shown = "1".equals(call.param("report_kind")) ? r.receiver : r.writer;
        String item1 = show(r.date);
        String item2 = shown.name;
        List<Map<String, Object>> refs = new ArrayList<>();
        if (SAVED.equals(r.status)) {
            item1 = r.receiver.eid + "|" + r.receiver.name;
            StringBuilder sb = new StringBuilder();
            for (Seed.Employee e : r.refs) {
                sb.append(sb.length() == 0 ? "" : "|").append(e.eid).append('|').append(e.name).append('|').append(e.comp);
            }
            item2 = sb.toString();
        }
        for (Seed.Employee e : r.refs) {
            refs.add(row("id", e.eid + "|" + e.comp, "name", e.name));
        }
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> c : r.comments) {
            Map<String, Object> m = row("writer", server.seed.employee((String) c.get("eid")).name, "reply_id", c.get("reply_id"),
                    "reg_dt", c.get("reg_dt"), "content", c.get("content"));
            String mine = me.eid.equals(c.get("eid")) ? "Y" : "N";
            m.put("edit_yn", mine);
            m.put("del_yn", mine);
            comments.add(m);
        }
        Map<String, Object> m = row("report_id", String.valueOf(r.id), "report_tp", r.kind, "recive_id", r.receiver.eid,
                "send_id", r.writer.eid, "item1", item1, "item2", item2, "item3", shown.position, "title", r.title,
                "status", r.status, "review_yn", r.readBy.contains(r.receiver.eid) ? "Y" : "N", "REFERLIST", refs,
                "COMMENTLIST", comments, "FILELIST", r.files);
        for (int i = 0; i < 4; i++) {
            m.put("contents" + (i + 1), r.contents[i]);
        }
        return m;
    }

    /** P030: adds (I), updates (U) or deletes (D) the writer's report; report_sts 1 saves a draft, 2 reports it. */
    synchronized Object set(Call call) throws Fault {
        Seed.Employee me = call.me();
        String state = call.param("state");
        Report r;
        if ("I".equals(state)) {
            r = new Report();
            r.id = ++seq;
            r.writer = me;
        } else {
            r = report(call);
            if (r.writer != me) {
                throw new Fault("UC0302", "Only the writer may change a report");
            }
            if ("D".equals(state)) {
                reports.remove(r);
                return row("report_id", String.valueOf(r.id));
            }
        }
        Seed.Employee receiver = server.seed.employee(call.param("recive_id"));
        if (receiver != null) {
            r.receiver = receiver;
        } else if (r.receiver == null) {
            throw new Fault("UC0303", "No receiver");
        }
        r.refs.clear();
        for (String ref : call.param("report_ref").split("/")) {
            Seed.Employee e = server.seed.employee(ref.split("\\|")[0]);
            if (e != null) {
                r.refs.add(e);
            }
        }
        r.kind = call.param("kind");
        r.date = call.param("report_dt");
        r.title = call.param("title");
        for (int i = 0; i < 4; i++) {
            r.contents[i] = call.param("contents" + (i + 1));
        }
        r.status = "1".equals(call.param("report_sts")) ? SAVED : REPORTED;
        List<String> deleted = Arrays.asList(call.param("attachDel").split(","));
        r.files.removeIf(f -> deleted.contains(String.valueOf(f.get("id"))));
        if (!call.param("attachUid").isEmpty()) {
            r.files.addAll(NoteServices.attached(call.param("attachMid"), call.param("attachDid")));
        }
        if ("I".equals(state)) {
            reports.add(r);
        }
        return row("report_id", String.valueOf(r.id));
    }

    /** P031: adds (I), edits (U) or deletes (D, own comments only) a comment of a report the user can see. */
    synchronized Object comment(Call call) throws Fault {
        Seed.Employee me = call.me();
        Report r = report(call);
        String type = call.param("type");
        if ("I".equals(type)) {
            r.comments.add(row("reply_id", String.valueOf(++seq), "eid", me.eid,
                    "reg_dt", new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date()), "content", call.param("comment")));
        }
        for (Map<String, Object> c : new ArrayList<>(r.comments)) {
            if (c.get("reply_id").equals(call.param("comment_id")) && me.eid.equals(c.get("eid"))) {
                if ("D".equals(type)) {
                    r.comments.remove(c);
                } else {
                    c.put("content", call.param("comment"));
                }
            }
        }
        return row("report_id", String.valueOf(r.id));
    }

    static String show(String yyyyMMdd) {
        return yyyyMMdd.length() < 8 ? yyyyMMdd
                : yyyyMMdd.substring(0, 4) + "." + yyyyMMdd.substring(4, 6) + "." + yyyyMMdd.substring(6, 8);
    }

    /** Whose diary a call reads: eid (an employee of the user's company) or the user. */
    Seed.Employee owner(Call call) throws Fault {
        Seed.Employee e = server.seed.employee(call.param("eid"));
        return e != null && e.comp.equals(call.me().comp) ? e : call.me();
    }

    /** P049: the number of appointments on each day of month (yyyyMM). */
    synchronized Object counts(Call call) throws Fault {
        Seed.Employee owner = owner(call);
        Map<String, Integer> days = new java.util.TreeMap<>();
        for (Appointment a : appointments) {
            if (a.owner == owner && a.date.startsWith(call.param("month"))) {
                days.merge(a.date, 1, Integer::sum);
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        days.forEach((d, n) -> rows.add(row("date", d, "cnt", String.valueOf(n))));
        return row("LIST", rows);
    }

    /** P050 (days from..to) and P051 (one type): the owner's appointments by date and time. */
    synchronized Object appointments(Call call, Predicate<Appointment> which) throws Fault {
        Seed.Employee owner = owner(call);
        List<Map<String, Object>> rows = new ArrayList<>();
        appointments.stream().filter(a -> a.owner == owner && which.test(a))
                .sorted((a, b) -> (a.date + a.time).compareTo(b.date + b.time)).forEach(a -> rows.add(appointmentRow(a)));
        return row("LIST", rows);
    }

    Map<String, Object> appointmentRow(Appointment a) {
        return row("id", String.valueOf(a.id), "eid", a.owner.eid, "name", a.owner.name, "date", a.date, "time", a.time,
                "type", a.type, "title", a.title, "memo", a.memo);
    }

    /** The appointment named by id: the user's own, or one of a colleague's (read only). */
    synchronized Appointment appointment(Call call) throws Fault {
        for (Appointment a : appointments) {
            if (String.valueOf(a.id).equals(call.param("id")) && a.owner.comp.equals(call.me().comp)) {
                return a;
            }
        }
        throw new Fault("UC0401", "No such appointment");
    }

    /** P053: a new appointment (no id) or a change to one of the user's own. */
    synchronized Object addUp(Call call) throws Fault {
        Appointment a;
        if (call.param("id").isEmpty() || "0".equals(call.param("id"))) {
            a = new Appointment();
            a.id = ++seq;
            a.owner = call.me();
            appointments.add(a);
        } else {
            a = appointment(call);
        }
        if (a.owner != call.me()) {
            throw new Fault("UC0402", "Only the owner may change an appointment");
        }
        if (!call.param("date").matches("\\d{8}") || call.param("title").isEmpty()) {
            appointments.remove(a);
            throw new Fault("UC0403", "Enter a date (yyyyMMdd) and a title");
        }
        a.date = call.param("date");
        a.time = call.param("time");
        a.type = call.param("type").isEmpty() ? "1" : call.param("type");
        a.title = call.param("title");
        a.memo = call.param("memo");
        return appointmentRow(a);
    }

    /** P054: removes one of the user's own appointments. */
    synchronized Object remove(Call call) throws Fault {
        Appointment a = appointment(call);
        if (a.owner != call.me()) {
            throw new Fault("UC0402", "Only the owner may change an appointment");
        }
        appointments.remove(a);
        return row("id", String.valueOf(a.id));
    }

    /** P055: the employees of the user's company whose diaries can be searched. */
    Object orgChart(Call call) throws Fault {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Seed.Employee e : server.seed.employees) {
            if (e.comp.equals(call.me().comp)) {
                rows.add(row("eid", e.eid, "name", e.name, "position", e.position, "dept", e.dept));
            }
        }
        return row("LIST", rows);
    }

    /** P044: the document boxes with the number of documents in each. */
    synchronized Object docCounts(Call call) throws Fault {
        Seed.Employee me = call.me();
        int[] n = new int[6];
        for (Doc d : docs) {
            n[2] += d.sender == me && d.reserve.isEmpty() ? 1 : 0;
            n[4] += d.sender == me && !d.reserve.isEmpty() ? 1 : 0;
            n[1] += d.to.contains(me.eid) ? 1 : 0;
            n[5] += d.ref.contains(me.eid) ? 1 : 0;
        }
        String[] names = { "Drafts", "Received", "Sent", "Trash", "Reserved", "Shared" };
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            rows.add(row("BoxType", String.valueOf(i), "BoxNM", names[i], "DocCount", String.valueOf(n[i])));
        }
        return row("LIST", rows);
    }

    /** P047: a document (SendDoc JSON) to recUserid, shared with refUserid. */
    synchronized Object docSend(Call call) throws Exception {
        JsonNode send = GroupwareServer.JSON.readTree(call.param("SendDoc"));
        Doc d = new Doc();
        d.sender = call.me();
        d.reserve = send.path("reserve_dt").asText("");
        send.path("recUserid").forEach(p -> d.to.add(p.path("userId").asText()));
        send.path("refUserid").forEach(p -> d.ref.add(p.path("userId").asText()));
        docs.add(d);
        return row("doc_count", String.valueOf(docs.size()));
    }

    /**
     * The diary page: month (search false) or an employee's diary (search true), for GwWebView or the hybrid screen
     * (with a link to the web content's guide).
     */
    static Raw page(Call call, boolean search, boolean hybrid) {
        String svc = "http://" + call.header("Host") + "/svc/";
        String html = PAGE.replace("$SEARCH", String.valueOf(search)).replace("$HYBRID", String.valueOf(hybrid))
                .replace("$SVC", svc).replace("$TITLE", search ? "Employee diary" : "My month diary")
                .replace("$GUIDE", hybrid ? "<p><a href=\"app://goto;Page;" + LoginServices.WEB + "/index.html;push\">Guide</a></p>" : "");
        return new Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    static final String PAGE = """
            <!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">
            <title>$TITLE</title></head><body><h3>$TITLE</h3>$GUIDE<div id="who"></div>
            <select id="emp" onchange="load()" style="display:none"></select>
            <input id="month" type="month" onchange="load()"><ul id="list"></ul>
            <form id="add" onsubmit="add();return false">
            <input id="date" placeholder="yyyyMMdd"><input id="time" placeholder="HH:mm"><input id="title" placeholder="Title">
            <button>Add</button></form>
            <script>
            var search = $SEARCH, hybrid = $HYBRID, svc = '$SVC', base, pending;
            var urls = { P050: 'urlGetAppointmentList_Day', P053: 'urlAddupAppointment', P055: 'urlGetAppotintmentOrgChart' };
            function $(id) { return document.getElementById(id); }
            function onBaseData(json) {
              base = JSON.parse(json);
              $('who').textContent = base.user_nm;
              $('month').value = new Date().toISOString().substring(0, 7);
              $('add').style.display = search ? 'none' : '';
              if (search) { $('emp').style.display = ''; call('P055', '', function (r) {
                r.LIST.forEach(function (e) { $('emp').add(new Option(e.name + ' ' + e.position, e.eid)); }); load(); }); }
              else load();
            }
            function params(p) { return 'mobileGwid=' + (base.mobileGwid || '') + '&userid=' + (base.userid || '') + '&' + p; }
            function call(code, p, done) {
              if (hybrid) { pending = params(p);
                window.onServer = function (json) { var r = JSON.parse(json); done(r.RESULT ? r.RESULT[0] : r); };
                location.href = 'app://call;Server;' + svc + code + ';sendParams;onServer;' + code; return; }
              var x = new XMLHttpRequest(); x.open('POST', base[urls[code]] || svc + code);
              x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
              x.setRequestHeader('URL_TOKEN', base.token);
              x.onload = function () { done(JSON.parse(x.responseText).RESULT[0]); }; x.send(params(p));
            }
            function sendParams(tid) { window.object.returnValue(pending); }
            function load() {
              var m = $('month').value.replace('-', ''), eid = search ? $('emp').value : '';
              call('P050', 'eid=' + eid + '&from=' + m + '01&to=' + m + '31', function (r) {
                $('list').innerHTML = '';
                r.LIST.forEach(function (a) { var li = document.createElement('li');
                  li.textContent = a.date + ' ' + a.time + ' ' + a.title; $('list').appendChild(li); }); });
            }
            function add() {
              call('P053', 'date=' + $('date').value + '&time=' + encodeURIComponent($('time').value) + '&title='
                + encodeURIComponent($('title').value), load);
            }
            function androidBack() { location.href = hybrid ? 'app://exit;Web;' : 'app://goto;Menu;'; }
            location.href = 'app://call;BaseData;onBaseData;';
            </script></body></html>
            """;
}
