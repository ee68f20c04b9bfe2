/*
 * Turns the band's version reply into a ResultCallback result: a success with a DSBLEVersion
 * payload gives the version's getData() and true, and any other reply gives null and false.
 */
package com.belravio.communicator.band.task;

import com.belravio.Logger;
import com.belravio.communicator.core.ResultCallback;
import com.ixdevia.dsbluetooth.data.model.DSBLEVersion;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

class VersionCallback implements Function2<Object, Boolean, Unit> {
    final IxdeviaBandCommunicator communicator;
    final ResultCallback callback;

    VersionCallback(IxdeviaBandCommunicator ixdeviaBandCommunicator, ResultCallback resultCallback) {
        communicator = ixdeviaBandCommunicator;
        callback = resultCallback;
    }

    @Override
    public Unit invoke(Object data, Boolean success) {
        Logger.logDebug("D15Band", "Version data: " + data);
        try {
            // Unboxing a null success throws NullPointerException, which the catch below absorbs,
            // so the callback is then not called at all.
            boolean resultBool = success;
            if (resultBool && data != null && data instanceof DSBLEVersion) {
                DSBLEVersion version = (DSBLEVersion) data;
                callback.onResult(version.getData(), true);
            } else {
                callback.onResult(null, false);
            }
        } catch (Exception e) {
            // Exceptions thrown by the callback itself also end here, so they never reach the band
            // library.
            e.printStackTrace();
        }

        return null;
    }
}
