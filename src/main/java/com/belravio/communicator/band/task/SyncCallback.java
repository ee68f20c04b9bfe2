/*
 * Receives fitness-sync events from the band library. Every event except onWillStart removes
 * pending message 1 from the communicator's main handler. onFailed and onWillEnd tell the band
 * listener the band is ready, and progress values go on to the communicator's progress Sample. On
 * success the steps, sleep, sport and heart-rate/blood-oxygen records are saved against the band
 * address, the device row's last-sync time is updated, and the current time is stored under
 * lastSyncedTime.
 */
package com.belravio.communicator.band.task;

import com.belravio.AppPreferences;
import com.belravio.Logger;
import com.belravio.contacts2.DevicesDao;
import com.belravio.contacts2.HeartRateDao;
import com.belravio.contacts2.SessionsDao;
import com.belravio.contacts2.SleepRawDao;
import com.belravio.contacts2.StepsDao;
import com.ixdevia.dsbluetooth.data.model.DSBLESyncData;
import com.ixdevia.dsbluetooth.device.band.DSBLESyncCallback;

import java.util.Calendar;

class SyncCallback implements DSBLESyncCallback {
    final IxdeviaBandCommunicator communicator;

    SyncCallback(IxdeviaBandCommunicator ixdeviaBandCommunicator) {
        communicator = ixdeviaBandCommunicator;
    }

    @Override
    public void onFailed() {
        Logger.logDebug("D15Band", "Sync failed inside d15");
        communicator.mainHandler.removeMessages(1);
        communicator.notifyBandReady();
    }

    @Override
    public void onSuccess(DSBLESyncData syncData) {
        communicator.mainHandler.removeMessages(1);
        Logger.logDebug("D15Band", "On got fitness data: " + syncData);
        // With null data nothing is saved, yet the device row and lastSyncedTime are still updated
        // as for a sync that returned data.
        if (syncData != null) {
            StepsDao.getProvider().saveSteps(
                    StepInfoMapper.convertSteps(syncData.getSteps(), communicator.getAddress()));
            SleepRawDao.getInstance().saveBlocks(syncData.getSleeps(), communicator.getAddress());
            SessionsDao.getProvider().saveSportSessions(syncData.getSports(), communicator.getAddress());
            HeartRateDao.getProvider().insertHeartRates(syncData.getHeartratesAndBloodOxygens(), communicator.getAddress());
        }

        DevicesDao.DeviceRecord deviceRecord = DevicesDao.DeviceRecord.findByMac(communicator.getAddress());
        // A band with no stored device row skips the last-sync update, but the preference below is
        // still written.
        if (deviceRecord != null) {
            deviceRecord.touchLastSynced();
            deviceRecord.save();
        }

        // Stored as a decimal string of epoch milliseconds, since the preference takes a String.
        AppPreferences.getInstance().put("lastSyncedTime", String.valueOf(Calendar.getInstance().getTimeInMillis()));
    }

    @Override
    public void onSyncProgress(double value) {
        Logger.logDebug("D15Band", "Sync progress: " + value);
        communicator.onProgress(value);
        communicator.mainHandler.removeMessages(1);
    }

    @Override
    public void onWillEnd() {
        Logger.logDebug("D15Band", "onWillEnd");
        communicator.mainHandler.removeMessages(1);
        communicator.notifyBandReady();
    }

    @Override
    public void onWillStart() {
        Logger.logDebug("D15Band", "onWillStart");
    }
}
