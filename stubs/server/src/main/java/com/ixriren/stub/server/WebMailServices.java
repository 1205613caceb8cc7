package com.ixriren.stub.server;

import static com.ixriren.stub.server.GroupwareServer.row;

import com.fasterxml.jackson.databind.JsonNode;
import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.ixriren.stub.server.GroupwareServer.Call;
import com.ixriren.stub.server.GroupwareServer.Fault;

import jakarta.activation.DataHandler;
import jakarta.mail.Address;
import jakarta.mail.BodyPart;
import jakarta.mail.Flags;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The replacement server's web mail service codes (P077-P085). Each employee's boxes are GreenMail folders
 * of the employee's account: 0 INBOX, 1 Sent, 2 Trash, 3 Drafts, 4 Spam. A mail's seq is "box.uid".
 */
class WebMailServices {
    static final String[] BOXES = { "INBOX", "Sent", "Trash", "Drafts", "Spam" };
    static final String[] NAMES = { "Inbox", "Sent", "Trash", "Drafts", "Spam" };

    final GroupwareServer server;

    WebMailServices(GroupwareServer server) {
        this.server = server;
    }

    static void register(GroupwareServer server) {
        WebMailServices s = new WebMailServices(server);
        server.register("P077", s::boxes);
        server.register("P078", s::list);
        server.register("P079", s::content);
        server.register("P080", s::delete);
        server.register("P082", s::move);
        server.register("P083", s::readStatus);
        server.register("P085", s::send);
        server.register("P081", s::send);
        server.page("/mailfile", s::file);
    }

    MailFolder folder(Seed.Employee e, String code) throws Exception {
        int i = code == null || code.isEmpty() ? 0 : Integer.parseInt(code);
        if (i < 0 || i >= BOXES.length) {
            throw new Fault("UC0801", "No such mail box");
        }
        ImapHostManager host = server.greenMail().getManagers().getImapHostManager();
        GreenMailUser user = server.greenMail().getManagers().getUserManager().getUserByEmail(e.mail);
        if (i == 0) {
            return host.getInbox(user);
        }
        MailFolder f = host.getFolder(user, BOXES[i]);
        return f != null ? f : host.createMailbox(user, BOXES[i]);
    }

    static long uid(String seq) {
        return Long.parseLong(seq.substring(seq.indexOf('.') + 1));
    }

    static String box(String seq) {
        return seq.indexOf('.') < 0 ? "0" : seq.substring(0, seq.indexOf('.'));
    }

    static String addresses(Address[] list, boolean names) {
        List<String> out = new ArrayList<>();
        if (list != null) {
            for (Address a : list) {
                InternetAddress ia = (InternetAddress) a;
                out.add(names && ia.getPersonal() != null ? ia.getPersonal() + "<" + ia.getAddress() + ">" : ia.getAddress());
            }
        }
        return String.join(",", out);
    }

    static String text(Part p) throws Exception {
        if (p.isMimeType("text/html")) {
            return (String) p.getContent();
        }
        if (p.isMimeType("text/*")) {
            return ((String) p.getContent()).replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>");
        }
        if (p.isMimeType("multipart/*")) {
            Multipart mp = (Multipart) p.getContent();
            String plain = null;
            for (int i = 0; i < mp.getCount(); i++) {
                BodyPart b = mp.getBodyPart(i);
                if (Part.ATTACHMENT.equalsIgnoreCase(b.getDisposition()) || b.getFileName() != null) {
                    continue;
                }
                if (b.isMimeType("text/html")) {
                    return text(b);
                }
                if (plain == null) {
                    plain = text(b);
                }
            }
            return plain == null ? "" : plain;
        }
        return "";
    }

    static List<Part> attachments(Part p) throws Exception {
        List<Part> out = new ArrayList<>();
        if (p.isMimeType("multipart/*")) {
            Multipart mp = (Multipart) p.getContent();
            for (int i = 0; i < mp.getCount(); i++) {
                out.addAll(attachments(mp.getBodyPart(i)));
            }
        } else if (p.getFileName() != null) {
            out.add(p);
        }
        return out;
    }

    Map<String, Object> listRow(String code, StoredMessage m) throws Exception {
        MimeMessage mm = m.getMimeMessage();
        boolean attach = !attachments(mm).isEmpty();
        String seq = code + "." + m.getUid();
        Date date = mm.getSentDate() != null ? mm.getSentDate() : m.getReceivedDate();
        return row("Seq", seq, "Idx", String.valueOf(m.getUid()), "BoxCode", code,
                "Subject", mm.getSubject() == null ? "" : mm.getSubject(),
                "SendDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date),
                "From", addresses(mm.getFrom(), true), "To", addresses(mm.getRecipients(Message.RecipientType.TO), false),
                "Check", m.isSet(Flags.Flag.SEEN), "Attach", attach, "MainKey", attach ? seq : "");
    }

    static boolean has(String s, String keyword) {
        return s != null && s.toLowerCase().contains(keyword.toLowerCase());
    }

    /** P077: the boxes with their unread counts. */
    Object boxes(Call call) throws Exception {
        Seed.Employee me = call.me();
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < BOXES.length; i++) {
            list.add(row("BoxCode", String.valueOf(i), "BoxName", NAMES[i], "UnRead", folder(me, String.valueOf(i)).getUnseenCount()));
        }
        return row("LIST", list);
    }

    /** P078: a page of a box, newest first, older than seq, matching keyword/option and unRead. */
    Object list(Call call) throws Exception {
        Seed.Employee me = call.me();
        String code = call.param("boxCode").isEmpty() ? "0" : call.param("boxCode");
        MailFolder f = folder(me, code);
        String seq = call.param("seq");
        long before = seq.isEmpty() || "0".equals(seq) ? Long.MAX_VALUE : uid(seq);
        int size = call.param("pageSize").isEmpty() ? 21 : Integer.parseInt(call.param("pageSize"));
        String keyword = call.param("keyword");
        String option = call.param("option");
        List<StoredMessage> messages = new ArrayList<>(f.getNonDeletedMessages());
        messages.sort((a, b) -> Long.compare(b.getUid(), a.getUid()));
        List<Map<String, Object>> list = new ArrayList<>();
        for (StoredMessage m : messages) {
            MimeMessage mm = m.getMimeMessage();
            if (m.getUid() >= before || ("1".equals(call.param("unRead")) && m.isSet(Flags.Flag.SEEN))) {
                continue;
            }
            if (!keyword.isEmpty()) {
                boolean subject = has(mm.getSubject(), keyword);
                boolean from = has(addresses(mm.getFrom(), true), keyword);
                boolean to = has(addresses(mm.getAllRecipients(), true), keyword);
                boolean found;
                switch (option) {
                case "0": found = subject; break;
                case "1": found = has(text(mm), keyword); break;
                case "2": found = from; break;
                case "3": found = subject || from; break;
                case "5": found = to; break;
                case "6": found = subject || to; break;
                default: found = subject || from || to || has(text(mm), keyword);
                }
                if (!found) {
                    continue;
                }
            }
            list.add(listRow(code, m));
            if (list.size() >= size) {
                break;
            }
        }
        return row("LIST", list);
    }

    StoredMessage message(Seed.Employee me, String seq) throws Exception {
        StoredMessage m = folder(me, box(seq)).getMessage(uid(seq));
        if (m == null) {
            throw new Fault("UC0802", "No such mail");
        }
        return m;
    }

    /** P079: one mail, marked read; its attachments are served by /mailfile. */
    Object content(Call call) throws Exception {
        Seed.Employee me = call.me();
        String code = call.param("boxCode").isEmpty() ? "0" : call.param("boxCode");
        String seq = call.param("seq").contains(".") ? call.param("seq") : code + "." + call.param("idx");
        StoredMessage m = message(me, seq);
        m.setFlag(Flags.Flag.SEEN, true);
        MimeMessage mm = m.getMimeMessage();
        List<Map<String, Object>> files = new ArrayList<>();
        List<Part> parts = attachments(mm);
        for (int i = 0; i < parts.size(); i++) {
            Part p = parts.get(i);
            byte[] data = p.getInputStream().readAllBytes();
            files.add(row("finfo", String.valueOf(data.length), "fname", p.getFileName(),
                    "fpath", server.url() + "/mailfile?user=" + me.eid + "&seq=" + seq + "&n=" + i,
                    "ftype", p.getContentType().split(";")[0]));
        }
        Date date = mm.getSentDate() != null ? mm.getSentDate() : m.getReceivedDate();
        String sendDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        return row("BoxCode", box(seq), "MailId", seq, "Cc", addresses(mm.getRecipients(Message.RecipientType.CC), false),
                "Bcc", "", "SendDate", sendDate, "Subject", mm.getSubject() == null ? "" : mm.getSubject(),
                "Contents", text(mm), "Size", String.valueOf(Math.max(mm.getSize(), 0)), "Check", "true",
                "RegDate", sendDate, "AttachMid", "", "AttachDid", "", "FILELIST", files);
    }

    /** GET /mailfile?user=&seq=&n=: attachment n of a mail. */
    Object file(Call call) throws Exception {
        Seed.Employee owner = server.seed.employee(call.param("user"));
        if (owner == null) {
            throw new Fault("UC0803", "No such file");
        }
        List<Part> parts = attachments(message(owner, call.param("seq")).getMimeMessage());
        int n = Integer.parseInt(call.param("n"));
        if (n < 0 || n >= parts.size()) {
            throw new Fault("UC0803", "No such file");
        }
        return new GroupwareServer.Raw(parts.get(n).getInputStream().readAllBytes(), parts.get(n).getContentType().split(";")[0]);
    }

    static List<String> seqs(String list, String separator) {
        List<String> out = new ArrayList<>();
        for (String item : list.split(separator)) {
            String seq = item.split("\\|")[0].trim();
            if (!seq.isEmpty()) {
                out.add(seq);
            }
        }
        return out;
    }

    /** P080: delMode 0 moves to Trash (from Trash: deletes), 1 deletes completely. */
    Object delete(Call call) throws Exception {
        Seed.Employee me = call.me();
        MailFolder trash = folder(me, "2");
        for (String seq : seqs(call.param("sIdxList"), ",")) {
            MailFolder from = folder(me, box(seq));
            if ("0".equals(call.param("delMode")) && from != trash) {
                from.moveMessage(uid(seq), trash);
            } else {
                message(me, seq).setFlag(Flags.Flag.DELETED, true);
                from.expunge();
            }
        }
        return row("send_id", "1");
    }

    /** P082: moves mails to newBoxCode. */
    Object move(Call call) throws Exception {
        Seed.Employee me = call.me();
        MailFolder to = folder(me, call.param("newBoxCode"));
        for (String seq : seqs(call.param("sIdxList"), ",")) {
            folder(me, box(seq)).moveMessage(uid(seq), to);
        }
        return row("send_id", "1");
    }

    /** P083: status 1 read, 0 unread, for seqList "seq|seq". */
    Object readStatus(Call call) throws Exception {
        Seed.Employee me = call.me();
        for (String seq : seqs(call.param("seqList").replace('|', ','), ",")) {
            message(me, seq).setFlag(Flags.Flag.SEEN, "1".equals(call.param("status")));
        }
        return row("send_id", "1");
    }

    Set<String> recipients(String mails, String ids) {
        Set<String> out = new LinkedHashSet<>();
        for (String a : mails.split(",")) {
            if (a.contains("@")) {
                out.add(a.trim());
            }
        }
        for (String id : ids.split(",")) {
            String[] p = id.trim().split("\\|");
            for (Seed.Employee e : server.seed.employees) {
                if (p.length >= 4 && "U".equals(p[0]) && e.eid.equals(p[3])
                        || p.length >= 3 && "D".equals(p[0]) && e.comp.equals(p[1]) && e.dept.equals(p[2])) {
                    out.add(e.mail);
                }
            }
        }
        return out;
    }

    static InternetAddress[] internet(Set<String> list) throws Exception {
        InternetAddress[] out = new InternetAddress[list.size()];
        int i = 0;
        for (String a : list) {
            out[i++] = new InternetAddress(a);
        }
        return out;
    }

    /** P085: sends SendMail over SMTP to GreenMail (so receivers' INBOX lists it) and keeps a copy in Sent (tempSave 1: Drafts). */
    Object send(Call call) throws Exception {
        Seed.Employee me = call.me();
        JsonNode json = GroupwareServer.JSON.readTree(call.param("SendMail"));
        Set<String> to = recipients(json.path("mail_to").asText(), json.path("mail_to_ids").asText());
        Set<String> cc = recipients(json.path("mail_cc").asText(), json.path("mail_cc_ids").asText());
        String tempSave = json.path("tempSave").asText("0");
        if (to.isEmpty() && !"1".equals(tempSave)) {
            return row("send_id", "0");
        }
        Properties props = new Properties();
        props.put("mail.smtp.host", "127.0.0.1");
        props.put("mail.smtp.port", String.valueOf(server.smtpPort()));
        Session session = Session.getInstance(props);
        MimeMessage msg = new MimeMessage(session);
        msg.setFrom(new InternetAddress(me.mail, me.name, "UTF-8"));
        msg.setRecipients(Message.RecipientType.TO, internet(to));
        if (!cc.isEmpty()) {
            msg.setRecipients(Message.RecipientType.CC, internet(cc));
        }
        msg.setSubject(json.path("mail_subject").asText(), "UTF-8");
        msg.setSentDate(new Date());
        String body = json.path("mail_contents").asText().replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br>");
        String[] original = json.path("addContents").asText().split("\\|");
        List<Part> files = new ArrayList<>();
        if (original.length == 3) {
            MimeMessage o = message(me, original[2].contains(".") ? original[2] : original[0] + "." + original[1]).getMimeMessage();
            body += "<br><br>-----Original Message-----<br>From: " + addresses(o.getFrom(), true).replace("<", "&lt;")
                    + "<br>Subject: " + o.getSubject() + "<br><br>" + text(o);
        }
        if (!json.path("mail_key").asText().isEmpty()) {
            files.addAll(attachments(message(me, json.path("mail_key").asText()).getMimeMessage()));
        }
        MimeMultipart mp = new MimeMultipart();
        MimeBodyPart html = new MimeBodyPart();
        html.setContent(body, "text/html; charset=UTF-8");
        mp.addBodyPart(html);
        for (Part p : files) {
            MimeBodyPart b = new MimeBodyPart();
            b.setDataHandler(new DataHandler(new ByteArrayDataSource(p.getInputStream().readAllBytes(), p.getContentType())));
            b.setFileName(p.getFileName());
            mp.addBodyPart(b);
        }
        String mid = json.path("attachMid").asText("0");
        if (!"0".equals(mid) && !mid.isEmpty()) {
            for (Map<String, Object> f : NoteServices.attached(mid, json.path("attachDid").asText("0"))) {
                ByteArrayOutputStream data = NoteServices.FILES.get(Integer.parseInt((String) f.get("id")) - 1).data;
                String type = URLConnection.guessContentTypeFromName((String) f.get("fname"));
                MimeBodyPart b = new MimeBodyPart();
                b.setDataHandler(new DataHandler(new ByteArrayDataSource(data.toByteArray(), type == null ? "application/octet-stream" : type)));
                b.setFileName((String) f.get("fname"));
                mp.addBodyPart(b);
            }
        }
        msg.setContent(mp);
        msg.saveChanges();
        if (!"1".equals(tempSave)) {
            Transport.send(msg);
        }
        folder(me, "1".equals(tempSave) ? "3" : "1").appendMessage(msg, new Flags(Flags.Flag.SEEN), new Date());
        return row("send_id", "1");
    }
}
