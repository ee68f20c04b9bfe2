/*
 * Main-thread failure callback. Unless the downloader is detached, it tries to delete the
 * request's directory, which File.delete only removes when it is empty. It then hands the
 * exception to the listener.
 */
package com.belravio.downloader;

import java.io.File;

class FailedNotifier implements Runnable {
  final Downloader downloader;
  final Exception exception;

  FailedNotifier(Downloader downloader, Exception exception) {
    this.downloader = downloader;
    this.exception = exception;
  }

  @Override
  public void run() {
    if (!downloader.isAttached()) return;
    new File(downloader.downloadRequest.getDirectory()).delete();
    downloader.downloadRequest.getListener().onFailed(exception, downloader.downloadRequest);
  }
}
