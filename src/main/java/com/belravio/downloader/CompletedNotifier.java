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
    String result = downloader.identity(path);
    downloader.downloadRequest.getListener().onCompleted(fileName, result, downloader.downloadRequest);
  }
}
