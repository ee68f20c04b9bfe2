package com.ixdevia.dsbluetooth.utils

import com.ixdevia.dsbluetooth.data.enums.DSBLESleepBlockType
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepType
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepValueType
import com.ixdevia.dsbluetooth.data.model.DSBLESleepBlock
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class BLESleepAlgorithmTest {

    /** 1 March 2024 at hh:mm, plus a day when nextDay. */
    private fun at(hh: Int, mm: Int, nextDay: Boolean = false): Date =
        Calendar.getInstance().apply { set(2024, Calendar.MARCH, if (nextDay) 2 else 1, hh, mm, 0); set(Calendar.MILLISECOND, 0) }.time

    /** One block every 10 minutes from start, L light, D deep, W wake; the last one ends the data. */
    private fun blocks(start: Date, values: String): List<DSBLESleepBlock> = values.mapIndexed { i, c ->
        val value = when (c) {
            'L' -> DSBLESleepValueType.light
            'D' -> DSBLESleepValueType.deep
            else -> DSBLESleepValueType.wake
        }
        // Only the last block is an end block.
        val type = if (i == values.length - 1) DSBLESleepBlockType.end else DSBLESleepBlockType.start
        DSBLESleepBlock(Date(start.time + i * 600_000L), value, type)
    }

    @Test
    fun nightIsSplitIntoStatesFromItsFirstBlocks() {
        // 23:00 light, 23:10 deep, light to 00:50, deep 01:00-01:50, light to 05:50, awake at 06:00.
        val night = "LD" + "L".repeat(10) + "D".repeat(6) + "L".repeat(24) + "W"
        // Shuffled, so the input's order must not matter.
        val info = BLESleepAlgorithm().analyzeSleepRawData(blocks(at(23, 0), night).shuffled())!!.single()

        // 22:50 to 06:00 is 430 minutes, 43 blocks of 10: 360 light plus 70 deep.
        assertEquals(at(22, 50), info.beginTime)
        assertEquals(at(6, 0, true), info.endTime)
        val light = DSBLESleepType.light
        val deep = DSBLESleepType.deep
        assertEquals(listOf(light, deep, light, deep, light), info.sleepStates.map { it.state })
        assertEquals(360, info.lightSleepDuration)
        assertEquals(70, info.deepSleepDuration)
    }

    @Test
    fun deepSleepAcross9IsWeighedByItsMinutesAfter9() {
        // Two hours of deep sleep from 08:10 stay within the mixed day and night limit.
        val sleep = "L".repeat(43) + "D".repeat(12) + "LLW"
        // The deep run holds blocks 08:10 to 10:00, 12 of them, so 120 minutes.
        val info = BLESleepAlgorithm().analyzeSleepRawData(blocks(at(1, 0), sleep))!!.single()

        assertEquals(at(10, 30), info.endTime)
        assertEquals(120, info.deepSleepDuration)
    }

    @Test
    fun tooLongDeepSleepIsCutFromTheRestOfTheData() {
        // Three hours of deep sleep from 07:50 exceed the limit, so it and what follows go.
        val sleep = "L".repeat(5) + "D".repeat(18) + "LLW"
        val info = BLESleepAlgorithm().analyzeSleepRawData(blocks(at(7, 0), sleep))!!.single()

        // The end falls back to the last light block before the run: five blocks, 50 minutes.
        assertEquals(at(7, 40), info.endTime)
        assertEquals(50, info.lightSleepDuration)
        assertEquals(0, info.deepSleepDuration)
    }

    @Test
    fun aCutPointFollowsTheBlocksItCounts() {
        // A day run of deep sleep at its limit, then too long a run across 9:00: the night before
        // the run is kept, not cleared.
        val day = "L" + "D".repeat(6) + "L".repeat(59) + "D".repeat(18) + "L".repeat(50) + "W"
        val info = BLESleepAlgorithm().analyzeSleepRawData(blocks(at(20, 50), day))!!.single()
        assertEquals(at(7, 40, true), info.endTime)
        assertEquals(60, info.deepSleepDuration)

        // A cut point across 9:00, then a run too long by any limit clears what came before it.
        val night = blocks(at(23, 0), "L".repeat(24) + "D".repeat(6) + "L".repeat(12) + "W")
        val morning = blocks(at(7, 0, true), "L".repeat(5) + "D".repeat(18) + "LL" + "D".repeat(19) + "LLW")
        val nights = BLESleepAlgorithm().analyzeSleepRawData(night + morning)!!
        assertEquals(listOf(at(6, 0, true)), nights.map { it.endTime })
    }

    @Test
    fun aBlockAfterABreakStartsTheNextRun() {
        // Light sleep to 02:00 and from 02:30: the break is awake.
        val sleep = blocks(at(23, 0), "L".repeat(20)).dropLast(1) + blocks(at(2, 30, true), "L".repeat(21) + "W")
        val info = BLESleepAlgorithm().analyzeSleepRawData(sleep)!!.single()

        assertEquals(400, info.lightSleepDuration)
        assertEquals(30, info.awakeDuration)
    }

    @Test
    fun f8CountsAJoiningGapAsAwakeAndARepeatedRecordOnce() {
        val light = DSBLESleepValueType.light
        val wake = DSBLESleepValueType.wake
        val start = DSBLESleepBlockType.start
        val end = DSBLESleepBlockType.end
        val joined = listOf(
            DSBLESleepBlock(at(22, 0), light, start), DSBLESleepBlock(at(23, 10), light, end),
            DSBLESleepBlock(at(23, 30), light, start), DSBLESleepBlock(at(0, 40, true), wake, end),
        )
        val info = BLESleepAlgorithmF8().analyzeSleepRawData(joined)!!
        // 22:00 to 23:10 and 23:30 to 00:40 are 70 minutes each; the gap between is 20.
        assertEquals(140, info.lightSleepDuration)
        assertEquals(20, info.awakeDuration)

        // The last record comes twice.
        val repeated = listOf(
            DSBLESleepBlock(at(23, 0), light, start), DSBLESleepBlock(at(0, 0, true), DSBLESleepValueType.deep, end),
            DSBLESleepBlock(at(1, 0, true), light, end), DSBLESleepBlock(at(1, 30, true), wake, end),
            DSBLESleepBlock(at(1, 30, true), wake, end),
        )
        val once = BLESleepAlgorithmF8().analyzeSleepRawData(repeated)!!
        // Each block's value lasts until the next one. Light 60 plus 30 is 90, deep runs 00:00 to
        // 01:00, and the second 01:30 adds nothing.
        assertEquals(90, once.lightSleepDuration)
        assertEquals(60, once.deepSleepDuration)
    }

    @Test
    fun f8KeepsTheGivenOrderOfBlocksAtTheSameTime() {
        val light = DSBLESleepValueType.light
        val end = DSBLESleepBlockType.end
        val data = listOf(
            DSBLESleepBlock(at(23, 0), light, DSBLESleepBlockType.start),
            DSBLESleepBlock(at(23, 40), DSBLESleepValueType.deep, end),
            DSBLESleepBlock(at(0, 40, true), light, end),
            DSBLESleepBlock(at(1, 30, true), light, end),
            DSBLESleepBlock(at(1, 30, true), DSBLESleepValueType.wake, end),
        )
        val info = BLESleepAlgorithmF8().analyzeSleepRawData(data)!!

        assertEquals(at(23, 0), info.beginTime)
        assertEquals(listOf(DSBLESleepType.light, DSBLESleepType.deep, DSBLESleepType.light), info.sleepStates.map { it.state })
        // Light 40 plus 50 is 90, and deep runs 23:40 to 00:40.
        assertEquals(90, info.lightSleepDuration)
        assertEquals(60, info.deepSleepDuration)
    }
}
