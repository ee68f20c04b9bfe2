/*
 * Main-thread callback that tells the listener which file name is being written. It is posted just
 * before the first read and skipped after detach.
 */
package com.belravio.downloader;

class StartedNotifier implements Runnable {
  final Downloader downloader;
  final String fileName;

  StartedNotifier(Downloader downloader, String fileName) {
    this.downloader = downloader;
    this.fileName = fileName;
  }

  @Override
  public void run() {
    if (!downloader.isAttached()) return;
    downloader.downloadRequest.getListener().onStarted(fileName, downloader.downloadRequest);
  }
}
