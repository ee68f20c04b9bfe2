/*
 * Main-thread callback that reports a cancelled download to the listener and then detaches the
 * downloader, so notifiers queued after it skip their callbacks.
 */
package com.belravio.downloader;

class CancelledNotifier implements Runnable {
  final Downloader downloader;
  final String url;

  CancelledNotifier(Downloader downloader, String url) {
    this.downloader = downloader;
    this.url = url;
  }

  @Override
  public void run() {
    downloader.downloadRequest.getListener().onCancelled(url, downloader.downloadRequest);
    downloader.detach();
  }
}
