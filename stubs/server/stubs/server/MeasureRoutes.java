// Test-side stand-in for the app's HTTP server (not app code): measurement routes (issue 4).
package stubs.server;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Measurement routes. So far the authority questions of sync/AuthorityChecker: the device one
 * answers a refusal (2002) and the service one unpaid (1002) unless a test's own call grants them.
 * The measurement issue adds its upload and download routes here.
 */
public class MeasureRoutes extends Routes {
    static final int DEVICE_NOT_AUTHORIZED = 2002, SERVICE_UNPAID = 1002;

    private final Set<String> grantedDevices = new LinkedHashSet<>();
    private final Set<String> grantedServices = new LinkedHashSet<>();

    MeasureRoutes(StubServer server) {
        super(server);
    }

    @Override
    protected void reset() {
        synchronized (server) {
            grantedDevices.clear();
            grantedServices.clear();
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
    }
}
