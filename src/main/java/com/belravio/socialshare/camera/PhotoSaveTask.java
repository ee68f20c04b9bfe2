/*
 * Writes captured image bytes to a new file from Utils.createImageFile, then posts a
 * PhotoReadyTask to the main looper so that the owning fragment loads the file.
 */
package com.belravio.socialshare.camera;

import android.os.Handler;
import android.os.Looper;

import com.belravio.task.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class PhotoSaveTask implements Runnable {

    final CameraFragment owner;
    final byte[] data;

    PhotoSaveTask(CameraFragment owner,  byte[] data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        final File file = Utils.createImageFile();
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            fos.write(data);

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                // If opening the stream failed, fos is still null here. The resulting exception is
                // caught just below.
                fos.close();

            } catch ( Exception fe) {
                fe.printStackTrace();
            }
        }

        // Posted even when writing failed, so the fragment is handed the file whatever it
        // contains.
        new Handler( Looper.getMainLooper()).post(new PhotoReadyTask(this, file));
    }
}
