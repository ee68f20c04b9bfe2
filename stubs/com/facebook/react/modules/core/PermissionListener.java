package com.facebook.react.modules.core;

/** Stand-in for React Native's PermissionListener: true once it expects no more answers. */
public interface PermissionListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
