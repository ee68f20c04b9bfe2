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
        // Each response replaces every stored cookie for the host. The list is copied so that
        // later changes by the caller have no effect.
        cookieManager.cookiesByHost.put(url.host(), new ArrayList<>(cookies));
    }
}
