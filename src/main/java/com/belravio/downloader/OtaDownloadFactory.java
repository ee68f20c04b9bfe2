/*
 * Builds a Downloader for a fixed URL that saves into an ota folder under the app's private files
 * directory. It attaches a bearer Authorization header read from AuthManager when the request is
 * built, plus an empty parameter map. No file name is given, so the name comes from the response.
 */
package com.belravio.downloader;

import android.content.Context;

import com.belravio.auth.AuthManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OtaDownloadFactory {
  private final String url;
  private final Context context;

  private OtaDownloadFactory(
      Context context,
      String url
  ) {
    this.url = url;
    this.context = context;
  }

  public static OtaDownloadFactory create(Context context, String url) {
    return new OtaDownloadFactory(context, url);
  }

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
   * Without a file name, Downloader uses Content-Disposition or the URL's last segment. The
   * Downloader is returned unstarted.
   */
  public Downloader createDownload(Downloader.DownloadListener listener) {
    Downloader.DownloadRequest request = new Downloader.DownloadRequest();
    request.setUrl(url);
    request.setHeaders(authHeaders());
    request.setParams(emptyParams());
    request.setListener(listener);
    request.setDirectory(getOtaDir());
    return request.build();
  }

  private String getOtaDir() {
    return new File(context.getFilesDir(), "ota").getAbsolutePath();
  }
}
