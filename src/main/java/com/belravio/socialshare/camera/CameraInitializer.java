/*
 * Runnable queued by setUpCamera that, on its first run, finds the CameraView in the fragment's
 * layout, sets a 4:3 aspect ratio and autofocus, and registers a callback that forwards taken
 * pictures to the fragment. It then starts the camera unless started is already set. Once
 * cameraView is assigned, later runs do nothing.
 */
package com.belravio.socialshare.camera;

import com.google.android.cameraview.AspectRatio;
import com.myntra.belravio.R;

class CameraInitializer implements Runnable {
    final CameraFragment fragment;

    CameraInitializer(CameraFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.cameraView == null) {
            fragment.cameraView = fragment.getView().findViewById(R.id.camera);
            fragment.cameraView.setAspectRatio(AspectRatio.of(4, 3));
            fragment.cameraView.setAutoFocus(true);
            fragment.cameraView.addCallback(new CameraViewCallback(this));
            if (!fragment.started) {
                fragment.cameraView.start();
                fragment.started = true;
            }
        }
    }
}
