package com.ixriren.stub.server;

import static com.ixriren.stub.server.GroupwareServer.row;

import com.ixriren.stub.server.GroupwareServer.Call;
import com.ixriren.stub.server.GroupwareServer.Fault;

import com.fasterxml.jackson.databind.JsonNode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** The replacement server's fax service codes: boxes, lists, views and sending; sent faxes live in memory. */
class FaxServices {
    /** A sent fax to one receiver: its pages are the files uploaded for it (ids in NoteServices.FILES). */
    static class Fax {
        String id;
        Seed.Employee owner;
        String date;
        String reserve;
        String sendNum;
        String receiveNum;
        String receiveName;
        String note;
        boolean read;
        /** Read in the receiving company's Received box. */
        boolean receivedRead;
        final List<Integer> pages = new ArrayList<>();
    }

    static final String RECEIVED = "1";
    static final String SENT = "2";
    static final String RESERVED = "4";

    final GroupwareServer server;
    final List<Fax> faxes = new ArrayList<>();

    FaxServices(GroupwareServer server) {
        this.server = server;
    }

    static void register(GroupwareServer server) {
        FaxServices s = new FaxServices(server);
        server.register("P037", s::boxes);
        server.register("P038", s::list);
        server.register("P039", s::detail);
        server.register("P040", s::send);
        server.register("P043", s::numbers);
        server.page("/faxpage", FaxServices::page);
    }

    /**
     * The faxes of a box: received are those gone out to one of the caller's company's fax lines; of the caller's
     * own, reserved are those whose time is still to come, sent the others.
     */
    synchronized List<Fax> box(Seed.Employee me, String box) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        List<Fax> rows = new ArrayList<>();
        for (int i = faxes.size() - 1; i >= 0; i--) {
            Fax f = faxes.get(i);
            boolean out = f.reserve.isEmpty() || f.reserve.compareTo(now) <= 0;
            if (RECEIVED.equals(box) ? out && line(f.receiveNum, me.comp)
                    : f.owner == me && (SENT.equals(box) ? out : RESERVED.equals(box) && !out)) {
                rows.add(f);
            }
        }
        return rows;
    }

    /** Whether the number is one of the company's fax lines; digits are compared, as the fax network dials them. */
    boolean line(String number, String comp) {
        for (Seed.FaxLine l : server.seed.faxLines) {
            if (l.comp.equals(comp) && l.number.replaceAll("\\D", "").equals(number.replaceAll("\\D", ""))) {
                return true;
            }
        }
        return false;
    }

    /** P037: each box with its count. */
    Object boxes(Call call) throws Fault {
        Seed.Employee me = call.me();
        List<Map<String, Object>> rows = new ArrayList<>();
        String[][] names = { { RECEIVED, "Received faxes" }, { SENT, "Sent faxes" }, { RESERVED, "Reserved faxes" } };
        for (String[] b : names) {
            rows.add(row("BoxType", b[0], "BoxNM", b[1], "FaxCount", String.valueOf(box(me, b[0]).size())));
        }
        return row("LIST", rows);
    }

    /** P038: one page of a box, newest first; text finds a number or the subject. */
    Object list(Call call) throws Fault {
        String text = call.param("text");
        int size = Math.max(1, (int) NoteServices.number(call.param("page_size")));
        int page = Math.max(1, (int) NoteServices.number(call.param("page_no")));
        List<Map<String, Object>> rows = new ArrayList<>();
        int skip = (page - 1) * size;
        boolean received = RECEIVED.equals(call.param("boxtype"));
        for (Fax f : box(call.me(), call.param("boxtype"))) {
            if (!text.isEmpty() && !(f.receiveNum + " " + f.sendNum + " " + f.note + " " + f.receiveName).contains(text)) {
                continue;
            }
            if (skip-- > 0) {
                continue;
            }
            if (rows.size() == size) {
                break;
            }
            rows.add(row("faxid", f.id, "fax_dt", f.date, "send_num", f.sendNum, "receive_num", f.receiveNum, "note", f.note,
                    "read_yn", (received ? f.receivedRead : f.read) ? "Y" : "N"));
        }
        return row("LIST", rows);
    }

    /** P039: a fax of the box with one image URL per page; viewing marks it read there. */
    synchronized Object detail(Call call) throws Fault {
        for (Fax f : box(call.me(), call.param("boxtype"))) {
            if (f.id.equals(call.param("faxid"))) {
                if (RECEIVED.equals(call.param("boxtype"))) {
                    f.receivedRead = true;
                } else {
                    f.read = true;
                }
                List<Map<String, Object>> urls = new ArrayList<>();
                for (int id : f.pages) {
                    urls.add(row("faxurl", "http://" + call.header("Host") + "/faxpage?id=" + id));
                }
                return row("faxid", f.id, "fax_dt", f.date, "send_num", f.sendNum, "receive_num", f.receiveNum, "note", f.note,
                        "URL_LIST", urls);
            }
        }
        throw new Fault("UC0702", "No such fax");
    }

    /** P040: one sent fax per receiver, its pages the files uploaded under Mid/Did, at the reservation time if any. */
    synchronized Object send(Call call) throws Exception {
        Seed.Employee me = call.me();
        JsonNode fax = GroupwareServer.JSON.readTree(call.param("SendFax"));
        List<Map<String, Object>> files = NoteServices.attached(fax.path("Mid").asText(), fax.path("Did").asText());
        if (files.isEmpty() || fax.path("receivelist").size() == 0) {
            throw new Fault("UC0701", "No receiver or no file");
        }
        String reserve = fax.path("reserve_dt").asText("");
        if (!reserve.isEmpty()) {
            try {
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(reserve);
            } catch (ParseException e) {
                throw new Fault("UC0703", "Wrong reservation time");
            }
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (JsonNode to : fax.path("receivelist")) {
            Fax f = new Fax();
            f.id = String.valueOf(faxes.size() + 1);
            f.owner = me;
            f.reserve = reserve;
            f.date = reserve.isEmpty() ? now : reserve;
            f.sendNum = fax.path("send_num").asText("");
            f.receiveNum = to.path("reciveNum").asText();
            f.receiveName = to.path("reciveName").asText("");
            f.note = fax.path("subject").asText("");
            f.read = true;
            for (Map<String, Object> file : files) {
                f.pages.add(Integer.parseInt((String) file.get("id")));
            }
            faxes.add(f);
        }
        return row("count", String.valueOf(fax.path("receivelist").size()));
    }

    /** P043: kind 1 the company's fax lines, kind 2 the fax numbers on the caller's business cards. */
    Object numbers(Call call) throws Fault {
        Seed.Employee me = call.me();
        List<Map<String, Object>> rows = new ArrayList<>();
        if ("1".equals(call.param("kind"))) {
            for (Seed.FaxLine l : server.seed.faxLines) {
                if (l.comp.equals(me.comp)) {
                    rows.add(row("type", "1", "faxnum", l.number, "faxname", l.name, "faxinfo", server.seed.company(l.comp).name));
                }
            }
        } else {
            for (Seed.Card c : CardServices.cards(server.seed, me, null, "0")) {
                if (c.fax != null) {
                    rows.add(row("type", "2", "faxnum", c.fax, "faxname", c.name, "faxinfo", c.company));
                }
            }
        }
        return row("LIST", rows);
    }

    /** GET /faxpage?id=N: a page image; an uploaded image as it is, any other file drawn as text. */
    static Object page(Call call) throws Exception {
        int id = (int) NoteServices.number(call.param("id"));
        NoteServices.StoredFile f;
        synchronized (NoteServices.class) {
            if (id < 1 || id > NoteServices.FILES.size()) {
                throw new Fault("UC0505", "No such file");
            }
            f = NoteServices.FILES.get(id - 1);
        }
        String type = URLConnection.guessContentTypeFromName(f.name);
        if (type != null && type.startsWith("image/")) {
            return new GroupwareServer.Raw(f.data.toByteArray(), type);
        }
        BufferedImage img = new BufferedImage(595, 842, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 595, 842);
        g.setColor(Color.BLACK);
        int y = 40;
        for (String line : new String(f.data.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
            g.drawString(line, 40, y += 16);
        }
        g.dispose();
        return GroupwareServer.png(img);
    }
}
