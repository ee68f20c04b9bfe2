/*
 * Main-thread callback that delivers a whole-number percentage to the listener. It is skipped
 * after detach, so a cleared request is not read.
 */
package com.belravio.downloader;

class ProgressNotifier implements Runnable {
  final Downloader downloader;
  final int progress;

  ProgressNotifier(Downloader downloader, int progress) {
    this.downloader = downloader;
    this.progress = progress;
  }

  @Override
  public void run() {
    if (!downloader.isAttached()) return;
    downloader.downloadRequest.getListener().onProgress(progress, downloader.downloadRequest);
  }
}
