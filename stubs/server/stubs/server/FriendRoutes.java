// Test-side stand-in for the app's HTTP server (not app code): friends, chat and the IM relay.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Friends routes and the relay the Hyphenate stand-in talks to (im/login, im/send, im/invite,
 * im/accept, im/poll; format in stubs/java/com/hyphenate/chat/EMClient.java). Friendships are
 * conversations between two aids; send_text/send_file queue a message event for the other party.
 */
public class FriendRoutes extends Routes {
    static final int USER_NOT_EXIST = 111, PARAS_ILLEGAL = 118;

    /** IM events waiting for each IM user name, handed out once by im/poll. */
    private final Map<String, List<Map<String, Object>>> queues = new LinkedHashMap<>();
    /** The latest IM login of each IM user name: an older session's poll is told of the conflict. */
    private final Map<String, String> imSessions = new LinkedHashMap<>();
    /** conversation_id -> {a, b} aids. */
    private final Map<Long, long[]> conversations = new LinkedHashMap<>();
    /** "selfaid/conversation_id" -> authority key -> value. */
    private final Map<String, Map<String, Object>> authorities = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    /** XMPP chat files by checksum, as the sender's app PUT them (chatfile/<checksum>). */
    private final Map<String, byte[]> chatFiles = new LinkedHashMap<>();
    /** Paid counseling services: id -> {id, dpid, ppid, sts, ets, server_time (minutes), applyts, status, state}. */
    private final Map<Long, Map<String, Object>> services = new LinkedHashMap<>();
    private long nextService;
    /** invate_old_users: {from, to, relation, lookreport, roleid, type}, oldest first. */
    private final List<Map<String, Object>> invites = new ArrayList<>();
    /** The relations a user can name, each with those the other party then stands in. */
    private static final Map<String, List<String>> RELATIONS = new LinkedHashMap<>();

    static {
        RELATIONS.put("父亲", List.of("儿子", "女儿"));
        RELATIONS.put("母亲", List.of("儿子", "女儿"));
        RELATIONS.put("儿子", List.of("父亲", "母亲"));
        RELATIONS.put("女儿", List.of("父亲", "母亲"));
        RELATIONS.put("丈夫", List.of("妻子"));
        RELATIONS.put("妻子", List.of("丈夫"));
    }
    private String imPrefix = "";
    private long nextConversation, nextMessage;

    FriendRoutes(StubServer server) {
        super(server);
        reset();
    }

    @Override
    protected void reset() {
        synchronized (server) {
            queues.clear();
            imSessions.clear();
            conversations.clear();
            authorities.clear();
            files.clear();
            chatFiles.clear();
            services.clear();
            invites.clear();
            nextService = 9001;
            nextConversation = 7001;
            nextMessage = 1;
        }
    }

    // ---- test-only control calls ----

    /** The conversation of two aids, or -1. */
    public long conversation(long aid1, long aid2) {
        synchronized (server) {
            for (Map.Entry<Long, long[]> e : conversations.entrySet()) {
                long[] p = e.getValue();
                if ((p[0] == aid1 && p[1] == aid2) || (p[0] == aid2 && p[1] == aid1)) return e.getKey();
            }
            return -1;
        }
    }

    /** The IM events waiting for an IM user (not handed out). */
    public List<Map<String, Object>> pending(String imUser) {
        synchronized (server) {
            return new ArrayList<>(queues.getOrDefault(imUser, new ArrayList<>()));
        }
    }

    /** A counseling service a doctor (pid) gives a patient (pid): minutes long, started at startMs (0 = not started), status 1. */
    public long addService(long doctorPid, long patientPid, int minutes, long startMs) {
        synchronized (server) {
            long id = nextService++;
            services.put(id, map("id", id, "dpid", doctorPid, "ppid", patientPid, "sts", startMs,
                    "ets", startMs == 0 ? 0 : startMs + minutes * 60000L, "server_time", minutes,
                    "applyts", startMs, "status", 1, "state", 0));
            return id;
        }
    }

    public List<Map<String, Object>> invites() {
        synchronized (server) {
            return new ArrayList<>(invites);
        }
    }

    public Map<String, Object> authority(long selfAid, long conversationId) {
        synchronized (server) {
            return new LinkedHashMap<>(authorities.getOrDefault(selfAid + "/" + conversationId, new LinkedHashMap<>()));
        }
    }

    // ---- routes ----

    @Override
    protected void register() {
        onPublic("im", this::im);
        on("search_user", r -> {
            List<Object> found = new ArrayList<>();
            String text = r.arg(1).trim();
            for (Account a : server.accounts().all())
                if (!text.isEmpty() && (text.equals(a.phone) || text.equals(String.valueOf(a.aid))))
                    found.add(friend(a, r.argLong(0, -1), conversation(r.argLong(0, -1), a.aid)));
            return Reply.ok(found);
        });
        on("search_user_aid_all", r -> {
            Account a = server.accounts().byAid(r.argLong(1, -1));
            return a == null ? Reply.err(USER_NOT_EXIST, "用户不存在")
                    : Reply.ok(friend(a, r.argLong(0, -1), conversation(r.argLong(0, -1), a.aid)));
        });
        on("change_friend", r -> {
            long f = r.argLong(0, -1), b = r.argLong(1, -1);
            if (server.accounts().byAid(f) == null || server.accounts().byAid(b) == null)
                return Reply.err(USER_NOT_EXIST, "用户不存在");
            long id = conversation(f, b);
            if ("1".equals(r.get("action"))) {
                if (id < 0) conversations.put(id = nextConversation++, new long[]{f, b});
            } else if (id >= 0) {
                conversations.remove(id);
            }
            return Reply.ok(map("conversation_id", id));
        });
        on("userlist", r -> {
            long self = r.argLong(0, -1);
            List<Object> list = new ArrayList<>();
            for (Map.Entry<Long, long[]> e : conversations.entrySet()) {
                long[] p = e.getValue();
                long other = p[0] == self ? p[1] : p[1] == self ? p[0] : -1;
                Account a = other < 0 ? null : server.accounts().byAid(other);
                if (a != null) list.add(friend(a, self, e.getKey()));
            }
            return Reply.ok(list);
        });
        // doctor_add_list/{own aid}/1: the doctors among my contacts, as doctor contacts (rid 2)
        on("doctor_add_list", r -> {
            long self = r.argLong(0, -1);
            List<Object> list = new ArrayList<>();
            for (Map.Entry<Long, long[]> e : conversations.entrySet()) {
                long other = e.getValue()[0] == self ? e.getValue()[1] : e.getValue()[1] == self ? e.getValue()[0] : -1;
                Account a = server.accounts().byAid(other);
                if (a == null || server.part(WalletRoutes.class).doctor(a.pid) == null) continue;
                Map<String, Object> m = friend(a, self, e.getKey());
                m.put("rid", 2);
                list.add(m);
            }
            return Reply.ok(list);
        });
        // change_doc/{doctor aid}/{own aid}: action 1 joins the doctor (groupid = its team), else leaves
        on("change_doc", r -> {
            long d = r.argLong(0, -1), p = r.argLong(1, -1);
            if (server.accounts().byAid(d) == null || server.accounts().byAid(p) == null || p != r.account.aid)
                return Reply.err(USER_NOT_EXIST, "用户不存在");
            long id = conversation(p, d);
            if ("1".equals(r.get("action"))) {
                if (id < 0) conversations.put(id = nextConversation++, new long[]{p, d});
            } else if (id >= 0) {
                conversations.remove(id);
            }
            return Reply.ok(map("conversation_id", id, "groupid", r.getLong("groupid", 0)));
        });
        // invate_old_users/{own aid}: an invitation to a registered user (by login name), kept for them
        on("invate_old_users", r -> {
            Account to = null;
            for (Account a : server.accounts().all())
                if (a.phone.equals(r.get("account")) || ("doc" + a.pid).equals(r.get("account"))) to = a;
            if (to == null) return Reply.err(USER_NOT_EXIST, "用户不存在");
            if (to == r.account || r.get("relation") == null || r.get("relation").isEmpty())
                return Reply.err(PARAS_ILLEGAL, "参数错误");
            Map<String, Object> invite = map("from", r.account.aid, "to", to.aid, "relation", r.get("relation"),
                    "lookreport", r.getLong("lookreport", 0), "roleid", r.getLong("roleid", 0), "type", r.getLong("type", 0));
            invites.add(invite);
            return Reply.ok(invite);
        });
        on("get_relation_list", r -> Reply.ok(new ArrayList<>(RELATIONS.keySet())));
        on("get_new_friend_related_by", r -> Reply.ok(new ArrayList<>(RELATIONS.getOrDefault(r.arg(1), List.of()))));
        on("get_authority", r -> Reply.ok(authority(r.argLong(0, -1), r.argLong(1, -1))));
        on("change_authority", r -> {
            if (!r.has("authkey")) return Reply.err(PARAS_ILLEGAL, "参数错误");
            authorities.computeIfAbsent(r.arg(0) + "/" + r.arg(1), k -> new LinkedHashMap<>())
                    .put(r.get("authkey"), r.getLong("authvalue", 0));
            return Reply.ok();
        });
        on("send_text", r -> relay(r, "TXT", r.get("msg"), "", 0));
        // get_doctor_server/{doctor pid}/{own pid}: the services between them, newest first, with the server's time
        on("get_doctor_server", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> sv : services.values())
                if (r.argLong(0, -1) == (long) sv.get("dpid") && r.argLong(1, -1) == (long) sv.get("ppid")) {
                    Map<String, Object> m = new LinkedHashMap<>(sv);
                    m.put("curTime", System.currentTimeMillis());
                    list.add(0, m);
                }
            return Reply.ok(list);
        });
        // counseling messages of a service: relayed to its other party with the service id
        on("send_doctor_conventional_massage", r -> serviceRelay(r, r.argLong(0, -1), r.get("msg"), null));
        on("send_doctor_unconventional_massage", r -> serviceRelay(r, r.getLong("id", -1), r.get("msg"), r.get("extMsgType")));
        on("send_file", r -> {
            Request.FilePart part = r.file("file");
            if (part == null) return Reply.err(PARAS_ILLEGAL, "文件为空");
            String name = (r.has("filehash") ? r.get("filehash") : String.valueOf(nextMessage)) + "_" + part.fileName;
            files.put(r.arg(1) + "/" + name, part.bytes);
            // the app's message types: 2 picture, 3 voice; the remote path is "/<conversation_id>/<name>"
            String type = "3".equals(r.get("type")) ? "VOICE" : "IMAGE";
            return relay(r, type, "", "/" + r.arg(1) + "/" + name, r.getLong("duration", 0));
        });
        // chat files: gromit/chatfile/<conversation_id>?filename=[small_]<name> (pictures) and
        // gromit//<conversation_id>/<name> (voice)
        onPublic("gromit", r -> {
            int n = r.args.size();
            String key = r.has("filename") ? r.arg(1) + "/" + r.get("filename").replaceFirst("^small_", "")
                    : r.arg(n - 2) + "/" + r.arg(n - 1);
            byte[] bytes = files.get(key);
            return bytes == null ? Reply.status(404) : Reply.bytes("application/octet-stream", bytes);
        });
        // XMPP file transfer (the chat file hosts, HTTPS): PUT chatfile/<checksum> stores the body; GET
        // chatfile/<checksum>[/198] serves it, 404 until it is there (the receiver polls on 404)
        onPublic("chatfile", r -> {
            synchronized (server) {
                if ("PUT".equals(r.method)) {
                    chatFiles.put(r.arg(0), r.body);
                    return Reply.ok();
                }
                byte[] bytes = chatFiles.get(r.arg(0));
                return bytes == null ? Reply.status(404) : Reply.bytes("application/octet-stream", bytes);
            }
        });
    }

    private Map<String, Object> friend(Account a, long self, long conversationId) {
        Map<String, Object> m = map("aid", a.aid, "pid", a.pid, "selfaid", self, "loginname", a.phone,
                "username", a.phone, "phone", a.phone, "conversation_id", conversationId, "rid", 1, "role", 1,
                "relation", "", "groupid", 0, "updatets", a.updatets);
        m.putAll(a.profile);
        m.put("fullname", String.valueOf(a.profile.get("surname")) + a.profile.get("firstname"));
        Map<String, Object> mine = authorities.get(self + "/" + conversationId);
        Map<String, Object> theirs = authorities.get(a.aid + "/" + conversationId);
        m.put("passiveauth", mine == null ? 0 : mine.getOrDefault("passiveauth", 0));
        m.put("activeauth", theirs == null ? 0 : theirs.getOrDefault("passiveauth", 0));
        return m;
    }

    /** send_text|send_file/{own aid}/{conversation_id}: a message event for the other party. */
    private Reply relay(Request r, String type, String body, String url, long length) {
        long from = r.account.aid;
        long[] p = conversations.get(r.argLong(1, -1));
        if (p == null || (p[0] != from && p[1] != from)) return Reply.err(PARAS_ILLEGAL, "会话不存在");
        long to = p[0] == from ? p[1] : p[0];
        Map<String, Object> ext = new LinkedHashMap<>();
        ext.put("conversation_id", r.argLong(1, -1));
        queue(imPrefix + to, map("event", "message", "id", "srv" + nextMessage++, "time", System.currentTimeMillis(),
                "type", type, "from", imPrefix + from, "to", imPrefix + to, "body", body, "url", url,
                "length", length, "ext", ext));
        return Reply.ok(map("conversation_id", r.argLong(1, -1)));
    }

    private Reply serviceRelay(Request r, long serviceId, String msg, String extMsgType) {
        Map<String, Object> sv = services.get(serviceId);
        if (sv == null) return Reply.err(PARAS_ILLEGAL, "服务不存在");
        Account doctor = server.accounts().byPid((long) sv.get("dpid")), patient = server.accounts().byPid((long) sv.get("ppid"));
        Account to = r.account == doctor ? patient : doctor;
        if (to == null || (r.account != doctor && r.account != patient)) return Reply.err(PARAS_ILLEGAL, "服务不存在");
        Map<String, Object> ext = map("service_id", serviceId);
        if (extMsgType != null) ext.put("extMsgType", extMsgType);
        queue(imPrefix + to.aid, map("event", "message", "id", "srv" + nextMessage++, "time", System.currentTimeMillis(),
                "type", "TXT", "from", imPrefix + r.account.aid, "to", imPrefix + to.aid, "body", msg, "url", "",
                "length", 0, "ext", ext));
        return Reply.ok(ext);
    }

    /** The ext JSON object of an im/send form as a map (numbers stay numbers). */
    private static Map<String, Object> extMap(String json) throws org.json.JSONException {
        Map<String, Object> m = new LinkedHashMap<>();
        org.json.JSONObject o = new org.json.JSONObject(json.isEmpty() ? "{}" : json);
        for (java.util.Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String k = keys.next();
            m.put(k, o.get(k));
        }
        return m;
    }

    private void queue(String user, Map<String, Object> event) {
        queues.computeIfAbsent(user, k -> new ArrayList<>()).add(event);
    }

    /** im/login, im/send, im/invite, im/accept (form posts) and im/poll?username=U&session=S (a session that a later login replaced gets a conflict event). */
    private Reply im(Request r) throws org.json.JSONException {
        synchronized (server) {
            switch (r.arg(0)) {
                case "login": {
                    String user = r.get("username");
                    String digits = user.replaceAll("^.*?(\\d+)$", "$1");
                    if (!digits.matches("\\d+")) return Reply.status(403);
                    if (!server.accounts().imPasswordOk(Long.parseLong(digits), r.get("password")))
                        return Reply.status(401);
                    imPrefix = user.substring(0, user.length() - digits.length());
                    String session = java.util.UUID.randomUUID().toString();
                    imSessions.put(user, session);
                    return Reply.ok(map("session", session));
                }
                case "send": {
                    Map<String, Object> e = map("event", "message", "id", r.get("id"), "time", r.getLong("time", System.currentTimeMillis()),
                            "type", r.get("type"), "from", r.get("from"), "to", r.get("to"), "body", r.get("body"),
                            "url", r.get("url"), "length", r.getLong("length", 0), "ext", extMap(r.get("ext")));
                    queue(r.get("to"), e);
                    return Reply.ok();
                }
                case "invite":
                    queue(r.get("to"), map("event", "invited", "from", r.get("from"), "reason", r.get("reason")));
                    return Reply.ok();
                case "accept":
                    queue(r.get("to"), map("event", "accepted", "from", r.get("from")));
                    return Reply.ok();
                case "poll": {
                    String session = imSessions.get(r.get("username"));
                    if (session != null && r.get("session") != null && !session.equals(r.get("session")))
                        return Reply.bytes("application/json;charset=utf-8", "[{\"event\":\"conflict\"}]".getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    List<Map<String, Object>> events = queues.remove(r.get("username"));
                    return Reply.bytes("application/json;charset=utf-8",
                            Json.write(events == null ? new ArrayList<>() : events).getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
                default:
                    return Reply.status(404);
            }
        }
    }
}
