/*
 * Downloads one file over HTTP on a shared background pool and reports each state change to a
 * DownloadListener on the main thread. start hands the request to performDownload, which first
 * probes the URL, renewing the bearer token when it is expired or rejected, and probing again on
 * 307. It then compares the local file with the reported length to finish at once, resume with a
 * Range request or start over in streamToFile. Notifier runnables posted to the main looper
 * deliver the callbacks, and pause ends the read loop while keeping the partial file.
 */
package com.belravio.downloader;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.belravio.Logger;
import com.belravio.auth.AuthManager;
import com.belravio.http.HttpClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.http.cookie.CookieManager;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Download files util
 */
public class Downloader {
  /**
   * Static and shared by every Downloader: the cached pool adds a thread whenever none is idle, so
   * one download never waits for another to finish.
   */
  private static ExecutorService executor = Executors.newCachedThreadPool();
  /**
   * Every listener callback is posted here, so callbacks run on the main thread in the order the
   * worker posted them.
   */
  private static Handler mainHandler = new Handler(Looper.getMainLooper());
  private boolean cancelled = false;
  /**
   * Package-visible so the notifier runnables can reach the listener; it is null after detach,
   * which isAttached reports.
   */
  DownloadRequest downloadRequest;
  private OkHttpClient httpClient;
  private boolean paused = false;
  /**
   * Set before renewing, from either the expiry check or the 401 branch, so the recursive call
   * that follows skips both renewal paths.
   */
  private boolean reauthenticated = false;

  private Downloader(String host) {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();

    // Every request of this client carries the cookie set here
    CookieManager manager = new CookieManager();
    manager.setCookie(host, "cookie_name", "cookie_value");

    CookieJar cookieJar = manager.getCookieJar();
    builder.cookieJar(cookieJar);

    httpClient = builder.build();
  }

  private void runAsync(DownloadRequest request) {
    executor.execute(new DownloadRunnable(this, request));
  }

  private static Downloader create(DownloadRequest request) {
    Downloader downloader = new Downloader(request.url);
    return downloader.withRequest(request);
  }

  private Downloader withRequest(DownloadRequest request) {
    this.downloadRequest = request;
    return this;
  }

  /**
   * Runs on a pool thread and recurses after a successful renewal or a 307. Any exception,
   * including the one thrown for a bad probe code, is caught at the bottom and posted through
   * notifyFailed.
   */
  void performDownload(DownloadRequest request) {
    try {
      // On a renewal result of HTTP 200, the new token overwrites the Authorization entry in the
      // request's own headers map and the whole method runs again. Any other result fails with a
      // message such as Unable to re-authenticate (code: 500).
      if (!reauthenticated && HttpClient.getInstance().isTokenExpired()) {
        reauthenticated = true;
        int reauth = HttpClient.getInstance().reauthenticate();

        if (HttpURLConnection.HTTP_OK == reauth) {
          String token = AuthManager.getInstance().getAccessToken();
          request.headers.put("Authorization", "Bearer " + token);
          performDownload(request);
        } else {
          notifyFailed(new IOException("Unable to re-authenticate (code: " + reauth + ")"));
        }

        return;
      }

      // The probe sends the stored headers to the raw url; the params map only appears in
      // buildUrl, which this method uses for the error text and the name fallback.
      Response response = executeRequest(request, null);
      int responseCode = response.code();
      Logger.logDebug("WitAppDownloader", "Download code: " + responseCode);
      // Only its code, headers and length are read: the file comes from a second request.
      response.close();

      // One re-authentication a download: a second unauthorized answer fails it below.
      if (HttpURLConnection.HTTP_UNAUTHORIZED == responseCode && !reauthenticated) {
        reauthenticated = true;
        int reauth = HttpClient.getInstance().reauthenticate();

        if (HttpURLConnection.HTTP_OK == reauth) {
          String token = AuthManager.getInstance().getAccessToken();
          request.headers.put("Authorization", "Bearer " + token);
          performDownload(request);
        } else {
          notifyFailed(new IOException("Unable to re-authenticate (code: " + reauth + ")"));
        }

        return;
      }

      // On a temporary redirect the download is started again.
      if (307 == responseCode) {
        try {
          response.close();
        } catch (Exception e) {
          e.printStackTrace();
        }

        performDownload(request);
        return;
      }

      // Any other code ends here. For example, a second 401 after a renewal fails with that code
      // and the built URL in the message.
      if (HttpURLConnection.HTTP_OK != responseCode) {
        throw new Exception(
            String.format(
                "Unable to download file because of invalid response code: %d for url: %s",
                responseCode,
                request.buildUrl()
            )
        );
      }

      String fileName = (downloadRequest.getFileName() != null)
              ? downloadRequest.getFileName()
              : resolveFileName(request.buildUrl(), response);
      File localFile = new File(request.getDirectory() + "/" + fileName);
      // OkHttp reports -1 when the probe gives no length, and that value passes the non-zero test
      // below.
      long fileSize = getContentLength(response);

      // If the file exists and the length is non-zero, equal sizes complete at once with no
      // transfer, a smaller file resumes from its length, and a larger one is deleted first.
      // Example: 400 local bytes against 1000 remote resumes with bytes=400-; 1200 local bytes are
      // deleted, so length() then reads 0 and the range becomes bytes=0-.
      if (localFile.exists() && fileSize != 0) {
        if (localFile.length() == fileSize) {
          notifyCompleted(fileName, localFile.getPath());
        } else {
          if (localFile.length() > fileSize) {
            localFile.delete();
          }

          streamToFile(request, false, localFile.length());
        }
      } else {
        // With a zero length or no file, the transfer starts over, and any leftover file is
        // removed so the append stream begins empty.
        if (localFile.exists()) localFile.delete();
        streamToFile(request, true, 0);
      }
    } catch (Exception exception) {
      notifyFailed(exception);
      exception.printStackTrace();
    }
  }

  private void notifyStarted(String fileName) {
    mainHandler.post(new StartedNotifier(this, fileName));
  }

  private void notifyCancelled(String url) {
    mainHandler.post(new CancelledNotifier(this, url));
  }

  /**
   * Four of the notifiers call this first, because detach clears the request they read.
   */
  final Boolean isAttached() {
    return (downloadRequest != null);
  }

  public void start() {
    runAsync(downloadRequest);
  }

  /**
   * Adds the stored headers and then any extra ones. addHeader appends, so a name present in both
   * maps is sent twice. Each value goes through String.valueOf, which turns null into the text
   * null.
   */
  private Response executeRequest(DownloadRequest request, Map<String, String> overrideHeaders) throws IOException {
    Request.Builder builder = new Request.Builder();

    if (request.headers != null) {
      for (String headerKey : request.headers.keySet()) {
        builder.addHeader(headerKey, String.valueOf(request.headers.get(headerKey)));
      }
    }

    if (overrideHeaders != null) {
      for (String headerKey : overrideHeaders.keySet()) {
        builder.addHeader(headerKey, String.valueOf(overrideHeaders.get(headerKey)));
      }
    }

    Request httpRequest = builder
                        .url(request.url)
                        .build();

    return httpClient.newCall(httpRequest).execute();
  }

  private String resolveFileName(String url, Response response) {
    String fileName;
    String headerName = "Content-Disposition";
    String headerFileName = response.header(headerName);

    if (headerFileName != null && headerFileName.contains("=")) {
      String[] split = headerFileName.split("=");
      fileName = split[1];
    } else if (headerFileName != null) {
      fileName = headerFileName;
    } else {
      int slashIndex = url.lastIndexOf('/');
      fileName = url.substring(slashIndex + 1, url.length());
    }

    // Only the last name of a path given by the server, so the file stays in the download folder.
    return new File(fileName).getName();
  }

  private long getContentLength(Response response) {
    return response.body().contentLength();
  }

  private void notifyProgress(int currentProgress) {
    mainHandler.post(new ProgressNotifier(this, currentProgress));
  }

  private void notifyCompleted(String fileName, String path) {
    mainHandler.post(new CompletedNotifier(this, path, fileName));
  }

  private void notifyFailed(Exception exception) {
    mainHandler.post(new FailedNotifier(this, exception));
  }

  private void notifyFileReady(String fileName, String path, int progress) {
    mainHandler.post(new FileReadyNotifier(this, fileName, path, progress));
  }

  /**
   * Transfers the body with a second request. When create is true the file starts empty; otherwise
   * a Range header asks for the bytes after offset and they are appended. The method posts
   * started, then progress, then completed or file-ready. I/O errors post a failure and close the
   * output.
   */
  private void streamToFile(DownloadRequest request, boolean create, long offset) {
    FileOutputStream stream = null;

    try {
      String url = request.buildUrl();
      Map<String, String> overrideHeaders = new HashMap<>();

      if (!create) {
        overrideHeaders.put("Range", "bytes=" + offset + "-");
      }

      Response response = executeRequest(request, overrideHeaders);
      // isSuccessful accepts any 2xx code, so a 206 partial answer to the Range request passes.
      if (!response.isSuccessful()) {
        response.close();
        throw new IOException("Unable to download file because of invalid response code: " + response.code() + " for url: " + url);
      }
      // A range body covers only the remaining bytes, so the offset is added back to get the whole
      // size. Example: offset 400 and a 600-byte body give 1000.
      long fileSize = getContentLength(response) + offset;

      Logger.logDebug("WitAppDownloader", "File size: " + fileSize);
      Logger.logDebug("WitAppDownloader", "File size offset: " + offset);

      String fileName = (request.getFileName() != null)
              ? request.getFileName()
              : resolveFileName(url, response);
      String path = request.getDirectory() + "/" + fileName;

      if (create) {
        Logger.logDebug("WitAppDownloader", "Creating directories: " + new File(request.getDirectory()).mkdirs());
        Logger.logDebug("WitAppDownloader", "Creating file: " + new File(path).createNewFile());
      }

      // Append mode keeps the bytes already on disk when resuming and creates the file if it is
      // missing.
      stream = new FileOutputStream(path, true);
      int bufferSize = 131072;
      BufferedInputStream input = new BufferedInputStream(response.body().byteStream(), bufferSize);

      byte[] buffer = new byte[bufferSize];
      int count, currentProgress = -1;

      notifyStarted(fileName);

      while ((count = input.read(buffer)) != -1 && !paused) {
        offset += count;
        // Gives the percent of the whole file, using long arithmetic: 250 of 1000 bytes gives 25.
        // With no positive size it stays 0. Progress is posted only when this whole number
        // changes.
        int totalProgress = (fileSize > 0L) ? (int) (100L * offset / fileSize) : 0;

        Logger.logDebug("WitAppDownloader", String.format("Total: %s, Size: %s", offset, fileSize));

        if (currentProgress != totalProgress) {
          notifyProgress(totalProgress);
          currentProgress = totalProgress;
        }

        stream.write(buffer, 0, count);
      }

      stream.flush();
      stream.close();
      input.close();

      if (cancelled) {
        new File(path).delete();
        notifyCancelled(url);
      } else if (paused) {
        // Reports the last percent that was posted, or -1 if the loop ended before posting any.
        notifyFileReady(fileName, path, currentProgress);
      } else {
        Logger.logDebug("WitAppDownloader", "File md5: " + computeMd5(path));
        notifyCompleted(fileName, path);
      }
    } catch(IOException exception) {
      exception.printStackTrace();
      notifyFailed(exception);

      if (stream != null) {
        try {
          stream.flush();
          stream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Takes effect when the read loop next checks the flag. The partial file is reported through
   * onFileReady. A new Downloader for the same name later resumes it through the length comparison
   * in performDownload.
   */
  public void pause() {
    paused = true;
  }

  /**
   * Returns the file's MD5 as 32 uppercase hex characters, read in 1 KiB chunks. On any error it
   * returns what was built so far, which is an empty string if the digest was never reached.
   */
  public static String computeMd5(String path) {
    StringBuilder sb = new StringBuilder();

    try {
      InputStream is = new FileInputStream(path);
      byte[] buffer = new byte[1024];
      MessageDigest digest = MessageDigest.getInstance("MD5");
      int numRead = 0;

      while (numRead != -1) {
        numRead = is.read(buffer);
        if (numRead > 0)
          digest.update(buffer, 0, numRead);
      }

      is.close();
      byte [] md5Bytes = digest.digest();

      for (byte b : md5Bytes) {
        // Adding 0x100 forces three hex digits and substring(1) drops the first, so a leading zero
        // is kept: byte 0x0a gives 10a, then 0a.
        sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
      }

    } catch (Throwable t) {
      t.printStackTrace();
    }

    return sb.toString().toUpperCase();
  }

  /**
   * Only silences callbacks: notifiers that check isAttached then skip, while a running transfer
   * keeps the request object it was handed.
   */
  public void detach() {
    downloadRequest = null;
  }

  public static boolean fileExists(String path) {
    File file = new File(path);
    return file.exists() && file.isFile();
  }

  /**
   * Callbacks about the state of a download.
   */
  public interface DownloadListener {
    void onProgress(int progress, DownloadRequest request);
    void onFailed(Exception exception, DownloadRequest request);
    void onCancelled(String url, DownloadRequest request);
    void onFileReady(String fileName, String path, int progress, DownloadRequest request);
    void onCompleted(String fileName, String path, DownloadRequest request);
    void onStarted(String fileName, DownloadRequest request);
  }

  /**
   * Download request holder object to initialize
   * download process with required options.
   */
  public static class DownloadRequest {
    private String url;
    private Map <String,Object> headers;
    private Map <String,Object> params;
    private String directory;
    private String fileName;
    private DownloadListener listener;

    public DownloadRequest setUrl(String url) {
      this.url = url;
      return this;
    }

    public String getDirectory() {
      return directory;
    }

    /**
     * params must be set first, since the map is iterated. Both factories supply an empty map,
     * which leaves the URL as parsed.
     */
    public String buildUrl() {
      Uri.Builder builder = Uri.parse(url).buildUpon();

      for (String paramKey : params.keySet()) {
        builder.appendQueryParameter(paramKey, String.valueOf(params.get(paramKey)));
      }

      return builder.build().toString();
    }

    public DownloadRequest setHeaders(Map<String, Object> headers) {
      this.headers = headers;
      return this;
    }

    public DownloadRequest setParams(Map<String, Object> params) {
      this.params = params;
      return this;
    }

    public DownloadListener getListener() {
      return listener;
    }

    public DownloadRequest setListener(DownloadListener listener) {
      this.listener = listener;
      return this;
    }

    public DownloadRequest setDirectory(String directory) {
      this.directory = directory;
      return this;
    }

    public DownloadRequest setFileName(String fileName) {
      this.fileName = fileName;
      return this;
    }

    public String getFileName() {
      return fileName;
    }

    public Downloader build() {
      return Downloader.create(this);
    }
  }
}
