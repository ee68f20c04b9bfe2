/*
 * Adapts Downloader listener events into MetaManager states and passes each one to the callback
 * that MetaManager.download supplies. Every ending event (completed, failed, cancelled, file
 * ready) first calls stopListeningForTerminationBroadcast, so the manager leaves the shared active
 * set and stops reacting to terminate broadcasts. Only a completion with a path records the
 * download in the database, and it does so before the callback reports DOWNLOADED.
 */
package com.belravio.downloader

class MetaDownloadListener(
        private val manager: MetaManager,
        private val callback: (MetaManager.State, MetaManager.Data) -> Unit,
        private val contentId: String?,
        private val type: String?,
        private val url: String?,
) : Downloader.DownloadListener {
    override fun onStarted(fileName: String, request: Downloader.DownloadRequest) {
        callback(MetaManager.State.DOWNLOADING, MetaManager.Data(fileName = fileName))
    }

    /**
     * Progress events carry only the progress value; the manager's callback passes it on to the
     * notification.
     */
    override fun onProgress(progress: Int, item: Downloader.DownloadRequest) {
        callback(MetaManager.State.DOWNLOAD_PROGRESS, MetaManager.Data(progress = progress))
    }

    override fun onCompleted(fileName: String?, path: String?, item: Downloader.DownloadRequest) {
        manager.stopListeningForTerminationBroadcast()

        // A completion without a path is reported as a failure and nothing is saved to the
        // database.
        if (path == null) {
            callback(
                    MetaManager.State.DOWNLOAD_FAILED,
                    MetaManager.Data(
                            error = Exception("Downloaded file path cannot be null"),
                    )
            )
            return
        }
        // Saving comes before the callback, so by the time DOWNLOADED reaches the caller,
        // checkIfAlreadyDownloaded can already find the entry.
        manager.saveDownloadInfoInDb(
                contentId = contentId,
                type = type,
                url = url,
                path = path,
        )

        callback(
                MetaManager.State.DOWNLOADED,
                MetaManager.Data(
                        fileName = fileName,
                        path = path
                )
        )
    }

    override fun onFailed(e: Exception, item: Downloader.DownloadRequest) {
        manager.stopListeningForTerminationBroadcast()

        callback(MetaManager.State.DOWNLOAD_FAILED, MetaManager.Data(error = e))
    }

    override fun onCancelled(url: String, item: Downloader.DownloadRequest) {
        manager.stopListeningForTerminationBroadcast()

        callback(MetaManager.State.DOWNLOAD_CANCELLED, MetaManager.Data(url = url))
    }

    /**
     * A file reported ready outside completion is sent as DOWNLOAD_INTERRUPTED with its partial
     * progress and path, and it is not saved to the database.
     */
    override fun onFileReady(
            fileName: String?,
            path: String?,
            progress: Int,
            item: Downloader.DownloadRequest
    ) {
        manager.stopListeningForTerminationBroadcast()

        callback(
                MetaManager.State.DOWNLOAD_INTERRUPTED,
                MetaManager.Data(
                        fileName = fileName,
                        progress = progress,
                        path = path
                )
        )
    }
}
