/*
 * Lets the shared executor run performDownload for one request on a pool thread instead of the
 * caller's thread.
 */
package com.belravio.downloader;

class DownloadRunnable implements Runnable {
  final Downloader downloader;
  final Downloader.DownloadRequest request;

  DownloadRunnable(Downloader downloader, Downloader.DownloadRequest request) {
    this.downloader = downloader;
    this.request = request;
  }

  @Override
  public void run() {
    downloader.performDownload(request);
  }
}
