// Test-side stand-in for the app's HTTP server (not app code): what a route answers.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's envelope {code, msg, data} (code 0 = success; "data" is left out when null, which both
 * of the app's parsers read as no data), or raw bytes, or a bare HTTP status.
 */
public class Reply {
    public final int status;
    public final String contentType;
    public final byte[] body;
    public final int code;
    public final Object data;
    final Map<String, String> headers = new LinkedHashMap<>();

    private Reply(int status, String contentType, byte[] body, int code, Object data) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.code = code;
        this.data = data;
    }

    public static Reply envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg == null ? "" : msg);
        if (data != null) m.put("data", data);
        return new Reply(200, "application/json;charset=utf-8", Json.write(m).getBytes(StandardCharsets.UTF_8), code, data);
    }

    public static Reply ok(Object data) {
        return envelope(0, "success", data);
    }

    public static Reply ok() {
        return envelope(0, "success", null);
    }

    public static Reply err(int code, String msg) {
        return envelope(code, msg, null);
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body, 0, null);
    }

    public static Reply status(int status) {
        return new Reply(status, "text/plain", ("HTTP " + status).getBytes(StandardCharsets.UTF_8), -1, null);
    }

    /** Adds a response header, e.g. the "vtoken" of a login. */
    public Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
