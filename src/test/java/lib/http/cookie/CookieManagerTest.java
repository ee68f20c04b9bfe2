package lib.http.cookie;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;

public class CookieManagerTest {

    @Test
    public void keepsCookiesPerHost() {
        CookieManager manager = new CookieManager();
        CookieJar jar = manager.getCookieJar();
        HttpUrl band = HttpUrl.parse("http://band.example/blink/files/a");
        HttpUrl other = HttpUrl.parse("http://other.example/");

        manager.setCookie(band.toString(), "cookie_name", "old");
        manager.setCookie(band.toString(), "cookie_name", "cookie_value");
        jar.saveFromResponse(band, Arrays.asList(Cookie.parse(band, "session=1")));
        jar.saveFromResponse(band, Arrays.asList(Cookie.parse(band, "session=2")));
        jar.saveFromResponse(band, Arrays.asList(Cookie.parse(band, "lang=en")));

        // A response's cookie replaces the host's same-named one and keeps the others, and never
        // the extra ones; a same-named extra cookie replaces the older one.
        assertEquals("[session=2; path=/blink/files, lang=en; path=/blink/files, cookie_name=cookie_value; path=/blink/files]",
                jar.loadForRequest(band).toString());
        assertEquals(Collections.emptyList(), jar.loadForRequest(other));
    }
}
