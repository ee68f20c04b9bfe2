package standin.band;

import com.ixdevia.dsbluetooth.device.band.ShoeDSCharacteristicUUID;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the SDK's shoe (DSShoe). Frames are AB CD, the length of the rest, the command and
 * its data; the shoe answers with the same command: 00 time (set), 01 live steps (4 bytes),
 * 02 auto steps, 05 version and 06 battery (as text). 04 asks for the step log: without an index the
 * answer is 04 00 and its length in bytes (16 bits), with an index the chunk frame of that index
 * (120 bytes: AB CD len 04 01, then 115 bytes of records, the last padded with FF) or, past the
 * end, the end marker 04 01 00 00. A record is the time in seconds since 1970 (32 bits), the type
 * (4 bits) and steps (12 bits), and the speed (16 bits), all big-endian.
 */
public class ShoePeripheral extends SdkPeripheral {
    public String version = "2.1";
    public boolean autoSteps;

    public ShoePeripheral(String name, String address) {
        super(name, address, ShoeDSCharacteristicUUID.dataWrite.getCon(), ShoeDSCharacteristicUUID.dataNotify.getCon());
    }

    @Override
    void receive(byte[] packet) {
        byte command = packet[3];
        switch (command) {
            case 0x00:
                if (packet.length == 8) {
                    clockOffset = 1000L * (((packet[4] & 0xFFL) << 24) | ((packet[5] & 0xFF) << 16) | ((packet[6] & 0xFF) << 8)
                            | (packet[7] & 0xFF)) - System.currentTimeMillis();
                }
                answer(command);
                break;
            case 0x01:
                answer(command, (byte) (steps >> 24), (byte) (steps >> 16), (byte) (steps >> 8), (byte) steps);
                break;
            case 0x02:
                autoSteps = packet[4] == 1;
                answer(command);
                break;
            case 0x04:
                byte[] log = log();
                if (packet.length < 5) {
                    answer(command, (byte) 0, (byte) (log.length >> 8), (byte) log.length);
                } else if ((packet[4] & 0xFF) * 115 < log.length) {
                    byte[] chunk = new byte[120];
                    Arrays.fill(chunk, (byte) 0xFF);
                    byte[] head = {(byte) 0xAB, (byte) 0xCD, 117, 0x04, 0x01};
                    System.arraycopy(head, 0, chunk, 0, 5);
                    int from = (packet[4] & 0xFF) * 115;
                    System.arraycopy(log, from, chunk, 5, Math.min(115, log.length - from));
                    send(chunk);
                } else {
                    answer(command, (byte) 1, (byte) 0, (byte) 0);
                }
                break;
            case 0x05:
                answer(command, version.getBytes(StandardCharsets.UTF_8));
                break;
            case 0x06:
                answer(command, String.valueOf(battery).getBytes(StandardCharsets.UTF_8));
                break;
            default:
                break;
        }
    }

    private void answer(byte command, byte... data) {
        byte[] frame = new byte[data.length + 4];
        frame[0] = (byte) 0xAB;
        frame[1] = (byte) 0xCD;
        frame[2] = (byte) (data.length + 1);
        frame[3] = command;
        System.arraycopy(data, 0, frame, 4, data.length);
        send(frame);
    }

    private byte[] log() {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        for (long[] entry : stepLog) {
            int time = (int) (entry[0] / 1000);
            int n = (int) entry[1];
            data.write(time >> 24);
            data.write(time >> 16);
            data.write(time >> 8);
            data.write(time);
            data.write(n >> 8 & 0x0F);
            data.write(n);
            data.write(0);
            data.write(0);
        }
        return data.toByteArray();
    }
}
