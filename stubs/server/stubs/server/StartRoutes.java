// Test-side stand-in for the app's HTTP server (not app code): the start part's background uploads.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Crash reports (CrashHandler), the delayed 24 h report upload (UploadReportReceiver) and the heart
 * rate results the periodic upload sends (TimerManagerService, kept as the reports part's "hr"
 * records). Registered before the measure
 * part's routes, so a route of the same name there takes over.
 */
public class StartRoutes extends Routes {
    static final int PARAS_ILLEGAL = 118, FILE_EXIST = 402, CHECKSUM_MISMATCH = 405;

    private final List<Map<String, String>> crashes = new ArrayList<>();
    /** dyntag -> md5 of the report file received. */
    private final Map<String, String> reports = new LinkedHashMap<>();

    StartRoutes(StubServer server) {
        super(server);
    }

    @Override
    protected void reset() {
        synchronized (server) {
            crashes.clear();
            reports.clear();
        }
    }

    /** The crash reports received, each the form the app sent (trace, ts, phoneType, version, androidVer). */
    public List<Map<String, String>> crashes() {
        synchronized (server) {
            return new ArrayList<>(crashes);
        }
    }

    /** The md5 of the report file stored under a measurement's dyntag, or null. */
    public String report(String dyntag) {
        synchronized (server) {
            return reports.get(dyntag);
        }
    }

    @Override
    protected void register() {
        onPublic("upload_crash", r -> {
            if (r.get("trace").isEmpty()) return Reply.err(PARAS_ILLEGAL, "参数不合法");
            crashes.add(new LinkedHashMap<>(r.form));
            return Reply.ok();
        });
        on("upload_dynamic_report", r -> {
            Request.FilePart f = r.file("file");
            if (f == null || r.get("dyntag").isEmpty()) return Reply.err(PARAS_ILLEGAL, "参数不合法");
            String md5 = Account.md5Bytes(f.bytes);
            if (!md5.equalsIgnoreCase(r.get("md5"))) return Reply.err(CHECKSUM_MISMATCH, "校验失败");
            if (md5.equals(reports.get(r.get("dyntag")))) return Reply.err(FILE_EXIST, "文件已存在");
            reports.put(r.get("dyntag"), md5);
            return Reply.ok();
        });
        on("upload_hr_result", r -> {
            Account a = server.accounts().byPid(r.argLong(0, -1));
            if (a == null || r.get("hr").isEmpty()) return Reply.err(PARAS_ILLEGAL, "参数不合法");
            long mid = server.part(ReportRoutes.class).store(a.pid, "hr", new LinkedHashMap<String, Object>(r.form));
            return Reply.ok(map("mid", mid));
        });
    }
}
