/*
 * Turns raw sleep blocks into one night's summary: blocks are sorted, split into fragments at each
 * start block, and fragments shorter than 60 minutes are dropped. The fragments that remain are
 * merged when the gap between them is at most 30 minutes, and the run with the longest span is
 * kept. That run is then walked to build consecutive light, deep and awake segments and
 * whole-minute totals. It returns null for empty input, when no fragment is long enough, or when
 * the chosen run has one block. Each stage writes its intermediate lists through BLELog.
 */
package com.ixdevia.dsbluetooth.utils

import com.ixdevia.dsbluetooth.data.enums.DSBLESleepBlockType
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepType
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepValueType
import com.ixdevia.dsbluetooth.data.model.DSBLESleepBlock
import com.ixdevia.dsbluetooth.data.model.DSBLESleepInfo
import com.ixdevia.dsbluetooth.data.model.DSBLESleepState

class BLESleepAlgorithmF8 {

    // 最小有效睡眠时长 60分钟
    private val baseDuration = 1000*60*60.toDouble()
    // 最大有效合并区间 30分钟
    private val baseInterval = 1000*60*30.toDouble()

    // 查看数据
    private fun log(log: String, data: List<DSBLESleepBlock>) {
        var s = log
        data.forEach { s += ("\n" + it.time + ": " + it.type.type + ", " + it.value.type) }
        BLELog(s)
    }

    // 查看数据
    private fun logA(data: List<List<DSBLESleepBlock>>) {
        data.forEachIndexed { index, list -> log("第 $index 块数据", list) }
    }

    /**
     * f8睡眠算法
     */
    fun analyzeSleepRawData(rawData : List<DSBLESleepBlock>): DSBLESleepInfo? {

        if (rawData.isEmpty()) { return null }

        // 对数据排序：时间相同时，结束在前，开始在后
        var sortedData = rawData.sortedWith(Comparator<DSBLESleepBlock> { lhs, rhs ->
            if (lhs.time == rhs.time) {
                (lhs.type == DSBLESleepBlockType.start).compareTo(rhs.type == DSBLESleepBlockType.start)
            } else {
                // Distinct times sort in ascending order; equal times use the branch above, so an
                // end at a boundary stays in the earlier fragment instead of trailing the next
                // start.
                if (lhs.time > rhs.time) {
                    1
                } else {
                    -1
                }
            }
        }).toMutableList()
        // Without a closing end block, the final fragment would stop at its last reading; the copy
        // keeps that block's time and value and only changes the type.
        if (sortedData.last().type != DSBLESleepBlockType.end) {
            sortedData.add(sortedData.last().copy(type = DSBLESleepBlockType.end))
        }
        log("排序后的数据", sortedData)

        // 分块
        val sleep = mutableListOf<MutableList<DSBLESleepBlock>>()
        var sleepFragment = mutableListOf<DSBLESleepBlock>()
        // Each start block opens a new fragment, and the previous fragment is stored only when it
        // is non-empty. Any blocks before the first start collect in the initial fragment.
        sortedData.forEach {
            if (it.type == DSBLESleepBlockType.start) {
                if (sleepFragment.size > 0) {
                    sleep.add(sleepFragment)
                }
                sleepFragment = mutableListOf<DSBLESleepBlock>() // 初始化新的睡眠片段
            }
            sleepFragment.add(it)
            // Only the last block itself (not an earlier one equal to it) flushes the fragment.
            if (it === sortedData.last() && sleepFragment.size > 0) {
                sleep.add(sleepFragment)
            }
        }

        BLELog("==睡眠分块")
        logA(sleep)

        // 过滤
        var sleepOK = mutableListOf<List<DSBLESleepBlock>>()
        sleep.forEach {
            // Span runs from a fragment's first block to its last, so a fragment with a single
            // block spans 0 ms and is always dropped.
            if (it.last().time.time - it.first().time.time >= baseDuration) { // 过滤 小于 60分钟的小段睡眠
                sleepOK.add(it)
            }
        }

        // 睡眠数据 为 0
        if (sleepOK.size == 0) { return null }
        BLELog("==过滤 小于 60分钟的小段睡眠")
        logA(sleepOK)

        // 合并
        var tempMergeSleep = sleepOK.first().toMutableList()
        val intervalOriginSleeps = mutableListOf<List<DSBLESleepBlock>>()

        if (sleepOK.size == 1) { // 只有计算的一段睡眠 直接为有效睡眠
            intervalOriginSleeps.add(tempMergeSleep)
        } else {
            (1 until sleepOK.size).forEach {

                // 若间隔小于 30分钟，则合并
                val arr = sleepOK[it]
                // Example: a run ending at 01:00 and a fragment starting at 01:20 leave a gap of
                // 1,200,000 ms, so they merge. A start at 01:40 (2,400,000 ms) closes the run
                // instead. A gap of zero merges without a filler block.
                if (arr.first().time.time - tempMergeSleep.last().time.time <= baseInterval) {

                    // 合并时，睡眠补块，清醒状态补块
                    // The wake filler starts at the merged run's end, so the gap counts as awake.
                    if (arr.first().time.time - tempMergeSleep.last().time.time> 0) {
                        tempMergeSleep.add(DSBLESleepBlock(tempMergeSleep.last().time, DSBLESleepValueType.wake))
                    }
                    tempMergeSleep.addAll(arr)

                    // 如果是最后一段睡眠，直接添加到有效睡眠数组中
                    if (it == sleepOK.size - 1) {
                        intervalOriginSleeps.add(tempMergeSleep)
                    }
                } else { // 否则不合并，直接将暂存的数据放到数组中，开始新的合并起点
                    intervalOriginSleeps.add(tempMergeSleep)
                    if (it == sleepOK.size - 1) { // 如果是最后一段睡眠，直接添加到数组中
                        intervalOriginSleeps.add(arr)
                    } else {
                        // A new run start is needed only when this is not the last fragment,
                        // because the last one was already stored just above.
                        tempMergeSleep = arr.toMutableList()
                    }
                }
            }
        }

        BLELog("==合并睡眠 小于间隔30分钟")
        logA(intervalOriginSleeps)

        // 取最长的一段睡眠
        var okSleep = intervalOriginSleeps.first()
        (1 until intervalOriginSleeps.size).asSequence().map { intervalOriginSleeps[it] }.filter {
            // The sequence is lazy, so each candidate is compared with the longest run found so
            // far. When spans are equal, the earlier run is kept.
            it.last().time.time - it.first().time.time > okSleep.last().time.time - okSleep.first().time.time
        }.forEach { okSleep = it }

        log("==取最长的一段睡眠", okSleep)

        // 获取最终有效数据
        if (okSleep.size <= 1) {
            // A single block has no interval that could be split into states.
            return null
        }

        val info = DSBLESleepInfo(okSleep.first().time, okSleep.last().time)
        var sleepState: DSBLESleepState? = null  // 当前状态
        var lightSleepDuration = 0.0  // 浅睡总时长
        var deepSleepDuration = 0.0   // 深睡总时长
        var awakeDuration = 0.0       // 清醒总时长
        val states = mutableListOf<DSBLESleepState>()

        // Each state lasts from the block that opened it to the next block with a different state.
        // Light and deep values map to themselves, and every other value counts as awake.
        for (block in okSleep) {

            val s = when (block.value) {
                DSBLESleepValueType.light -> DSBLESleepType.light
                DSBLESleepValueType.deep -> DSBLESleepType.deep
                else -> DSBLESleepType.awake
            }

            if (sleepState != null) {
                // 更新当前状态时长
                sleepState.endTime = block.time
                // The last block only closes the open state; its own value never opens a new one.
                // Example: 23:00 light, 23:30 deep and 00:30 end give 30 light minutes and 60 deep
                // minutes.
                if (block !== okSleep.last()) {
                    if (sleepState.state != s) { // 当前状态不同，则保存当前状态，并更新

                        // 保存之前的状态
                        states.add(sleepState)

                        // 保存之前状态的时长
                        val duration = sleepState.endTime.time - sleepState.beginTime.time
                        when (sleepState.state) {
                            DSBLESleepType.light -> {
                                lightSleepDuration += duration
                            }
                            DSBLESleepType.deep -> {
                                deepSleepDuration += duration
                            }
                            DSBLESleepType.awake -> {
                                awakeDuration += duration
                            }
                            else -> {}
                        }
                        // The new state begins at the block where the change happened, which is
                        // also where the old state ended, so the segments meet without gaps.
                        sleepState = DSBLESleepState(block.time, block.time, s)
                    }
                } else {
                    // 保存之前的状态
                    states.add(sleepState)

                    // 保存之前状态的时长
                    val duration = sleepState.endTime.time - sleepState.beginTime.time
                    when (sleepState.state) {
                        DSBLESleepType.light -> {
                            lightSleepDuration += duration
                        }
                        DSBLESleepType.deep -> {
                            deepSleepDuration += duration
                        }
                        DSBLESleepType.awake -> {
                            awakeDuration += duration
                        }
                        else -> {}
                    }
                }
            } else {
                // 初始化状态
                sleepState = DSBLESleepState(block.time, block.time, s)
            }
        }

        // 计算长度
        info.lightSleepDuration = (lightSleepDuration / 60 / 1000).toInt()
        // These totals are in milliseconds; dividing by 60,000 and truncating gives whole minutes,
        // so 5,430,000 ms becomes 90.
        info.deepSleepDuration = (deepSleepDuration / 60 / 1000).toInt()
        info.awakeDuration = (awakeDuration / 60 / 1000).toInt()
        // Only the states closed during the walk appear here, in time order.
        info.sleepStates = states


        BLELog("==睡眠结果\n${info.beginTime}\n${info.endTime}\n深睡:${info.deepSleepDuration}\n浅睡:${info.lightSleepDuration}\n清醒:${info.awakeDuration}")
        return info
    }

}
