/*
 * Tests permission handling through the BelraVioModule that the app's React host creates: the
 * state of one permission, asking with no activity on screen, and requesting through MainActivity.
 * Robolectric shadows grant permissions and record requests, and the test feeds the activity's
 * answer back by hand.
 */
package com.belravio.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.belravio.BelraVioModule;
import com.belravio.MainActivity;
import com.belravio.PermissionPromise;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlinkPermissionModuleTest {
    private static final String FITNESS = "android.permission.ACTIVITY_RECOGNITION";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The permission module JS has: BelraVioModule from the host's packages. */
    private BelraVioModule module() {
        // Taking the module from the host's own context gives the instance JS would call, not one
        // built for the test.
        ReactInstanceManager host = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
        host.createReactContextInBackground();
        return host.getCurrentReactContext().getNativeModule(BelraVioModule.class);
    }

    @Test
    public void stateIsGrantedDeniedOrDeniedForGoodWithTheScreen() {
        BelraVioModule module = module();
        // In the background (no screen) a refusal can't be told apart, so it is a plain denial.
        int background = module.getPermissionState(FITNESS);
        // Once an activity is set up, a denied permission with no rationale reads -2 instead of
        // PERMISSION_DENIED (-1).
        Robolectric.buildActivity(MainActivity.class).setup();
        int noRationale = module.getPermissionState(FITNESS);
        // Granted through the shadow, the third read gives PERMISSION_GRANTED (0).
        shadowOf(app).grantPermissions(FITNESS);

        assertEquals(Arrays.asList(PackageManager.PERMISSION_DENIED, -2, PackageManager.PERMISSION_GRANTED),
                Arrays.asList(background, noRationale, module.getPermissionState(FITNESS)));
    }

    @Test
    public void askingWithoutAScreenAnswersWithTheStateAsItIs() {
        BelraVioModule module = module();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<PermissionContract.PermissionOutcome> answers = new ArrayList<>();
        // With no activity the callback is called once, with the current state of each permission
        // in the order asked: location granted, fitness denied.
        module.askPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, FITNESS}, answers::add);

        assertEquals(1, answers.size());
        assertArrayEquals(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED},
                ((RequestPermissionOutcome) answers.get(0)).results);
    }

    @Test
    public void requestAsksThroughTheScreenAndReportsTheAnswer() {
        BelraVioModule module = module();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Boolean> answers = new ArrayList<>();
        module.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionPromise(answers::add));
        // The shadow keeps the request the module made; its request code is passed back to
        // onRequestPermissionsResult as the system would.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(request.requestedPermissions));
        // A granted answer resolves the promise with true.
        assertEquals(Arrays.asList(true), answers);
    }
}
