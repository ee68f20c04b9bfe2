/*
 * Runs one download per instance for a content item and reports its progress through a callback,
 * notifications and a registry shared by all instances. download checks its input, turns away URLs
 * already in flight, and reuses a file recorded in the database if it still exists. Otherwise it
 * builds a Downloader through the factory with a MetaDownloadListener whose events feed the
 * onStateUpdated closure. That closure stores the latest state and data, forwards them and updates
 * the notification, then clears them on ending states. While a download runs, a local terminate
 * broadcast reaches cancel through TerminationBroadcastReceiver.
 */
package com.belravio.downloader

import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import com.belravio.Blink
import com.belravio.Logger
import com.belravio.communicator.NotificationHelper
import com.belravio.contacts2.DownloadsDao
import com.belravio.storage.Download
import java.io.File
import java.util.Locale

class MetaManager(private val downloadFactory: AppDownloadFactory) {
    companion object {
        /**
         * Shared by all instances, this maps each running download's id to its URL. Entries are
         * added when listening starts and removed when it stops, and the map drives both
         * isDownloadInProgress and the duplicate check in download.
         */
        private val activeDownloads = HashMap<Int, String?>()

        fun deleteDownloadsDirectory() {
            val context = Blink.getInstance()
            val directory = File(context.filesDir, "downloads")
            directory.deleteRecursively()
        }

        fun sendTerminateBroadcast() {
            val intent = Intent("TERMINATE_DOWNLOAD")
            // Every TerminationBroadcastReceiver accepts an id of -1, so this asks all running
            // downloads to stop.
            intent.putExtra("DOWNLOAD_ID", -1)
            LocalBroadcastManager.getInstance(Blink.getInstance()).sendBroadcast(intent)
        }

        /**
         * Downloads are persisted in db even after they are downloaded
         * So check if file is already downloaded before enqueueing
         */
        fun checkIfAlreadyDownloaded(contentId: String?, type: String?, url: String?): String? {
            // If any key is missing, no lookup is made.
            if (contentId == null || type == null || url == null) return null

            val existingDownload =
                    DownloadsDao.getInstance()?.getDownloadInfo(
                            contentId = contentId,
                            type = type,
                            url = url,
                    )

            return if (existingDownload != null && Downloader.fileExists(existingDownload.path)) {
                Logger.logInfo("MetaManager", "checkIfAlreadyDownloaded: File already exists")
                existingDownload.path
            } else {
                // A database entry whose file is gone is removed, so the next call treats the
                // content as not downloaded; removal is by contentId and type, not by url.
                if (existingDownload != null) DownloadsDao.getInstance()?.remove(contentId, type)
                null
            }
        }

        /**
         * The path of the file that download(name, contentId, ...) saved, or null when it is not
         * there.
         */
        fun getFilePath(name: String?, contentId: String?, type: String?): String? {
            if (contentId == null) return null
            // Looks for the buildFileKey name under filesDir/downloads; for example, contentId
            // "42" and name "My Song" give the file "42_my_song".
            val file = File(File(Blink.getInstance().filesDir, "downloads"), buildFileKey(contentId, name))
            return if (file.exists()) file.path else null
        }

        fun isDownloadInProgress(url: String?): Boolean {
            return url?.let { activeDownloads.containsValue(it) } ?: false
        }

        private fun buildFileKey(contentId: String, name: String?): String {
            // Lowercases the name with the default locale and replaces spaces with underscores; a
            // null name becomes the literal text "null", so contentId "42" with no name gives
            // "42_null".
            return "${contentId}_${name?.lowercase(Locale.getDefault())?.replace(" ", "_")}"
        }

        private fun generateUniqueId(): Int {
            // check for duplicates
            while (activeDownloads.size < 1000) {
                val id = (1337..2337).nextId()
                if (!activeDownloads.containsKey(id)) return id
            }
            throw IllegalStateException("Cannot exceed more than 1000 downloads simultaneously")
        }
    }

    /**
     * value is the number sent to JavaScript and stored with saved downloads. performReset marks
     * the ending states after which the manager clears its url and current state, so the instance
     * can download again.
     */
    enum class State(val value: Int, val performReset: Boolean) {
        DOWNLOADING(0, false) {
            override fun triggerNotification(downloadId: Int, name: String?, progress: Int?) {
                NotificationHelper.getInstance().showDownloading(downloadId, name, -1)
            }
        },
        DOWNLOAD_PROGRESS(1, false) {
            override fun triggerNotification(downloadId: Int, name: String?, progress: Int?) {
                NotificationHelper.getInstance().showDownloading(downloadId, name, progress ?: 0)
            }
        },
        DOWNLOADED(2, true) {
            override fun triggerNotification(downloadId: Int, name: String?, progress: Int?) {
                // Ending states cancel the notification posted under downloadId and post a new one
                // with a fresh random id from the same range; cancelled and interrupted downloads
                // also use showDownloadFailed.
                NotificationHelper.cancelNotification(downloadId)
                NotificationHelper.getInstance()
                        .showDownloadFinished((1337..2337).nextId(), name)
            }
        },
        DOWNLOAD_FAILED(3, true) {
            override fun triggerNotification(downloadId: Int, name: String?, progress: Int?) {
                NotificationHelper.cancelNotification(downloadId)
                NotificationHelper.getInstance().showDownloadFailed((1337..2337).nextId(), name)
            }
        },
        DOWNLOAD_CANCELLED(4, true) {
            override fun triggerNotification(downloadId: Int, name: String?, progress: Int?) {
                NotificationHelper.cancelNotification(downloadId)
                NotificationHelper.getInstance().showDownloadFailed((1337..2337).nextId(), name)
            }
        },
        DOWNLOAD_INTERRUPTED(5, true) {
            override fun triggerNotification(downloadId: Int, name: String?, progress: Int?) {
                NotificationHelper.cancelNotification(downloadId)
                NotificationHelper.getInstance().showDownloadFailed((1337..2337).nextId(), name)
            }
        };

        abstract fun triggerNotification(downloadId: Int, name: String?, progress: Int?)
    }

    /**
     * The id is taken once at construction, so creating a manager throws while 1000 downloads are
     * already registered.
     */
    internal val downloadId = generateUniqueId()
    /**
     * Non-null while this instance's download runs, and cleared on an ending state.
     */
    private var url: String? = null

    private var currentState: State? = null
    private var currentData: Data? = null

    private var downloader: Downloader? = null

    fun download(
            name: String?,
            contentId: String?,
            type: String?,
            url: String?,
            callback: (State?, Data?) -> Unit
    ) {
        // Missing input fails straight to the callback, with no notification, stored state or
        // registration.
        if (contentId == null || type == null || url == null) {
            callback(
                    State.DOWNLOAD_FAILED,
                    Data(
                            error = Exception("Make sure contentId/type/url is not null"),
                    )
            )
        } else if (this.url == url || activeDownloads.containsValue(url)) {
            Logger.logWarning("MetaManager", "Download already in progress")
            callback(currentState, currentData)
            return
        } else {
            val existingFile =
                    checkIfAlreadyDownloaded(contentId = contentId, type = type, url = url)
            if (existingFile != null) {
                Logger.logWarning("MetaManager", "File already downloaded")
                callback(State.DOWNLOADED, Data(path = existingFile))
                return
            }

            // Set before the listener is built, so later calls on this instance count as
            // duplicates until an ending state clears it.
            this.url = url

            // Each listener event stores the state, forwards it and updates the notification. For
            // ending states it then clears url and the current state, which lets this instance
            // start a new download.
            val onStateUpdated = { state: State, data: Data ->
                Logger.logInfo("MetaManager", "stateUpdated: $state")
                currentState = state
                currentData = data
                callback(state, data)
                state.triggerNotification(downloadId, name, data.progress)

                if (state.performReset) {
                    this.url = null
                    currentState = null
                    currentData = null
                }
            }

            // Registers downloadId with the URL just stored, before the downloader starts, so
            // isDownloadInProgress reports it from now on.
            startListeningForTerminationBroadcast()

            downloader =
                    downloadFactory.createDownload(
                                    MetaDownloadListener(
                                            this,
                                            onStateUpdated,
                                            contentId = contentId,
                                            type = type,
                                            url = url
                                    ),
                            buildFileKey(contentId, name)
                    )

            if (downloader != null) {
                Logger.logInfo("MetaManager", "download called for $contentId")
                downloader?.start()
            } else {
                // A null downloader is reported through onStateUpdated, so the failure still
                // resets state and shows a notification. The instance then unregisters itself
                // here, because no listener event will do it.
                onStateUpdated(
                        State.DOWNLOAD_FAILED,
                        Data(
                                error = Exception("Failed to initialize downloader")
                        )
                )
                stopListeningForTerminationBroadcast()
            }
        }
    }

    internal fun saveDownloadInfoInDb(
            contentId: String?,
            type: String?,
            url: String?,
            path: String?
    ) {
        // The state is always saved as DOWNLOADED's value; if the DAO instance is null, nothing is
        // saved.
        DownloadsDao.getInstance()
                ?.saveDownloadInfo(
                        Download(
                                contentId = contentId,
                                type = type,
                                url = url,
                                path = path,
                                state = State.DOWNLOADED.value
                        )
                )
    }

    /**
     * Each instance has one receiver, so register and unregister act on the same object.
     */
    private val terminationBroadcastReceiver = TerminationBroadcastReceiver(this)

    private fun startListeningForTerminationBroadcast() {
        activeDownloads[downloadId] = url

        LocalBroadcastManager.getInstance(Blink.getInstance())
                .registerReceiver(terminationBroadcastReceiver, IntentFilter("TERMINATE_DOWNLOAD"))
    }

    internal fun stopListeningForTerminationBroadcast() {
        activeDownloads.remove(downloadId)
        LocalBroadcastManager.getInstance(Blink.getInstance()).unregisterReceiver(terminationBroadcastReceiver)
    }

    internal fun cancel(id: Int): Boolean {
        // Acts only when a downloader exists and the id matches this instance; it pauses the
        // downloader and returns whether it did so.
        if (downloader != null && downloadId == id) {
            downloader?.pause()
            return true
        }
        return false
    }

    /**
     * Every field is optional, and each event fills only what it has; for example, progress events
     * carry just progress.
     */
    data class Data(
            val name: String? = null,
            val url: String? = null,
            val fileName: String? = null,
            val progress: Int? = null,
            val path: String? = null,
            val error: Exception? = null
    )
}
