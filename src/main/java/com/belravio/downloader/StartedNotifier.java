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
    downloader.listener.getListener().onStarted(fileName, downloader.listener);
  }
}
