/*
 * Sends feedback through HttpClient with an HttpCallback against the backend rule's server. With a
 * token replaced by "stale", the feedback still reaches the server and the promise resolves true.
 * When the refresh token is also replaced, the promise rejects as logged out and no feedback is
 * recorded.
 */
package com.belravio;

import com.belravio.auth.AuthManager;
import com.belravio.http.BackendRule;
import com.belravio.http.HttpClient;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HttpCallbackTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Each entry is one promise call as recorded by BackendRule.promise, for example {"resolve",
     * true}.
     */
    private final List<Object[]> calls = new ArrayList<>();

    private void sendFeedback() throws InterruptedException {
        HttpClient.getInstance().sendFeedback("Pixel 7", "Google", "14", "Band stops syncing", "AA:BB:CC:DD:EE:FF",
                new HttpCallback(null, BackendRule.promise(calls)));
        // Blocks until the callback has settled the promise once.
        BackendRule.await(() -> !calls.isEmpty());
    }

    @Test
    public void feedbackRefreshesARefusedTokenAndReachesTheServer() throws Exception {
        // The login answer is stored with only its token replaced by "stale".
        AuthManager.getInstance().saveFromJson(new JSONObject(backend.login()).put("token", "stale").toString());

        sendFeedback();

        assertEquals("[resolve, true]", Arrays.toString(calls.get(0)));
        Map<String, Object> feedback = backend.server.feedbackRequests.get(0);
        assertEquals("Pixel 7", feedback.get("model"));
        assertEquals("Band stops syncing", feedback.get("description"));
        assertEquals("AA:BB:CC:DD:EE:FF", feedback.get("macAddress"));
        // The type field is BLINK even though no type is passed to sendFeedback.
        assertEquals("BLINK", feedback.get("type"));
    }

    @Test
    public void refusedRefreshTokenRejectsAsLoggedOut() throws Exception {
        // Both the token and the refresh token are replaced, so the promise rejects with code
        // "Request Failed" and message "User logged out".
        AuthManager.getInstance().saveFromJson(new JSONObject(backend.login())
                .put("token", "stale").put("refreshToken", "revoked").toString());

        sendFeedback();

        assertEquals("[reject, Request Failed, User logged out]", Arrays.toString(calls.get(0)));
        assertEquals(0, backend.server.feedbackRequests.size());
    }
}
