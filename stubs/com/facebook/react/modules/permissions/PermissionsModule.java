package com.facebook.react.modules.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.util.SparseArray;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.PermissionListener;

/**
 * Stand-in for React Native's permissions module: requestPermission resolves "granted" or "denied",
 * asking the user through the current ReactActivity when the permission isn't held yet.
 */
public class PermissionsModule extends ReactContextBaseJavaModule implements PermissionListener {
    private final SparseArray<Promise> mCallbacks = new SparseArray<>();
    private int mRequestCode = 0;

    public PermissionsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PermissionsAndroid";
    }

    @ReactMethod
    public void requestPermission(String permission, Promise promise) {
        if (getReactApplicationContext().checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED) {
            promise.resolve("granted");
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            promise.resolve("denied");
            return;
        }
        Activity activity = getCurrentActivity();
        // Needs a ReactActivity; React Native's module accepts any PermissionAwareActivity.
        if (!(activity instanceof ReactActivity)) {
            promise.reject("E_INVALID_ACTIVITY", "The host activity is not a ReactActivity");
            return;
        }
        mCallbacks.put(mRequestCode, promise);
        ((ReactActivity) activity).requestPermissions(new String[]{permission}, mRequestCode++, this);
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Promise promise = mCallbacks.get(requestCode);
        if (promise != null) {
            mCallbacks.remove(requestCode);
            // Only granted or denied; React Native's module also resolves never_ask_again when the
            // user has blocked further prompts.
            promise.resolve(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    ? "granted" : "denied");
        }
        return mCallbacks.size() == 0;
    }
}
