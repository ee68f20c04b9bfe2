/*
 * Turns BleCallback events from the BLE layer into changes on its QcyCommunicator owner, on the
 * stored device record, in step storage and on any active OTA updater. A drop to state 0 clears
 * the connected flag. Pairing and unpairing set authorisation both in memory and on the DevicesDao
 * record. OTA error, sending, progress and finish events pass to owner.otaUpdater when one exists.
 * Loaded history records move from the callback thread to owner.workHandler, which adapts and
 * saves them, asks the manager to finish the history read, and posts the sync-done notice onto
 * owner.timeoutHandler.
 */
package com.belravio.communicator.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import app.ble.BleCallback;
import app.ble.data.model.BleRecord;

import com.belravio.Logger;
import com.belravio.contacts2.DevicesDao;
import com.belravio.contacts2.StepsDao;
import com.belravio.storage.StepRecord;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

 class BleCallbackListener implements BleCallback {

     /**
      * The communicator that the non-empty callbacks read or change: its flags, handlers, device
      * record and OTA updater. It is set once in the constructor.
      */
     final QcyCommunicator owner;

     BleCallbackListener(QcyCommunicator qcyCommunicator) {
         this.owner = qcyCommunicator;
     }
     @Override
     public void onConnectionStateChanged(BluetoothGatt gatt, int state) {
         Logger.logDebug("QcyPlay", "Connectivity change: " + state);
         // Only state 0 is acted on; every other state is only logged, including the 1 that
         // connectDevice reports when it starts connecting. A bound owner keeps its authorisation
         // across the drop, while an unbound one loses it before the connected flag is cleared.
         if (state == 0) {
             if (!owner.isBound()) {
                 owner.setAuthorised(false);
             }
             owner.setConnected(false);
         }
     }

     @Override
     public void onSyncResult(BluetoothDevice device, boolean success) {

     }

     @Override
     public void onBondChanged(BluetoothDevice device, boolean isBonded) {
     }

     @Override
     public void onInfoRead(BluetoothDevice device, String info) {

     }

     @Override
     public void onPaired(BluetoothDevice device) {
         Logger.logDebug("QcyPlay", "Paired");
         owner.setConnected(true);
         owner.readyFlag = true;
         // Pairing cancels a pending MSG_CONNECT_TIMEOUT on timeoutHandler.
         owner.timeoutHandler.removeMessages(QcyCommunicator.MSG_CONNECT_TIMEOUT);

         // Only an unbound owner persists the pairing. The record is marked authorised, stamped as
         // synced and saved before the in-memory flag is set. A bound owner leaves both the record
         // and the flag as they were.
         if (!owner.isBound()) {
             DevicesDao.DeviceRecord record = owner.getOrCreateDevice();
             record.setAuthorised(true);

             record.touchLastSynced();
             record.save();

             owner.setAuthorised(true);
         }
     }

     @Override
     public void onError(int error) {
         Logger.logDebug("QcyPlay","Error: " + error);
         // Only error codes 101 and 102 reach the OTA updater, and only while owner.otaUpdater is
         // set; every other code is only logged.
         if ((101 == error || 102 == error) && null != owner.otaUpdater) {
             owner.otaUpdater.reportError();
         }
     }

     @Override
     public void onUnbound(BluetoothDevice device) {
         Logger.logDebug("QcyPlay", "Un paired");
         owner.timeoutHandler.removeMessages(QcyCommunicator.MSG_CONNECT_TIMEOUT);
         // Unlike a disconnect, unbinding clears authorisation whether or not the owner is bound,
         // and the pending connect timeout is dropped first.
         owner.setAuthorised(false);

         // The stored record loses its authorisation too, but its last-synced time is left
         // unchanged.
         DevicesDao.DeviceRecord record = owner.getOrCreateDevice();
         record.setAuthorised(false);
         record.save();
     }

     @Override
     public void onDeviceFound(BluetoothDevice device) {

     }

     /**
      * Runs on owner.timeoutHandler's thread after the work thread has saved the steps. Unlike
      * onPaired, it looks the record up by address and stamps the last-synced time only when a
      * record exists, so no record is created here.
      */
     private void notifySyncDone() {
         owner.timeoutHandler.post(() -> {
             Logger.logDebug("QcyPlay", "Sync done");
             owner.notifyBandReady();

             DevicesDao.DeviceRecord record = DevicesDao.DeviceRecord.findByMac(owner.getAddress());
             if (null != record) {
                 record.touchLastSynced();
                 record.save();
             }
         });
     }

     @Override
     public void onSessionFinished(String msg) {
         // Success, sending and progress events are all dropped while owner.otaUpdater is null.
         if (owner.otaUpdater != null) {
             owner.otaUpdater.reportSuccess();
         }
     }

     /**
      * stepData is not read on this thread; the list is used later, when the posted task runs on
      * workHandler.
      */
     @Override
     public void onRecordsLoaded(ArrayList<BleRecord> stepData) {
         Logger.logDebug("QcyPlay", "On got sync data");
         // The heavy work moves to workHandler.
         owner.workHandler.post(new Runnable() {
             @Override
             public void run() {
                 List<StepRecord> steps = null;
                 try {
                     // adaptSteps throws ParseException when the stored latest step time can't be
                     // parsed, and returns null for an empty batch.
                     steps = StepDataAdapter.getInstance().adaptSteps(stepData, owner.getAddress());
                 } catch (ParseException e) {
                     // Records that can't be adapted stay on the band for the next sync; the
                     // pending MSG_REFRESH on timeoutHandler answers the sync.
                     e.printStackTrace();
                     return;
                 }
                 // The data was adapted, so a pending MSG_REFRESH on timeoutHandler is removed.
                 owner.timeoutHandler.removeMessages(QcyCommunicator.MSG_REFRESH);

                 // steps is null for an empty batch, and it is passed on as is.
                 StepsDao.getProvider().saveSteps(steps);
                 // Closes the device's history transfer, which clears the records on the band.
                 owner.bluetoothManager.finishHistoryRead();
                 // finishHistoryRead has only queued CMD_HISTORY_READY_FINISH on the manager's
                 // command thread, so the write may not have reached the band when this is logged.
                 Logger.logDebug("QcyPlay", "Clearing history");
                 // notifySyncDone posts back to timeoutHandler, so the ready notice and the record
                 // stamp run on that handler's thread, not on this work thread.
                 notifySyncDone();
             }
         });
     }

     @Override
     public void onSessionSending(String data) {
         if (owner.otaUpdater != null) {
             owner.otaUpdater.reportSending();
         }
     }

     @Override
     public void onSessionProgress(String tag, int value) {
         if (owner.otaUpdater != null) {
             // value is divided by 100 before it reaches the updater, so 45 becomes 0.45 and 100
             // becomes 1.0.
             owner.otaUpdater.setProgress(value / 100d);
         }
     }

     @Override
     public void onRecordReceived(BleRecord data) {

     }
 }
