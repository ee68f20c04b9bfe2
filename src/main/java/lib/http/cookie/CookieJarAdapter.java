package lib.http.cookie;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Bridges OkHttp's cookie callbacks to the per-host maps held by CookieManager.
 */
class CookieJarAdapter implements CookieJar {

    final CookieManager cookieManager;

    CookieJarAdapter(CookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // Lookup is by exact host only, so cookies are never shared across subdomains here.
        List<Cookie> cookies = cookieManager.cookiesByHost.get(url.host());
        if (cookies == null) {
            cookies = new ArrayList<>();
        } else {
            // Copies the list, so adding the extra cookies never mutates the stored response list.
            cookies = new ArrayList<>(cookies);
        }
        // adds the extra cookies to the request only if matching
        List<Cookie> extra = cookieManager.extraCookies.get(url.host());
        if (extra != null) {
            cookies.addAll(extra);
        }
        return cookies == null ? new ArrayList<Cookie>() : cookies;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Each cookie of the response replaces the host's stored one of the same name and path;
        // the others stay. A new list is stored, so a list being read is never changed.
        List<Cookie> stored = cookieManager.cookiesByHost.get(url.host());
        List<Cookie> merged = stored == null ? new ArrayList<Cookie>() : new ArrayList<>(stored);
        for (Cookie cookie : cookies) {
            cookieManager.replaceCookie(merged, cookie);
        }
        cookieManager.cookiesByHost.put(url.host(), merged);
    }
}
