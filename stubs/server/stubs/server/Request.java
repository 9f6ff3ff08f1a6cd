// Test-side stand-in for the app's HTTP server (not app code): one request as a route sees it.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Method, URL id name (first path segment), the path arguments after it (the urlParams), the form
 * fields (multipart/form-data or url-encoded body, plus the query string), the uploaded files, the
 * request headers and the account that the vtoken header names.
 */
public class Request {
    /** An uploaded file part. */
    public static class FilePart {
        public final String field;
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        FilePart(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public final String method;
    public final String path;
    public final String name;
    public final List<String> args;
    public final Map<String, String> form = new LinkedHashMap<>();
    public final Map<String, List<FilePart>> files = new LinkedHashMap<>();
    public final Map<String, String> headers;
    /** The raw request body (e.g. a file PUT as it is). */
    public final byte[] body;
    /** The account of the vtoken header, null when none or unknown. */
    public Account account;
    public String token;

    Request(String method, String rawPath, String rawQuery, Map<String, String> headers, byte[] body) {
        this.method = method;
        this.headers = headers;
        this.body = body;
        String p = rawPath == null ? "" : rawPath;
        while (p.startsWith("/")) p = p.substring(1);
        this.path = p;
        List<String> segs = new ArrayList<>();
        for (String s : p.split("/", -1)) segs.add(decode(s));
        // A trailing slash from an empty last %s keeps its empty argument.
        this.name = segs.isEmpty() ? "" : segs.get(0);
        this.args = segs.size() > 1 ? Collections.unmodifiableList(segs.subList(1, segs.size())) : Collections.emptyList();
        if (rawQuery != null) parseUrlEncoded(rawQuery);
        String type = header("content-type");
        if (body.length > 0 && type != null) {
            if (type.toLowerCase().startsWith("multipart/")) parseMultipart(type, body);
            else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded"))
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String header(String name) {
        for (Map.Entry<String, String> e : headers.entrySet())
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        return null;
    }

    /** Path argument i (0 = the first %s), or "" when absent. */
    public String arg(int i) {
        return i < args.size() ? args.get(i) : "";
    }

    public long argLong(int i, long dflt) {
        try {
            return Long.parseLong(arg(i).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Form field, or "" when absent. */
    public String get(String key) {
        String v = form.get(key);
        return v == null ? "" : v;
    }

    public boolean has(String key) {
        String v = form.get(key);
        return v != null && !v.isEmpty() && !"null".equals(v);
    }

    public long getLong(String key, long dflt) {
        try {
            return Long.parseLong(get(key).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    public FilePart file(String field) {
        List<FilePart> l = files.get(field);
        if (l != null && !l.isEmpty()) return l.get(0);
        for (List<FilePart> any : files.values()) if (!any.isEmpty()) return any.get(0);
        return null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseUrlEncoded(String q) {
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                form.put(k, v);
            }
        }
    }

    private void parseMultipart(String type, byte[] body) {
        String boundary = null;
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String field = null, fileName = null, ctype = null;
            for (String line : head.split("\r\n")) {
                String l = line.toLowerCase();
                if (l.startsWith("content-disposition:")) {
                    field = param(line, "name");
                    fileName = param(line, "filename");
                } else if (l.startsWith("content-type:")) {
                    ctype = line.substring(13).trim();
                }
            }
            if (field != null) {
                if (fileName != null) files.computeIfAbsent(field, k -> new ArrayList<>()).add(new FilePart(field, fileName, ctype, data));
                else form.put(field, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String param(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) {
                String v = p.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return method + " /" + path;
    }
}
