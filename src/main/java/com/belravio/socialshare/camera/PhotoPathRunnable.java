/*
 * Reports the result of a save to the CameraPreview callback: a non-null file sends its absolute
 * path, and a null file signals that saving failed.
 */
package com.belravio.socialshare.camera;

import java.io.File;

class PhotoPathRunnable implements Runnable {
    final CameraPreview preview;
    final File file;

    PhotoPathRunnable(CameraPreview preview, File file) {
        this.preview = preview;
        this.file = file;
    }

    public void run() {
        if (file != null) {
            preview.callback.onPhotoSaved(file.getAbsolutePath());
        } else {
            preview.callback.onPhotoSaveFailed();
        }
    }
}
