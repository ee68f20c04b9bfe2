/*
 * Receives the bytes of a picture taken with android.hardware.Camera, logs their length and passes
 * them to a PictureSaver on a new thread, so the work leaves the camera callback.
 */
package com.belravio.socialshare.camera;

import android.hardware.Camera;

import com.belravio.Logger;

class PictureTakenCallback implements Camera.PictureCallback {
    final CameraPreview preview;

    PictureTakenCallback(CameraPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Reads data.length, so the camera must deliver a non-null array here.
        Logger.logDebug("CameraPreview", "Photo taken: " + data.length);
        new Thread(new PictureSaver(this, data)).start();
    }
}
