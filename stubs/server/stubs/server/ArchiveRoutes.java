// Test-side stand-in for the app's HTTP server (not app code): health file, case book, inspection images.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Archives routes. The four health-file tabs are stored per pid as the form fields the app sends
 * (numbers as numbers) and answered back as one object; the case book keeps photo files by MD5
 * (check_progress / upload_progress) and records per account (add_mh op 1 add, 2 delete, 3 rename);
 * inspection images are kept per pid and check type.
 */
public class ArchiveRoutes extends Routes {
    static final int LACK_NECESSARY_PARAS = 101, UPLOAD_FILE_EMPTY = 802, FILE_CHECK_FAILED = 803,
            THIRD_BOUND_ELSEWHERE = 660, NOT_FOUND = 404;
    /** The app's code for "send the file from data.offset" (ResponseCodes.FOUR). */
    static final int SEND_FROM_OFFSET = 4;

    /** table name -> pid -> fields. */
    private final Map<String, Map<Long, Map<String, Object>>> tables = new LinkedHashMap<>();
    /** Case-book photo files by MD5. */
    private final Map<String, byte[]> caseFiles = new LinkedHashMap<>();
    /** Case-book records, newest last; each holds "aid" besides the app's fields. */
    private final List<Map<String, Object>> cases = new ArrayList<>();
    /** Inspection image cases (mh) and their files by file id. */
    private final List<Map<String, Object>> imageCases = new ArrayList<>();
    private final Map<Long, byte[]> imageFiles = new LinkedHashMap<>();
    private final List<Map<String, Object>> cities = new ArrayList<>();
    /** The account that last opened the third-account page: loginAfterThirdBind carries no vtoken. */
    private Account binder;
    private long nextId;

    ArchiveRoutes(StubServer server) {
        super(server);
        reset();
    }

    @Override
    protected void reset() {
        synchronized (server) {
            tables.clear();
            caseFiles.clear();
            cases.clear();
            imageCases.clear();
            imageFiles.clear();
            cities.clear();
            binder = null;
            nextId = 1;
        }
    }

    // ---- test-only control calls ----

    /** The stored fields of one table (general, related, assist, family, past_history, personal_history). */
    public Map<String, Object> table(String name, long pid) {
        synchronized (server) {
            return new LinkedHashMap<>(tables.getOrDefault(name, new LinkedHashMap<>()).getOrDefault(pid, new LinkedHashMap<>()));
        }
    }

    /** Stores fields in one table as the app's save would (assist gets its record id first). */
    public void put(String table, long pid, Object... kv) {
        synchronized (server) {
            (table.equals("assist") ? assistCheck(pid) : row(table, pid)).putAll(map(kv));
        }
    }

    /** The case-book records of an account (aid), oldest first. */
    public List<Map<String, Object>> cases(long aid) {
        synchronized (server) {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : cases) if (Long.valueOf(aid).equals(c.get("aid"))) l.add(new LinkedHashMap<>(c));
            return l;
        }
    }

    public byte[] caseFile(String filehash) {
        synchronized (server) {
            return caseFiles.get(filehash);
        }
    }

    public List<Map<String, Object>> imageCases(long pid) {
        synchronized (server) {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : imageCases) if (Long.valueOf(pid).equals(c.get("pid"))) l.add(new LinkedHashMap<>(c));
            return l;
        }
    }

    /** An inspection image case as upload_mh would store it (one image), checked at checkts. */
    public long addImageCase(long pid, int checktype, long checkts, String fileName, byte[] image) {
        synchronized (server) {
            long mhid = nextId++, fid = nextId++;
            imageFiles.put(fid, image);
            List<Object> details = new ArrayList<>();
            details.add(map("id", fid, "filename", fileName));
            imageCases.add(map("id", mhid, "pid", pid, "location", "mh/" + mhid, "checkts", checkts,
                    "checktype", String.valueOf(checktype), "imageList", details));
            return mhid;
        }
    }

    /** A city that get_city lists under its province (stateid). */
    public void addCity(int stateid, int id, String title) {
        synchronized (server) {
            cities.add(map("stateid", stateid, "id", id, "title", title));
        }
    }

    // ---- routes ----

    @Override
    protected void register() {
        tableRoutes("general", "general_check", "upload_general");
        tableRoutes("related", "xiangguanjbs1", "upload_xiangguan1");
        tableRoutes("family", "family_disease", "upload_family_disease");
        on("fuzhu_check", r -> Reply.ok(assistCheck(r.argLong(0, -1))));
        on("upload_xiangguan2_put", r -> {
            Map<String, Object> t = assistCheck(r.argLong(0, -1));
            if (!String.valueOf(t.get("id")).equals(r.arg(1))) return Reply.err(LACK_NECESSARY_PARAS, "记录不存在");
            store(t, r);
            return Reply.ok(t);
        });
        on("add_disease_history", r -> {
            store(row("past_history", r.account.pid), r);
            return Reply.ok();
        });
        on("add_health_profile", r -> {
            store(row("personal_history", r.account.pid), r);
            return Reply.ok();
        });
        on("getThirdBindInfo", r -> {
            binder = r.account;
            List<Object> l = new ArrayList<>();
            for (String t : r.account.thirdIds) {
                String[] p = t.split(":", 2);
                l.add(map("logintype", Integer.parseInt(p[0]), "unionid", p[1]));
            }
            return Reply.ok(l);
        });
        on("loginAfterThirdBind", this::bindThird);
        on("get_city", r -> {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> c : cities)
                if (String.valueOf(c.get("stateid")).equals(r.get("stateid")) && String.valueOf(c.get("title")).contains(r.get("query")))
                    l.add(map("id", c.get("id"), "title", c.get("title")));
            return Reply.ok(l);
        });
        on("check_progress", r -> {
            if (!r.has("filehash")) return Reply.err(LACK_NECESSARY_PARAS, "缺少必要参数");
            byte[] f = caseFiles.get(r.get("filehash"));
            // the whole file is held, or it is to be sent from the start
            return f != null ? Reply.ok() : Reply.envelope(SEND_FROM_OFFSET, "", map("offset", 0));
        });
        on("upload_progress", r -> {
            Request.FilePart f = r.file("file");
            if (f == null || f.bytes.length == 0) return Reply.err(UPLOAD_FILE_EMPTY, "上传文件为空");
            if (!Account.md5Bytes(f.bytes).equalsIgnoreCase(r.get("filehash"))) return Reply.err(FILE_CHECK_FAILED, "文件校验失败");
            caseFiles.put(r.get("filehash"), f.bytes);
            return Reply.ok();
        });
        on("add_mh", this::caseRecord);
        on("find_list_mh", this::caseList);
        on("download_imgage", r -> {
            byte[] f = caseFiles.get(r.arg(0));
            return f == null ? Reply.status(NOT_FOUND) : Reply.bytes("image/jpeg", f);
        });
        on("upload_mh", this::uploadImages);
        on("get_mh", r -> {
            long pid = r.argLong(0, -1), offset = r.argLong(1, 0), count = r.argLong(2, 10);
            List<Object> l = new ArrayList<>();
            for (int i = imageCases.size() - 1; i >= 0; i--) {
                Map<String, Object> c = imageCases.get(i);
                if (Long.valueOf(pid).equals(c.get("pid")) && String.valueOf(c.get("checktype")).equals(r.arg(3))) l.add(c);
            }
            return Reply.ok(new ArrayList<>(l.subList((int) Math.min(offset, l.size()), (int) Math.min(offset + count, l.size()))));
        });
        on("download_mh", r -> {
            byte[] f = imageFiles.get(r.argLong(2, -1));
            return f == null ? Reply.status(NOT_FOUND) : Reply.bytes("image/jpeg", f);
        });
    }

    private Map<String, Object> row(String table, long pid) {
        return tables.computeIfAbsent(table, k -> new LinkedHashMap<>()).computeIfAbsent(pid, k -> new LinkedHashMap<>());
    }

    /** Keeps the form fields the app sent, numbers as numbers. */
    private static void store(Map<String, Object> t, Request r) {
        for (Map.Entry<String, String> e : r.form.entrySet()) {
            if (e.getKey().equals("appkey") || e.getKey().equals("id")) continue;
            String v = e.getValue() == null ? "" : e.getValue().trim();
            Object value = v;
            try {
                value = v.matches("-?\\d{1,18}") ? (Object) Long.parseLong(v) : v.matches("-?\\d*\\.\\d+") ? (Object) Double.parseDouble(v) : v;
            } catch (NumberFormatException ignored) {
            }
            t.put(e.getKey(), value);
        }
        t.put("ts", System.currentTimeMillis());
    }

    /** GET name/{pid} answers the stored table, POST save/{pid} stores the form; only the pid's own account. */
    private void tableRoutes(String table, String get, String save) {
        on(get, r -> {
            if (!own(r)) return Reply.err(StubServer.PERMISSION_DENIED, "无权限");
            Map<String, Object> t = new LinkedHashMap<>(row(table, r.argLong(0, -1)));
            t.put("pid", r.argLong(0, -1));
            return Reply.ok(t);
        });
        on(save, r -> {
            if (!own(r)) return Reply.err(StubServer.PERMISSION_DENIED, "无权限");
            store(row(table, r.argLong(0, -1)), r);
            return Reply.ok();
        });
    }

    private boolean own(Request r) {
        return r.account == null || r.account.pid == r.argLong(0, -1);
    }

    /** The assist-check record of a pid; it gets its id on first use (the app saves it under that id). */
    private Map<String, Object> assistCheck(long pid) {
        Map<String, Object> t = row("assist", pid);
        if (!t.containsKey("id")) {
            t.put("id", nextId++);
            t.put("pid", pid);
        }
        return t;
    }

    private Reply bindThird(Request r) {
        Account a = r.account != null ? r.account : binder;
        if (a == null) return Reply.err(StubServer.PERMISSION_DENIED, "未登录");
        if (!r.has("unionid") || !r.has("logintype")) return Reply.err(LACK_NECESSARY_PARAS, "缺少必要参数");
        String id = r.get("logintype") + ":" + r.get("unionid");
        for (Account other : server.accounts().all())
            if (other != a && other.thirdIds.contains(id)) return Reply.err(THIRD_BOUND_ELSEWHERE, "该账号已关联其他账号");
        a.thirdIds.add(id);
        return Reply.ok();
    }

    private Map<String, Object> caseOf(Request r) {
        for (Map<String, Object> c : cases)
            if (String.valueOf(c.get("id")).equals(r.get("id")) && Long.valueOf(r.account.aid).equals(c.get("aid"))) return c;
        return null;
    }

    private Reply caseRecord(Request r) {
        switch (r.get("op")) {
            case "1": {
                String hash = r.get("filehash");
                byte[] f = caseFiles.get(hash);
                if (f == null) return Reply.err(UPLOAD_FILE_EMPTY, "上传文件为空");
                long ts = System.currentTimeMillis();
                long id = nextId++;
                cases.add(map("id", id, "tag", r.get("tag"), "filehash", hash, "location", hash, "ts", ts,
                        "time", new SimpleDateFormat("yyyyMMdd").format(new Date(ts)),
                        "mime", f.length > 3 && (f[0] & 0xff) == 0x89 ? "image/png" : "image/jpeg", "aid", r.account.aid));
                return Reply.ok(id);
            }
            case "2": {
                Map<String, Object> c = caseOf(r);
                if (c == null) return Reply.err(LACK_NECESSARY_PARAS, "记录不存在");
                cases.remove(c);
                return Reply.ok();
            }
            case "3": {
                Map<String, Object> c = caseOf(r);
                if (c == null || !r.has("tag")) return Reply.err(LACK_NECESSARY_PARAS, "记录不存在");
                c.put("tag", r.get("tag"));
                return Reply.ok();
            }
            default:
                return Reply.err(LACK_NECESSARY_PARAS, "缺少必要参数");
        }
    }

    /** find_list_mh/{account}/{page}: pages of 10 (from 1), newest first, tags containing "query". */
    private Reply caseList(Request r) {
        List<Object> l = new ArrayList<>();
        for (int i = cases.size() - 1; i >= 0; i--) {
            Map<String, Object> c = cases.get(i);
            if (Long.valueOf(r.account.aid).equals(c.get("aid")) && String.valueOf(c.get("tag")).contains(r.get("query"))) {
                Map<String, Object> m = new LinkedHashMap<>(c);
                m.remove("aid");
                l.add(m);
            }
        }
        int from = (int) Math.min(l.size(), Math.max(0, r.argLong(1, 1) - 1) * 10);
        return Reply.ok(new ArrayList<>(l.subList(from, Math.min(from + 10, l.size()))));
    }

    /** upload_mh/{pid}: files "file", form checktype; answers the new case (mhid, mhfids, mhfilenames, location). */
    private Reply uploadImages(Request r) {
        long pid = r.argLong(0, -1);
        if (!own(r)) return Reply.err(StubServer.PERMISSION_DENIED, "无权限");
        List<Request.FilePart> parts = new ArrayList<>();
        for (List<Request.FilePart> l : r.files.values()) parts.addAll(l);
        if (parts.isEmpty()) return Reply.err(UPLOAD_FILE_EMPTY, "上传文件为空");
        long mhid = nextId++;
        List<Object> ids = new ArrayList<>(), names = new ArrayList<>(), details = new ArrayList<>();
        for (Request.FilePart f : parts) {
            long fid = nextId++;
            imageFiles.put(fid, f.bytes);
            ids.add(fid);
            names.add(f.fileName);
            details.add(map("id", fid, "filename", f.fileName));
        }
        String location = "mh/" + mhid;
        imageCases.add(map("id", mhid, "pid", pid, "location", location, "checkts", System.currentTimeMillis(),
                "checktype", r.get("checktype"), "imageList", details));
        return Reply.ok(map("mhid", mhid, "mhfids", ids, "mhfilenames", names, "location", location));
    }
}
