/*
 * Requests Android runtime permissions and reports the answer as a PermissionOutcome through a
 * ValueListener. On API 23 and above, when an activity is present, askPermissions stores the
 * callback under a request code in mPermissionCallbacks and asks the activity.
 * onRequestPermissionsResult later removes that callback by code and hands it a
 * RequestPermissionOutcome. Without an activity the current grant state is reported at once, and
 * below API 23 every permission is reported granted. parseResult turns raw grant results into
 * granted, denied or -2, and the outcome classes call back into it.
 */
package com.belravio.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.belravio.communicator.ValueListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.permissions.PermissionsModule;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

public class BlinkPermissionModule extends PermissionsModule implements PermissionContract {

    private static final String TAG = "BlinkPermissionModule";
    /**
     * Pending callbacks keyed by request code; an entry lives from askPermissions until
     * interceptRequest removes it when its result arrives.
     */
    private Map<Integer, ValueListener<PermissionOutcome>> mPermissionCallbacks = new HashMap<>();

    public BlinkPermissionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * nextInt's upper bound is exclusive, so codes fall in 2000..2099. A code already pending is
     * rejected and another is drawn recursively, so two requests in flight never share a code.
     */
    private int getUniqueId() {
        int randomInt = ThreadLocalRandom.current().nextInt(2000, 2100);
        if (mPermissionCallbacks.containsKey(randomInt)) {
            return getUniqueId();
        }
        return randomInt;
    }

    private void interceptRequest(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "Intercepting permissions");
        // remove both fetches and clears the entry, so a callback fires at most once. A result
        // whose code was never registered here finds no listener and is ignored.
        ValueListener<PermissionOutcome> listener = mPermissionCallbacks.remove(requestCode);
        if (listener != null) {
            listener.onValue(new RequestPermissionOutcome(this, permissions, grantResults));
        }

    }

    /**
     * Below API 23 the result is ignored and granted is returned. On API 23 and above a grant
     * passes through unchanged, and a denial without an activity stays PERMISSION_DENIED. Example:
     * CAMERA with result -1, an activity present and shouldShowRequestPermissionRationale false
     * gives -2.
     */
    final int parseResult(String permission, int result) {
        final Activity activity = getCurrentActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                return result;
            }
            if (activity == null) {
                return PackageManager.PERMISSION_DENIED;
            }
            // -2: denied and no rationale is to be shown anymore
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return -2;
            }
            return PackageManager.PERMISSION_DENIED;
        }
        return PackageManager.PERMISSION_GRANTED;
    }

    public void askPermissions(String[] permissions, ValueListener<PermissionOutcome> callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Activity activity = getCurrentActivity();
            // Without an activity nothing can be asked, so the permissions are answered as they are.
            if (activity == null) {
                int[] results = new int[permissions.length];
                for (int index = 0; index < permissions.length; index++) {
                    results[index] = ContextCompat.checkSelfPermission(getReactApplicationContext(), permissions[index]);
                }
                callback.onValue(new RequestPermissionOutcome(this, permissions, results));
                return;
            }
            // The callback is stored before requestPermissions so that it is already registered
            // when the result comes back under this code.
            int uniqueId = getUniqueId();
            mPermissionCallbacks.put(uniqueId, callback);
            activity.requestPermissions(permissions, uniqueId);
        } else {
            callback.onValue(new LegacyPermissionOutcome(this, permissions));
        }
    }

    /**
     * Reads the current state without prompting; going through parseResult means a denied
     * permission can come back as -2.
     */
    public int getPermissionState(String permission) {
        return parseResult(permission, ContextCompat.checkSelfPermission(getReactApplicationContext(), permission));
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        interceptRequest(requestCode, permissions, grantResults);
        // The result is also passed on to PermissionsModule after the local callback has run, so
        // the parent's own handling still takes place.
        return super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
