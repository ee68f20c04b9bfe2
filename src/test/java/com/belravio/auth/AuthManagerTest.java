package com.belravio.auth;

import com.belravio.http.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void savesTheLoginTokenAndResetsIt() throws Exception {
        // A login against the rule's server gives the token, refresh token and expiry compared
        // below.
        JSONObject login = new JSONObject(backend.login());
        AuthManager auth = AuthManager.getInstance();
        auth.saveFromJson(login.toString());

        // The expiry check depends on the hour-long lifetime saved from the login.
        AuthToken token = auth.loadToken();
        assertEquals(login.getString("token"), auth.getAccessToken());
        assertEquals(login.getString("refreshToken"), token.refreshToken);
        assertFalse(token.isExpired());
        // RFC 1123 expiry kept as epoch milliseconds: one hour from now, to the second.
        assertEquals(System.currentTimeMillis() + 3600_000, Long.parseLong(token.expires), 2000);

        // setAuthToken: a new token keeps the stored expiry and refresh token; a logout drops all.
        auth.reset("from-js");
        // Only the access token has changed.
        AuthToken given = auth.loadToken();
        assertEquals("from-js", given.token);
        assertEquals(token.refreshToken, given.refreshToken);
        assertEquals(token.expires, given.expires);
        auth.reset(null);
        assertNull(auth.loadToken());
    }
}
