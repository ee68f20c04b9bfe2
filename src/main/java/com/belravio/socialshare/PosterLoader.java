/*
 * Downloads the poster list for the posters tab and reports it back to FitnessTemplateActivity.
 * fetchPosters enqueues one GET on a shared OkHttp client. Both outcomes end in deliver, which
 * posts to the main looper so that onPostersFetched runs on the UI thread. A network failure or a
 * non-success status delivers null.
 */
package com.belravio.socialshare;

import android.os.Handler;
import android.os.Looper;

import com.belravio.Logger;
import com.belravio.PosterApi;
import com.belravio.socialshare.view.TextValue;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the poster list, a JSON array of {"text": image URL}, and hands it to the screen on the
 * main thread.
 */
class PosterLoader {
    /**
     * One client serves every fetch and shares its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    static void fetchPosters(final FitnessTemplateActivity activity) {
        Request request = new Request.Builder().url(PosterApi.getInstance().getPostersUrl()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logWarning("PosterLoader", "Unable to fetch posters: " + e.getMessage());
                deliver(activity, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                List<TextValue> posters = null;
                if (response.isSuccessful()) {
                    // Gson maps each array element to a TextValue.
                    posters = new Gson().fromJson(response.body().string(), new TypeToken<List<TextValue>>() {}.getType());
                } else {
                    Logger.logWarning("PosterLoader", "Unable to fetch posters: " + response.code());
                }
                // The response is closed before the list is handed over; the body has already been
                // read into memory.
                response.close();
                deliver(activity, posters);
            }
        });
    }

    private static void deliver(final FitnessTemplateActivity activity, final List<TextValue> posters) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread, as the activity's views require.
                activity.onPostersFetched(posters);
            }
        });
    }
}
