/*
 * Converts Google Fit read responses into the app's records: walking and running sessions become
 * SessionRecord entries, and cumulative step-count points become StepRecord entries holding step
 * deltas. Step conversion keeps state across calls: the final point of a read is stored as JSON in
 * AppPreferences, and getLastStepEntry rebuilds it on the next read as the baseline for the first
 * point of each data set. Ongoing sessions are not converted but handed to a raw-sessions DAO for
 * later processing.
 */
package com.belravio.communicator.band.googleFit

import com.belravio.AppPreferences
import com.belravio.Logger
import com.belravio.database.BaseDao
import com.belravio.contacts2.GoogleFitSessionsRawDao
import com.belravio.storage.GoogleFitSessionsRaw
import com.belravio.storage.entities.SessionRecord
import com.belravio.storage.StepRecord
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.Session
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.fitness.result.SessionReadResponse
import com.google.gson.Gson
import java.text.DateFormat
import java.util.Date
import java.util.LinkedList
import java.util.concurrent.TimeUnit

/**
 * Filters sessions in order and returns only the accepted ones, so an empty response or one with
 * only rejected sessions yields an empty list.
 */
fun SessionReadResponse.convertSessions(address: String): LinkedList<SessionRecord> {
    val sessionRecords = LinkedList<SessionRecord>()

    // convert google fit sessions to SessionRecord
    var sessionName: String?

    for (i in 0 until sessions.size) {
        val session = this.sessions[i]
        Logger.logDebug("GoogleFitAdapter", "$session")
        // Sessions from any package other than this one are dropped without being stored.
        if (session.appPackageName != "com.google.android.apps.fitness") {
            Logger.logFatal(
                "GoogleFitAdapter",
                "Skipping this session as this session is not created by google fit app"
            )
            Logger.logFatal("GoogleFitAdapter", "-----------------------------")
            continue
        }
        // Ongoing sessions have no final end time yet, so they are stored raw before the duration
        // check.
        if (session.isOngoing) {
            Logger.logFatal(
                "GoogleFitAdapter", "Skipping this session as this session is ongoing"
                        + "; will save in raw sessions table for future processing"
            )
            Logger.logFatal("GoogleFitAdapter", "-----------------------------")
            saveRawSession(session)
            continue
        }
        val sessionDurationInMillis = session.getEndTime(TimeUnit.MILLISECONDS) -
                session.getStartTime(TimeUnit.MILLISECONDS)
        // toMinutes truncates, so 59,999 ms gives 0 minutes and is skipped, while exactly 60,000
        // ms gives 1 and is kept.
        val sessionDurationInMinutes = TimeUnit.MILLISECONDS.toMinutes(sessionDurationInMillis)
        if (sessionDurationInMinutes < 1) {
            Logger.logFatal("GoogleFitAdapter", "Skipping this session as this session is less than one minute")
            Logger.logFatal("GoogleFitAdapter", "-----------------------------")
            continue
        }
        // Any other activity maps to null and is rejected below; the variable is reassigned every
        // iteration, so nothing carries over from an earlier session.
        sessionName = when (session.activity) {
            "walking" -> "walk"
            "running" -> "run"
            else -> null
        }

        if (sessionName != null) {
            Logger.logFatal("GoogleFitAdapter", "-----------------------------")
            sessionRecords.add(
                SessionRecord().apply {
                    setAddress(address)
                    setActivityType(sessionName)
                    setStartTime(formatTimestamp(session.getStartTime(TimeUnit.MILLISECONDS)))
                    setEndTime(formatTimestamp(session.getEndTime(TimeUnit.MILLISECONDS)))
                }
            )
        } else {
            Logger.logFatal(
                "GoogleFitAdapter",
                "Skipping this session as this session is not a walking or running session"
                        + "; session name: ${session.activity}"
            )
            Logger.logFatal("GoogleFitAdapter", "-----------------------------")
        }
    }

    return sessionRecords
}

/**
 * Only writes the point's type, times and field values to the debug log.
 */
private fun dumpDataPoint(dp: DataPoint) {
    val dateFormat = DateFormat.getDateTimeInstance()
    val dataPointDump = StringBuffer()

    // Iterating through all fields and values of a data point
    dp.dataType.fields.forEach { field ->
        dataPointDump.append("Field: ${field.name} ; Value: ${dp.getValue(field)}\n")
    }

    Logger.logDebug(
        "GoogleFitAdapter", """

        Data point:
        Type: ${dp.dataType.name}
        Start: ${dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS))}
        End: ${dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS))}
        Timestamp: ${dateFormat.format(dp.getTimestamp(TimeUnit.MILLISECONDS))}
        DataSource -> ${dp.dataSource}
        OriginalDataSource -> ${dp.dataSource}
        $dataPointDump
        -----------------------------

      """.trimIndent()
    )
}

/**
 * Keeps just the step count and the three times, the values getLastStepEntry needs to rebuild a
 * DataPoint.
 */
private fun saveLastStepEntry(dp: DataPoint) {
    val tempDataPoint = TempDataPoint(
        dp.countSteps(),
        dp.getStartTime(TimeUnit.MILLISECONDS),
        dp.getEndTime(TimeUnit.MILLISECONDS),
        dp.getTimestamp(TimeUnit.MILLISECONDS)
    )
    val json = Gson().toJson(tempDataPoint)
    AppPreferences.getInstance().put("last_steps_entry_google_fit", json)
}

/**
 * Uses bucketed results when present and falls back to the flat data sets; if both are empty,
 * nothing is converted and the stored entry stays unchanged.
 */
fun DataReadResponse.convertSteps(address: String): LinkedList<StepRecord> {
    Logger.logDebug("GoogleFitAdapter", "--------DATA_READ_START--------")
    Logger.logDebug("GoogleFitAdapter", "\n")
    Logger.logDebug("GoogleFitAdapter", "\n")

    val stepRecords = LinkedList<StepRecord>()
    var lastDp: DataPoint? = null

    if (this.buckets.size > 0) {
        Logger.logDebug("GoogleFitAdapter", "Number of returned buckets of DataSets is: "
                + this.buckets.size)
        for (bucket in this.buckets) {
            for (dataSet in bucket.dataSets) {
                // The preference is written only after the loops, so every data set in one call is
                // compared with the point stored by an earlier call.
                val (records, lastDataPoint) = convertDataSet(
                    address,
                    dataSet,
                    getLastStepEntry()
                )
                stepRecords.addAll(records)
                // Only the last data set's final point survives to be saved; earlier sets' last
                // points are overwritten, but not by a set without points.
                lastDp = lastDataPoint ?: lastDp
            }
        }
    } else if (this.dataSets.size > 0) {
        Logger.logDebug("GoogleFitAdapter", "Number of returned DataSets is: " + this.dataSets.size)
        for (dataSet in this.dataSets) {
            val (records, lastDataPoint) = convertDataSet(
                address,
                dataSet,
                getLastStepEntry()
            )
            stepRecords.addAll(records)
            lastDp = lastDataPoint ?: lastDp
        }
    }

    // save last entry in preferences
    lastDp?.let { saveLastStepEntry(it) }

    Logger.logDebug("GoogleFitAdapter", "\n")
    Logger.logDebug("GoogleFitAdapter", "\n")
    Logger.logDebug("GoogleFitAdapter", "--------DATA_READ_END----------")
    return stepRecords
}

/**
 * Turns one data set of cumulative step totals into per-interval deltas and returns them with the
 * set's final point.
 */
private fun convertDataSet(
    selectedMacAddress: String,
    dataSet: DataSet,
    tempDp: DataPoint?
): Pair<LinkedList<StepRecord>, DataPoint?> {
    Logger.logDebug(
        "GoogleFitAdapter", "Data returned for Data type: "
                + dataSet.dataType.name
    )

    val stepRecords = LinkedList<StepRecord>()
    // Taken before the loop so the saved point is always the set's final one, even when that point
    // itself is skipped; null when the data set has no points.
    val lastDataPoint = dataSet.dataPoints.lastOrNull()

    // Index 0 uses the stored point from the previous read as its predecessor and is skipped when
    // there is none. Later indexes always use the adjacent point, even if that point was itself
    // skipped.
    for (i in 0 until dataSet.dataPoints.size) {
        val prevDataPoint: DataPoint
        if (i == 0) {
            if (tempDp != null) {
                prevDataPoint = tempDp
            } else {
                continue
            }
        } else {
            prevDataPoint = dataSet.dataPoints.get(i -1)
        }
        val dp = dataSet.dataPoints.get(i)
        // Verify that the start time matches the previous data point
        if (prevDataPoint.getStartTime(TimeUnit.MILLISECONDS) != dp.getStartTime(TimeUnit.MILLISECONDS)) {
            Logger.logFatal("GoogleFitAdapter", "Skipping this item as this data point's start time doesn't match with the last item")
            dumpDataPoint(dp)
            continue
        }
        // Example: a previous total of 1200 and a current total of 1350 give diff 150, recorded
        // from the previous point's timestamp to this one's; an equal or lower total gives diff 0
        // or less and is skipped.
        val lastPushedCount = dp.countSteps()
        val prevCount = prevDataPoint.countSteps()
        val diff = lastPushedCount - prevCount
        if (diff <= 0) {
            Logger.logFatal("GoogleFitAdapter", "Skipping this item as steps difference is $diff")
            dumpDataPoint(dp)
            continue
        }
        dumpDataPoint(dp)
        // Add this entry to step records list
        stepRecords.add(
            StepRecord(
                diff.toLong(), formatTimestamp(prevDataPoint.getTimestamp(TimeUnit.MILLISECONDS)),
                formatTimestamp(dp.getTimestamp(TimeUnit.MILLISECONDS)), "normal",
                selectedMacAddress
            )
        )
    }

    return Pair(stepRecords, lastDataPoint)
}

/**
 * If the DAO instance is null, the safe call saves nothing; only the session identifier and its
 * start time in milliseconds are kept.
 */
private fun saveRawSession(session: Session) {
    val dao = GoogleFitSessionsRawDao.getInstance()
    dao?.save(
        GoogleFitSessionsRaw(
            session.identifier,
            session.getStartTime(
                TimeUnit.MILLISECONDS
            )
        )
    )
}

/**
 * Returns null when nothing has been saved yet; otherwise it rebuilds a cumulative step-count
 * DataPoint from the stored JSON so convertDataSet can treat it like any point in a data set.
 */
fun getLastStepEntry(): DataPoint? {
    val data = AppPreferences.getInstance().getString("last_steps_entry_google_fit")
    Logger.logInfo("GoogleFitAdapter", "getLastStepEntry: last entry: $data")
    if (data != null) {
        val dp = Gson().fromJson(data, TempDataPoint::class.java)
        val tempDataSource = DataSource.Builder()
            .setDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE)
            .setType(DataSource.TYPE_RAW).build()
        return DataPoint.create(tempDataSource).apply {
            getValue(Field.FIELD_STEPS).setInt(dp.steps)
            setTimestamp(dp.timestamp, TimeUnit.MILLISECONDS)
            setTimeInterval(dp.startTime, dp.endTime, TimeUnit.MILLISECONDS)
        }
    }
    return null
}

/**
 * Finds the steps field by name among the point's own data type fields and reads it as an Int.
 */
private fun DataPoint.countSteps(): Int {
    return this.getValue(this.dataType.fields.firstOrNull { it.name == Field.FIELD_STEPS.name }).asInt()
}

/**
 * Converts epoch milliseconds to a Date and formats it with BaseDao's ISO date formatter.
 */
private fun formatTimestamp(timestamp: Long): String {
    return BaseDao.formatIsoDate(Date(timestamp))
}
