// Test-side stand-in for the app's HTTP server (not app code): wallet and payment routes (issue 8).
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wallet routes. So far the order store and get_order_pay_state, which answers unpaid
 * (consultStatus 0) unless a test's own call marks the order paid. The wallet issue adds
 * add_order and the rest here, storing into {@link #addOrder}.
 */
public class WalletRoutes extends Routes {
    static final int PARAS_ILLEGAL = 118;

    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private long nextOrder;

    WalletRoutes(StubServer server) {
        super(server);
        reset();
    }

    @Override
    protected void reset() {
        synchronized (server) {
            orders.clear();
            nextOrder = 1;
        }
    }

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

    /** Test-only: the payment of this order arrived. */
    public void markPaid(String oid) {
        synchronized (server) {
            Map<String, Object> o = orders.get(oid);
            if (o == null) throw new IllegalArgumentException("no order " + oid);
            o.put("consultStatus", 1);
            o.put("payTime", System.currentTimeMillis());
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

    @Override
    protected void register() {
        // get_order_pay_state/{oid}
        on("get_order_pay_state", r -> {
            Map<String, Object> o = orders.get(r.arg(0));
            if (o == null) return Reply.err(PARAS_ILLEGAL, "订单不存在");
            return Reply.ok(map("oid", o.get("oid"), "consultStatus", o.get("consultStatus")));
        });
    }
}
