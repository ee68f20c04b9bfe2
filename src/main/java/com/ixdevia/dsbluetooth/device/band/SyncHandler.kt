package com.ixdevia.dsbluetooth.device.band

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.model.DSBLEHeartrate
import com.ixdevia.dsbluetooth.data.model.DSBLESleepBlock
import com.ixdevia.dsbluetooth.data.model.DSBLESport2
import com.ixdevia.dsbluetooth.data.model.DSBLEStepInfo
import com.ixdevia.dsbluetooth.data.model.DSBLESyncData
import com.ixdevia.dsbluetooth.device.Device
import com.ixdevia.dsbluetooth.utils.BLELog
import com.ixdevia.dsbluetooth.utils.BLESleepAlgorithm
import java.util.TimeZone

/**
 * Runs a text band's sync: asks for package 0, then for each next package that the headers
 * announce, decodes the records of each, and at the end analyses the sleep records and reports a
 * DSBLESyncData. Progress goes by package.
 */
internal open class SyncHandler(val device: Device) {
    internal var callback: DSBLESyncCallback? = null
    private var step = SyncStep.end
    private val records = mutableListOf<Any>()

    internal fun start() {
        // A second start while packages are still coming is ignored. After end or error, a new
        // sync begins with cleared records.
        if (step == SyncStep.start || step == SyncStep.syncing) {
            return
        }
        step = SyncStep.willStart
        records.clear()
        callback?.onWillStart()
        request(0)
    }

    private fun request(index: Int) {
        // Both of these steps let handleData accept the next header.
        step = if (index == 0) SyncStep.start else SyncStep.syncing
        // Only a failure reaches this callback: the band answers with a package header instead.
        device.internalMake(DSBLEFuncType.sync, index) { _, success ->
            if (!success) {
                step = SyncStep.error
                callback?.onFailed()
            }
        }
    }

    internal fun handleData(data: ByteArray, model: SyncDataModel) {
        // Packages that arrive before a request or after an error are dropped.
        if (step != SyncStep.start && step != SyncStep.syncing) {
            return
        }
        // The band keeps its records in local time.
        records.addAll(parse(data.toList(), model, TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000))
        val next = model.packageIndex + 1
        // A header with count 0 reports no progress and ends the sync after this package.
        if (model.packageCount > 0) {
            // Package index 2 of 5 reports 3 / 5 = 0.6, and the last package reports 1.0.
            callback?.onSyncProgress(next.toDouble() / model.packageCount)
        }
        // The next request follows the index in the header, so packages are fetched one after
        // another.
        if (next < model.packageCount) {
            request(next)
            return
        }
        step = SyncStep.afterSyn
        callback?.onWillEnd()
        val sleeps = records.filterIsInstance<DSBLESleepBlock>()
        // The sleep analysis is only logged. The report carries the raw sleep blocks.
        BLELog("Sleep: ${BLESleepAlgorithm().analyzeSleepRawData(sleeps)}")
        // The step is set to end before onSuccess, so a start called from inside the callback is
        // accepted.
        step = SyncStep.end
        callback?.onSuccess(
            DSBLESyncData(
                records.filterIsInstance<DSBLEStepInfo>(), sleeps, records.filterIsInstance<DSBLESport2>(),
                records.filterIsInstance<DSBLEHeartrate>()
            )
        )
    }

    /**
     * timeZone is the local offset in seconds, for example 28800 for UTC+8.
     */
    internal open fun parse(data: List<Byte>, model: SyncDataModel, timeZone: Int): List<Any> =
        BandSyncDataParser.parseCompactData(data, model.dataType, timeZone)
}

/** The byte band's sync: the same steps, with item records of the length the header gives. */
internal class ByteSyncHandler(device: BandByte) : SyncHandler(device) {
    internal fun handlePackage(data: ByteArray, model: SyncDataModel) = handleData(data, model)

    override fun parse(data: List<Byte>, model: SyncDataModel, timeZone: Int): List<Any> =
        BandSyncDataParser.parseItemData(data, model.validLen, model.dataType, timeZone)
}
