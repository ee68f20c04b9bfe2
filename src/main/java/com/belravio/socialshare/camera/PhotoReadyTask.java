/*
 * Runs on the main thread after PhotoSaveTask has written a file, and hands that file to loadImage
 * on the saving task's CameraFragment.
 */
package com.belravio.socialshare.camera;

import java.io.File;

class PhotoReadyTask implements Runnable {
    final PhotoSaveTask owner;
    final File file;

    PhotoReadyTask(PhotoSaveTask owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void run() {
        owner.owner.loadImage(file);
    }
}
