package standin.band;

import com.ixdevia.dsbluetooth.device.band.B103CharacteristicUUID;
import com.ixdevia.dsbluetooth.device.band.B521CharacteristicUUID;
import com.ixdevia.dsbluetooth.device.band.DSBLESyncType;
import com.ixdevia.dsbluetooth.device.band.TrackerT06CharacteristicUUID;
import com.ixdevia.dsbluetooth.vendor.dialog.DialogMemType;
import com.ixdevia.dsbluetooth.vendor.dialog.DialogOTAUUIDs;
import com.ixdevia.dsbluetooth.vendor.dialog.DialogStatus;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SDK's text ("AT+...") devices: the bands B521, B103 and D15, and the tracker T06.
 * Lines end in CR LF; an answer is "COMMAND:value", "COMMAND:OK" for a setting taken, or
 * "COMMAND:ERR". The settings it is sent are kept in settings (command: value); the goal and the
 * gender are answered back, as the SDK reads them, and a step count sent ("AT+PACE=n") becomes its
 * count. Find-my-band ("AT+FINDBT") makes it buzz, counted in buzzes. A sync ("AT+DATA=index")
 * answers with a package header
 * "AT+DATA:type,recordLength,size,index,count,0,0" and then the package's bytes: the logged steps,
 * then the logged heart rates, in 6-byte compact records.
 * <p>
 * The bands (Dialog's) take a firmware update: the upgrade command ("BT+UPGB") readies it, and the
 * reboot then brings it up in its update mode, with Dialog's SUOTA characteristics: memDev (4
 * bytes: the image is for the SPI flash; status 0x10, image started), memInfo (the flash pins),
 * patchLen (the block size, little-endian), patchData (the block, in writes of up to 20 bytes;
 * status 0x02 when the block is in), status (notified). An empty memDev write ends the image: it
 * is taken (0x02) when its last byte makes the XOR of all 0, else refused (0x04, CRC error); the
 * next empty one reboots into it. A status comes after the flash has written, 20 ms later.
 */
public class TextBand extends SdkPeripheral {
    public String version = "1.0.3";
    public int goal;
    public int buzzes;
    public final Map<String, String> settings = new HashMap<>();
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    /**
     * The bytes still to come of a framed push (D15: AB A1, CRC, length, body), which gets no answer.
     */
    private int framed;
    private final List<byte[]> packages = new ArrayList<>();
    private final List<Integer> packageTypes = new ArrayList<>();
    private static final UUID STATUS = UUID.fromString(DialogOTAUUIDs.SPOTA_SERV_STATUS_UUID);
    private static final UUID MEM_DEV = UUID.fromString(DialogOTAUUIDs.INSTANCE.memDev());
    private static final UUID PATCH_LEN = UUID.fromString(DialogOTAUUIDs.INSTANCE.patchLen());
    private static final UUID PATCH_DATA = UUID.fromString(DialogOTAUUIDs.INSTANCE.patchData());
    /**
     * Dialog's bands update over SUOTA (the tracker's update is Nordic's).
     */
    private final boolean suota;
    private boolean upgrade;
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private int patchLength;
    private int block;
    private boolean ended;

    public TextBand(String name, String address) {
        super(name, address, writeOf(name), notifyOf(name));
        suota = !name.equals("T06");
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
    UUID[] writes() {
        return updating && suota ? new UUID[]{MEM_DEV, UUID.fromString(DialogOTAUUIDs.INSTANCE.memInfo()), PATCH_LEN, PATCH_DATA} : super.writes();
    }

    @Override
    UUID[] notifies() {
        return updating && suota ? new UUID[]{STATUS} : super.notifies();
    }

    @Override
    void receive(UUID uuid, byte[] packet) {
        if (!updating || !suota) {
            super.receive(uuid, packet);
        } else if (MEM_DEV.equals(uuid) && packet.length == 4) {
            image.reset();
            ended = false;
            status(packet[3] == DialogMemType.SU_OTA_SPI.getType() ? DialogStatus.IMG_STARTED : DialogStatus.INVAL_MEM_TYPE);
        } else if (MEM_DEV.equals(uuid) && !ended) {
            byte check = 0;
            for (byte b : image.toByteArray()) {
                check ^= b;
            }
            ended = image.size() > 1 && check == 0;
            status(ended ? DialogStatus.CMP_OK : DialogStatus.CRC_ERR);
        } else if (MEM_DEV.equals(uuid)) {
            firmware = Arrays.copyOf(image.toByteArray(), image.size() - 1);
            reboot(false);
        } else if (PATCH_LEN.equals(uuid)) {
            patchLength = (packet[0] & 0xFF) | ((packet[1] & 0xFF) << 8);
            block = 0;
        } else if (PATCH_DATA.equals(uuid)) {
            image.write(packet, 0, packet.length);
            block += packet.length;
            if (block >= patchLength) {
                block = 0;
                status(DialogStatus.CMP_OK);
            }
        }
    }

    private void status(DialogStatus status) {
        radio.postDelayed(() -> send(STATUS, new byte[]{(byte) status.getType()}), 20);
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
                steps = value == null ? steps : Long.parseLong(value);
                reply(key, String.valueOf(steps));
                break;
            case "AT+DEST":
                goal = value == null ? goal : Integer.parseInt(value);
                reply(key, String.valueOf(goal));
                break;
            case "AT+SEX":
                if (value != null) {
                    settings.put(key, value);
                }
                reply(key, settings.getOrDefault(key, "ERR"));
                break;
            case "AT+FINDBT":
                buzzes++;
                reply(key, "OK");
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
            case "BT+UPGB":
            case "AT+UPGB":
                upgrade = true;
                reply(key, "OK");
                break;
            case "BT+RESET":
            case "AT+RESET":
                boolean update = upgrade;
                reply(key, "OK");
                radio.post(() -> reboot(update));
                upgrade = false;
                break;
            default:
                // A setting is kept; a query it doesn't know fails.
                if (value != null) {
                    settings.put(key, value);
                }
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
