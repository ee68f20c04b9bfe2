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
        val type = if (i == values.length - 1) DSBLESleepBlockType.end else DSBLESleepBlockType.start
        DSBLESleepBlock(Date(start.time + i * 600_000L), value, type)
    }

    @Test
    fun nightIsSplitIntoStatesFromItsFirstBlocks() {
        // 23:00 light, 23:10 deep, light to 00:50, deep 01:00-01:50, light to 05:50, awake at 06:00.
        val night = "LD" + "L".repeat(10) + "D".repeat(6) + "L".repeat(24) + "W"
        val info = BLESleepAlgorithm().analyzeSleepRawData(blocks(at(23, 0), night).shuffled())!!.single()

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
        val info = BLESleepAlgorithm().analyzeSleepRawData(blocks(at(1, 0), sleep))!!.single()

        assertEquals(at(10, 30), info.endTime)
        assertEquals(120, info.deepSleepDuration)
    }

    @Test
    fun tooLongDeepSleepIsCutFromTheRestOfTheData() {
        // Three hours of deep sleep from 07:50 exceed the limit, so it and what follows go.
        val sleep = "L".repeat(5) + "D".repeat(18) + "LLW"
        val info = BLESleepAlgorithm().analyzeSleepRawData(blocks(at(7, 0), sleep))!!.single()

        assertEquals(at(7, 40), info.endTime)
        assertEquals(50, info.lightSleepDuration)
        assertEquals(0, info.deepSleepDuration)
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
        assertEquals(90, info.lightSleepDuration)
        assertEquals(60, info.deepSleepDuration)
    }
}
