/*
 * Turns time-sorted sleep blocks, each value treated as 10 minutes, into sleep summaries with
 * light, deep and awake minutes and a list of contiguous state spans. analyzeSleepRawData feeds
 * the blocks one at a time to parserSleepBlock, which gathers them in sleepBlockArray. A run ends
 * on a waking value or a gap of over 11 minutes, and the run goes to generateSleepInfo.
 * generateSleepInfo trims over-long deep-sleep stretches, rejects runs that are too short or not
 * light enough, and appends the rest to sleepArray as MergeOriginSleep segments. connectSleepInfo
 * then merges and filters those segments around the morning hours down to at most one, and
 * convertToSleepInfo expands the result into DSBLESleepInfo objects.
 */
package com.ixdevia.dsbluetooth.utils

import com.ixdevia.dsbluetooth.data.enums.DSBLESleepBlockType
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepType
import com.ixdevia.dsbluetooth.data.enums.DSBLESleepValueType
import com.ixdevia.dsbluetooth.data.model.DSBLESleepBlock
import com.ixdevia.dsbluetooth.data.model.DSBLESleepInfo
import com.ixdevia.dsbluetooth.data.model.DSBLESleepState
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * Both lists are replaced at the start of each analyzeSleepRawData call, so one instance can run
 * successive analyses without earlier results leaking in.
 */
class BLESleepAlgorithm {
    //存放有效的分割睡眠数组。
    private var sleepArray = mutableListOf<MergeOriginSleep>()

    //存放当前连续的睡眠数据块
    private var sleepBlockArray = mutableListOf<DSBLESleepBlock>()

    /**
     * 合并相邻的睡眠段，两段之间的间隔计入清醒，并过滤掉睡前和起床后的多余睡眠。
     */
    private fun connectSleepInfo() {
        BLELog("开始合并睡眠：")
        // wakeupThresh is compared below with gaps measured in whole minutes.
        val config = BLESleepAlgorithmConfiguration()

        var sleepLocation0Index = -1

        val calendar = GregorianCalendar.getInstance()

        // Location0 is the first segment that ends between 00:00 and 11:59; every segment before
        // it is dropped below, except that the one just before it may be merged in.
        for ((index, sleepItem) in sleepArray.withIndex()) {
            calendar.time = sleepItem.endTime
            val endHour = calendar.get(Calendar.HOUR_OF_DAY)
            if (endHour in 0..11) {
                sleepLocation0Index = index
                BLELog("查询到Location0的位置:$sleepLocation0Index")
                break
            }
        }
        if (sleepLocation0Index != -1) {
            if (sleepLocation0Index != 0) {
                val cursleep = sleepArray[sleepLocation0Index]
                val precursleep = sleepArray[sleepLocation0Index - 1]

                val currentStartTime = cursleep.startTime
                val preEndTime = precursleep.endTime
                // Gap in whole minutes between the previous segment's end and this one's start;
                // integer division truncates any seconds.
                val delta = (currentStartTime.time - preEndTime.time) / (60 * 1000)
                //间隔小于清醒阈值时合并
                if (delta < config.wakeupThresh) {
                    val mergeMonArray = mutableListOf<DSBLESleepValueType>()
                    precursleep.values.filter {
                        it != DSBLESleepValueType.none
                    }.forEach {
                        mergeMonArray.add(it)
                    }
                    // The wake fill rounds the gap up to whole 10-minute blocks, e.g. a 25-minute
                    // gap gives 2 plus 1 for the remainder, so 3 wake values.
                    var wakeCount = (delta / 10).toInt()
                    if (delta % 10 != 0L) {
                        wakeCount += 1
                    }
                    while (wakeCount > 0) {
                        wakeCount--
                        mergeMonArray.add(DSBLESleepValueType.wake)
                    }
                    cursleep.values.filter {
                        it != DSBLESleepValueType.none
                    }.forEach {
                        mergeMonArray.add(it)
                    }
                    val mergeItem = MergeOriginSleep()
                    mergeItem.startTime = precursleep.startTime
                    mergeItem.values.addAll(mergeMonArray)
                    mergeItem.endTime = cursleep.endTime
                    // The merged segment replaces the current slot and starts at the previous
                    // segment's start, so the slice below still keeps it.
                    sleepArray[sleepLocation0Index] = mergeItem
                }
                // Keeps Location0 and every later segment, and drops all earlier ones whether or
                // not the previous one was merged.
                sleepArray = sleepArray.subList(sleepLocation0Index, sleepArray.size)
            }
        } else {
            //没有在上午找到入睡
            sleepArray.clear()
        }

        // Empty here only when no segment ended between 00:00 and 11:59, because the caller only
        // runs this with at least one segment.
        if (sleepArray.size == 0) {
            return
        }

        //6点起床的时候，要检查一下，是否有睡前的洗刷造成的睡眠
        BLELog("过滤掉睡前洗刷造成的睡眠")

        var sleepLocation6Index = -1

        // Location6 is the first segment that starts between 06:00 and 11:59; if it is at index 0,
        // the list is left unchanged.
        for ((index, sleepItem) in sleepArray.withIndex()) {
            calendar.time = sleepItem.startTime
            val startHour = calendar.get(Calendar.HOUR_OF_DAY)
            if (startHour in 6..11) {
                sleepLocation6Index = index
                BLELog("查询到Location6的位置:$sleepLocation6Index")
                break
            }
        }
        if (sleepLocation6Index != -1) {
            if (sleepLocation6Index != 0) {
                val cursleep = sleepArray[sleepLocation6Index]
                val precursleep = sleepArray[sleepLocation6Index - 1]
                val currentStartTime = cursleep.startTime
                val preEndTime = precursleep.endTime
                val delta = (currentStartTime.time - preEndTime.time) / (60 * 1000)
                //间隔小于清醒阈值时合并
                if (delta < config.wakeupThresh) {
                    val mergeMonArray = mutableListOf<DSBLESleepValueType>()
                    precursleep.values.filter {
                        it != DSBLESleepValueType.none
                    }.forEach {
                        mergeMonArray.add(it)
                    }
                    // Unlike the Location0 merge, this rounds down, e.g. a 25-minute gap adds only
                    // 2 wake values.
                    var wakeCount = (delta / 10).toInt()
                    while (wakeCount > 0) {
                        wakeCount--
                        mergeMonArray.add(DSBLESleepValueType.wake)
                    }
                    cursleep.values.filter {
                        it != DSBLESleepValueType.none
                    }.forEach {
                        mergeMonArray.add(it)
                    }
                    val mergeItem = MergeOriginSleep()
                    mergeItem.startTime = precursleep.startTime
                    mergeItem.values.addAll(mergeMonArray)
                    mergeItem.endTime = cursleep.endTime
                    // The merge is written into the slot before Location6, because the slice below
                    // keeps only the segments ahead of Location6.
                    sleepArray[sleepLocation6Index - 1] = mergeItem
                }
                // Drops Location6 and every later segment; if they were merged, their values
                // survive in the slot before it.
                sleepArray = sleepArray.subList(0, sleepLocation6Index)
            }
        }

        if (sleepArray.size == 0) {
            return
        }
        //如果识别到多次睡眠，如果相邻睡眠，并且修正清醒时间,把过度的睡眠都放在最后一段睡眠中
        BLELog("过滤掉6点之后丢在桌子上的多余睡眠")
        if (sleepArray.size > 1) {
            val sleepArrayCount = sleepArray.size - 1
            // Folds the list from left to right: each pair merge goes into slot i + 1, so the next
            // pass extends it and the last slot ends up holding every segment.
            for (i in 0 until sleepArrayCount) {
                val sleep1 = sleepArray[i]
                val sleep2 = sleepArray[i + 1]
                val tempSleepArray = mutableListOf<DSBLESleepValueType>()
                sleep1.values.filter {
                    it != DSBLESleepValueType.none
                }.forEach {
                    tempSleepArray.add(it)
                }

                // Gap in whole 10-minute blocks, truncated, e.g. 35 minutes gives 3; a gap under
                // 10 minutes adds no wake values.
                val delta = (sleep2.startTime.time - sleep1.endTime.time) / (60 * 1000) / 10
                val fillCount = delta.toInt() - 1
                // The loop runs fillCount + 1 times, so it adds exactly delta wake values; its
                // counter i lives only inside this if block, and the write below uses the loop
                // index.
                if (fillCount >= 0) {
                    var i = 0
                    while (true) {
                        tempSleepArray.add(DSBLESleepValueType.wake)
                        if (i == fillCount) {
                            break
                        }
                        i++
                    }
                }
                sleep2.values.filter {
                    it != DSBLESleepValueType.none
                }.forEach {
                    tempSleepArray.add(it)
                }

                val mergeItem = MergeOriginSleep()
                mergeItem.startTime = sleep1.startTime
                mergeItem.values.addAll(tempSleepArray.toList())
                mergeItem.endTime = sleep2.endTime
                sleepArray[i + 1] = mergeItem
            }
            // Only the fully folded segment is kept.
            val lastSleep = sleepArray.last()
            sleepArray.clear()
            sleepArray.add(lastSleep)
        }
        // Builds a debug log of the merged segments and doesn't change them.
        var sleepStr = "\n\t合并后的睡眠"
        for (grpSlpArrItem in sleepArray) {
            sleepStr = sleepStr + "\n\t" + grpSlpArrItem.startTime + "\n\t" + grpSlpArrItem.endTime
            sleepStr = sleepStr + "\n\t"
            grpSlpArrItem.values.forEach {
                sleepStr = sleepStr + it.type + ","
            }
            sleepStr = sleepStr + "\n"
        }
        BLELog(sleepStr)
    }

    /**
     * 将数据转换成睡眠信息。
     */
    private fun convertToSleepInfo(): List<DSBLESleepInfo>? {
        // Returns null, not an empty list, when no segment survived the filtering.
        if (sleepArray.isEmpty()) {
            return null
        }

        val sleepInfoArray = mutableListOf<DSBLESleepInfo>()
        for (value in sleepArray) {
            var start = value.startTime

            val end = value.endTime

            // The reported begin is 10 minutes before the first block's time, which gives value 0
            // its own 10-minute span; the three duration counts start at 0 and are filled in after
            // the loop.
            var sleepInfo = DSBLESleepInfo(
                Date(start.time - 600000),
                end,
                0, 0, 0, null, 60, null
            )
            val sleepStates = mutableListOf<DSBLESleepState>()
            val valueArray = value.values

            var deepSleepDuration = 0
            var awakeDuration = 0
            var lightSleepDuration = 0
            val count = valueArray.size
            // first() would throw on an empty list; generateSleepInfo only stores runs with some
            // light or deep minutes and keeps those values, so values is not empty here.
            var currentType = convertType(valueArray.first())
            val startState = DSBLESleepState(sleepInfo.beginTime, start, currentType)
            var curState = startState
            //最后一次状态切换的位置
            var lastChangeIndex = 0
            // Index 0 sets the first state, and each later block moves the boundary on by 10
            // minutes, with the last block snapped to the segment end.
            var i = 1
            while (i < count) {
                val type = convertType(valueArray[i])
                start = if (i != count - 1) {
                    Date(start.time + 600000)
                } else {
                    end
                }

                // Trace: the values light, light, deep from start S to end E give a light state
                // from S-10 to S+10 (20 minutes) and a deep state from S+10 to E.
                if (currentType != type) {
                    sleepStates.add(curState)
                    // Minutes are truncated, and each state is counted only once, when it is
                    // closed.
                    val duration = ((curState.endTime.time - curState.beginTime.time) / 60000).toInt()
                    when (curState.state) {
                        DSBLESleepType.deep -> deepSleepDuration += duration
                        DSBLESleepType.light -> lightSleepDuration += duration
                        DSBLESleepType.awake -> awakeDuration += duration
                        else -> {}
                    }
                    // The new state begins where the previous one ended, so the spans stay
                    // contiguous with no gaps.
                    curState = DSBLESleepState(curState.endTime, start, type)
                    lastChangeIndex = i
                    currentType = type
                } else {
                    curState.endTime = start
                }
                i++
            }

            // After the loop, i equals count, which is past every change index, so the still-open
            // state is closed at the segment end.
            if (i > lastChangeIndex) {
                curState.endTime = sleepInfo.endTime
                // Only a state of positive length is listed and added to the totals.
                if (curState.endTime.time > curState.beginTime.time) {
                    sleepStates.add(curState)
                    val duration = ((curState.endTime.time - curState.beginTime.time) / 60000).toInt()
                    when (curState.state) {
                        DSBLESleepType.deep -> deepSleepDuration += duration
                        DSBLESleepType.light -> lightSleepDuration += duration
                        DSBLESleepType.awake -> awakeDuration += duration
                        else -> {}
                    }
                }
            }
            sleepInfo.lightSleepDuration = lightSleepDuration
            sleepInfo.deepSleepDuration = deepSleepDuration
            sleepInfo.awakeDuration = awakeDuration
            sleepInfo.sleepStates = sleepStates

            var sleepStr = "\n\t生成的睡眠结果"
            sleepStr = sleepStr + "\n\t开始时间:" + sleepInfo.beginTime
            sleepStr = sleepStr + "\n\t结束时间:" + sleepInfo.endTime
            sleepStr = sleepStr + "\n\t状态个数:" + sleepInfo.sleepStates.size + "\n\t"
            sleepInfo.sleepStates.forEach {
                sleepStr += "${it.state},"
            }
            sleepStr = sleepStr + "\n\t总的时长:" + (sleepInfo.lightSleepDuration + sleepInfo.deepSleepDuration + sleepInfo.awakeDuration)
            sleepStr = sleepStr + "\n\t浅睡时长:" + sleepInfo.lightSleepDuration
            sleepStr = sleepStr + "\n\t深睡时长:" + sleepInfo.deepSleepDuration
            sleepStr = sleepStr + "\n\t醒来时长:" + sleepInfo.awakeDuration
            BLELog(sleepStr)
            sleepInfoArray.add(sleepInfo)
        }
        return sleepInfoArray.toList()
    }

    /**
     * Every value other than light and deep, including none, walk and run, maps to awake.
     */
    private fun convertType(type: DSBLESleepValueType): DSBLESleepType {
        return when (type) {
            DSBLESleepValueType.light -> DSBLESleepType.light
            DSBLESleepValueType.deep -> DSBLESleepType.deep
            else -> DSBLESleepType.awake
        }
    }

    /**
     * 从传入的数据中生成睡眠信息。
     *
     * @param blockArray 睡眠数据
     */
    private fun generateSleepInfo(blockArray: List<DSBLESleepBlock>) {
        //睡眠队列，深睡相关
        val config = BLESleepAlgorithmConfiguration()
        val calendars = GregorianCalendar.getInstance()
        // day and night are limits in blocks: a deep run's length, counted in 10-minute blocks, is
        // compared with them directly.
        val day = config.maxDayDeepSleepThresh
        val night = config.maxNightDeepSleepThresh
        val blockArrayTmp = mutableListOf<DSBLESleepBlock>()
        var deepStart: Date? = null
        var deepDel = false
        var delIndex = -1
        var deepSlpCnt = 0
        var deepSlpCntMax = 0
        //深睡是否完全在白天
        var isDayDeepSleep = false

        // deepStart is reset on every block while no deep run is open, so it holds the time of the
        // first block of the current run.
        for (item in blockArray) {
            if (deepSlpCnt == 0) {
                deepStart = item.time
            }
            if (item.value == DSBLESleepValueType.deep) {
                deepSlpCnt += 1
            } else {
                // A deep run is judged only when a non-deep block follows it and closes it.
                if (deepSlpCnt > deepSlpCntMax) {
                    deepSlpCntMax = deepSlpCnt
                }
                // Runs shorter than day blocks pass unchecked; runs from day to night blocks get a
                // limit that depends on the time of day, worked out below.
                if (deepSlpCnt >= day && deepSlpCnt <= night) {
                    //根据深睡所处的时间段确定最大深睡阈值
                    if (deepStart != null) {
                        calendars.setTime(deepStart)

                        val sh = calendars.get(Calendar.HOUR_OF_DAY)
                        // deepEnd is deepStart plus the run length at 10 minutes per block; sh and
                        // eh are the start and end hours.
                        calendars.add(Calendar.SECOND, deepSlpCnt * 10 * 60)
                        val deepEnd = calendars.time
                        val eh = calendars.get(Calendar.HOUR_OF_DAY)
                        // The cases are tried in order: withinDay, then withinNight, then the two
                        // crossings, and otherwise the day limit; e.g. a run from 07:30 to 10:30
                        // (eh 10) is neither within day nor within night and crosses 9:00.
                        val withinDay = (sh >= 9) && (eh <= 23) && (sh < eh)
                        val withinNight =
                            (sh == 23 && eh == 23) || (sh >= 0 && eh < 9) || (sh >= 23 && eh < 9)
                        val crossesDayStart = sh < 9 && eh > 9
                        val crossesDayEnd = sh > 9 && eh < 23

                        BLELog("深睡是否在9:00~23:00之间 $withinDay")
                        BLELog("深睡是在23:00~23:59或者0:00~9:00或者23:00~次日9:00之间的睡眠数据 $withinNight")
                        BLELog("深睡是交叉时间点的话 S<9:00,E>9:00 $crossesDayStart")
                        BLELog("深睡是交叉时间点的话 9:00<S<23:00 $crossesDayEnd")
                        var maxDeepSlpTsh = 0
                        isDayDeepSleep = false
                        if (withinDay) {
                            maxDeepSlpTsh = day
                            isDayDeepSleep = true
                        } else if (withinNight) {
                            maxDeepSlpTsh = night
                        } else {
                            if (crossesDayStart) {
                                // Mixes both limits by the share of the run's minutes past 9:00,
                                // e.g. eh 10 and 12 blocks gives 60/120.
                                val cof = ((eh - 9) * 60 / (deepSlpCnt * 10.0)).toFloat()
                                // A cof of 0.5 gives the midpoint of the two limits, truncated to
                                // a whole block count.
                                maxDeepSlpTsh = (night * cof + (1.0 - cof) * day).toInt()
                            } else {
                                if (crossesDayEnd) {
                                    // The mirror case: cof is the share of the run before 23:00,
                                    // and it weights the day limit.
                                    val cof = ((23 - sh) * 60 / (deepSlpCnt * 10.0)).toFloat()
                                    maxDeepSlpTsh = (day * cof + (1.0 - cof) * night).toInt()
                                } else {
                                    maxDeepSlpTsh = day
                                }
                            }
                        }

                        BLELog("最大深睡眠阈值(max_deep_slp) = $maxDeepSlpTsh,深睡开始时间 = $deepStart,深睡结束时间 = $deepEnd")

                        // For a run over its limit, a daytime run, or one that covers every block
                        // kept so far, clears the kept blocks; a night run with earlier blocks
                        // marks a cut at the run's start.
                        if (deepSlpCnt > maxDeepSlpTsh) {
                            if (deepStart != null) {
                                if (blockArrayTmp.size > deepSlpCnt) {
                                    if (isDayDeepSleep) {
                                        blockArrayTmp.clear()
                                        deepDel = false
                                    } else {
                                        // blockArrayTmp doesn't hold the closing block yet, so its
                                        // size minus the run length is the index where the deep
                                        // run begins, e.g. 30 kept with a run of 12 gives 18.
                                        val removeCount = blockArrayTmp.size - deepSlpCnt
                                        delIndex = removeCount
                                        deepDel = true
                                    }
                                } else {
                                    blockArrayTmp.clear()
                                    deepDel = false
                                }
                            }
                        }
                    }
                } else {
                    // A run longer than night blocks discards every block kept so far, the run
                    // included, at any hour.
                    if (deepSlpCnt > night) {
                        blockArrayTmp.clear()
                        deepDel = false
                    }
                }
                deepSlpCnt = 0
            }
            // Every block, the closing one included, is added after the checks, so after a clear
            // only this block remains.
            blockArrayTmp.add(item)
        }

        // At most one cut is applied: the last over-long night run to set delIndex wins, unless a
        // clear after it dropped the blocks it counts.
        if (deepDel) {
            BLELog("处理深睡发生了剔除数据,剔除的位置:$delIndex)，当前有效数据块的个数:${blockArrayTmp.size}")
            if (delIndex >= 0) {
                val remainCount = blockArrayTmp.size - delIndex
                // The longer side of the cut point is removed, e.g. 30 blocks cut at 18 leaves 12
                // after it, so the first 18 go.
                if (remainCount <= delIndex) {
                    blockArrayTmp.removeAll(blockArrayTmp.subList(0, delIndex))
                } else {
                    blockArrayTmp.removeAll(blockArrayTmp.subList(delIndex, blockArrayTmp.size))
                }
            }
        }

        if (blockArrayTmp.size == 0) {
            //如果睡眠数组数只有0，直接退出
            return
        }

        val firstSleepBlock = blockArrayTmp.first()
        val lastSleepBlock = blockArrayTmp.last()
        calendars.setTime(firstSleepBlock.time)

        val hour = calendars.get(Calendar.HOUR_OF_DAY)
        // A run that starts between 08:00 and 21:59 must span more than daySleepThresh blocks; a
        // run that starts at any other hour must span more than otherSleepThresh blocks.
        val thresh = if (hour in 8 until 22) {
            config.daySleepThresh
        } else {
            config.otherSleepThresh
        }
        //开始时间与结束时间的间隔
        var delta = (lastSleepBlock.time.time - firstSleepBlock.time.time) / (60 * 1000)
        if (delta > thresh * 10) {

            //大于时间阈值
            var deepSlpCnt = 0
            var lightSlpCnt = 0
            for (sleepItem in blockArrayTmp) {
                //统计深睡与浅睡的时长
                if (sleepItem.value == DSBLESleepValueType.deep) {
                    deepSlpCnt += 10
                } else if (sleepItem.value == DSBLESleepValueType.light) {
                    lightSlpCnt += 10
                }
            }
            // The share of light minutes in light plus deep minutes; with neither, 0/0 gives NaN,
            // the comparison below is false, and the run is dropped.
            val percent = (lightSlpCnt * 1.0 / (deepSlpCnt + lightSlpCnt) * 1.0).toFloat()
            if (percent > config.lightSleepPercentThresh) {
                val mergeArray = arrayListOf<DSBLESleepValueType>()
                val mergeItem = MergeOriginSleep()
                mergeItem.startTime = firstSleepBlock.time
                mergeItem.endTime = lastSleepBlock.time
                // Only sleep values are stored, so the list can cover less than the time span;
                // convertToSleepInfo still steps 10 minutes per value and snaps the last value to
                // endTime.
                blockArrayTmp.forEach {
                    if (it.value != DSBLESleepValueType.wake && it.value != DSBLESleepValueType.walk
                        && it.value != DSBLESleepValueType.run && it.value != DSBLESleepValueType.none
                    ) {
                        mergeArray.add(it.value)
                    }
                }
                mergeItem.values.addAll(mergeArray)

                var sleepStr = "\n\t一条准备合并睡眠"
                sleepStr += ",最大深睡:$deepSlpCntMax,时长:$delta,浅睡比例:$percent"
                sleepStr += "\n\t${mergeItem.startTime}"
                sleepStr += "\n\t${mergeItem.endTime}"
                sleepStr += "\n\t"
                mergeItem.values.forEach {
                    sleepStr += "${it.type},"
                }
                BLELog(sleepStr)
                // Accepted runs build up in sleepArray for connectSleepInfo to merge.
                sleepArray.add(mergeItem)
            }
        }
    }

    /**
     * 处理单条睡眠数据，并按需解析。
     *
     * @param block 睡眠块
     */
    private fun parserSleepBlock(block: DSBLESleepBlock) {
        // The block is added before the checks, so a waking block stays part of the run it closes.
        sleepBlockArray.add(block)

        BLELog("Time:${block.time}) Type:${block.type}) Value:${block.value}")

        //与上一个数据块相隔超过11分钟视为中断
        val stand =
            if (sleepBlockArray.size > 1) {
                (block.time.time - sleepBlockArray[sleepBlockArray.size - 2].time.time) > 11 * 60 * 1000
            } else {
                false
            }

        // A waking value or a break closes the run. A waking block is already in the list and goes
        // to generateSleepInfo with it; the block after a break starts the next run instead.
        if (block.value == DSBLESleepValueType.none ||
            block.value == DSBLESleepValueType.wake ||
            block.value == DSBLESleepValueType.walk ||
            block.value == DSBLESleepValueType.run ||
            stand
        ) {
            if (stand) sleepBlockArray.removeAt(sleepBlockArray.size - 1)
            //有效的睡眠段
            if (sleepBlockArray.size > 2) {
                // A run needs three or more blocks, counting a closing waking block; shorter runs
                // are discarded.
                generateSleepInfo(sleepBlockArray)
            }
            sleepBlockArray.clear()
            // The block is parsed again into the now empty list, so stand is false for it and the
            // recursion stops after one level; a block with a waking value is cleared again at
            // once.
            if (stand) parserSleepBlock(block)
        }
    }

    /**
     * 解析原始睡眠数据并转换为 DSBLESleepInfo 列表。
     *
     * @param rawData 原始数据块
     * @return 解析后的睡眠信息列表
     */
    fun analyzeSleepRawData(rawData: List<DSBLESleepBlock>): List<DSBLESleepInfo>? {
        // Returns null for no input, matching the null from convertToSleepInfo when nothing
        // survives.
        if (rawData.isEmpty()) {
            return null
        }
        sleepArray = mutableListOf()
        sleepBlockArray = mutableListOf()
        // Sorted by time because the gap check and the deep-run timing both compare neighbouring
        // blocks.
        val sortedData = rawData.sortedBy { it.time }.toMutableList()
        // Makes sure the last block is an end block, so the loop below gives it a waking value and
        // the final run is closed and analysed; the copy has the same time, so it adds no gap.
        if (sortedData.last().type != DSBLESleepBlockType.end) {
            val item = sortedData.last().copy(type = DSBLESleepBlockType.end)
            sortedData.add(item)
        }
        for (item in sortedData) {
            //结束块的值只能是清醒类状态
            if (item.type == DSBLESleepBlockType.end) {
                val value = item.value
                // A sleep value on an end block becomes wake, which is what makes parserSleepBlock
                // close the run there.
                if (value != DSBLESleepValueType.run && value != DSBLESleepValueType.wake
                    && value != DSBLESleepValueType.walk && value != DSBLESleepValueType.none
                ) {
                    item.value = DSBLESleepValueType.wake
                }
            }
            parserSleepBlock(item)
        }
        // connectSleepInfo is only called with at least one segment.
        if (sleepArray.size > 0) {
            connectSleepInfo()
        }
        return convertToSleepInfo()
    }
}
