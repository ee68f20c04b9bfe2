/*
 * When run, passes its bitmap to the CameraPreview's callback; the thread it runs on is whichever
 * thread it is posted to.
 */
package com.belravio.socialshare.camera;

import android.graphics.Bitmap;

class CapturedBitmapRunnable implements Runnable {
    final CameraPreview preview;
    final Bitmap bitmap;

    CapturedBitmapRunnable(CameraPreview preview, Bitmap bitmap) {
        this.preview = preview;
        this.bitmap = bitmap;
    }

    public void run() {
        preview.callback.onBitmapCaptured(bitmap);
    }
}
