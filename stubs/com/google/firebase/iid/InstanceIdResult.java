package com.google.firebase.iid;

/** Plain stand-in for Firebase's InstanceIdResult: the app instance's id and its messaging token. */
public interface InstanceIdResult {
    String getId();

    String getToken();
}
