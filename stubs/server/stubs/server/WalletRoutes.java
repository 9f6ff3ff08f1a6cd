// Test-side stand-in for the app's HTTP server (not app code): wallet, payment and doctor routes.
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Wallet and doctor routes. Packages, doctors, departments, teams and balances are data a test's
 * own call adds; orders come from add_order and stay unpaid (consultStatus 0) until a test's own
 * call marks one paid. A paid order becomes a bill, and a purchase record (order_type 2) or a
 * consultation (order_type 3); refund_counseling turns a consultation into a refund and a bill.
 * A consultation's service id is FriendRoutes' (addService), which answers get_doctor_server and
 * relays send_doctor_unconventional_massage.
 */
public class WalletRoutes extends Routes {
    static final int PARAS_ILLEGAL = 118, REFUND_EXIST = 140;
    static final long DAY = 24L * 3600 * 1000;

    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final Map<Long, long[]> balances = new LinkedHashMap<>();
    private final List<Map<String, Object>> packages = new ArrayList<>();
    private final Map<Long, Map<String, Object>> doctors = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> departments = new LinkedHashMap<>();
    private final Map<Long, List<Map<String, Object>>> teams = new LinkedHashMap<>();
    /** Consultations (services of order_type 3) by id. */
    private final Map<Long, Map<String, Object>> services = new LinkedHashMap<>();
    /** Per owner pid: bills, purchase records, refunds. */
    private final List<Map<String, Object>> bills = new ArrayList<>();
    private final List<Map<String, Object>> purchases = new ArrayList<>();
    private final List<Map<String, Object>> refunds = new ArrayList<>();
    private long nextOrder, nextId;

    WalletRoutes(StubServer server) {
        super(server);
        reset();
    }

    @Override
    protected void reset() {
        synchronized (server) {
            for (Map<?, ?> m : List.of(orders, balances, doctors, departments, teams, services)) m.clear();
            for (List<?> l : List.of(packages, bills, purchases, refunds)) l.clear();
            nextOrder = 1;
            nextId = 9001;
        }
    }

    // ---- test-only control calls ----

    /** Stores an order with the fields given; returns its out trade number (oid). */
    public String addOrder(Map<String, Object> fields) {
        synchronized (server) {
            String oid = String.format("VT%08d", nextOrder++);
            Map<String, Object> o = new LinkedHashMap<>(fields);
            o.put("oid", oid);
            o.put("consultStatus", 0);
            o.put("createTime", System.currentTimeMillis());
            orders.put(oid, o);
            return oid;
        }
    }

    /** Test-only: the payment of this order arrived (its bill, record or consultation follow). */
    public void markPaid(String oid) {
        synchronized (server) {
            Map<String, Object> o = orders.get(oid);
            if (o == null) throw new IllegalArgumentException("no order " + oid);
            if (Integer.valueOf(1).equals(o.get("consultStatus"))) return;
            long now = System.currentTimeMillis();
            o.put("consultStatus", 1);
            o.put("payTime", now);
            long owner = num(o.get("aid"));
            float fee = fnum(o.get("total_fee"));
            bills.add(map("owner", owner, "type", 2, "total_fee", fee, "updatets", now, "name", o.get("body"), "order_sts", now));
            if ("3".equals(String.valueOf(o.get("order_type")))) {
                Map<String, Object> s = services.get(num(o.get("serviceId")));
                if (s != null) s.put("paid", true);
            } else {
                Map<String, Object> p = pkg(num(o.get("sid")));
                int days = p == null ? 0 : (int) num(p.get("time"));
                purchases.add(map("owner", owner, "oid", oid, "name", o.get("body"), "days", days,
                        "ets", days == 0 ? 0L : now + days * DAY));
            }
        }
    }

    public Map<String, Object> order(String oid) {
        synchronized (server) {
            Map<String, Object> o = orders.get(oid);
            return o == null ? null : new LinkedHashMap<>(o);
        }
    }

    public List<Map<String, Object>> orders() {
        synchronized (server) {
            return new ArrayList<>(orders.values());
        }
    }

    /** The health-bean and money balance of a profile pid. */
    public void setBalance(long pid, long money, long bean) {
        synchronized (server) {
            balances.put(pid, new long[]{money, bean});
        }
    }

    /** A service package on sale; time = days it lasts (0 = for ever). Returns its id. */
    public long addPackage(String name, String desc, float price, int ptype, int time) {
        synchronized (server) {
            long id = nextId++;
            packages.add(map("id", id, "name", name, "desc", desc, "price", price, "ptype", ptype,
                    "cycle", 0, "time", time, "unit", 1, "timeOrCycler", time == 0 ? "" : time + "天"));
            return id;
        }
    }

    /** A bill of type 1 (top-up), 2 (payment) or 3 (refund) of a profile pid. */
    public void addBill(long pid, int type, float fee, String name, long time) {
        synchronized (server) {
            bills.add(map("owner", pid, "type", type, "total_fee", fee, "updatets", time, "name", name, "order_sts", time));
        }
    }

    /** A department with its sub-departments {id, name, id, name ...}. */
    public void addDepartment(int id, String name, Object... subs) {
        synchronized (server) {
            List<Object> second = new ArrayList<>();
            for (int i = 0; i + 1 < subs.length; i += 2) second.add(map("id", subs[i], "name", subs[i + 1]));
            departments.put(id, map("id", id, "name", name, "departmentBean", second));
        }
    }

    /**
     * A doctor (an account of its own) in a department, with title, online state (1/0), consultation price
     * and minutes. Returns its pid; more fields (hos_name, specialty...) with {@link #doctor}.
     */
    public long addDoctor(String surname, String firstname, int dept, int subDept, String practitle,
                          int online, float price, int minutes) {
        synchronized (server) {
            // a doctor is a user of the server too (the chat relays to its account)
            Account a = server.accounts().addAccount("1990000" + String.format("%04d", doctors.size()), "doc" + doctors.size(),
                    surname, firstname, "107", 0L);
            long pid = a.pid;
            Map<String, Object> d = map("pid", pid, "aid", a.aid, "surname", surname, "firstname", firstname,
                    "fullname", surname + firstname, "sex", "107", "loginname", "doc" + pid, "username", "doc" + pid,
                    "phone", "", "email", "", "practitle", practitle, "teachingtitle", "", "hos_name", "",
                    "hospitalstr", "", "dept", dept, "subdept", subDept, "specialty", "", "summary", "",
                    "dstatus", 5, "online", online, "server_time", minutes, "server_price", price, "server_time_point", "");
            Map<String, Object> main = departments.get(dept);
            if (main != null) {
                d.put("depart_main_name", main.get("name"));
                for (Object s : (List<?>) main.get("departmentBean"))
                    if (((Map<?, ?>) s).get("id").equals(subDept)) d.put("depart_sub_name", ((Map<?, ?>) s).get("name"));
            }
            doctors.put(pid, d);
            return pid;
        }
    }

    /** The stored fields of a doctor, to change or read. */
    public Map<String, Object> doctor(long pid) {
        synchronized (server) {
            return doctors.get(pid);
        }
    }

    /** A team the doctor belongs to; returns its id. */
    public long addTeam(long doctorPid, String name) {
        synchronized (server) {
            long id = nextId++;
            teams.computeIfAbsent(doctorPid, k -> new ArrayList<>()).add(map("id", id, "name", name));
            return id;
        }
    }

    public List<Map<String, Object>> consultations() {
        synchronized (server) {
            return new ArrayList<>(services.values());
        }
    }

    /** The patient pid asks for the refund of a paid consultation (as refund_counseling); answers its code. */
    public int refund(long pid, String oid, String reason) {
        synchronized (server) {
            Map<String, Object> s = null;
            for (Map<String, Object> c : services.values())
                if (oid.equals(c.get("oid")) && num(c.get("ppid")) == pid && Boolean.TRUE.equals(c.get("paid"))) s = c;
            if (s == null) return PARAS_ILLEGAL;
            if (num(s.get("state")) == 1) return REFUND_EXIST;
            long now = System.currentTimeMillis();
            s.put("state", 1);
            Map<String, Object> d = doctors.get(num(s.get("dpid")));
            String title = d == null ? "" : d.get("fullname") + "";
            refunds.add(map("owner", pid, "dpid", s.get("dpid"), "title", title, "type", 0, "amount", s.get("price"),
                    "tradeNo", oid, "createTime", s.get("createTime"), "payTime", s.get("createTime"),
                    "refundTime", now, "updateTime", now, "remark", reason));
            bills.add(map("owner", pid, "type", 3, "total_fee", s.get("price"), "updatets", now, "name", title, "order_sts", now));
            return 0;
        }
    }

    // ---- routes ----

    @Override
    protected void register() {
        on("get_order_pay_state", r -> {
            Map<String, Object> o = orders.get(r.arg(0));
            if (o == null) return Reply.err(PARAS_ILLEGAL, "订单不存在");
            return Reply.ok(map("oid", o.get("oid"), "consultStatus", o.get("consultStatus")));
        });
        on("get_user_balance", r -> {
            long pid = owner(r, 0);
            long[] b = balances.getOrDefault(pid, new long[2]);
            return Reply.ok(map("aid", pid, "money", b[0], "bean", b[1], "update", System.currentTimeMillis()));
        });
        on("get_all_service_package", r -> Reply.ok(new ArrayList<>(packages)));
        on("add_order", this::addOrderRoute);
        on("upload_order_address", r -> {
            Map<String, Object> o = orders.get(r.get("oid"));
            if (o == null) return Reply.err(PARAS_ILLEGAL, "订单不存在");
            for (String k : new String[]{"pname", "phone", "address"})
                if (!r.has(k)) return Reply.err(PARAS_ILLEGAL, "参数错误: " + k);
            Map<String, Object> address = new LinkedHashMap<>(r.form);
            address.remove("oid");
            o.put("address", address);
            return Reply.ok(o.get("oid"));
        });
        on("wx_unified_order", r -> {
            Map<String, Object> o = orders.get(r.get("out_trade_no"));
            if (o == null) return Reply.err(PARAS_ILLEGAL, "订单不存在");
            String prepay = "wx" + Account.md5(o.get("oid") + ":" + r.get("total_fee")).substring(0, 24);
            o.put("prepayid", prepay);
            return Reply.ok(map("nonceStr", Account.md5(prepay).substring(0, 16), "prepayid", prepay,
                    "timeStamp", String.valueOf(System.currentTimeMillis() / 1000)));
        });
        on("ali_unified_order", r -> {
            Map<String, Object> o = orders.get(r.get("out_trade_no"));
            if (o == null) return Reply.err(PARAS_ILLEGAL, "订单不存在");
            return Reply.ok("out_trade_no=" + o.get("oid") + "&total_amount=" + r.get("total_amount")
                    + "&subject=" + r.get("subject") + "&body=" + r.get("body"));
        });
        // get_user_bills/{pid}/{start}/{end}/{offset}/{size}/{billTypes: 0 all, else the digits 1..3 kept, e.g. 13}
        on("get_user_bills", r -> {
            long pid = owner(r, 0), start = r.argLong(1, 0), end = r.argLong(2, Long.MAX_VALUE);
            String types = String.valueOf(r.argLong(5, 0));
            List<Map<String, Object>> l = select(bills, b -> num(b.get("owner")) == pid
                    && num(b.get("updatets")) >= start && num(b.get("updatets")) <= end
                    && ("0".equals(types) || types.contains(String.valueOf(num(b.get("type"))))), "updatets");
            return Reply.ok(page(l, (int) r.argLong(3, 0), (int) r.argLong(4, 15)));
        });
        // get_buy_service_record/{pid}/{skip}, 10 a page
        on("get_buy_service_record", r -> {
            long pid = owner(r, 0), now = System.currentTimeMillis();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> p : page(select(purchases, p -> num(p.get("owner")) == pid, null), (int) r.argLong(1, 0), 10)) {
                long ets = num(p.get("ets"));
                out.add(map("name", p.get("name"), "ets", ets, "time", ets == 0 ? -1 : Math.max(0, (ets - now + DAY - 1) / DAY),
                        "status", ets == 0 || ets > now ? 1 : 2));
            }
            return Reply.ok(out);
        });
        // get_refund_record_list/{pid}/{doc}/{before}/{skip}/{limit}
        on("get_refund_record_list", r -> {
            long pid = owner(r, 0), doc = r.argLong(1, 0), before = r.argLong(2, Long.MAX_VALUE);
            List<Map<String, Object>> l = select(refunds, t -> num(t.get("owner")) == pid
                    && (doc == 0 || num(t.get("dpid")) == doc) && num(t.get("refundTime")) <= before, "refundTime");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : page(l, (int) r.argLong(3, 0), (int) r.argLong(4, 10))) {
                Map<String, Object> m = new LinkedHashMap<>(t);
                m.remove("owner");
                m.remove("dpid");
                out.add(m);
            }
            return Reply.ok(out);
        });
        // get_counseling_list/{pid}/{doc}/{before}/{skip}/{limit}
        on("get_counseling_list", r -> {
            long pid = owner(r, 0), doc = r.argLong(1, 0), before = r.argLong(2, Long.MAX_VALUE);
            List<Map<String, Object>> l = select(new ArrayList<>(services.values()), s -> Boolean.TRUE.equals(s.get("paid"))
                    && num(s.get("ppid")) == pid && (doc == 0 || num(s.get("dpid")) == doc) && num(s.get("createTime")) <= before, "createTime");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> s : page(l, (int) r.argLong(3, 0), (int) r.argLong(4, 10))) out.add(counseling(s));
            return Reply.ok(out);
        });
        // refund_counseling/{pid} {oid, reason}
        on("refund_counseling", r -> {
            if (!r.has("reason")) return Reply.err(PARAS_ILLEGAL, "参数错误");
            int code = refund(owner(r, 0), r.get("oid"), r.get("reason"));
            return code == 0 ? Reply.ok() : Reply.err(code, code == REFUND_EXIST ? "已申请退款" : "参数错误");
        });
        on("get_doctor_department", r -> Reply.ok(new ArrayList<>(departments.values())));
        // get_doctor_list/{size}/{skip}/{dept}/{subdept}/{title}/{online}/{minPrice}/{maxPrice}, -1 or "" = any
        on("get_doctor_list", r -> {
            long dept = r.argLong(2, -1), sub = r.argLong(3, -1), online = r.argLong(5, -1);
            long min = r.argLong(6, -1), max = r.argLong(7, -1);
            String title = r.arg(4);
            List<Map<String, Object>> l = select(new ArrayList<>(doctors.values()), d -> (dept <= 0 || num(d.get("dept")) == dept)
                    && (sub <= 0 || num(d.get("subdept")) == sub) && (title.isEmpty() || title.equals(d.get("practitle")))
                    && (online < 0 || num(d.get("online")) == online)
                    && (min < 0 || (fnum(d.get("server_price")) >= min && fnum(d.get("server_price")) < max)), null);
            return Reply.ok(page(l, (int) r.argLong(1, 0), (int) r.argLong(0, 20)));
        });
        on("get_doctor_all_info", r -> {
            Map<String, Object> d = doctors.get(r.argLong(0, -1));
            return d == null ? Reply.err(PARAS_ILLEGAL, "医生不存在") : Reply.ok(d);
        });
        // get_doctor_server_setting/{doc}/{type}: the consultation's price, minutes and name
        on("get_doctor_server_setting", r -> {
            Map<String, Object> d = doctors.get(r.argLong(0, -1));
            if (d == null) return Reply.err(PARAS_ILLEGAL, "医生不存在");
            return Reply.ok(map("price", d.get("server_price"), "count", d.get("server_time"), "name", d.get("server_time_point")));
        });
        on("get_doc_team", r -> Reply.ok(new ArrayList<>(teams.getOrDefault(r.argLong(0, -1), new ArrayList<>()))));
    }

    private Reply addOrderRoute(Request r) {
        for (String k : new String[]{"aid", "body", "total_fee", "order_type"})
            if (!r.has(k)) return Reply.err(PARAS_ILLEGAL, "参数错误: " + k);
        Map<String, Object> fields = new LinkedHashMap<>(r.form);
        if (!"3".equals(r.get("order_type"))) {
            if (pkg(r.getLong("sid", -1)) == null) return Reply.err(PARAS_ILLEGAL, "套餐不存在");
            return Reply.ok(addOrder(fields));
        }
        if (!doctors.containsKey(r.getLong("dpid", -1))) return Reply.err(PARAS_ILLEGAL, "医生不存在");
        String oid = consultation(fields);
        return Reply.ok(map("outTradeNo", oid, "serviceId", orders.get(oid).get("serviceId")));
    }

    /** An unpaid consultation order of a patient pid with a doctor, at the doctor's price; returns its oid. */
    public String addConsultation(long doctorPid, long patientPid) {
        synchronized (server) {
            Map<String, Object> d = doctors.get(doctorPid);
            return consultation(map("aid", patientPid, "body", d.get("fullname"), "total_fee", d.get("server_price"),
                    "order_type", "3", "dpid", doctorPid, "ppid", patientPid));
        }
    }

    private String consultation(Map<String, Object> fields) {
        Map<String, Object> d = doctors.get(num(fields.get("dpid")));
        // one service id for the wallet and the counseling chat (FriendRoutes relays its messages)
        long id = server.part(FriendRoutes.class).addService(num(d.get("pid")), num(fields.get("ppid")), (int) num(d.get("server_time")), 0);
        fields.put("serviceId", id);
        String oid = addOrder(fields);
        services.put(id, map("id", id, "oid", oid, "dpid", d.get("pid"), "ppid", num(fields.get("ppid")), "docName", d.get("fullname"),
                "price", fnum(fields.get("total_fee")), "minutes", d.get("server_time"), "applyTs", 0L, "sts", 0L, "ets", 0L,
                "createTime", System.currentTimeMillis(), "state", 0, "status", 0, "paid", false));
        return oid;
    }

    private Map<String, Object> counseling(Map<String, Object> s) {
        return map("id", s.get("id"), "oid", s.get("oid"), "dpid", s.get("dpid"), "aid", s.get("dpid"), "docName", s.get("docName"),
                "serverPrice", s.get("price"), "serverTime", s.get("minutes"), "applyTs", s.get("applyTs"), "sts", s.get("sts"),
                "ets", s.get("ets"), "nowTime", System.currentTimeMillis(), "state", s.get("state"), "status", s.get("status"));
    }

    /** The profile pid a route's first path argument names, else the logged-in account's. */
    private long owner(Request r, int arg) {
        Account a = server.accounts().byPid(r.argLong(arg, -1));
        if (a == null && r.account != null) a = r.account;
        return a == null ? r.argLong(arg, -1) : a.pid;
    }

    private Map<String, Object> pkg(long id) {
        for (Map<String, Object> p : packages) if (num(p.get("id")) == id) return p;
        return null;
    }

    /** The matching rows, newest first by the key given (or in stored order). */
    private static List<Map<String, Object>> select(List<Map<String, Object>> rows, Predicate<Map<String, Object>> keep, String newestBy) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> m : rows) if (keep.test(m)) l.add(m);
        if (newestBy != null) l.sort(Comparator.comparingLong((Map<String, Object> m) -> num(m.get(newestBy))).reversed());
        return l;
    }

    private static <T> List<T> page(List<T> l, int skip, int size) {
        int from = Math.max(0, Math.min(skip, l.size()));
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + Math.max(0, size))));
    }

    private static long num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).longValue() : (long) Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static float fnum(Object o) {
        try {
            return o instanceof Number ? ((Number) o).floatValue() : Float.parseFloat(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
