package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.device.Device

/**
 * Runs a two-command bind: the bind command, then the active command once bind succeeds. Any
 * failure ends the sequence.
 */
internal class BindHandler(val device: Device) {
    internal var callback: DSBLEBindCallback? = null

    // Setting a step runs it; the stored value is only reset to start once the sequence ends.
    var step: BindStep = BindStep.start
        set(value) {
            // Stored, so that a request during a bind is not taken as a new one.
            field = value
            when (value) {
                BindStep.bind -> {
                    callback?.onStart()
                    // A successful bind moves on to the active step. A failed bind jumps straight
                    // to failed.
                    device.internalMake(DSBLEFuncType.bind, null, { _, success ->
                        if (success) {
                            step = BindStep.active
                        } else {
                            step = BindStep.failed
                        }
                    })
                }

                BindStep.active -> {
                    device.internalMake(DSBLEFuncType.active, null, { _, success ->
                        if (success) {
                            step = BindStep.success
                        } else {
                            step = BindStep.failed
                        }
                    })
                }

                BindStep.success -> {
                    callback?.onSuccess()
                    // Writing the backing field skips the setter, so start triggers no command and
                    // a later request can begin.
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
        // A request starts the sequence only when step reads start.
        if (step == BindStep.start) {
            step = BindStep.bind
        }
    }
}
