/*
 * Main-thread callback for a paused download that passes the partial file's path and last percent
 * to the listener. The name has every .wdf occurrence removed, so fw.wdf becomes fw, while the
 * path keeps the real name.
 */
package com.belravio.downloader;

class FileReadyNotifier implements Runnable {
  final Downloader downloader;
  final String path;
  final String name;
  final int progress;

  FileReadyNotifier(Downloader downloader, String name, String path, int progress) {
    this.downloader = downloader;
    this.name = name;
    this.path = path;
    this.progress = progress;
  }

  @Override
  public void run() {
    String fileName = name.replace(".wdf", "");
    downloader.downloadRequest.getListener().onFileReady(
            fileName,
            path,
            progress,
            downloader.downloadRequest);
  }
}
