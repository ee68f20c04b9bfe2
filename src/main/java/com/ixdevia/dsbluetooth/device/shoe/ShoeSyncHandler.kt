package com.ixdevia.dsbluetooth.device.shoe

import com.ixdevia.dsbluetooth.data.DSBLEFuncType
import com.ixdevia.dsbluetooth.data.enums.DSBLESportType
import com.ixdevia.dsbluetooth.data.model.DSBLEStepInfo
import com.ixdevia.dsbluetooth.data.model.DSBLESyncData
import com.ixdevia.dsbluetooth.device.band.DSBLESyncCallback
import com.ixdevia.dsbluetooth.utils.BLEUtil

/**
 * Runs a shoe's sync: asks for the length of the records, then for one chunk frame after another
 * until the shoe's end marker, and reports the step records as a DSBLESyncData.
 */
internal class ShoeSyncHandler(val device: Shoe) {
    internal var callback: DSBLESyncCallback? = null
    private var step = ShoeSyncStep.end
    private var chunk: SyncChunk? = null
    private val data = mutableListOf<Byte>()

    internal fun start() {
        if (step == ShoeSyncStep.start || step == ShoeSyncStep.syncing) {
            return
        }
        step = ShoeSyncStep.willStart
        chunk = null
        data.clear()
        callback?.onWillStart()
        step = ShoeSyncStep.start
        // A null index asks for the record length. The reply comes back through handleChunk.
        request(null)
    }

    private fun request(index: Int?) {
        // Only a failure reaches this callback: sync frames go to this handler.
        device.internalMake(DSBLEFuncType.sync, index) { _, success ->
            if (!success) {
                step = ShoeSyncStep.error
                callback?.onFailed()
            }
        }
    }

    internal fun handleChunk(chunk: SyncChunk) {
        // Only the first length reply counts. A repeat during syncing is ignored.
        if (step != ShoeSyncStep.start) {
            return
        }
        this.chunk = chunk
        step = ShoeSyncStep.syncing
        // Frames are requested from the chunk's own index, which need not be 0.
        request(chunk.index)
    }

    /** A chunk frame, or nothing when the shoe has no more. */
    internal fun handleData(frame: ByteArray) {
        val chunk = chunk
        if (step == ShoeSyncStep.syncing && chunk != null && frame.isNotEmpty()) {
            // Dropping the first five bytes removes AB CD len 04 01 and leaves only record bytes.
            data += frame.drop(5)
            chunk.index += 1
            // count() rounds up, so the last frame could report more than 1.0; the cap keeps it at
            // 1.0.
            callback?.onSyncProgress(minOf(1.0, chunk.index.toDouble() / chunk.count()))
            request(chunk.index)
            return
        }
        // Once the step is end or error, a stray frame is ignored. An empty reply before any chunk
        // ends the sync with no steps.
        if (step != ShoeSyncStep.start && step != ShoeSyncStep.syncing) {
            return
        }
        step = ShoeSyncStep.end
        callback?.onWillEnd()
        // take(total) cuts the padding from the last frame. Without a chunk, nothing is parsed.
        val steps = ShoeDataParser.parserStep(data.take(chunk?.total() ?: 0)).map {
            DSBLEStepInfo(BLEUtil.stepStartTimeBy(it.time), it.time, DSBLESportType.Normal, it.step)
        }
        callback?.onSuccess(DSBLESyncData(steps = steps))
    }
}
