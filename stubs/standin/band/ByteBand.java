package standin.band;

import com.ixdevia.dsbluetooth.data.cmd.BandCommand2Base;
import com.ixdevia.dsbluetooth.device.band.BandDSCharacteristicUUID;
import com.ixdevia.dsbluetooth.device.band.DSBLESyncType;
import com.ixdevia.dsbluetooth.utils.CrcUtil;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the SDK's byte-framed band (DSBand). Frames are AB, a type byte, the CRC16-XModem
 * and length (big-endian) of the rest, then the command byte, the payload's length and the payload.
 * The app's frames have type A1; the band answers each with type B1 and the same command (payload
 * 0: done), and reports on its own with type B2 (bind confirmed, heart rate). A sync request
 * (DATA, a 16-bit package index) gets a DATA header (type, record length, size, index and count)
 * and then a SYNC_DATA frame with the package: the logged steps, then the logged heart rates, in
 * 8-byte item records.
 * <p>
 * It takes a firmware update over its update characteristics (otaWrite, answers on otaNotify) in
 * "DS" frames: 'D' 'S', the length (2 bytes, big-endian) of the rest less the end, '/' (from the
 * band 'O'), a 4-byte command (FD, the step, the file type, 0), the value, 03 and the XOR of all
 * before. Step 1 announces the image (tags DF 'A' 2: its CRC16-XModem, DF '@' 4: its size) and is
 * answered with where to go on from (DF 'D' 4: offset 0) and the block size (DF 'C' 4); step 2
 * brings a block (DF 'D' 4: block index, DF 'C': its length in 4 bytes, the bytes); step 3 asks to
 * reboot into the image. Each is answered with its command, 90 in the third byte when taken (91
 * when not: an empty block or one past the announced size, or an image that doesn't match what was
 * announced); after step 3 it reboots into the image.
 */
public class ByteBand extends SdkPeripheral {
    private static final UUID OTA_NOTIFY = UUID.fromString(BandDSCharacteristicUUID.otaNotify.getCon());
    private static final BandCommand2Base COMMAND = new BandCommand2Base();
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private final List<byte[]> packages = new ArrayList<>();
    private final List<Integer> packageTypes = new ArrayList<>();
    public int blockSize = 100;
    private final ByteArrayOutputStream update = new ByteArrayOutputStream();
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private int imageCrc;
    private int imageSize;

    public ByteBand(String name, String address) {
        super(name, address, BandDSCharacteristicUUID.dataWrite.getCon(), BandDSCharacteristicUUID.dataNotify.getCon());
    }

    @Override
    UUID[] writes() {
        return new UUID[]{write, UUID.fromString(BandDSCharacteristicUUID.otaWrite.getCon())};
    }

    @Override
    UUID[] notifies() {
        return new UUID[]{notify[0], OTA_NOTIFY};
    }

    @Override
    void receive(UUID uuid, byte[] packet) {
        if (!UUID.fromString(BandDSCharacteristicUUID.otaWrite.getCon()).equals(uuid)) {
            super.receive(uuid, packet);
            return;
        }
        update.write(packet, 0, packet.length);
        byte[] frame = update.toByteArray();
        if (frame.length < 4 || frame.length < 6 + (((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF))) {
            return;
        }
        update.reset();
        byte[] command = Arrays.copyOfRange(frame, 5, 9);
        byte[] value = Arrays.copyOfRange(frame, 9, frame.length - 2);
        boolean taken = true;
        if (command[1] == 1) {
            imageCrc = ((value[3] & 0xFF) << 8) | (value[4] & 0xFF);
            imageSize = ByteBuffer.wrap(value, 8, 4).getInt();
            image.reset();
            command[2] = (byte) 0x90;
            ByteBuffer start = ByteBuffer.allocate(14).put(new byte[]{(byte) 0xDF, 'D', 4}).putInt(0)
                    .put(new byte[]{(byte) 0xDF, 'C', 4}).putInt(blockSize);
            answer(command, start.array());
            return;
        } else if (command[1] == 2) {
            int length = ByteBuffer.wrap(value, 9, 4).getInt();
            taken = length > 0 && image.size() + length <= imageSize;
            if (taken) {
                image.write(value, 13, length);
            }
        } else if (command[1] == 3) {
            taken = image.size() == imageSize && (CrcUtil.crc16XModem(image.toByteArray()) & 0xFFFF) == imageCrc;
            if (taken) {
                firmware = image.toByteArray();
                radio.post(() -> reboot(false));
            }
        }
        command[2] = (byte) (taken ? 0x90 : 0x91);
        answer(command, new byte[0]);
    }

    private void answer(byte[] command, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = command.length + 1 + value.length;
        out.write('D');
        out.write('S');
        out.write(length >> 8);
        out.write(length);
        out.write('O');
        out.write(command, 0, command.length);
        out.write(value, 0, value.length);
        out.write(3);
        byte check = 0;
        for (byte b : out.toByteArray()) {
            check ^= b;
        }
        out.write(check);
        send(OTA_NOTIFY, out.toByteArray());
    }

    @Override
    void receive(byte[] packet) {
        frame.write(packet, 0, packet.length);
        byte[] data = frame.toByteArray();
        if (data.length < 6 || data.length < 6 + (((data[4] & 0xFF) << 8) | (data[5] & 0xFF))) {
            return;
        }
        frame.reset();
        byte command = data[6];
        byte[] payload = Arrays.copyOfRange(data, 8, data.length);
        if (command == COMMAND.getBIND()) {
            bound = true;
            reply(0xB1, command, new byte[]{0});
            reply(0xB2, COMMAND.getNT_BIND(), new byte[]{0});
        } else if (command == COMMAND.getBATTERY()) {
            reply(0xB1, command, new byte[]{(byte) battery});
        } else if (command == COMMAND.getSET_TIME()) {
            clockOffset = 1000L * (((payload[0] & 0xFFL) << 24) | ((payload[1] & 0xFF) << 16) | ((payload[2] & 0xFF) << 8)
                    | (payload[3] & 0xFF)) - System.currentTimeMillis();
            reply(0xB1, command, new byte[]{0});
        } else if (command == COMMAND.getTEST_HEARTRATE()) {
            measure(heartRate, new Date(clock()));
            reply(0xB1, command, new byte[]{0});
            reply(0xB2, COMMAND.getNT_HR(), new byte[]{(byte) heartRate});
        } else if (command == COMMAND.getDATA()) {
            sync(((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF));
        } else {
            reply(0xB1, command, new byte[]{0});
        }
    }

    private void reply(int type, byte command, byte[] payload) {
        byte[] body = new byte[payload.length + 2];
        body[0] = command;
        body[1] = (byte) payload.length;
        System.arraycopy(payload, 0, body, 2, payload.length);
        int crc = CrcUtil.crc16XModem(body);
        byte[] out = new byte[body.length + 6];
        out[0] = (byte) 0xAB;
        out[1] = (byte) type;
        out[2] = (byte) (crc >> 8);
        out[3] = (byte) crc;
        out[4] = (byte) (body.length >> 8);
        out[5] = (byte) body.length;
        System.arraycopy(body, 0, out, 6, body.length);
        send(out);
    }

    private void sync(int index) {
        if (index == 0) {
            packages.clear();
            packageTypes.clear();
            addPackage(DSBLESyncType.step.getType(), stepLog, 0);
            addPackage(DSBLESyncType.hr.getType(), heartRateLog, 2);
        }
        int size = index < packages.size() ? packages.get(index).length : 0;
        int type = index < packages.size() ? packageTypes.get(index) : DSBLESyncType.other.getType();
        int count = index < packages.size() ? packages.size() : 0;
        reply(0xB1, COMMAND.getDATA(), new byte[]{(byte) type, 8, (byte) (size >> 8), (byte) size, (byte) (index >> 8),
                (byte) index, (byte) (count >> 8), (byte) count});
        if (size > 0) {
            reply(0xB1, COMMAND.getSYNC_DATA(), packages.get(index));
        }
    }

    /**
     * An item record: the seconds since 1970 (local time), the value in 24 bits (both
     * little-endian), and the type (for heart rates 2, monitored) in the top 4 bits of the last byte.
     */
    private void addPackage(int type, List<long[]> log, int recordType) {
        if (log.isEmpty()) {
            return;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (long[] entry : log) {
            int time = (int) localSeconds(entry[0]);
            int value = (int) entry[1];
            data.write(time);
            data.write(time >> 8);
            data.write(time >> 16);
            data.write(time >> 24);
            data.write(value);
            data.write(value >> 8);
            data.write(value >> 16);
            data.write(recordType << 4);
        }
        packages.add(data.toByteArray());
        packageTypes.add(type);
    }
}
