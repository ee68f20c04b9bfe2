package com.belravio.downloader;

import com.belravio.BlinkEvent;
import com.belravio.downloader.Downloader.DownloadListener;
import com.belravio.downloader.Downloader.DownloadRequest;

class OtaDownloadListener implements DownloadListener {
  final OtaDownloader owner;

  OtaDownloadListener(OtaDownloader owner) {
    this.owner = owner;
  }

  @Override
  public void onProgress(int progress, DownloadRequest request) {
    owner.callback("download_progress", progress / 100.0d);
  }

  @Override
  public void onFailed(Exception exception, DownloadRequest request) {
    owner.downloadUrl = null;
    owner.callback("download_failed", exception.toString());
    owner.communicator.notifyResult(false);
  }

  @Override
  public void onStarted(String filePath, DownloadRequest request) {
    BlinkEvent.OtaDownloadStarted.sendEmpty();
    owner.callback("downloading", 0);
  }

  @Override
  public void onCompleted(String resultName, String path, DownloadRequest request) {
    BlinkEvent.OtaDownloadFailed.sendEmpty();
    owner.callback("downloaded", 1);
    owner.filePath = resultName;
    owner.onStatus(path);
  }

  @Override
  public void onCancelled(String url, DownloadRequest request) {
    owner.downloadUrl = null;
    owner.callback("download_cancelled", null);
  }

  @Override public void onFileReady(String fileName, String path, int progress, DownloadRequest request) {
    owner.downloadUrl = null;
  }
}
