/*
 * Forwards download callbacks to an OtaController. Progress is scaled from whole percent to a
 * fraction, so 45 becomes 0.45. Completion stores the file path and passes it to onStatus.
 * Failure, cancellation and pause each clear the controller's downloadUrl, and failure also shows
 * a result notification. Start, completion and failure each send an event.
 */
package com.belravio.downloader;

import com.belravio.BlinkEvent;
import com.belravio.downloader.Downloader.DownloadListener;
import com.belravio.downloader.Downloader.DownloadRequest;

class OtaDownloadListener implements DownloadListener {
  final OtaController owner;

  OtaDownloadListener(OtaController owner) {
    this.owner = owner;
  }

  @Override
  public void onProgress(int progress, DownloadRequest request) {
    owner.notifyListener("download_progress", progress / 100.0d);
  }

  @Override
  public void onFailed(Exception exception, DownloadRequest request) {
    owner.downloadUrl = null;
    owner.notifyListener("download_failed", exception.toString());
    owner.notificationHelper.showOtaResult(false);
    BlinkEvent.OtaDownloadFailed.sendEmpty();
  }

  @Override
  public void onStarted(String fileName, DownloadRequest request) {
    BlinkEvent.OtaDownloadStarted.sendEmpty();
    owner.notifyListener("downloading", 0);
  }

  @Override
  public void onCompleted(String fileName, String path, DownloadRequest request) {
    BlinkEvent.OtaUpdateComplete.sendEmpty();
    owner.notifyListener("downloaded", 1);
    owner.filePath = path;
    owner.onStatus(path);
  }

  @Override
  public void onCancelled(String url, DownloadRequest request) {
    owner.downloadUrl = null;
    owner.notifyListener("download_cancelled", null);
  }

  /**
   * A paused download only clears downloadUrl; the partial file stays where it is.
   */
  @Override public void onFileReady(String fileName, String path, int progress, DownloadRequest request) {
    owner.downloadUrl = null;
  }
}
