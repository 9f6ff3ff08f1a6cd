// Test-side stand-in for the app's HTTP server (not app code): reports.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Reports routes. Single measurements are held per pid and tag (nibp, hr, hrv, ecg, breath, enh,
 * temp, spo2, cardiovascular, framingham) as the app's JSON records; 24 h (dynamic) reports are held
 * with their points. Lists, paging, trends and the composite statistics are computed from them.
 * The measurement uploads (or a test's own call) store records through store()/storeDynamic().
 */
public class ReportRoutes extends Routes {
    static final int PARAS_ILLEGAL = 118;
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    /** pid -> tag -> records (each has "mid"/"id" and "sts"). */
    private final Map<Long, Map<String, List<Map<String, Object>>>> records = new LinkedHashMap<>();
    /** pid -> dynamic reports (DynamicReportBean fields); points in {@link #points} by report id. */
    private final Map<Long, List<Map<String, Object>>> dynamics = new LinkedHashMap<>();
    private final Map<Long, List<Map<String, Object>>> points = new LinkedHashMap<>();
    private long nextId;

    ReportRoutes(StubServer server) {
        super(server);
        reset();
    }

    @Override
    protected void reset() {
        synchronized (server) {
            records.clear();
            dynamics.clear();
            points.clear();
            nextId = 90001;
        }
    }

    // ---- storing (test-only control calls, and the measurement uploads) ----

    /** Stores one record under pid and tag; gives it "mid"/"id" when it has none. Returns the id. */
    public long store(long pid, String tag, Map<String, Object> record) {
        synchronized (server) {
            Map<String, Object> m = new LinkedHashMap<>(record);
            long id = m.containsKey("mid") ? num(m, "mid") : m.containsKey("id") ? num(m, "id") : nextId++;
            m.put("mid", id);
            m.put("id", id);
            m.put("pid", pid);
            m.putIfAbsent("ts", num(m, "sts"));
            m.putIfAbsent("time", num(m, "sts"));
            records.computeIfAbsent(pid, k -> new LinkedHashMap<>()).computeIfAbsent(tag, k -> new ArrayList<>()).add(m);
            return id;
        }
    }

    /** Stores a 24 h report (sts, ets, dinterval, ninterval, ...; "id" when the upload gave it one) and its points (sts, sys, dia, hr). */
    public long storeDynamic(long pid, Map<String, Object> report, List<Map<String, Object>> reportPoints) {
        synchronized (server) {
            Map<String, Object> m = new LinkedHashMap<>(report);
            long id = m.containsKey("id") ? num(m, "id") : nextId++;
            m.put("id", id);
            m.put("pid", pid);
            m.putIfAbsent("status", 1);
            m.putIfAbsent("num", reportPoints.size());
            dynamics.computeIfAbsent(pid, k -> new ArrayList<>()).add(m);
            List<Map<String, Object>> list = new ArrayList<>();
            int n = 0;
            for (Map<String, Object> p : reportPoints) {
                Map<String, Object> q = new LinkedHashMap<>(p);
                q.put("id", nextId++);
                q.put("userPid", String.valueOf(pid));
                q.putIfAbsent("meaNumber", String.valueOf(++n));
                q.putIfAbsent("ets", num(q, "sts"));
                q.putIfAbsent("isdelete", 0);
                list.add(q);
            }
            points.put(id, list);
            return id;
        }
    }

    public List<Map<String, Object>> records(long pid, String tag) {
        synchronized (server) {
            return new ArrayList<>(list(pid, tag));
        }
    }

    public List<Map<String, Object>> dynamicReports(long pid) {
        synchronized (server) {
            return new ArrayList<>(dynamics.getOrDefault(pid, new ArrayList<>()));
        }
    }

    // ---- routes ----

    @Override
    protected void register() {
        // download_dynamic_pdf/{pid}/{dynid}/{fid}: the 24 h report PDF uploaded as file fid (upload_dynamic_pdf);
        // the app's downloader sends no token
        onPublic("download_dynamic_pdf", r -> {
            for (Map<String, Object> f : server.measure().files())
                if ("upload_dynamic_pdf".equals(f.get("route")) && Long.valueOf(r.argLong(2, -1)).equals(f.get("id")))
                    return Reply.bytes("application/pdf", (byte[]) f.get("bytes"));
            return Reply.status(404);
        });
        // history_report/{pid}/{offset}/{limit}/{tag}: newest first
        on("history_report", r -> Reply.ok(page(newest(list(r.argLong(0, -1), r.arg(3))), r.argLong(1, 0), r.argLong(2, 0))));
        // history_data_trends/{pid}/{day|week|month|year}/{tag}: periods up to now
        on("history_data_trends", r -> Reply.ok(trends(r.argLong(0, -1), r.arg(1), System.currentTimeMillis(), r.arg(2))));
        // single_history_data_trends/{pid}/{period}/{endMillis}/{tag}
        on("single_history_data_trends", r -> Reply.ok(trends(r.argLong(0, -1), r.arg(1), r.argLong(2, 0), r.arg(3))));
        // history_data_abnormal: {tag}/{pid}/{start}/{end} (ApiClient) or {pid}/{tag}/{start}/{end} (the NIBP chart)
        on("history_data_abnormal", r -> {
            boolean tagFirst = r.argLong(0, -1) < 0;
            List<Map<String, Object>> in = between(list(r.argLong(tagFirst ? 1 : 0, -1), r.arg(tagFirst ? 0 : 1)),
                    r.argLong(2, 0), r.argLong(3, Long.MAX_VALUE));
            int normal = 0;
            for (Map<String, Object> m : in) if (num(m, "isnormal") == 1) normal++;
            return Reply.ok(map("all", in.size(), "normal", normal, "abnormal", in.size() - normal));
        });
        // get_composite_data_list/{pid}/{sts}/{ets}/{offset}/{size}: 24 h reports that end in the range
        on("get_composite_data_list", r -> {
            List<Object> out = new ArrayList<>();
            long from = r.argLong(1, 0), to = r.argLong(2, 0) <= 0 ? Long.MAX_VALUE : r.argLong(2, 0);
            for (Map<String, Object> d : newest(dynamics.getOrDefault(r.argLong(0, -1), new ArrayList<>())))
                if (num(d, "ets") >= from && num(d, "sts") <= to)
                    out.add(map("sts", d.get("sts"), "ets", d.get("ets"), "dynid", d.get("id"),
                            "status", d.get("status"), "dataSource", d.getOrDefault("data_source", 0)));
            return Reply.ok(page(out, r.argLong(3, 0), r.argLong(4, 0)));
        });
        // get_composite_data_detail/{pid}/{sts}/{ets}
        on("get_composite_data_detail", r -> {
            long pid = r.argLong(0, -1), from = r.argLong(1, 0), to = r.argLong(2, 0);
            for (Map<String, Object> d : dynamics.getOrDefault(pid, new ArrayList<>()))
                if (num(d, "sts") <= to && num(d, "ets") >= from) return Reply.ok(composite(d, kept(num(d, "id"))));
            return Reply.err(PARAS_ILLEGAL, "无测量数据");
        });
        // download_dynamic_data/{pid}/{offset}/{count}/2
        on("download_dynamic_data", r -> Reply.ok(page(newest(dynamics.getOrDefault(r.argLong(0, -1), new ArrayList<>())),
                r.argLong(1, 0), r.argLong(2, 0))));
        // download_dynamic_detail/{pid}/{dynId}: every point, isdelete tells shown from deleted
        on("download_dynamic_detail", r -> Reply.ok(points.getOrDefault(r.argLong(1, -1), new ArrayList<>())));
        // put_dynamic_time/{pid}/{dynId}, body getuptime
        on("put_dynamic_time", r -> {
            Map<String, Object> d = dynamic(r.argLong(0, -1), r.argLong(1, -1));
            if (d == null) return Reply.err(PARAS_ILLEGAL, "无测量数据");
            d.put("getuptime", r.getLong("getuptime", 0));
            return Reply.ok();
        });
        // delete_dynamic_item/{pid}/{dynId}/{point id or meaNumber}, body isdelete 1 (delete) or 0 (restore)
        on("delete_dynamic_item", r -> {
            for (Map<String, Object> p : points.getOrDefault(r.argLong(1, -1), new ArrayList<>()))
                if (r.arg(2).equals(String.valueOf(p.get("id"))) || r.arg(2).equals(String.valueOf(p.get("meaNumber")))) {
                    p.put("isdelete", (int) r.getLong("isdelete", 1));
                    return Reply.ok();
                }
            return Reply.err(PARAS_ILLEGAL, "无测量数据");
        });
        // cardiovascular_list/{pid}/{skip}/{limit}, cardiovascular_detail/{pid}/{mid}
        on("cardiovascular_list", r -> Reply.ok(page(newest(list(r.argLong(0, -1), "cardiovascular")), r.argLong(1, 0), r.argLong(2, 0))));
        on("cardiovascular_detail", r -> {
            for (Map<String, Object> m : list(r.argLong(0, -1), "cardiovascular"))
                if (num(m, "mid") == r.argLong(1, -2)) return Reply.ok(m);
            return Reply.err(PARAS_ILLEGAL, "无测量数据");
        });
        // get_framingham_report_url/{pid}/{skip}/{limit}
        on("get_framingham_report_url", r -> Reply.ok(page(newest(list(r.argLong(0, -1), "framingham")), r.argLong(1, 0), r.argLong(2, 0))));
        // update_label/{pid}/{mid}, body label
        on("update_label", r -> {
            for (List<Map<String, Object>> l : records.getOrDefault(r.argLong(0, -1), new LinkedHashMap<>()).values())
                for (Map<String, Object> m : l)
                    if (r.arg(1).equals(String.valueOf(m.get("mid")))) {
                        m.put("label", r.get("label"));
                        return Reply.ok();
                    }
            return Reply.err(PARAS_ILLEGAL, "无测量数据");
        });
    }

    // ---- computing ----

    private List<Map<String, Object>> list(long pid, String tag) {
        Map<String, List<Map<String, Object>>> byTag = records.get(pid);
        List<Map<String, Object>> l = byTag == null ? null : byTag.get(tag);
        return l == null ? new ArrayList<>() : l;
    }

    private Map<String, Object> dynamic(long pid, long id) {
        for (Map<String, Object> d : dynamics.getOrDefault(pid, new ArrayList<>())) if (num(d, "id") == id) return d;
        return null;
    }

    private List<Map<String, Object>> kept(long dynId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : points.getOrDefault(dynId, new ArrayList<>())) if (num(p, "isdelete") != 1) out.add(p);
        return out;
    }

    static long num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v instanceof Number) return ((Number) v).longValue();
        try {
            return v == null ? 0 : Long.parseLong(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static <T> List<T> newest(List<T> in) {
        List<T> out = new ArrayList<>(in);
        out.sort((a, b) -> Long.compare(num(cast(b), "sts"), num(cast(a), "sts")));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object o) {
        return (Map<String, Object>) o;
    }

    /** A page: limit 0 or less means the rest. */
    private static <T> List<T> page(List<T> in, long offset, long limit) {
        int from = (int) Math.min(Math.max(offset, 0), in.size());
        int to = limit <= 0 ? in.size() : (int) Math.min(in.size(), from + limit);
        return new ArrayList<>(in.subList(from, to));
    }

    private static List<Map<String, Object>> between(List<Map<String, Object>> in, long from, long to) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : in) if (num(m, "sts") >= from && num(m, "sts") <= to) out.add(m);
        return out;
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * Records of the window ending at end (day 24 h by hour, week 7 days and month 28 days by day,
     * year 365 days by month), one entry per period: nibp max/min sys and dia, hr max/min hr,
     * other tags the average of each numeric field under the field's own name.
     */
    private List<Map<String, Object>> trends(long pid, String period, long end, String tag) {
        long span = "day".equals(period) ? DAY : "week".equals(period) ? 7 * DAY : "month".equals(period) ? 28 * DAY : 365 * DAY;
        String pattern = "day".equals(period) ? "yyyyMMddHH" : "year".equals(period) ? "yyyyMM" : "yyyyMMdd";
        Map<String, List<Map<String, Object>>> groups = new TreeMap<>();
        // Heart rate comes with each blood-pressure reading; the hr trend uses those when no hr records exist.
        List<Map<String, Object>> source = "hr".equals(tag) && list(pid, tag).isEmpty() ? list(pid, "nibp") : list(pid, tag);
        for (Map<String, Object> m : between(source, end - span, end))
            groups.computeIfAbsent(format(pattern, num(m, "sts")), k -> new ArrayList<>()).add(m);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> g : groups.entrySet()) {
            Map<String, Object> t = map("period", g.getKey());
            if ("nibp".equals(tag)) {
                t.put("maxsys", extreme(g.getValue(), "sys", true));
                t.put("minsys", extreme(g.getValue(), "sys", false));
                t.put("maxdia", extreme(g.getValue(), "dia", true));
                t.put("mindia", extreme(g.getValue(), "dia", false));
            } else if ("hr".equals(tag)) {
                t.put("maxhr", extreme(g.getValue(), "hr", true));
                t.put("minhr", extreme(g.getValue(), "hr", false));
            } else {
                for (String key : g.getValue().get(0).keySet()) {
                    if (!(g.getValue().get(0).get(key) instanceof Number) || key.matches("mid|id|pid|sts|ets|ts|time")) continue;
                    double sum = 0;
                    for (Map<String, Object> m : g.getValue()) sum += num(m, key);
                    t.put(key, Math.round(sum / g.getValue().size()));
                }
            }
            out.add(t);
        }
        return out;
    }

    private static long extreme(List<Map<String, Object>> in, String key, boolean max) {
        long v = max ? Long.MIN_VALUE : Long.MAX_VALUE;
        for (Map<String, Object> m : in) v = max ? Math.max(v, num(m, key)) : Math.min(v, num(m, key));
        return v;
    }

    /** The composite statistics of one 24 h report: day 07:00-22:00, night 22:00-07:00. */
    private Map<String, Object> composite(Map<String, Object> d, List<Map<String, Object>> pts) {
        List<Map<String, Object>> day = new ArrayList<>(), night = new ArrayList<>(), morning = new ArrayList<>();
        for (Map<String, Object> p : pts) {
            int hour = Integer.parseInt(format("H", num(p, "sts")));
            (hour >= 7 && hour < 22 ? day : night).add(p);
            if (hour >= 7 && hour < 9) morning.add(p);
        }
        Map<String, Object> m = map("dataTable", pts, "msts", format("yyyy/MM/dd HH:mm:ss", num(d, "sts")),
                "mets", format("yyyy/MM/dd HH:mm:ss", num(d, "ets")), "validCount", pts.size(), "wakeupTime", "07:00");
        m.put("trendDatas", java.util.Collections.singletonList(map("dinterval", d.getOrDefault("dinterval", "30"),
                "ninterval", d.getOrDefault("ninterval", "60"), "mtype", d.getOrDefault("mtype", 0), "dyntag", d.getOrDefault("dyntag", ""))));
        m.put("aveSys", avg(pts, "sys"));
        m.put("aveDia", avg(pts, "dia"));
        m.put("aveHr", avg(pts, "hr"));
        for (String k : new String[]{"sys", "dia"}) {
            Map<String, Object> hi = pick(pts, k, true), lo = pick(pts, k, false);
            m.put(k + "Highest", hi == null ? 0 : num(hi, k));
            m.put(k + "HighestTime", hi == null ? "" : format("HH:mm", num(hi, "sts")));
            m.put(k + "Lowest", lo == null ? 0 : num(lo, k));
            m.put(k + "LowestTime", lo == null ? "" : format("HH:mm", num(lo, "sts")));
            m.put(k + "Morning", avg(morning, k));
            m.put(k + "DayTime", avg(day, k));
            m.put(k + "Night", avg(night, k));
            m.put(k + "LoadDayTime", load(day, k, "sys".equals(k) ? 135 : 85));
            m.put(k + "LoadNight", load(night, k, "sys".equals(k) ? 120 : 70));
            long dayAvg = avg(day, k);
            m.put("dayNightRate" + ("sys".equals(k) ? "Sys" : "Dia"), dayAvg == 0 ? 0 : Math.round((dayAvg - avg(night, k)) * 100.0 / dayAvg));
            spread(m, k + "24Hours", pts, k);
            spread(m, k + "DayTime", day, k);
            spread(m, k + "Night", night, k);
        }
        m.put("hrMorning", avg(morning, "hr"));
        m.put("hrDayTime", avg(day, "hr"));
        m.put("hrNight", avg(night, "hr"));
        m.put("maxHrAll", pts.isEmpty() ? 0 : extreme(pts, "hr", true));
        m.put("minHrAll", pts.isEmpty() ? 0 : extreme(pts, "hr", false));
        m.put("maxHrDayTime", day.isEmpty() ? 0 : extreme(day, "hr", true));
        m.put("minHrDayTime", day.isEmpty() ? 0 : extreme(day, "hr", false));
        m.put("maxHrNight", night.isEmpty() ? 0 : extreme(night, "hr", true));
        m.put("minHrNight", night.isEmpty() ? 0 : extreme(night, "hr", false));
        return m;
    }

    private static long avg(List<Map<String, Object>> in, String key) {
        if (in.isEmpty()) return 0;
        double sum = 0;
        for (Map<String, Object> m : in) sum += num(m, key);
        return Math.round(sum / in.size());
    }

    private static Map<String, Object> pick(List<Map<String, Object>> in, String key, boolean max) {
        Map<String, Object> best = null;
        for (Map<String, Object> m : in)
            if (best == null || (max ? num(m, key) > num(best, key) : num(m, key) < num(best, key))) best = m;
        return best;
    }

    /** Percent of readings above the limit. */
    private static long load(List<Map<String, Object>> in, String key, int limit) {
        if (in.isEmpty()) return 0;
        int n = 0;
        for (Map<String, Object> m : in) if (num(m, key) > limit) n++;
        return Math.round(n * 100.0 / in.size());
    }

    /** Standard deviation (name + "Sd") and coefficient of variation in percent (name + "Rate"). */
    private static void spread(Map<String, Object> out, String name, List<Map<String, Object>> in, String key) {
        double mean = 0, sq = 0;
        for (Map<String, Object> m : in) mean += num(m, key);
        mean = in.isEmpty() ? 0 : mean / in.size();
        for (Map<String, Object> m : in) sq += (num(m, key) - mean) * (num(m, key) - mean);
        double sd = in.isEmpty() ? 0 : Math.sqrt(sq / in.size());
        out.put(name + "Sd", Math.round(sd * 10) / 10.0);
        out.put(name + "Rate", mean == 0 ? 0 : Math.round(sd * 1000 / mean) / 10.0);
    }
}
