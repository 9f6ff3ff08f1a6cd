// Test-side stand-in for the app's HTTP server (not app code): the server core.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's HTTP server on 127.0.0.1. Each URL id of the app is a relative path
 * template "name/%s/%s" against the base URL; requests are routed on the first path segment (the
 * id name) and answered in the app's envelope {code, msg, data}, from the state held in memory.
 * Test-only control calls are plain methods on this object and on its routes objects.
 */
public class StubServer {
    /** System property the app reads for its base URL. */
    public static final String BASE_URL_PROPERTY = "vitah1.baseUrl";
    /** Optional fixed port for {@link #shared()}; 0 or unset = a free port. */
    public static final String PORT_PROPERTY = "vitah1.serverPort";
    /** The app's code for a missing or unknown login token (ResponseCodes.PERMISSION_DENIED). */
    public static final int PERMISSION_DENIED = 105;

    private static StubServer shared;

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Boolean> auth = new LinkedHashMap<>();
    private final Map<Class<?>, Routes> parts = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private final List<String> unknown = new ArrayList<>();
    private HttpServer http;
    private ExecutorService pool;
    private final int requestedPort;

    public StubServer(int port) {
        this.requestedPort = port;
        add(new AccountRoutes(this));
        add(new StartRoutes(this));
        add(new MeasureRoutes(this));
        add(new WalletRoutes(this));
        add(new FriendRoutes(this));
        add(new ReportRoutes(this));
        add(new ArchiveRoutes(this));
    }

    /** The one server of the test JVM: started on first use, base URL published as a system property. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            int port = Integer.getInteger(PORT_PROPERTY, 0);
            shared = new StubServer(port).start();
            System.setProperty(BASE_URL_PROPERTY, shared.baseUrl());
        }
        return shared;
    }

    /** Adds one part's routes (later parts call this from their own code or the constructor). */
    public synchronized <T extends Routes> T add(T part) {
        parts.put(part.getClass(), part);
        part.register();
        return part;
    }

    /** The routes object of one part, e.g. part(AccountRoutes.class). */
    public synchronized <T extends Routes> T part(Class<T> type) {
        return type.cast(parts.get(type));
    }

    public AccountRoutes accounts() {
        return part(AccountRoutes.class);
    }

    public MeasureRoutes measure() {
        return part(MeasureRoutes.class);
    }

    public WalletRoutes wallet() {
        return part(WalletRoutes.class);
    }

    /** Registers a route; needsLogin = the route answers 105 when the app's vtoken is missing or unknown. */
    public synchronized void on(String name, boolean needsLogin, Route route) {
        routes.put(name, route);
        auth.put(name, needsLogin);
    }

    public synchronized StubServer start() {
        if (http != null) return this;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 50);
        } catch (IOException e) {
            throw new IllegalStateException("stub server: cannot bind port " + requestedPort, e);
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Clears every part's state and the request log (between tests). */
    public synchronized void reset() {
        for (Routes p : parts.values()) p.reset();
        log.clear();
        unknown.clear();
    }

    /** Requests seen so far, as "METHOD name/arg/arg". */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    /** How many requests reached the URL id name. */
    public synchronized int count(String name) {
        int n = 0;
        for (String s : log) {
            String p = s.substring(s.indexOf(' ') + 1);
            if (p.equals(name) || p.startsWith(name + "/")) n++;
        }
        return n;
    }

    /** Paths whose first segment has no route (answered 404). */
    public synchronized List<String> unknownRequests() {
        return new ArrayList<>(unknown);
    }

    /** The app leaves out vtoken on login/register URLs (it sends "did") and on bind/latestapk ones. */
    public static boolean appSendsToken(String path) {
        if (path.contains("login") || path.contains("regist")) return false;
        return !path.contains("latestapk") && (!path.contains("bind") || path.contains("phone/bind"));
    }

    /** Runs a request through the routes directly (no socket), e.g. from a unit check. */
    public synchronized Reply dispatch(Request r) {
        log.add(r.method + " " + r.path);
        Route route = routes.get(r.name);
        if (route == null) {
            unknown.add(r.method + " " + r.path);
            System.err.println("stub server: no route for " + r);
            return Reply.status(404);
        }
        r.token = r.header("vtoken");
        r.account = accounts().byToken(r.token);
        if (Boolean.TRUE.equals(auth.get(r.name)) && appSendsToken(r.path) && r.account == null) {
            return Reply.err(PERMISSION_DENIED, "未登录或登录已过期");
        }
        try {
            return route.handle(r);
        } catch (Exception e) {
            e.printStackTrace();
            return Reply.status(500);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet())
                headers.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            byte[] body = Request.readAll(ex.getRequestBody());
            Request r = new Request(ex.getRequestMethod(), ex.getRequestURI().getRawPath(),
                    ex.getRequestURI().getRawQuery(), headers, body);
            reply = dispatch(r);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500);
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
        ex.getResponseHeaders().add("Content-Type", reply.contentType);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Runs the stand-in alone: java stubs.server.StubServer [port] */
    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("stub server at " + s.baseUrl());
        Thread.currentThread().join();
    }
}
