// Stand-in for the BLE curtain motor the app drives: its advert, its GATT service, and its answers to the app's frames
// from its own state (position, password, timers). A plain stand-in for the device, not its firmware.
package curtainmotor;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

public class CurtainMotor {

    public static final UUID SERVICE = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1910");
    public static final UUID STATUS = UUID.fromString("00010304-0405-0607-0809-0a0b0c0d1910");
    public static final UUID COMMAND = UUID.fromString("00010405-0405-0607-0809-0a0b0c0d1910");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String name;
    private final String mac;
    private final int pid;
    private final boolean perMille;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic status;
    /** Timer records as its timer list gives them (id, on, minute, hour, week mask, pos lo, hi[, pos2 lo, hi]), by id. */
    private final TreeMap<Integer, byte[]> timers = new TreeMap<>();
    /** Per mille, 0 = down, 1000 = up. */
    private int position;
    private byte[] password;
    private final String model = "HM-01";
    private final int firmware = 1;
    private final int travelTime = 3200;

    /**
     * perMille: a motor that takes and reports positions in per mille, advertising company id 0x0059 and its pid;
     * otherwise a percent motor, advertising company id 0 (its pid still in the same place).
     */
    public CurtainMotor(String name, String mac, int pid, boolean perMille) {
        this.name = name;
        this.mac = mac;
        this.pid = pid;
        this.perMille = perMille;
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        status = new BluetoothGattCharacteristic(STATUS, BluetoothGattCharacteristic.PROPERTY_READ
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        status.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(status);
        service.addCharacteristic(new BluetoothGattCharacteristic(COMMAND, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        status.setValue(status(0xD2));
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    /** Percent, 0 = down, 100 = up. */
    public int getPosition() {
        return position / 10;
    }

    /** The password set at pairing, null before. */
    public byte[] getPassword() {
        return password;
    }

    public BluetoothGattService getService() {
        return service;
    }

    /** Flags; manufacturer data: company id, address, pid (3 bytes, big-endian), 0; complete local name. */
    public byte[] getScanRecord() {
        byte[] text = name.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 1, 6, 13, (byte) 0xFF, (byte) (perMille ? 0x59 : 0), 0}, 0, 7);
        for (String part : mac.split(":")) {
            out.write(Integer.parseInt(part, 16));
        }
        out.write(new byte[]{(byte) (pid >> 16), (byte) (pid >> 8), (byte) pid, 0, (byte) (text.length + 1), 9}, 0, 6);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    /**
     * Takes one frame written to the command characteristic; gives the frames it notifies on the status one. A frame
     * that is none of its commands is a password: the first one is kept (pairing), each is answered D4 ok or wrong.
     */
    public List<byte[]> onWrite(byte[] f) {
        List<byte[]> out = new ArrayList<>();
        int op = f[0] & 0xFF;
        if (op == 0xFF) {
            if (f.length == 6 && f[1] == 6) {
                out.add(frame(0xB0, model.getBytes(StandardCharsets.US_ASCII)));
            } else if (f.length == 6 && f[1] == 7) {
                out.add(frame(0xB1, pid >> 16, pid >> 8, pid, 0, firmware));
            }
        } else if (op == 0x02) {
            // its clock is set: it answers with its status
            out.add(status(0xDA));
        } else if (op == 0x03 && f.length >= 3) {
            timer(f, out);
        } else if (op == 0x04) {
            int id = 1;
            while (id <= 16 && used(id)) {
                id++;
            }
            out.add(frame(0xD6, 0, id));
        } else if (op == 0x05) {
            ByteArrayOutputStream list = new ByteArrayOutputStream();
            list.write(timers.size());
            for (byte[] record : timers.values()) {
                list.write(record, 0, record.length);
            }
            out.add(frame(0x05, list.toByteArray()));
        } else if (f.length <= 4 && f.length >= 3) {
            // "kind 03 ..": the low nibble of kind names the motor channel (1-3, F = all)
            int kind = op >> 4;
            if (kind == 0xC || kind == 0x1 || kind == 0xB) {
                position = kind == 0xC ? 1000 : kind == 0x1 ? 0
                        : f.length == 3 ? (f[2] & 0xFF) * 10 : Math.min(1000, (f[2] & 0xFF) | (f[3] & 0xFF) << 8);
                out.add(status(0xD1));
                out.add(status(0xD2));
            } else if (kind == 0x5 || kind == 0x2 || kind == 0x4) {
                // stop; 21/23 run to or set the ends, 41/43 keep them (it comes with its ends set)
                out.add(status(0xD2));
            }
        } else {
            if (password == null) {
                password = f.clone();
            }
            out.add(frame(0xD4, 0, Arrays.equals(password, f) ? 1 : 0));
        }
        status.setValue(status(0xD2));
        return out;
    }

    /** 03 00|02 id ctrl sub week hh mm 00 lo hi [lo2 hi2] adds or modifies a timer; 03 01 id deletes it. */
    private void timer(byte[] f, List<byte[]> out) {
        int id = f[2] & 0xFF;
        if (f[1] == 1) {
            timers.remove(id);
            out.add(frame(0xD8, 0, 1));
        } else if (f.length >= 11) {
            byte[] record = {f[2], (byte) ((f[3] & 0x80) != 0 ? 1 : 0), f[7], f[6], f[5], f[9], f[10], 0, 0};
            if (f.length >= 13) {
                record[7] = f[11];
                record[8] = f[12];
            }
            if (f[1] == 2) {
                timers.keySet().removeIf(k -> (k & 0x3F) == (id & 0x3F)); // a modify replaces its slot's record
            }
            timers.put(id, Arrays.copyOf(record, f.length >= 13 ? 9 : 7));
            out.add(frame(f[1] == 0 ? 0xD7 : 0xD9, 0, 1));
        }
    }

    /** Slot 1-16 taken by a clock, sun or scene timer (ids n, n + 0x40, n + 0x80, n + 0xC0). */
    private boolean used(int slot) {
        for (int id : timers.keySet()) {
            if ((id & 0x3F) == slot) {
                return true;
            }
        }
        return false;
    }

    /** D1 (with the travel time) / D2 / DA: flags (bit 1 ends set, bits 3-4 battery 0 = full), percent[, per mille]. */
    private byte[] status(int op) {
        int flags = 2;
        if (!perMille) {
            return frame(op, flags, position / 10);
        }
        return op == 0xD1 ? frame(op, flags, position / 10, position, position >> 8, travelTime, travelTime >> 8)
                : frame(op, flags, position / 10, position, position >> 8);
    }

    /** Four header bytes (the app's header is empty in this source, so zeros), the opcode, the body. */
    private static byte[] frame(int op, int... body) {
        byte[] f = new byte[5 + body.length];
        f[4] = (byte) op;
        for (int i = 0; i < body.length; i++) {
            f[5 + i] = (byte) body[i];
        }
        return f;
    }

    private static byte[] frame(int op, byte[] body) {
        byte[] f = Arrays.copyOf(new byte[]{0, 0, 0, 0, (byte) op}, 5 + body.length);
        System.arraycopy(body, 0, f, 5, body.length);
        return f;
    }
}
