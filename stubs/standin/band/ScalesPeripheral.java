package standin.band;

import com.ixdevia.dsbluetooth.device.band.ScalesHS10CharacteristicUUID;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the SDK's scales (HS10). F1 with a time sets its clock, F1 00 asks for it, F1 01
 * clears the stored readings; the answer is the clock (5 bytes) and then F1 00. F2 00 asks for the
 * stored readings: 10-byte records, then F2 00 (F2 01 when there are none). FD frames set the unit
 * or pregnant mode and get no answer. A reading is its time (year since 2017 and month, day, hour,
 * minute, second), fat scales type and weight in 100 g (12 bits), impedance (24 bits, little-endian).
 */
public class ScalesPeripheral extends SdkPeripheral {
    /**
     * Stored readings: time in ms, weight in grams and impedance.
     */
    public final List<long[]> readings = new ArrayList<>();
    public boolean kilograms = true;
    public boolean pregnant;

    public ScalesPeripheral(String name, String address) {
        super(name, address, ScalesHS10CharacteristicUUID.dataWrite.getCon(), ScalesHS10CharacteristicUUID.dataNotify.getCon());
    }

    /**
     * Someone steps on: the reading is stored.
     */
    public void weigh(long grams, int impedance, Date at) {
        readings.add(new long[]{at.getTime(), grams, impedance});
    }

    @Override
    void receive(byte[] packet) {
        int type = packet[0] & 0xFF;
        if (type == 0xF1) {
            if (packet.length >= 6) {
                Calendar c = Calendar.getInstance();
                c.set((packet[1] >> 4 & 0x0F) + 2017, (packet[1] & 0x0F) - 1, packet[2], packet[3], packet[4], packet[5]);
                clockOffset = c.getTimeInMillis() - System.currentTimeMillis();
            } else if (packet[1] == 1) {
                readings.clear();
                send(new byte[]{(byte) 0xF1, 0});
                return;
            }
            send(time(clock()));
            send(new byte[]{(byte) 0xF1, 0});
        } else if (type == 0xF2) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for (long[] reading : readings) {
                data.write(time(reading[0]), 0, 5);
                int weight = (int) (reading[1] / 100);
                data.write(0xF0 | (weight >> 8 & 0x0F));
                data.write(weight);
                data.write((int) reading[2]);
                data.write((int) reading[2] >> 8);
                data.write((int) reading[2] >> 16);
            }
            if (data.size() > 0) {
                send(data.toByteArray());
            }
            send(new byte[]{(byte) 0xF2, (byte) (readings.isEmpty() ? 1 : 0)});
        } else if (type == 0xFD) {
            if (packet[1] == 0) {
                kilograms = packet[2] == 0;
            } else {
                pregnant = packet[1] == 0x38;
            }
        }
    }

    private static byte[] time(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return new byte[]{(byte) ((c.get(Calendar.YEAR) - 2017) << 4 | (c.get(Calendar.MONTH) + 1)),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE),
                (byte) c.get(Calendar.SECOND)};
    }
}
