/*
 * Keeps cookies per host in two maps and exposes them to OkHttp through a CookieJar adapter.
 * cookiesByHost holds cookies the adapter saves from responses; extraCookies holds ones added
 * through setCookie or addCookie. replaceCookie serves both: a new cookie replaces one in the list
 * whose name and path form the same key.
 */
package lib.http.cookie;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieManager {

    final Map<String, List<Cookie>> cookiesByHost = new ConcurrentHashMap<>();

    Map<String, List<Cookie>> extraCookies = new ConcurrentHashMap<>();

    private final CookieJar cookieJar = new CookieJarAdapter(this);

    public void addCookie(String url, Cookie cookie) {
        // HttpUrl.parse returns null for a malformed url, and host() then throws.
        HttpUrl httpUrl = HttpUrl.parse(url);
        String host = httpUrl.host();
        List<Cookie> cookies = extraCookies.get(host);
        if (cookies == null) {
            cookies = new ArrayList<>();
            // The new list is stored before the first cookie goes in; later calls for the host
            // change that same list in place.
            extraCookies.put(host, cookies);
        }
        replaceCookie(cookies, cookie);
    }

    public void setCookie(String url, String name, String value) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        String cookie = name + "=" + value;
        Cookie parsed = Cookie.parse(httpUrl, cookie);
        addCookie(url, parsed);
    }

    public CookieJar getCookieJar() {
        return cookieJar;
    }

    void replaceCookie(List<Cookie> cookies, Cookie cookie) {
        Cookie found = null;
        for (Cookie iter : cookies) {
            // The key is name and path joined without a separator, e.g. name sid with path / gives
            // sid/.
            if ((iter.name() + iter.path()).equals(cookie.name() + cookie.path())) {
                found = iter;
                break;
            }
        }
        if (found != null) {
            cookies.remove(found);
        }
        cookies.add(cookie);
    }
}
