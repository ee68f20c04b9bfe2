/*
 * Runs HTTP requests on a shared pool of four worker threads and reports each outcome to a
 * ResponseCallback on the main thread. Callers get the instance through getInstance, whose
 * constructor builds the shared OkHttpClient with a cookie jar, and then enqueue a Request built
 * by RequestFactory. Each RequestTask runs performRequest on a worker thread, refreshes the token
 * at most once, resends on 307 up to a cap, and posts one ResponseNotifier, UnauthorizedNotifier
 * or ErrorNotifier to the main looper. isTokenExpired and reauthenticate read the stored AuthToken
 * through AuthManager.
 */
package com.belravio.http;

import android.os.Handler;
import android.os.Looper;

import com.belravio.Logger;
import com.belravio.auth.AuthManager;
import com.belravio.auth.AuthToken;

import lib.http.cookie.CookieManager;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {

    /**
     * Static but assigned in the constructor, so it stays null until getInstance has run once;
     * reauthenticate and RequestTask use it directly.
     */
    private static OkHttpClient client;
    /**
     * At most four requests run at the same time; further tasks wait in the pool's queue.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(4);
    private static RequestFactory requests = RequestFactory.create();
    private static HttpClient instance;

    private HttpClient() {
        CookieManager cookieManager = new CookieManager();
        client = new OkHttpClient.Builder().cookieJar(cookieManager.getCookieJar()).build();
    }

    /**
     * Creates the single instance lazily on the first call and returns that same instance
     * afterwards.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public interface ResponseCallback {
        void onResponse(int code, String body);
        void onUnauthorized();
        void onFailure(Exception e);
    }

    /**
     * Only a stored token that reports itself expired counts; with no token stored this returns
     * false, so the request goes out as it was built.
     */
    public boolean isTokenExpired() {
        AuthToken authToken = AuthManager.getInstance().loadToken();
        if (authToken != null && authToken.isExpired()) {
            Logger.logDebug("HttpLayer", "Token expired");
            return true;
        }
        return false;
    }

    /**
     * Sends the refresh request synchronously on the calling thread. It returns 401 when no token
     * or refresh token is stored, or when the server answers 401. For any other code, the body
     * goes to AuthManager.saveFromJson and the code is returned; RequestTask treats only 200 as
     * success.
     */
    public int reauthenticate() throws IOException {
        AuthToken authToken = AuthManager.getInstance().loadToken();
        if(authToken != null && authToken.refreshToken != null) {
            Logger.logDebug("HttpLayer", "Re-authenticating");
            Request request = requests.reauthorize();
            Response response = client.newCall(request).execute();
            int code = response.code();
            // The body is read before close, because string() consumes the stream and close
            // releases the connection.
            String body = response.body().string();
            Logger.logDebug("HttpLayer", "reAuth: "+code);
            response.close();
            if(401 == code) {
                Logger.logDebug("HttpLayer", "Reauth failed(401)");
                return 401;
            }
            AuthManager.getInstance().saveFromJson(body);
            return code;
        }
        Logger.logDebug("HttpLayer", "Reauth failed(Previous token data empty)");
        return 401;
    }

    public void sendQuery(String query, ResponseCallback callback) {
        enqueue(requests.sosQuery(query), callback);
    }

    private void enqueue(Request request, ResponseCallback callback) {
        // Each request gets its own RequestTask, so the redirect count and refresh flag are never
        // shared between requests.
        executor.execute(new RequestTask(request, callback));
    }

    public void sendFeedback(String model, String brand, String os, String description, String macAddress,
                             ResponseCallback callback) {
        enqueue(requests.feedbackUpdate(model, brand, os, description, macAddress), callback);
    }

    public void sendRequest(Request request, ResponseCallback callback) {
        enqueue(request, callback);
    }

    /**
     * run executes on a worker thread, but the Handler is bound to the main looper, so everything
     * it posts (the notifiers) runs on the main thread.
     */
    static class RequestTask extends Handler implements Runnable {
        ResponseCallback callback;
        private Request request;
        /**
         * Counts consecutive 307 answers for this task only.
         */
        private int redirectCount;
        /**
         * Once true, this task will not refresh again and will not check expiry before sending.
         */
        private boolean refreshed;

        public RequestTask(Request request, ResponseCallback callback) {
            super(Looper.getMainLooper());
            this.request = request;
            this.callback = callback;
        }

        private void performRequest() {
            try {
                // Example: after 20 consecutive 307 answers, redirectCount is 20, and the next
                // pass fails with TooManyRedirectException instead of sending.
                if (20 <= redirectCount) {
                    Logger.logDebug("HttpLayer", "Not okhttp, too many followup requests");
                    notifyFailure(new TooManyRedirectException("Not okhttp, too many followup requests"));
                    return;
                }
                // Refreshes before sending so an expired token is not spent on a certain 401; after a
                // refresh the request goes with the new token.
                if(!refreshed && HttpClient.getInstance().isTokenExpired()) {
                    refreshAuthAndRetry();
                    return;
                }
                Response response = client.newCall(request).execute();
                int code = response.code();
                String body = response.body().string();
                response.close();
                Logger.logDebug("HttpLayer", "Task repsonse: "+code);
                // A 401 leads to one refresh and a resend; a 401 after that is reported as
                // unauthorized.
                if (401 == code) {
                    refreshAuthAndRetry();
                    return;
                }
                // A 307 resends the same request object through recursion; the Location header is
                // not read.
                if(307 == code) {
                    redirectCount++;
                    performRequest();
                    return;
                }
                notifyResponse(code, body);
            } catch (Exception e) {
                // Any exception, including an IOException thrown by reauthenticate during a
                // refresh, ends in onFailure.
                e.printStackTrace();
                notifyFailure(e);
            }
        }

        /**
         * Handles the refresh outcome. A second call for the same task reports unauthorized. A
         * refresh answered with 401 reports unauthorized, and any other code except 200 reports
         * failure. A 200 replaces the Authorization header and sends the request again.
         */
        private void refreshAuthAndRetry() throws IOException {
            Logger.logDebug("HttpLayer", "Refreshing auth");
            if (refreshed) {
                notifyUnauthorized();
                return;
            }
            // Set before the network call, so a refresh that fails or throws is not tried again by
            // this task.
            refreshed = true;
            int statusCode = HttpClient.getInstance().reauthenticate();
            if(401 == statusCode) {
                notifyUnauthorized();
                return;
            }
            else if(200 != statusCode) {
                notifyFailure(new IOException("Request failed to send(code: " + statusCode + ")"));
                return;
            }
            String newToken = AuthManager.getInstance().getAccessToken();
            Logger.logDebug("HttpLayer", "New auth: "+(newToken != null ? "received" : "missing"));
            // When the refresh succeeds but no token is stored (logged out meanwhile), the
            // request is reported as unauthorized.
            if(newToken != null) {
                // The old header is removed first so that the request carries only the new bearer
                // token, not both.
                request = request.newBuilder().removeHeader("Authorization").addHeader("Authorization", "Bearer " + newToken).build();
                // Because refreshed is now true, this pass skips the expiry check and goes
                // straight to the network.
                performRequest();
            } else {
                notifyUnauthorized();
            }
        }


        private void notifyUnauthorized() {
            // post queues the notifier on the main looper; the worker thread does not wait for it.
            post(new UnauthorizedNotifier(this));
        }

        @Override
        public void run() {
            // Entry point used by the executor.
            performRequest();
        }

        private void notifyResponse(int code, String body) {
            post(new ResponseNotifier(this, code, body));
        }

        private void notifyFailure(Exception e) {
            post(new ErrorNotifier(this, e));
        }
    }
}
