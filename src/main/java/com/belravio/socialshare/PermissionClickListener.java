/*
 * Handles a click according to the kind of background list the activity currently holds. A poster
 * list switches to the fetching state and starts a poster fetch. A camera control asks for camera
 * and storage-write permissions with request code 90. A gallery asks for storage-read permission
 * with code 91, unless it already lists images. Any other fragment type makes the click do
 * nothing.
 */
package com.belravio.socialshare;

import android.view.View;

import com.belravio.socialshare.camera.CameraControlFragment;
import com.belravio.socialshare.templates.GalleryFragment;
import com.belravio.socialshare.templates.PosterListFragment;

class PermissionClickListener implements View.OnClickListener {
    final FitnessTemplateActivity activity;

    PermissionClickListener(FitnessTemplateActivity fitnessTemplateActivity) {
        activity = fitnessTemplateActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.backgroundListFragment instanceof PosterListFragment) {
            activity.showFetching();
            PosterLoader.fetchPosters(activity);
        } else if (activity.backgroundListFragment instanceof CameraControlFragment) {
            // Both permission requests show the same rationale text and differ only in request
            // code and permissions, so code 90 marks the camera pair and code 91 marks the gallery
            // read.
            activity.requestPermissions(
                    90,
                    new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"},
                    "We need a few permissions to create & share posters"
            );
        } else if (activity.backgroundListFragment instanceof GalleryFragment) {
            // A gallery that already lists images needs no permission.
            if (((GalleryFragment) activity.backgroundListFragment).hasItems()) {
                return;
            }
            activity.requestPermissions(
                    91,
                    new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
                    "We need a few permissions to create & share posters"
            );
        }
    }
}
