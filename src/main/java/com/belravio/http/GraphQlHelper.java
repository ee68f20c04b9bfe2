package com.belravio.http;

import android.content.Context;

import com.belravio.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives the request body of a named GraphQL query, read from the asset graphql/&lt;name&gt;.graphql.
 */
public class GraphQlHelper {

    private final Context context;

    public GraphQlHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns the whole JSON body ({"query": ...}) that RequestFactory.graphqlQuery posts, or null
     * when no query has that name.
     */
    public String queryFor(String name) {
        // The asset stream is closed whether reading succeeds or throws.
        try (InputStream in = context.getAssets().open("graphql/" + name + ".graphql")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            // JSONObject.put escapes quotes and line breaks in the query, so the body stays valid
            // JSON.
            return new JSONObject().put("query", out.toString("UTF-8")).toString();
        } catch (IOException | JSONException e) {
            Logger.logWarning("GraphQlHelper", "No query " + name + ": " + e);
            return null;
        }
    }
}
