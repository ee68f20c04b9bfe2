package com.belravio.communicator.core;

import android.content.Context;

import com.belravio.communicator.band.googleFit.GoogleFit;
import com.belravio.communicator.band.task.IxdeviaBandCommunicator;
import com.belravio.communicator.gatt.QcyCommunicator;
import com.belravio.communicator.band.NoMusicCommunicator;
import com.belravio.communicator.band.UserInfoCommunicator;

public class BandFactory {
    /**
     * Any name without a mapping, including null, falls to the default branch and gets a
     * IxdeviaBandCommunicator, the same as "D15".
     */
    public static BandCommunicator createBand(Context context, String name, String address) {
        // The service passes the device name as the first String (see the subclasses' constructors).
        switch (toTypeId(name)) {
            case 0:
                return new IxdeviaBandCommunicator(context, name, address);
            case 3:
                return new UserInfoCommunicator(context, name, address);
            case 4:
                return new NoMusicCommunicator(context, name, address);
            case 5:
                return new QcyCommunicator(context, name, address);
            case 6:
                return new GoogleFit(context, name, address);
            default:
                return new IxdeviaBandCommunicator(context, name, address);
        }
    }

    // Maps a device name to its band type id; unknown or null names give -1.
    private static int toTypeId(String name) {
        // A switch on a null String throws NullPointerException, so null is mapped to the empty
        // string, which hits the default -1.
        switch (name != null ? name : "") {
            case "TMX-Blink":
                return 4;
            case "D15":
                return 0;
            case "TMXBLNKHR":
                return 3;
            case "Blink PLAY Fit":
                return 5;
            case "Google Fit":
                return 6;
            default:
                return -1;
        }
    }

}
