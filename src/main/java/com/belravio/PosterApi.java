package com.belravio;

import com.belravio.http.RequestFactory;

public class PosterApi {
    private static PosterApi instance;

    private PosterApi() {}

    public static PosterApi getInstance() {
        // Lazy creation with no locking. Two threads calling at once may each build an instance.
        if (instance == null) instance = new PosterApi();
        return instance;
    }

    public String getPostersUrl() {
        // The base-URL setting that points the app at another backend (RequestFactory) points the posters there too.
        String base = System.getProperty(RequestFactory.BASE_URL_SETTING);
        return base != null ? base + "/posters" : "https://api.storefront.example/blink/posters";
    }
}
