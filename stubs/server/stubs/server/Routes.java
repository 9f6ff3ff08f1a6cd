// Test-side stand-in for the app's HTTP server (not app code): base of each part's routes file.
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** One part's routes and the state they keep. register() adds the routes, reset() clears the state. */
public abstract class Routes {
    protected final StubServer server;

    protected Routes(StubServer server) {
        this.server = server;
    }

    protected abstract void register();

    protected abstract void reset();

    /** A route that needs the logged-in account where the app sends its vtoken header. */
    protected void on(String name, Route r) {
        server.on(name, true, r);
    }

    /** A route that answers without a login (the app may call it before logging in). */
    protected void onPublic(String name, Route r) {
        server.on(name, false, r);
    }

    protected static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }
}
