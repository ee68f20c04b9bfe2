package com.ixdevia.dsbluetooth.device.tracker

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.device.Device
import com.ixdevia.dsbluetooth.device.band.BindStep
import com.ixdevia.dsbluetooth.device.band.DSBLEBindCallback

internal class TrackerBindHandler(val device: Device) {

    internal var callback: DSBLEBindCallback? = null

    // Setting a step triggers its action; only terminal steps reset the stored value
    var step: BindStep = BindStep.start
        set(value) {
            // Stored, so that a request during a bind is not taken as a new one.
            field = value
            when (value) {
                BindStep.bind -> {
                    callback?.onStart()

                    // The bind reply ends the bind: success, or failed, which reports onFailed and
                    // returns to start.
                    device.internalMake(DSBLEFuncType.bind, null) { _, success ->
                        step = if (success) BindStep.success else BindStep.failed
                    }
                }

                BindStep.success -> {
                    callback?.onSuccess()
                    // Terminal steps store start so that a later request can begin a new bind.
                    field = BindStep.start
                }

                BindStep.failed -> {
                    callback?.onFailed()
                    field = BindStep.start
                }

                else -> {}
            }
        }

    internal fun handleRequest() {
        // A request is ignored unless the stored step is start.
        if (step == BindStep.start) {
            step = BindStep.bind
        }
    }

}
