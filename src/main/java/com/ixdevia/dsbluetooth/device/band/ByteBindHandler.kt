package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.device.Device

/**
 * A one-command bind with no active step. Success comes from the band's bind notification
 * (BandByte sets step), not from the bind reply.
 */
internal class ByteBindHandler(val device: Device) {
    internal var callback: DSBLEBindCallback? = null

    // Setting a step runs it; the stored value is only reset to start once the sequence ends.
    var step: BindStep = BindStep.start
        set(value) {
            // Stored, so that a request during a bind is not taken as a new one.
            field = value
            when (value) {
                BindStep.bind -> {
                    callback?.onStart()
                    // Only a failed reply moves the step here. Success must be assigned to step
                    // from outside this handler.
                    device.internalMake(DSBLEFuncType.bind, null) { _, success ->
                        if (!success) {
                            step = BindStep.failed
                        }
                    }
                }

                BindStep.success -> {
                    callback?.onSuccess()
                    // Writing the backing field skips the setter, leaving the handler ready for
                    // another request.
                    field = BindStep.start
                }

                BindStep.failed -> {
                    callback?.onFailed()
                    field = BindStep.start
                }

                else -> Unit
            }
        }

    internal fun handleRequest() {
        if (step == BindStep.start) {
            step = BindStep.bind
        }
    }
}
