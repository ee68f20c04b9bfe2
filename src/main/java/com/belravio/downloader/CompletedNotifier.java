/*
 * Main-thread callback that hands the finished file's name and path to the listener; it is skipped
 * once detach has cleared the request.
 */
package com.belravio.downloader;

class CompletedNotifier implements Runnable {
  final Downloader downloader;
  final String path;
  final String fileName;

  CompletedNotifier(Downloader downloader, String path, String fileName) {
    this.downloader = downloader;
    this.path = path;
    this.fileName = fileName;
  }

  @Override
  public void run() {
    if (!downloader.isAttached()) return;
    downloader.downloadRequest.getListener().onCompleted(fileName, path, downloader.downloadRequest);
  }
}
