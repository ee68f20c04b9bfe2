/*
 * Forwards each picture the CameraView reports to the fragment reached through the owning
 * initializer, after the base callback has run.
 */
package com.belravio.socialshare.camera;

import com.google.android.cameraview.CameraView;

class CameraViewCallback extends CameraView.Callback {
    final CameraInitializer owner;

    CameraViewCallback(CameraInitializer owner) {
        this.owner = owner;
    }

    @Override
    public void onPictureTaken(CameraView cameraView, byte[] data) {
        super.onPictureTaken(cameraView, data);
        owner.fragment.processPictureBytes(data);
    }
}
