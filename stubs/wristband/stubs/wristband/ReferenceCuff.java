// Stand-in for the classic Bluetooth reference cuff: a bonded device that, once the cuff SDK
// stand-in (device/iknetbluetoothlibrary/BluetoothManager) has opened its SPP socket, answers on
// that socket in the SDK's line protocol: "START" -> "POWER <mV>", "PRESSURE <mmHg>" while
// inflating, then "RESULT <sys> <dia> <pulse>" (or "ERROR" with no reading set).
// The reading comes from this class's setter. Test-side code.
package stubs.wristband;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.draralor.vitaphone.device.iknetbluetoothlibrary.BluetoothService;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class ReferenceCuff {

    private final BluetoothDevice device;
    private volatile int sys, dia, pulse;
    private volatile int batteryMv = 3900;
    private volatile boolean on;

    public ReferenceCuff(String mac, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(mac);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        shadow.setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setBondedDevices(bonded);
        shadowAdapter.setEnabled(true);
    }

    public ReferenceCuff setReading(int sys, int dia, int pulse) {
        this.sys = sys;
        this.dia = dia;
        this.pulse = pulse;
        return this;
    }

    public ReferenceCuff setBatteryMv(int mv) {
        this.batteryMv = mv;
        return this;
    }

    /** Waits (on its own thread) for the phone's link, then serves it until the link closes. */
    public ReferenceCuff switchOn() {
        on = true;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (on) {
                    BluetoothSocket socket = BluetoothService.ConnectedSocket;
                    if (socket != null && device.equals(socket.getRemoteDevice())) {
                        serve(socket);
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "reference-cuff");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void switchOff() {
        on = false;
    }

    private void serve(BluetoothSocket socket) {
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        OutputStream toPhone = shadow.getInputStreamFeeder();
        try {
            BufferedReader fromPhone = new BufferedReader(new InputStreamReader(shadow.getOutputStreamSink(), StandardCharsets.US_ASCII));
            String line;
            while (on && (line = fromPhone.readLine()) != null) {
                if ("START".equals(line.trim())) {
                    write(toPhone, "POWER " + batteryMv);
                    if (sys <= 0) {
                        write(toPhone, "ERROR");
                        continue;
                    }
                    for (int p = 20; p < sys + 30; p += 40) {
                        write(toPhone, "PRESSURE " + p);
                    }
                    write(toPhone, "RESULT " + sys + " " + dia + " " + pulse);
                }
            }
        } catch (IOException ignored) {
        }
        try {
            toPhone.close();
        } catch (IOException ignored) {
        }
        on = false;
    }

    private static void write(OutputStream out, String line) throws IOException {
        out.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }
}
