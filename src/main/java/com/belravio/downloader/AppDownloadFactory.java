/*
 * Builds a Downloader for one fixed URL, saving into a downloads folder under the app's private
 * files directory. Each createDownload call assembles a new DownloadRequest with a bearer
 * Authorization header, an empty parameter map and the caller's listener. The header is therefore
 * read from AuthManager at that moment. The returned Downloader does nothing until its start
 * method is called.
 */
package com.belravio.downloader;

import android.content.Context;

import com.belravio.auth.AuthManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppDownloadFactory {
  private final String baseUrl;
  private final Context context;

  private AppDownloadFactory(Context context, String baseUrl) {
    this.baseUrl = baseUrl;
    this.context = context;
  }

  public static AppDownloadFactory create(Context context, String baseUrl) {
    return new AppDownloadFactory(context, baseUrl);
  }

  /**
   * The access token is read once per built request; when AuthManager returns none, a fixed
   * literal follows the Bearer prefix instead.
   */
  private Map<String, Object> authHeaders() {
    Map<String, Object> headers = new HashMap<>();

    if (AuthManager.getInstance().getAccessToken() != null) {
      headers.put("Authorization", "Bearer " +
              AuthManager.getInstance().getAccessToken());
    } else {
      headers.put("Authorization", "Bearer " +
              "YOUR_API_TOKEN");
    }

    return headers;
  }

  private Map<String, Object> emptyParams() {
    return new HashMap<>();
  }

  /**
   * A null fileName lets Downloader take the name from the response headers or the URL.
   */
  public Downloader createDownload(
      Downloader.DownloadListener listener,
      String fileName
  ) {
    Downloader.DownloadRequest request = new Downloader.DownloadRequest();
    request.setUrl(baseUrl);
    request.setHeaders(authHeaders());
    request.setParams(emptyParams());
    request.setListener(listener);
    request.setDirectory(getDownloadDir());
    request.setFileName(fileName);
    return request.build();
  }

  private String getDownloadDir() {
    return new File(context.getFilesDir(), "downloads").getAbsolutePath();
  }
}
