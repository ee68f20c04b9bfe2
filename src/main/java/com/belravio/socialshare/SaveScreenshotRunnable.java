/*
 * Writes a bitmap to a file through Utils.saveBitmap. If a file comes back, it logs the path and
 * posts a share of that file to the main thread. A null file only logs a warning, and nothing is
 * shared.
 */
package com.belravio.socialshare;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.belravio.Logger;
import com.belravio.task.Utils;

import java.io.File;

class SaveScreenshotRunnable implements Runnable {
    final FitnessTemplateActivity activity;
    final Bitmap bitmap;

    SaveScreenshotRunnable(FitnessTemplateActivity fitnessTemplateActivity, Bitmap bitmap) {
        activity = fitnessTemplateActivity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        final File file = Utils.saveBitmap(bitmap);
        if (file != null) {
            Logger.logDebug("FitnessTemplateActivity", "Screenshot saved: " + file.getAbsolutePath());
            // run may execute on any thread, so posting to the main looper makes the share always
            // happen on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Utils.shareImage(activity, file, null);
                }
            });
            return;
        }
        Logger.logWarning("FitnessTemplateActivity", "Unable to save screenshot");
    }
}
