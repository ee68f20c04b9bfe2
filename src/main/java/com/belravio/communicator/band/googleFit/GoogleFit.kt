package com.belravio.communicator.band.googleFit

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.content.LocalBroadcastManager
import com.belravio.Logger
import com.belravio.communicator.core.BandCommunicator
import com.belravio.communicator.core.ResultCallback
import com.belravio.communicator.emptyband.EmptyBandCommunicator
import com.belravio.contacts2.DevicesDao.DeviceRecord
import com.belravio.contacts2.GoogleFitSessionsRawDao
import com.belravio.contacts2.SessionsDao
import com.belravio.contacts2.StepsDao
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Device
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.request.DataSourcesRequest
import com.google.android.gms.fitness.request.SessionReadRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.fitness.result.SessionReadResponse
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * Google Fit communicator
 * The implementation fetches step and session data from Google Fit and stores it locally
 * */
class GoogleFit(context: Context, name: String, private val address: String) : EmptyBandCommunicator(context, name, address) {
    /**
     * This block runs before simpleDateFormat below is initialised, so nothing called from here
     * may use that formatter.
     */
    init {
        GoogleSignIn.getLastSignedInAccount(context)?.also {
            if (isConnected()) {
                subscribeAccount(it)
            }
        }
    }

    /**
     * The device row goes by the address; the base keeps the name under mac.
     */
    override fun getMac(): String = address

    // Parses timestamps in the format yyyy-MM-dd'T'HH:mm:ss.SSS (GMT)
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").apply { timeZone = TimeZone.getTimeZone("GMT") }

    /**
     *  Returns the end time of the latest stored step record of this device, or null if there is none
     * */
    private fun getLastStepEntryTimeInMwpDb() : Long? {
        return StepsDao.getProvider()
                .getLastToTime(address)
                ?.let { isoTime ->
                    simpleDateFormat.parse(isoTime).time
                }
    }

    /**
     * Steps are reported as 0 here. Real step data arrives through onBandData.
     */
    override fun getSteps(callback: ResultCallback?) {
        callback?.onResult(0, true)
    }

    /**
     *  GFit has no connection flow in our 'layers'.
     *  Setting is done via ISignIn so a connected state is mocked here
     * */
    override fun connect() {
        // This only marks the band connected. isConnected still depends on authorisation.
        setConnected(true)
    }

    override fun getVersion(callback: ResultCallback?) {
        callback?.onResult("1", true)
    }

    /**
     * Opens the google fit permission activity and waits for its result
     * */
    override fun requestAuthorisation() {
        // Prompt the permission activity to collect the google fit permissions
        GoogleFitPermissionActivity::class.java.also {
            startActivity(Intent(this, it).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        // The receiver has to refer to itself to unregister, so it is handed its own reference.
        // It handles only the first permission broadcast.
        val receiver = Ref.ObjectRef<BroadcastReceiver?>()
        receiver.element = GoogleFitPermissionReceiver(this, receiver)
        // Active listener for response from google fit permission activity
        LocalBroadcastManager
            .getInstance(this)
            .registerReceiver(receiver.element!!, IntentFilter("permission_status_receiver"))
    }

    /**
     * Checks if the last signed in google account has all required google fit permissions
     * */
    override fun isBound(): Boolean {
        // A null account or missing permissions gives false. The base class must also report
        // authorised.
        val isAuthorised = GoogleSignIn
            .hasPermissions(
                GoogleSignIn.getLastSignedInAccount(applicationContext),
                fitnessOptions
            ) && super.isBound()

        Logger.logInfo("GoogleFit", "isAuthorised: $isAuthorised")

        return isAuthorised
    }

    override fun isConnected(): Boolean {
        // Connection state is derived entirely from authorisation.
        return isBound()
    }

    // Reads steps and sessions from Google Fit since the last sync and stores them
    override fun onBandData(callback: ResultCallback?) {
        val syncCalendar = Calendar.getInstance()
        val syncTime = syncCalendar.timeInMillis.formatDate()

        Logger.logInfo("GoogleFit", "Triggering Google Fit sync at $syncTime")

        var isAlreadyTimedOut = false

        val finishSync: (success: Boolean) -> Unit = {
            setAuthorised(false)
            onProgress(1.0)
            callback?.onResult(null, it)
        }

        // Queue the "Sync failed" task to the main thread after some time
        val timeoutHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // This flag is read after the blocking fetches return, so late results can be
                // discarded.
                isAlreadyTimedOut = true
                finishSync(false)
            }
        }
        // All timeout messages use what = 0, so removing 0 cancels any pending timeout.
        val removeTimeoutTask: () -> Unit = { timeoutHandler.removeMessages(0) }
        val timeoutTask: () -> Unit = {
            removeTimeoutTask()
            timeoutHandler.sendEmptyMessageDelayed(0, SYNC_TIMEOUT_MILLIS)
        }

        if (!isConnected()) {
            Logger.logWarning("GoogleFit", "syncFitnessData: not syncing as GoogleFit is not connected")

            finishSync(false)
        } else {
            val currentTime = Calendar.getInstance().timeInMillis
            // The last sync time is the start of the session read range, while steps use their own
            // start point.
            val previousTime = simpleDateFormat.parse(DeviceRecord.findByMac(address)?.lastSyncedTime).time
            // A stored sync time in the future would give an inverted session range, so the sync
            // is aborted instead.
            if (previousTime > currentTime) {
                Logger.logWarning("GoogleFit", "syncFitnessData: not syncing as last sync time is greater than current time")
                finishSync(false)
                return
            }

            GoogleSignIn.getLastSignedInAccount(applicationContext)?.let { account ->
                val currentDeviceSensor = getCurrentDeviceSensor(account)
                if (currentDeviceSensor == null) {
                    Logger.logWarning("GoogleFit", "syncFitnessData: not syncing as no local device sensor is available")

                    finishSync(false)

                    return
                }

                // The start point is the latest step timestamp known to Google Fit, then the
                // latest locally stored step end time. With neither, it falls back to six days
                // before now.
                val lastGfitUpdateTime = getLastStepEntry()?.getTimestamp(TimeUnit.MILLISECONDS) ?: getLastStepEntryTimeInMwpDb()
                val lastGfitUpdateTimeOrPastSixDays = lastGfitUpdateTime ?: currentTime - TimeUnit.DAYS.toMillis(6L)

                // The timeout starts only once the fetches are about to begin. Earlier exits
                // finish the sync directly.
                timeoutTask()

                // Steps
                val stepsHistoryResponse = getStepsHistory(currentDeviceSensor.first, currentDeviceSensor.second, lastGfitUpdateTimeOrPastSixDays, currentTime, account) {
                    // Restart the timeout after each fetched chunk
                    removeTimeoutTask()
                    timeoutTask()
                }

                // Sessions
                val sessionsHistoryResponse = getSessionsHistory(previousTime, currentTime, account)

                Logger.logInfo("GoogleFit", "On got fitness data for address: $address")

                // To prevent saving data that comes after time out
                if (isAlreadyTimedOut) {
                    Logger.logWarning("GoogleFit", "Not processing the data fetched from sync triggered at $syncTime as it timed out")
                    return
                }

                Logger.logInfo("GoogleFit", "syncFitnessData: processing google fit steps...")

                stepsHistoryResponse?.convertSteps(address)?.also { queue ->
                    StepsDao.getProvider()
                        .saveSteps(queue)
                }

                Logger.logInfo("GoogleFit", "syncFitnessData: processing google fit sessions...")

                // For supporting uploading of ongoing sessions that spans multiple days: once the
                // stored ongoing sessions have been read through currentTime and the read is kept,
                // their records are dropped so they are not requested again; convertSessions
                // stores again those still going.
                sessionsHistoryResponse?.also {
                    GoogleFitSessionsRawDao.getInstance()?.getAll()?.forEach { GoogleFitSessionsRawDao.getInstance()?.remove(it.id) }
                }
                sessionsHistoryResponse?.convertSessions(address)?.also { queue ->
                    SessionsDao.getInstance()
                        .saveSessions(queue)
                }

                // The sync time is only advanced after both saves, so the next session read starts
                // from this sync; after a failed session read it stays, and they are read again.
                DeviceRecord.findByMac(address)?.takeIf { sessionsHistoryResponse != null }?.also {
                    it.touchLastSynced()
                }?.save()

                // This is the only success path; its pending timeout is dropped. Every other exit
                // reports false, either directly or through the timeout.
                removeTimeoutTask()
                finishSync(true)
            }
        }
    }

    // Returns the device of the first raw data source if that source belongs to this device.
    // Pair<device, stream name>
    private fun getCurrentDeviceSensor(account: GoogleSignInAccount): Pair<Device, String>? {
        val dataSourcesRequest = DataSourcesRequest.Builder()
            .setDataTypes(DataType.TYPE_STEP_COUNT_CUMULATIVE, DataType.TYPE_STEP_COUNT_DELTA)
            .setDataSourceTypes(DataSource.TYPE_RAW)
            .build()

        try {
            com.google.android.gms.tasks.Tasks.await(Fitness.getSensorsClient(this, account).findDataSources(dataSourcesRequest))
                .also {
                    Logger.logInfo("GoogleFit", "getCurrentDeviceSensor: Data fetched")
                    for (dataSource in it) {
                        dataSource.logDataSource()

                        // Only the first returned source is checked. If it is not from the local
                        // device, the result is null even if later sources are.
                        return if (dataSource.isLocalDevice(applicationContext)) dataSource.getDeviceInfo() else null
                    }
                }
        } catch (ex: Exception) {
            Logger.logError("GoogleFit", "getCurrentDeviceSensor: Unable to fetch current device sensor", ex)

            return null
        }

        return null
    }

    /** Fetches the cumulative step data of the given device between fromMillis and toMillis
     *
     * The range is split into requests of at most 10 days each, and the responses are merged.
     * userCallBack is invoked after each request and on failure.
     * */

    private fun getStepsHistory(currentDevice: Device, currentDeviceName: String, fromMillis: Long, toMillis: Long, account: GoogleSignInAccount, userCallBack: () -> Unit): DataReadResponse? {
        val dataSource = DataSource.Builder()
            .setDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE)
            .setType(DataSource.TYPE_RAW)
            .setDevice(currentDevice)
            .setStreamName(currentDeviceName)
            .build()

        val readRequests = arrayListOf<DataReadRequest>()
        val days = 10
        // Whole days in the range, floored after dividing
        val epochDiff = TimeUnit.MILLISECONDS.toDays(toMillis - fromMillis)
        // Continuing the example, the buckets are [to-10d, to] and [to-20d, to-10d]. The leftover
        // [from, to-20d] is added after the loop. Any range under 10 whole days needs only one
        // request.
        val dayBucketCount = (epochDiff / days).toInt()

        if (dayBucketCount == 0) {
            readRequests.add(
                DataReadRequest.Builder()
                    .read(dataSource)
                    .setTimeRange(fromMillis, toMillis, TimeUnit.MILLISECONDS)
                    .enableServerQueries()
                    .build()
            )
        } else {
            for (i in 0 until dayBucketCount) {
                readRequests.add(
                    DataReadRequest.Builder()
                        .read(dataSource)
                        .setTimeRange(toMillis - TimeUnit.DAYS.toMillis(days.toLong() * (i + 1)), toMillis - TimeUnit.DAYS.toMillis(days.toLong() * i), TimeUnit.MILLISECONDS)
                        .enableServerQueries()
                        .build()
                )
            }

            // This is the start of the oldest full bucket. The remainder request covers fromMillis
            // up to this point. It is skipped when the range divides exactly into 10-day buckets.
            val fromExcessRemovedMillis = toMillis - TimeUnit.DAYS.toMillis(dayBucketCount.toLong() * days)
            if (fromMillis != fromExcessRemovedMillis) {
                readRequests.add(
                    DataReadRequest.Builder()
                        .read(dataSource)
                        .setTimeRange(fromMillis, fromExcessRemovedMillis, TimeUnit.MILLISECONDS)
                        .enableServerQueries()
                        .build()
                )
            }
        }
        // The buckets were built newest first. Reversing them makes the requests run, and merge,
        // from oldest to newest.
        readRequests.reverse()

        try {
            // Tasks.await blocks and throws when called on the main thread, so this sync must run
            // on a background thread. Requests run one after another, and each completed chunk
            // restarts the sync timeout.
            val results = readRequests.map {
                Logger.logFatal("GoogleFit", "getStepsHistory: Fetching steps in duration: ${it.getStartTime(TimeUnit.MILLISECONDS).formatDate()} - ${it.getEndTime(TimeUnit.MILLISECONDS).formatDate()}")
                com.google.android.gms.tasks.Tasks.await(Fitness.getHistoryClient(applicationContext, account).readData(it))
                    .also { userCallBack.invoke() }
            }

            // This merges by appending into the first response's lists, so the first response
            // becomes the combined result.
            fun DataReadResponse.reduce(with: DataReadResponse): DataReadResponse =
                this.apply {
                    buckets.addAll(with.buckets)
                    dataSets.addAll(with.dataSets)
                }

            // readRequests always holds at least one request, so reduce never sees an empty list.
            return results.reduce { acc, i -> acc.reduce(i) }
        } catch (ex: Exception) {
            Logger.logError("GoogleFit", "getStepsHistory: Unable to fetch steps history", ex)

            // On failure the timeout is still restarted once, so the timer is not left to expire
            // mid-sync before the caller handles the null result.
            userCallBack.invoke()
            return null
        }
    }


    /** Fetches the session data between fromMillis and toMillis,
     *  plus the data of the stored ongoing sessions up to toMillis
     *
     *  TODO: This function blocks the caller
     * */
    @Suppress("SameParameterValue")
    private fun getSessionsHistory(fromMillis: Long, toMillis: Long, account: GoogleSignInAccount): SessionReadResponse? {
        val readRequests = arrayListOf<SessionReadRequest>()

        // The main request covers every session since the last sync.
        val dayReadRequest = SessionReadRequest.Builder()
            .readSessionsFromAllApps()
            .enableServerQueries()
            .read(DataType.TYPE_ACTIVITY_SEGMENT)
            .setTimeInterval(fromMillis, toMillis, TimeUnit.MILLISECONDS)
            .build()

        readRequests.add(dayReadRequest)

        // Each stored ongoing session gets its own request from that session's start time, so
        // sessions begun before the last sync are still read in full.
        GoogleFitSessionsRawDao.getInstance()
                ?.getAll()
                .also {
                    Logger.logInfo("GoogleFit", "getSessionsHistory: ongoingSessions: $it")
                }
                ?.onEach { sessionRecord ->
                    readRequests.add(SessionReadRequest.Builder()
                            .setTimeInterval(sessionRecord.fromTime, toMillis, TimeUnit.MILLISECONDS)
                            .read(DataType.TYPE_ACTIVITY_SEGMENT)
                            .setSessionId(sessionRecord.id)
                            .readSessionsFromAllApps()
                            .enableServerQueries()
                            .build())
                }

        Logger.logFatal("GoogleFit", "getSessionsHistory: Fetching sessions in duration: ${fromMillis.formatDate()} - ${toMillis.formatDate()}")

        return try {
            readRequests
                .map { request ->
                    com.google.android.gms.tasks.Tasks.await(Fitness.getSessionsClient(applicationContext, account)
                            .readSession(request))
                }
                .reduce { acc, i -> acc.apply { acc.sessions.addAll(i.sessions) } }
        } catch (exception: Exception) {
            Logger.logError("GoogleFit", "getStepsHistory: Unable to fetch steps history", exception)
            null
        }
    }

    /**
     * Subscribes the recording client to cumulative step counts and reports whether it succeeded
     * */
    private fun subscribeSteps(account: GoogleSignInAccount, result: (Boolean) -> Unit) {
        // Subscribing again to an existing subscription completes normally, so it is called on
        // every init and grant.
        Fitness
            .getRecordingClient(applicationContext, account)
            .subscribe(DataType.TYPE_STEP_COUNT_CUMULATIVE)
            .addOnCompleteListener { task ->
                result(task.isSuccessful)
            }
    }

    /*
    * Subscribes to the Google Fit steps recorder
    * */
    fun subscribeAccount(account: GoogleSignInAccount) {
        // This only logs the outcome. Callers never learn whether the subscription succeeded.
        subscribeSteps(account) {
            if (it) {
                Logger.logInfo("GoogleFit", "subscribeSteps: Successfully subscribed to google fit steps recorder.")
            } else {
                Logger.logError("GoogleFit", "subscribeSteps: Failed subscribing to google fit steps recorder.")
            }
        }
    }

    override fun disconnect(disconnectionResult: BandCommunicator.ConnectionListener) {
        val finishDisablingGoogleFitClient = { disconnectionResult.onConnectionChanged(true) }

        val disableErrorHandler: (Exception) -> Unit = { disconnectionResult.onConnectionChanged(false) }

        // Disables Google Fit for the last signed in account
        GoogleSignIn.getLastSignedInAccount(applicationContext)
            ?.let {
                Fitness
                    .getConfigClient(applicationContext, it)
                    .disableFit()
                    .apply {
                        // Success or failure is reported asynchronously once the disable task
                        // completes.
                        addOnSuccessListener { finishDisablingGoogleFitClient() }
                        addOnFailureListener { exception -> disableErrorHandler(exception) }
                    }
            }
            ?: also {
                // With no signed-in account, disconnecting reports failure immediately.
                disableErrorHandler.invoke(Exception("No last signed in google account available"))
            }
    }

    /**
     * These settings do not apply to Google Fit and always report success.
     */
    override fun syncDob(dob: Long, callback: ResultCallback?) {
        callback?.onResult(null, true)
    }

    override fun syncUserInfo(dob: Long, male: Boolean, weight: Int, height: Float, callback: ResultCallback?) {
        callback?.onResult(null, true)
    }

    override fun setGoal(goal: Int, callback: ResultCallback?) {
        callback?.onResult(null, true)
    }

    /**
     * Progress of a sync, as the base class reports it (1.0 when it is done).
     */
    fun reportProgress(progress: Double) = onProgress(progress)

    /**
     * Reports the answer of the permission screen as the band's authorisation result.
     */
    fun handlePermissionStatus(status: Boolean) = setAuthorised(status)

    companion object {
        private const val SYNC_TIMEOUT_MILLIS = 20_000L

        // These are the data types the signed-in account must hold write access for.
        val fitnessOptions: FitnessOptions = FitnessOptions.builder()
            .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_WRITE)
            .build()

        /**
         * The action and extra name must match the filter and key read in requestAuthorisation.
         */
        fun sendPermissionStatus(context: Context, permissionStatus: Boolean) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("permission_status_receiver").putExtra("permission_status", permissionStatus))
        }
    }
}
