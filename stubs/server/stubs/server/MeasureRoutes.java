// Test-side stand-in for the app's HTTP server (not app code): measurement routes.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Measurement routes. The authority questions of sync/AuthorityChecker: the device one answers a
 * refusal (2002) and the service one unpaid (1002) unless a test's own call grants them. The
 * uploads store what they are sent: results go to the reports part (ReportRoutes.store /
 * storeDynamic) so the reports see them; calibrations, device binds and files are kept here.
 */
public class MeasureRoutes extends Routes {
    static final int DEVICE_NOT_AUTHORIZED = 2002, SERVICE_UNPAID = 1002;

    private final Set<String> grantedDevices = new LinkedHashSet<>();
    private final Set<String> grantedServices = new LinkedHashSet<>();
    /** pid -> calibrations as uploaded (upload_three_calibrate form fields, plus id and ts). */
    private final Map<Long, List<Map<String, Object>>> calibrations = new LinkedHashMap<>();
    /** Device bind/activation posts, each as its form fields plus "route". */
    private final List<Map<String, Object>> binds = new ArrayList<>();
    /** Uploaded files: route, pid, field values, "name", "size" and "bytes". */
    private final List<Map<String, Object>> files = new ArrayList<>();
    /** 24 h reports announced by uplaod_dyn_first, by the id it answered, until their points come. */
    private final Map<Long, Map<String, Object>> pendingDynamics = new LinkedHashMap<>();
    /** uplaod_dyn_first id -> the report's id on the reports part once uplaod_dyn_second stored it. */
    private final Map<Long, Long> storedDynamics = new LinkedHashMap<>();
    private long nextId = 70001;

    MeasureRoutes(StubServer server) {
        super(server);
    }

    @Override
    protected void reset() {
        synchronized (server) {
            grantedDevices.clear();
            grantedServices.clear();
            calibrations.clear();
            binds.clear();
            files.clear();
            pendingDynamics.clear();
            storedDynamics.clear();
            nextId = 70001;
        }
    }

    /** Test-only: authorizes a device name (as the device-authority question sends it). */
    public void grantDevice(String deviceName) {
        synchronized (server) {
            grantedDevices.add(deviceName);
        }
    }

    /** Test-only: the profile pid has paid for the service type. */
    public void grantService(long pid, int serviceType) {
        synchronized (server) {
            grantedServices.add(pid + "/" + serviceType);
        }
    }

    /** Test-only: a calibration the user made before (as upload_three_calibrate stores it). */
    public void addCalibration(long pid, int sys, int dia, float... pm) {
        StringBuilder sb = new StringBuilder();
        for (float f : pm) sb.append(sb.length() == 0 ? "" : ",").append(f);
        Map<String, Object> m = map("bptag", "A", "sequence", "1", "sys", sys, "dia", dia, "size", pm.length,
                "pm", sb.toString(), "age", 35, "agent", 1, "height", 170, "weight", 65, "drug", 0, "posture", 1);
        synchronized (server) {
            keepCalibration(pid, m);
        }
    }

    public List<Map<String, Object>> calibrations(long pid) {
        synchronized (server) {
            return new ArrayList<>(calibrations.getOrDefault(pid, new ArrayList<>()));
        }
    }

    /** Bind posts seen (update_device_bind_status, active_device_status), oldest first. */
    public List<Map<String, Object>> binds() {
        synchronized (server) {
            return new ArrayList<>(binds);
        }
    }

    /** Files uploaded (upload, upload_show_file, upload_cali, upload_dynamic_pdf), oldest first. */
    public List<Map<String, Object>> files() {
        synchronized (server) {
            return new ArrayList<>(files);
        }
    }

    /** Test-only: a file the pid's measurement at sts uploaded before (route upload or upload_show_file). */
    public void addFile(long pid, String route, long sts, byte[] bytes) {
        synchronized (server) {
            files.add(map("route", route, "pid", pid, "sts", String.valueOf(sts), "name", sts + ".txt.gz",
                    "size", bytes.length, "bytes", bytes, "id", nextId++));
            linkFiles(pid);
        }
    }

    private void keepCalibration(long pid, Map<String, Object> m) {
        m.put("id", nextId++);
        m.put("pid", pid);
        m.putIfAbsent("ts", System.currentTimeMillis());
        calibrations.computeIfAbsent(pid, k -> new ArrayList<>()).add(m);
    }

    private static Map<String, Object> form(Request r) {
        return new LinkedHashMap<>(r.form);
    }

    private ReportRoutes reports() {
        return server.part(ReportRoutes.class);
    }

    /** Stores a result's form fields as a report record under the tag; numbers as numbers. */
    private long storeResult(long pid, String tag, Request r) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : r.form.entrySet()) {
            String v = e.getValue();
            m.put(e.getKey(), numberOrText(v));
        }
        return reports().store(pid, tag, m);
    }

    /** The reports part's id of a 24 h measurement the app uploaded under uplaod_dyn_first's id. */
    public Long storedDynamic(long firstId) {
        synchronized (server) {
            return storedDynamics.get(firstId);
        }
    }

    private static Object numberOrText(String v) {
        return v != null && v.matches("-?\\d{1,18}") ? (Object) Long.parseLong(v) : v;
    }

    private Reply keepFile(Request r, String route) {
        Request.FilePart f = r.file("file");
        if (f == null) return Reply.err(118, "no file");
        Map<String, Object> m = form(r);
        m.put("route", route);
        m.put("pid", r.argLong(0, -1));
        m.put("name", f.fileName);
        m.put("size", f.bytes.length);
        m.put("bytes", f.bytes);
        synchronized (server) {
            m.put("id", nextId++);
            files.add(m);
        }
        linkFiles(r.argLong(0, -1));
        return Reply.ok(map("id", m.get("id"), "name", f.fileName));
    }

    /**
     * Gives the pid's single results the ids of the files uploaded for them (same sts): the
     * recording (upload) as fid, the display file (upload_show_file) as ecg_fid.
     */
    private void linkFiles(long pid) {
        for (Map<String, Object> rec : reports().records(pid, "nibp"))
            for (Map<String, Object> f : files)
                if (pid == (Long) f.get("pid") && String.valueOf(rec.get("sts")).equals(f.get("sts"))
                        && (f.get("route").equals("upload") || f.get("route").equals("upload_show_file")))
                    rec.put(f.get("route").equals("upload") ? "fid" : "ecg_fid", f.get("id"));
    }

    /** The file a measurement's record names for the replay's data type: 1 fid, 2 ecg_fid, 3 ecg_fid else fid, else fid else ecg_fid. */
    private Reply measureFile(long mid, String type) {
        String[] keys = "1".equals(type) ? new String[]{"fid"} : "2".equals(type) ? new String[]{"ecg_fid"}
                : "3".equals(type) ? new String[]{"ecg_fid", "fid"} : new String[]{"fid", "ecg_fid"};
        for (Account a : server.accounts().all())
            for (Map<String, Object> rec : reports().records(a.pid, "nibp"))
                if (ReportRoutes.num(rec, "mid") == mid)
                    for (String k : keys)
                        for (Map<String, Object> f : files)
                            if (rec.get(k) != null && rec.get(k).equals(f.get("id")))
                                return Reply.bytes("application/octet-stream", (byte[]) f.get("bytes"));
        return Reply.status(404);
    }

    /** The file the pid uploaded under that name. */
    private Reply pidFile(long pid, String name) {
        for (Map<String, Object> f : files)
            if (pid == (Long) f.get("pid") && name.equals(f.get("name")))
                return Reply.bytes("application/octet-stream", (byte[]) f.get("bytes"));
        return Reply.status(404);
    }

    @Override
    protected void register() {
        // get_device_authority/{deviceName}/{appKey}
        on("get_device_authority", r -> grantedDevices.contains(r.arg(0))
                ? Reply.ok(map("device", r.arg(0), "authority", 1))
                : Reply.err(DEVICE_NOT_AUTHORIZED, "设备未授权"));
        // get_service_authority/{pid}/{serviceType}
        on("get_service_authority", r -> grantedServices.contains(r.argLong(0, -1) + "/" + r.arg(1))
                ? Reply.ok(map("pid", r.argLong(0, -1), "serviceType", r.arg(1), "authority", 1))
                : Reply.err(SERVICE_UNPAID, "服务未购买"));
    
        // download_three_calibrate/{pid}/{count}/{dataSource}: the latest calibration; status 1
        // with its coefficients, status 2 when the user has none yet
        on("download_three_calibrate", r -> {
            List<Map<String, Object>> l = calibrations.getOrDefault(r.argLong(0, -1), new ArrayList<>());
            if (l.isEmpty()) return Reply.ok(map("status", 2));
            Map<String, Object> c = l.get(l.size() - 1);
            return Reply.ok(map("status", 1, "cid", c.get("id"), "pid", c.get("pid"), "bptag", c.get("bptag"),
                    "serial", c.get("sequence"), "ide", c.getOrDefault("ide", ""), "age", c.get("age"),
                    "agent", c.get("agent"), "height", c.get("height"), "weight", c.get("weight"),
                    "drug", c.get("drug"), "posture", c.get("posture"), "sys", c.get("sys"), "dia", c.get("dia"),
                    "size", c.get("size"), "pmco", c.get("pm")));
        });
        // get_three_calibrate_pm/{pid}/{sequence}: the user's calibrations, newest first
        on("get_three_calibrate_pm", r -> {
            List<Object> out = new ArrayList<>();
            List<Map<String, Object>> l = calibrations.getOrDefault(r.argLong(0, -1), new ArrayList<>());
            for (int i = l.size() - 1; i >= 0; i--) {
                Map<String, Object> c = new LinkedHashMap<>(l.get(i));
                c.put("pm3", c.get("pm"));
                c.put("size3", c.get("size"));
                out.add(c);
            }
            return Reply.ok(out);
        });
        // upload_three_calibrate/{pid}: form (sys, dia, size, pm, bptag, sequence, ...)
        on("upload_three_calibrate", r -> {
            Map<String, Object> m = form(r);
            keepCalibration(r.argLong(0, -1), m);
            return Reply.ok(map("cid", m.get("id")));
        });
        // update_device_bind_status / active_device_status: form (pid, dname, ...)
        for (String name : new String[]{"update_device_bind_status", "active_device_status"}) {
            on(name, r -> {
                Map<String, Object> m = form(r);
                m.put("route", name);
                binds.add(m);
                return Reply.ok();
            });
        }
        // get_device_list/{pid}: the devices the user's binds name, bound last (status 1) or not
        on("get_device_list", r -> {
            Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
            for (Map<String, Object> b : binds)
                if (String.valueOf(r.argLong(0, -1)).equals(String.valueOf(b.get("pid"))) && b.containsKey("status"))
                    devices.put(String.valueOf(b.get("dname")), map("dname", b.get("dname"), "status", b.get("status")));
            return Reply.ok(new ArrayList<>(devices.values()));
        });
        // main_get_day_last_measure_result/{pid}/{yyyy-MM-dd}: the day's latest single result
        on("main_get_day_last_measure_result", r -> {
            Map<String, Object> last = null;
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            for (Map<String, Object> m : reports().records(r.argLong(0, -1), "nibp"))
                if (day.format(new Date(ReportRoutes.num(m, "sts"))).equals(r.arg(1))
                        && (last == null || ReportRoutes.num(m, "sts") >= ReportRoutes.num(last, "sts"))) last = m;
            return last == null ? Reply.ok() : Reply.ok(map("sys", last.get("sys"), "dia", last.get("dia"),
                    "hr", last.get("hr"), "sts", last.get("sts")));
        });
        // upload_result/{pid}: a single measurement's result (sts, ets, sys, dia, hr, ...)
        on("upload_result", r -> {
            long mid = storeResult(r.argLong(0, -1), "nibp", r);
            linkFiles(r.argLong(0, -1));
            return Reply.ok(map("mid", mid));
        });
        // get_measure_data_file/{mid}/{ecgDataType}: the replay's download (sent without a vtoken);
        // get_measure_data_file/{pid}/{dir}/{name}: the HR page's download of a file the pid uploaded
        onPublic("get_measure_data_file", r -> r.args.size() > 2 ? pidFile(r.argLong(0, -1), r.args.get(r.args.size() - 1))
                : measureFile(r.argLong(0, -1), r.arg(1)));
        // uplaod_dyn_first/{pid}: a 24 h measurement's summary (dyntag, sts, ets, periods, intervals);
        // answers the id the points will be sent under
        on("uplaod_dyn_first", r -> {
            for (Map.Entry<Long, Map<String, Object>> e : pendingDynamics.entrySet())
                if (r.get("dyntag").equals(e.getValue().get("dyntag"))) return Reply.ok(e.getKey());
            long id = nextId++;
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : r.form.entrySet()) m.put(e.getKey(), numberOrText(e.getValue()));
            pendingDynamics.put(id, m);
            return Reply.ok(id);
        });
        // uplaod_dyn_second/{pid}/{id}: the points (content, a JSON array of sts/sys/dia/hr...) and
        // get-up time; the report is stored on the reports part with them (once)
        on("uplaod_dyn_second", r -> {
            long pid = r.argLong(0, -1), id = r.argLong(1, -1);
            Map<String, Object> report = pendingDynamics.get(id);
            if (report == null || !r.has("content")) return Reply.err(118, "no such measurement");
            for (Map.Entry<String, String> e : r.form.entrySet())
                if (!"content".equals(e.getKey())) report.put(e.getKey(), numberOrText(e.getValue()));
            List<Map<String, Object>> points = new ArrayList<>();
            for (Object o : (List<?>) Json.parse(r.get("content"))) {
                @SuppressWarnings("unchecked") Map<String, Object> p = new LinkedHashMap<>((Map<String, Object>) o);
                points.add(p);
            }
            report.put("id", id); // one id for the report on both parts (put_dynamic_time, delete_dynamic_item)
            if (!storedDynamics.containsKey(id)) storedDynamics.put(id, reports().storeDynamic(pid, report, points));
            return Reply.ok(map("dynid", id, "num", points.size()));
        });
        // upload_cardiovascular_result/{pid}/{mid}: the assessment's second step, for the result
        // upload_result stored as mid; kept with that result's values as a cardiovascular record
        on("upload_cardiovascular_result", r -> {
            long pid = r.argLong(0, -1), mid = r.argLong(1, -1);
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map<String, Object> n : reports().records(pid, "nibp")) if (ReportRoutes.num(n, "mid") == mid) m.putAll(n);
            if (m.isEmpty()) return Reply.err(118, "no such measurement");
            for (Map.Entry<String, String> e : r.form.entrySet()) m.put(e.getKey(), numberOrText(e.getValue()));
            m.put("mid", mid);
            reports().store(pid, "cardiovascular", m);
            return Reply.ok(map("mid", mid));
        });
        // upload_hrv_result/{pid}, upload_spo2_result/{pid}: one HRV or SpO2 measurement's result
        on("upload_hrv_result", r -> Reply.ok(map("mid", storeResult(r.argLong(0, -1), "hrv", r))));
        on("upload_spo2_result", r -> Reply.ok(map("mid", storeResult(r.argLong(0, -1), "spo2", r))));
        // upload_framingham_report_url/{pid}: a Framingham (type 0) or ICVD (type 1) evaluation
        on("upload_framingham_report_url", r -> Reply.ok(map("mid", storeResult(r.argLong(0, -1), "framingham", r))));
        // get_framingham_defaults/{pid}: the form's defaults from the profile, the health file's
        // smoking and cholesterol answers and the latest single measurement's systolic pressure
        on("get_framingham_defaults", r -> {
            Account a = server.accounts().byPid(r.argLong(0, -1));
            if (a == null) return Reply.err(118, "no such user");
            String weight = String.valueOf(a.profile.get("weight"));
            Map<String, Object> general = server.part(ArchiveRoutes.class).table("general", a.pid);
            long sys = 0, sts = -1;
            for (Map<String, Object> m : reports().records(a.pid, "nibp"))
                if (ReportRoutes.num(m, "sts") >= sts) { sts = ReportRoutes.num(m, "sts"); sys = ReportRoutes.num(m, "sys"); }
            return Reply.ok(map("pid", a.pid, "sex", numberOrText(String.valueOf(a.profile.get("sex"))),
                    "birthdate", a.profile.get("birthdate"), "height", numberOrText(String.valueOf(a.profile.get("height"))),
                    "weight", weight.matches("\\d+(\\.\\d+)?") ? Float.parseFloat(weight) : 0, "sys", sys, "smoke", general.getOrDefault("smoke", 0),
                    "zdgc", general.getOrDefault("zdgc", ""), "zdgcu", general.getOrDefault("zdgcu", 0)));
        });
        // files: upload/{pid}, upload_show_file/{pid}, upload_cali/{pid}, upload_dynamic_pdf/{pid}/{...}
        for (String name : new String[]{"upload", "upload_show_file", "upload_cali", "upload_dynamic_pdf"}) {
            on(name, r -> keepFile(r, name));
        }
    }
}
