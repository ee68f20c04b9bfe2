/*
 * Builds the OkHttp requests that HttpClient sends: GraphQL POSTs for the SOS query, the feedback
 * mutation and raw queries, plus the reauthorize POST. Every request gets its Connection and
 * Authorization headers from buildRequestBuilder and its endpoint from apiUrlBuilder. Values
 * inserted into hand-written GraphQL text go through escapeValue, while reauthorize builds its
 * body with JSONObject.
 */
package com.belravio.http;

import com.belravio.AppPreferences;
import com.belravio.Blink;
import com.belravio.BuildConfig;
import com.belravio.auth.AuthManager;
import com.belravio.auth.AuthToken;
import com.belravio.task.Utils;
import com.myntra.belravio.R;

import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestFactory {

	/**
	 * With no token stored the request goes without Authorization, and the server's 401 is
	 * reported as unauthorized.
	 */
	private Request.Builder buildRequestBuilder(boolean refreshToken) {
		AuthToken authToken = AuthManager.getInstance().loadToken();
		Request.Builder builder = new Request.Builder();
		// Asks the server to close the connection after each response.
		builder.addHeader("Connection", "close");
		// With refreshToken true, the refresh token is sent as the bearer; only reauthorize does
		// this, and every other request sends the access token.
		if (authToken != null) builder.addHeader("Authorization", "Bearer " + (refreshToken ? authToken.refreshToken : authToken.token));
		return builder;
	}

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	public static RequestFactory create() {
		return new RequestFactory();
	}

	private Request.Builder baseBuilder() {
        return buildRequestBuilder(false);
    }

    /**
     * The setting (system property) "belravio.baseUrl" points the app's backend at another server,
     * such as the stand-in in stubs/backend; without it the given host is used.
     */
    public static final String BASE_URL_SETTING = "belravio.baseUrl";

    private HttpUrl.Builder apiUrlBuilder() {
        String base = System.getProperty(BASE_URL_SETTING);
        if (base != null) return HttpUrl.parse(base).newBuilder();
        return new HttpUrl.Builder().scheme("https").host("api.shop-service.example").addPathSegment("blink");
    }

	// Escapes a value for a GraphQL string literal that is itself inside a JSON string
	private static String escapeValue(String value) {
		if (value == null) {
			return null;
		}
		// The first pass escapes the value for a GraphQL string literal, so a"b becomes a\"b and a
		// newline becomes the two characters \n.
		String graphql = value.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
		// The second pass escapes again for the enclosing JSON string, so a\"b becomes a\\\"b,
		// which JSON decodes back to a\"b for GraphQL.
		return graphql.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	public Request sosQuery(String query) {
		// The query is placed between escaped quotes inside the JSON string; a null query is
		// formatted as the text null.
		String params = String.format("{\"query\":\"query Sos{sos(text:\\\"%s\\\"){success, message}}\"}", escapeValue(query));
		RequestBody body = RequestBody.create(JSON, params);
		HttpUrl url = apiUrlBuilder().addPathSegment("graphql").build();
        return baseBuilder()
                       .post(body)
                       .url(url)
                       .build();
	}

	public Request feedbackUpdate(String model, String brand, String os, String description, String macAddress) {
		// type is inserted without quotes or escaping, so it reaches the mutation as a bare
		// GraphQL value.
		String type = Blink.getInstance().getString(R.string.app_name_for_api);
		String uuid = Utils.getAndroidId(Blink.getInstance());
		String pushNotificationId = AppPreferences.getInstance().getString("firebaseToken");
		String template = "{\"query\":\"mutation {updateFeedback(type: %s, appVersion: %d, uuid: \\\"%s\\\", platform: android, " +
				"pushNotificationId:\\\"%s\\\", model: \\\"%s\\\", brand: \\\"%s\\\", os: \\\"%s\\\", description: \\\"%s\\\" ," +
				"assets: {}, macAddress: \\\"%s\\\"){success, message}}\"}";
		// Locale.ENGLISH keeps %d in ASCII digits whatever the device locale is.
		String params = String.format(Locale.ENGLISH, template, type, BuildConfig.VERSION_CODE, escapeValue(uuid),
									  escapeValue(pushNotificationId), escapeValue(model), escapeValue(brand),
									  escapeValue(os), escapeValue(description), escapeValue(macAddress));
		RequestBody body = RequestBody.create(JSON, params);
		HttpUrl url = apiUrlBuilder().addPathSegment("graphql").build();
        return baseBuilder()
                .post(body)
                .url(url)
                .build();
	}

    public Request reauthorize() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("uuid", Utils.getAndroidId(Blink.getInstance()));
            payload.put("appName", Blink.getInstance().getString(R.string.app_name_for_api));
        }
        catch (JSONException e) {
            // If a put fails, the request is still sent with whatever keys were added before the
            // failure.
            e.printStackTrace();
        }

        HttpUrl url = apiUrlBuilder().addPathSegment("reauthorize").build();
        RequestBody body = RequestBody.create(JSON, payload.toString());
        // This request carries the refresh token as its bearer, not the access token.
        return buildRequestBuilder(true).post(body).url(url).build();
    }

    /**
     * The body is sent verbatim, so the caller must supply the whole JSON document, including the
     * query key.
     */
    public Request graphqlQuery(String query) {
        RequestBody body = RequestBody.create(JSON, query);
        HttpUrl url = apiUrlBuilder().addPathSegment("graphql").build();
        return baseBuilder().post(body).url(url).build();
    }

    /**
     * Gives the same base as apiUrlBuilder as a string; a set property is returned unchanged.
     */
    public static String getBaseUrl() {
        String base = System.getProperty(BASE_URL_SETTING);
        if (base != null) return base;
        boolean staging = useStaging();
		return (staging ? "http" : "https") +
				"://" +
				(staging ? "staging.shop-service.example" : "api.shop-service.example") +
				"/" +
				"blink";
    }

	/**
	 * Always returns false, so the staging host and plain http are never chosen.
	 */
	private static boolean useStaging() {
		return false;
	}
}
