// Test-side stand-in for the app's HTTP server (not app code): the server core.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's HTTP server on 127.0.0.1, over HTTP and HTTPS (the same routes on two
 * ports; the app is given the HTTPS base). Each URL id of the app is a relative path
 * template "name/%s/%s" against the base URL; requests are routed on the first path segment (the
 * id name) and answered in the app's envelope {code, msg, data}, from the state held in memory.
 * Test-only control calls are plain methods on this object and on its routes objects.
 */
public class StubServer {
    /** System property the app reads for its base URL. */
    public static final String BASE_URL_PROPERTY = "vitah1.baseUrl";
    /** Optional fixed port for {@link #shared()}; 0 or unset = a free port. */
    public static final String PORT_PROPERTY = "vitah1.serverPort";
    /** Optional fixed port of the HTTPS side; 0 or unset = a free port. */
    public static final String HTTPS_PORT_PROPERTY = "vitah1.httpsPort";
    /** System properties the app reads for its chat file hosts (XMPP file transfer: download, upload). */
    public static final String CHAT_DOWNLOAD_PROPERTY = "vitah1.chatFileDownloadUrl", CHAT_UPLOAD_PROPERTY = "vitah1.chatFileUploadUrl";
    /**
     * Key store of the HTTPS side (test resource beside this class): a key and its self-signed
     * certificate for 127.0.0.1 and localhost. The app ships that certificate as assets/vc.crt.
     */
    static final String KEY_STORE = "https.p12", KEY_STORE_PASSWORD = "stubserver";
    /** The app's code for a missing or unknown login token (ResponseCodes.PERMISSION_DENIED). */
    public static final int PERMISSION_DENIED = 105;

    private static StubServer shared;

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Boolean> auth = new LinkedHashMap<>();
    private final Map<Class<?>, Routes> parts = new LinkedHashMap<>();
    private final List<String> log = new ArrayList<>();
    private final List<String> unknown = new ArrayList<>();
    /** URL id -> error code answered to its next request (a server that fails once). */
    private final Map<String, Integer> failOnce = new LinkedHashMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;
    private final int requestedPort, requestedHttpsPort;

    public StubServer(int port) {
        this(port, 0);
    }

    public StubServer(int port, int httpsPort) {
        this.requestedPort = port;
        this.requestedHttpsPort = httpsPort;
        add(new AccountRoutes(this));
        add(new StartRoutes(this));
        add(new MeasureRoutes(this));
        add(new WalletRoutes(this));
        add(new FriendRoutes(this));
        add(new ReportRoutes(this));
        add(new ArchiveRoutes(this));
    }

    /**
     * The one server of the test JVM: started on first use, its HTTPS base URL and chat file hosts
     * published as system properties, and its certificate made the JVM's trusted one (the device
     * trusts the server, as it would a server certified by a CA; the app pins vc.crt on its own).
     */
    public static synchronized StubServer shared() {
        if (shared == null) {
            try {
                System.setProperty("javax.net.ssl.trustStore", new File(StubServer.class.getResource(KEY_STORE).toURI()).getPath());
            } catch (Exception e) {
                throw new IllegalStateException("stub server: key store " + KEY_STORE + " not found", e);
            }
            System.setProperty("javax.net.ssl.trustStorePassword", KEY_STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            shared = new StubServer(Integer.getInteger(PORT_PROPERTY, 0), Integer.getInteger(HTTPS_PORT_PROPERTY, 0)).start();
            System.setProperty(BASE_URL_PROPERTY, shared.baseUrl());
            System.setProperty(CHAT_DOWNLOAD_PROPERTY, shared.baseUrl() + "chatfile/");
            System.setProperty(CHAT_UPLOAD_PROPERTY, shared.baseUrl() + "chatfile/");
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
        try {
            https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedHttpsPort), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        } catch (Exception e) {
            throw new IllegalStateException("stub server: cannot serve HTTPS on port " + requestedHttpsPort, e);
        }
        https.setExecutor(pool);
        https.createContext("/", this::exchange);
        https.start();
        return this;
    }

    /**
     * The HTTPS side's key and certificate (JSSE's own TLS). Its first engine is made here, at the
     * start: JSSE sets up its key-exchange groups once, and does that wrongly (an error for every
     * later engine) when Robolectric has put Conscrypt first among the JVM's providers by then.
     */
    private static SSLContext sslContext() throws Exception {
        char[] password = KEY_STORE_PASSWORD.toCharArray();
        java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
        try (InputStream in = StubServer.class.getResourceAsStream(KEY_STORE)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        context.createSSLEngine();
        return context;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    /** The base URL the app is given: the HTTPS side. */
    public String baseUrl() {
        return "https://127.0.0.1:" + httpsPort() + "/";
    }

    /** The same routes over plain HTTP. */
    public String httpUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Clears every part's state and the request log (between tests). */
    public synchronized void reset() {
        for (Routes p : parts.values()) p.reset();
        log.clear();
        unknown.clear();
        failOnce.clear();
    }

    /** Test-only: the next request to the URL id name is answered with the error code instead of its route. */
    public synchronized void failNext(String name, int code) {
        failOnce.put(name, code);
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
        Integer failure = failOnce.remove(r.name);
        if (failure != null) return Reply.err(failure, "server busy");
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

    /** Runs the stand-in alone: java stubs.server.StubServer [port [httpsPort]] */
    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0).start();
        System.out.println("stub server at " + s.baseUrl() + " and " + s.httpUrl());
        Thread.currentThread().join();
    }
}
