// Stand-in for the wristband (BLE, Nordic UART service). It is test-side code: it shows up in the
// app's LE scan through Robolectric's Bluetooth shadows, serves the UART service on the GATT link
// the app opens, reads the app's frames from writes to ...0002 and answers by notifications on
// ...0003, in the framing of BraceletPackageHelper. What the sensors would measure (heart rate,
// live and final pressure, readings taken alone during monitoring) comes from this class's setters.
// Everything runs on the main looper, so a test drives time with ShadowLooper.
package stubs.wristband;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.draralor.vitaphone.device.bluetooth.bracelet.BraceletPackageHelper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class Wristband {

    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Work states, as bit numbers of the work-info reply. */
    public static final int IDLE = 0, SINGLE = 1, SYNCING = 2, DYNAMIC = 3, CONTINUOUS = 5;

    private static final int TICK_MS = 100;
    /** ECG/PPG samples a second: the rate the band announces (0x32) and streams. */
    private static final int RATE = 125;
    private static final int CALIBRATION_SECONDS = 10;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic tx;
    private boolean notifying;
    private final FrameReader reader = new FrameReader();

    private String serial = "VH1000000000000001";
    private int battery = 90;
    private boolean activated;
    private boolean calibrated;
    private String userId = "";
    /** The band's clock: set by the phone's time sync, then run by the (test-driven) system clock. */
    private long clockSetTo = System.currentTimeMillis();
    private long clockSetAt = SystemClock.uptimeMillis();

    private int heartRate = 72;
    private int liveSys, liveDia, finalSys, finalDia;

    private int workState = IDLE;
    private int measureId = -1;
    /** A start refused for want of calibration; the band begins it once the calibration arrives. */
    private int pendingId = -1;
    private String pendingNumber;
    private int ticks;
    private int sent;
    private int lastPeriod;
    private int liveCount;
    private final List<Integer> ppgWindow = new ArrayList<>();
    private Recording recording;
    private final List<Recording> files = new ArrayList<>();
    private List<Recording> syncQueue;
    private Recording syncing;
    private final List<byte[]> received = new ArrayList<>();

    /** One measurement the device stored for the phone to sync. */
    private static final class Recording {
        String owner;
        String number;
        int typeBit;          // 4 continuous, 8 dynamic
        long startMs;
        long stopMs;
        boolean complete;
        final ByteArrayOutputStream content = new ByteArrayOutputStream();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTick();
            if (measureId >= 0 && workState != IDLE) {
                main.postDelayed(this, TICK_MS);
            }
        }
    };

    public Wristband(String mac, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(mac);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                serve(newGatt);
            }
        });
    }

    /** Powers the band on: Bluetooth on and the band advertising to LE scans. */
    public Wristband switchOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setEnabled(true);
        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(device, null, -50, SystemClock.elapsedRealtimeNanos()));
        return this;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public Wristband setSerial(String serial) {
        this.serial = serial;
        return this;
    }

    public Wristband setBattery(int percent) {
        this.battery = percent;
        return this;
    }

    /** What the sensors read: heart rate, pressure during a measurement and at its end. */
    public Wristband setReadings(int heartRate, int liveSys, int liveDia, int finalSys, int finalDia) {
        this.heartRate = heartRate;
        this.liveSys = liveSys;
        this.liveDia = liveDia;
        this.finalSys = finalSys;
        this.finalDia = finalDia;
        return this;
    }

    /** A reading the band takes alone during dynamic or continuous monitoring. */
    public void measureAlone(int sys, int dia, int hr) {
        if (recording == null) {
            return;
        }
        long now = deviceTime();
        if (recording.typeBit == 8) {
            String line = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(now))
                    + "," + hr + "," + sys + "," + dia + ",0," + recording.number + "\n";
            recording.content.write(line.getBytes(StandardCharsets.US_ASCII), 0, line.length());
        } else {
            long offset = (now - recording.startMs) / 1000;
            recording.content.write((int) (((offset & 0x03) << 6) | ((sys >> 8) & 1) << 3 | ((dia >> 8) & 1) << 4));
            recording.content.write((int) (offset >> 2));
            recording.content.write((int) (((offset >> 10) & 0x7F) | ((hr & 1) << 7)));
            recording.content.write(hr >> 1);
            recording.content.write(sys);
            recording.content.write(dia);
        }
    }

    /** Drops the link from the band's side (out of range, battery out). */
    public void loseLink() {
        stopMeasuring();
        if (gatt != null && app != null) {
            ((ShadowBluetoothGatt) Shadow.extract(gatt)).setGattCallback(app);
            app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, 0);
        }
        notifying = false;
    }

    /** The band's clock (ms since the epoch); setClock puts it off as a drifted band would be. */
    public long getClock() {
        return deviceTime();
    }

    public Wristband setClock(long ms) {
        clockSetTo = ms;
        clockSetAt = SystemClock.uptimeMillis();
        return this;
    }

    public int getWorkState() {
        return workState;
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isCalibrated() {
        return calibrated;
    }

    /** Frames the band got from the phone, each as command followed by payload. */
    public List<byte[]> getReceivedFrames() {
        return received;
    }

    // ---- GATT side ----

    private void serve(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        tx = new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(tx);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState == 0) {
                    notifying = false;
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                if (CCCD.equals(d.getUuid())) {
                    notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                if (RX.equals(c.getUuid()) && c.getValue() != null) {
                    final byte[] bytes = c.getValue().clone();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            for (byte b : bytes) {
                                byte[] frame = reader.push(b);
                                if (frame != null) {
                                    received.add(frame);
                                    onFrame(frame[0] & 0xFF, Arrays.copyOfRange(frame, 1, frame.length));
                                }
                            }
                        }
                    });
                }
                app.onCharacteristicWrite(g, c, status);
            }
        });
        // The link comes up once connectGatt has returned to the app.
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                gatt.connect();
            }
        }, 50);
    }

    private void send(int cmd, byte... payload) {
        if (!notifying || gatt == null) {
            return;
        }
        byte[] buf = new byte[payload.length + 6];
        int len = BraceletPackageHelper.pack(buf, '\0', cmd, payload);
        for (int off = 0; off < len; off += 20) {
            tx.setValue(Arrays.copyOfRange(buf, off, Math.min(len, off + 20)));
            app.onCharacteristicChanged(gatt, tx);
        }
    }

    private void ack(int cmd) {
        send(0x2D, (byte) cmd);
    }

    // ---- the band's firmware ----

    private void onFrame(int cmd, byte[] p) {
        switch (cmd) {
            case 0x33: // work state
                byte[] info = new byte[24];
                info[0] = (byte) (1 << workState);
                info[1] = (byte) battery;
                info[2] = 0x10;
                put(info, 4, workState == IDLE ? "" : recording != null ? recording.owner : userId, 20);
                send(0x33, info);
                break;
            case 0x10: // version: firmware 2.1, algorithm 1.3, hardware 1.0
                send(0x10, (byte) 0x21, (byte) 24, (byte) 6, (byte) 0x13, (byte) 24, (byte) 6, (byte) 0x10, (byte) 23, (byte) 11);
                break;
            case 0x4B: // serial
                byte[] sn = new byte[20];
                put(sn, 0, serial, 20);
                send(0x4B, sn);
                break;
            case 0x4A: // set serial
                serial = text(p, 0, 20);
                ack(cmd);
                break;
            case 0x11:
                send(0x11, (byte) battery);
                break;
            case 0x28: // time sync: year(2) month day hour minute second
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.set(((p[0] & 0xFF) << 8) | (p[1] & 0xFF), p[2] - 1, p[3], p[4], p[5], p[6]);
                clockSetTo = c.getTimeInMillis();
                clockSetAt = SystemClock.uptimeMillis();
                ack(cmd);
                break;
            case 0x12: // activation status
            case 0x29: // activate
                if (cmd == 0x29) {
                    activated = true;
                }
                byte[] act = new byte[57];
                act[0] = 1;
                act[1] = (byte) (activated ? 1 : 8);
                send(0x12, act);
                break;
            case 0x24: // unbind
                activated = false;
                send(0x12, (byte) 2, (byte) 1);
                break;
            case 0x46: // user info: flag, then the user's ids
                userId = text(p, 1, 20);
                ack(cmd);
                break;
            case 0x23: // calibration values
            case 0x47: // calibration coefficients, one packet per frame
                calibrated = true;
                ack(cmd);
                if (pendingId >= 0) {
                    int id = pendingId;
                    pendingId = -1;
                    startMeasuring(id, pendingNumber);
                }
                break;
            case 0x25:
                startMeasuring(p[0] & 0xFF, text(p, 3, 20));
                break;
            case 0x26: // finish (0) or interrupt (1)
                if (measureId >= 0 && p[0] == 0 && (measureId == 0 || measureId == 1) && finalSys > 0) {
                    sendResult(finalSys, finalDia, heartRate, 2);
                }
                stopMeasuring();
                ack(cmd);
                break;
            case 0x0A: // anything to sync?
            case 0x3C: // anything of this type to sync? type, flag, owner
                sendSyncState(cmd == 0x0A ? 0 : p[0] & 0xFF);
                break;
            case 0x3B: // sync all
            case 0x41: // sync one type: type, start, end, owner
                ack(cmd);
                startSync(cmd == 0x3B ? 0 : p[0] & 0xFF);
                break;
            case 0x14: // phone's answer to a file start: 0 send it, else skip
                if (syncing != null) {
                    if (p[0] == 0) {
                        sendFile(syncing);
                    } else {
                        nextFile();
                    }
                }
                break;
            case 0x15: // phone's MD5 check: 0 matched
                if (syncing != null && p[0] == 0 && syncing.complete) {
                    files.remove(syncing);
                }
                nextFile();
                break;
            case 0x5C: // phone ends the sync
                syncQueue = null;
                syncing = null;
                if (workState == SYNCING) {
                    workState = IDLE;
                }
                break;
            case 0x31: // phone's answer to a heartbeat
                break;
            default: // settings: time plan, gain, interval, vibrator, ptt, write-file switches ...
                ack(cmd);
                break;
        }
    }

    private void startMeasuring(int id, String number) {
        boolean needsCalibration = id <= 3 || id == 7;
        if (needsCalibration && !calibrated) {
            pendingId = id;
            pendingNumber = number;
            send(0x43, (byte) 2);
            return;
        }
        if (pendingNumber == null || !pendingNumber.equals(number)) {
            send(0x43, (byte) 1);
        }
        pendingNumber = null;
        measureId = id;
        ticks = 0;
        sent = 0;
        lastPeriod = 0;
        liveCount = 0;
        ppgWindow.clear();
        if (id == 3) {
            workState = DYNAMIC;
            recording = newRecording(8, number);
            return;
        }
        workState = id == 1 || id == 2 ? CONTINUOUS : SINGLE; // 2 starts monitoring, 1 rejoins it
        if (id == 1 || id == 2) {
            recording = newRecording(4, number);
            long start = recording.startMs / 1000;
            for (int i = 0; i < 4; i++) {
                recording.content.write((int) (start >> (8 * i)));
            }
        }
        main.removeCallbacks(tick);
        main.postDelayed(tick, TICK_MS);
    }

    private Recording newRecording(int typeBit, String number) {
        Recording r = new Recording();
        r.owner = userId;
        r.number = number;
        r.typeBit = typeBit;
        r.startMs = deviceTime();
        if (typeBit == 8) {
            String header = "time,hr,sys,dia,rhythm,filename\n";
            r.content.write(header.getBytes(StandardCharsets.US_ASCII), 0, header.length());
        }
        files.add(r);
        return r;
    }

    private void stopMeasuring() {
        main.removeCallbacks(tick);
        if (recording != null) {
            recording.complete = true;
            recording.stopMs = deviceTime();
            recording = null;
        }
        measureId = -1;
        workState = IDLE;
    }

    /** Every 100 ms: the ECG/PPG sample pairs due at RATE; every second heart rate, rhythm, heartbeat and pressure. */
    private void onTick() {
        ticks++;
        for (long due = (long) ticks * TICK_MS * RATE / 1000; sent + 2 <= due; sent += 2) {
            int[] a = sample(sent * 1000L / RATE);
            int[] b = sample((sent + 1) * 1000L / RATE);
            send(0x0E, (byte) (((a[0] >> 8) & 0x0F) | ((a[1] & 0x0F) << 4)), (byte) a[0], (byte) (a[1] >> 4),
                    (byte) (((b[0] >> 8) & 0x0F) | ((b[1] & 0x0F) << 4)), (byte) b[0], (byte) (b[1] >> 4));
        }
        if (ticks % 10 != 0) {
            return;
        }
        send(0x32, (byte) RATE);
        send(0x06, (byte) (heartRate >> 8), (byte) heartRate);
        send(0x08, (byte) rhythm());
        if (measureId == 4) {
            if (ticks / 10 >= CALIBRATION_SECONDS) {
                sendCalibrationPackets();
                stopMeasuring();
            }
            return;
        }
        if (liveSys > 0 && measureId <= 2) {
            send(0x07, (byte) (liveSys >> 8), (byte) liveSys, (byte) (liveDia >> 8), (byte) liveDia);
            liveCount++;
            if (measureId != 0) {
                measureAlone(liveSys, liveDia, heartRate);
            } else if (liveCount == 5 && finalSys > 0) {
                sendCalibrationPackets(); // the measurement's pulse-wave parameters, then its result
                sendResult(finalSys, finalDia, heartRate, 2);
            }
        }
    }

    /** The rhythm of the second's beats: 0 regular, 1 when their interval moved by over a fifth from the last second's. */
    private int rhythm() {
        int period = 60000 / Math.max(30, heartRate);
        int irregular = lastPeriod > 0 && Math.abs(period - lastPeriod) * 5 > lastPeriod ? 1 : 0;
        lastPeriod = period;
        return irregular;
    }

    /** ECG and PPG at time t (ms), 12-bit, beating at the set heart rate. */
    private int[] sample(long t) {
        long period = 60000L / Math.max(30, heartRate);
        double phase = (t % period) / (double) period;
        int ecg = 2048 + (phase < 0.04 ? (int) (1200 * Math.sin(phase / 0.04 * Math.PI)) : 0);
        int ppg = 2048 + (int) (600 * Math.sin(2 * Math.PI * phase));
        if (measureId == 4 || measureId == 0) {
            ppgWindow.add(ppg);
        }
        return new int[]{ecg, ppg};
    }

    private void sendResult(int sys, int dia, int hr, int flags) {
        send(0x34, (byte) flags, (byte) (sys >> 8), (byte) sys, (byte) (dia >> 8), (byte) dia, (byte) (hr >> 8), (byte) hr);
    }

    /** Three packets of 61 floats: means of the pulse wave over consecutive windows. */
    private void sendCalibrationPackets() {
        int count = 3;
        int per = Math.max(1, ppgWindow.size() / (count * 61));
        for (int k = 0; k < count; k++) {
            byte[] p = new byte[2 + 61 * 4];
            p[0] = (byte) (61 * 4);
            p[1] = (byte) ((count << 4) | (k + 1));
            for (int i = 0; i < 61; i++) {
                int from = Math.min(ppgWindow.size(), (k * 61 + i) * per);
                int to = Math.min(ppgWindow.size(), from + per);
                float sum = 0;
                for (int j = from; j < to; j++) {
                    sum += ppgWindow.get(j);
                }
                int bits = Float.floatToIntBits(to > from ? sum / (to - from) : 0f);
                for (int j = 0; j < 4; j++) {
                    p[2 + i * 4 + j] = (byte) (bits >> (24 - 8 * j));
                }
            }
            send(0x48, p);
        }
    }

    // ---- file sync ----

    private List<Recording> filesOfType(int type) {
        List<Recording> out = new ArrayList<>();
        for (Recording r : files) {
            if (type == 0 || (type == 3 && r.typeBit == 8) || (type == 7 && r.typeBit == 4)) {
                out.add(r);
            }
        }
        return out;
    }

    private void sendSyncState(int type) {
        int n = filesOfType(type).size();
        if (workState == SINGLE || workState == CONTINUOUS) {
            send(0x0A, (byte) 4, (byte) 0, (byte) 0);
        } else if (n == 0) {
            send(0x0A, (byte) 1, (byte) 0, (byte) 0);
        } else {
            send(0x0A, (byte) 2, (byte) (n >> 8), (byte) n);
        }
    }

    private void startSync(int type) {
        syncQueue = filesOfType(type);
        send(0x5B);
        nextFile();
    }

    private void nextFile() {
        if (syncQueue == null) {
            return;
        }
        if (syncQueue.isEmpty()) {
            syncQueue = null;
            syncing = null;
            send(0x5C);
            return;
        }
        syncing = syncQueue.remove(0);
        byte[] start = new byte[77];
        put(start, 0, syncing.owner, 20);
        start[20] = (byte) syncing.typeBit;
        long end = syncing.complete ? syncing.stopMs : deviceTime();
        int seconds = (int) ((end - syncing.startMs) / 1000);
        start[21] = (byte) (seconds >> 16);
        start[22] = (byte) (seconds >> 8);
        start[23] = (byte) seconds;
        put(start, 24, syncing.number, 20);
        put(start, 44, md5(syncing.content.toByteArray()), 32);
        start[76] = (byte) (syncing.complete ? 1 : 2);
        send(0x03, start);
    }

    private void sendFile(Recording r) {
        byte[] data = r.content.toByteArray();
        for (int off = 0; off < data.length; off += 200) {
            int n = Math.min(200, data.length - off);
            byte[] p = new byte[n + 1];
            p[0] = (byte) n;
            System.arraycopy(data, off, p, 1, n);
            send(0x04, p);
        }
        byte[] end = new byte[40];
        put(end, 0, r.owner, 20);
        put(end, 20, r.number, 20);
        send(0x05, end);
    }

    // ---- helpers ----

    private long deviceTime() {
        return clockSetTo + SystemClock.uptimeMillis() - clockSetAt;
    }

    private static void put(byte[] dst, int at, String s, int max) {
        byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, dst, at, Math.min(max, b.length));
    }

    private static String text(byte[] src, int at, int max) {
        int end = at;
        while (end < Math.min(src.length, at + max) && src[end] != 0) {
            end++;
        }
        return new String(src, at, end - at, StandardCharsets.UTF_8);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The band's receive side of the framing: A5 cmd seq ck 5A, or A6 cmd len seq payload ck 5A. */
    private static final class FrameReader {
        private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        private int head;
        private int need;

        byte[] push(byte b) {
            int v = b & 0xFF;
            if (head == 0) {
                if (v == BraceletPackageHelper.HEAD_CMD || v == BraceletPackageHelper.HEAD_CODE) {
                    head = v;
                    need = v == BraceletPackageHelper.HEAD_CMD ? 4 : 3;
                    buf.reset();
                }
                return null;
            }
            buf.write(v);
            byte[] f = buf.toByteArray();
            if (head == BraceletPackageHelper.HEAD_CODE && f.length == 2) {
                need = (f[1] & 0xFF) + 5;
            }
            if (f.length < need) {
                return null;
            }
            boolean commandOnly = head == BraceletPackageHelper.HEAD_CMD;
            head = 0;
            int len = commandOnly ? 0 : f[1] & 0xFF;
            int body = commandOnly ? 2 : 3 + len;
            int ck = 0;
            for (int i = 0; i < body; i++) {
                ck ^= f[i];
            }
            if ((byte) ck != f[body] || (f[body + 1] & 0xFF) != BraceletPackageHelper.TAIL) {
                return null;
            }
            byte[] out = new byte[1 + len];
            out[0] = f[0];
            if (len > 0) {
                System.arraycopy(f, 3, out, 1, len);
            }
            return out;
        }
    }
}
