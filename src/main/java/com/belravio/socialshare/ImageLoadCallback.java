/*
 * Picasso callback for the activity's background image. On success it resets the image's zoom,
 * switches to center crop and makes the view visible. A failed load changes nothing.
 */
package com.belravio.socialshare;

import android.view.View;
import android.widget.ImageView;

import com.belravio.Logger;
import com.squareup.picasso.Callback;

class ImageLoadCallback implements Callback {
    final FitnessTemplateActivity activity;

    ImageLoadCallback(FitnessTemplateActivity fitnessTemplateActivity) {
        activity = fitnessTemplateActivity;
    }

    /**
     * Errors are ignored, so the background view keeps whatever visibility and scaling it already
     * had.
     */
    @Override
    public void onError(Exception exception) {

    }

    @Override
    public void onSuccess() {
        activity.backgroundImage.resetZoom();
        activity.backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        activity.backgroundImage.setVisibility(View.VISIBLE);
        Logger.logDebug("FitnessTemplateActivity", "Image loaded");
    }
}
