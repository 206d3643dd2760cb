// Stand-in for FastBle, written from the app's calls: scans, connects and runs GATT requests on Android's Bluetooth classes.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleScanState;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int PACKET_SIZE = 20;
    /** A connect with no link after this long fails, as the library's default connect timeout does. */
    private static final long CONNECT_TIMEOUT = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> connections = new LinkedHashMap<>();
    private final List<BleDevice> scanResults = new ArrayList<>();
    private final Runnable scanTimeout = this::cancelScan;
    private Application context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private boolean log;
    private int reConnectCount;
    private long reConnectInterval;
    private int maxConnectCount = 7;
    private long operateTimeout = 5000;
    private volatile BleScanState scanState = BleScanState.STATE_IDLE;
    private BluetoothLeScanner scanner;
    private ScanCallback scanCallback;
    private BleScanCallback bleScanCallback;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long intervalMs) {
        reConnectCount = count;
        reConnectInterval = intervalMs;
        return this;
    }

    public BleManager setMaxConnectCount(int count) {
        maxConnectCount = count;
        return this;
    }

    public int getMaxConnectCount() {
        return maxConnectCount;
    }

    public long getOperateTimeout() {
        return operateTimeout;
    }

    public void setOperateTimeout(long timeout) {
        operateTimeout = timeout;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    private BluetoothAdapter adapter() {
        return context == null ? BluetoothAdapter.getDefaultAdapter()
                : ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void enableBluetooth() {
        BluetoothAdapter adapter = adapter();
        if (adapter != null) {
            adapter.enable();
        }
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public BleScanState getScanSate() {
        return scanState;
    }

    public void scan(final BleScanCallback callback) {
        BluetoothAdapter adapter = adapter();
        BluetoothLeScanner leScanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (leScanner == null || scanState == BleScanState.STATE_SCANNING) {
            handler.post(() -> callback.onScanStarted(false));
            return;
        }
        scanResults.clear();
        scanner = leScanner;
        bleScanCallback = callback;
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                ScanRecord record = result.getScanRecord();
                BleDevice device = new BleDevice(result.getDevice(), result.getRssi(), record == null ? null : record.getBytes());
                handler.post(() -> {
                    if (bleScanCallback == callback && !scanResults.contains(device)) {
                        scanResults.add(device);
                        callback.onScanning(device);
                    }
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                handler.post(BleManager.this::cancelScan);
            }
        };
        scanState = BleScanState.STATE_SCANNING;
        handler.post(() -> callback.onScanStarted(true));
        scanner.startScan(scanCallback);
        // Of the scan rule this stub applies only the timeout here (and auto-connect in open); the
        // library also filters results by the rule's service UUIDs, names and MAC.
        if (scanRule.getScanTimeOut() > 0) {
            handler.postDelayed(scanTimeout, scanRule.getScanTimeOut());
        }
    }

    public void cancelScan() {
        if (scanState != BleScanState.STATE_SCANNING) {
            return;
        }
        scanState = BleScanState.STATE_IDLE;
        handler.removeCallbacks(scanTimeout);
        if (isBlueEnable()) {
            scanner.stopScan(scanCallback);
        }
        BleScanCallback callback = bleScanCallback;
        List<BleDevice> results = new ArrayList<>(scanResults);
        bleScanCallback = null;
        handler.post(() -> callback.onScanFinished(results));
    }

    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        return connect(new BleDevice(adapter().getRemoteDevice(mac), 0, null), callback);
    }

    public BluetoothGatt connect(BleDevice device, BleGattCallback callback) {
        Connection c;
        synchronized (connections) {
            c = connections.get(device.getMac());
            if (c != null) {
                c.callback = callback;
            } else {
                List<BleDevice> connected = getAllConnectedDevice();
                if (connected.size() >= maxConnectCount) {
                    disconnect(connected.get(0));
                }
                c = new Connection(device, callback);
                connections.put(device.getMac(), c);
            }
        }
        final Connection conn = c;
        // Posted to the main thread before the link is opened, so it runs even when connectGatt
        // then returns null; the library calls onStartConnect inside connect, only once
        // connectGatt has given a gatt.
        handler.post(callback::onStartConnect);
        if (conn.gatt == null) {
            conn.open();
        } else if (conn.connected) {
            handler.post(() -> callback.onConnectSuccess(device, conn.gatt, BluetoothGatt.GATT_SUCCESS));
        }
        return conn.gatt;
    }

    public boolean isConnected(String mac) {
        synchronized (connections) {
            Connection c = connections.get(mac);
            return c != null && c.connected;
        }
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        synchronized (connections) {
            for (Connection c : connections.values()) {
                if (c.connected) {
                    list.add(c.device);
                }
            }
        }
        return list;
    }

    public void disconnect(BleDevice device) {
        Connection c;
        synchronized (connections) {
            c = device == null ? null : connections.remove(device.getMac());
        }
        if (c == null || c.gatt == null) {
            return;
        }
        c.active = true;
        if (c.connected) {
            c.gatt.disconnect();
        } else {
            c.gatt.close();
        }
    }

    public void disconnectAllDevice() {
        List<Connection> all;
        synchronized (connections) {
            all = new ArrayList<>(connections.values());
        }
        for (Connection c : all) {
            disconnect(c.device);
        }
    }

    public void destroy() {
        cancelScan();
        disconnectAllDevice();
    }

    public void notify(BleDevice device, String serviceUuid, String notifyUuid, final BleNotifyCallback callback) {
        final Connection c = connection(device);
        final BluetoothGattCharacteristic ch = characteristic(c, serviceUuid, notifyUuid);
        final BluetoothGattDescriptor cccd = ch == null ? null : ch.getDescriptor(CCCD);
        if (cccd == null) {
            // Failures in this stub are plain BleExceptions carrying a message; the library
            // reports subclasses such as OtherException, GattException and TimeoutException.
            handler.post(() -> callback.onNotifyFailure(new BleException("notify characteristic not found")));
            return;
        }
        c.enqueue(new Op() {
            boolean start() {
                cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return c.gatt.setCharacteristicNotification(ch, true) && c.gatt.writeDescriptor(cccd);
            }

            boolean done(int status, byte[] value) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail("descriptor write status " + status);
                } else {
                    c.notifies.put(ch.getUuid(), callback);
                    callback.onNotifySuccess();
                }
                return true;
            }

            void fail(String why) {
                callback.onNotifyFailure(new BleException(why));
            }
        });
    }

    public boolean stopNotify(BleDevice device, String serviceUuid, String notifyUuid) {
        final Connection c = connection(device);
        final BluetoothGattCharacteristic ch = characteristic(c, serviceUuid, notifyUuid);
        final BluetoothGattDescriptor cccd = ch == null ? null : ch.getDescriptor(CCCD);
        if (cccd == null || !c.gatt.setCharacteristicNotification(ch, false)) {
            return false;
        }
        c.enqueue(new Op() {
            boolean start() {
                c.notifies.remove(ch.getUuid());
                cccd.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                return c.gatt.writeDescriptor(cccd);
            }

            boolean done(int status, byte[] value) {
                return true;
            }

            void fail(String why) {
            }
        });
        // True once notification is switched off locally and the descriptor write is queued; the
        // library's stopNotify returns false when Android refuses that descriptor write.
        return true;
    }

    public void removeConnectGattCallback(BleDevice device) {
        synchronized (connections) {
            Connection c = connections.get(device.getMac());
            if (c != null) {
                c.callback = null;
            }
        }
    }

    public void removeNotifyCallback(BleDevice device, String notifyUuid) {
        Connection c = connection(device);
        if (c != null) {
            c.notifies.remove(UUID.fromString(notifyUuid));
        }
    }

    public void write(BleDevice device, String serviceUuid, String writeUuid, final byte[] data, final BleWriteCallback callback) {
        final Connection c = connection(device);
        final BluetoothGattCharacteristic ch = characteristic(c, serviceUuid, writeUuid);
        if (ch == null || data == null || data.length == 0) {
            handler.post(() -> callback.onWriteFailure(new BleException("write characteristic not found or no data")));
            return;
        }
        final int total = (data.length + PACKET_SIZE - 1) / PACKET_SIZE;
        c.enqueue(new Op() {
            int index;
            byte[] packet;

            boolean start() {
                packet = Arrays.copyOfRange(data, index * PACKET_SIZE, Math.min(data.length, (index + 1) * PACKET_SIZE));
                ch.setValue(packet);
                return c.gatt.writeCharacteristic(ch);
            }

            boolean done(int status, byte[] value) {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail("write status " + status);
                    return true;
                }
                callback.onWriteSuccess(++index, total, packet);
                return index == total;
            }

            void fail(String why) {
                callback.onWriteFailure(new BleException(why));
            }
        });
    }

    public void read(BleDevice device, String serviceUuid, String readUuid, final BleReadCallback callback) {
        final Connection c = connection(device);
        final BluetoothGattCharacteristic ch = characteristic(c, serviceUuid, readUuid);
        if (ch == null) {
            handler.post(() -> callback.onReadFailure(new BleException("read characteristic not found")));
            return;
        }
        c.enqueue(new Op() {
            boolean start() {
                return c.gatt.readCharacteristic(ch);
            }

            boolean done(int status, byte[] value) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    callback.onReadSuccess(value);
                } else {
                    fail("read status " + status);
                }
                return true;
            }

            void fail(String why) {
                callback.onReadFailure(new BleException(why));
            }
        });
    }

    private Connection connection(BleDevice device) {
        synchronized (connections) {
            Connection c = device == null ? null : connections.get(device.getMac());
            return c != null && c.connected ? c : null;
        }
    }

    private static BluetoothGattCharacteristic characteristic(Connection c, String serviceUuid, String uuid) {
        BluetoothGattService service = c == null ? null : c.gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(uuid));
    }

    /** One GATT operation; a connection runs them one at a time, as Android allows only one outstanding request. */
    private abstract static class Op {
        /** Issues the next GATT request; false if Android refused it. */
        abstract boolean start();

        /** Takes the request's result; true once the operation is over. */
        abstract boolean done(int status, byte[] value);

        abstract void fail(String why);
    }

    /** One device's link. GATT events are moved to the main thread, where the queue and callbacks run. */
    private class Connection extends BluetoothGattCallback {
        final BleDevice device;
        final Map<UUID, BleNotifyCallback> notifies = new HashMap<>();
        final ArrayDeque<Op> queue = new ArrayDeque<>();
        volatile BleGattCallback callback;
        volatile BluetoothGatt gatt;
        volatile boolean connected;
        volatile boolean active;
        int retries = reConnectCount;
        Op current;
        int seq;

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        void open() {
            gatt = adapter().getRemoteDevice(device.getMac()).connectGatt(context, scanRule.isAutoConnect(), this);
            if (gatt == null) {
                remove();
                handler.post(() -> callback.onConnectFail(device, new BleException("connectGatt refused")));
                return;
            }
            final BluetoothGatt opened = gatt;
            handler.postDelayed(() -> {
                if (!connected && !active && gatt == opened) {
                    lost(opened, BluetoothGatt.GATT_FAILURE);
                }
            }, CONNECT_TIMEOUT);
        }

        void remove() {
            synchronized (connections) {
                if (connections.get(device.getMac()) == this) {
                    connections.remove(device.getMac());
                }
            }
        }

        void lost(BluetoothGatt g, int status) {
            g.close();
            if (current != null) {
                queue.addFirst(current);
                current = null;
            }
            while (!queue.isEmpty()) {
                queue.poll().fail("disconnected");
            }
            if (!connected && !active && retries-- > 0) {
                handler.postDelayed(() -> {
                    if (!active) {
                        open();
                    }
                }, reConnectInterval);
                return;
            }
            remove();
            if (connected) {
                connected = false;
                if (callback != null) {
                    callback.onDisConnected(active, device, g, status);
                }
            } else if (callback != null) {
                callback.onConnectFail(device, new BleException("connect failed, gatt status " + status));
            }
        }

        /**
         * Requests wait in this per-connection queue and run one after another; the library hands
         * each request to Android at once, so there a request made while another is pending can be
         * refused.
         */
        void enqueue(Op op) {
            handler.post(() -> {
                if (!connected) {
                    op.fail("not connected");
                    return;
                }
                queue.add(op);
                next();
            });
        }

        void next() {
            if (current == null && !queue.isEmpty()) {
                current = queue.poll();
                run();
            }
        }

        void run() {
            final Op op = current;
            final int s = ++seq;
            if (!op.start()) {
                current = null;
                op.fail("gatt request refused");
                next();
                return;
            }
            handler.postDelayed(() -> {
                if (seq == s && current == op) {
                    current = null;
                    op.fail("timeout");
                    next();
                }
            }, operateTimeout);
        }

        void complete(int status, byte[] value) {
            Op op = current;
            if (op == null) {
                return;
            }
            if (!op.done(status, value)) {
                run();
            } else {
                current = null;
                next();
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (log) {
                    Log.i("BleManager", device.getMac() + " state " + newState + " status " + status);
                }
                gatt = g;
                if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!g.discoverServices()) {
                        g.disconnect();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    lost(g, status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    g.disconnect();
                } else if (!active) {
                    connected = true;
                    if (callback != null) {
                        callback.onConnectSuccess(device, g, status);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            handler.post(() -> complete(status, null));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> complete(status, null));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
            byte[] value = ch.getValue();
            handler.post(() -> complete(status, value));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value, int status) {
            handler.post(() -> complete(status, value));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            changed(ch.getUuid(), ch.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            changed(ch.getUuid(), value);
        }

        private void changed(UUID uuid, byte[] value) {
            handler.post(() -> {
                BleNotifyCallback cb = notifies.get(uuid);
                if (cb != null) {
                    cb.onCharacteristicChanged(value);
                }
            });
        }
    }
}
