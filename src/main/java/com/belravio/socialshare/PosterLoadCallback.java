/*
 * Picasso callback for a poster background that records the outcome in activity.imageLoaded. It
 * sets the flag to true on success, then resets zoom, switches to center crop and shows the view.
 * It sets the flag to false on error and leaves the view untouched.
 */
package com.belravio.socialshare;

import android.view.View;
import android.widget.ImageView;

import com.belravio.Logger;
import com.squareup.picasso.Callback;

class PosterLoadCallback implements Callback {

    final FitnessTemplateActivity activity;

    PosterLoadCallback(FitnessTemplateActivity fitnessTemplateActivity) {
        this.activity = fitnessTemplateActivity;
    }

    @Override
    public void onError(Exception exception) {
        activity.imageLoaded = false;
        Logger.logWarning("FitnessTemplateActivity", "Error loading image");
    }

    @Override
    public void onSuccess() {
        activity.imageLoaded = true;
        activity.backgroundImage.resetZoom();
        activity.backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        activity.backgroundImage.setVisibility(View.VISIBLE);
        Logger.logDebug("FitnessTemplateActivity", "Image loaded");
    }
}
