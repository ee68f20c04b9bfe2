package com.ixdevia.dsbluetooth.device.shoe

/**
 * One frame from the shoe: its command (for a push, the pushed command), the sync sub-command, the
 * payload, and the length byte (size) of the frame.
 */
internal class ShoeBack(
    private val command: Byte,
    private val subCommand: Byte,
    private val data: List<Byte>,
    val size: Int,
    private val valid: Boolean,
    private val auto: Boolean,
    private val sync: Boolean,
) {
    fun command() = command

    fun subCommand() = subCommand

    fun data() = data

    fun isValid() = valid

    fun isAuto() = auto

    fun isSync() = sync
}

/**
 * A shoe sync: total record bytes, sent in frames of size bytes (AB CD len 04 01 and the records);
 * index is the next frame to ask for.
 */
internal class SyncChunk(var index: Int, val size: Int, val received: Int, private val total: Int) {
    /**
     * Each frame carries size - 5 record bytes, and this rounds up. With total 100 and size 20 it
     * gives 114 / 15 = 7. size must be greater than 5.
     */
    fun count() = (total + size - 6) / (size - 5)

    fun total() = total
}

/** One 8-byte shoe record. */
internal class ShoeSyncDataStruct {
    var timestamp = 0
    var type = 0
    var step = 0
    var speed = 0
}

/**
 * There is no afterSyn step here, because the shoe goes straight from syncing to end.
 */
internal enum class ShoeSyncStep { willStart, start, syncing, end, error }
