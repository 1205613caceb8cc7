package com.ixriren.stub.server;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import static com.ixriren.stub.server.GroupwareServer.row;

/** The replacement server's notice service codes: boards per company from the seed, posts and comments in memory. */
public class NoticeServices {
    private static final Map<GroupwareServer, NoticeServices> BY_SERVER = new WeakHashMap<>();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A post (or a reply post) on a board. */
    public static class Post {
        public int id;
        public int parent;
        public int depth;
        public String comp;
        public String menuId;
        public String eid;
        public String subject;
        public String content;
        public String date;
        public String topDate = "";
        public boolean replyYn = true;
        public List<Map<String, Object>> files = new ArrayList<>();
        public final Set<String> readers = new HashSet<>();
        public final List<Comment> comments = new ArrayList<>();
        public int reads;
    }

    /** A comment on a post. */
    public static class Comment {
        public int id;
        public String eid;
        public String content;
        public String date;
        public List<Map<String, Object>> files = new ArrayList<>();
    }

    private final GroupwareServer server;
    public final List<Post> posts = new ArrayList<>();
    private int nextId = 1;

    private NoticeServices(GroupwareServer server) {
        this.server = server;
        for (Seed.Post p : server.seed.posts) {
            Post post = new Post();
            post.id = nextId++;
            post.comp = p.comp;
            post.menuId = p.menu_id;
            post.eid = p.eid;
            post.subject = p.subject;
            post.content = p.content;
            post.date = p.date;
            posts.add(post);
        }
    }

    public static synchronized NoticeServices of(GroupwareServer server) {
        return BY_SERVER.get(server);
    }

    static void register(GroupwareServer server) {
        NoticeServices s = new NoticeServices(server);
        synchronized (NoticeServices.class) {
            BY_SERVER.put(server, s);
        }
        server.register("P024", s::boxes);
        server.register("P025", s::list);
        server.register("P026", s::detail);
        server.register("P086", s::send);
        server.register("P087", s::delete);
        server.register("P088", s::comments);
        server.register("P089", s::sendComment);
        server.register("P090", s::deleteComment);
        server.register("P033", s::rolling);
    }

    private static String comp(GroupwareServer.Call call, Map<String, String> data) throws GroupwareServer.Fault {
        String c = data == null ? call.param("CompanyID") : data.get("CompanyID");
        return c == null || c.isEmpty() || "null".equals(c) ? call.me().comp : c;
    }

    private Seed.Board board(String comp, String menuId) throws GroupwareServer.Fault {
        for (Seed.Board b : server.seed.boards) {
            if (b.comp.equals(comp) && b.menu_id.equals(menuId)) {
                return b;
            }
        }
        throw new GroupwareServer.Fault("UC0240", "No such board: " + menuId);
    }

    private Post post(String comp, String id) throws GroupwareServer.Fault {
        for (Post p : posts) {
            if (p.comp.equals(comp) && String.valueOf(p.id).equals(id)) {
                return p;
            }
        }
        throw new GroupwareServer.Fault("UC0241", "No such post: " + id);
    }

    /** The boardData JSON as a map of text values (lists kept as JSON text). */
    private static Map<String, String> boardData(GroupwareServer.Call call) throws Exception {
        JsonNode node = GroupwareServer.JSON.readTree(call.param("boardData"));
        Map<String, String> m = new java.util.LinkedHashMap<>();
        node.fields().forEachRemaining(e -> m.put(e.getKey(), e.getValue().isValueNode() ? e.getValue().asText() : e.getValue().toString()));
        return m;
    }

    private static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private synchronized Object boxes(GroupwareServer.Call call) throws Exception {
        Seed.Employee me = call.me();
        String comp = comp(call, null);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Seed.Board b : server.seed.boards) {
            if (!b.comp.equals(comp)) {
                continue;
            }
            int unread = 0;
            for (Post p : posts) {
                if (p.comp.equals(comp) && p.menuId.equals(b.menu_id) && !p.readers.contains(me.eid)) {
                    unread++;
                }
            }
            list.add(row("menu_id", b.menu_id, "menu_nm", b.name, "parent_id", b.parent_id, "step", b.step,
                    "board_cnt", unread, "board_kind", b.kind, "menu_type", b.type, "write_yn", b.write,
                    "top_reg_yn", b.top, "reply_add_yn", b.reply, "reply_attach_yn", b.replyAttach));
        }
        return row("LIST", list);
    }

    private boolean isTop(Post p) {
        return !p.topDate.isEmpty() && p.topDate.compareTo(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)) >= 0;
    }

    /** The posts of a board in list order: top posts, then newest first, each followed by its replies. */
    private List<Post> thread(String comp, String menuId) {
        List<Post> roots = new ArrayList<>();
        for (Post p : posts) {
            if (p.comp.equals(comp) && p.menuId.equals(menuId) && p.parent == 0) {
                roots.add(p);
            }
        }
        roots.sort((a, b) -> isTop(a) != isTop(b) ? (isTop(a) ? -1 : 1) : b.id - a.id);
        List<Post> out = new ArrayList<>();
        for (Post r : roots) {
            addWithReplies(r, out);
        }
        return out;
    }

    private void addWithReplies(Post p, List<Post> out) {
        out.add(p);
        for (Post c : posts) {
            if (c.parent == p.id) {
                addWithReplies(c, out);
            }
        }
    }

    /** One page of page_size rows; page n starts at (n-1)*page_size. */
    private synchronized Object list(GroupwareServer.Call call) throws Exception {
        Seed.Employee me = call.me();
        String comp = comp(call, null);
        Seed.Board board = board(comp, call.param("menu_id"));
        String text = call.param("text");
        String kind = call.param("kind");
        List<Post> all = new ArrayList<>();
        for (Post p : thread(comp, board.menu_id)) {
            String hay = "content".equals(kind) ? p.content
                    : "reg_user".equals(kind) ? server.seed.employee(p.eid).name : p.subject;
            if (text.isEmpty() || hay.toLowerCase().contains(text.toLowerCase())) {
                all.add(p);
            }
        }
        int size = Math.max(1, Integer.parseInt(call.param("page_size").isEmpty() ? "15" : call.param("page_size")));
        int page = Math.max(1, Integer.parseInt(call.param("page_no").isEmpty() ? "1" : call.param("page_no")));
        int from = Math.min(all.size(), (page - 1) * size);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Post p : all.subList(from, Math.min(all.size(), from + size))) {
            Seed.Employee w = server.seed.employee(p.eid);
            list.add(row("m_id", String.valueOf(p.id), "menu_id", p.menuId, "subject", p.subject, "user_nm", w.name,
                    "job_nm", w.position, "reg_dt", p.date, "depth", p.depth, "reply_cnt", String.valueOf(p.comments.size()),
                    "read_cnt", String.valueOf(p.reads), "file_yn", yn(!p.files.isEmpty()),
                    "new_yn", yn(!p.readers.contains(me.eid)), "top_yn", yn(isTop(p)),
                    "reply_add_yn", yn("Y".equals(board.reply) && p.replyYn)));
        }
        return row("LIST", list);
    }

    private synchronized Object detail(GroupwareServer.Call call) throws Exception {
        Seed.Employee me = call.me();
        String comp = comp(call, null);
        Post p = post(comp, call.param("m_id"));
        Seed.Board board = board(comp, p.menuId);
        if (p.readers.add(me.eid)) {
            p.reads++;
        }
        boolean mine = p.eid.equals(me.eid);
        return row("m_id", String.valueOf(p.id), "menu_id", p.menuId, "subject", p.subject, "content", p.content,
                "user_nm", server.seed.employee(p.eid).name, "reg_dt", p.date, "del_yn", yn(mine), "update_yn", yn(mine),
                "reply_add_yn", yn("Y".equals(board.reply) && p.replyYn), "reply_attach_yn", board.replyAttach,
                "answer_yn", yn("F".equals(board.kind) && "Y".equals(board.write)),
                "attach_cnt", String.valueOf(p.files.size()), "FILELIST", p.files);
    }

    /** The files uploaded under the attach ids (P032/P023), as FILELIST rows. */
    private static List<Map<String, Object>> attached(Map<String, String> data) {
        String mid = data.getOrDefault("attach_mid", "");
        return mid.isEmpty() ? new ArrayList<>() : NoteServices.attached(mid, data.getOrDefault("attach_did", ""));
    }

    /** A new post on a board, as P086 stores it. */
    public synchronized Post add(String comp, String menuId, String eid, String subject, String content) {
        Post p = new Post();
        p.id = nextId++;
        p.comp = comp;
        p.menuId = menuId;
        p.eid = eid;
        p.subject = subject;
        p.content = content;
        p.date = now();
        posts.add(p);
        return p;
    }

    private synchronized Object send(GroupwareServer.Call call) throws Exception {
        Seed.Employee me = call.me();
        Map<String, String> data = boardData(call);
        String comp = comp(call, data);
        Seed.Board board = board(comp, data.get("menu_id"));
        String kind = data.get("kind");
        String subject = data.getOrDefault("subject", "");
        if (subject.trim().isEmpty()) {
            throw new GroupwareServer.Fault("UC0242", "Subject is empty");
        }
        if ("MODIFY".equals(kind)) {
            Post p = post(comp, data.get("m_id"));
            if (!p.eid.equals(me.eid)) {
                throw new GroupwareServer.Fault("UC0243", "Only the writer may modify the post");
            }
            p.subject = subject;
            p.content = data.get("content");
            p.files.addAll(attached(data));
            return row("m_id", String.valueOf(p.id));
        }
        if (!"Y".equals(board.write)) {
            throw new GroupwareServer.Fault("UC0244", "Writing is not allowed on this board");
        }
        Post parent = "REPLY".equals(kind) ? post(comp, data.get("m_id")) : null;
        Post p = add(comp, board.menu_id, me.eid, subject, data.get("content"));
        if (parent != null) {
            p.parent = parent.id;
            p.depth = parent.depth + 1;
        }
        p.topDate = "Y".equals(board.top) ? data.getOrDefault("top_date", "") : "";
        p.replyYn = !"N".equals(data.get("reply_yn"));
        p.files.addAll(attached(data));
        return row("m_id", String.valueOf(p.id));
    }

    /** Deletes a post the caller wrote; boardKind must be the board's kind (N or F), option "1" takes its replies too. */
    private synchronized Object delete(GroupwareServer.Call call) throws Exception {
        Seed.Employee me = call.me();
        Map<String, String> data = boardData(call);
        String comp = comp(call, data);
        Post p = post(comp, data.get("m_id"));
        if (!board(comp, p.menuId).kind.equals(data.get("boardKind"))) {
            throw new GroupwareServer.Fault("UC0241", "No such post in the " + data.get("boardKind") + " boards");
        }
        if (!p.eid.equals(me.eid)) {
            throw new GroupwareServer.Fault("UC0245", "Only the writer may delete the post");
        }
        removeTree(p, "1".equals(data.get("option")));
        return row("m_id", String.valueOf(p.id));
    }

    private void removeTree(Post p, boolean withReplies) {
        posts.remove(p);
        for (Post c : new ArrayList<>(posts)) {
            if (c.parent == p.id) {
                if (withReplies) {
                    removeTree(c, true);
                } else {
                    c.parent = p.parent;
                }
            }
        }
    }

    private Post commentPost(GroupwareServer.Call call, Map<String, String> data) throws Exception {
        String comp = comp(call, data);
        Post p = post(comp, data.get("m_id"));
        if (!board(comp, p.menuId).kind.equals(data.get("boardKind"))) {
            throw new GroupwareServer.Fault("UC0241", "No such post in the " + data.get("boardKind") + " boards");
        }
        return p;
    }

    private synchronized Object comments(GroupwareServer.Call call) throws Exception {
        Seed.Employee me = call.me();
        Post p = commentPost(call, boardData(call));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment c : p.comments) {
            boolean mine = c.eid.equals(me.eid);
            list.add(row("reply_id", String.valueOf(c.id), "user_nm", server.seed.employee(c.eid).name, "reg_dt", c.date,
                    "content", c.content, "attach_cnt", String.valueOf(c.files.size()), "update_yn", yn(mine),
                    "del_yn", yn(mine), "FILELIST", c.files));
        }
        return row("LIST", list);
    }

    private synchronized Object sendComment(GroupwareServer.Call call) throws Exception {
        Seed.Employee me = call.me();
        Map<String, String> data = boardData(call);
        Post p = commentPost(call, data);
        Seed.Board board = board(p.comp, p.menuId);
        String replyId = data.getOrDefault("reply_id", "");
        Comment c = null;
        if (!replyId.isEmpty()) {
            for (Comment x : p.comments) {
                if (String.valueOf(x.id).equals(replyId) && x.eid.equals(me.eid)) {
                    c = x;
                }
            }
            if (c == null) {
                throw new GroupwareServer.Fault("UC0246", "No such comment: " + replyId);
            }
            JsonNode del = GroupwareServer.JSON.readTree(data.getOrDefault("del_file_ids", "[]"));
            for (JsonNode id : del) {
                c.files.removeIf(f -> id.asText().equals(String.valueOf(f.get("id"))));
            }
        } else {
            if (!"Y".equals(board.reply) || !p.replyYn) {
                throw new GroupwareServer.Fault("UC0247", "Comments are not allowed on this post");
            }
            c = new Comment();
            c.id = nextId++;
            c.eid = me.eid;
            c.date = now();
            p.comments.add(c);
        }
        c.content = data.get("content");
        c.files.addAll(attached(data));
        return row("reply_id", String.valueOf(c.id));
    }

    private synchronized Object deleteComment(GroupwareServer.Call call) throws Exception {
        Seed.Employee me = call.me();
        Map<String, String> data = boardData(call);
        Post p = commentPost(call, data);
        boolean removed = p.comments.removeIf(c -> String.valueOf(c.id).equals(data.get("reply_id")) && c.eid.equals(me.eid));
        return row("send_id", removed ? "1" : "0");
    }

    private synchronized Object rolling(GroupwareServer.Call call) throws Exception {
        String comp = comp(call, null);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Seed.Board b : server.seed.boards) {
            if (b.comp.equals(comp) && "N".equals(b.kind)) {
                for (Post p : thread(comp, b.menu_id)) {
                    list.add(row("menu_id", p.menuId, "m_id", String.valueOf(p.id), "subject", p.subject));
                }
            }
        }
        return row("LIST", list);
    }
}
