/*
 * Tests HttpClient against the backend: an SOS query sent with an expired token gets a refreshed
 * token first and succeeds, and requests the server refuses end in onUnauthorized. callback turns
 * each outcome into one string, "code body", "unauthorized" or "failure e", so a test can compare
 * them.
 */
package com.belravio.http;

import com.belravio.auth.AuthManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void sosQueryRefreshesAnExpiredTokenFirst() throws Exception {
        JSONObject login = new JSONObject(backend.login());
        // expires is overwritten with a time in the past, so the saved token counts as expired
        // before the query is sent.
        AuthManager.getInstance().saveFromJson(login.put("expires", "Thu, 1 Jan 2015 00:00:00 +0000").toString());
        List<String> results = new ArrayList<>();

        // Quotes and a newline in the text check that the server receives it exactly as sent.
        HttpClient.getInstance().sendQuery("Help: \"Lake\" path\nnear the gate", callback(results));
        BackendRule.await(() -> !results.isEmpty());

        assertTrue(results.get(0), results.get(0).startsWith("200 "));
        // substring(4) drops the "200 " prefix, leaving the JSON body.
        JSONObject sos = new JSONObject(results.get(0).substring(4)).getJSONObject("data").getJSONObject("sos");
        assertTrue(sos.getBoolean("success"));
        assertEquals("Help: \"Lake\" path\nnear the gate", backend.server.sosRequests.get(0).get("text"));
        // The refresh replaced the login token, and the new token is not expired.
        assertNotEquals(login.getString("token"), AuthManager.getInstance().getAccessToken());
        assertFalse(AuthManager.getInstance().loadToken().isExpired());
    }

    @Test
    public void requestsTheServerRefusesReportUnauthorized() throws Exception {
        List<String> results = new ArrayList<>();
        // Before any login: sent without a token, refused, and nothing to refresh with.
        HttpClient.getInstance().sendQuery("Help", callback(results));
        BackendRule.await(() -> results.size() == 1);

        // Refused again after a successful refresh.
        AuthManager.getInstance().saveFromJson(backend.login());
        // refusingFile(0, ...) answers every request with 401, whatever the token.
        HttpClient.getInstance().sendRequest(new Request.Builder().url(backend.refusingFile(0, new byte[0])).build(), callback(results));
        BackendRule.await(() -> results.size() == 2);
        // Both refusals end in onUnauthorized, not in onResponse with a 401 or in onFailure.
        assertEquals("[unauthorized, unauthorized]", results.toString());
    }

    private static HttpClient.ResponseCallback callback(List<String> results) {
        return new HttpClient.ResponseCallback() {
            public void onResponse(int code, String body) { results.add(code + " " + body); }
            public void onUnauthorized() { results.add("unauthorized"); }
            public void onFailure(Exception e) { results.add("failure " + e); }
        };
    }
}
