/*
 * Turns a platform BLE scan result into a ScannedDevice, dropping devices that have no name. When
 * the advertisement lists exactly three service UUIDs, an address is rebuilt from them and the
 * device is marked recognised. Otherwise the adapter's own address is kept and the device is not
 * recognised.
 */
package com.belravio.communicator.scan;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import java.util.List;

public class ScanResultParser {
    public static ScannedDevice parse(ScanResult scanResult) {
        String name = scanResult.getDevice().getName();
        String address = scanResult.getDevice().getAddress();
        ScanRecord record = scanResult.getScanRecord();

        boolean recognized = false;

        // Nameless results give null, which callers take to mean the result should be dropped.
        if (name == null) {
            return null;
        }

        record.getManufacturerSpecificData();

        // Three service UUIDs carry the device address, two bytes each
        List<ParcelUuid> uuids = scanResult.getScanRecord().getServiceUuids();
        if (uuids != null && uuids.size() == 3) {
            StringBuilder sb = new StringBuilder();

            for (ParcelUuid parcelUuid : uuids) {
                // Characters 4 to 7 of the UUID string give four hex digits:
                // "0000abcd-0000-1000-8000-00805f9b34fb" yields "abcd", and three UUIDs give
                // twelve digits.
                sb.append(parcelUuid.toString().substring(4, 8));
            }

            recognized = true;
            // The rebuilt address replaces the adapter's address for this device.
            address = formatMacAddress(sb.toString());
        }

        return new ScannedDevice(name, address, recognized);
    }

    private static String formatMacAddress(String s) {
        // A colon goes after every pair except the last, then the string is upper-cased:
        // "a1b2c3d4e5f6" becomes "A1:B2:C3:D4:E5:F6".
        return s.replaceAll("..(?!$)", "$0:").toUpperCase();
    }
}
