package com.belravio;

public class PosterApi {
    private static PosterApi instance;

    private PosterApi() {}

    public static PosterApi getInstance() {
        // Lazy creation with no locking. Two threads calling at once may each build an instance.
        if (instance == null) instance = new PosterApi();
        return instance;
    }

    public String getPostersUrl() {
        // The setting "belravio.postersUrl" points it at another server, such as one on this machine.
        return System.getProperty("belravio.postersUrl", "https://api.storefront.example/blink/posters");
    }
}
