package app.ble.core.gatt;

import java.util.UUID;

/**
 * The band's GATT services and characteristics. The code gives no values, so these are the
 * project's own (the band stand-in in stubs/ uses the same), except CLIENT_CONFIG, the standard
 * notification descriptor. A characteristic that the app writes and the band notifies on has one
 * name: BIND (pair key), TIME, REALTIME_DATA (commands and live records), HISTORY_DATA, and
 * DEVICE_INFO (read).
 */
public class GattUuids {
    public static final UUID SERVICE = UUID.fromString("0000b100-6d62-4a7c-9e8a-3b5f0c1d2e00");
    public static final UUID BIND = UUID.fromString("0000b101-6d62-4a7c-9e8a-3b5f0c1d2e00");
    public static final UUID TIME = UUID.fromString("0000b102-6d62-4a7c-9e8a-3b5f0c1d2e00");
    public static final UUID REALTIME_DATA = UUID.fromString("0000b103-6d62-4a7c-9e8a-3b5f0c1d2e00");
    public static final UUID HISTORY_DATA = UUID.fromString("0000b104-6d62-4a7c-9e8a-3b5f0c1d2e00");
    public static final UUID STOP_CHARACTERISTIC = UUID.fromString("0000b105-6d62-4a7c-9e8a-3b5f0c1d2e00");
    public static final UUID PERSON_INFO = UUID.fromString("0000b106-6d62-4a7c-9e8a-3b5f0c1d2e00");
    public static final UUID UNBIND = UUID.fromString("0000b107-6d62-4a7c-9e8a-3b5f0c1d2e00");

    /**
     * GattSession looks up SENSOR_DATA and the four SENSOR_WRITE characteristics only under
     * SENSOR_SERVICE; if SENSOR_DATA moves to another service, start reports 101.
     */
    public static final UUID SENSOR_SERVICE = UUID.fromString("0000b200-6d62-4a7c-9e8a-3b5f0c1d2e00");
    public static final UUID DEVICE_INFO = UUID.fromString("0000b201-6d62-4a7c-9e8a-3b5f0c1d2e00");
    public static final UUID SENSOR_DATA = UUID.fromString("0000b202-6d62-4a7c-9e8a-3b5f0c1d2e00");
    /**
     * The four writes of a firmware session, used in this order: announce, pieces, check, run.
     */
    public static final UUID SENSOR_WRITE_FIRST = UUID.fromString("0000b203-6d62-4a7c-9e8a-3b5f0c1d2e00");
    public static final UUID SENSOR_WRITE_SECOND = UUID.fromString("0000b204-6d62-4a7c-9e8a-3b5f0c1d2e00");
    public static final UUID SENSOR_WRITE_THIRD = UUID.fromString("0000b205-6d62-4a7c-9e8a-3b5f0c1d2e00");
    public static final UUID SENSOR_WRITE_FOURTH = UUID.fromString("0000b206-6d62-4a7c-9e8a-3b5f0c1d2e00");

    /**
     * Writing ENABLE_NOTIFICATION_VALUE to this descriptor asks the band to notify;
     * setCharacteristicNotification alone only routes notifications inside the phone.
     */
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
