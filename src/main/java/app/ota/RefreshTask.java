package app.ota;

import android.util.Log;

/**
 * Posted a second after connect: starts the LE scan for the device to update.
 */
class RefreshTask implements Runnable {
    final OtaManager owner;

    RefreshTask(OtaManager manager) {
        owner = manager;
    }

    @Override
    public void run() {
        Log.i("OTAManager", "Start LeScan");
        // Results go to scanCallback, which stops this scan once it finds the device.
        owner.adapter.startLeScan(owner.scanCallback);
    }
}
