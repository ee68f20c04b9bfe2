package com.belravio.downloader;

class CancelledNotifier implements Runnable {
  final Downloader downloader;
  final String fileName;

  CancelledNotifier(Downloader downloader, String fileName) {
    this.downloader = downloader;
    this.fileName = fileName;
  }

  @Override
  public void run() {
    downloader.downloadRequest.getListener().onCancelled(fileName, downloader.downloadRequest);
    downloader.detach();
  }
}
