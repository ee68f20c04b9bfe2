package standin.band;

import com.ixdevia.dsbluetooth.device.band.B103CharacteristicUUID;
import com.ixdevia.dsbluetooth.device.band.B521CharacteristicUUID;
import com.ixdevia.dsbluetooth.device.band.DSBLESyncType;
import com.ixdevia.dsbluetooth.device.band.TrackerT06CharacteristicUUID;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the SDK's text ("AT+...") devices: the bands B521, B103 and D15, and the tracker T06.
 * Lines end in CR LF; an answer is "COMMAND:value", "COMMAND:OK" for a setting taken, or
 * "COMMAND:ERR". A sync ("AT+DATA=index") answers with a package header
 * "AT+DATA:type,recordLength,size,index,count,0,0" and then the package's bytes: the logged steps,
 * then the logged heart rates, in 6-byte compact records.
 */
public class TextBand extends SdkPeripheral {
    public String version = "1.0.3";
    public int goal;
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    /**
     * The bytes still to come of a framed push (D15: AB A1, CRC, length, body), which gets no answer.
     */
    private int framed;
    private final List<byte[]> packages = new ArrayList<>();
    private final List<Integer> packageTypes = new ArrayList<>();

    public TextBand(String name, String address) {
        super(name, address, writeOf(name), notifyOf(name));
    }

    private static String writeOf(String name) {
        switch (name) {
            case "B103": return B103CharacteristicUUID.dataWrite.getCon();
            case "T06": return TrackerT06CharacteristicUUID.dataWrite.getCon();
            default: return B521CharacteristicUUID.dataWrite.getCon();
        }
    }

    private static String[] notifyOf(String name) {
        switch (name) {
            case "B103": return new String[]{B103CharacteristicUUID.dataNotify.getCon()};
            case "T06": return new String[]{TrackerT06CharacteristicUUID.dataNotify.getCon()};
            default: return new String[]{B521CharacteristicUUID.dataNotify.getCon(), B521CharacteristicUUID.serviceNotify.getCon()};
        }
    }

    @Override
    void receive(byte[] packet) {
        if (framed == 0 && line.size() == 0 && packet.length >= 6 && packet[0] == (byte) 0xAB) {
            framed = 6 + (((packet[4] & 0xFF) << 8) | (packet[5] & 0xFF));
        }
        if (framed > 0) {
            framed = Math.max(0, framed - packet.length);
            return;
        }
        line.write(packet, 0, packet.length);
        String text = line.toString(StandardCharsets.UTF_8);
        if (text.endsWith("\r\n")) {
            line.reset();
            answer(text.substring(0, text.length() - 2));
        }
    }

    private void answer(String command) {
        int split = command.indexOf('=');
        String key = split < 0 ? command : command.substring(0, split);
        String value = split < 0 ? null : command.substring(split + 1);
        SimpleDateFormat clockFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        switch (key) {
            case "AT+BOND":
                bound = true;
                reply(key, "1");
                break;
            case "AT+ACT":
                reply(key, "OK");
                break;
            case "AT+BATT":
                reply(key, String.valueOf(battery));
                break;
            case "BT+VER":
            case "AT+VER":
                reply(key, version);
                break;
            case "AT+PACE":
                reply(key, String.valueOf(steps));
                break;
            case "AT+DEST":
                goal = value == null ? goal : Integer.parseInt(value);
                reply(key, value == null ? String.valueOf(goal) : "OK");
                break;
            case "AT+HEART":
                // A test measures at once and reports the rate.
                measure(heartRate, new Date(clock()));
                reply(key, String.valueOf(heartRate));
                break;
            case "AT+DT":
                if (value == null) {
                    reply(key, clockFormat.format(new Date(clock())));
                    break;
                }
                try {
                    clockOffset = clockFormat.parse(value).getTime() - System.currentTimeMillis();
                    reply(key, "OK");
                } catch (ParseException e) {
                    reply(key, "ERR");
                }
                break;
            case "AT+DATA":
                sync(value == null ? 0 : Integer.parseInt(value));
                break;
            default:
                // A setting is taken; a query it doesn't know fails.
                reply(key, value == null ? "ERR" : "OK");
        }
    }

    private void reply(String key, String value) {
        send((key + ":" + value + "\r\n").getBytes(StandardCharsets.UTF_8));
    }

    private void sync(int index) {
        if (index == 0) {
            packages.clear();
            packageTypes.clear();
            addPackage(DSBLESyncType.step.getType(), stepLog, 0);
            addPackage(DSBLESyncType.hr.getType(), heartRateLog, 2);
        }
        if (index >= packages.size()) {
            reply("AT+DATA", DSBLESyncType.other.getType() + ",6,0," + index + ",0,0,0");
            return;
        }
        byte[] data = packages.get(index);
        reply("AT+DATA", packageTypes.get(index) + ",6," + data.length + "," + index + "," + packages.size() + ",0,0");
        send(data);
    }

    /**
     * A compact record: the type (for heart rates 2, monitored) in the top 2 bits and the seconds
     * since 2010 (local time) below, then for steps the count in 12 bits, for heart rates the blood
     * oxygen (98) and the rate.
     */
    private void addPackage(int type, List<long[]> log, int recordType) {
        if (log.isEmpty()) {
            return;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (long[] entry : log) {
            int head = (recordType << 30) | (int) (localSeconds(entry[0]) - 1262304000L);
            int value = (int) entry[1];
            boolean isSteps = type == DSBLESyncType.step.getType();
            data.write(head >> 24);
            data.write(head >> 16);
            data.write(head >> 8);
            data.write(head);
            data.write(isSteps ? (value >> 8) & 0x0F : 98);
            data.write(value);
        }
        packages.add(data.toByteArray());
        packageTypes.add(type);
    }
}
