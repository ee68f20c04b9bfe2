package com.belravio.downloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belravio.Blink;
import com.belravio.Logger;
import com.belravio.communicator.CommunicationManager;
import com.belravio.communicator.NotificationHelper;
import com.belravio.http.RequestFactory;

import java.io.File;

/**
 * Drives one firmware download and reports its lifecycle through Callback; downloadUrl being
 * non-null marks a download in progress.
 */
public abstract class OtaController {

    /**
     * File download URL
     */
    String downloadUrl;

    /**
     * Download event listener
     */
    private Downloader.DownloadListener listener;

    /**
     * Recently fired event
     */
    private String lastEvent;

    /**
     * Device name
     */
    protected String deviceName;

    /**
     * Device address
     */
    protected String address;

    /**
     * Notifications
     */
    NotificationHelper notificationHelper;

    /**
     * Receives OTA events
     */
    private Callback callback;

    /**
     * Downloaded file path
     */
    String filePath;

    private Downloader downloadTask;


    /**
     * The download listener is built here so it is bound to this instance before any download
     * starts.
     */
    public OtaController(String deviceName, String address, Callback callback){
        lastEvent = null;
        listener = new OtaDownloadListener(this);
        this.deviceName = deviceName;
        this.address = address;
        this.callback = callback;
        this.notificationHelper = NotificationHelper.getInstance();

    }

    protected abstract void onStatus(String status);

    /**
     * Clears downloadUrl at once so a new startDownload can begin; the event and file deletion run
     * later on the main thread.
     */
    public void onError(final String reason) {
        downloadUrl = null;
        new Handler(Looper.getMainLooper()).post(
                () -> {
                    notifyListener("ota_error", reason);
                    // filePath is still null when the error comes before the download completed.
                    if (filePath != null) new File(filePath).delete();
                });
    }

    /**
     * Adds a slash only when the base URL lacks one, so both "host" and "host/" give
     * "host/ota?type=...".
     */
    private String buildUrl(int version, String type){

        final StringBuilder sb = new StringBuilder();
        final String url = RequestFactory.getBaseUrl();
        sb.append(url);
        if(!url.endsWith("/")){ sb.append("/"); }
        sb.append("ota?type=").append(type).append("&version=").append(String.valueOf(version));

        return sb.toString();
    }

    /**
     * lastEvent is recorded before the callback fires, so startDownload sees the latest event even
     * if the callback re-enters.
     */
    void notifyListener(String event, Object arg){
        lastEvent = event;
        callback.onEvent(event, arg);
    }

    /**
     * Returns true only when a new download was started; a repeat request for the same URL, or a
     * request while a different one is active, returns false.
     */
    public boolean startDownload(int version, String type) {


        // Created the complete url of the file
        String url = buildUrl(version, type);

        // First request
        if(downloadUrl == null) {

            // Save download URL
            downloadUrl = url;

            // File downloader is created to download the file
            downloadTask = OtaDownloadFactory
                    .create(Blink.getInstance(), url)
                    .createDownload(listener);

            // Start download task
            downloadTask.start();
            return true;

        } else if (TextUtils.equals(url, downloadUrl)) {

            // This file is already added to getDownloader and process
            // Incoming events

            Logger.logDebug("OtaManager", "This file is already added to getDownloader task: " + lastEvent);

            // These branches are empty, so a repeated request only logs and returns false.
            if("downloading".equals(lastEvent)){

            } else if("download_progress".equals(lastEvent)){

            } else if("ota_progress".equals(lastEvent)){

            }
        }

        return false;
    }

    /**
     * downloadUrl is cleared first so another download may start; failures while telling the
     * communication manager are swallowed.
     */
    public void onSuccess() {
        downloadUrl = null;
        notifyListener("ota_success", null);
        new File(this.filePath).delete();
        notifyListener("ota_flash_success", null);

        try {
            CommunicationManager
                    .peekInstance()
                    .getApi()
                    .onOtaFinished();
        } catch (Exception ex){
            // Ignored
        }
    }

    public void onSending() {
        notifyListener("sending_ota", 0);
    }

    public void onProgress(double p) {
        notifyListener("ota_progress", p);
    }

    // Call back interface
    public interface Callback {
        void onEvent(String event, Object arg);

    }
}
